/*
 * Drives the editor for one supplier invoice or credit note: a header of text, date and supplier
 * fields sits above a vertical sash that holds a tree of linked purchase orders and a tree of
 * invoice lines. createContents builds every widget, tree root and action, and then calls
 * setInput, which needs all of them to exist already. setInput loads or creates the invoice, fills
 * the header, rebuilds both trees and recomputes the totals. If that recomputation rewrote any
 * header figure, the changed flag makes setInput copy the widgets back through getInput and save
 * at once. The cell modifiers on both trees edit the model objects in place, mark the lines root
 * dirty and call viewerInvoiceRefresh, which recomputes the header totals from the maps and lines.
 */
package com.belrorex.plugin.finance.supplier.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.ViewerComparatorProvider;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataSupplierSGA;
import com.belrorex.common.treetools.ITreeListObjectViewerColorProvider;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmSupplierInvoiceBuyOrderMapClient;
import com.belrorex.data.om.OmSupplierInvoiceClient;
import com.belrorex.data.om.OmSupplierInvoiceDetailClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.supplier.tree.SupplierInvoiceBuyOrderMapTreeImpl;
import com.belrorex.plugin.finance.supplier.tree.SupplierInvoiceDetailTreeImpl;
import com.belrorex.plugin.finance.supplier.tree.TreeColorProvider;
import com.belrorex.plugin.finance.supplier.tree.TreeColorProviderImagePricingGood;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;

public class SupplierInvoiceDetailGui implements IGuiBelrorex {
	/**
	 * Serves as the viewer id for both trees and as the prefix of every access-right key built in
	 * this class.
	 */
	public static final String ID = SupplierInvoiceDetailGui.class
			.getCanonicalName();

	final static Logger logger = Logger
			.getLogger(SupplierInvoiceDetailGui.class);

	/**
	 * Invoice currently shown; null only while setInput is falling back after a failed load.
	 */
	private OmSupplierInvoiceClient input;

	/**
	 * Created on first use by getClientTag; the invoice load and both tree roots share this one
	 * tag.
	 */
	private ClientTag clientTag = null;

	private OmSupplierInvoiceDetailClient selectedDetail;

	private Group headerGroup;

	private Composite parent;

	private MenuManager contextMenuMgrBuyOrderMap;

	private MenuManager contextMenuMgrInvoiceDetail;

	private BelrorexView scv;

	private IDateChooserCombo accountancyExportedDate;

	private IDateChooserCombo dateInvoiced;

	private IDateChooserCombo dueDate;

	private IDateChooserCombo invoiceDate;

	private ComboControler supplier;

	private Text freightNoTax;

	private Text exCostNoTax;

	private Text taxDelta;

	private Text supplierInvoiceId;

	private Text supplierInvoiceRef;

	private Text totalEcoTax;

	private Text totalNoTaxWithoutFreight;

	private Text totalPriceTtc;

	private Text vat;

	/**
	 * Reset by setInput and set by setDouble whenever a recomputed figure differs from its field,
	 * so setInput can tell whether loading altered the totals.
	 */
	private boolean changed;

	/**
	 * Root object of the purchase-order map tree; setInput rebuilds it from the invoice.
	 */
	private SupplierInvoiceBuyOrderMapTreeImpl rootSupplierInvoiceBuyOrderTree;

	private TreeViewerControler viewerInvoiceBuyOrder;

	/**
	 * Root object of the lines tree; the cell modifiers mark its dirty state after edits.
	 */
	private SupplierInvoiceDetailTreeImpl rootSupplierInvoiceDetailTree;

	private TreeViewerControler viewIDet;

	/**
	 * Label and content providers for the product selection dialog opened when editing a line's
	 * supplier reference.
	 */
	private ILabelProvider prodLabelProvider;

	private ITreeContentProvider prodContentProvider;

	private ViewerActionAbstract validSupplierInvoiceAction;

	private ViewerActionAbstract deleteSupplierInvoiceMapAction;

	private ViewerActionAbstract deleteSupplierInvoiceDetailAction;

	private ViewerActionAbstract insertSupplierInvoiceDetailAction;

	private ViewerActionAbstract insertSupplierInvoiceMapAction;

	private ViewerActionAbstract newSupplierCreditNoteAction;

	private ViewerActionAbstract newSupplierInvoiceAction;

	/**
	 * Stores the view and builds the dialog providers only; no widget exists until createContents
	 * runs.
	 */
	public SupplierInvoiceDetailGui(BelrorexView _scv) {
		this.scv = _scv;

		this.prodLabelProvider = new LabelProvider() {
			@Override
			public String getText(Object element) {
				// Each label lookup loads the local product through the generic pool tag, not this
				// GUI's tag, so showing the dialog costs one fetch per listed product.
				CatProductClient prod = (CatProductClient) ((ITreeObject) element)
						.getNodeObject();
				CatProductLocalClient prodL = CatFactory.getInstance()
						.getCatProductLocal(
								prod.getProductId(),
								ClientPoolTagger.getInstance()
										.getGenericTag());
				// For example, manufacturer ref "R1" and name "Cable" give "R1 : Cable " followed
				// by the sell price and a fixed suffix.
				return new StringBuilder().append(prod.getManufacturerRef())
						.append(" : ").append(prod.getName()).append(" ")
						.append(prodL.getSellPrice()).append(" \ufffd").toString();
			}
		};
		this.prodContentProvider = BelrorexContentProviderSGA.getInstance();
	}

	@Override
	public ClientTag getClientTag(){
		// The tag is created on demand because designMapTree and designLinesTree ask for it before
		// setInput runs.
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(
					this.getClass());
		}
		return clientTag;
	}
	
	@Override
	public IClient getInput() {
		// Copies the editable header widgets into the model; with no input it returns null and
		// reads no widget.
		if (this.input != null) {

			this.input.setFreightNotax(Convertion.toDouble(this.freightNoTax
					.getText()));
			this.input.setTotalEcoTax(Convertion.toDouble(this.totalEcoTax
					.getText()));
			this.input.setTotalNoTaxWithoutFreight(Convertion.toDouble(this.totalNoTaxWithoutFreight
					.getText()));
			this.input.setTotalPriceTtc(Convertion.toDouble(this.totalPriceTtc
					.getText()));
			this.input.setVat(Convertion.toDouble(this.vat.getText()));
			this.input.setDateInvoiced(this.dateInvoiced.getValue());
			this.input.setDueDate(this.dueDate.getValue());
			this.input.setInvoiceDate(this.invoiceDate.getValue());
			// An empty supplier combo leaves the invoice's previous supplier in place instead of
			// clearing it.
			if (supplier.getSelection() != null) {
				this.input.setCatSupplier((CatSupplierClient) this.supplier
						.getSelection());
			}
			// The invoice id and the accountancy export date are never written back, since both
			// fields are read-only.
			this.input.setSupplierInvoiceRef(this.supplierInvoiceRef.getText());
			this.input.setVatDelta(Convertion.toDouble(this.taxDelta.getText()));
			this.input.setExceptCost(Convertion.toDouble(this.exCostNoTax
					.getText()));
		}
		return input;

	}

	@Override
	public void setInput(IClient _input) {
		// Cleared first so that only setDouble calls made during this load can trigger the save at
		// the end.
		changed = false;
		// A previous invoice that was never saved is cancelled in the client pool before it is
		// replaced.
		if (this.input != null && this.input.isVolatile()){
			ClientPoolManager.getInstance().cancelVolatile(this.input);		
		}
		// A null argument opens a fresh, unsaved invoice.
		if (_input == null) {
			_input = OmFactory.getInstance().createVolatileOmSupplierInvoice();
		}
		try {
			// Persisted invoices are reloaded by id under this GUI's tag, so the instance passed
			// in is not the one that gets edited.
			if (!_input.isVolatile()) {
				this.input = OmFactory.getInstance().loadOmSupplierInvoice(
						((OmSupplierInvoiceClient) _input)
								.getSupplierInvoiceId(), this.getClientTag());
			} else {
				this.input = (OmSupplierInvoiceClient) _input;
			}

			// The group title shows whether the record is an invoice or a credit note.
			if (this.input.isInvoice()) {
				this.headerGroup.setText("Invoice");
			} else {
				this.headerGroup.setText("Credit Note");
			}
			this.accountancyExportedDate.setValue(this.input
					.getAccountancyExportedDate());
			this.dateInvoiced.setValue(this.input.getDateInvoiced());
			this.dueDate.setValue(this.input.getDueDate());
			this.invoiceDate.setValue(this.input.getInvoiceDate());
			try {
				// A supplier whose id equals 1 is shown as an empty combo, the same as no
				// supplier.
				if (this.input.getCatSupplier() != null
						&& !this.input.getCatSupplier().getSupplierId()
								.equals(1L)) {
					this.supplier.setSelection(this.input.getCatSupplier());
				} else {
					this.supplier.setSelection(null);
				}
			} catch (FetchException e) {
				logger.error("", e);
			}
			// Unsaved invoices have no id yet, so the field is blanked.
			if (this.input.getSupplierInvoiceId() != null) {
				this.supplierInvoiceId.setText(String.valueOf(this.input
						.getSupplierInvoiceId()));
			} else {
				this.supplierInvoiceId.setText("");
			}
			this.supplierInvoiceRef.setText(this.input.getSupplierInvoiceRef());
			this.freightNoTax.setText(Convertion.formatPrice(this.input
					.getFreightNotax()));
			this.totalEcoTax.setText(Convertion.formatPrice(this.input
					.getTotalEcoTax()));
			this.totalNoTaxWithoutFreight.setText(Convertion.formatPrice(this.input
					.getTotalNoTaxWithoutFreight()));
			this.totalPriceTtc.setText(Convertion.formatPrice(this.input
					.getTotalPriceTtc()));
			this.vat.setText(Convertion.formatPrice(this.input.getVat()));
			this.exCostNoTax.setText(Convertion.formatPrice(this.input
					.getExceptCost()));
			this.taxDelta.setText(Convertion.formatPrice(this.input
					.getVatDelta()));
		} catch (RecordNotFoundException_Exception e) {
			logger.error("", e);
			this.input = null;
			setInput(null);
			return;
		}
		// Both roots are rebuilt before internalRefresh so that computeTotals sums this invoice's
		// maps and lines, not the previous one's.
		this.rootSupplierInvoiceDetailTree.rebuiltTree(this.input);
		this.rootSupplierInvoiceBuyOrderTree.rebuiltTree(this.input);
		internalRefresh();
		// Runs when computeTotals rewrote a header figure: the corrected fields are copied into
		// the invoice and saved at once, so the stored totals match the displayed ones.
		if (changed) {
			this.input = (OmSupplierInvoiceClient) getInput();
			OmFactory.getInstance().saveOmSupplierInvoic(this.input,
					UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
		}
		// Only these three actions receive the invoice; the delete and new actions are never given
		// it here.
		validSupplierInvoiceAction.setInput(this.input);
		insertSupplierInvoiceDetailAction.setInput(this.input);
		insertSupplierInvoiceMapAction.setInput(this.input);
	}

	@Override
	public void createContents(Composite _parent) {
		// Header at the top, and the sash below it filling the rest of the parent through
		// FormLayout attachments.
		this.parent = _parent;
		this.parent.setLayout(new FormLayout());

		headerGroup = new Group(this.parent, SWT.NULL);
		headerGroup.setText("Header");

		FormData fd_headerGroup = new FormData();
		fd_headerGroup.left = new FormAttachment(0, 0);
		fd_headerGroup.right = new FormAttachment(100, 0);
		fd_headerGroup.top = new FormAttachment(0, 0);
		headerGroup.setLayoutData(fd_headerGroup);

		designHeader(headerGroup);

		SashForm sashForm = new SashForm(parent, SWT.VERTICAL);
		FormData fd_sashForm = new FormData();
		fd_sashForm.right = new FormAttachment(100, 0);
		fd_sashForm.bottom = new FormAttachment(100, 0);
		fd_sashForm.left = new FormAttachment(0, 0);
		// The sash's top edge is attached to the bottom of the header group.
		fd_sashForm.top = new FormAttachment(this.headerGroup, 0, SWT.BOTTOM);
		sashForm.setLayoutData(fd_sashForm);

		// This action is fetched before designMapTree because the map root's constructor takes it.
		// The map viewer is still null at this point, so it is attached afterwards through
		// addToViewer.
		insertSupplierInvoiceMapAction = ExtensionPointManager
				.getViewerOpener(
						"com.belrorex.common.viewerAction",
						"com.belrorex.plugin.finance.supplier.action.ext.InsertSupplierInvoiceMapAction",
						this.viewerInvoiceBuyOrder);

		designMapTree(sashForm);

		// The lines tree is built after the map tree because its layout data attaches to the map
		// tree's bottom edge.
		designLinesTree(sashForm);

		insertSupplierInvoiceMapAction.addToViewer(this.viewerInvoiceBuyOrder);

		// The map root gets the lines viewer, the supplier combo and this GUI so its own logic can
		// reach them.
		this.rootSupplierInvoiceBuyOrderTree.setController(this.viewIDet);
		this.rootSupplierInvoiceBuyOrderTree.setSupplierCombo(this.supplier);

		this.rootSupplierInvoiceBuyOrderTree.setGui(this);

		// The sash gives the map tree 35 parts of the height and the lines tree 65.
		sashForm.setWeights(new int[] { 35, 65 });

		// Runs after the header and both trees exist, because it registers listeners on header
		// fields and installs cell editors on both viewers.
		initCallBacks();

		// These actions are fetched after the trees so the row actions can be bound to their
		// viewers. The validate and new actions are bound to no viewer.
		validSupplierInvoiceAction = ExtensionPointManager
				.getViewerOpener(
						"com.belrorex.common.viewerAction",
						"com.belrorex.plugin.finance.supplier.action.ext.ValidSupplierInvoiceAction",
						null);

		// Both delete actions come from the same extension id and differ only in the viewer they
		// act on.
		deleteSupplierInvoiceDetailAction = ExtensionPointManager
				.getViewerOpener(
						"com.belrorex.common.viewerAction",
						"com.belrorex.plugin.finance.supplier.action.ext.DeleteSupplierInvoiceAction",
						this.viewIDet);

		deleteSupplierInvoiceMapAction = ExtensionPointManager
				.getViewerOpener(
						"com.belrorex.common.viewerAction",
						"com.belrorex.plugin.finance.supplier.action.ext.DeleteSupplierInvoiceAction",
						this.viewerInvoiceBuyOrder);

		insertSupplierInvoiceDetailAction = ExtensionPointManager
				.getViewerOpener(
						"com.belrorex.common.viewerAction",
						"com.belrorex.plugin.finance.supplier.action.ext.InsertSupplierInvoiceDetailAction",
						this.viewIDet);

		newSupplierCreditNoteAction = ExtensionPointManager
				.getViewerOpener(
						"com.belrorex.common.viewerAction",
						"com.belrorex.plugin.finance.supplier.action.ext.NewSupplierCreditNoteAction",
						null);

		newSupplierInvoiceAction = ExtensionPointManager
				.getViewerOpener(
						"com.belrorex.common.viewerAction",
						"com.belrorex.plugin.finance.supplier.action.ext.NewSupplierInvoiceAction",
						null);

		createContextMenu();

		// Opens the editor on a fresh unsaved invoice; this call must stay last because setInput
		// uses every widget, root and action created above.
		setInput(OmFactory.getInstance().createVolatileOmSupplierInvoice());

	}

	private void designMapTree(SashForm sashForm) {
		// The root keeps the insert action it receives; the action must exist before this method
		// runs.
		this.rootSupplierInvoiceBuyOrderTree = new SupplierInvoiceBuyOrderMapTreeImpl(insertSupplierInvoiceMapAction);
		this.rootSupplierInvoiceBuyOrderTree.setClientTag(getClientTag());
		this.viewerInvoiceBuyOrder = new TreeViewerControler(sashForm,
				SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.MULTI, ID);
		this.viewerInvoiceBuyOrder
				.setContentProvider(BelrorexContentProviderSGA.getInstance());
		this.viewerInvoiceBuyOrder.setInput(this.rootSupplierInvoiceBuyOrderTree);

		ITreeListObjectViewerColorProvider color = new TreeColorProvider();
		ITreeListObjectViewerColorProvider imgPrice = new TreeColorProviderImagePricingGood();

		// Column values are read through dotted property paths starting from each map object.
		TreeListObjectColumnBuilder.addColumn(this.viewerInvoiceBuyOrder, OmSupplierInvoiceBuyOrderMapClient.class,
				SWT.LEFT, "OmBuyOrder.CatSupplier.Name", "Supplier");
		TreeListObjectColumnBuilder.addColumn(this.viewerInvoiceBuyOrder, OmSupplierInvoiceBuyOrderMapClient.class,
				SWT.LEFT, "OmBuyOrder.BuyOrderId", "PO");
		TreeListObjectColumnBuilder.addColumn(this.viewerInvoiceBuyOrder, OmSupplierInvoiceBuyOrderMapClient.class,
				SWT.LEFT, "ExceptCost", "Except Cost");
		TreeListObjectColumnBuilder.addColumn(this.viewerInvoiceBuyOrder, OmSupplierInvoiceBuyOrderMapClient.class,
				SWT.LEFT, "FreightCost", "Freight Cost");

		// The last column also takes a width of 120 and the color provider.
		TreeListObjectColumnBuilder.addColumn(this.viewerInvoiceBuyOrder, OmSupplierInvoiceBuyOrderMapClient.class,
				SWT.LEFT, "OmBuyOrder.SupplierFreightInitial", "Initial Freight", 120, color, null);

		// The cell modifier finds column indexes by looking up these property names, so EC and FC
		// must stay at positions 2 and 3 to match the two text editors in setMapEditor.
		String[] buyOrderHeaders = new String[] { "SUP", "PO", "EC", "FC", "IN" };
		this.viewerInvoiceBuyOrder.setColumnProperties(buyOrderHeaders);
		this.viewerInvoiceBuyOrder
				.setComparator(ViewerComparatorProvider.omSupplierInvoiceBuyOrder);
		FormData fd_arbreMap = new FormData();
		fd_arbreMap.left = new FormAttachment(0, 0);
		fd_arbreMap.bottom = new FormAttachment(0, 0);
		fd_arbreMap.right = new FormAttachment(100, 0);
		fd_arbreMap.top = new FormAttachment(100, 0);
		this.viewerInvoiceBuyOrder.getTree().setLayoutData(fd_arbreMap);
		this.viewerInvoiceBuyOrder.getTree().setLayoutData(fd_arbreMap);
		this.viewerInvoiceBuyOrder.getTree().setHeaderVisible(true);
		this.viewerInvoiceBuyOrder.getTree().setLinesVisible(true);

		// Delete or Backspace runs the map delete action, and Insert runs the map insert action,
		// on key release.
		this.viewerInvoiceBuyOrder.getControl().addKeyListener(
				new KeyAdapter() {
					@Override
					public void keyReleased(KeyEvent e) {
						logger.debug(new StringBuilder().append("Key:")
								.append(e.keyCode).toString());
						if ((e.keyCode == SWT.DEL) || (e.keyCode == SWT.BS)) {
							deleteSupplierInvoiceMapAction.run();
						}
						if (e.keyCode == SWT.INSERT) {
							insertSupplierInvoiceMapAction.run();
						}
					}
				});
	}

	private void designLinesTree(SashForm sashForm) {
		// The lines root shares this GUI's client tag.
		this.rootSupplierInvoiceDetailTree = new SupplierInvoiceDetailTreeImpl();
		this.rootSupplierInvoiceDetailTree.setClientTag(getClientTag());
		this.viewIDet = new TreeViewerControler(sashForm, SWT.FULL_SELECTION
				| SWT.BORDER | SWT.V_SCROLL | SWT.MULTI, ID);
		this.viewIDet
				.setContentProvider(BelrorexContentProviderSGA.getInstance());
		this.viewIDet.setInput(this.rootSupplierInvoiceDetailTree);

		ITreeListObjectViewerColorProvider color = new TreeColorProvider();
		ITreeListObjectViewerColorProvider imgPrice = new TreeColorProviderImagePricingGood();

		// The first, 20-pixel column has no title and uses the pricing image provider.
		TreeListObjectColumnBuilder.addColumn(this.viewIDet,
				OmSupplierInvoiceDetailClient.class, SWT.LEFT,
				StringUtil.upFirstChar("lineSorting"), "", 20, imgPrice, null);

		// stackUFields builds a nested property path, here from the line through its purchase
		// order detail and purchase order.
		TreeListObjectColumnBuilder.addColumn(this.viewIDet,
				OmSupplierInvoiceDetailClient.class, SWT.RIGHT,
				StringUtil.stackUFields(new String[] { "omBuyOrderDetail",
						"omBuyOrder", "buyOrderId" }), "PO", 50, color, null);

		TreeListObjectColumnBuilder.addColumn(this.viewIDet,
				OmSupplierInvoiceDetailClient.class, SWT.LEFT,
				StringUtil.stackUFields(new String[] { "omBuyOrderDetail",
						"omBuyOrder", "companyName" }), "Cust", 120, color,
				null);

		TreeListObjectColumnBuilder
				.addColumn(
						this.viewIDet,
						OmSupplierInvoiceDetailClient.class,
						SWT.LEFT,
						StringUtil.upFirstChar("supplierProductRef"), "Ref",
						120, color, null);
		TreeListObjectColumnBuilder.addColumn(this.viewIDet,
				OmSupplierInvoiceDetailClient.class, SWT.LEFT,
				StringUtil.stackUFields(new String[] { "catProductLocal",
						"catProduct", "manufacturerRef"}), "Manuf Ref", 120, color, null);
		TreeListObjectColumnBuilder.addColumn(this.viewIDet,
				OmSupplierInvoiceDetailClient.class, SWT.LEFT,
				StringUtil.upFirstChar("supplierProductName"), "Product", 120,
				color, null);
		// Money columns are right-aligned and pass their values through
		// Convertion.decimalFormatter.
		TreeListObjectColumnBuilder.addColumn(this.viewIDet,
				OmSupplierInvoiceDetailClient.class, SWT.RIGHT,
				"TotalPrice", "Tot", 70, color, Convertion.decimalFormatter);
		TreeListObjectColumnBuilder.addColumn(this.viewIDet,
				OmSupplierInvoiceDetailClient.class, SWT.CENTER,
				StringUtil.upFirstChar("productQty"), "Qty", 40, color, null);
		TreeListObjectColumnBuilder.addColumn(this.viewIDet,
				OmSupplierInvoiceDetailClient.class, SWT.RIGHT,
				StringUtil.upFirstChar("supplierProductPrice"), "Price", 70,
				color, Convertion.decimalFormatter);
		TreeListObjectColumnBuilder.addColumn(this.viewIDet,
				OmSupplierInvoiceDetailClient.class, SWT.RIGHT,
				StringUtil.upFirstChar("ecotax"), "EcoTax", 60, color, Convertion.decimalFormatter);
		TreeListObjectColumnBuilder.addColumn(this.viewIDet,
				OmSupplierInvoiceDetailClient.class, SWT.RIGHT,
				StringUtil.stackUFields(new String[] { "omBuyOrderDetail",
						"productSupplierPrice" }), "BuyPrice", 70, color,
				Convertion.decimalFormatter);
		TreeListObjectColumnBuilder.addColumn(this.viewIDet,
				OmSupplierInvoiceDetailClient.class, SWT.RIGHT,
				StringUtil.stackUFields(new String[] { "omBuyOrderDetail",
						"productSupplierPriceInitial" }), "Init Buy", 70, color,
				Convertion.decimalFormatter);
		TreeListObjectColumnBuilder.addColumn(this.viewIDet,
				OmSupplierInvoiceDetailClient.class, SWT.CENTER,
				StringUtil.upFirstChar("returnedGood"), "Ret", 30, color, null);

		// There are thirteen property names, one per column in the order added, and thirteen
		// editors in setInvoiceDetailEditor use the same indexes. canModify matches "Returned" by
		// name, so renaming it changes which column can be edited.
		String[] headers = { "LS", "PO", "Cust", "Ref", "Manuf Ref", "Product", "Tot", "Qty", "Price",
				"EcoTax", "BuyPrice", "InitBuyPrice", "Returned" };
		this.viewIDet.setColumnProperties(headers);

		this.viewIDet
				.setComparator(ViewerComparatorProvider.omSupplierInvoiceDetail);
		this.viewIDet.getTree().setHeaderVisible(true);
		this.viewIDet.getTree().setLinesVisible(true);

		FormData fd_arbreLines = new FormData();
		fd_arbreLines.left = new FormAttachment(0, 0);
		fd_arbreLines.bottom = new FormAttachment(100, 0);
		fd_arbreLines.right = new FormAttachment(100, 0);
		// The top edge is attached to the map tree's bottom edge, which is why designMapTree must
		// run first.
		fd_arbreLines.top = new FormAttachment(
				this.viewerInvoiceBuyOrder.getTree(), 0, SWT.BOTTOM);
		this.viewIDet.getTree().setLayoutData(fd_arbreLines);

		// The lines viewer uses the same key bindings as the map viewer, but with the line delete
		// and insert actions.
		this.viewIDet.getControl().addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				logger.debug(new StringBuilder().append("Key:")
						.append(e.keyCode).toString());
				if ((e.keyCode == SWT.DEL) || (e.keyCode == SWT.BS)) {
					deleteSupplierInvoiceDetailAction.run();
				}
				if (e.keyCode == SWT.INSERT) {
					insertSupplierInvoiceDetailAction.run();
				}
			}
		});
	}

	private void initCallBacks() {
		this.taxDelta.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (taxDelta.getText().matches("-?\\d+[,.]*\\d*")) {
					computeTTCHeader();
				}
			}
		});

		this.vat.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				if (vat.getText().matches("-?\\d+[,.]*\\d*")) {
					computeTTCHeader();
				}
			}
		});
		// Any change to the invoice date or to the supplier combo text recomputes the dependent
		// dates.
		this.invoiceDate.addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateDates();
			}
		});
		this.supplier.getCombo().addModifyListener(new ModifyListener() {
			@Override
			public void modifyText(ModifyEvent e) {
				updateDates();
			}
		});
		setEditors();
	}

	/**
	 * Derives the other two dates from the invoice date and overwrites any value the user typed
	 * there. With no invoice date, both are cleared.
	 */
	private void updateDates() {
		if (this.invoiceDate.getValue() == null) {
			this.dateInvoiced.setValue(null);
			this.dueDate.setValue(null);
			return;
		}
		// The accounting date always follows the invoice date. The due date is blanked first, so
		// it stays empty when there is no supplier or the payment-term fetch fails.
		this.dateInvoiced.setValue(this.invoiceDate.getValue());
		this.dueDate.setValue(null);
		if (supplier.getSelection() != null) {
			CatSupplierClient acc = (CatSupplierClient) supplier.getSelection();
			try {
				// The due date is computed from the invoice date, the supplier's payment-term days
				// and the term delay's onDay value.
				this.dueDate.setValue(Convertion.computeEcheance(
						this.invoiceDate.getValue(), acc.getLuPaymentTerm()
								.getDays(), acc.getLuPaymentTermDelay()
								.getOnDay()));
			} catch (FetchException e1) {
				logger.error("", e1);
			}
		}
	}

	/**
	 * Line editors are installed before map editors; the two are independent.
	 */
	private void setEditors() {
		setInvoiceDetailEditor();
		setMapEditor();
	}

	private void setMapEditor() {
		Tree tree = this.viewerInvoiceBuyOrder.getTree();
		// Only Except Cost (index 2) and Freight (index 3) get editors; the other map columns stay
		// read-only.
		CellEditor[] editors = new CellEditor[5];
		editors[0] = null;
		editors[1] = null;
		editors[2] = new TextCellEditor(tree, SWT.NONE);// Except cost
		editors[3] = new TextCellEditor(tree, SWT.NONE);// Freight
		editors[4] = null;

		this.viewerInvoiceBuyOrder.setCellEditors(editors);
		this.viewerInvoiceBuyOrder.setCellModifier(new ICellModifier() {
			@Override
			public boolean canModify(Object element, String property) {
				// Nothing can be edited once the invoice is finance-validated.
				if ((SupplierInvoiceDetailGui.this.input != null)
						&& (!SupplierInvoiceDetailGui.this.input
								.isFinanceValidated())) {
					int columnIndex = GuiUtils.getViewerPropertyIndex(
							SupplierInvoiceDetailGui.this.viewerInvoiceBuyOrder,
							property);
					ITreeObject object = (ITreeObject) element;

					OmSupplierInvoiceBuyOrderMapClient map = (OmSupplierInvoiceBuyOrderMapClient) object
							.getNodeObject();
					// A persisted map is reported editable for any column. An unsaved map is
					// editable only from index 2 on. In both cases only the two columns with an
					// editor can open one.
					if (!map.isVolatile()){
						return true;
					}
					if (columnIndex < 2) {
						return false;
					}
					return true;
				}
				return false;
			}

			@Override
			public Object getValue(Object element, String property) {
				int columnIndex = GuiUtils.getViewerPropertyIndex(
						SupplierInvoiceDetailGui.this.viewerInvoiceBuyOrder,
						property);
				ITreeObject object = (ITreeObject) element;
				OmSupplierInvoiceBuyOrderMapClient map = (OmSupplierInvoiceBuyOrderMapClient) object
						.getNodeObject();

				// Values are returned as raw double text, for example 12.5 becomes "12.5", unlike
				// the formatted prices in the lines editor.
				switch (columnIndex) {
				case 2:
					return String.valueOf(map.getExceptCost());
				case 3:
					return String.valueOf(map.getFreightCost());
				}

				return null;
			}

			@Override
			public void modify(Object element, String property, Object value) {
				int columnIndex = GuiUtils.getViewerPropertyIndex(
						SupplierInvoiceDetailGui.this.viewerInvoiceBuyOrder,
						property);
				// Input that cannot be parsed is dropped without any message.
				double saisie = 0;
				try {
					saisie = Convertion.toDouble((String) value);
				} catch (Exception e) {
					return;
				}
				// Negative amounts are rejected on invoices but allowed on credit notes.
				if ((SupplierInvoiceDetailGui.this.input.isInvoice())
						&& (saisie < 0))
					return;
				if (element != null) {
					// JFace hands the tree item to modify, so the tree object is taken from its
					// data, whereas canModify and getValue receive the tree object directly.
					TreeItem treeItem = (TreeItem) element;
					ITreeObject object = (ITreeObject) treeItem.getData();

					OmSupplierInvoiceBuyOrderMapClient map = (OmSupplierInvoiceBuyOrderMapClient) object
							.getNodeObject();

					// Wrapping both values in Double makes equals compare values, so entering the
					// same amount again does not mark anything dirty.
					Object oldValue = "";
					Object newValue = "";
					switch (columnIndex) {
					case 2:
						oldValue = new Double(map.getExceptCost());
						map.setExceptCost(saisie);
						newValue = new Double(map.getExceptCost());
						break;
					case 3:
						oldValue = new Double(map.getFreightCost());
						map.setFreightCost(saisie);
						newValue = new Double(map.getFreightCost());
						break;
					}

					// The dirty mark goes on the lines root, even though a map was the object
					// edited.
					if (!oldValue.equals(newValue))
						SupplierInvoiceDetailGui.this.rootSupplierInvoiceDetailTree
								.getDirtyState().dirty();
					// Refreshing recomputes the header totals, so freight and extra-cost edits
					// show up in the header at once.
					SupplierInvoiceDetailGui.this.viewerInvoiceRefresh(true);
				}
			}
		});
	}

	private void setInvoiceDetailEditor() {
		Tree tree = this.viewIDet.getTree();
		// Text editors sit on Ref (3), Product (5, multi-line), Qty (7), Price (8) and EcoTax (9),
		// and a checkbox sits on Returned (12). Every other column has none.
		CellEditor[] editors = new CellEditor[13];
		editors[0] = null;
		editors[1] = null;
		editors[2] = null;
		editors[3] = new TextCellEditor(tree, SWT.NONE); // ref supplier
		editors[4] = null;
		editors[5] = new TextCellEditor(tree, SWT.MULTI);// Product
		editors[6] = null;
		editors[7] = new TextCellEditor(tree, SWT.NONE);// Qty
		editors[8] = new TextCellEditor(tree, SWT.NONE);// Price
		editors[9] = new TextCellEditor(tree, SWT.NONE); // Eco Tax
		editors[10] = null;
		editors[11] = null;
		editors[12] = new CheckboxCellEditor(tree, SWT.NONE);
		this.viewIDet.setCellEditors(editors);
		this.viewIDet.setCellModifier(new ICellModifier() {
			@Override
			public boolean canModify(Object element, String property) {
				// As with maps, a finance-validated invoice blocks every cell.
				if ((SupplierInvoiceDetailGui.this.input != null)
						&& (!SupplierInvoiceDetailGui.this.input
								.isFinanceValidated())) {
					int columnIndex = GuiUtils.getViewerPropertyIndex(
							SupplierInvoiceDetailGui.this.viewIDet, property);
					ITreeObject object = (ITreeObject) element;
					OmSupplierInvoiceDetailClient detail = (OmSupplierInvoiceDetailClient) object
							.getNodeObject();
					SupplierInvoiceDetailGui.this.selectedDetail = detail;
					// The write-right check applies only to persisted lines. When it applies, its
					// answer is final and the column rules below are skipped, and a fetch failure
					// denies editing.
					if (!detail.isVolatile()) {
						try {
							// EDI-received invoices are only editable with the component write right
							if (detail.getOmSupplierInvoice().isEdiReceived()) {
								return UserContextSGS
										.getInstance()
										.canWriteComponent(
												new StringBuilder()
														.append(SupplierInvoiceDetailGui.ID)
														.append(".viewIDet")
														.toString());
							}
						} catch (FetchException e) {
							logger.error("", e);
							return false;
						}
					}
					// Returned is editable only on credit notes. On invoices, index 12 falls
					// outside the range check below and is refused.
					if ((property.equals("Returned"))
							&& (!SupplierInvoiceDetailGui.this.input
									.isInvoice())) {
						return true;
					}

					// Lets through indexes 3, 5, 7, 8 and 9, the same columns that carry text
					// editors.
					if ((columnIndex >= 3) && (columnIndex <= 9)
							&& (columnIndex != 4) && (columnIndex != 6))
						return true;
					return false;
				}
				return false;
			}

			@Override
			public Object getValue(Object element, String property) {
				OmSupplierInvoiceDetailClient detail = null;
				try {
					int columnIndex = GuiUtils.getViewerPropertyIndex(
							SupplierInvoiceDetailGui.this.viewIDet, property);
					ITreeObject object = (ITreeObject) element;
					detail = (OmSupplierInvoiceDetailClient) object
							.getNodeObject();

					// Quantity is returned as plain digits and prices through formatPrice.
					// Returned gives a Boolean because the checkbox editor expects one.
					switch (columnIndex) {
					case 3:
						return detail.getSupplierProductRef();
					case 5:
						return detail.getSupplierProductName();
					case 7:
						return String.valueOf(detail.getProductQty());
					case 8:
						return Convertion.formatPrice(new Double(detail
								.getSupplierProductPrice()));
					case 9:
						return Convertion.formatPrice(new Double(detail
								.getEcotax()));
					case 10:
						return Convertion.formatPrice(new Double(detail
								.getOmBuyOrderDetail().getProductSupplierPrice()));
					case 12:
						return detail.isReturnedGood();
					}
				} catch (Exception e) {
					logger.error("", e);
				}
				return null;
			}

			@Override
			public void modify(Object element, String property, Object value) {
				int columnIndex = GuiUtils.getViewerPropertyIndex(
						SupplierInvoiceDetailGui.this.viewIDet, property);
				try {
					if (element != null) {
						TreeItem treeItem = (TreeItem) element;
						ITreeObject object = (ITreeObject) treeItem.getData();

						OmSupplierInvoiceDetailClient detail = (OmSupplierInvoiceDetailClient) object
								.getNodeObject();
						double amount = 0;

						// Price, EcoTax and BuyPrice reject negative values for invoices and
						// credit notes alike; the quantity bounds are handled in case 7.
						if ((columnIndex >= 8) && (columnIndex <= 10)) {
							amount = Convertion.toDouble((String) value);
							if (amount < 0)
								return;
						}

						switch (columnIndex) {
						// The purchase order detail's buy price is kept equal to price plus
						// ecotax: price 10 with ecotax 0.5 stores 10.5.
						case 8: {
							detail.setSupplierProductPrice(Convertion
									.toDouble((String) value));
							detail.getOmBuyOrderDetail().setProductSupplierPrice(
									detail.getSupplierProductPrice() + detail.getEcotax());
							break;
						}
						// The new ecotax is also copied to the purchase order detail's para-fiscal
						// tax, and the buy price is rebuilt as price plus ecotax.
						case 9: {
							detail.setEcotax(Convertion
									.toDouble((String) value));
							detail.getOmBuyOrderDetail().setParaFiscalTax(
									detail.getEcotax());
							detail.getOmBuyOrderDetail().setProductSupplierPrice(
									detail.getSupplierProductPrice() + detail.getEcotax());
							break;
						}
						// The reverse direction: a buy price of 12 with ecotax 0.5 sets the
						// supplier price to 11.5.
						case 10: {
							detail.getOmBuyOrderDetail().setProductSupplierPrice(
									Convertion.toDouble((String) value));
							detail.setSupplierProductPrice(detail.getOmBuyOrderDetail()
									.getProductSupplierPrice() - detail.getEcotax());
							break;
						}
						// On an invoice the quantity must lie between 0 and what is still
						// uninvoiced plus this line's own quantity. With 10 ordered, 6 invoiced
						// and 2 on this line, maxInv is (10 - 6) + 2 = 6. On a credit note it must
						// lie between the negative of the invoiced quantity and 0, for example -6
						// to 0.
						case 7: {
							long saisie = Convertion.toLong((String) value);
							long maxInv = (detail.getOmBuyOrderDetail()
									.getQuantityOrdered() - detail.getOmBuyOrderDetail().getQuantitySupplierInvoiced())
									+ detail.getProductQty();

							long maxCre = -1 
									* detail.getOmBuyOrderDetail().getQuantitySupplierInvoiced();
							// These bounds are skipped when the purchase order detail id equals 1.
							if (!detail.getOmBuyOrderDetail()
									.getBuyOrderDetailId().equals(1L)) {
								if (SupplierInvoiceDetailGui.this.input
										.isInvoice() && 
										((saisie < 0) || (saisie > maxInv))) {
									return;
								}
								if (!SupplierInvoiceDetailGui.this.input
										.isInvoice() && 
										(saisie > 0|| (saisie < maxCre))) {
									return;
								}
							}
							
							// The purchase order detail's invoiced quantity moves by the same
							// amount as the line. Going from 2 to 5 gives a delta of -3, so 6
							// invoiced becomes 9.
							long delta = detail.getProductQty() - saisie;
							detail.setProductQty(saisie);
							detail.getOmBuyOrderDetail()
									.setQuantitySupplierInvoiced(
											detail.getOmBuyOrderDetail()
													.getQuantitySupplierInvoiced()
													- delta);

							break;
						}
						// The reference is cut to 50 characters. A value of one character or none
						// blanks the reference and skips the product lookup.
						case 3: {
							String s = (String) value;
							if (s.length() > 50) {
								s = s.substring(0, 50);
							}
							if (s.length() > 1) {
								detail.setSupplierProductRef(s);
								// Only lines whose purchase order detail id equals 1 look up a
								// catalogue product. The lookup uses the value as typed, not the
								// truncated copy.
								if (detail.getOmBuyOrderDetail()
										.getBuyOrderDetailId().longValue() == 1L) {
									CatProductClient prod = null;
									List<CatProductClient> prods = CatFactory.getInstance()
											.loadCatProductByManuRef(
													(String) value, getClientTag());
									// Several matches open a single-choice dialog. If it is
									// cancelled, prod stays null and the line is reset below.
									if (prods.size() > 1) {
										ElementTreeSelectionDialog dlg = new ElementTreeSelectionDialog(
												SupplierInvoiceDetailGui.this.parent
														.getShell(),
												SupplierInvoiceDetailGui.this.prodLabelProvider,
												SupplierInvoiceDetailGui.this.prodContentProvider);
										dlg.setTitle("Product Selection");
										dlg.setMessage("Please select your product");

										dlg.setAllowMultiple(false);
										ITreeObject dlgInput = new TreeObject(
												null);

										dlgInput.addNodeList2Tree(prods);
										dlg.setInput(dlgInput);
										dlg.open();
										ITreeObject res = (ITreeObject) dlg
												.getFirstResult();
										if (res != null) {
											prod = (CatProductClient) res
													.getNodeObject();
										}
									}
									if (prods.size() == 1) {
										prod = prods.get(0);
									}
									// The matched product fills the line with its local record,
									// manufacturer ref, name, local cost as price and ecotax. The
									// clientTag field is already set at this point, because both
									// design methods call getClientTag.
									if (prod != null) {
										CatProductLocalClient prodL = CatFactory.getInstance()
												.getCatProductLocal(
														prod.getProductId(),
														clientTag);
										detail.setCatProductLocal(prodL);
										detail.setSupplierProductRef(prod
												.getManufacturerRef());
										detail.setSupplierProductName(
												prod.getName());
										detail.setSupplierProductPrice(
												prodL.getCost());
										detail.setEcotax(prod.getEcoTax());
									} else {
										detail.setCatProductLocal(
												CatFactory.getInstance()
														.getDefaultProductLocal());
										detail.setSupplierProductName("");
										detail.setSupplierProductPrice(0);
										detail.setEcotax(0);
									}
								}
							} else {
								detail.setSupplierProductRef("");
							}
							break;
						}
						// The name is cut to 255 characters. A null or one-character value blanks
						// the line's detail ref and product ref but leaves its name unchanged.
						case 5: {
							String s = (String) value;
							if ((s != null) && (s.length() > 1)) {
								if (s.length() > 255) {
									s = s.substring(0, 255);
								}

								detail.setSupplierProductName(s);
							} else {
								detail.setSupplierInvoiceDetailRef("");
								detail.setSupplierProductRef("");
							}
							break;
						}
						case 12: {
							detail.setReturnedGood((Boolean) value);
						}
						}

						// Every edit that gets this far marks the lines root dirty and recomputes
						// totals, even when the value did not change; the early returns above skip
						// both.
						SupplierInvoiceDetailGui.this.rootSupplierInvoiceDetailTree
								.getDirtyState().dirty();
						SupplierInvoiceDetailGui.this.viewerInvoiceRefresh(true);
					}
				} catch (FetchException e) {
					logger.error("", e);
				}
			}
		});
	}

	/**
	 * Used while typing in VAT or Delta Vat: the total is rebuilt from the six header fields as
	 * shown, and no line or map is read.
	 */
	private void computeTTCHeader() {
		double prodHT = Convertion.toDouble(this.totalNoTaxWithoutFreight
				.getText());
		double freight = Convertion.toDouble(this.freightNoTax.getText());
		double exceptCost = Convertion.toDouble(this.exCostNoTax.getText());
		double ecoTax = Convertion.toDouble(this.totalEcoTax.getText());
		double totVat = Convertion.toDouble(this.vat.getText());
		double delta = Convertion.toDouble(this.taxDelta.getText());
		double total = prodHT + freight + exceptCost + ecoTax + totVat + delta;
		setDouble(this.totalPriceTtc, total);
	}

	/**
	 * Rebuilds the header from the maps and lines. It does nothing for a missing or
	 * finance-validated invoice, so validated figures stay as loaded.
	 */
	protected void computeTotals() {
		if ((this.input == null) || (this.input.isFinanceValidated())) {
			return;
		}
		double prodHT = 0;
		double ecoTax = 0;
		double totVat = 0;
		double total = 0;
		double freight = 0;
		double exceptCost = 0;
		double delta = 0;
		// Delta Vat is the one figure that comes from the header and not from the lines.
		if (this.taxDelta.getText() != null) {
			delta = Convertion.toDouble(this.taxDelta.getText());
		}
		OmSupplierInvoiceClient invoice = this.input;
		try {
			// Freight and extra cost are summed over every purchase order map.
			for (OmSupplierInvoiceBuyOrderMapClient sibom : this.input
					.getOmSupplierInvoiceBuyOrderMaps()) {
				freight += sibom.getFreightCost();
				exceptCost += sibom.getExceptCost();
			}
			for (OmSupplierInvoiceDetailClient detail : invoice
					.getOmSupplierInvoiceDetails()) {
				prodHT += detail.getSupplierProductPrice()
						* detail.getProductQty();
				ecoTax += detail.getEcotax() * detail.getProductQty();
				// Line VAT applies the product tax amount to price plus ecotax: (10 + 0.5) × 2 ×
				// 20 / 100 = 4.2.
				totVat += ((detail.getSupplierProductPrice() + detail.getEcotax())
						* detail.getProductQty() * detail.getCatProductLocal().getCatProduct()
						.getCatTax().getTaxAmount()) / 100;
			}

			// Freight and extra cost are taxed with the integer parameter over 10000: a parameter
			// of "2000" on 100 adds 100 × 2000 / 10000 = 20. A non-numeric parameter throws here,
			// and the exception is logged by the last catch with no field changed.
			totVat += (freight + exceptCost)
					* Long.parseLong(ParameterPool.getInstance().getStringParam(
							"all.freight.tva")) / 10000;

			double headerprodHt = Convertion
					.toDouble(this.totalNoTaxWithoutFreight.getText());
			double headerEcotax = Convertion.toDouble(this.totalEcoTax.getText());
			double headerVat = Convertion.toDouble(this.vat.getText());
			// This check total mixes header text for products, ecotax and VAT with freight and
			// extra cost freshly summed from the maps.
			double headerTotal = headerprodHt + freight + exceptCost
					+ headerEcotax + headerVat + delta;

			// When the header's products, ecotax and total already show the computed values, no
			// field is rewritten and changed stays as it was, even if the VAT or freight text
			// differs.
			if ((this.totalNoTaxWithoutFreight.getText().equals(Convertion.formatPrice(prodHT)))
					&& (this.totalEcoTax.getText().equals(Convertion.formatPrice(ecoTax)))
					&& (this.totalPriceTtc.getText().equals(Convertion.formatPrice(headerTotal)))) {
				return;
			}
			setDouble(this.freightNoTax, freight);
			setDouble(this.exCostNoTax, exceptCost);
			setDouble(this.totalNoTaxWithoutFreight, prodHT);
			setDouble(this.totalEcoTax, ecoTax);
			setDouble(this.vat, totVat);
			total = prodHT + freight + exceptCost + ecoTax + totVat + delta;
			setDouble(this.totalPriceTtc, total);
			// The tooltip shows VAT as a percentage of the pre-VAT total: 20 VAT in a total of 120
			// gives 20 / 100 × 100 = 20.
			this.vat.setToolTipText(Convertion.formatDouble(Convertion
					.roundDouble(totVat / (total - totVat) * 100)));
		} catch (FetchException e) {
			logger.error("", e);
		} catch (Exception e) {
			logger.error("", new RuntimeException(e));
		}
	}

	/**
	 * A field is written and changed is set only when the formatted text actually differs, so
	 * setInput saves only when a figure really changed.
	 */
	protected void setDouble(Text doubleField, double newDouble) {
		if (isChanged(doubleField.getText(), newDouble)) {
			doubleField.setText(Convertion.formatPrice(newDouble));
			changed = true;
		}
	}

	/**
	 * Compares the field text with formatPrice of the new value, so two doubles that format to the
	 * same text count as unchanged.
	 */
	protected boolean isChanged(String oldDouble, double newDouble) {
		if (oldDouble.compareTo(Convertion.formatPrice(Double.valueOf(newDouble))) != 0) {
			return true;
		}
		return false;
	}

	private void designHeader(Group _headerGroup) {
		// Six grid columns; fields are added row by row in the order below.
		GridLayout headerGroupGL = new GridLayout(6, false);
		_headerGroup.setLayout(headerGroupGL);

		// Row1
		this.supplierInvoiceId = (Text) GuiUtils.gridField(_headerGroup,
				Text.class.getCanonicalName(), "InvoiceId", SWT.BORDER, 100);

		this.totalNoTaxWithoutFreight = (Text) GuiUtils.gridField(_headerGroup,
				Text.class.getCanonicalName(), "Products HT", SWT.BORDER,
				100);

		this.invoiceDate = (IDateChooserCombo) GuiUtils.gridField(_headerGroup,
				IDateChooserCombo.class.getCanonicalName(), "Invoice Date",
				SWT.BORDER, 100);

		Label label = new Label(_headerGroup, SWT.NONE);
		label.setText("Supplier");

		// The supplier combo is added by hand with its own label and fills the horizontal space of
		// its cell.
		this.supplier = new ComboControler(_headerGroup,
				ComboDaoDataSupplierSGA.getInstance());
		this.supplier.getCombo().setLayoutData(
				new GridData(SWT.FILL, SWT.CENTER, true, false));

		this.totalEcoTax = (Text) GuiUtils.gridField(_headerGroup,
				Text.class.getCanonicalName(), "Eco Tax", SWT.BORDER, 100);

		// Row 2
		this.dateInvoiced = (IDateChooserCombo) GuiUtils.gridField(_headerGroup,
				IDateChooserCombo.class.getCanonicalName(), "Account. Date",
				SWT.BORDER, 100);
		this.supplierInvoiceRef = (Text) GuiUtils.gridField(_headerGroup,
				Text.class.getCanonicalName(), "Supplier Ref", SWT.BORDER,
				100);
		// Limits the supplier reference field to 45 characters.
		this.supplierInvoiceRef.setTextLimit(45);
		this.freightNoTax = (Text) GuiUtils.gridField(_headerGroup,
				Text.class.getCanonicalName(), "Freight", SWT.BORDER, 100);

		this.dueDate = (IDateChooserCombo) GuiUtils.gridField(_headerGroup,
				IDateChooserCombo.class.getCanonicalName(), "Due Date",
				SWT.BORDER, 100);
		this.exCostNoTax = (Text) GuiUtils.gridField(_headerGroup,
				Text.class.getCanonicalName(), "ExCost", SWT.BORDER, 100);
		this.vat = (Text) GuiUtils.gridField(_headerGroup,
				Text.class.getCanonicalName(), "Tot Vat", SWT.BORDER, 100);

		// Row3
		this.accountancyExportedDate = (IDateChooserCombo) GuiUtils.gridField(
				_headerGroup, IDateChooserCombo.class.getCanonicalName(),
				"Account. Export", SWT.BORDER, 100);
		this.totalPriceTtc = (Text) GuiUtils.gridField(_headerGroup,
				Text.class.getCanonicalName(), "Totals", SWT.BORDER, 100);
		this.taxDelta = (Text) GuiUtils.gridField(_headerGroup,
				Text.class.getCanonicalName(), "Delta Vat", SWT.BORDER, 100);
		// An empty label field comes right after Delta Vat in the third row.
		GuiUtils.gridField(_headerGroup, Label.class.getCanonicalName(), "",
				SWT.NULL, 100);

		// READ ONLY
		GuiUtils.setControlEnable(this.supplierInvoiceId, false);
		GuiUtils.setControlEnable(this.totalNoTaxWithoutFreight, false);
		GuiUtils.setControlEnable(this.totalEcoTax, false);
		GuiUtils.setControlEnable(this.freightNoTax, false);
		GuiUtils.setControlEnable(this.totalPriceTtc, false);
		GuiUtils.setControlEnable(this.accountancyExportedDate.getControl(), false);
		GuiUtils.setControlEnable(this.exCostNoTax, false);
	}

	/**
	 * With a null input, isSameInput is false and the full internalRefresh runs. Otherwise totals
	 * are recomputed and both viewers refresh without resetting their inputs or expanding. The
	 * withLines argument is not read.
	 */
	public void viewerInvoiceRefresh(boolean withLines) {
		try {
			if (!isSameInput(this.input)) {
				internalRefresh();
			} else {
				computeTotals();

				this.viewIDet.refresh();
				this.viewerInvoiceBuyOrder.refresh();
			}
		} catch (Exception e) {
			logger.error(new StringBuilder().append("SupplierInvoiceId:")
					.append(this.input.getSupplierInvoiceId()).toString(), e);
		}
	}

	/**
	 * Each viewer is refreshed only if its control and tree still exist and are not disposed, so
	 * this can run while the view is closing.
	 */
	private void internalRefresh() {
		try {
			Tree tree = null;
			int nbCols = 0;

			if ((this.viewIDet != null) && (this.viewIDet.getControl() != null)
					&& (!this.viewIDet.getControl().isDisposed())
					&& (this.viewIDet.getTree() != null)
					&& (!this.viewIDet.getTree().isDisposed())) {
				// Resetting the input and expanding all nodes shows the newly rebuilt roots in
				// full.
				this.viewIDet.setInput(this.rootSupplierInvoiceDetailTree);
				this.viewIDet.refresh();
				this.viewIDet.expandAll();
			}
			if ((this.viewerInvoiceBuyOrder != null)
					&& (this.viewerInvoiceBuyOrder.getControl() != null)
					&& (!this.viewerInvoiceBuyOrder.getControl().isDisposed())
					&& (this.viewerInvoiceBuyOrder.getTree() != null)
					&& (!this.viewerInvoiceBuyOrder.getTree().isDisposed())) {
				this.viewerInvoiceBuyOrder
						.setInput(this.rootSupplierInvoiceBuyOrderTree);
				this.viewerInvoiceBuyOrder.refresh();
				this.viewerInvoiceBuyOrder.expandAll();

				// Only the map tree's columns are packed to fit their content; the line columns
				// keep their fixed widths.
				tree = this.viewerInvoiceBuyOrder.getTree();
				nbCols = tree.getColumnCount();

				for (int i = 0; i < nbCols; i++)
					tree.getColumn(i).pack();
			}
			// Totals are recomputed even when both viewers were skipped.
			computeTotals();
		} catch (Exception e) {
			logger.error(new StringBuilder().append("SupplierInvoiceId:")
					.append(this.input.getSupplierInvoiceId()).toString(), e);
		}
	}

	@Override
	public boolean validateInput() {
		// The three dates are checked in this order, and only the first one missing is reported.
		if (this.dateInvoiced.getValue() == null) {
			MessageDialog.openWarning(this.parent.getShell(),
					"Mandatory Field",
					"You didn't input a date to record inside Accountancy.");
			return false;
		}
		if (this.dueDate.getValue() == null) {
			MessageDialog.openWarning(this.parent.getShell(),
					"Mandatory Field", "You didn't input the Due Date.");
			return false;
		}
		if (this.invoiceDate.getValue() == null) {
			MessageDialog.openWarning(this.parent.getShell(),
					"Mandatory Field", "You didn't input the invoice Date.");
			return false;
		}
		return true;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Each part gets a rights key made of ID and a suffix; controlRights is false for all of
		// them. The lines viewer's key ".viewerInvoiceDetail" is not the ".viewIDet" key that
		// canModify checks for EDI-received invoices.
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		boolean controlRights = false;

		parts.add(new GuiPartToControl(ID, this.supplierInvoiceRef, 
				new StringBuilder()
				.append(ID)
				.append(".supplierInvoiceRef")
				.toString(),
				controlRights, false));
		parts.add(new GuiPartToControl(ID, this.supplier.getCombo(), 
				new StringBuilder().append(ID).append(".supplier").toString(),
				controlRights, false));
		
		parts.add(new GuiPartToControl(ID, this.dateInvoiced.getControl(), 
				new StringBuilder().append(ID).append(".dateInvoiced").toString(),
				controlRights, false));
		parts.add(new GuiPartToControl(ID, this.invoiceDate.getControl(), 
				new StringBuilder().append(ID).append(".invoiceDate").toString(),
				controlRights, false));
		parts.add(new GuiPartToControl(ID, this.dueDate.getControl(),
				new StringBuilder()
				.append(ID)
				.append(".dueDate")
				.toString(),
				controlRights, false));
		// The two viewers use the constructor without the final boolean argument.
		parts.add(new GuiPartToControl(ID, this.viewIDet, 
				new StringBuilder().append(ID).append(".viewerInvoiceDetail").toString(),
				controlRights));
		parts.add(new GuiPartToControl(ID, this.viewerInvoiceBuyOrder, 
				new StringBuilder().append(ID).append(".viewerInvoiceBuyOrder").toString(),
				controlRights));
		parts.add(new GuiPartToControl(ID, this.taxDelta, 
				new StringBuilder().append(ID).append(".taxDelta").toString(),
				controlRights, false));
		parts.add(new GuiPartToControl(ID, this.vat, 
				new StringBuilder().append(ID).append(".vat").toString(),
				controlRights, false));
		return parts;
	}

	@Override
	public List<Action> getActions() {
		// The two delete actions are left out; they are reached through the context menus and
		// keys.
		List<Action> actions = new ArrayList<Action>();
		actions.add(this.validSupplierInvoiceAction);
		actions.add(this.newSupplierInvoiceAction);
		actions.add(this.newSupplierCreditNoteAction);
		actions.add(this.insertSupplierInvoiceDetailAction);
		actions.add(this.insertSupplierInvoiceMapAction);
		return actions;
	}

	protected void createContextMenu() {
		this.contextMenuMgrBuyOrderMap = new MenuManager();
		// With remove-all-when-shown set, the menu is emptied before each display and the listener
		// adds its two entries again.
		this.contextMenuMgrBuyOrderMap.setRemoveAllWhenShown(true);
		this.contextMenuMgrBuyOrderMap.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(SupplierInvoiceDetailGui.this.deleteSupplierInvoiceMapAction);
				mgr.add(SupplierInvoiceDetailGui.this.insertSupplierInvoiceMapAction);
			}
		});

		this.contextMenuMgrInvoiceDetail = new MenuManager();
		this.contextMenuMgrInvoiceDetail.setRemoveAllWhenShown(true);
		this.contextMenuMgrInvoiceDetail.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(SupplierInvoiceDetailGui.this.deleteSupplierInvoiceDetailAction);
				mgr.add(SupplierInvoiceDetailGui.this.insertSupplierInvoiceDetailAction);
			}
		});
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		// Pairs each menu manager with its viewer; createContextMenu must have run, or both
		// managers are null.
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		menus.add(new ContexteMenu(this.contextMenuMgrBuyOrderMap,
				this.viewerInvoiceBuyOrder));
		menus.add(new ContexteMenu(this.contextMenuMgrInvoiceDetail,
				this.viewIDet));
		return menus;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public void repaint() {
		this.parent.layout();
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Only supplier invoice clients can be opened in this editor.
		return daoClient instanceof OmSupplierInvoiceClient;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Uses the argument's equals against the current invoice; null never matches.
		if ((daoClient != null) && (daoClient.equals(this.input))) {
			return true;
		}
		return false;
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public boolean hasInput() {
		return true;
	}

	@Override
	public Control getControl() {
		// The parent composite passed to createContents is returned as the view's control.
		return this.parent;
	}

	@Override
	public String getTitle() {
		return "Invoice Detail";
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
		// Fields open only while an invoice is loaded and not finance-validated.
		boolean canWrite = (this.input != null)
				&& (!this.input.isFinanceValidated());

		GuiUtils.setControlEnable(this.supplierInvoiceRef, canWrite);
		GuiUtils.setControlEnable(supplier.getCombo(), canWrite);
		// The short-circuit on canWrite keeps isEdiReceived from being called on a null input. The
		// invoice date is also locked on EDI-received invoices.
		GuiUtils.setControlEnable(this.invoiceDate.getControl(), canWrite
				&& !this.input.isEdiReceived());
		GuiUtils.setControlEnable(this.dateInvoiced.getControl(), canWrite);
		GuiUtils.setControlEnable(this.dueDate.getControl(), canWrite);
		// The export date stays disabled in every state.
		GuiUtils.setControlEnable(this.accountancyExportedDate.getControl(), false);
		GuiUtils.setControlEnable(this.taxDelta, canWrite);
		GuiUtils.setControlEnable(this.vat, canWrite);
	}

	@Override
	public void softRefresh() {
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
		// Disables every field that setAccessToUncontrolledParts can enable, whatever the invoice
		// state.
		GuiUtils.setControlEnable(this.supplierInvoiceRef, false);
		GuiUtils.setControlEnable(supplier.getCombo(), false);
		GuiUtils.setControlEnable(this.invoiceDate.getControl(), false);
		GuiUtils.setControlEnable(this.dateInvoiced.getControl(), false);
		GuiUtils.setControlEnable(this.dueDate.getControl(), false);
		GuiUtils.setControlEnable(this.accountancyExportedDate.getControl(), false);
		GuiUtils.setControlEnable(this.taxDelta, false);
		GuiUtils.setControlEnable(this.vat, false);
	}
}
