/*
 * Shows the records of one selected group in a multi-select table and reloads it when a matching
 * record changes. setInput stores the group and calls reloadTable, which loads that group's
 * records through MarketFactory and passes the same group to the add action. softRefresh and
 * qualifying DAO events in updateUi run the same reload. createContents must run before any input
 * is set, because reloadTable uses the table and the actions it creates. The action list and
 * context menu are built on first request and then reused.
 */
package com.belrorex.plugin.tools.mktdrtf.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktdrtf.action.AddDrtfAction;
import com.belrorex.plugin.tools.mktdrtf.action.EditDrtfAction;
import com.belrorex.plugin.tools.mktdrtf.action.SelectMarcomEventAction;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class DrtfListGui implements IGuiBelrorex, ICometPart {

	public static final String ID = DrtfListGui.class.getCanonicalName();
	
	/**
	 * One tag is created per instance and kept, so getClienTag and getClientTag return the same
	 * tag, and it is passed on every DAO reload and group load.
	 */
	public ClientTag tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
	private static final Logger logger = Logger.getLogger(DrtfListGui.class);
	private AddDrtfAction addNewDrtfAction;
	private SelectMarcomEventAction selectMarcomEventAction;
	private EditDrtfAction editDrtfAction;
	private ViewerActionAbstract addMarketMedia;
	private ViewerActionAbstract addMarketSource;
	private MarketMarcomDrtfGroupClient gSelection;
	private Composite parent;
	private ArrayList<Action> actions;
	private ArrayList<ContexteMenu> cmenu;
	private SqlTableViewer linesViewer ;
	
	public DrtfListGui() {}


	/**
	 * Builds the table and then the actions, in that order, because createActions attaches actions
	 * to the table viewer made here.
	 */
	public void createContents(Composite parentComposite) {
		parent = parentComposite;
		
		GuiUtils.setFormMarginNoLayout(parent);
		GuiUtils.maximiseComposite(parent);
		
		// List columns
		List<ColumnDefinitionBean> columnBeans = new ArrayList<ColumnDefinitionBean>();
		
		// Each of the first three columns reads one field of MarketMarcomDrtfClient by the name
		// StringUtil builds; none aggregates rows (NOOP).
		columnBeans.add(new ColumnDefinitionBean(MarketMarcomDrtfClient.class, SWT.LEFT,StringUtil.upFirstChar("marcomDrtfId"), "ID", 100, null, null, null, null, GroupOperationType.NOOP));
		columnBeans.add(new ColumnDefinitionBean(MarketMarcomDrtfClient.class, SWT.LEFT,StringUtil.upFirstChar("name"), "Name", 200, null, null, null, null, GroupOperationType.NOOP));
		columnBeans.add(new ColumnDefinitionBean(MarketMarcomDrtfClient.class, SWT.LEFT,StringUtil.upFirstChar("description"), "Description", 200, null, null, null, null, GroupOperationType.NOOP));
		// The remaining columns read fields of the record's marketMarcomEvent rather than of the
		// record itself.
		columnBeans.add(new ColumnDefinitionBean(MarketMarcomDrtfClient.class, SWT.LEFT,StringUtil.stackUFields("marketMarcomEvent","publishedPhoneNumber"), "Phone", 100, null, null, null, null, GroupOperationType.NOOP));
		// Start and Stop dates are rendered through the shared dd_MM_yyyy formatter; the other
		// columns get no formatter.
		columnBeans.add(new ColumnDefinitionBean(MarketMarcomDrtfClient.class, SWT.LEFT,StringUtil.stackUFields("marketMarcomEvent","eventDate"), "Start", 80, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
		columnBeans.add(new ColumnDefinitionBean(MarketMarcomDrtfClient.class, SWT.LEFT,StringUtil.stackUFields("marketMarcomEvent","endDate"), "Stop", 80, null, Convertion.dateFormatter_dd_MM_yyyy, null, null, GroupOperationType.NOOP));
		
		// SWT.MULTI lets several rows be selected at once, and FULL_SELECTION highlights whole
		// rows.
		linesViewer = new SqlTableViewer(parent, "MarcomAction", SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION | SWT.BORDER, columnBeans, null, null);
		
		// A double click on a row opens the edit action, the same one offered in the context menu.
		linesViewer.getTableViewer().addDoubleClickListener(new IDoubleClickListener() {
			public void doubleClick(DoubleClickEvent event) {
				// With no selection the double click does nothing.
				if(linesViewer.getSelection() == null)
					return;
	
				editDrtfAction.run();
			}

		});
		
		createActions();
	}
	
	
	public ClientTag getClienTag(){
		return this.tag;
	}


	public ISelectionProvider getSelectionProvider() {
		return linesViewer.getTableViewer();
	}

	/**
	 * Only the edit and select-event actions are attached to the table; the add action gets its
	 * group later through reloadTable. The two market actions are looked up as extension viewer
	 * openers by their action class names.
	 */
	private void createActions(){
		this.addNewDrtfAction = new AddDrtfAction();
		this.editDrtfAction = new EditDrtfAction();
		this.editDrtfAction.addToViewer(this.linesViewer.getTableViewer());
		
		this.selectMarcomEventAction = new SelectMarcomEventAction();
		this.selectMarcomEventAction.addToViewer(this.linesViewer.getTableViewer());
		
		this.addMarketMedia = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction","com.belrorex.plugin.tools.mktdrtf.action.AddMarketMediaAction", null);
		this.addMarketSource = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction","com.belrorex.plugin.tools.mktdrtf.action.AddMarketSourceAction", null);
	}


	/**
	 * Always returns true. A reload happens only for a non-delete DaoOperation on
	 * MarketMarcomDrtfClient whose reloaded record belongs to the displayed group; every other
	 * event is ignored.
	 */
	public boolean updateUi(Object event) {
		
		// Deletes are checked first and skipped, so a removed record is not reloaded here.
		if(event instanceof DaoOperation && ((DaoOperation) event).getGuiOperation().equals(DaoOperationType.DAODELETE))
			return true;

		if(!(event instanceof DaoOperation)){
			return true;
		}
		
		DaoOperation dop = (DaoOperation) event;
		
		// Events for any other DAO class are ignored by comparing canonical class names.
		if(!dop.getDaoClass().equals(MarketMarcomDrtfClient.class.getCanonicalName()))
			return true;
		
		// Reloads the changed record under this view's tag so its group can be compared with
		// gSelection.
		MarketMarcomDrtfClient drtf = (MarketMarcomDrtfClient) dop.reloadDao(this.getClienTag());
		try {
			// The group is compared with equals; while no group is set, the comparison cannot
			// match and the table is left as is.
			if(drtf.getMarketMarcomDrtfGroup().equals(gSelection))
				reloadTable();
		} catch (Exception e) {
			// Any failure while reading the group or reloading is logged and the table stays
			// unchanged.
			logger.error("",e);
		}


		
		return true;
	}
	
	/**
	 * Empties the table when gSelection is not set. The add action gets the same group, so rows it creates target
	 * the group whose rows are displayed.
	 */
	private void reloadTable(){
		if(gSelection == null)
			linesViewer.getTableViewer().setInput(new ArrayList<MarketMarcomDrtfClient>());
		else
			linesViewer.getTableViewer().setInput(MarketFactory.getInstance().loadMarcomDrtf4GroupDrtf(gSelection.getMarcomDrtfGroupId(), null,null, this.getClientTag()));
		// Runs in both branches, so after a null input the add action also receives null.
		addNewDrtfAction.setInput(gSelection);
	}
	
	public DirtyControler getDirtyControler() {
		return null;
	}

	public boolean saveAction() {
		return false;
	}

	public void cancelUpdateAction() {		
	}

	public boolean openLockEdit() {
		return false;
	}

	public void closeLockEdit() {		
	}

	public boolean isLocking() {
		return false;
	}

	
	public Control getControl() {
		return this.parent;
	}

	@Override
	public ClientTag getClientTag(){
		return tag;
	}

	public IClient getInput() {
		return null;
	}

	public boolean hasInput() {
		return false;
	}

	/**
	 * A non-null input that is not a MarketMarcomDrtfGroupClient throws ClassCastException at the
	 * cast; isValidCandidateInput tests that type.
	 */
	public void setInput(IClient input) {
		
		if(input != null){
			this.gSelection = (MarketMarcomDrtfGroupClient) input;
		}
		else {
			this.gSelection = null;
		}
		// Reloads on every call, including when the same group is set again or input is cleared.
		reloadTable();

	}

	public boolean inputNeedLocking() {
		return false;
	}


	public void repaint() {
	}

	public String getGuiId() {
		return ID;
	}

	public List<GuiPartToControl> getGuiPartsToControl() {
		
		return null;
	}

	/**
	 * Built once and cached; later calls return the same list in the same order: add, media,
	 * source, select event, edit.
	 */
	public List<Action> getActions() {
		if(this.actions == null){
			this.actions = new ArrayList<Action>();
			this.actions.add(this.addNewDrtfAction);
			this.actions.add(addMarketMedia);
			this.actions.add(addMarketSource);
			this.actions.add(selectMarcomEventAction);
			this.actions.add(editDrtfAction);
		}
		
		return this.actions;
	}

	/**
	 * Built once for the table viewer; later calls return the same list.
	 */
	public List<ContexteMenu> getContexteMenus() {
		if(cmenu == null){
			this.cmenu = new ArrayList<ContexteMenu>();
			MenuManager contextMenuMgr = new MenuManager();
			// The menu is emptied each time it opens and refilled by the listener, so it always
			// shows select event, a separator, then edit.
			contextMenuMgr.setRemoveAllWhenShown(true);
			contextMenuMgr.addMenuListener(new IMenuListener() {
				public void menuAboutToShow(IMenuManager mgr) {
					mgr.add(selectMarcomEventAction);
					mgr.add(new Separator());
					mgr.add(editDrtfAction);
				}
			});
			
			this.cmenu.add(new ContexteMenu(contextMenuMgr, this.linesViewer.getTableViewer()));
		}
		
		return cmenu;
	}


	public boolean validateInput() {
		return true;
	}

	public boolean isValidCandidateInput(IClient daoClient) {
		return (daoClient instanceof MarketMarcomDrtfGroupClient);
	}
	
	/**
	 * Matches with the group's equals against the displayed group; a null argument throws because
	 * equals is called on it.
	 */
	public boolean isSameInput(IClient daoClient){
		return daoClient.equals(this.gSelection);
	}
	

	public String getTitle() {
		return "Drtf List";
	}


	public void requestFocus() {		
	}
	
	public boolean isWritable(){
		return false;
	}


	public void setAccessToUncontrolledParts() {
	}


	/**
	 * Reloads the current group without changing it; with no group the table is emptied.
	 */
	public void softRefresh() {
		this.reloadTable();		
	}


	public void setAccessReadOnlyToUncontrolledParts() {
	}
	

}
