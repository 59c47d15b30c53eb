/*
 * Builds a searchable, editable tree of buy-order detail rows for following supplier deliveries,
 * on top of a SqlGui that owns the filters, query, paging and dirty state. createContents must run
 * first: it fills sqlGui, adds the filters, fetch paths and 18 columns, then wires column-click
 * sorting, actions, the context menu and cell editors. Column position is the shared key: the
 * column order, orderCrit, orderAsc and the headers in buildCellEditors are matched by index. Cell
 * edits write new quantities, cost or planned date into the row object, flag the row as modified
 * and mark sqlGui dirty, leaving saving to SqlGui.
 */
package com.belrorex.plugin.achat.gui;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.Activator;
import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.sql.FlipPanelAction;
import com.belrorex.common.sql.SqlGui;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.swt.DateCellEditor;
import com.belrorex.main.tool.ComboDaoDataSupplier;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.plugin.achat.action.ResetSortOrderAction;
import com.belrorex.plugin.achat.tree.TreeColorProviderDeliveries;
import com.belrorex.plugin.achat.tree.TreeColorProviderImageEdiDeliveries;
import com.belrorex.plugin.achat.tree.TreeColorProviderImageHasQuote;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;

public class ProductDeliveriesGui implements IGuiBelrorex {
	/**
	 * Identifier returned by getGuiId and used as the prefix of the controlled part name in
	 * getGuiPartsToControl.
	 */
	public static final String ID = ProductDeliveriesGui.class.getCanonicalName();
	static final Logger LOGGER = Logger.getLogger(ProductsToSourceGui.class);

	private Composite parent;
	private ClientTag clientTag = null;

	private MenuManager contextMenuMgr;

	private SqlGui sqlGui;

	private ViewerActionAbstract print;
	private ViewerActionAbstract viewOrderDeliveryAction;
	private ViewerActionAbstract eptimumResendInfoAction;
	/**
	 * Created in createActions and shown only in the context menu, not in getActions.
	 */
	private ViewerActionAbstract copyManufRef = null;
	private ViewerActionAbstract copyBuyOrderId = null;
	private ViewerActionAbstract openCustomer;
	private ViewerActionAbstract openOrder;
	private ResetSortOrderAction resetSortOrder;
	private FlipPanelAction flipPanelAction;
	/**
	 * Sort path per column index; an empty string marks a column that ignores header clicks.
	 */
	private String[] orderCrit;
	/**
	 * Current direction per sortable column, same length as orderCrit; it is also handed to
	 * ResetSortOrderAction.
	 */
	private boolean[] orderAsc;

	/**
	 * Created on first call and then cached, so every later call returns the same tag; the tag
	 * name joins the class canonical name, "@" and a hash code.
	 */
	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(
					this.getClass().getCanonicalName() + "@" + this.getClass().hashCode());
		}
		return clientTag;
	}

	public void SourceTreeGui() {
	}

	public IClient getInput() {
		return null;
	}

	public void setInput(IClient input) {
	}

	/**
	 * Requires a parent composite; every other method that touches sqlGui or parent depends on
	 * this having run.
	 */
	public void createContents(Composite parentComposite) {
		this.parent = parentComposite;
		parent.setLayout(new FormLayout());

		// The grid lists OmBuyOrderDetailClient rows; the integer argument is passed through to
		// SqlGui unchanged.
		sqlGui = new SqlGui(parent, OmBuyOrderDetailClient.class.getCanonicalName(), 5);

		// User filters come first: buy order id, sent-date range, planned-delivery range, supplier
		// combo, manufacturer reference, order and customer name (LIKE).
		sqlGui.addFilter(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,
				StringUtil.stackDaoFields("omBuyOrder", "buyOrderId"),"BuyOrderId:"));
		sqlGui.addFilter(SqlQueryConditionFactory.getNewSqlQueryConditionOnDateChooserComboControl(QueryConditionOperator.GE,
				StringUtil.stackDaoFields("omBuyOrder","sentDate"),"Sourced After:"));
		sqlGui.addFilter(SqlQueryConditionFactory.getNewSqlQueryConditionOnDateChooserComboControl(QueryConditionOperator.GE,
				StringUtil.stackDaoFields("estimatedDelivery"),"Delivy Plan After:"));
		sqlGui.addFilter(SqlQueryConditionFactory.getNewSqlQueryConditionOnCombo(QueryConditionOperator.EQ,
				StringUtil.stackDaoFields(
						"omBuyOrder","catSupplier","supplierId"), "Supplier:",ComboDaoDataSupplier.getInstance()));
		sqlGui.addFilter(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.EQ,
				StringUtil.stackDaoFields(
						"catProductLocal","catProduct","manufacturerRef"),"ManufRef:"));
		sqlGui.addFilter(SqlQueryConditionFactory.getNewSqlQueryConditionOnOrderControl("omOrder"));
		sqlGui.addFilter(SqlQueryConditionFactory.getNewSqlQueryConditionOnDateChooserComboControl(QueryConditionOperator.LE,
				StringUtil.stackDaoFields("omBuyOrder","sentDate"),"Sourced Before:"));
		sqlGui.addFilter(SqlQueryConditionFactory.getNewSqlQueryConditionOnDateChooserComboControl(QueryConditionOperator.LE,
				StringUtil.stackDaoFields("estimatedDelivery"),"Delivy Plan Before:"));
		sqlGui.addFilter(SqlQueryConditionFactory.getNewSqlQueryConditionOnTextControl(QueryConditionOperator.LIKE,
				StringUtil.stackDaoFields("omOrder","custAccountBusiness","name"),"CustName:"));

		// Fixed condition with no control: keeps rows whose buy-order status id is below the
		// Delivered status id.
		sqlGui.addFilter(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.LT,
				StringUtil.stackDaoFields("omBuyOrder","currentStatut","buyStatutId"),
				String.valueOf(LuFactory.getInstance().getBuyOrderStatutDelivered().getBuyStatutId())));
		
		// Together with the previous condition, this brackets the status strictly between
		// ReadyToPrint and Delivered, both ends excluded.
		sqlGui.addFilter(SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.GT,
				StringUtil.stackDaoFields("omBuyOrder","currentStatut","buyStatutId"),
				String.valueOf(LuFactory.getInstance().getBuyOrderStatutReadyToPrint().getBuyStatutId())));
		
		// Field-to-field condition with NEPROP between quantityOrdered and quantityDelivered, so
		// no typed value is needed.
		sqlGui.addFilter(SqlQueryConditionFactory.getNewSqlQueryConditionOnFields(QueryConditionOperator.NEPROP,
				"quantityOrdered", "quantityDelivered"));

		// The related-object paths named here are the ones the columns and sort criteria below
		// read through.
		sqlGui.addFetchObject("omBuyOrder");
		sqlGui.addFetchObject(StringUtil.stackDaoFields("omBuyOrder","catSupplier"));
		sqlGui.addFetchObject("omOrder");
		sqlGui.addFetchObject(StringUtil.stackDaoFields("omOrder","custAccountBusiness"));
		sqlGui.addFetchObject(StringUtil.stackDaoFields("omOrder","currentStatut"));
		sqlGui.addFetchObject("catProductLocal");
		sqlGui.addFetchObject(StringUtil.stackDaoFields("catProductLocal","catProduct"));
		sqlGui.addFetchObject(StringUtil.stackDaoFields("omOrderDetail","omQuoteDetail"));
		sqlGui.addFetchObject(StringUtil.stackDaoFields("omOrderDetail","omQuoteDetail","omQuote"));

		sqlGui.createButtons();

		TreeColorProviderImageEdiDeliveries colorImageEdi = new TreeColorProviderImageEdiDeliveries();
		TreeColorProviderDeliveries color = new TreeColorProviderDeliveries();
		TreeColorProviderImageHasQuote hasQuote = new TreeColorProviderImageHasQuote();

		// Each addColumn appends one column, so the call order sets the indexes that orderCrit and
		// the headers array rely on; here index 0 shows the order DocRef but sorts on
		// firstOrderId.
		TreeListObjectColumnBuilder.addColumn(sqlGui.getViewerControler(), OmBuyOrderDetailClient.class, SWT.LEFT,
				StringUtil.stackDaoFields(StringUtil.upFirstChar("omOrder"), "DocRef"), "OrderId", 75, color, null, false, 0);
		TreeListObjectColumnBuilder.addColumn(sqlGui.getViewerControler(), OmBuyOrderDetailClient.class, SWT.LEFT,
				StringUtil.stackDaoFields(StringUtil.upFirstChar("omOrder"), StringUtil.upFirstChar("custAccountBusiness"), StringUtil.upFirstChar("name")), "Customer", 150, color, null, false, 0);

		// The BuyOrderId column gets its own color provider for EDI state, and the ManuRef column
		// below uses the has-quote provider.
		TreeListObjectColumnBuilder.addColumn(sqlGui.getViewerControler(), OmBuyOrderDetailClient.class, SWT.LEFT,
				StringUtil.stackDaoFields(StringUtil.upFirstChar("omBuyOrder"), StringUtil.upFirstChar("buyOrderId")), "BuyOrderId", 75, colorImageEdi, null, false, 0);
		TreeListObjectColumnBuilder.addColumn(sqlGui.getViewerControler(), OmBuyOrderDetailClient.class, SWT.LEFT,
				StringUtil.stackDaoFields(StringUtil.upFirstChar("omBuyOrder"), StringUtil.upFirstChar("catSupplier"), StringUtil.upFirstChar("name")), "Supplier", 80, color, null, false, 0);

		TreeListObjectColumnBuilder.addColumn(sqlGui.getViewerControler(), OmBuyOrderDetailClient.class, SWT.LEFT,
				StringUtil.stackDaoFields(StringUtil.upFirstChar("catProductLocal"), StringUtil.upFirstChar("catProduct"), StringUtil.upFirstChar("manufacturerRef")), "ManuRef", 140, hasQuote, null, false, 0);
		TreeListObjectColumnBuilder.addColumn(sqlGui.getViewerControler(), OmBuyOrderDetailClient.class, SWT.LEFT,
				StringUtil.stackDaoFields(StringUtil.upFirstChar("omOrderDetail"), StringUtil.upFirstChar("omQuoteDetail"), StringUtil.upFirstChar("omQuote"), StringUtil.upFirstChar("manufacturerInternalQuoteRef")), "Quote", 100, color, null, false, 0);
		TreeListObjectColumnBuilder.addColumn(sqlGui.getViewerControler(), OmBuyOrderDetailClient.class, SWT.LEFT,
				StringUtil.stackDaoFields(StringUtil.upFirstChar("catProductLocal"), StringUtil.upFirstChar("catProduct"), StringUtil.upFirstChar("name")), "Product", 100, color, null, false, 0);

		// Cancel, Remain and Deliver show the New* working quantities, which have no sort path in
		// orderCrit.
		TreeListObjectColumnBuilder.addColumn(sqlGui.getViewerControler(), OmBuyOrderDetailClient.class, SWT.RIGHT,
				"NewQuantityCanceled","Cancel", 50, color, null, false, 0);
		TreeListObjectColumnBuilder.addColumn(sqlGui.getViewerControler(), OmBuyOrderDetailClient.class, SWT.RIGHT,
				StringUtil.upFirstChar("quantityOrdered"), "Order", 55, color, null, false, 0);
		TreeListObjectColumnBuilder.addColumn(sqlGui.getViewerControler(), OmBuyOrderDetailClient.class, SWT.RIGHT,
				"NewQuantityLeft","Remain", 55, color, null, false, 0);
		TreeListObjectColumnBuilder.addColumn(sqlGui.getViewerControler(), OmBuyOrderDetailClient.class, SWT.RIGHT,
				"NewQuantityDelivered","Deliver", 50, color, null, false, 0);
		TreeListObjectColumnBuilder.addColumn(sqlGui.getViewerControler(), OmBuyOrderDetailClient.class, SWT.RIGHT,
				StringUtil.upFirstChar("productSupplierPrice"), "Cost", 50, color, null, false, 0);
		TreeListObjectColumnBuilder.addColumn(sqlGui.getViewerControler(), OmBuyOrderDetailClient.class, SWT.RIGHT,
				StringUtil.upFirstChar("productCustomerPrice"), "Sold", 50, color, null, false, 0);
		// Date columns pass a dd/MM/yyyy formatter; the other columns pass null.
		TreeListObjectColumnBuilder.addColumn(sqlGui.getViewerControler(), OmBuyOrderDetailClient.class, SWT.RIGHT,
				StringUtil.upFirstChar("estimatedDelivery"), "Delivery", 80, color, Convertion.dateFormatter_dd_MM_yyyy, false, 0);
		TreeListObjectColumnBuilder.addColumn(sqlGui.getViewerControler(), OmBuyOrderDetailClient.class, SWT.RIGHT,
			StringUtil.stackDaoFields(StringUtil.upFirstChar("omBuyOrder"),StringUtil.upFirstChar("sentDate")), "Sourced", 80, color, Convertion.dateFormatter_dd_MM_yyyy, false, 0);

		TreeListObjectColumnBuilder.addColumn(sqlGui.getViewerControler(), OmBuyOrderDetailClient.class, SWT.RIGHT,
				StringUtil.stackDaoFields(StringUtil.upFirstChar("omBuyOrder"),StringUtil.upFirstChar("supplierOrderStatutComment")), "Statut", 80, color, null, false, 0);
		TreeListObjectColumnBuilder.addColumn(sqlGui.getViewerControler(), OmBuyOrderDetailClient.class, SWT.RIGHT,
				StringUtil.stackDaoFields(StringUtil.upFirstChar("omBuyOrder"),StringUtil.upFirstChar("lastEdiMessage")), "Last", 80, color, null, false, 0);

		// Index 17, the last column; it and Statut and Last fall past the end of orderCrit and so
		// cannot be sorted.
		TreeListObjectColumnBuilder.addColumn(sqlGui.getViewerControler(), OmBuyOrderDetailClient.class, SWT.LEFT,
				StringUtil.stackDaoFields(StringUtil.upFirstChar("catProductLocal"), StringUtil.upFirstChar("catProduct"), StringUtil.upFirstChar("quantityAvail")), "Stock", 100, color, null, false, 0);

		// Clears any viewer-side sorter, so header clicks change row order only through
		// sqlGui.addSortField.
		sqlGui.getViewerControler().setSorter(null);
		// Entries are positional: index 7 is the Cancel column, index 8 Order and so on, so a
		// column added or moved above must be mirrored here.
		orderCrit = new String[] {
				// crit order
				StringUtil.stackDaoFields("omOrder", "firstOrderId"),
				StringUtil.stackDaoFields("omOrder", "custAccountBusiness", "name"),
				StringUtil.stackDaoFields("omBuyOrder", "buyOrderId"),
				StringUtil.stackDaoFields("omBuyOrder", "catSupplier", "name"),
				StringUtil.stackDaoFields("catProductLocal", "catProduct", "manufacturerRef"),
				StringUtil.stackDaoFields("omOrderDetail", "omQuoteDetail", "omQuote", "manufacturerInternalQuoteRef"),
				StringUtil.stackDaoFields("catProductLocal", "catProduct", "name"),
				"", // newQuantityCanceled
				"quantityOrdered",
				"", // newQuantityLeft
				"", // newQuantityDelivered
				"productSupplierPrice",
				"productCustomerPrice",
				"estimatedDelivery",
				StringUtil.stackDaoFields("omBuyOrder", "sentDate") };
		// All false at start, so the first click on a column toggles it to ascending.
		orderAsc = new boolean[orderCrit.length];
		// Images made with createImage are not freed by SWT on their own, hence the dispose
		// listener on the tree that releases both.
		final Image arrowUp = Activator.getImageDescriptor("icons/SMALL/ARROWUP_SMALL.png").createImage();
		final Image arrowDown = Activator.getImageDescriptor("icons/SMALL/ARROWDOWN_SMALL.png").createImage();
		sqlGui.getViewerControler().getTree().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				arrowUp.dispose();
				arrowDown.dispose();
			}
		});
		// Every column gets the same listener; it works out which column was clicked when the
		// event fires.
		for (TreeColumn col : sqlGui.getViewerControler().getTree().getColumns()) {
			col.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (orderCrit == null)
						return;
					TreeColumn src = (TreeColumn) e.getSource();
					// Finds the clicked column's index by walking the tree columns until the event
					// source matches.
					int i = 0;
					for (TreeColumn _col : sqlGui.getViewerControler().getTree().getColumns()) {
						if (_col == src)
							break;
						i++;
					}
					// columns beyond the sort criteria are not sortable
					if (i >= orderCrit.length || orderCrit[i].isEmpty())
						return;
					// Flips the stored direction and shows the matching arrow; for example, a
					// first click on Order (index 8) sets orderAsc[8] to true, shows arrowUp and
					// adds a sort on quantityOrdered ascending.
					orderAsc[i] = !orderAsc[i];
					if (orderAsc[i]) {
						sqlGui.getViewerControler().getTree().getColumn(i).setImage(arrowUp);
					} else {
						sqlGui.getViewerControler().getTree().getColumn(i).setImage(arrowDown);
					}
					sqlGui.addSortField(orderCrit[i], orderAsc[i]);
					// Called after each new sort field, as it is at the end of setup.
					sqlGui.resetNavTotalRecords();
				}
			});
		}

		// Runs after orderCrit and orderAsc exist, because ResetSortOrderAction receives orderAsc,
		// and before the context menu and cell editors.
		createActions();
		createContextMenu();
		buildCellEditors();
		// Final call, once filters, columns, sorting and editors are in place.
		sqlGui.resetNavTotalRecords();
	}

	/**
	 * Most actions are looked up by extension id against the viewer controller;
	 * ResetSortOrderAction and FlipPanelAction are built directly around sqlGui.
	 */
	private void createActions() {
		print = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction", "com.belrorex.plugin.achat.action.ext.PrintBuyOrderAction", sqlGui.getViewerControler());
		viewOrderDeliveryAction = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction", "com.belrorex.plugin.achat.action.ext.ViewOrderDeliveries", sqlGui.getViewerControler());
		copyManufRef = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction", "com.belrorex.plugin.achat.action.ext.CopyManufRefAction", sqlGui.getViewerControler());
		copyBuyOrderId = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction", "com.belrorex.plugin.achat.action.ext.CopyBuyOrderIdAction", sqlGui.getViewerControler());
		openOrder = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction", "com.belrorex.plugin.order.quotation.action.ext.OpenOrder", sqlGui.getViewerControler());
		openCustomer = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.OpenAccount", sqlGui.getViewerControler());
		resetSortOrder = new ResetSortOrderAction(sqlGui, orderAsc);
		eptimumResendInfoAction = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction", "com.belrorex.plugin.achat.action.ext.EptimumResendInfoAction", sqlGui.getViewerControler());
		flipPanelAction = new FlipPanelAction(sqlGui);
	}

	/**
	 * Builds only the menu manager; it is bound to the viewer through the ContexteMenu returned by
	 * getContexteMenus.
	 */
	protected void createContextMenu() {
		// Menu MANAGER
		contextMenuMgr = new MenuManager();
		// With remove-all-when-shown, JFace empties the menu before each display, so the listener
		// re-adds the actions every time it opens.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(print);
				mgr.add(viewOrderDeliveryAction);
				mgr.add(eptimumResendInfoAction);
				mgr.add(copyBuyOrderId);
				mgr.add(copyManufRef);
				mgr.add(openCustomer);
				mgr.add(openOrder);
				mgr.add(resetSortOrder);
				mgr.add(flipPanelAction);
			}
		});
	}

	public boolean validateInput() {
		return true;
	}

	public String getGuiId() {
		return ID;
	}

	/**
	 * Exposes a single part, the viewer controller, under the ID plus ".getViewerControler".
	 */
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts = new ArrayList<>();
		parts.add(new GuiPartToControl(sqlGui.getViewerControler(), ID + ".getViewerControler"));
		return parts;
	}

	/**
	 * Returns seven actions; the two copy actions appear only in the context menu.
	 */
	public List<Action> getActions() {
		List<Action> actions = new ArrayList<>();
		actions.add(print);
		actions.add(viewOrderDeliveryAction);
		actions.add(eptimumResendInfoAction);
		actions.add(openCustomer);
		actions.add(openOrder);
		actions.add(resetSortOrder);
		actions.add(flipPanelAction);
		return actions;
	}

	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<>();
		menus.add(new ContexteMenu(contextMenuMgr, sqlGui.getViewerControler()));
		return menus;
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	/**
	 * Refreshes the viewer from the row objects and relays out the parent; each edit branch calls
	 * this so a rejected value is redrawn with the stored one.
	 */
	public void repaint() {
		sqlGui.getViewerControler().refresh();
		parent.layout();
	}

	/**
	 * These input methods return fixed answers: no candidate or same input is ever accepted, while
	 * locking and hasInput always report true.
	 */
	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	public boolean inputNeedLocking() {
		return true;
	}

	public boolean hasInput() {
		return true;
	}

	/**
	 * Column properties are set from headers, so the property string given to the cell modifier is
	 * the header at that column index.
	 */
	private void buildCellEditors() {
		String[] headers = { "OrderId", "Customer", "BuyOrderId", "Supplier", "ManufRef", "Quote", "Product", "Cancel", "Order", "Remain", "Deliver", "Cost", "Sold", "Delivery", "Sourced",
				"Statut", "Last", "Stock" };
		// Index 4 is named "ManufRef" here, and this name is used as the column property.
		sqlGui.getViewerControler().setColumnProperties(headers);

		final Tree tree = sqlGui.getViewerControler().getTree();

		// Create the cell editors
		CellEditor[] editors = new CellEditor[headers.length];

		// Only indexes 7 Cancel, 10 Deliver, 11 Cost and 13 Delivery have editors, matching the
		// four properties canModify can allow.
		editors[0] = null; // orderid
		editors[1] = null; // cust
		editors[2] = null; // buyorder id
		editors[3] = null; // supplier
		editors[4] = null; // manuf ref
		editors[5] = null; // quoteref
		editors[6] = null; // product
		editors[7] = new TextCellEditor(tree, SWT.NONE); // qty cancel
		editors[8] = null; // qty ordered
		editors[9] = null; // qty left
		editors[10] = new TextCellEditor(tree, SWT.NONE); // qty received
		editors[11] = new TextCellEditor(tree, SWT.NONE); // prix fourn
		editors[12] = null; // prix sale
		// The date editor works with Date values, unlike the text editors, which exchange Strings.
		editors[13] = new DateCellEditor(tree); // planned reception date
		editors[14] = null; // buyorder date
		editors[15] = null; // statut
		editors[16] = null; // last
		editors[17] = null; // stock

		sqlGui.getViewerControler().setCellEditors(editors);
		sqlGui.getViewerControler().setCellModifier(new ICellModifier() {
			// Receives the row data, an ITreeObject; non-buy-order nodes and unlisted properties
			// stay read-only.
			public boolean canModify(Object element, String property) {
				boolean modify = false;
				OmBuyOrderDetailClient bod;

				if (!(((ITreeObject) element).getNodeObject() instanceof OmBuyOrderDetailClient))
					modify = false;
				else {
					bod = (OmBuyOrderDetailClient) ((ITreeObject) element).getNodeObject();
					// Cancel and Deliver are editable only while ordered exceeds delivered; for
					// example, 10 ordered and 10 delivered locks both cells.
					if (property.equals("Cancel"))
						modify = bod.getQuantityOrdered() > bod.getQuantityDelivered();
					else if (property.equals("Deliver"))
						modify = bod.getQuantityOrdered() > bod.getQuantityDelivered();
					else if (property.equals("Cost")) // price
						modify = true;
					else if (property.equals("Delivery")) // plan reception date
						modify = true;
				}
				LOGGER.debug("property=" + property + " modify=" + modify);
				return modify;
			}

			// Returns Strings for the text editors and the Date itself for the date editor,
			// matching what each editor type expects.
			public Object getValue(Object element, String property) {
				Object retour = null;

				OmBuyOrderDetailClient bod = (OmBuyOrderDetailClient) ((ITreeObject) element).getNodeObject();
				if (property.equals("Cancel")) {
					retour = String.valueOf(bod.getNewQuantityCanceled());
				} else if (property.equals("Deliver")) {
					retour = String.valueOf(bod.getNewQuantityDelivered());
				} else if (property.equals("Cost")) { // prix fourn
					retour = String.valueOf(bod.getProductSupplierPrice());
				} else if (property.equals("Delivery")) { // planned receipt
															// date
					retour = bod.getEstimatedDelivery();
				}
				LOGGER.debug("property=" + property + " retour=" + retour);
				return retour;
			}

			// JFace passes the TreeItem here rather than the row data, so the tree object is taken
			// from getData.
			public void modify(Object element, String property, Object value) {
				LOGGER.debug("property=" + property + " value=" + value);
				ITreeObject selected = (TreeObject) ((TreeItem) element).getData();
				OmBuyOrderDetailClient bod = (OmBuyOrderDetailClient) selected.getNodeObject();
				long newQuantityCanceled, newQuantityDelivered;
				double newProductSupplierPrice;
				Date newEstimatedDate;

				if (property.equals("Cancel")) {
					// An unchanged cancel quantity returns at once, without a dialog or a repaint.
					newQuantityCanceled = Convertion.toLong((String) value);
					if (bod.getNewQuantityCanceled() == newQuantityCanceled)
						return;

					OmFactory.getInstance().getDefaultBuyOrder();
					
					// The cancel plus the already-entered new delivered quantity must fit in the
					// quantity left; for example, left 10 and delivered 4 allows a cancel of 6 but
					// not 7.
					if (bod.getNewQuantityLeft() >= (newQuantityCanceled + bod.getNewQuantityDelivered())) {
						// The value is stored only if the user confirms; otherwise nothing changes
						// and the repaint restores the shown value.
						if (MessageDialog.openConfirm(parent.getShell(), "Confirm", "Have you told the supplier your cancellation of " + newQuantityCanceled + " products ?")) {
							bod.setNewQuantityCanceled(newQuantityCanceled);
							selected.setModified(true);
							sqlGui.getDirtyState().dirty();
						}
					}
					repaint();
				} else if (property.equals("Deliver")) {
					newQuantityDelivered = Convertion.toLong((String) value);
					// Same limit as cancel, with the roles swapped: the new delivered quantity
					// plus the new canceled one must not exceed the quantity left; a value over it
					// is dropped without a message.
					if (bod.getNewQuantityLeft() >= (newQuantityDelivered + bod.getNewQuantityCanceled())) {
						bod.setNewQuantityDelivered(newQuantityDelivered);
						selected.setModified(true);
						sqlGui.getDirtyState().dirty();
					}
					repaint();
				} else if (property.equals("Cost")) { // price
					newProductSupplierPrice =Convertion.toDouble((String) value);
					// The cost flag is set only when the parsed price differs from the stored one.
					if (bod.getProductSupplierPrice() != newProductSupplierPrice) {
						bod.setProductSupplierPrice(newProductSupplierPrice);
						bod.setCostModified(true);
						selected.setModified(true);
						sqlGui.getDirtyState().dirty();
					}
					repaint();
				} else if (property.equals("Delivery")) { // planned reception
															// date
					newEstimatedDate =(Date) value;
					// A cleared date leaves the stored date as it was and returns without a
					// repaint.
					if (newEstimatedDate == null) return;
					if (!newEstimatedDate.equals(bod.getEstimatedDelivery())) {
						bod.setEstimatedDelivery(newEstimatedDate);
						// Sets a flag specific to the date, apart from the general row-modified
						// flag, when the date differs from the stored one.
						bod.setEstimatedDeliveryModifed(true);
						selected.setModified(true);
						sqlGui.getDirtyState().dirty();
					}
					repaint();
				}
			}
		});
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getTitle() {
		return "Deliveries";
	}

	@Override
	public void requestFocus() {
		parent.setFocus();
	}

	/**
	 * Exposes the SqlGui built in createContents, which holds the viewer, query and dirty state.
	 */
	public SqlGui getSqlGui() {
		return sqlGui;
	}

}
