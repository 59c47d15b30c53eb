/*
 * Table view of a buy order's detail lines that implements the IGuiBelrorex contract used by the
 * dialogs. createContents must run first, because setInput, getSelectionProvider, getContexteMenus
 * and getGuiPartsToControl all read linesViewer, which only createContents assigns. setInput sorts
 * the order's lines with the line-sorting comparator and hands the list to the table.
 * createContents defines fourteen columns, one copy action per column plus one for the whole row,
 * and a context menu that rebuilds its Copy Fields submenu from those actions each time it opens.
 * The view reports itself as always writable, always needing a lock and always having input.
 */
package com.belrorex.plugin.achat.gui;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.dirtytools.SyncFieldEngine;
import com.belrorex.common.sql.CopyValueAction;
import com.belrorex.common.sql.ISqlTooltipProvider;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.swt.BigTextCellEditor;
import com.belrorex.common.swt.FieldValidation;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.treetools.ITreeListObjectViewerColorProvider;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.achat.tree.OrderDetailBasicColorAdapter;
import com.belrorex.plugin.achat.tree.OrderDetailLineSortingColorAdapter;
import com.belrorex.plugin.achat.tree.OrderDetailLineSortingTooltipProvider;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class BuyOrderDetailGui implements IGuiBelrorex {
	private final Logger logger = Logger.getLogger(getClass());

	/**
	 * Canonical class name, returned as the GUI id and used as the prefix of the controlled part's
	 * key.
	 */
	public static final String ID = BuyOrderDetailGui.class.getCanonicalName();
	
	/**
	 * Current buy order; every setInput call clears it first and then replaces it.
	 */
	private OmBuyOrderClient input;
	/**
	 * Built once, on the first getGuiPartsToControl call.
	 */
	private ArrayList<GuiPartToControl> parts;
	private ClientTag tag;
	private Composite parent;

	private SqlTableViewer linesViewer;
	private MenuManager contextMenuMgr;
	private boolean showSelectionBoxes;
	private CellEditModif nameEditor;
	private ICometPart lockManagerPart;
	/**
	 * createContents fills this with the whole-row copy action, followed by one action per column
	 * in column order; the context menu reads it each time it opens.
	 */
	private List<CopyValueAction> copies = new ArrayList<CopyValueAction>();
	private SyncFieldEngine syncFieldEngine;
	private ArrayList<Action> li;

	/**
	 * Passes null for both the lock manager part and the sync engine.
	 */
	public BuyOrderDetailGui() {
		this(null, null);
	}
	public BuyOrderDetailGui(ICometPart _lockManagerPart, SyncFieldEngine _syncFieldEngine) {
		super();
		syncFieldEngine = _syncFieldEngine;
		this.showSelectionBoxes = false;
		this.lockManagerPart = _lockManagerPart;
	}
	

	public void setShowSelectionBoxes(boolean _showSelectionBoxes) {
		this.showSelectionBoxes = _showSelectionBoxes;
	}

	/**
	 * Creates the pool tag on the first call, keyed by the runtime class, and returns that same
	 * tag afterwards.
	 */
	@Override
	public ClientTag getClientTag() {
		if (this.tag == null)
			this.tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		return tag;
	}

	/**
	 * Returns the parent composite given to createContents, not the table, and null before
	 * createContents has run.
	 */
	public Control getControl() {
		return this.parent;
	}

	/**
	 * Null when no order has been set or after setInput(null).
	 */
	public IClient getInput() {
		if (this.input != null){
		}
		return this.input;
	}

	public boolean hasInput() {

		return true;
	}

	/**
	 * Every branch touches linesViewer, so createContents must have run first; any non-null input
	 * is cast to OmBuyOrderClient, so another client type throws ClassCastException before the
	 * table changes.
	 */
	@Override
	public void setInput(IClient _input) {
		this.input = null; // on jette toujours l'ancien input s'il en avait un..
		if (_input != null) {
			this.input =(OmBuyOrderClient)_input;
			try {
				List<OmBuyOrderDetailClient> lines = input.getOmBuyOrderDetails();
				// Uses the same comparator that createContents installs as the viewer's internal
				// sorter.
				Collections.sort(lines, ComparatorProvider.omBuyOrderDetailClientByLineSorting );
				linesViewer.getTableViewer().setInput(lines);
			} catch (Exception e) {
				// A failure while reading or sorting the lines is logged and the table is cleared,
				// so it never shows the previous order's rows while input holds the new buy order.
				logger.error("", e);
				linesViewer.getTableViewer().setInput(null);
			}
		}
		else {
			// A null input empties the table while input stays null.
			linesViewer.getTableViewer().setInput(null);
		}
	}

	/**
	 * Indique qu'un lock est nécéssaire sur l'input
	 */
	public boolean inputNeedLocking() {
		return true;
	}

	public void repaint() {
		
	}

	/**
	 * Builds the table directly in the given parent, with no intermediate composite, then the copy
	 * actions and the context menu.
	 */
	@Override
	public void createContents(Composite _parent) {
		this.parent = _parent;
		
		Composite body = this.parent;

		// The line-sorting adapter colours the number, customer, id, reference, supplier and both
		// price columns; the basic adapter colours the product name, both quantities, salesman and
		// stock; the two date columns get no colour provider.
		ITreeListObjectViewerColorProvider _basicColorProvider 	= new OrderDetailBasicColorAdapter();
		ITreeListObjectViewerColorProvider _productLineColorProvider	= new OrderDetailLineSortingColorAdapter();
		
		List<ColumnDefinitionBean> _columnBeans;
		_columnBeans = new ArrayList<ColumnDefinitionBean>();
		
		//création du éditeur de style text
		BigTextCellEditor multi = new BigTextCellEditor();
		multi.setStyle(SWT.MULTI);
		// Shared tooltip, given only to the N° and Id° columns.
		ISqlTooltipProvider docTooltip = new OrderDetailLineSortingTooltipProvider();
		//
		//création des colonnes
		//		
		_columnBeans.add(new ColumnDefinitionBean(	OmBuyOrderDetailClient.class, 
													SWT.LEFT,
													StringUtil.upFirstChar("orderLineSorting"), 
													"N°", 
													40, 
													_productLineColorProvider,
													null, 
													null,
													docTooltip,
													GroupOperationType.NOOP)); 


		_columnBeans.add(new ColumnDefinitionBean(	OmBuyOrderDetailClient.class, 
													SWT.LEFT,
													StringUtil.stackUFields(new String[]{"omOrder","custAccountBusiness","name"}), 
													"Customer", 
													120, 
													_productLineColorProvider,
													null, 
													null,
													null,
													GroupOperationType.NOOP));

		_columnBeans.add(new ColumnDefinitionBean(	OmBuyOrderDetailClient.class, 
													SWT.LEFT,
													StringUtil.upFirstChar("buyOrderDetailId"), 
													"Id°", 
													40, 
													_productLineColorProvider,
													null, 
													null,
													docTooltip,
													GroupOperationType.NOOP));


		_columnBeans.add(new ColumnDefinitionBean(	OmBuyOrderDetailClient.class, 
													SWT.LEFT,
													StringUtil.stackUFields(new String[]{"catProductLocal","catProduct","manufacturerRef"}), 
													"ManuRef", 
													120, 
													_productLineColorProvider,
													null, 
													null,
													null,
													GroupOperationType.NOOP));

		_columnBeans.add(new ColumnDefinitionBean(	OmBuyOrderDetailClient.class, 
													SWT.LEFT,
													StringUtil.stackUFields(new String[]{"omBuyOrder","catSupplier","name"}), 
													"Supplier", 
													80, 
													_productLineColorProvider,
													null, 
													null,
													null,
													GroupOperationType.NOOP));

		_columnBeans.add(new ColumnDefinitionBean(	OmBuyOrderDetailClient.class, 
													SWT.LEFT,
													StringUtil.upFirstChar("productSupplierDescription"), 
													"Product Name", 
													250, 
													_basicColorProvider,
													null, 
													nameEditor, 
													null,
													GroupOperationType.NOOP));
		
		// This column and Supplier ICost are the only ones using GroupOperationType.SUM and the
		// decimal formatter; every other column uses NOOP.
		_columnBeans.add(new ColumnDefinitionBean(	OmBuyOrderDetailClient.class, 
													SWT.RIGHT,
													StringUtil.upFirstChar("productSupplierPrice"), 
													"Supplier Cost", 
													120, 
													_productLineColorProvider,
													Convertion.decimalFormatter,
													null,
													null,
													GroupOperationType.SUM));
		
		
		_columnBeans.add(new ColumnDefinitionBean(	OmBuyOrderDetailClient.class, 
													SWT.RIGHT,
													StringUtil.upFirstChar("productSupplierPriceInitial"), 
													"Supplier ICost", 
													120, 
													_productLineColorProvider,
													Convertion.decimalFormatter,
													null, 
													null,
													GroupOperationType.SUM));

		_columnBeans.add(new ColumnDefinitionBean(	OmBuyOrderDetailClient.class, 
													SWT.RIGHT,
													StringUtil.upFirstChar("quantityOrdered"), 
													"Sourced", 
													80, 
													_basicColorProvider,
													null, 
													null,
													null,
													GroupOperationType.NOOP));

		_columnBeans.add(new ColumnDefinitionBean(	OmBuyOrderDetailClient.class, 
													SWT.RIGHT,
													StringUtil.upFirstChar("quantityDelivered"), 
													"Delivered", 
													80, 
													_basicColorProvider,
													null, 
													null,
													null,
													GroupOperationType.NOOP));
		
		// This column and DateDelivery use the dd_MM_yyyy date formatter; DateSourced reads the
		// date from the parent buy order, not the line.
		_columnBeans.add(new ColumnDefinitionBean(	OmBuyOrderDetailClient.class, 
													SWT.RIGHT,
													StringUtil.stackUFields(new String[]{"omBuyOrder","sentDate"}), 
													"DateSourced", 
													80, 
													null,
													Convertion.dateFormatter_dd_MM_yyyy, 
													null,
													null,
													GroupOperationType.NOOP));
		

		_columnBeans.add(new ColumnDefinitionBean(	OmBuyOrderDetailClient.class, 
													SWT.RIGHT,
													StringUtil.upFirstChar("estimatedDelivery"), 
													"DateDelivery", 
													80, 
													null,
													Convertion.dateFormatter_dd_MM_yyyy, 
													null,
													null,
													GroupOperationType.NOOP));


		
		// Unlike the other chains, the first element here is already the dotted pair
		// omOrder.salesMan.
		_columnBeans.add(new ColumnDefinitionBean(	OmBuyOrderDetailClient.class, 
													SWT.RIGHT,
													StringUtil.stackUFields(new String[]{"omOrder.salesMan","login"}), 
													"SalesMan", 
													80, 
													_basicColorProvider,
													null, 
													null,
													null,
													GroupOperationType.NOOP));

		_columnBeans.add(new ColumnDefinitionBean(	OmBuyOrderDetailClient.class, 
													SWT.RIGHT,
													StringUtil.stackUFields(new String[]{"catProductLocal","catProduct","quantityAvail"}), 
													"Stock", 
													80, 
													_basicColorProvider,
													null, 
													null,
													null,
													GroupOperationType.NOOP));

		
		// Multi-row, full-row selection table with a border and a vertical scroll bar, named
		// BuyOrderLines, with no extra arguments in the last two slots.
		linesViewer = new SqlTableViewer(body, "BuyOrderLines", SWT.MULTI|SWT.BORDER|SWT.V_SCROLL|SWT.FULL_SELECTION, _columnBeans, null, null);
		linesViewer.setInternalSorter(ComparatorProvider.omBuyOrderDetailClientByLineSorting);
		
		linesViewer.getTableViewer().addDoubleClickListener( new IDoubleClickListener() {
			
			public void doubleClick(DoubleClickEvent event) {
				if (BuyOrderDetailGui.this.linesViewer.getSelection() == null)
					return;
			}
		});
		
		// The first action copies a whole row using every column bean; each column then gets its
		// own action labelled with its column name.
		CopyValueAction copyValue = new CopyValueAction("ALL LINE", this.linesViewer.getTableViewer());
		copyValue.setCopyBean(_columnBeans);
		this.copies.add(copyValue);
		for(ColumnDefinitionBean bean:_columnBeans) {
			CopyValueAction action = new CopyValueAction(bean.getColumnName(), this.linesViewer.getTableViewer());
			action.setCopyBean(bean);
			this.copies.add(action);
		}

		// The menu reads copies each time it opens, so it reflects the list filled above.
		this.createContextMenu();
	}



	
	/**
	 * Only builds and stores the menu manager; getContexteMenus hands it out, paired with the
	 * table viewer.
	 */
	private void createContextMenu () {
		
		//création du menu contextuel
		this.contextMenuMgr = new MenuManager();
		// Because JFace empties the menu before each showing, the listener below rebuilds both
		// submenus every time, and items do not pile up from one opening to the next.
		this.contextMenuMgr.setRemoveAllWhenShown(true);		
		this.contextMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				// The Insert submenu is added with no entries.
				MenuManager subMenuMgr = new MenuManager("Insert ...");
				mgr.add(subMenuMgr);
				MenuManager copyFields = new MenuManager("Copy Fields ...", null);
				mgr.add(copyFields);
				
				for(ViewerActionAbstract action:BuyOrderDetailGui.this.copies) {
					copyFields.add(action);
				}
			}
		});
		
	}


	public String getGuiId() {

		return BuyOrderDetailGui.ID;
	}




	/**
	 * The list is cached on the first call with whatever linesViewer holds at that time, so the
	 * first call must come after createContents; its single entry registers the table under the
	 * key ID plus ".linesViewer", with the last flag set to true.
	 */
	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		if (this.parts == null) {
			this.parts = new ArrayList<GuiPartToControl>();
			this.parts.add(new GuiPartToControl(BuyOrderDetailGui.ID, this.linesViewer, BuyOrderDetailGui.ID+".linesViewer", true));
		}
		

		return this.parts;
	}
	
	/**
	 * Created once and returned as the same list on every call; nothing in this class adds to it,
	 * so it stays empty unless a caller fills it.
	 */
	public List<Action> getActions() {
		if (this.li == null) {
			this.li = new ArrayList<Action>();
		}
		
		return this.li;
	}
	
	/**
	 * Exposes the inner JFace table viewer, not the SqlTableViewer wrapper.
	 */
	public ISelectionProvider getSelectionProvider() {
		return this.linesViewer.getTableViewer();
	}

	/**
	 * Builds a new list on each call with one entry that pairs the context menu with the table
	 * viewer.
	 */
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new LinkedList<ContexteMenu>();
		menus.add(new ContexteMenu(this.contextMenuMgr, this.linesViewer.getTableViewer()));
		return menus;
	}


	/**
	 * Checks the list currently in the table, not the input field, so a table left empty by
	 * setInput(null) or by a failed load is what gets validated, using the given message.
	 */
	@Override
	public boolean validateInput() {

		if (!FieldValidation.validateInputField(this.linesViewer.getTableViewer().getInput(), "BuyOrder can't have no lines."))
			return false;

		return true;
	}
	
	/**
	 * Accepts only buy orders, which matches the cast done in setInput.
	 */
	public boolean isValidCandidateInput(IClient daoClient) {
		return (daoClient instanceof OmBuyOrderClient)?true:false;
	}
	
	/**
	 * Relies on the buy order's equals; returns false when no input is set.
	 */
	public boolean isSameInput(IClient daoClient) {
		if (this.input!=null && this.input.equals(daoClient)) {
			return true;
		}
		return false;
	}

	
	public String getTitle() {
		return "BuyOrder Detail";
	}
	
	public void requestFocus() {
		
	}

	
	/**
	 * Always writable, regardless of the current input or the lock state.
	 */
	public boolean isWritable() {
		return true;
	}
	
	public void setAccessToUncontrolledParts() {
		
	}
	

	
	/**
	 * Performs no refresh; in the code shown, the table changes only through setInput.
	 */
	public void softRefresh() {
		
	}
	
	public void setAccessReadOnlyToUncontrolledParts() {
		
	}
	
}
