/*
 * Shows one customer order being sourced. createContents builds a recap tree of cost, freight and
 * margin per supplier buy order, the delivery address and reference fields, the committed totals,
 * and a tree of order lines with their buy order lines beneath. setInput reloads the order under
 * this part's client tag, fills the fields, and passes the order to the sourcing tree and two
 * extension actions; getInput copies the field texts back onto the order and its delivery address.
 * computeRecap walks the sourcing tree on each viewer refresh, so recap rows follow every quantity
 * edit made through the cell modifier. createContents must run before setInput, getInput or any
 * refresh, since those use the widgets, tree and actions it creates.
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
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.ViewerComparatorProvider;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.lu.LuProductTypeClient;
import com.belrorex.data.om.OmAddresseClient;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.achat.action.SourcingCommentsUtils;
import com.belrorex.plugin.achat.bean.OrderRecap;
import com.belrorex.plugin.achat.tool.BuyAndOrderComputation;
import com.belrorex.plugin.achat.tree.ProductsToSourceTreeImpl;
import com.belrorex.plugin.achat.tree.TreeColorProvider;
import com.belrorex.plugin.achat.tree.TreeColorProviderCost;
import com.belrorex.plugin.achat.tree.TreeColorProviderQty;
import com.belrorex.plugin.achat.view.OrdersToSource;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.Iterator;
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
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class ProductsToSourceGui implements IGuiBelrorex, ICometPart {
	public static final String ID = ProductsToSourceGui.class.getCanonicalName();
	static final Logger logger = Logger.getLogger(ProductsToSourceGui.class);

	private Composite parent;
	/**
	 * Tree of order lines with their buy order lines beneath; it is the only viewer with cell
	 * editors and the context menu.
	 */
	private TreeViewerControler viewerSourcing;
	/**
	 * Read-only recap tree whose input is rebuilt by computeRecap on each refresh.
	 */
	private TreeViewer viewerRecap;
	/**
	 * Root of the sourcing tree. Its children are order line nodes whose children are buy order
	 * line nodes, which is the shape computeRecap and the cell modifier cast to.
	 */
	private ProductsToSourceTreeImpl rootSourcingTree;
	/**
	 * Order currently shown, loaded by setInput; null when nothing is loaded, which most methods
	 * check before reading it.
	 */
	private OmOrderClient input;
	/**
	 * Delivery address of input; getInput writes the address field texts into it and updateUi
	 * reads its comment back.
	 */
	private OmAddresseClient address;
	private ViewerActionAbstract sourceNow;
	private ViewerActionAbstract noMoreSourcingOrderAction;
	private ViewerActionAbstract addSupplier;
	private ViewerActionAbstract copyQuoteRef;
	private ViewerActionAbstract copyManufRef;
	private Text icomId;
	private Text companyName;
	private Text contactName;
	private Text contactEmail;
	private Text phone;
	private Text street1;
	private Text street2;
	private Text street3;
	private Text postalCode;
	private Text city;
	private Label lbl_companyName;
	private Text customerRef;
	private Text comment;
	/**
	 * Created lazily by getClientTag and reused for every load, so setInput can clear everything
	 * loaded under it before loading the next order.
	 */
	private ClientTag clientTag = null;
	private Text customerPrice;
	private Text cost;
	private Text margin;
	private Text freight;
	private Group deliveryAddressGroup;
	/**
	 * Built once by createContextMenu and attached to the sourcing viewer through
	 * getContexteMenus.
	 */
	private MenuManager contextMenuMgr;

	@Override
	public ClientTag getClientTag() {
		// The tag is tied to this class and created on first use, so all later calls return the
		// same tag.
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	public void SourceTreeGui() {

	}

	public IClient getInput() {
		// With no order loaded the field texts are not read and nothing is recomputed.
		if (input == null) {
			return null;
		}
		try {
			// The external id text is parsed to a long before storing. A fetch failure on the
			// customer account is only logged, and the remaining fields are still copied.
			address.getCustAccount().setIcomNumber(Convertion.toLong(icomId.getText()));
		} catch (FetchException e) {
			logger.error("addresseId:"+address.getAddresseId(), e);
		}

		address.setCompanyName(companyName.getText());
		address.setContactName(contactName.getText());
		address.setContactEmail(contactEmail.getText());
		address.setPhoneNumber(phone.getText());
		address.setStreet1(street1.getText());
		address.setStreet2(street2.getText());
		address.setStreet3(street3.getText());
		address.setPostalCode(postalCode.getText());
		address.setCity(city.getText());
		address.setComment(comment.getText());

		// The customer reference belongs to the order itself, unlike the fields above, which go to
		// the delivery address.
		input.setCustOrderReference(customerRef.getText());
		// Recomputes totals so the returned order carries figures that match the current buy order
		// quantities; the recap tree it returns is not used here.
		computeRecap(false);
		return input;
	}

	private void setBackGroundColor() {
		// Orange is the default; the light blue shade replaces it only when the loaded order
		// reports all lines sourced.
		parent.setBackground(GuiUtils.getColor(233, 96, 14));
		if (input != null && input.isAllSource()) {
			parent.setBackground(GuiUtils.getColor(198, 229, 246));
		}
	}

	@Override
	public void setInput(IClient co) {
		long orderId = 0;
		// The title and tooltip are reset first, so a failed or empty load still shows the plain
		// title.
		deliveryAddressGroup.setText("Delivery Address");
		deliveryAddressGroup.setToolTipText("");
		// Objects loaded for the previous order are released from the pool before the new load
		// reuses the same tag.
		if (input != null) {
			ClientPoolTagger.getInstance().clearClientTag(getClientTag().getName());
		}
		if (co != null) {
			try {
				// The incoming client is used only for its id. The order shown is the one returned
				// by loadOmOrder2Source under this part's tag, not the object passed in.
				orderId = ((OmOrderClient) co).getOrderId();
				input = OmFactory.getInstance().loadOmOrder2Source(orderId,getClientTag());
				if (input != null) {
					// The group title shows the document reference and the order's workflow
					// status, so the user sees which order the form is bound to.
					deliveryAddressGroup.setText("Order " + input.getDocRef() + " : " + OmFactory.getInstance().getWorkflowStatus(input,getClientTag()));
					address = input.getDeliveryAddresse();
					// A missing external id on the customer account leaves the field blank instead
					// of showing text for null.
					if (address.getCustAccount().getIcomNumber() != null) {
						icomId.setText(String.valueOf(address.getCustAccount().getIcomNumber()));
					} else {
						icomId.setText("");
					}
					companyName.setText(address.getCompanyName());
					contactName.setText(address.getContactName());
					contactEmail.setText(address.getContactEmail());
					phone.setText(address.getPhoneNumber());
					street1.setText(address.getStreet1());
					street2.setText(address.getStreet2());
					street3.setText(address.getStreet3());
					postalCode.setText(address.getPostalCode());
					city.setText(address.getCity());
					customerRef.setText(input.getCustOrderReference());
					comment.setText(address.getComment());
					// The committed figures come from the order as loaded and are not recomputed
					// after quantity edits; only the recap tree follows edits.
					customerPrice.setText(Convertion.decimalFormatter.format(input.getCustomerPrice()));
					cost.setText(Convertion.decimalFormatter.format(input.getCost()));
					// Margin is one minus the ratio of cost to customer price, shown through the
					// percent formatter.
					margin.setText(Convertion.percentFormater.format((1 - (input.getCost() / input.getCustomerPrice()))));
					freight.setText(Convertion.decimalFormatter.format(input.getFreightPrice()));
				}

			} catch (RecordNotFoundException_Exception e) {
				// A missing record or a fetch failure leaves no order loaded.
				input = null;
				logger.error("OrderId:"+((OmOrderClient) co).getOrderId(),e);
			} catch (FetchException e) {
				input = null;
				logger.error("",e);
			}
		} else {
			// Without a client, the order is dropped and every field is cleared, including the
			// committed totals.
			input = null;
			icomId.setText("");
			companyName.setText("");
			contactName.setText("");
			contactEmail.setText("");
			phone.setText("");
			street1.setText("");
			street2.setText("");
			street3.setText("");
			postalCode.setText("");
			city.setText("");
			comment.setText("");
			customerPrice.setText("");
			cost.setText("");
			margin.setText("");
			freight.setText("");
			customerRef.setText("");
		}
		// These steps run in every branch, including after a failed load, so the tree, the two
		// actions and the viewers never keep the previous order.
		setBackGroundColor();
		rootSourcingTree.setInput(input);
		sourceNow.setInput(input);
		noMoreSourcingOrderAction.setInput(input);
		viewersRefresh();
	}

	@Override
	public void createContents(Composite composite) {
		// The composite is kept as the root for colours, layout and the dialog shells used by
		// later methods.
		parent = composite;
		FormLayout formLayout = new FormLayout();
		formLayout.marginWidth = 5;
		formLayout.marginHeight = 5;
		formLayout.spacing = 5;
		parent.setLayout(formLayout);

		viewerRecap = new TreeViewer(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION);
		viewerRecap.setContentProvider(BelrorexContentProviderSGA.getInstance());
		// A placeholder root gives the recap viewer an input before any order is loaded;
		// viewersRefresh replaces it.
		viewerRecap.setInput(new TreeObject(new OrderRecap(null)));
		TreeColorProvider titi = new TreeColorProvider();
		// Columns read OrderRecap properties by name. The decimal formatter is used for cost,
		// freight and net margin, and the percent formatter for margin.
		TreeListObjectColumnBuilder.addColumn(viewerRecap, OrderRecap.class, SWT.LEFT, "SupplierName", "*", -1, titi, null);
		TreeListObjectColumnBuilder.addColumn(viewerRecap, OrderRecap.class, SWT.RIGHT, "TotalProductCost", "Cost", -1, titi, Convertion.decimalFormatter);
		TreeListObjectColumnBuilder.addColumn(viewerRecap, OrderRecap.class, SWT.RIGHT, "TotalFreightCost", "Freight", -1, titi, Convertion.decimalFormatter);
		TreeListObjectColumnBuilder.addColumn(viewerRecap, OrderRecap.class, SWT.RIGHT, "TotalMarginPercentWithFreight", "Margin", -1, titi, Convertion.percentFormater);
		TreeListObjectColumnBuilder.addColumn(viewerRecap, OrderRecap.class, SWT.RIGHT, "TotalMarginValueWithFreight", "Margin Net", -1, titi, Convertion.decimalFormatter);
		FormData fd_viewerRecap = new FormData();
		// The recap sits at the top left corner. Its bottom edge is attached further down, once
		// the committed group exists.
		fd_viewerRecap.left = new FormAttachment(0, 0);
		fd_viewerRecap.top = new FormAttachment(0, 0);
		viewerRecap.getTree().setLayoutData(fd_viewerRecap);
		viewerRecap.getTree().setHeaderVisible(true);
		viewerRecap.getTree().setLinesVisible(true);

		deliveryAddressGroup = new Group(parent, SWT.NONE);
		deliveryAddressGroup.setText("Delivery Address");

		FormLayout formLayout4 = new FormLayout();
		formLayout4.marginWidth = 5;
		formLayout4.marginHeight = 5;
		formLayout4.spacing = 5;

		deliveryAddressGroup.setLayout(formLayout4);
		FormData fd_deliveryAddressGroup = new FormData();
		// The address group runs from the recap's right edge to the composite's right edge, with
		// its top level with the recap.
		fd_deliveryAddressGroup.right = new FormAttachment(100, 0);
		fd_deliveryAddressGroup.top = new FormAttachment(viewerRecap.getControl(), 0, SWT.TOP);
		fd_deliveryAddressGroup.left = new FormAttachment(viewerRecap.getControl(), 0, SWT.RIGHT);
		deliveryAddressGroup.setLayoutData(fd_deliveryAddressGroup);

		companyName = new Text(deliveryAddressGroup, SWT.BORDER);
		companyName.setTextLimit(50);
		FormData fd_companyName = new FormData();
		// Most fields start 100 pixels in from the group's left edge, leaving that strip for
		// labels that attach their right side to the field's left side.
		fd_companyName.left = new FormAttachment(0, 100);
		fd_companyName.right = new FormAttachment(100, 0);
		companyName.setLayoutData(fd_companyName);

		lbl_companyName = new Label(deliveryAddressGroup, SWT.NONE);
		lbl_companyName.setText("Company");
		FormData fd_lbl_companyName = new FormData();
		fd_lbl_companyName.top = new FormAttachment(companyName, 0, SWT.CENTER);
		fd_lbl_companyName.right = new FormAttachment(companyName, 0, SWT.LEFT);
		lbl_companyName.setLayoutData(fd_lbl_companyName);

		
		contactName = new Text(deliveryAddressGroup, SWT.BORDER);
		contactName.setTextLimit(50);
		FormData fd_contactName = new FormData();
		// Contact has a fixed right edge at 293 pixels so the email label and field can sit to its
		// right on the same row.
		fd_contactName.right = new FormAttachment(0, 293);
		fd_contactName.left = new FormAttachment(0, 100);
		fd_contactName.top = new FormAttachment(companyName, 0, SWT.BOTTOM);
		contactName.setLayoutData(fd_contactName);

		Label lbl_contactName = new Label(deliveryAddressGroup, SWT.NONE);
		lbl_contactName.setText("Contact");
		FormData fd_lbl_contactName = new FormData();
		fd_lbl_contactName.top = new FormAttachment(contactName, 0, SWT.CENTER);
		fd_lbl_contactName.right = new FormAttachment(contactName, 0, SWT.LEFT);
		lbl_contactName.setLayoutData(fd_lbl_contactName);
		
		icomId = new Text(deliveryAddressGroup, SWT.BORDER);
		// External id holds up to 7 characters, enough for the 1000000-1999999 range accepted by
		// validateInput.
		icomId.setTextLimit(7);
		FormData fd_externalId = new FormData();
		fd_externalId.right = new FormAttachment(contactName, 0, SWT.RIGHT);
		fd_externalId.left = new FormAttachment(contactName, 0, SWT.LEFT);
		fd_externalId.top = new FormAttachment(contactName, 0, SWT.BOTTOM);
		icomId.setLayoutData(fd_externalId);

		Label lbl_externalId = new Label(deliveryAddressGroup, SWT.NONE);
		lbl_externalId.setText("ExternalId");
		FormData fd_lbl_externalId = new FormData();
		fd_lbl_externalId.top = new FormAttachment(icomId, 0, SWT.CENTER);
		fd_lbl_externalId.right = new FormAttachment(icomId, 0, SWT.LEFT);
		lbl_externalId.setLayoutData(fd_lbl_externalId);

		
		Label lbl_contactEmail = new Label(deliveryAddressGroup, SWT.NONE);
		lbl_contactEmail.setText("Email");
		FormData fd_lbl_contactEmail = new FormData();
		// The email label is centred on the contact row and starts where the contact field ends,
		// so email shares that row.
		fd_lbl_contactEmail.top = new FormAttachment(contactName, 0, SWT.CENTER);
		fd_lbl_contactEmail.left = new FormAttachment(contactName, 0, SWT.RIGHT);
		lbl_contactEmail.setLayoutData(fd_lbl_contactEmail);

		contactEmail = new Text(deliveryAddressGroup, SWT.BORDER);
		contactEmail.setTextLimit(200);
		FormData fd_contactEmail = new FormData();
		fd_contactEmail.left = new FormAttachment(lbl_contactEmail, 0, SWT.RIGHT);
		fd_contactEmail.right = new FormAttachment(100, 0);
		fd_contactEmail.top = new FormAttachment(lbl_contactEmail, 0, SWT.CENTER);
		contactEmail.setLayoutData(fd_contactEmail);

		phone = new Text(deliveryAddressGroup, SWT.BORDER);
		phone.setTextLimit(50);
		FormData fd_phone = new FormData();
		fd_phone.left = new FormAttachment(contactEmail, 0, SWT.LEFT);
		fd_phone.right = new FormAttachment(100, 0);
		fd_phone.top = new FormAttachment(contactEmail, 0, SWT.BOTTOM);
		phone.setLayoutData(fd_phone);

		// The phone label keeps the email label's left edge, so phone and email line up beneath
		// each other.
		Label lbl_phone = new Label(deliveryAddressGroup, SWT.NONE);
		lbl_phone.setText("Phone");
		FormData fd_lbl_phone = new FormData();
		fd_lbl_phone.top = new FormAttachment(phone, 0, SWT.CENTER);
		fd_lbl_phone.left = new FormAttachment(lbl_contactEmail, 0, SWT.LEFT);
		lbl_phone.setLayoutData(fd_lbl_phone);
		
		street1 = new Text(deliveryAddressGroup, SWT.BORDER);
		street1.setTextLimit(30);
		FormData fd_street1 = new FormData();
		fd_street1.left = new FormAttachment(0, 100);
		fd_street1.right = new FormAttachment(100, 0);
		fd_street1.top = new FormAttachment(phone, 0, SWT.BOTTOM);
		street1.setLayoutData(fd_street1);

		Label lbl_street1 = new Label(deliveryAddressGroup, SWT.NONE);
		lbl_street1.setText("Street");
		FormData fd_lbl_street1 = new FormData();
		fd_lbl_street1.top = new FormAttachment(street1, 0, SWT.CENTER);
		fd_lbl_street1.right = new FormAttachment(street1, 0, SWT.LEFT);
		lbl_street1.setLayoutData(fd_lbl_street1);

		street2 = new Text(deliveryAddressGroup, SWT.BORDER);
		street2.setTextLimit(30);
		FormData fd_street2 = new FormData();
		fd_street2.left = new FormAttachment(0, 100);
		fd_street2.right = new FormAttachment(100, 0);
		fd_street2.top = new FormAttachment(street1, 0, SWT.BOTTOM);
		street2.setLayoutData(fd_street2);

		street3 = new Text(deliveryAddressGroup, SWT.BORDER);
		street3.setTextLimit(30);
		FormData fd_street3 = new FormData();
		fd_street3.left = new FormAttachment(0, 100);
		fd_street3.right = new FormAttachment(100, 0);
		fd_street3.top = new FormAttachment(street2, 0, SWT.BOTTOM);
		street3.setLayoutData(fd_street3);
		
		postalCode = new Text(deliveryAddressGroup, SWT.BORDER);
		// The postal code holds 5 characters in a fixed strip from 100 to 188 pixels, and the city
		// label and field follow on its right.
		postalCode.setTextLimit(5);
		FormData fd_postalCode = new FormData();
		fd_postalCode.right = new FormAttachment(0, 188);
		fd_postalCode.left = new FormAttachment(0, 100);
		fd_postalCode.top = new FormAttachment(street3, 0, SWT.BOTTOM);
		postalCode.setLayoutData(fd_postalCode);

		Label lbl_postalCode = new Label(deliveryAddressGroup, SWT.NONE);
		lbl_postalCode.setText("Postal Code");
		FormData fd_lbl_postalCode = new FormData();
		fd_lbl_postalCode.top = new FormAttachment(postalCode, 0, SWT.CENTER);
		fd_lbl_postalCode.right = new FormAttachment(postalCode, 0, SWT.LEFT);
		lbl_postalCode.setLayoutData(fd_lbl_postalCode);
		
		Label lbl_city = new Label(deliveryAddressGroup, SWT.NONE);
		lbl_city.setText("City");
		FormData fd_lbl_city = new FormData();
		fd_lbl_city.top = new FormAttachment(postalCode, 0, SWT.CENTER);
		fd_lbl_city.left = new FormAttachment(postalCode, 0, SWT.RIGHT);
		lbl_city.setLayoutData(fd_lbl_city);
		
		city = new Text(deliveryAddressGroup, SWT.BORDER);
		city.setTextLimit(25);
		FormData fd_city = new FormData();
		fd_city.left = new FormAttachment(lbl_city, 0, SWT.RIGHT);
		fd_city.right = new FormAttachment(100, 0);
		fd_city.top = new FormAttachment(postalCode, 0, SWT.CENTER);
		city.setLayoutData(fd_city);
		
		customerRef = new Text(deliveryAddressGroup, SWT.BORDER);
		customerRef.setTextLimit(30);
		FormData fd_customerRef = new FormData();
		fd_customerRef.left = new FormAttachment(0, 100);
		fd_customerRef.right = new FormAttachment(100, 0);
		fd_customerRef.top = new FormAttachment(city, 0, SWT.BOTTOM);
		customerRef.setLayoutData(fd_customerRef);

		Label lbl_customerRef = new Label(deliveryAddressGroup, SWT.NONE);
		lbl_customerRef.setText("Cust Ref");
		FormData fd_lbl_customerRef = new FormData();
		fd_lbl_customerRef.top = new FormAttachment(customerRef, 0, SWT.CENTER);
		fd_lbl_customerRef.right = new FormAttachment(customerRef, 0, SWT.LEFT);
		lbl_customerRef.setLayoutData(fd_lbl_customerRef);

		comment = new Text(deliveryAddressGroup, SWT.MULTI | SWT.BORDER);
		// The comment limit is read from the parameter pool when the form is built, so a change to
		// that parameter only reaches forms created afterwards.
		comment.setTextLimit(Convertion.toInt(ParameterPool.getInstance().getStringParam("achat.default.buyorder.commentlength")));
		FormData fd_buyOrderComment = new FormData();
		fd_buyOrderComment.left = new FormAttachment(0, 100);
		fd_buyOrderComment.right = new FormAttachment(100, 0);
		fd_buyOrderComment.top = new FormAttachment(customerRef, 0, SWT.BOTTOM);
		fd_buyOrderComment.height = 50;
		comment.setLayoutData(fd_buyOrderComment);

		Label lbl_comment = new Label(deliveryAddressGroup, SWT.NONE);
		lbl_comment.setText("Comment");
		FormData fd_lbl_comment = new FormData();
		fd_lbl_comment.right = new FormAttachment(comment, 0, SWT.LEFT);
		fd_lbl_comment.top = new FormAttachment(comment, 0, SWT.CENTER);
		lbl_comment.setLayoutData(fd_lbl_comment);
		

		
		
		
		
		// Committed cost recap
				Group recapOldCostGroup = new Group(parent, SWT.NONE);
				recapOldCostGroup.setText("Commited");
				FormLayout formLayoutRecapOldCost = new FormLayout();
				formLayoutRecapOldCost.marginWidth = 5;
				formLayoutRecapOldCost.marginHeight = 5;
				formLayoutRecapOldCost.spacing = 5;

				recapOldCostGroup.setLayout(formLayoutRecapOldCost);
				FormData fd_recapOldCostGroup = new FormData();
				fd_recapOldCostGroup.left = new FormAttachment(viewerRecap.getControl(), 0, SWT.LEFT);
				fd_recapOldCostGroup.right = new FormAttachment(viewerRecap.getControl(), 0, SWT.RIGHT);
				// The committed group spans the recap's width, and its bottom is level with the
				// address group's bottom, so the two sides of the top area end together.
				fd_recapOldCostGroup.bottom = new FormAttachment(deliveryAddressGroup, 0, SWT.BOTTOM);
				recapOldCostGroup.setLayoutData(fd_recapOldCostGroup);
				
				// This is set after the committed group exists so the recap tree stretches from
				// the top down to that group.
				fd_viewerRecap.bottom=new FormAttachment(recapOldCostGroup, 0, SWT.TOP);
				
				
				// These four fields are filled by setInput from the loaded order and cleared when
				// there is none.
				cost = new Text(recapOldCostGroup, SWT.MULTI | SWT.BORDER);
				FormData fd_cost = new FormData();
				fd_cost.left = new FormAttachment(0, 50);
				fd_cost.top = new FormAttachment(0, 0);
				fd_cost.right = new FormAttachment(0, 150);
				cost.setLayoutData(fd_cost);
				cost.setText("");
				
				Label lbl_cost = new Label(recapOldCostGroup, SWT.NONE);
				lbl_cost.setText("Cost");
				FormData fd_lbl_cost = new FormData();
				fd_lbl_cost.left = new FormAttachment(0, 0);
				fd_lbl_cost.top = new FormAttachment(cost, 0, SWT.CENTER);
				lbl_cost.setLayoutData(fd_lbl_cost);
				
				customerPrice = new Text(recapOldCostGroup, SWT.MULTI | SWT.BORDER);
				FormData fd_price = new FormData();
				// The sell price field starts 55 pixels right of cost, leaving room for its label,
				// which starts 5 pixels right of cost.
				fd_price.left = new FormAttachment(cost, 55, SWT.RIGHT);
				fd_price.top = new FormAttachment(0, 0);
				fd_price.right = new FormAttachment(100, 0);
				customerPrice.setLayoutData(fd_price);
				customerPrice.setText("");

				Label lbl_customerPrice = new Label(recapOldCostGroup, SWT.NONE);
				lbl_customerPrice.setText("Sell Price");
				FormData fd_lbl_customerPrice = new FormData();
				fd_lbl_customerPrice.left = new FormAttachment(cost, 5, SWT.RIGHT);
				fd_lbl_customerPrice.top = new FormAttachment(customerPrice, 0, SWT.CENTER);
				lbl_customerPrice.setLayoutData(fd_lbl_customerPrice);

				freight = new Text(recapOldCostGroup, SWT.MULTI | SWT.BORDER);
				FormData fd_freight = new FormData();
				fd_freight.left = new FormAttachment(cost, 0, SWT.LEFT);
				fd_freight.top = new FormAttachment(cost, 0, SWT.BOTTOM);
				fd_freight.right = new FormAttachment(cost, 0, SWT.RIGHT);
				freight.setLayoutData(fd_freight);
				freight.setText("");
				
				Label lbl_freight = new Label(recapOldCostGroup, SWT.NONE);
				lbl_freight.setText("Freight");
				FormData fd_lbl_freight = new FormData();
				fd_lbl_freight.left = new FormAttachment(lbl_cost, 0, SWT.LEFT);
				fd_lbl_freight.top = new FormAttachment(freight, 0, SWT.CENTER);
				lbl_freight.setLayoutData(fd_lbl_freight);
				
				margin = new Text(recapOldCostGroup, SWT.MULTI | SWT.BORDER);
				FormData fd_margin = new FormData();
				fd_margin.left = new FormAttachment(customerPrice, 0, SWT.LEFT);
				fd_margin.top = new FormAttachment(customerPrice, 0, SWT.BOTTOM);
				fd_margin.right = new FormAttachment(customerPrice, 0, SWT.RIGHT);
				margin.setLayoutData(fd_margin);
				margin.setText("");
				
				Label lbl_margin = new Label(recapOldCostGroup, SWT.NONE);
				lbl_margin.setText("Margin");
				FormData fd_lbl_margin = new FormData();
				fd_lbl_margin.left = new FormAttachment(lbl_customerPrice, 0, SWT.LEFT);
				fd_lbl_margin.top = new FormAttachment(margin, 0, SWT.CENTER);
				lbl_margin.setLayoutData(fd_lbl_margin);
				
				
		// TREE SOURCING

		TreeColorProviderCost myTreeProviderCost = new TreeColorProviderCost();
		TreeColorProviderQty myTreeProviderQty = new TreeColorProviderQty();
		TreeColorProvider myTreeProviderBasic = new TreeColorProvider();

		// The tree is built with whatever input holds now, normally null. setInput later passes
		// the loaded order to it.
		rootSourcingTree = new ProductsToSourceTreeImpl(input);
		rootSourcingTree.setClientTag(getClientTag());

		// The viewer is created with this part's ID as its last argument.
		viewerSourcing = new TreeViewerControler(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION, ID);
		viewerSourcing.setContentProvider(BelrorexContentProviderSGA.getInstance());
		viewerSourcing.setInput(rootSourcingTree);
		viewerSourcing.setComparator(ViewerComparatorProvider.forProductToSourceGUI);

		// Each column reads a property path from order lines. Columns with addSubElement also read
		// a path from buy order lines, and the last three read buy order lines only, so both tree
		// levels share one set of twelve columns whose order buildCellEditors follows.
		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmOrderDetailClient.class, SWT.LEFT, "Description", "Product", 150, myTreeProviderBasic, null,false);
		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmOrderDetailClient.class, SWT.LEFT, "CatProductLocal.CatProduct.ManufacturerRef", "ManufacturerRef", 100, myTreeProviderBasic, null,false);
		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmOrderDetailClient.class, SWT.CENTER, "OmQuoteDetail.OmQuote.ManufacturerInternalQuoteRef", "Quotation", 100, myTreeProviderBasic, null,false);
		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmOrderDetailClient.class, SWT.RIGHT, "CustomerPrice", "Price", -1, myTreeProviderBasic, Convertion.decimalFormatter,false);
		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmOrderDetailClient.class, SWT.CENTER, "Quantity", "Qty", -1, myTreeProviderBasic, null,false);
		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmOrderDetailClient.class, SWT.RIGHT, "Margin", "Margin", -1, myTreeProviderBasic, Convertion.percentFormater,false);
		// Ordered quantity uses the quantity colour provider, and supplier and cost use the cost
		// one; the other columns share the basic provider.
		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmOrderDetailClient.class, SWT.CENTER, "QuantityOrdered", "Order Q", -1, myTreeProviderQty, null,false).addSubElement(OmBuyOrderDetailClient.class, "QuantityOrdered");
		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmOrderDetailClient.class, SWT.LEFT, "OmQuoteDetail.OmQuote.CatSupplier.Name", "Supplier", -1, myTreeProviderCost, null,false).addSubElement(
				OmBuyOrderDetailClient.class, "CatStock.CatSupplier.Name");
		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmOrderDetailClient.class, SWT.CENTER, "BuyPrice", "Cost", -1, myTreeProviderCost, Convertion.decimalFormatter,false).addSubElement(
				OmBuyOrderDetailClient.class, "ProductSupplierPrice");
		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmBuyOrderDetailClient.class, SWT.CENTER, "CatStock.QuantityAvail", "In Stock", -1, myTreeProviderBasic, null,false);
		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmBuyOrderDetailClient.class, SWT.LEFT, "CatStock.ReOrderDate", "ReOrder", -1, myTreeProviderBasic, Convertion.dateFormatter_dd_MM_yyyy,false);
		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmBuyOrderDetailClient.class, SWT.RIGHT, "CatStock.CatSupplier.TotalCreditLeft", "Sup Credit", -1, myTreeProviderBasic, Convertion.decimalFormatter,false);


		FormData fd_arbre = new FormData();
		fd_arbre.left = new FormAttachment(0, 0);
		fd_arbre.bottom = new FormAttachment(100, 0);
		fd_arbre.right = new FormAttachment(100, 0);
		// The sourcing tree fills everything below the address group down to the composite's
		// bottom edge.
		fd_arbre.top = new FormAttachment(deliveryAddressGroup, 0, SWT.BOTTOM);

		viewerSourcing.getTree().setLayoutData(fd_arbre);
		viewerSourcing.getTree().setLayoutData(fd_arbre);
		viewerSourcing.getTree().setHeaderVisible(true);
		viewerSourcing.getTree().setLinesVisible(true);

		// This must follow the column setup, since editors and property names are matched to
		// columns by position.
		buildCellEditors();

		// Action
		viewersRefresh();
		// Each action is looked up by id from the viewer action extension point and bound to the
		// sourcing viewer. setInput and updateUi call setInput on sourceNow and
		// noMoreSourcingOrderAction, so both must exist before an order is loaded.
		sourceNow = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.achat.action.ext.SourceOrderAction", viewerSourcing);
		noMoreSourcingOrderAction = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.achat.action.ext.NoMoreSourcingOrderAction", viewerSourcing);
		addSupplier = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.AddStock", viewerSourcing);
		copyManufRef = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.achat.action.ext.CopyManufRefAction", viewerSourcing);
		copyQuoteRef = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.order.quotation.action.ext.CopyQuoteRefAction", viewerSourcing);
		// The menu is only built here; getContexteMenus attaches it to the sourcing viewer.
		createContextMenu();
	}

	void viewersRefresh() {
		// The recap is rebuilt from the current sourcing tree on every refresh, so edited
		// quantities show up in the supplier totals at once.
		ITreeObject recapObject =  computeRecap(false);
		setBackGroundColor();
		Boolean test=false;
		viewerRecap.setInput(recapObject);
		viewerSourcing.refresh();
		// The tree is expanded before packing, so buy order lines are visible and their cell text
		// is counted in the column widths.
		viewerSourcing.expandAll();
		int columnCount = viewerSourcing.getTree().getColumnCount();
		// Packing starts at index 2, so the Product and ManufacturerRef columns keep their fixed
		// widths of 150 and 100 while the others fit their content.
		for (int i = 2; i < columnCount; i++) {
			viewerSourcing.getTree().getColumn(i).pack();
		}
		viewerRecap.refresh();
		if(!test){
			viewerRecap.expandAll();
		}
		int recapColumnCount = viewerRecap.getTree().getColumnCount();
		// Every recap column is packed, since all of them were created without a fixed width.
		for (int i = 0; i < recapColumnCount; i++) {
			viewerRecap.getTree().getColumn(i).pack();
		}
	}

	@Override
	public boolean validateInput() {
		// SANITY CHECKING

		// verify if Downloadable Products required Email
		// Contact Rep.
		boolean hasdownload = false;

		try {
			// An order must be loaded. The loop stops at the first downloadable line, since one is
			// enough to require the contact checks.
			Iterator<OmOrderDetailClient> detailIter = input.getOmOrderDetails().iterator();
			while (detailIter.hasNext()) {
				OmOrderDetailClient od = detailIter.next();
				if (od.isDownload()) {
					hasdownload = true;
					break;
				}
			}
		} catch (FetchException e) {
			// A failed fetch of the lines blocks validation and shows the error text to the user.
			logger.error("orderId:"+ input.getOrderId(),e);
			MessageDialog.openError(parent.getShell(), "ERROR VALIDATION", "Can't validate Order, contact IT.\n" +e.toString());
			return false;
		}
		
		
		// Downloadable products require both email and phone. Each missing field opens its own
		// error and stops the check before the external id is looked at.
		if (hasdownload) {
			if (contactEmail.getText() != null && !contactEmail.getText().isEmpty()) {

			} else {
				MessageDialog.openError(parent.getShell(), "ERROR VALIDATION", "This order contains downloadable product.\nYou must give the email address for download informations.");
				return false;
			}
			
			if (phone.getText() != null && !phone.getText().isEmpty()) {

			} else {
				MessageDialog.openError(parent.getShell(), "ERROR VALIDATION", "This order has no contact phone.\nYou must give the contact phone for delivery.\nAsk Sales Rep ...\n");
				return false;
			}

		}

			// Check External ID if set
			long externalId = Convertion.toLong(icomId.getText());
			// A value of 0 skips the range check. Otherwise 75000 and 1234567 pass, while 95000 or
			// 999999 are rejected.
			if (externalId != 0) {
				if ((externalId < 50000 || externalId > 90000) && (externalId < 1000000 || externalId > 1999999)) { // allowed: 50000-90000 or 1xxxxxx
					MessageDialog.openError(parent.getShell(), "ERROR VALIDATION", "If an external Id is required,\nIt should be like 1xxxxxx");
					return false;
				}
			}
			return true;
		
	}

	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Each field, the committed totals and the sourcing viewer are returned with a key built
		// from ID, for the caller to control.
		List<GuiPartToControl> tocontrol = new ArrayList<GuiPartToControl>();
		tocontrol.add(new GuiPartToControl(ID, icomId, ID+".icomId"));
		tocontrol.add(new GuiPartToControl(ID, companyName, ID+".companyName"));
		tocontrol.add(new GuiPartToControl(ID, contactName, ID+".contactName"));
		tocontrol.add(new GuiPartToControl(ID, contactEmail, ID+".contactEmail"));
		tocontrol.add(new GuiPartToControl(ID, phone, ID+".phone"));
		tocontrol.add(new GuiPartToControl(ID, street1, ID+".street1"));
		tocontrol.add(new GuiPartToControl(ID, street2, ID+".street2"));
		tocontrol.add(new GuiPartToControl(ID, street3, ID+".street3"));
		tocontrol.add(new GuiPartToControl(ID, postalCode, ID+".postalCode"));
		tocontrol.add(new GuiPartToControl(ID, city, ID+".city"));
		tocontrol.add(new GuiPartToControl(ID, comment,ID+".city"));
		tocontrol.add(new GuiPartToControl(ID, customerRef, ID+".city"));
		tocontrol.add(new GuiPartToControl(ID, viewerSourcing, ID+".viewerSourcing"));
		tocontrol.add(new GuiPartToControl(ID,customerPrice,ID+".customerPrice"));
		tocontrol.add(new GuiPartToControl(ID,cost,ID+".cost"));
		tocontrol.add(new GuiPartToControl(ID,margin,ID+".margin"));
		tocontrol.add(new GuiPartToControl(ID,freight,ID+".freight"));
		return tocontrol;
	}

	/**
	 * Only the three sourcing actions are returned here; the two copy actions appear only in the
	 * context menu.
	 */
	public List<Action> getActions() {
		List<Action> actions = new ArrayList<Action>();
		actions.add(noMoreSourcingOrderAction);
		actions.add(sourceNow);
		actions.add(addSupplier);
		return actions;
	}

	protected void createContextMenu() {
		// Create menu manager
		contextMenuMgr = new MenuManager();
		// The menu is emptied before each display, and the listener adds the two copy actions
		// back, so the menu is rebuilt on every opening.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(copyManufRef);
				mgr.add(copyQuoteRef);
			}
		});
	}

	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		// The single menu is bound to the sourcing viewer; both must already exist, so this
		// depends on createContents having run.
		ContexteMenu cmQuotationToSource = new ContexteMenu(contextMenuMgr, viewerSourcing);
		menus.add(cmQuotationToSource);
		return menus;
	}

	public ISelectionProvider getSelectionProvider() {
		// no interest here
		return null;
	}

	public void repaint() {
		// The viewers are refreshed before the layout pass, so packed column widths are in place
		// when the composite lays out its children.
		viewersRefresh();
		parent.layout();
	}

	public boolean isValidCandidateInput(IClient co) {
		try {
			if (co instanceof OmOrderClient) {
				// An order qualifies once its status id is at least the sourcing status id and it
				// still has undelivered goods, which relies on status ids rising through the
				// workflow. A fetch failure makes it not a candidate.
				if (((OmOrderClient) co).getCurrentStatut().getOrderStatutId() >= LuFactory.getInstance().getSourcingOrderStatus().getOrderStatutId()) {
					if (!((OmOrderClient) co).isAllDelivered() ) {
						return true;
					}
				}
			}
		} catch (FetchException e) {
			logger.error("OrderStatus Not Fetched", e);
		}
		return false;
	}

	public boolean isSameInput(IClient co) {
		// Uses the client's equals, so a separate object representing the same order can count as
		// the same input; null never matches.
		if (co != null && co.equals(input)) {
			return true;
		}
		return false;
	}

	public boolean inputNeedLocking() {
		// Locking is required for this input, while openLockEdit and isLocking further down both
		// report no lock.
		return true;
	}

	/*
	 * Recap = A lot of juice compute
	 */
	private ITreeObject computeRecap(boolean prorata) {

		// The root holds one head row and then one row per buy order.
		TreeObject treeRecap = new TreeObject("ProductsToSourceGui.Recap");

		// The head row, with a null supplier, always comes first; with no order loaded it is the
		// only row.
		OrderRecap head = new OrderRecap(null);
		treeRecap.addChild(new TreeObject(head));

		if (input == null) {
			return treeRecap;
		}

		head.setTotalFreightPrice(input.getFreightPrice());
		// The head's product price is the customer price minus the freight price.
		head.setTotalProductPriceWithoutFreight(input.getCustomerPrice() - input.getFreightPrice());

		List<OmBuyOrderClient> buyOrders = new ArrayList<OmBuyOrderClient>();
		// The walk covers two levels, order line nodes and then their buy order line nodes. Each
		// buy order is added once, and only when one of its lines orders a non-zero quantity.
		ITreeObject[] orderDetailTreeNodes =   rootSourcingTree.getChildren();
		for (ITreeObject orderDetailTreeNode : orderDetailTreeNodes) {
			ITreeObject[] buyOrderDetailTreeNodes =  orderDetailTreeNode.getChildren();
			for (ITreeObject buyOrderDetailTreeNode :buyOrderDetailTreeNodes ) {
				try {
					OmBuyOrderDetailClient buyOrderDetail = (OmBuyOrderDetailClient) buyOrderDetailTreeNode.getNodeObject();
					if (buyOrderDetail.getQuantityOrdered() != 0) {
						// Duplicates are detected with equals, so lines pointing at the same buy
						// order yield a single recap row.
						if (!buyOrders.contains(buyOrderDetail.getOmBuyOrder()))
							buyOrders.add(buyOrderDetail.getOmBuyOrder());
					}
				} catch (FetchException e) {
					logger.error("Can't compute recap",e);
				}
			}
		}
		for (OmBuyOrderClient buyOrder : buyOrders) {
			try {
				// Totals are recomputed on the buy order before its figures are read. Any
				// exception drops only that supplier's row and the loop goes on.
				BuyAndOrderComputation.computeBuyOrderTotal(buyOrder, prorata);
				OrderRecap buyOrderRecap = new OrderRecap(buyOrder.getCatSupplier());
				// The customer freight price is split evenly over the buy orders in the recap, so
				// 30.0 spread over three buy orders gives 10.0 per row.
				buyOrderRecap.setTotalFreightPrice(Convertion.roundDouble(input.getFreightPrice()/((double)buyOrders.size())));
				buyOrderRecap.setTotalFreightCost(buyOrder.getSupplierFreightPrice());
				buyOrderRecap.setTotalProductCostWithoutFreight(buyOrder.getSupplierProductPrice());
				buyOrderRecap.setTotalProductPriceWithoutFreight(buyOrder.getTotalProductPriceNoFreight());

				treeRecap.addChild(new TreeObject(buyOrderRecap));
			} catch (Exception e) {
				logger.error("",e);
			}
		}
		// The head's cost figures are read after computeOrderTotal runs on the order, and its
		// product cost excludes the real freight cost.
		BuyAndOrderComputation.computeOrderTotal(input);

		head.setTotalFreightCost(input.getFreightCostReal());
		head.setTotalProductCostWithoutFreight(input.getCostFinal() - input.getFreightCostReal());

		return treeRecap;

	}

	private void buildCellEditors() {

		// Property names are matched to the twelve columns by position, and the modifier below
		// tests these strings, so renaming one means changing both.
		String[] headers = new String[] { "Product", "ManufacturerRef", "Quote", "Price", "Qty", "Margin", "OrderQ", "Supplier", "InStock", "ReOrder", "Cost", "CreditLeft" };
		viewerSourcing.setColumnProperties(headers);
		final Tree tree = viewerSourcing.getTree();

		// Only Qty at index 4 and OrderQ at index 6 get text editors; null entries leave the other
		// columns without an editor.
		CellEditor[] editors = new CellEditor[12];
		editors[0] = null;
		editors[1] = null;
		editors[2] = null;
		editors[3] = null;
		editors[4] = new TextCellEditor(tree, SWT.NONE);
		editors[5] = null;
		editors[6] = new TextCellEditor(tree, SWT.NONE);
		editors[7] = null;
		editors[8] = null;
		editors[9] = null;
		editors[10] = null;
		editors[11] = null;
		viewerSourcing.setCellEditors(editors);

		viewerSourcing.setCellModifier(new ICellModifier() {
			public boolean canModify(Object element, String property) {
				// Ordered quantity is editable only on buy order lines. Each rule below can refuse
				// the edit, and any fetch failure also refuses it.
				if (property.equals("OrderQ") && ((ITreeObject) element).getNodeObject() instanceof OmBuyOrderDetailClient) {
					OmBuyOrderDetailClient buyOrderLine = (OmBuyOrderDetailClient) ((ITreeObject) element).getNodeObject();
					// Id 1 is compared with the quote detail id and the quoted supplier id below.
					Long oneL = new Long(1);
					try {
						OmBuyOrderClient bo = buyOrderLine.getOmBuyOrder();
						// The buy order must not be ready for WIP and must still be in the
						// ready-to-source status.
						if (bo.isReady4Wip()) {
							return false;
						}
						if (!bo.getCurrentStatut().equals(LuFactory.getInstance().getBuyOrderStatutReadyToSource())) {
							return false;
						}

						// The stock and the order line must agree on being downloadable; a
						// mismatch either way refuses the edit.
						if (buyOrderLine.getCatStock().isDownLoad() && !buyOrderLine.getOmOrderDetail().isDownload()) {
							return false;
						}

						if (!buyOrderLine.getCatStock().isDownLoad() && buyOrderLine.getOmOrderDetail().isDownload()) {
							return false;
						}

						// Permission is checked against a component name made of
						// LuProductTypeClient's canonical name, a dot and the product type name.
						boolean hasType = UserContextSGS.getInstance().canExecuteComponent(
								LuProductTypeClient.class.getCanonicalName() + "." + buyOrderLine.getCatProductLocal().getCatProduct().getLuProductType().getName());

						if (!hasType){
							// Without permission the edit is refused with a warning shown each
							// time the cell is tried. Type ids 2 and 3 get the cloud wording and
							// all other ids get the hardware wording.
							if (buyOrderLine.getCatProductLocal().getCatProduct().getLuProductType().getProductTypeId() != 2 &&
									buyOrderLine.getCatProductLocal().getCatProduct().getLuProductType().getProductTypeId() != 3 )
							{
									MessageDialog.openWarning(parent.getShell(), "Warning sourcing Product", "\n"+ UserContextSGS.getInstance().getSystemUser().getFirstName()+", this is a HARDWARE product your team is not allowed to source it");
								return false;
							}
							else{
									 MessageDialog.openWarning(parent.getShell(), "Warning", "\n"+ UserContextSGS.getInstance().getSystemUser().getFirstName()+", this is a CLOUD product your team is not allowed to source it");
								return false;
							}
						}

						// It is a Free Product
						if (buyOrderLine.getOmOrderDetail().getOmQuoteDetail().getQuoteDetailId().equals(oneL)) {
							return true;
						}

						// Quoted supplier 1: any buy order may take the line
						if (buyOrderLine.getOmOrderDetail().getOmQuoteDetail().getOmQuote().getCatSupplier().getSupplierId().equals(oneL)) {
							return true;
						}

						// When neither id 1 case applies, the quoted supplier must be the buy
						// order's supplier.
						if (!buyOrderLine.getOmOrderDetail().getOmQuoteDetail().getOmQuote().getCatSupplier().getSupplierId().equals(bo.getCatSupplier().getSupplierId())) {
							return false;
						}
					} catch (FetchException e) {
						logger.error("buyOrderDetailId:"+buyOrderLine.getBuyOrderDetailId(), e);
						return false;
					}
					return true;
				}

				// Customer quantity edits apply only to order lines.
				if (property.equals("Qty") && ((ITreeObject) element).getNodeObject() instanceof OmOrderDetailClient) {

					OmOrderDetailClient orderDetail = (OmOrderDetailClient) ((ITreeObject) element).getNodeObject();
					try {
						// The edit is refused once the order is WIP, when the line is already
						// fully ordered, or while the order has a non-validated sourcing comment;
						// any exception also refuses it.
						if (orderDetail.getOmOrder().isWip()) {
							return false;
						}
						if (orderDetail.getQuantityOrdered() == orderDetail.getQuantity()) {
							return false;
						}
						
						// editable only while the order has no non-validated sourcing comment
						if (!SourcingCommentsUtils.hasNonValidatedComment(orderDetail.getOmOrder().getOrderId(),getClientTag())) {
							return true;
						} else {
							return false;
						}
					} catch (Exception e) {
						logger.error("",e);
						return false;
					}
				}
				return false;
			}

			public Object getValue(Object element, String property) {
				// The quantity is returned as text for the text editor; properties other than the
				// two editable ones give null.
				if (property.equals("OrderQ") && ((ITreeObject) element).getNodeObject() instanceof OmBuyOrderDetailClient) {
					return ((OmBuyOrderDetailClient) ((ITreeObject) element).getNodeObject()).getQuantityOrdered().toString();
				}
				if (property.equals("Qty") && ((ITreeObject) element).getNodeObject() instanceof OmOrderDetailClient) {
					return ((OmOrderDetailClient) ((ITreeObject) element).getNodeObject()).getQuantity().toString();
				}
				return null;
			}

			public void modify(Object element, String property, Object value) {
				// Unlike canModify and getValue, modify receives the tree item, so the tree object
				// is read from the item's data.
				if (property.equals("OrderQ") && ((ITreeObject) ((TreeItem) element).getData()).getNodeObject() instanceof OmBuyOrderDetailClient) {
					// the edited buy line
					OmBuyOrderDetailClient currentBuyLine = (OmBuyOrderDetailClient) ((ITreeObject) ((TreeItem) element).getData()).getNodeObject();

					// Quelle est sa QTY command
					long oldQuantity = currentBuyLine.getQuantityOrdered();
					long newQuantity = Convertion.toLong((String)value);

					// An unchanged value does nothing: no dirty mark and no refresh.
					if (oldQuantity != newQuantity) {

						// Quelle sont ses voisins
						ITreeObject[] mesFreres = ((ITreeObject) ((TreeItem) element).getData()).getParent().getChildren();
						long orderDetailBoughtQty = newQuantity - oldQuantity;
						for (int i = 0; i < mesFreres.length; i++) {
							OmBuyOrderDetailClient uneLigne = (OmBuyOrderDetailClient) mesFreres[i].getNodeObject();
							orderDetailBoughtQty += uneLigne.getQuantityOrdered();
						}

						try {
							// total bought must not exceed the order line quantity
							if (orderDetailBoughtQty <= currentBuyLine.getOmOrderDetail().getQuantity()) {

								// The tree is marked dirty before the quantity changes. This part
								// is then refreshed, and the orders-to-source view is brought up
								// through showView and repainted so it shows the new figures.
								rootSourcingTree.getDirtyState().dirty();
								currentBuyLine.setQuantityOrdered(newQuantity);
								viewersRefresh();
								OrdersToSource dv = (OrdersToSource) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(OrdersToSource.ID, null, IWorkbenchPage.VIEW_VISIBLE);
								dv.repaint();
							}
						} catch (FetchException e) {
							logger.error("I can't fetch OmOrderDetail while verifying total qty ordered",e);
						} catch (PartInitException e) {
							logger.error("I can't refresh the OrderToSource view",e);
						}
					}
				} else {
					// Is It a Client Qty Change
					if (property.equals("Qty") && ((ITreeObject) ((TreeItem) element).getData()).getNodeObject() instanceof OmOrderDetailClient) {
						// the edited order line
						OmOrderDetailClient currentOrderLine = (OmOrderDetailClient) ((ITreeObject) ((TreeItem) element).getData()).getNodeObject();
						long oldQuantity = currentOrderLine.getQuantity();
						long newQuantity = Convertion.toLong((String)value);
						// Only decreases are accepted, and never below the quantity already
						// ordered. With 10 on the line and 6 ordered, 8 goes on to confirmation,
						// while 12 or 5 are ignored.
						if (newQuantity >= oldQuantity)
							return;
						if (newQuantity < currentOrderLine.getQuantityOrdered())
							return;

						// The change is applied only if the user confirms the dialog.
						if (MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "Confirm Line Qty", "Are you sure you want to order "
								+ currentOrderLine.getDescription() + "\nnew Quantity=" + String.valueOf(newQuantity) + "\nold Quantity=" + String.valueOf(oldQuantity) + "\n\nWARNING this can't be undo.")) {
							// This follows the same order as a buy line change: mark the tree
							// dirty, set the quantity, refresh this part, then repaint the
							// orders-to-source view.
							rootSourcingTree.getDirtyState().dirty();
							currentOrderLine.setQuantity(newQuantity);
							viewersRefresh();
							try {
								OrdersToSource otSource = (OrdersToSource) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView(OrdersToSource.ID, null, IWorkbenchPage.VIEW_VISIBLE);
								otSource.repaint();
							} catch (PartInitException e) {
								logger.error("",e);
							}
						}

					}
				}
			}
		});

	}

	public boolean hasInput() {
		// True only between a successful setInput and the next clear or failed load.
		if (this.input != null) {
			return true;
		}
		return false;
	}

	public void setAccessToUncontrolledParts() {

	}

	public Control getControl() {
		// The composite passed to createContents is returned, so this is null until createContents
		// has run.
		return parent;
	}

	public String getTitle() {
		return "Products To Source";
	}

	public boolean saveAction() {
		// No save in this part
		return false;
	}

	public boolean isWritable() {
		// Writable only while an order is loaded and it is not WIP, matching the WIP check on
		// customer quantity edits.
		if (input != null && !input.isWip()) {
			return true;
		}
		return false;
	}

	public void cancelUpdateAction() {

	}

	public boolean updateUi(Object modifiedObject) {
		// Deletions are accepted at once without touching the form.
		if ((modifiedObject instanceof DaoOperation) && ((DaoOperation) modifiedObject).getGuiOperation().equals(DaoOperationType.DAODELETE)) {
			return true;
		}

		if (input != null && modifiedObject instanceof DaoOperation) {
			CustEventClient ev = null;
			DaoOperation dop = (DaoOperation) modifiedObject;
			// Only customer events are handled. An event linked to the shown order rebinds the two
			// sourcing actions and reloads the comment field from the delivery address; failures
			// are only logged.
			if (dop.getDaoClass().equals(CustEventClient.class.getCanonicalName())) {
				ev = (CustEventClient) dop.reloadDao(this.getClientTag());

				try {
					if (ev != null && ev.getOmOrder().getOrderId().equals(input.getOrderId())) {
						sourceNow.setInput(input);
						noMoreSourcingOrderAction.setInput(input);
						if (input != null) {
							comment.setText(address.getComment());
						}
					}
				} catch (Exception e) {
					logger.error("EventId:"+ev.getEventId(), e);
				}
			}
		}
		// Every other update is accepted without a refresh.
		return true;
	}

	public void requestFocus() {

	}

	/**
	 * No lock is ever opened, so the lock methods nearby do nothing and no dirty controller is
	 * provided.
	 */
	public boolean openLockEdit() {
		return false;
	}

	public void closeLockEdit() {

	}

	public boolean isLocking() {
		return false;
	}

	public DirtyControler getDirtyControler() {
		return null;
	}

	public void softRefresh() {

	}

	public void setAccessReadOnlyToUncontrolledParts() {

	}

}
