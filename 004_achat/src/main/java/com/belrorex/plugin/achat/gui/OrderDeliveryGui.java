/*
 * Shows one customer order in an SWT panel. The top holds header tabs (general and prices) and
 * address tabs (delivery, invoice, mail invoice). Below them sits a tree of the order's buy
 * orders, their details and deliveries, next to an order-lines part loaded from an extension
 * point. createContents must run first to build the widgets. setInput then reloads the full order,
 * fills the header, rebuilds the address tabs and the tree, hands the order to the lines part and
 * repaints. Tree cell edits change buy-order detail objects and mark the tree root dirty, and
 * updateUi reloads the panel when the displayed order is saved.
 */
package com.belrorex.plugin.achat.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.swt.BelrorexTabItem;
import com.belrorex.common.swt.DateCellEditor;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeOrderDeliveryColorImageEdiProvider;
import com.belrorex.common.treetools.TreeOrderDeliveryColorImageProvider;
import com.belrorex.common.treetools.TreeOrderDeliveryColorProvider;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuProductTypeClient;
import com.belrorex.data.om.OmAddresseClient;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmDeliveryClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.achat.tree.OrderDeliveryTreeImpl;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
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
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Many of the interface methods below return fixed values: no locking, no save and no dirty
 * controller. Real work happens in createContents, setInput, getInput, updateUi and the tree's
 * cell modifier.
 */
public class OrderDeliveryGui implements IGuiBelrorex, ICometPart {
	/**
	 * The canonical class name serves three purposes: the tree viewer's id, the value of getGuiId,
	 * and the prefix of the keys built in getGuiPartsToControl, such as ID +
	 * ".viewerOrderDelivery".
	 */
	public static final String ID = OrderDeliveryGui.class.getCanonicalName();
	private final static Logger logger = Logger.getLogger(OrderDeliveryGui.class);
	private TreeViewerControler viewerOrderDelivery;
	/**
	 * Root of the buy-order tree. setInput rebuilds its content from the order, and cell edits
	 * mark its dirty state.
	 */
	private OrderDeliveryTreeImpl rootOrderDeliveryTree;
	/**
	 * The order-lines part is created in buildOrderLinesGui. setInput, validateInput and
	 * getGuiPartsToControl all delegate to it, so they need createContents to have run first.
	 */
	private IGuiBelrorex orderDetailGui;
	private Group addressGroup;
	/**
	 * Replaced on every buildAddress call; the previous folder is disposed first.
	 */
	private TabFolder tabFolderAdresse;
	private TabFolder tabFolderHeader;
	private MenuManager contextMenuMgr;
	/**
	 * Created lazily by getClientTag. The same tag goes to the tree root and to every OmFactory
	 * load made here.
	 */
	private ClientTag clientTag;

	private Composite parent;
	/**
	 * Holds the order reloaded through OmFactory in setInput, not the object the caller passed in.
	 */
	private OmOrderClient input;
	/**
	 * Built on the first getGuiPartsToControl call and reused afterwards, so its content reflects
	 * icomDelId as it stood at that first call.
	 */
	private List<GuiPartToControl> parts2Control;

	private ViewerActionAbstract forceBuyOrderToManualAction;
	private ViewerActionAbstract copyBuyOrderId;
	private ViewerActionAbstract copyManufRef;
	private ViewerActionAbstract copyNumber;
	private ViewerActionAbstract copyUrl;
	private ViewerActionAbstract printBuyOrder;
	private ViewerActionAbstract eptimumResendInfoAction;
	private ViewerActionAbstract viewSupplierInvoiceInfo;
	private ViewerActionAbstract cloudAddressource;
	private ViewerActionAbstract cloudResetQuantities;

	@SuppressWarnings("unused")
	private DirtyControler dirtyC = null;

	private Text custId;
	private Text refCli;
	private Text orderOwner;

	private Text amountDue;
	private Text cost;
	private Text costFinal;
	private Text customerPrice;
	private Text freightCostEstimated;
	private Text freightCostReal;
	private Text freightInvoiced;
	private Text freightPrice;
	private Text productPrice;
	private Text totalPriceTtc;
	private Text vat;
	private Text statut;
	private Text orderId;
	private Text orderName;
	private Text custName;
	private Text orderTTC;
	private Text accountOwner;
	private Text accountType;
	/**
	 * Points to the ExternalId field of the Delivery tab, the one address field left editable. It
	 * is reassigned each time the address tabs are rebuilt, and getInput reads it back into the
	 * customer account.
	 */
	private Text icomDelId;
	private Text workflowStatus;

	/**
	 * Fixed at construction. When true, the "Ordered" column becomes editable for consumption
	 * products, and getActions returns a list instead of null.
	 */
	private boolean inputConsoDeliveries;
	private List<Action> actions; 

	public OrderDeliveryGui(boolean _inputConsoDeliveries) {
		inputConsoDeliveries = _inputConsoDeliveries;
	}

	@Override
	public void createContents(Composite _parent) {

		dirtyC = new DirtyControler();

		parent = _parent;
		// With a zero numerator the offsets are absolute, so the parent is pinned to the top-left
		// corner at 600 by 600 pixels inside its own FormLayout parent.
		FormData fd_parent = new FormData();
		fd_parent.top = new FormAttachment(0, 0);
		fd_parent.left = new FormAttachment(0, 0);
		fd_parent.right = new FormAttachment(0, 600);
		fd_parent.bottom = new FormAttachment(0, 600);

		parent.setLayoutData(fd_parent);

		FormLayout parentLayout = new FormLayout();
		parentLayout.spacing = 5;
		parentLayout.marginWidth = 5;
		parentLayout.marginHeight = 5;
		parent.setLayout(parentLayout);

		SashForm sashForm = new SashForm(parent, SWT.BORDER);

		// Header
		Group mainGroup = new Group(sashForm, SWT.NONE);
		mainGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));
		FormData fd_ruleHeaderGroup = new FormData();
		fd_ruleHeaderGroup.top = new FormAttachment(0, 0);
		fd_ruleHeaderGroup.left = new FormAttachment(0, 0);
		fd_ruleHeaderGroup.right = new FormAttachment(100, 0);
		fd_ruleHeaderGroup.bottom = new FormAttachment(100, 0);
		mainGroup.setLayoutData(fd_ruleHeaderGroup);
		mainGroup.setText("Order");
		FormLayout mainGroupLayout = new FormLayout();
		mainGroupLayout.spacing = 2;
		mainGroupLayout.marginWidth = 0;
		mainGroupLayout.marginHeight = 0;
		mainGroup.setLayout(mainGroupLayout);

		// Sub-group
		addressGroup = new Group(sashForm, SWT.NONE);
		addressGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));
		FormData fd_addressGroup = new FormData();
		fd_addressGroup.top = new FormAttachment(0, 0);
		fd_addressGroup.left = new FormAttachment(0, 0);
		fd_addressGroup.right = new FormAttachment(100, 0);
		fd_addressGroup.bottom = new FormAttachment(100, 0);
		addressGroup.setLayoutData(fd_addressGroup);
		addressGroup.setText("Address");

		FormLayout addressGroupLayout = new FormLayout();
		addressGroupLayout.spacing = 2;
		addressGroupLayout.marginWidth = 0;
		addressGroupLayout.marginHeight = 0;
		addressGroup.setLayout(addressGroupLayout);

		// SashForm expects one weight per child, so this call must come after both groups exist.
		// The weights {1, 1} split the band into equal halves.
		sashForm.setWeights(new int[] { 1, 1 });
		sashForm.setBackgroundMode(SWT.INHERIT_FORCE);

		FormData fd_sashForm = new FormData();
		fd_sashForm.top = new FormAttachment(0, 0);
		fd_sashForm.left = new FormAttachment(0, 0);
		fd_sashForm.right = new FormAttachment(100, 0);
		// No bottom attachment, so the band takes its preferred height, and the tree group below
		// starts where the band ends.
		sashForm.setLayoutData(fd_sashForm);

		Group buyOrderTreeGroup = new Group(_parent, SWT.NONE);
		buyOrderTreeGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));
		FormData fd_buyOrderTreeGroup = new FormData();
		// Attached to the band's bottom, left and right edges so the tree group lines up under it
		// and stretches to the parent's bottom.
		fd_buyOrderTreeGroup.top = new FormAttachment(sashForm, 0, SWT.BOTTOM);
		fd_buyOrderTreeGroup.left = new FormAttachment(sashForm, 0, SWT.LEFT);
		fd_buyOrderTreeGroup.right = new FormAttachment(sashForm, 0, SWT.RIGHT);
		fd_buyOrderTreeGroup.bottom = new FormAttachment(100, 0);
		buyOrderTreeGroup.setLayoutData(fd_buyOrderTreeGroup);
		buyOrderTreeGroup.setText("Manufacturer");
		FormLayout buyOrderTreeGroupLayout = new FormLayout();
		buyOrderTreeGroupLayout.spacing = 0;
		buyOrderTreeGroupLayout.marginWidth = 0;
		buyOrderTreeGroupLayout.marginHeight = 0;
		buyOrderTreeGroup.setLayout(buyOrderTreeGroupLayout);

		buildOrderHeader(mainGroup);

		buildBody(buyOrderTreeGroup);
	}

	/**
	 * Rebuilds the three address tabs for the current input. The old folder is disposed first so
	 * repeated setInput calls do not stack folders. With no input it returns after disposing,
	 * which leaves the group empty.
	 */
	private void buildAddress(Group _group) {
		if (tabFolderAdresse != null) {
			tabFolderAdresse.dispose();
		}

		if (input == null) {
			return; // no data to bind
		}

		tabFolderAdresse = new TabFolder(_group, SWT.NONE);
		FormData fd_tabFolder = new FormData();
		fd_tabFolder.top = new FormAttachment(0, 0);
		fd_tabFolder.left = new FormAttachment(0, 0);
		fd_tabFolder.right = new FormAttachment(100, 0);
		fd_tabFolder.bottom = new FormAttachment(100, 0);
		tabFolderAdresse.setLayoutData(fd_tabFolder);

		BelrorexTabItem tabDelivery = new BelrorexTabItem(tabFolderAdresse, "Delivery", ImagesResourcesManager
				.getImage("icons/SMALL/CUSTOMER_SMALL.png"));
		tabDelivery.layoutForm(2, 0, 0, 0, 0);

		BelrorexTabItem tabInvoice = new BelrorexTabItem(tabFolderAdresse, "Invoice", ImagesResourcesManager
				.getImage("icons/SMALL/INVOICE_SMALL.png"));
		tabInvoice.layoutForm(2, 0, 0, 0, 0);

		BelrorexTabItem tabMailInvoice = new BelrorexTabItem(tabFolderAdresse, "MailInvoice", ImagesResourcesManager
				.getImage("icons/SMALL/INVOICE_SMALL.png"));
		tabMailInvoice.layoutForm(2, 0, 0, 0, 0);

		// A FetchException from any of the three address getters stops the remaining tabs. Tabs
		// already filled stay as they are, and the error is only logged.
		try {
			this.buildAddress(tabDelivery.getComposite(), input.getDeliveryAddresse(), true);
			this.buildAddress(tabInvoice.getComposite(), input.getInvoiceAddresse(), false);
			this.buildAddress(tabMailInvoice.getComposite(), input.getMailInvoiceAddresse(), false);
		} catch (FetchException e) {
			logger.error("", e);
		}
	}

	/**
	 * Fills one address tab with twelve fields, all read-only except the external id. The delivery
	 * flag decides whether that external id field stays editable and becomes icomDelId.
	 */
	private void buildAddress(Composite _composite, OmAddresseClient addresse, boolean delivery) {
		Text accountId = new Text(_composite, SWT.BORDER | SWT.READ_ONLY);
		Text icomId = new Text(_composite, SWT.BORDER);
		Text companyName = new Text(_composite, SWT.BORDER | SWT.READ_ONLY);
		Text contactName = new Text(_composite, SWT.BORDER | SWT.READ_ONLY);
		Text phoneNumber = new Text(_composite, SWT.BORDER | SWT.READ_ONLY);
		Text street1 = new Text(_composite, SWT.BORDER | SWT.READ_ONLY);
		Text street2 = new Text(_composite, SWT.BORDER | SWT.READ_ONLY);
		Text street3 = new Text(_composite, SWT.BORDER | SWT.READ_ONLY);
		Text postalCode = new Text(_composite, SWT.BORDER | SWT.READ_ONLY);
		Text city = new Text(_composite, SWT.BORDER | SWT.READ_ONLY);
		Text country = new Text(_composite, SWT.BORDER | SWT.READ_ONLY);
		Text email = new Text(_composite, SWT.BORDER | SWT.READ_ONLY);

		try {
			// If the account fetch fails, both id fields stay empty and only the address id is
			// logged. The remaining fields are still filled.
			accountId.setText(String.valueOf(addresse.getCustAccount().getAccountId()));
			if (input.getDeliveryAddresse().getCustAccount().getIcomNumber() != null) {
				icomId.setText(String.valueOf(input.getDeliveryAddresse().getCustAccount().getIcomNumber()));
			}
		} catch (FetchException e) {
			logger.error(new StringBuilder().append(addresse.getAddresseId()).toString());
		}
		// SWT's Text.setText rejects null, so each address getter used here must return a non-null
		// string. That exception is unchecked and is not caught by the FetchException handler
		// above.
		companyName.setText(addresse.getCompanyName());
		contactName.setText(addresse.getContactName());
		phoneNumber.setText(addresse.getPhoneNumber());
		street1.setText(addresse.getStreet1());
		street2.setText(addresse.getStreet2());
		street3.setText(addresse.getStreet3());
		postalCode.setText(addresse.getPostalCode());
		city.setText(addresse.getCity());
		country.setText(addresse.getCountry());
		email.setText(addresse.getContactEmail());

		// Each call names the previously placed field as its last argument, null for the first.
		// Inserting a field therefore means rechaining the call that follows it.
		GuiUtils.standardPositionField(_composite, "AccountId", accountId, null);
		GuiUtils.standardPositionField(_composite, "ExternalId", icomId, accountId);
		GuiUtils.standardPositionField(_composite, "Cust Name", companyName, icomId);
		GuiUtils.standardPositionField(_composite, "Contact Name", contactName, companyName);
		GuiUtils.standardPositionField(_composite, "Phone", phoneNumber, contactName);
		GuiUtils.standardPositionField(_composite, "Street", street1, phoneNumber);
		GuiUtils.standardPositionField(_composite, "", street2, street1);
		GuiUtils.standardPositionField(_composite, "", street3, street2);
		GuiUtils.standardPositionField(_composite, "Postal Code", postalCode, street3);
		GuiUtils.standardPositionField(_composite, "City", city, postalCode);
		GuiUtils.standardPositionField(_composite, "Country", country, city);
		GuiUtils.standardPositionField(_composite, "Email", email, country);

		// The external id field is not in this list; the delivery flag below decides its state.
		GuiUtils.paintControlEnable(accountId, false);
		GuiUtils.paintControlEnable(companyName, false);
		GuiUtils.paintControlEnable(contactName, false);
		GuiUtils.paintControlEnable(phoneNumber, false);
		GuiUtils.paintControlEnable(street1, false);
		GuiUtils.paintControlEnable(street2, false);
		GuiUtils.paintControlEnable(street3, false);
		GuiUtils.paintControlEnable(postalCode, false);
		GuiUtils.paintControlEnable(city, false);
		GuiUtils.paintControlEnable(country, false);
		GuiUtils.paintControlEnable(email, false);

		// only the delivery tab keeps an editable external id
		if (delivery) {
			icomDelId = icomId;
		} else {
			GuiUtils.paintControlEnable(icomId, false);
		}
	}

	/**
	 * Builds the General and Prices tabs, whose text fields become instance fields that setInput
	 * fills or clears.
	 */
	private void buildOrderHeader(Group _group) {

		tabFolderHeader = new TabFolder(_group, SWT.NONE);
		FormData fd_tabFolder = new FormData();
		fd_tabFolder.top = new FormAttachment(0, 0);
		fd_tabFolder.left = new FormAttachment(0, 0);
		fd_tabFolder.right = new FormAttachment(100, 0);
		fd_tabFolder.bottom = new FormAttachment(100, 0);
		tabFolderHeader.setLayoutData(fd_tabFolder);

		BelrorexTabItem tabGeneral = new BelrorexTabItem(tabFolderHeader, "General", ImagesResourcesManager
				.getImage("icons/SMALL/CUSTOMER_SMALL.png"));
		tabGeneral.layoutForm(2, 0, 0, 0, 0);

		BelrorexTabItem tabPrices = new BelrorexTabItem(tabFolderHeader, "Prices", ImagesResourcesManager
				.getImage("icons/SMALL/QUOTATION_SMALL.png"));
		tabPrices.layoutForm(2, 0, 0, 0, 0);

		buildOrderHeaderGeneral(tabGeneral.getComposite());
		buildOrderHeaderPrice(tabPrices.getComposite());
	}

	/**
	 * Every general header field is created read-only and painted disabled. The values come only
	 * from setInput.
	 */
	private void buildOrderHeaderGeneral(Composite _composite) {
		statut = new Text(_composite, SWT.BORDER | SWT.READ_ONLY);
		orderId = new Text(_composite, SWT.BORDER | SWT.READ_ONLY);
		orderName = new Text(_composite, SWT.BORDER | SWT.READ_ONLY);
		refCli = new Text(_composite, SWT.BORDER | SWT.READ_ONLY);
		custId = new Text(_composite, SWT.BORDER | SWT.READ_ONLY);
		custName = new Text(_composite, SWT.BORDER | SWT.READ_ONLY);
		accountType = new Text(_composite, SWT.BORDER | SWT.READ_ONLY);
		accountOwner = new Text(_composite, SWT.BORDER | SWT.READ_ONLY);
		orderOwner = new Text(_composite, SWT.BORDER | SWT.READ_ONLY);
		orderTTC = new Text(_composite, SWT.BORDER | SWT.READ_ONLY);
		workflowStatus = new Text(_composite, SWT.BORDER | SWT.READ_ONLY);

		GuiUtils.standardPositionField(_composite, "Statut", statut, null);
		GuiUtils.standardPositionField(_composite, "Order Id", orderId, statut);
		GuiUtils.standardPositionField(_composite, "Order Name", orderName, orderId);
		GuiUtils.standardPositionField(_composite, "Cust Ref", refCli, orderName);
		GuiUtils.standardPositionField(_composite, "Cust Id", custId, refCli);
		GuiUtils.standardPositionField(_composite, "Cust Name", custName, custId);
		GuiUtils.standardPositionField(_composite, "Type", accountType, custName);
		GuiUtils.standardPositionField(_composite, "Account Owner", accountOwner, accountType);
		GuiUtils.standardPositionField(_composite, "Order Owner", orderOwner, accountOwner);
		GuiUtils.standardPositionField(_composite, "TTC", orderTTC, orderOwner);
		GuiUtils.standardPositionField(_composite, "WorkFlow", workflowStatus, orderTTC);

		GuiUtils.paintControlEnable(orderId, false);
		GuiUtils.paintControlEnable(statut, false);
		GuiUtils.paintControlEnable(orderName, false);
		GuiUtils.paintControlEnable(refCli, false);
		GuiUtils.paintControlEnable(custId, false);
		GuiUtils.paintControlEnable(custName, false);
		GuiUtils.paintControlEnable(accountType, false);
		GuiUtils.paintControlEnable(accountOwner, false);
		GuiUtils.paintControlEnable(orderOwner, false);
		GuiUtils.paintControlEnable(orderTTC, false);
		GuiUtils.paintControlEnable(workflowStatus, false);
	}

	/**
	 * These fields lack the READ_ONLY style but are painted disabled below, so they also only show
	 * what setInput writes.
	 */
	private void buildOrderHeaderPrice(Composite _composite) {
		amountDue = new Text(_composite, SWT.BORDER);
		cost = new Text(_composite, SWT.BORDER);
		costFinal = new Text(_composite, SWT.BORDER);
		customerPrice = new Text(_composite, SWT.BORDER);
		productPrice = new Text(_composite, SWT.BORDER);
		vat = new Text(_composite, SWT.BORDER);
		totalPriceTtc = new Text(_composite, SWT.BORDER);
		freightCostEstimated = new Text(_composite, SWT.BORDER);
		freightCostReal = new Text(_composite, SWT.BORDER);
		freightInvoiced = new Text(_composite, SWT.BORDER);
		freightPrice = new Text(_composite, SWT.BORDER);

		GuiUtils.standardPositionField(_composite, "amountDue", amountDue, null);
		GuiUtils.standardPositionField(_composite, "cost", cost, amountDue);
		GuiUtils.standardPositionField(_composite, "costFinal", costFinal, cost);
		GuiUtils.standardPositionField(_composite, "customerPrice", customerPrice, costFinal);

		GuiUtils.standardPositionField(_composite, "productPrice", productPrice, customerPrice);
		GuiUtils.standardPositionField(_composite, "vat", vat, productPrice);
		GuiUtils.standardPositionField(_composite, "totalPriceTtc", totalPriceTtc, vat);
		GuiUtils.standardPositionField(_composite, "freightCostEstimated", freightCostEstimated, totalPriceTtc);
		GuiUtils.standardPositionField(_composite, "freightCostReal", freightCostReal, freightCostEstimated);
		GuiUtils.standardPositionField(_composite, "freightInvoiced", freightInvoiced, freightCostReal);
		GuiUtils.standardPositionField(_composite, "freightPrice", freightPrice, freightInvoiced);

		GuiUtils.paintControlEnable(amountDue, false);
		GuiUtils.paintControlEnable(cost, false);
		GuiUtils.paintControlEnable(costFinal, false);
		GuiUtils.paintControlEnable(customerPrice, false);
		GuiUtils.paintControlEnable(productPrice, false);
		GuiUtils.paintControlEnable(vat, false);
		GuiUtils.paintControlEnable(totalPriceTtc, false);
		GuiUtils.paintControlEnable(freightCostEstimated, false);
		GuiUtils.paintControlEnable(freightCostReal, false);
		GuiUtils.paintControlEnable(freightInvoiced, false);
		GuiUtils.paintControlEnable(freightPrice, false);
	}

	/**
	 * Splits the Manufacturer group vertically 50/50. The first sash child holds the buy-order
	 * tree and the second holds the order-lines part, and the casts expect createSash to have made
	 * both children as composites.
	 */
	private void buildBody(Group _group) {
		int[] size = new int[] { 50, 50 };
		SashForm sash = GuiUtils.createSash(_group, size, SWT.VERTICAL, null, -1, -1);
		Composite buyOrdersComposite = (Composite) sash.getChildren()[0];
		Composite orderDetailsComposite = (Composite) sash.getChildren()[1];

		buildBuyOrderTree(buyOrdersComposite);
		buildOrderLinesGui(orderDetailsComposite);
	}

	private void buildOrderLinesGui(Composite orderDetailsComposite) {
		// The order-lines part comes from an extension point. The cast requires the returned
		// opener to implement IGuiBelrorex.
		orderDetailGui = (IGuiBelrorex) ExtensionPointManager.getOpener("com.belrorex.common.belrorexGui",
				"com.belrorex.plugin.order.quotation.gui.OrderDetailGui");
		// Builds the lines part's widgets now, so that setInput can later pass it the order.
		orderDetailGui.createContents(orderDetailsComposite);
	}

	/**
	 * Creates the tree viewer, its sixteen columns, its context actions and its cell editors. Each
	 * addColumn sets the header and the value shown for rows of one node class, and addSubElement
	 * adds the value shown in that same column for rows of another class. For example, column one
	 * shows the BuyOrderId on buy-order rows and the product name on detail rows. The column order
	 * must match the property array in buildCellEditors.
	 */
	private void buildBuyOrderTree(Composite buyOrdersComposite) {
		rootOrderDeliveryTree = new OrderDeliveryTreeImpl();
		// The tree root shares this panel's client tag, so its loads use the same tag as setInput.
		rootOrderDeliveryTree.setClientTag(getClientTag());
		viewerOrderDelivery = new TreeViewerControler(buyOrdersComposite, SWT.MULTI | SWT.V_SCROLL
				| SWT.BORDER | SWT.FULL_SELECTION, ID);
		viewerOrderDelivery.setContentProvider(BelrorexContentProviderSGA.getInstance());
		// The root is empty at this point; rows appear only after setInput calls rebuiltTree.
		viewerOrderDelivery.setInput(rootOrderDeliveryTree);

		TreeOrderDeliveryColorProvider color = new TreeOrderDeliveryColorProvider();
		TreeOrderDeliveryColorImageProvider colorBo = new TreeOrderDeliveryColorImageProvider();
		TreeOrderDeliveryColorImageEdiProvider colorEdi = new TreeOrderDeliveryColorImageEdiProvider();

		TreeListObjectColumnBuilder.addColumn(viewerOrderDelivery, OmBuyOrderClient.class, SWT.LEFT, "BuyOrderId",
				"BuyOrder", 100, colorBo, null).addSubElement(OmBuyOrderDetailClient.class,
				"CatProductLocal.CatProduct.Name");
		TreeListObjectColumnBuilder.addColumn(viewerOrderDelivery, OmBuyOrderClient.class, SWT.LEFT,
				"CatSupplier.Name", "Supplier", 100, colorEdi, null).addSubElement(OmBuyOrderDetailClient.class,
				"CatProductLocal.CatProduct.ManufacturerRef");

		// Column three, titled "Order", carries the detail rows' QuantityOrdered; the cell
		// modifier edits it under the property "Ordered".
		TreeListObjectColumnBuilder.addColumn(viewerOrderDelivery, OmBuyOrderClient.class, SWT.CENTER, "CreatedDate",
				"Order", 60, color, Convertion.dateFormatter_dd_MM_yy).addSubElement(OmBuyOrderDetailClient.class,
				SWT.CENTER, "QuantityOrdered", "Ordered", null);
		TreeListObjectColumnBuilder.addColumn(viewerOrderDelivery, OmBuyOrderClient.class, SWT.CENTER,
				"SupplierOrderReference", "Confirm", 60, color, null).addSubElement(OmBuyOrderDetailClient.class,
				SWT.CENTER, "QuantitySupplierConfirmed", "Confirm", null);
		TreeListObjectColumnBuilder.addColumn(viewerOrderDelivery, OmBuyOrderDetailClient.class, SWT.CENTER,
				"QuantityDelivered", "Deliver", 60, color, null).addSubElement(OmDeliveryClient.class,
				"QuantityDelivered");
		// Column six carries the detail's EstimatedDelivery, the value the "Delivered" property
		// reads and writes through the date editor.
		TreeListObjectColumnBuilder.addColumn(viewerOrderDelivery, OmBuyOrderDetailClient.class, SWT.CENTER,
				"EstimatedDelivery", "Deliver", 60, color, Convertion.dateFormatter_dd_MM_yy).addSubElement(
				OmDeliveryClient.class, SWT.CENTER, "DateDelivered", "Delivered", Convertion.dateFormatter_dd_MM_yy);
		TreeListObjectColumnBuilder.addColumn(viewerOrderDelivery, OmBuyOrderClient.class, SWT.LEFT,
				"SupplierOrderStatutComment", "TrakingNumber", 120, color, null).addSubElement(
				OmDeliveryClient.class, SWT.LEFT, "CarrierTrackingNumber");

		TreeListObjectColumnBuilder.addColumn(viewerOrderDelivery, OmBuyOrderClient.class, SWT.LEFT,
				"SupplierOrderStatutComment", "TrakingURL", 120, color, null).addSubElement(OmDeliveryClient.class,
				SWT.LEFT, "TrackingUrl");

		TreeListObjectColumnBuilder.addColumn(viewerOrderDelivery, OmBuyOrderClient.class, SWT.LEFT,
				"SupplierOrderStatutComment", "CarrierName", 120, color, null).addSubElement(OmDeliveryClient.class,
				SWT.LEFT, "CarrierName");

		TreeListObjectColumnBuilder.addColumn(viewerOrderDelivery, OmDeliveryClient.class, SWT.CENTER, "DateShipped",
				"Shipped", 60, color, Convertion.dateFormatter_dd_MM_yy);

		TreeListObjectColumnBuilder.addColumn(viewerOrderDelivery, OmDeliveryClient.class, SWT.CENTER, "QuantityShipped",
				"Shipped", 60, color, null);

		TreeListObjectColumnBuilder.addColumn(viewerOrderDelivery, OmBuyOrderDetailClient.class, SWT.LEFT,
				"QuantitySupplierInvoiced", "SupInv", 60, color, null);

		TreeListObjectColumnBuilder.addColumn(viewerOrderDelivery, OmBuyOrderClient.class, SWT.LEFT,
				"SupplierFreightPrice", "Freight", 60, color, null).addSubElement(OmDeliveryClient.class, SWT.LEFT,
				"CarrierName");

		// Column fourteen shows ProductSupplierPrice on detail rows, the value edited under the
		// "Cost" property.
		TreeListObjectColumnBuilder.addColumn(viewerOrderDelivery, OmBuyOrderClient.class, SWT.LEFT,
				"SupplierProductPrice", "Cost", 60, color, null).addSubElement(OmBuyOrderDetailClient.class,
				"ProductSupplierPrice");

		TreeListObjectColumnBuilder.addColumn(viewerOrderDelivery, OmBuyOrderClient.class, SWT.LEFT,
				"SupplierOrderStatutComment", "EDI Msg", 150, color, null).addSubElement(OmBuyOrderDetailClient.class,
				"LastEdiMessage");

		TreeListObjectColumnBuilder.addColumn(viewerOrderDelivery, OmBuyOrderClient.class, SWT.LEFT,
				StringUtil.upFirstChar("lastEdiMessage"), "EDI Msg2", 150, color, null);

		FormData fd_arbre = new FormData();
		fd_arbre.left = new FormAttachment(0, 0);
		fd_arbre.bottom = new FormAttachment(100, 0);
		fd_arbre.right = new FormAttachment(100, 0);
		fd_arbre.top = new FormAttachment(0, 0);
		viewerOrderDelivery.getTree().setLayoutData(fd_arbre);
		// The first refresh shows only the headers, since the root has no order yet.
		refreshTree();

		// Each action comes from the viewerAction extension point and is bound to this tree
		// viewer, so it works on the viewer's current selection. createContextMenu expects all of
		// them to be set.
		copyManufRef = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.achat.action.ext.CopyManufRefAction", viewerOrderDelivery);
		copyNumber = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.achat.action.ext.CopyTrackingNumberAction", viewerOrderDelivery);
		copyUrl = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.achat.action.ext.CopyTrackingUrlAction", viewerOrderDelivery);
		copyBuyOrderId = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.achat.action.ext.CopyBuyOrderIdAction", viewerOrderDelivery);
		forceBuyOrderToManualAction = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.achat.action.ext.ForceBuyOrderToManualAction", viewerOrderDelivery);
		printBuyOrder = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.achat.action.ext.PrintBuyOrderAction", viewerOrderDelivery);
		eptimumResendInfoAction = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.achat.action.ext.EptimumResendInfoAction", viewerOrderDelivery);
		viewSupplierInvoiceInfo = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.finance.supplier.action.ext.ViewSupplierInvoice", viewerOrderDelivery);
		cloudAddressource = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.achat.action.ext.CloudAddResourceProductToDeliverAction", viewerOrderDelivery);
		cloudResetQuantities = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.achat.action.ext.CloudResetQuantitiesAction", viewerOrderDelivery);

		// Must run after the actions above, which the menu listener reads, and after all columns
		// exist, because buildCellEditors maps its properties by column index.
		createContextMenu();

		buildCellEditors();
	}

	/**
	 * Because the manager is emptied before each showing, the listener rebuilds the menu every
	 * time it opens. The three permission-checked actions are therefore re-evaluated on each
	 * opening. The manager is not attached to a control here; getContexteMenus hands it out
	 * together with the viewer.
	 */
	protected void createContextMenu() {
		contextMenuMgr = new MenuManager();
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {

			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(copyBuyOrderId);
				mgr.add(copyManufRef);
				mgr.add(copyNumber);
				mgr.add(copyUrl);
				if (forceBuyOrderToManualAction.isAllowed()) {
					mgr.add(forceBuyOrderToManualAction);
				}
				if (printBuyOrder.isAllowed()) {
					mgr.add(printBuyOrder);
				}
				if (eptimumResendInfoAction.isAllowed()) {
					mgr.add(eptimumResendInfoAction);
				}
				mgr.add(viewSupplierInvoiceInfo);
				mgr.add(cloudAddressource);
				mgr.add(cloudResetQuantities);
			}
		});
	}

	/**
	 * Refreshes the tree from the root, then expands every level so buy orders, details and
	 * deliveries are all visible without clicking.
	 */
	private void refreshTree() {
		viewerOrderDelivery.getTree().setHeaderVisible(true);
		viewerOrderDelivery.getTree().setLinesVisible(true);
		viewerOrderDelivery.refresh();
		viewerOrderDelivery.expandAll();
	}

	/**
	 * Returns null unless the panel was built for consumption deliveries. In that case it creates
	 * an empty list once and keeps returning it; nothing here adds to it.
	 */
	public List<Action> getActions() {
		if (inputConsoDeliveries && actions == null) { 
			actions = new ArrayList<Action>();
		}
		return actions;
	}

	@Override
	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	/**
	 * Returns a new list on each call, with one entry pairing the context menu manager and the
	 * tree viewer. Both are null until createContents has run.
	 */
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();

		menus.add(new ContexteMenu(contextMenuMgr, viewerOrderDelivery));

		return menus;
	}

	public Control getControl() {
		return null;
	}

	public String getGuiId() {
		return ID;
	}

	/**
	 * Registers the tree viewer, the delivery external id field when it exists, and every part the
	 * order-lines GUI reports. The list is built once, so the lines part must already exist when
	 * this is first called.
	 */
	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		if (parts2Control == null) {
			parts2Control = new ArrayList<GuiPartToControl>();
			parts2Control.add(new GuiPartToControl(ID, viewerOrderDelivery, ID + "." + "viewerOrderDelivery"));
			if (icomDelId != null) {
				parts2Control.add(new GuiPartToControl(ID, icomDelId, ID + "." + "icomId", true, false));
			}

			parts2Control.addAll(orderDetailGui.getGuiPartsToControl());
		}

		return parts2Control;
	}

	/**
	 * Before returning, copies the external id typed in the Delivery tab into the delivery
	 * account's IcomNumber. A caller that saves the returned order therefore saves that edit. This
	 * relies on icomDelId having been set by buildAddress.
	 */
	public IClient getInput() {
		if (input != null) {
			try {
				input.getDeliveryAddresse().getCustAccount().setIcomNumber(Convertion.toLong(icomDelId.getText()));
			} catch (FetchException e) {
				logger.error(new StringBuilder("OrderId:").append(input.getOrderId()).toString());
			}
		}
		return input;
	}

	public ISelectionProvider getSelectionProvider() {
		return viewerOrderDelivery;
	}

	public String getTitle() {
		return "Order Delivery";
	}

	public boolean hasInput() {
		if (input != null) {
			return true;
		}
		return false;
	}

	public boolean inputNeedLocking() {
		return false;
	}

	/**
	 * Sameness is whatever OmOrderClient.equals decides, and with no input the answer is always
	 * false.
	 */
	public boolean isSameInput(IClient _daoClient) {
		if (input == null) {
			return false;
		}
		return input.equals(_daoClient);
	}

	/**
	 * setInput casts its argument to OmOrderClient without checking, so callers are expected to
	 * filter with this first.
	 */
	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof OmOrderClient;
	}

	/**
	 * Relayouts the outer parent after refreshing the tree, so a rebuilt address folder gets a
	 * size.
	 */
	public void repaint() {
		refreshTree();
		parent.layout();
	}

	public void requestFocus() {
	}

	/**
	 * A non-null argument only supplies the order id; the order is fetched again through OmFactory
	 * with this panel's client tag. A null order from the factory raises an unchecked
	 * NullPointerException that escapes this method. On FetchException the error is only logged,
	 * and the rebuild steps below still run with input as it then stands.
	 */
	@Override
	public void setInput(IClient _input) {
		if (_input != null) {
			try {
				// take the full object (not from the tree)
				input = OmFactory.getInstance().loadOmOrder(((OmOrderClient) _input).getOrderId(), getClientTag());
				if (input == null) {
					throw new NullPointerException(new StringBuilder("Null om order returned for order ").append(
							((OmOrderClient) _input).getOrderId()).toString());
				} else {
					statut.setText(input.getCurrentStatut().getName());
					refCli.setText(input.getCustOrderReference());
					custId.setText(String.valueOf(input.getCustAccountBusiness().getAccountancyNumber()));
					orderOwner.setText(new StringBuilder().append(input.getSalesMan().getFirstName()).append(" ")
							.append(input.getSalesMan().getLastName()).toString());
					orderId.setText(input.getDocRef());
					orderName.setText(input.getName());
					custName.setText(input.getCustAccountBusiness().getName());
					orderTTC.setText(String.valueOf(input.getTotalPriceTtc()));
					accountOwner.setText(new StringBuilder().append(
							input.getCustAccountBusiness().getCurrentOwner().getFirstName()).append(" ").append(
							input.getCustAccountBusiness().getCurrentOwner().getLastName()).toString());
					accountType.setText(input.getCustAccountBusiness().getLuAccountType().getName());
					amountDue.setText(String.valueOf(input.getAmountDue()));
					cost.setText(String.valueOf(input.getCost()));
					costFinal.setText(String.valueOf(input.getCostFinal()));
					customerPrice.setText(String.valueOf(input.getCustomerPrice()));
					freightCostEstimated.setText(String.valueOf(input.getFreightCostEstimated()));
					freightCostReal.setText(String.valueOf(input.getFreightCostReal()));
					freightInvoiced.setText(String.valueOf(input.getFreightInvoiced()));
					freightPrice.setText(String.valueOf(input.getFreightPrice()));
					productPrice.setText(String.valueOf(input.getProductPrice()));
					totalPriceTtc.setText(String.valueOf(input.getTotalPriceTtc()));
					vat.setText(String.valueOf(input.getVat()));
					// The workflow status is fetched separately through OmFactory rather than read
					// from the order.
					workflowStatus.setText(OmFactory.getInstance().getWorkflowStatus(input, getClientTag()));
				}

			} catch (FetchException e) {
				logger.error("", e);
			}

			// This order matters: the address tabs read input, the tree and the lines part are
			// rebuilt from the same order, and repaint then refreshes the tree and the layout.
			buildAddress(addressGroup);
			rootOrderDeliveryTree.rebuiltTree(input);
			orderDetailGui.setInput(input);
			repaint();
		} else {
			statut.setText("");
			orderId.setText("");
			orderName.setText("");
			custName.setText("");
			orderTTC.setText("");
			refCli.setText("");
			custId.setText("");
			orderOwner.setText("");
			amountDue.setText("");
			cost.setText("");
			costFinal.setText("");
			customerPrice.setText("");
			freightCostEstimated.setText("");
			freightCostReal.setText("");
			freightInvoiced.setText("");
			freightPrice.setText("");
			productPrice.setText("");
			totalPriceTtc.setText("");
			vat.setText("");
			workflowStatus.setText("N/A");
		}
	}

	/**
	 * Validation is delegated entirely to the order-lines part; the tree edits here add no check
	 * of their own.
	 */
	@Override
	public boolean validateInput() {
		if (orderDetailGui.validateInput()) {
			return true;
		}
		return false;
	}

	/**
	 * Sets column properties and cell editors by column index. The modifier then decides
	 * editability per row and property, and reads and writes the buy-order detail fields behind
	 * the three edited columns.
	 */
	private void buildCellEditors() {
		String[] headers = { "BuyOrder", "Supplier", "Ordered", "Confimed", "qDelivered", "Delivered", "Tracking",
				"TrackingUrl", "Carrier", "Shipped", "qShipped", "SupInv", "Freight", "Cost", "EdiMsg", "EdiMsg2" };
		viewerOrderDelivery.setColumnProperties(headers);

		Tree tree = viewerOrderDelivery.getTree();
		// Slots line up with the headers above: slot 2 is "Ordered" (text), slot 5 is "Delivered"
		// (date editor) and slot 13 is "Cost" (text). A null slot leaves that column read-only
		// whatever canModify returns.
		CellEditor[] editors = new CellEditor[16];
		editors[0] = null;
		editors[1] = null;
		editors[2] = new TextCellEditor(tree, SWT.NONE);
		editors[3] = null;
		editors[4] = null;
		editors[5] = new DateCellEditor(tree);
		editors[6] = null;
		editors[7] = null;
		editors[8] = null;
		editors[9] = null;
		editors[10] = null;
		editors[11] = null;
		editors[12] = null;
		// Slots 14 and 15 keep Java's default null, so the two EDI message columns are read-only
		// as well.
		editors[13] = new TextCellEditor(tree, SWT.NONE);

		viewerOrderDelivery.setCellEditors(editors);
		viewerOrderDelivery.setCellModifier(new ICellModifier() {

			// Only detail rows can be edited. The user's team must first be allowed the component
			// named after LuProductTypeClient plus the buy order's product type; otherwise a
			// warning dialog opens and the edit is refused before the property is even checked.
			// "Cost" is editable only for non-EDI buy orders, "Delivered" always, and "Ordered"
			// only in consumption mode when the product is a resource consumption. Any exception
			// is logged and refuses the edit.
			public boolean canModify(Object element, String property) {
				ITreeObject parent;
				try {
					parent = (ITreeObject) element;

					if (parent.getNodeObject() instanceof OmBuyOrderDetailClient) {

						if (!UserContextSGS.getInstance().canExecuteComponent(
								LuProductTypeClient.class.getCanonicalName()
										+ "."
										+ ((OmBuyOrderDetailClient) parent.getNodeObject()).getOmBuyOrder()
												.getLuProductType().getName())) {
							MessageDialog.openWarning(OrderDeliveryGui.this.parent.getShell(), "Warning",
									"\n" + UserContextSGS.getInstance().getSystemUser().getFirstName()
											+ ", your team is not allowed to manage this kind of product");
							return false;
						}

						if (property.equals("Cost")
								&& !((OmBuyOrderDetailClient) parent.getNodeObject()).getOmBuyOrder().isEdiBuyOrder()) {
							return true;
						} else if (property.equals("Delivered")) {
							return true;
						}  else if (property.equals("Ordered") && inputConsoDeliveries) {
							return ((OmBuyOrderDetailClient) parent.getNodeObject()).getCatProductLocal()
									.getCatProduct().isRessourceConsomation();
						} else {
							return false;
						}
					}
				} catch (Exception e) {
					logger.error("", e);
				}
				return false;
			}

			// Only called for elements canModify accepted, so the cast to a buy-order detail
			// holds. The text editors get strings through String.valueOf, and the date editor gets
			// the Date itself.
			public Object getValue(Object element, String property) {
				OmBuyOrderDetailClient bod = (OmBuyOrderDetailClient) ((ITreeObject) element).getNodeObject();
				if (property.equals("Cost")) {
					return String.valueOf(bod.getProductSupplierPrice());
				} else if (property.equals("Delivered")) {
					return bod.getEstimatedDelivery();
				} else if (property.equals("Ordered") && inputConsoDeliveries) {
					return String.valueOf(bod.getQuantityOrdered());
				}

				return null;
			}

			// JFace passes the TreeItem here rather than the model element it passes to canModify
			// and getValue, hence the unwrap through getData. Every change marks the tree root
			// dirty, and any exception is only logged.
			public void modify(Object element, String property, Object value) {

				try {
					OmBuyOrderDetailClient bod = (OmBuyOrderDetailClient) ((TreeObject) ((TreeItem) element).getData())
							.getNodeObject();
					if (property.equals("Cost")) {
						// The typed text is parsed to a double and only a different value counts
						// as a change. For example, typing "12.5" over 12.5 leaves the dirty state
						// untouched, though the tree still repaints.
						double newProductSupplierPrice = Convertion.toDouble((String) value);
						if (bod.getProductSupplierPrice() != newProductSupplierPrice) {
							bod.setProductSupplierPrice(newProductSupplierPrice);
							rootOrderDeliveryTree.getDirtyState().dirty();
						}
						repaint();
					} else if (property.equals("Delivered")) {
						Date dateInput = (Date) value;
						// A missing previous date always counts as a change. Otherwise the new
						// date must differ by equals before the detail is updated and marked
						// dirty.
						if (bod.getEstimatedDelivery() == null || !bod.getEstimatedDelivery().equals(dateInput)) {
							bod.setEstimatedDelivery(dateInput);
							rootOrderDeliveryTree.getDirtyState().dirty();
							repaint();
						}
					} else if (property.equals("Ordered") && inputConsoDeliveries) {
						// Worked case: with 5 already delivered, typing 3 is silently dropped,
						// while typing 8 sets 8 on both the buy-order detail and its order detail.
						// An unchanged quantity is still written and still marks the tree dirty.
						long quantity = Convertion.toLong((String) value);
						// the ordered quantity cannot go below what was already delivered
						if (quantity < bod.getQuantityDelivered()) {
							return;
						}
						bod.setQuantityOrdered(quantity);
						bod.getOmOrderDetail().setQuantity(quantity);
						rootOrderDeliveryTree.getDirtyState().dirty();
						repaint();
					}
				} catch (Exception e) {
					logger.error("", e);
				}
			}

		});

	}

	public boolean isWritable() {
		return true;
	}

	public void setAccessToUncontrolledParts() {

	}

	public void softRefresh() {

	}

    public OrderDeliveryTreeImpl getRootOrderDeliveryTree() {
        return rootOrderDeliveryTree;
    }

    public void setAccessReadOnlyToUncontrolledParts() {
    }

	/**
	 * Tree edits mark rootOrderDeliveryTree's dirty state instead; this returns null.
	 */
	public DirtyControler getDirtyControler() {
		return null;
	}

	/**
	 * Saving is not handled here; this always reports false.
	 */
	public boolean saveAction() {
		return false;
	}

	public void cancelUpdateAction() {
		
	}

	/**
	 * Never locks, which is consistent with inputNeedLocking and isLocking both returning false.
	 */
	public boolean openLockEdit() {
		return false;
	}

	public void closeLockEdit() {
		
	}

    public boolean isLocking() {
        return false;
    }

	/**
	 * Always returns true. The panel reloads only on a DAOSAVE event for OmOrderClient whose key
	 * equals the displayed order's key. For example, saving the shown order triggers setInput with
	 * the current input, which refetches a fresh copy by its id and rebuilds every part; any other
	 * event, or no input, changes nothing.
	 */
	public boolean updateUi(Object _event) {
		if (input == null) {
			return true;
		}
		if (!(_event instanceof DaoOperation)) {
			return true;
		}
		
		DaoOperation event = (DaoOperation) _event;
		// reload when the displayed order has been saved
		if (event.getGuiOperation().equals(DaoOperationType.DAOSAVE) && event.getDaoClass().equals(OmOrderClient.class.getCanonicalName()) && event.getDaoKey().equals(((IClient) input).getKey())) {
			setInput((IClient) input);
		}
		return true;
	}

}
