/*
 * Builds a table of an order's lines whose columns and menu depend on one mode flag. In edit mode
 * the quantity, description, cost, price and margin cell editors receive edit = true, and a
 * context menu offers the line actions. In selection mode a checkbox column is added first, the
 * cell editors receive false, and no menu is built. createContents creates one InsertZZAction and
 * hands it to every cell editor. setInput later passes the order to that action, to the
 * drag-and-drop operation and to each menu action before loading the lines. setShowSelectionBoxes
 * must be called before createContents, and setInput after it.
 */
package com.belrorex.plugin.order.quotation.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.dirtytools.SyncFieldEngine;
import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.common.swt.UnilineTextCellEditor;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.action.ext.InsertLineProductAction;
import com.belrorex.plugin.order.quotation.action.ext.InsertZZAction;
import com.belrorex.plugin.order.quotation.tool.OrderEditorUtils;
import com.belrorex.plugin.order.quotation.tool.OrderLinesDndOperation;
import com.belrorex.plugin.order.quotation.tool.celleditor.OrderDetailCostCellBeanEditor;
import com.belrorex.plugin.order.quotation.tool.celleditor.OrderDetailDescriptionCellBeanEditor;
import com.belrorex.plugin.order.quotation.tool.celleditor.OrderDetailMarginCellBeanEditor;
import com.belrorex.plugin.order.quotation.tool.celleditor.OrderDetailQtyCellBeanEditor;
import com.belrorex.plugin.order.quotation.tool.celleditor.OrderDetailSelectionBeanEditor;
import com.belrorex.plugin.order.quotation.tool.celleditor.OrderDetailSellPriceCellBeanEditor;
import com.belrorex.plugin.order.quotation.tool.tree.TreeListOrderDetailViewerColorProvider;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Lines of an order in an editable table (quantity, description, cost, price, margin); with the
 * selection boxes it is used to pick lines.
 */
public class OrderDetailGui implements IGuiBelrorex {

	public static final String ID = OrderDetailGui.class.getCanonicalName();

	private static final Logger logger = Logger.getLogger(OrderDetailGui.class);

	/**
	 * Both may be null when the object is built by the no-argument constructor; they are passed on
	 * to the actions and the drag-and-drop operation.
	 */
	private final ICometPart cometPart;
	private final SyncFieldEngine syncFieldEngine;
	private OmOrderClient input;
	private ClientTag tag;
	private Composite parent;
	private SqlTableViewer linesViewer;
	private OrderLinesDndOperation linesDnd;
	/**
	 * Created in createContents and shared with every cell editor, the drag-and-drop operation and
	 * the menu.
	 */
	private ViewerActionAbstract insertZZ;
	/**
	 * Must be set before createContents, because it decides the columns and whether the menu is
	 * built; inputNeedLocking and isWritable read it at call time.
	 */
	private boolean showSelectionBoxes;
	private List<GuiPartToControl> parts;
	/** The line actions of the context menu: insert a product, title, comment or sub-total line, delete lines. */
	private final List<ViewerActionAbstract> lineActions = new ArrayList<ViewerActionAbstract>();
	/**
	 * Stays null in selection mode, which leaves getContexteMenus empty.
	 */
	private MenuManager menu;

	/** Used when the gui is created by name (belrorexGui extension point). */
	public OrderDetailGui() {
		this(null, null);
	}

	public OrderDetailGui(ICometPart _cometPart, SyncFieldEngine _syncFieldEngine) {
		cometPart = _cometPart;
		syncFieldEngine = _syncFieldEngine;
	}

	public void setShowSelectionBoxes(boolean show) {
		showSelectionBoxes = show;
	}

	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		GuiUtils.setFormMarginNoLayout(parent);
		insertZZ = new InsertZZAction();
		insertZZ.setCometPart(cometPart);
		boolean edit = !showSelectionBoxes;
		List<ColumnDefinitionBean> columns = new ArrayList<ColumnDefinitionBean>();
		if (showSelectionBoxes) {
			// The checkbox column comes first and exists only in selection mode; its bean editor
			// is always given true.
			columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.LEFT, StringUtil.upFirstChar("selected"), "Sel", 40, null, null,
					new CellEditModif(new CheckboxCellEditor(), new OrderDetailSelectionBeanEditor(insertZZ, true)), null, GroupOperationType.NOOP));
		}
		// The line-number column is coloured by the tree colour provider and has no editor.
		columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.LEFT, StringUtil.upFirstChar("orderLineSorting"), "N°", 40,
				new TreeListOrderDetailViewerColorProvider(), null, null, null, GroupOperationType.NOOP));
		// Shows the manufacturer reference, reached through the local product and its catalogue
		// product; the column is read-only.
		columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.LEFT, StringUtil.stackUFields("catProductLocal", "catProduct", "manufacturerRef"), "Ref.", 120, null, null, null, null, GroupOperationType.NOOP));
		columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.LEFT, StringUtil.upFirstChar("description"), "Description", 280, null, null,
				new CellEditModif(new UnilineTextCellEditor(), new OrderDetailDescriptionCellBeanEditor(insertZZ, edit)), null, GroupOperationType.NOOP));
		// The Qty and Total columns are summed, while the other columns have no group operation.
		columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.RIGHT, StringUtil.upFirstChar("quantity"), "Qty", 50, null, null,
				new CellEditModif(new UnilineTextCellEditor(), new OrderDetailQtyCellBeanEditor(insertZZ, edit)), null, GroupOperationType.SUM));
		columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.RIGHT, StringUtil.upFirstChar("buyPrice"), "Cost", 70, null, Convertion.decimalFormatter,
				new CellEditModif(new UnilineTextCellEditor(), new OrderDetailCostCellBeanEditor(insertZZ, edit)), null, GroupOperationType.NOOP));
		// List Price, like Ref. and Total, has no cell editor, so it is read-only in both modes.
		columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.RIGHT, StringUtil.upFirstChar("productPrice"), "List Price", 70, null, Convertion.decimalFormatter, null, null, GroupOperationType.NOOP));
		columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.RIGHT, StringUtil.upFirstChar("customerPrice"), "Price", 70, null, Convertion.decimalFormatter,
				new CellEditModif(new UnilineTextCellEditor(), new OrderDetailSellPriceCellBeanEditor(insertZZ, edit)), null, GroupOperationType.NOOP));
		columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.RIGHT, StringUtil.upFirstChar("margin"), "Margin", 60, null, Convertion.decimalFormatter,
				new CellEditModif(new UnilineTextCellEditor(), new OrderDetailMarginCellBeanEditor(insertZZ, edit)), null, GroupOperationType.NOOP));
		columns.add(new ColumnDefinitionBean(OmOrderDetailClient.class, SWT.RIGHT, StringUtil.upFirstChar("totalPrice"), "Total", 80, null, Convertion.decimalFormatter, null, null, GroupOperationType.SUM));

		// This creates the client tag if it does not exist yet, so drag-and-drop and getClientTag
		// share one tag.
		linesDnd = new OrderLinesDndOperation(getClientTag(), syncFieldEngine);
		linesViewer = new SqlTableViewer(parent, "OrderDetails", SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL, columns, null, linesDnd);
		// Rows are kept in line-number order.
		linesViewer.setInternalSorter(ComparatorProvider.omOrderDetailClientByLineSorting);
		// An empty list keeps the viewer valid until setInput supplies the order's lines.
		linesViewer.getTableViewer().setInput(new ArrayList<OmOrderDetailClient>());
		insertZZ.addToViewer(linesViewer.getTableViewer());
		if (edit) {
			menu = new MenuManager();
			for (String name : new String[] { "InsertLineProductAction", "InsertLineTitleAction", "InsertLineCommentAction",
					"InsertLineTotalAction", "DeleteOrderLineAction" }) {
				// Each action is looked up through the extension point manager by its class name
				// in the quotation ext action package and is bound to the table viewer. The five
				// names set the menu order, and the ZZ insertion is added after them.
				ViewerActionAbstract action = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
						"com.belrorex.plugin.order.quotation.action.ext." + name, linesViewer.getTableViewer());
				action.setCometPart(cometPart);
				// Only the product insertion is given the drag-and-drop operation.
				if (action instanceof InsertLineProductAction)
					((InsertLineProductAction) action).setSqlViewver(linesDnd);
				lineActions.add(action);
				menu.add(action);
			}
			menu.add(insertZZ);
			// the lock taken with Edit enables them: read it again when the menu opens
			menu.addMenuListener(m -> {
				for (ViewerActionAbstract action : lineActions)
					action.refreshEnabled();
				insertZZ.refreshEnabled();
			});
		}
		GuiUtils.expandForm(linesViewer.getControl());
	}

	@Override
	public IClient getInput() {
		return input;
	}

	@Override
	public void setInput(IClient _input) {
		input = (OmOrderClient) _input;
		// Needs createContents to have run first. The drag-and-drop operation, the shared ZZ
		// action and each menu action get the new order before the table is reloaded.
		linesDnd.setInput(input, insertZZ);
		insertZZ.setInput(input);
		for (ViewerActionAbstract action : lineActions)
			action.setInput(input);
		try {
			// A null order, or a failed fetch of its lines, shows an empty table.
			linesViewer.getTableViewer().setInput(input == null ? new ArrayList<OmOrderDetailClient>() : input.getOmOrderDetails());
		} catch (FetchException e) {
			logger.error("", e);
			linesViewer.getTableViewer().setInput(new ArrayList<OmOrderDetailClient>());
		}
		linesViewer.refresh();
	}

	@Override
	public boolean hasInput() {
		return input != null;
	}

	@Override
	public boolean isValidCandidateInput(IClient client) {
		return client instanceof OmOrderClient;
	}

	@Override
	public boolean isSameInput(IClient client) {
		return input != null && input.equals(client);
	}

	@Override
	public boolean inputNeedLocking() {
		// Only edit mode needs the order locked.
		return !showSelectionBoxes;
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public void repaint() {
		linesViewer.refresh();
	}

	@Override
	public void requestFocus() {
		linesViewer.getControl().setFocus();
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public String getTitle() {
		return "Order Lines";
	}

	@Override
	public Control getControl() {
		// Returns the composite given to createContents, not the table itself.
		return parent;
	}

	@Override
	public ClientTag getClientTag() {
		// Created once per instance and then reused.
		if (tag == null) {
			tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return tag;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return linesViewer.getTableViewer();
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Built on the first call and then reused, so the first call should come after
		// createContents, when the viewer exists.
		if (parts == null) {
			parts = new ArrayList<GuiPartToControl>();
			parts.add(new GuiPartToControl(ID, linesViewer, ID + ".linesViewer", true));
		}
		return parts;
	}

	@Override
	public List<Action> getActions() {
		// Returns no toolbar actions; the line actions are only in the context menu.
		return new ArrayList<Action>();
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		if (menu != null)
			menus.add(new ContexteMenu(menu, linesViewer.getTableViewer()));
		return menus;
	}

	@Override
	public boolean isWritable() {
		// Selection mode always counts as writable, while edit mode asks OrderEditorUtils about
		// the current order.
		return showSelectionBoxes || OrderEditorUtils.isWritable(input);
	}

	public SqlTableViewer getLinesViewer() {
		return linesViewer;
	}
}
