/*
 * Builds a view of database check results with one tab per check query. createContents loads every
 * check query once, then for each query loads its measures from the last 30 days and draws them as
 * a line chart in that query's tab. The view takes no input, so the input, action, menu and
 * selection methods return null or false and setInput does nothing. The client tag is created on
 * first use and is shared by every load.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.charts.ILineChart;
import com.belrorex.common.charts.LineChartFactory;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.swt.BelrorexTabItem;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuDbCheckMeasureClient;
import com.belrorex.data.lu.LuDbCheckQueryClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;
import com.belrorex.service.utils.DateServiceUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;

public class DbChecksGui implements IGuiBelrorex{

	public static final String ID = DbChecksGui.class.getCanonicalName();

	private static final Logger logger = Logger
			.getLogger(DbChecksGui.class);


	private Composite parent;

	/**
	 * Created on the first getClientTag call and reused after that, so the query list and every
	 * measure list are loaded under the same tag.
	 */
	private ClientTag clientTag = null;

	@Override
	public ClientTag getClientTag() {
		if (clientTag == null)
			clientTag = ClientPoolTagger.getInstance().createClientTag(
					this.getClass());
		return clientTag;
	}

	@Override
	public IClient getInput() {
		return null;
	}

	@Override
	public void createContents(Composite parentComposite) {
		parent = parentComposite;

		// A null query list ends the method before the tab folder is created, so the parent stays
		// empty.
		List<LuDbCheckQueryClient> metrics= LuFactory.getInstance().loadAllLuDbCheckQuery(getClientTag());
		if(metrics == null)
			return;

		TabFolder tabFolder = new TabFolder(parent, SWT.NONE);
		GuiUtils.setMaxFormMarginNoLayout(tabFolder);

		for(LuDbCheckQueryClient metric: metrics){
			List<LuDbCheckMeasureClient> measures= null;
			try {
				// The start date is the current date minus 30 days, passed through
				// DateServiceUtil.date2Xml. Each query has its own try block, so a failure for one
				// query is logged and the loop moves on to the next.
				measures = LuFactory.getInstance().loadAllLuDbCheckMeassure(metric.getDbCheckQueryId(),DateServiceUtil.date2Xml(Convertion.dateAddDays(Convertion.currentDate(),-30)), getClientTag());
				// A null measure list skips this query, so no tab is created for it.
				if(measures== null)
					continue;
				// Keyed by measure date, so when two measures share a date the later one in the
				// list replaces the earlier count.
				Map<Date,Long> datas= new HashMap<Date, Long>();
				for(LuDbCheckMeasureClient measure: measures){
					datas.put(measure.getId().getDateMeasure(), measure.getCounted());
				}

				BelrorexTabItem tabItem = new BelrorexTabItem(tabFolder,metric.getName(),
						ImagesResourcesManager.getImage("icons/SMALL/MEASURE_SMALL.png"));
				// FillLayout lets the single chart fill the whole tab area.
				tabItem.getComposite().setLayout(new FillLayout());
				ILineChart chart= LineChartFactory.createLineChart(tabItem.getComposite(),SWT.NONE, "Lines");
				chart.setInput(datas);
				// The tab composite is laid out again after the chart is added, so the new chart
				// gets a size.
				tabItem.getComposite().layout();

			} catch (Exception e) {
				logger.error("",e);
			}

		}


	}

	@Override
	public List<Action> getActions() {
		return null;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public void repaint() {
		// This only lays out the parent again. The tabs and charts are not reloaded, and this
		// fails if createContents has not run.
		parent.layout();
	}

	@Override
	public void setInput(IClient input) {
	}

	@Override
	public boolean validateInput() {
		return false;
	}

	@Override
	public boolean hasInput() {
		return false;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getTitle() {
		return "Database Checks";
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public void setAccessToUncontrolledParts() {
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public void softRefresh() {

	}



}
