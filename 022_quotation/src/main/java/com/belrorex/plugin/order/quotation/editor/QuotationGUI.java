/*
 * Shows the editor's current order as a flat tree of its lines, sorted by line number, with a
 * label of the order totals underneath, and edits those lines in place. createActions needs the
 * viewer that createPartControl makes, and it hands this object to every context-menu action.
 * resetInput loads the order. updateZZ and computeAllCosts end by calling refreshTotal, which
 * writes the summed prices, cost, VAT and total back onto the order. Two flags are shared:
 * readonly empties the context menu, and linesChanged makes commit ask for a new version.
 */
package com.belrorex.plugin.order.quotation.editor;

import com.belrorex.data.cat.CatTaxClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.plugin.order.quotation.action.editor.DeleteLineAction;
import com.belrorex.plugin.order.quotation.action.editor.InsertZZAction;
import com.belrorex.plugin.order.quotation.action.editor.ReplaceZZAction;
import com.belrorex.plugin.order.quotation.action.editor.ResetPriceAction;
import com.belrorex.plugin.order.quotation.action.editor.SetMarginAction;
import com.belrorex.plugin.order.quotation.action.editor.ToggleDownloadAction;
import com.belrorex.plugin.order.quotation.tool.EDITOR_STATE;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;

/**
 * Lines of the order in the order editor, with the order totals below them.
 */
public class QuotationGUI extends AbstractEditorGUI {

	private static final Logger logger = Logger.getLogger(QuotationGUI.class);

	/**
	 * The column order must match the indexes in LinesLabelProvider.getColumnText: index 0 is the
	 * line number and index 7 is the line total.
	 */
	private static final String[] COLUMNS = { "Line", "Description", "Qty", "Cost", "List Price", "Price", "Margin", "Total" };

	private TreeViewer viewer;
	private Label totalLabel;
	private boolean readonly;
	/**
	 * Only refreshTotal sets this, and only when called with dirty. resetInput clears it when it
	 * loads a new input, and commit turns it into VERSIONING.
	 */
	private boolean linesChanged;

	private DeleteLineAction deleteLine;
	private InsertZZAction insertZZ;
	private ReplaceZZAction replaceZZ;
	private ResetPriceAction resetPrice;
	private SetMarginAction setMargin;
	private ToggleDownloadAction toggleDownload;

	public QuotationGUI(OrderEditor ed, Composite parent, org.eclipse.swt.layout.FormData attach) {
		super(ed, parent, attach);
	}

	@Override
	protected Composite createPartControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));
		viewer = new TreeViewer(composite, SWT.FULL_SELECTION | SWT.MULTI | SWT.BORDER);
		Tree tree = viewer.getTree();
		tree.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		tree.setHeaderVisible(true);
		tree.setLinesVisible(true);
		for (String name : COLUMNS) {
			TreeColumn col = new TreeColumn(tree, SWT.LEFT);
			col.setText(name);
			// These are start widths only; packViewer later sizes every column to its content.
			col.setWidth(name.equals("Description") ? 300 : 80);
		}
		viewer.setContentProvider(new LinesContentProvider());
		viewer.setLabelProvider(new LinesLabelProvider());
		totalLabel = new Label(composite, SWT.NONE);
		totalLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return composite;
	}

	@Override
	protected void createActions() {
		// Each action gets the viewer and this editor part. This must run after createPartControl,
		// because the viewer is null before then.
		deleteLine = new DeleteLineAction(viewer, this);
		insertZZ = new InsertZZAction(viewer, this);
		replaceZZ = new ReplaceZZAction(viewer, this);
		resetPrice = new ResetPriceAction(viewer, this);
		setMargin = new SetMarginAction(viewer, this);
		toggleDownload = new ToggleDownloadAction(viewer, this);
		MenuManager menuManager = new MenuManager();
		// The menu is emptied before each showing and refilled by the listener, so enablement
		// follows the current selection and the read-only state.
		menuManager.setRemoveAllWhenShown(true);
		menuManager.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager manager) {
				// A read-only editor gets an empty menu.
				if (readonly) {
					return;
				}
				boolean selected = !viewer.getSelection().isEmpty();
				// Inserting needs no selected line, so it is always enabled; the other five
				// actions need at least one selected line.
				insertZZ.setEnabled(true);
				manager.add(insertZZ);
				for (org.eclipse.jface.action.Action action : new org.eclipse.jface.action.Action[] { replaceZZ, deleteLine, resetPrice, setMargin, toggleDownload }) {
					action.setEnabled(selected);
					manager.add(action);
				}
			}
		});
		viewer.getTree().setMenu(menuManager.createContextMenu(viewer.getTree()));
	}

	/** Shows the editor's order again; lines may be changed only when not read-only. */
	@Override
	public void resetInput(boolean readonly, boolean forced) {
		// The mode is stored before the null check, so the menu follows it even when there is no
		// order yet.
		this.readonly = readonly;
		OmOrderClient order = getEditor().getQuotation();
		if (order == null || viewer.getTree().isDisposed()) {
			return;
		}
		// The input is replaced only when forced or when the editor holds a different order
		// object; this compares identity, not equals. Only then is the changed-lines flag cleared,
		// so a plain refresh keeps pending changes.
		if (forced || viewer.getInput() != order) {
			viewer.setInput(order);
			linesChanged = false;
		}
		viewer.refresh();
		packViewer();
		// Recomputes the totals without marking the editor dirty.
		refreshTotal(false, false);
	}

	/** The lines are edited in place on the order; changed lines ask for a new version. */
	@Override
	public EDITOR_STATE commit() {
		OmOrderClient order = getEditor().getQuotation();
		if (order == null) {
			return EDITOR_STATE.INVALID;
		}
		// Fails when any line has no quantity or a negative one; a quantity of zero is accepted.
		for (OmOrderDetailClient detail : lines(order)) {
			if (detail.getQuantity() == null || detail.getQuantity() < 0) {
				return EDITOR_STATE.INVALID;
			}
		}
		// Recomputes the totals and writes them onto the order; a failed fetch makes the commit
		// invalid.
		if (!refreshTotal(false, false)) {
			return EDITOR_STATE.INVALID;
		}
		return linesChanged ? EDITOR_STATE.VERSIONING : EDITOR_STATE.NOVERSIONING;
	}

	public void packViewer() {
		if (viewer.getTree().isDisposed()) {
			return;
		}
		for (TreeColumn col : viewer.getTree().getColumns()) {
			col.pack();
		}
		viewer.getTree().setFocus();
	}

	/** Puts a new line before the given one (after it when after is set) and numbers the lines again. */
	public void insertDetail(OmOrderDetailClient newDetail, OmOrderDetailClient near, boolean after) {
		// sortedLines returns a copy, so reordering here only changes the numbers written onto the
		// lines, not the order's own list. Removing newDetail first lets an existing line be moved
		// rather than doubled.
		List<OmOrderDetailClient> lines = sortedLines();
		lines.remove(newDetail);
		// Example with lines A, B, C numbered 1 to 3 and near = B: without after, newDetail goes
		// to index 1, giving A, N, B, C numbered 1 to 4; with after, it goes to index 2, giving A,
		// B, N, C. With no near it goes last. A near that is not in the list gives -1, or 0 with
		// after, which is clamped to the start.
		int at = near == null ? lines.size() : lines.indexOf(near) + (after ? 1 : 0);
		lines.add(Math.max(at, 0), newDetail);
		long i = 0;
		for (OmOrderDetailClient line : lines) {
			line.setOrderLineSorting(++i);
		}
		OmOrderClient order = getEditor().getQuotation();
		// The new line is added to the order only once. Renumbering alone does not redraw the
		// viewer or update the totals.
		if (!lines(order).contains(newDetail)) {
			lines(order).add(newDetail);
		}
	}

	/** Takes the description and prices of the product that replaced a ZZ line. */
	public void updateZZ(OmOrderDetailClient detail) {
		// Any failure while copying is logged and ends the method with no redraw and no totals;
		// fields set before the failure keep their new values.
		try {
			// The description is left unchanged when the local product has no catalogue product.
			if (detail.getCatProductLocal().getCatProduct() != null) {
				detail.setDescription(detail.getCatProductLocal().getCatProduct().getName());
			}
			// A missing price becomes 0.
			detail.setBuyPrice(nz(detail.getCatProductLocal().getCost()));
			detail.setProductPrice(nz(detail.getCatProductLocal().getStandardPrice()));
			detail.setCustomerPrice(nz(detail.getCatProductLocal().getSellPrice()));
		} catch (Exception e) {
			logger.error("", e);
			return;
		}
		viewer.refresh();
		// The line's prices changed, so the totals are recomputed, the editor is marked dirty and
		// the lines are redrawn.
		refreshTotal(true, true);
	}

	/** Sums the lines' costs into the order. */
	public void computeAllCosts() {
		OmOrderClient order = getEditor().getQuotation();
		if (order == null) {
			return;
		}
		double cost = 0;
		// A line with no quantity counts as 0.
		for (OmOrderDetailClient detail : lines(order)) {
			cost += detail.getBuyPrice() * qty(detail);
		}
		order.setCost(cost);
		// refreshTotal then recomputes all totals, including cost, marks the editor dirty and
		// redraws.
		refreshTotal(true, true);
	}

	/**
	 * Sums the lines into the order's prices, VAT and total; dirty marks the editor (and the lines)
	 * changed, refresh redraws the lines. False, the totals left as they were, when there is no
	 * order or its lines or their VAT can't be read.
	 */
	public boolean refreshTotal(boolean dirty, boolean refresh) {
		OmOrderClient order = getEditor().getQuotation();
		if (order == null) {
			return false;
		}
		// Each sum weights a line's price by its quantity; a missing quantity counts as 0.
		double product = 0, customer = 0, cost = 0, vat = 0;
		List<OmOrderDetailClient> details;
		try {
			details = order.getOmOrderDetails();
		} catch (FetchException e) {
			logger.error("", e);
			return false;
		}
		for (OmOrderDetailClient detail : details) {
			long q = qty(detail);
			product += detail.getProductPrice() * q;
			customer += detail.getCustomerPrice() * q;
			cost += detail.getBuyPrice() * q;
			try {
				// Example: a price of 10, a quantity of 3 and a rate of 0.2 add 30 to customer and
				// 6 to vat. If a line's tax can't be read, the method ends before anything is
				// written to the order.
				vat += detail.getCustomerPrice() * q * rate(detail.getCatTaxVat());
			} catch (FetchException e) {
				logger.error("", e);
				return false;
			}
		}
		double freightVat = 0;
		// A failure to read the freight tax is only logged; freight VAT stays 0 and the totals are
		// still written.
		try {
			freightVat = order.getFreightPrice() * rate(order.getCatTaxFreight());
		} catch (FetchException e) {
			logger.error("", e);
		}
		order.setProductPrice(product);
		order.setCustomerPrice(customer);
		order.setCost(cost);
		order.setVat(vat + freightVat);
		// With customer 30, freight 15, line VAT 6 and freight VAT 3, the total with tax is 54.
		order.setTotalPriceTtc(customer + order.getFreightPrice() + vat + freightVat);
		if (dirty) {
			linesChanged = true;
			setDirty(true);
		}
		// The disposal checks let this method run while the editor is closing.
		if (refresh && !viewer.getTree().isDisposed()) {
			viewer.refresh();
		}
		if (!totalLabel.isDisposed()) {
			totalLabel.setText("HT: " + Convertion.decimalFormatter.format(customer)
					+ "   Cost: " + Convertion.decimalFormatter.format(cost)
					+ "   VAT: " + Convertion.decimalFormatter.format(vat + freightVat)
					+ "   TTC: " + Convertion.decimalFormatter.format(order.getTotalPriceTtc()));
		}
		return true;
	}

	public TreeViewer getViewer() {
		return viewer;
	}

	/**
	 * Returns a sorted copy; a failed fetch gives an empty list.
	 */
	private List<OmOrderDetailClient> sortedLines() {
		List<OmOrderDetailClient> lines = new ArrayList<OmOrderDetailClient>(lines(getEditor().getQuotation()));
		Collections.sort(lines, ComparatorProvider.omOrderDetailClientByLineSorting);
		return lines;
	}

	/** The order's lines; an empty list when they can't be fetched. */
	private static List<OmOrderDetailClient> lines(OmOrderClient order) {
		try {
			return order.getOmOrderDetails();
		} catch (FetchException e) {
			logger.error("", e);
			return new ArrayList<OmOrderDetailClient>();
		}
	}

	/** A tax as a rate (the tax holds a percentage). */
	private static double rate(CatTaxClient tax) {
		// A missing tax or tax amount gives 0, so such lines carry no VAT.
		return tax == null || tax.getTaxAmount() == null ? 0 : tax.getTaxAmount() / 100;
	}

	private static long qty(OmOrderDetailClient detail) {
		return detail.getQuantity() == null ? 0 : detail.getQuantity();
	}

	private static double nz(Double d) {
		return d == null ? 0 : d;
	}

	/** The order's lines by line number. */
	private class LinesContentProvider implements ITreeContentProvider {
		public Object[] getElements(Object input) {
			if (!(input instanceof OmOrderClient)) {
				return new Object[0];
			}
			return sortedLines().toArray();
		}

		/**
		 * The lines form a flat list, so no element has children or a parent.
		 */
		public Object[] getChildren(Object parent) {
			return new Object[0];
		}

		public Object getParent(Object element) {
			return null;
		}

		public boolean hasChildren(Object element) {
			return false;
		}

		public void dispose() {
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}
	}

	private static class LinesLabelProvider extends LabelProvider implements ITableLabelProvider {
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		public String getColumnText(Object element, int columnIndex) {
			OmOrderDetailClient d = (OmOrderDetailClient) element;
			switch (columnIndex) {
			case 0:
				return String.valueOf(d.getOrderLineSorting());
			case 1:
				return d.getDescription();
			case 2:
				// A line with no quantity shows 0.
				return String.valueOf(qty(d));
			case 3:
				return Convertion.decimalFormatter.format(d.getBuyPrice());
			case 4:
				return Convertion.decimalFormatter.format(d.getProductPrice());
			case 5:
				return Convertion.decimalFormatter.format(d.getCustomerPrice());
			case 6:
				// The margin is held as a fraction and is shown multiplied by 100, with a percent
				// sign.
				return Convertion.decimalFormatter.format(d.getMargin() * 100) + " %";
			case 7:
				return Convertion.decimalFormatter.format(d.getTotalPrice());
			default:
				return "";
			}
		}
	}
}
