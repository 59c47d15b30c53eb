/*
 * Shows catalogue import metrics as nested tabs: one tab per EDI-capable supplier that has import
 * files, inside it one tab per file, and inside that four line charts (lines, products, insert,
 * skip). createContents does all loading and widget building in one pass, pulling suppliers, file
 * names and metric rows through CatFactory with the lazily created client tag. Each supplier is
 * handled in its own try block, so a failure for one is logged and the others still get tabs. The
 * parent composite is kept only so repaint and getControl can reach it after createContents has
 * run.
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
import com.belrorex.data.cat.CatImportMetricClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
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

public class CatImportMetricGui implements IGuiBelrorex {
	public static final String  ID= CatImportMetricGui.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(CatImportMetricGui.class);
	/**
	 * Filled by createContents with every supplier, including those without EDI support, which the
	 * loop then skips.
	 */
	private List<CatSupplierClient> suppliers;
	private Composite parent;
	private ClientTag clientTag;
		
	public CatImportMetricGui() {
		super();
		clientTag = null;
	}

	@Override
	public ClientTag getClientTag() {
		// The tag is created on the first call only, so all CatFactory loads of this view share
		// one tag.
		if(clientTag==null)
			clientTag=ClientPoolTagger.getInstance().createClientTag(this.getClass());
		return clientTag;
	}
	@Override
	public void createContents(Composite parentComposite) {
		parent=parentComposite;
		 
		try {
			// If this load throws, or returns null so the loop below throws, the outer catch logs
			// it and no supplier tabs are built.
			suppliers=CatFactory.getInstance().loadAllCatSupplier(getClientTag());
			TabFolder supplierTabFolder = new TabFolder(parent, SWT.TOP);
			GuiUtils.setMaxFormMarginNoLayout(supplierTabFolder);
			
			for(CatSupplierClient supplier:suppliers)
			{
				if(!supplier.isEdiCapable())
					continue;
				try {
					List<String> importFiles=CatFactory.getInstance().loadAllCatImportMetricFiles(supplier.getSupplierId(), getClientTag());
					// A supplier tab is created only when at least one file name comes back, so
					// suppliers with a null or empty list get no tab.
					if(importFiles!=null && importFiles.size()>0)
					{
						BelrorexTabItem supplierTabItem= new BelrorexTabItem(supplierTabFolder,supplier.getName(),ImagesResourcesManager.getImage("icons/SMALL/SUPPLIER_SMALL.png"));
						// FillLayout makes the nested file folder take the whole supplier tab; the
						// same pattern repeats for each file tab.
						supplierTabItem.getComposite().setLayout(new FillLayout());
						TabFolder fileTabFolder = new TabFolder(supplierTabItem.getComposite(), SWT.TOP);
						for(String fileName:importFiles)
						{
							BelrorexTabItem fileTabItem= new BelrorexTabItem(fileTabFolder,fileName,ImagesResourcesManager.getImage("icons/SMALL/FILE_SMALL.png"));
							fileTabItem.getComposite().setLayout(new FillLayout());
							TabFolder mesureTabFolder = new TabFolder(fileTabItem.getComposite(), SWT.TOP);
							// One series per measure, keyed by run start date; a HashMap keeps one
							// value per date, so when two rows share a start date the later row in
							// the list wins.
							Map<Date,Long> linesProcessed = new HashMap<Date,Long>();
							Map<Date,Long> productProcessed = new HashMap<Date,Long>();
							Map<Date,Long> productSkipped = new HashMap<Date,Long>();
							Map<Date,Long> productInsert = new HashMap<Date,Long>();
							// The date passed is 30 days before the current date, converted by
							// DateServiceUtil; run on the 31st of a month, it is the 1st of that
							// month.
							List<CatImportMetricClient> metrics=CatFactory.getInstance().loadAllCatImportMetric4SupplierFile(supplier.getSupplierId(), fileName,DateServiceUtil.date2Xml(Convertion.dateAddDays(Convertion.currentDate(), -30)),getClientTag());
							// A null result leaves the file tab with an empty measure folder,
							// while an empty list still yields four charts with no points.
							if(metrics!=null){
								for(CatImportMetricClient metric:metrics)
								{
									linesProcessed.put(metric.getId().getStartDate(), metric.getLinesProcessed());
									productProcessed.put(metric.getId().getStartDate(), metric.getProductProcessed());
									productInsert.put(metric.getId().getStartDate(), metric.getProductInsert());
									productSkipped.put(metric.getId().getStartDate(), metric.getProductSkipped());
								}
								designChart(mesureTabFolder, linesProcessed, "lines");
								designChart(mesureTabFolder, productProcessed, "products");
								designChart(mesureTabFolder, productInsert, "insert");
								designChart(mesureTabFolder, productSkipped, "skip");
							}
						}
					}
				} catch (Exception e) {
					// Logging here instead of rethrowing lets the loop go on to the next supplier.
					logger.error("supplierId:"+ supplier.getSupplierId(), e);
				}
			}
			
		} catch (Exception e1) {
			logger.error("", e1);
		}
		
	}
	/**
	 * Adds one tab named by title to tabFolder with a line chart of datas; FillLayout lets the
	 * chart fill the tab, and the closing layout call sizes the chart just added.
	 */
	private void designChart(TabFolder tabFolder,Map<Date, Long> datas, String title) {
		BelrorexTabItem tabItem= new BelrorexTabItem(tabFolder,title,ImagesResourcesManager.getImage("icons/SMALL/MEASURE_SMALL.png"));
		tabItem.getComposite().setLayout(new FillLayout());
		ILineChart chart=LineChartFactory.createLineChart(tabItem.getComposite(), 0, title);
		chart.setInput(datas);
		tabItem.getComposite().layout();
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
	public IClient getInput() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	@Override
	public void repaint() {
		// parent is set only in createContents, so this and getControl depend on that method
		// having run first.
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
		return "Import Metrics";
	}
	@Override
	public void requestFocus() {
		
	}
	@Override
	public boolean isWritable() {
		return true;
	}
	@Override
	public void setAccessToUncontrolledParts() {
		
	}
	@Override
	public void softRefresh() {
		
		
	}
	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
		
		
	}
}
