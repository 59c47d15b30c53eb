/*
 * Builds and drives an SWT/JFace editor for one invoice or credit note, with three parts: a header
 * group holding totals, freight VAT, date and comment; tabbed invoice address, mailing address and
 * payment conditions; and an editable tree of detail lines below a sash. createContents must run
 * before anything else, because it creates every widget, the detail viewer, the extension actions,
 * the cell editors and the listeners that the other methods use. setInput reloads a stored invoice
 * under this gui's client tag, or takes a volatile one as it is, and pushes its values into the
 * widgets. getInput recomputes the totals and copies the widget values back onto that same object.
 * Cell edits go through the inner LineModifier, which updates the detail, marks the tree dirty and
 * recomputes the totals; the VAT combo and the two company id fields start their own
 * recalculations and customer lookups.
 */
package com.belrorex.plugin.invoice.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.swt.ComboViewerCellEditor;
import com.belrorex.common.swt.BelrorexTabItem;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentModeSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermDelaySGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTriggerSGA;
import com.belrorex.common.tools.combos.ComboDaoDataVatSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatTaxClient;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.cust.CustPhoneBookClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.lu.LuPaymentTermClient;
import com.belrorex.data.lu.LuPaymentTermDelayClient;
import com.belrorex.data.lu.LuPaymentTriggerClient;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmInvoiceDetailClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.LineType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.invoice.action.ext.CreateOmInvoiceAction;
import com.belrorex.plugin.invoice.tree.InvoiceDetailTreeImpl;
import com.belrorex.plugin.invoice.tree.InvoiceReadyTreeColorProvider;
import com.belrorex.plugin.invoice.tree.InvoiceTreeHideColorProvider;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;

public class InvoiceGui implements IGuiBelrorex
{

	/**
	 * Canonical class name, returned as the gui id and used as the prefix of every permission key,
	 * such as ID + ".viewerInvoiceDetail" checked by the cell modifier and ID + ".freightPrice"
	 * checked when access to the uncontrolled parts is set.
	 */
	final static public String ID = InvoiceGui.class.getCanonicalName();

	final static Logger logger = Logger.getLogger(InvoiceGui.class);

	/**
	 * Detail line viewer. createContents adds its columns in the same order as the property names
	 * set in buildCellEditors, and LineModifier relies on that order to turn a property into an
	 * index from 0 to 6.
	 */
	private TreeViewerControler viewerInvoiceDetail;
	/**
	 * Root node of the detail tree. setInput rebuilds it from the current invoice, and
	 * LineModifier marks it dirty after each accepted cell edit.
	 */
	private InvoiceDetailTreeImpl rootinvoiceDetailTree;
	/**
	 * Label and content providers for the product chooser dialog, which opens when a typed
	 * manufacturer reference matches several products.
	 */
	private ILabelProvider prodLabelProvider;
	private ITreeContentProvider prodContentProvider;
	private CellEditor[] editors;

	/**
	 * Invoice being edited. It stays null until setInput receives a non-null input whose reload
	 * succeeds. validateInput, manageWidgetSelected, setAccessToUncontrolledParts and the company
	 * id listeners all read it directly, so they expect an invoice to be loaded.
	 */
	private OmInvoiceClient input;
	/**
	 * Created lazily by getClientTag. The cell modifier and the company id listeners read this
	 * field directly; setInput calls getClientTag first, so the tag exists once any input has been
	 * set.
	 */
	private ClientTag clientTag = null;

	private Composite parent;
	private Group invoiceHeaderGroup;
	private Composite addressesComposite;
	private TabFolder addressesTabFolder;
	private SashForm sashFormMain;
	private Text customerPrice;
	private Text vat;
	private Text freightPrice;
	private Text companyId;
	private Text companyName;
	private Text contactName;
	private Text street1;
	private Text street2;
	private Text street3;
	private Text postalCode;
	private Text city;
	private Text country;
	private Text phoneNumber;
	private Text email;
	private Text refClient;
	private Text mailingCompanyId;
	private Text mailingCompanyName;
	private Text mailingContactName;
	private Text mailingStreet1;
	private Text mailingStreet2;
	private Text mailingStreet3;
	private Text mailingPostalCode;
	private Text mailingCity;
	private Text mailingCountry;
	private Text mailingPhoneNumber;
	private Text mailingEmail;
	private Text comment;
	private Text amountDue;
	private Label lbl_freight;
	private IDateChooserCombo invoiceDate;
	private ComboControler vwr_vat;
	private ComboControler vwr_paymentMode;
	private ComboControler vwr_paymentTerm;
	private ComboControler vwr_paymentTermDelay;
	private ComboControler vwr_paymentTrigger;

	private CreateOmInvoiceAction createInvoice;
	private CreateOmInvoiceAction createCreditNote;
	private ViewerActionAbstract validateInvoice;
	private ViewerActionAbstract emailInvoice;
	private ViewerActionAbstract printInvoice;
	private ViewerActionAbstract addLine;
	private ViewerActionAbstract deleteLine;
	private ViewerActionAbstract generateCreditNote;
	private ViewerActionAbstract duplicateInvoiceAction;
	private ViewerActionAbstract openAccount;

	/**
	 * Tax id of the freight VAT last applied. manageWidgetSelected acts only when the combo's tax
	 * id differs from it. setInput sets it to the loaded freight tax before selecting that tax, so
	 * loading an invoice does not count as a change.
	 */
	private Long previousVatIdSelected;
	/**
	 * True only while setInput pushes selections into the combos, so the VAT viewer listener skips
	 * computeTotals during loading.
	 */
	boolean lockCallback = false;

	/**
	 * Label beside the VAT combo. It turns red when the freight VAT differs from the default VAT
	 * and goes back to vatLabelColor, its saved original background, otherwise.
	 */
	private Label vatLabel;
	private Color vatLabelColor;
	private MenuManager contextMenuMgr;

	/**
	 * Cell modifier of the detail tree. Each JFace column property is mapped to its index through
	 * GuiUtils.getViewerPropertyIndex, and the matching OmInvoiceDetailClient field is then read
	 * or written.
	 */
	private class LineModifier implements ICellModifier
	{

		public boolean canModify(Object element, String property)
		{
			// No cell is editable unless the gui part behind the delete-line action reports that
			// it is locking.
			boolean locking = deleteLine.getCometPart().isLocking();
			if (!locking)
				return false;
			// Column 0 (ordering) is never editable. Every other index, whether listed or not,
			// falls through to default and follows one shared rule.
			switch (GuiUtils.getViewerPropertyIndex(viewerInvoiceDetail, property))
			{
			// order, not editable
			case 0:
				return false;
			// qty
			case 3:
			// price
			case 4:
			// eco tax
			case 5:
			// vat
			case 6:
			// manuf ref
			case 1:
			// name
			case 2:
			default:
				try
				{

					// A line can be edited only if four conditions hold: its line type has a unit
					// price, it is not a coupon, the user may write the viewer component, and the
					// invoice status id is at most the ready-to-send status id. For example, a
					// unit-price product line on an invoice at or before ready-to-send, with write
					// access, returns true; the same line after that status returns false.
					OmInvoiceDetailClient dao = (OmInvoiceDetailClient) ((TreeObject) element).getNodeObject();
					if (dao.getLuLineType().isUnitPrice() && !LineType.isCOUPON(dao.getLuLineType().getLineTypeId()))
					{
						if (!UserContextSGS.getInstance().canWriteComponent(ID + ".viewerInvoiceDetail"))
							return false;
						if (!(input.getCurrentStatut().getInvoiceStatutId() <= LuFactory.getInstance().getInvoiceReadyToSend()
								.getInvoiceStatutId()))
							return false;
						else
							return true;
					}
					else
					{
						return false;
					}
				}
				catch (FetchException e)
				{
					logger.error("", e);
					return false;
				}
			}
		}

		/**
		 * Supplies the value shown by the cell editor: strings for the text editors of columns 1
		 * to 5, and the CatTaxClient object itself for the VAT combo in column 6. Column 0, or a
		 * failed tax fetch, gives null.
		 */
		public Object getValue(Object element, String property)
		{
			OmInvoiceDetailClient detail = null;
			// Here JFace hands over the tree node itself, whereas modify receives the TreeItem
			// that carries the node as its data.
			detail = (OmInvoiceDetailClient) ((ITreeObject) element).getNodeObject();

			switch (GuiUtils.getViewerPropertyIndex(viewerInvoiceDetail, property))
			{
			case 1:
				// manufacturer ref
				return detail.getProductManufacturerRef();
			case 2:
				// description
				return detail.getProductDescription();
			case 3:
				// quantity
				return String.valueOf(detail.getQuantityInvoiced());
			case 4:
				// price
				return String.valueOf(detail.getProductCustomerPrice());
			case 5:
				// eco tax
				return String.valueOf(detail.getParaFiscalTax());
			case 6:
				try
				{
					// vat
					return detail.getCatTax();
				}
				catch (FetchException e)
				{
					logger.error("", e);
					return null;
				}

			default:
				break;
			}
			return null;
		}

		/**
		 * Writes an edited value onto the detail. Every case that does not return early ends by
		 * marking the tree dirty and refreshing the viewer, which also recomputes the totals. Text
		 * that fails validation returns early, so the tree stays clean and the old value stays.
		 */
		public void modify(Object element, String property, Object val)
		{

			if (val == null || element == null)
				return;
			Object value = val;
			// JFace passes the TreeItem in this method, so the node is taken from its data.
			OmInvoiceDetailClient detail = (OmInvoiceDetailClient) ((ITreeObject) ((TreeItem) element).getData()).getNodeObject();

			switch (GuiUtils.getViewerPropertyIndex(viewerInvoiceDetail, property))
			{
			// change manufacturer ref
			case 1:

				// If the reference is unchanged, the method returns before any lookup and the tree
				// is not marked dirty.
				if (detail.getProductManufacturerRef().compareTo((String) value) == 0)
					return;
					
				CatProductClient prod = null;
				CatProductLocalClient prodL = null;
				// Products are looked up only for references longer than three characters. A
				// shorter reference leaves prod null, so the line falls back to the default
				// product local.
				if (((String) value).length() > 3)
				{
					List<CatProductClient> prods = CatFactory.getInstance().loadCatProductByManuRef((String) value, clientTag);
					// Several matches open a single-choice dialog that lists them. Cancelling
					// leaves prod null, so the default product is used.
					if (prods.size() > 1)
					{
						ElementTreeSelectionDialog dlg = new ElementTreeSelectionDialog(parent.getShell(), prodLabelProvider,
								prodContentProvider);
						dlg.setTitle("Product Selection");
						dlg.setMessage("Please select your product");
						dlg.setAllowMultiple(false);
						ITreeObject dlgInput = new TreeObject(null);
						dlgInput.addNodeList2Tree(prods);
						dlg.setInput(dlgInput);
						dlg.open();
						ITreeObject res = (ITreeObject) dlg.getFirstResult();
						if (res != null)
						{
							prod = (CatProductClient) res.getNodeObject();
						}
					}
					// Exactly one match is taken directly. Zero matches leave prod null.
					if (prods.size() == 1)
					{
						prod = prods.get(0);
					}
				}

				if (prod != null)
				{
					// Per-client product data such as the sell price is fetched under this gui's
					// tag.
					prodL = CatFactory.getInstance().getCatProductLocal(prod.getProductId(), clientTag);
				}
				else
				{
					prodL = CatFactory.getInstance().getDefaultProductLocal();
				}

				try
				{
					// Copies the chosen product's sell price into both the customer price and the
					// product price, then its eco tax, name, manufacturer reference and tax. The
					// cell then shows the product's own reference rather than the typed text. If a
					// getter throws partway, the setters that already ran stay applied and the
					// error is only logged.
					detail.setCatProductLocal(prodL);
					detail.setProductCustomerPrice(prodL.getSellPrice());
					detail.setParaFiscalTax(prodL.getCatProduct().getEcoTax());
					detail.setProductDescription(prodL.getCatProduct().getName());
					detail.setProductPrice(prodL.getSellPrice());
					detail.setProductManufacturerRef(prodL.getCatProduct().getManufacturerRef());
					detail.setCatTax(prodL.getCatProduct().getCatTax());
				}
				catch (Exception e)
				{
					logger.error("", e);
				}

				break;

			// change description
			case 2:
				detail.setProductDescription((String) value);
				break;
			// change quantity
			case 3:
				// The quantity rule depends on the document type. An invoice accepts digits only,
				// plus the single negative value "-1"; a credit note accepts only a minus sign
				// followed by digits. For example, on an invoice "4" and "-1" pass and "-2"
				// returns; on a credit note "-4" passes and "4" returns.
				if (!((String) value).matches(input.isInvoice() ? "[0-9]+" : "\\-[0-9]+"))
				{
					if (input.isInvoice())
					{
						if (!((String) value).equals("-1"))
							return;
					}
					else
					{
						return;
					}
				}
				// A digit string beyond the long range makes parseLong throw a
				// NumberFormatException, which this method does not catch.
				detail.setQuantityInvoiced(Long.parseLong((String) value));
				break;
			// change price
			case 4:
				// Accepts digits with at most one dot or comma separator. For example, "12,5" and
				// "12." pass, while ".5" and "-3" return unchanged. Accepted text is converted
				// with the "##.##" pattern.
				if (!((String) value).matches("[0-9]+[.,]?[0-9]*"))
					return;
				detail.setProductCustomerPrice(Convertion.toFormatedDouble((String) value, "##.##"));
				break;
			// change eco tax
			case 5:
				// The eco tax follows the same pattern and conversion as the price, so negative
				// values are refused here as well.
				if (!((String) value).matches("[0-9]+[.,]?[0-9]*"))
					return;
				detail.setParaFiscalTax(Convertion.toFormatedDouble((String) value, "##.##"));
				break;
			// change vat
			case 6:
				// The combo cell editor delivers the chosen CatTaxClient itself, so it is stored
				// without parsing.
				detail.setCatTax((CatTaxClient) value);
				break;
			default:
				break;
			}
			// Reached after every case that does not return, including default, so even an unknown
			// property marks the tree dirty.
			rootinvoiceDetailTree.getDirtyState().dirty();
			viewerInvoiceDetailRefresh();
		}
	}

	/**
	 * Builds only the product chooser providers; the widgets are created later, in createContents.
	 * Each dialog row shows the reference, the name and the sell price.
	 */
	public InvoiceGui()
	{
		this.prodLabelProvider = new LabelProvider()
		{
			public String getText(Object element)
			{
				CatProductClient prod = (CatProductClient) ((ITreeObject) element).getNodeObject();
				// The price shown in the dialog is read under the generic tag, not under this
				// gui's own tag.
				CatProductLocalClient prodL = CatFactory.getInstance().getCatProductLocal(prod.getProductId(),
						ClientPoolTagger.getInstance().getGenericTag());

				return prod.getManufacturerRef() + " : " + prod.getName() + " " + prodL.getSellPrice() + " \ufffd";
			}
		};
		this.prodContentProvider = BelrorexContentProviderSGA.getInstance();
	}

	/**
	 * Creates the tag once, keyed by this class, and reuses it afterwards. Every load made by this
	 * gui is therefore pooled under one tag, the same tag that setInput clears.
	 */
	@Override
	public ClientTag getClientTag()
	{
		if (clientTag == null)
		{
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return clientTag;
	}

	/**
	 * Copies the widget state back onto the loaded invoice and returns it, or returns null when
	 * none is loaded. computeTotals runs first, so the amount, VAT and total fields hold fresh
	 * sums before they are parsed here.
	 */
	@Override
	public IClient getInput()
	{
		if (input == null)
			return null;
		computeTotals();

		input.setAmountDue(Convertion.toDouble(amountDue.getText().trim()));
		input.setVat(Convertion.toDouble(vat.getText().trim()));
		// The product price and the customer price both receive the Total HT field value.
		input.setProductPrice(Convertion.toDouble(customerPrice.getText().trim()));
		input.setCustomerPrice(Convertion.toDouble(customerPrice.getText().trim()));

		input.setCatTaxFreight((CatTaxClient) vwr_vat.getSelection());

		// Freight text that cannot be parsed is ignored here, and the invoice keeps its previous
		// freight price.
		try
		{
			input.setFreightPrice(Convertion.toDouble(freightPrice.getText().trim()));
		}
		catch (NumberFormatException e)
		{
			;
		}
		input.setInvoiceDate(invoiceDate.getValue());
		input.setComment(comment.getText().trim());
		input.setCustOrderReference(refClient.getText());

		input.setCompanyName(companyName.getText().trim());
		input.setContactName(contactName.getText().trim());
		input.setStreet1(street1.getText().trim());
		input.setStreet2(street2.getText().trim());
		input.setStreet3(street3.getText().trim());
		input.setPostalCode(postalCode.getText().trim());
		input.setCity(city.getText().trim());
		input.setCountry(country.getText().trim());
		input.setPhoneNumber(phoneNumber.getText().trim());
		input.setEmail(email.getText().trim());

		input.setMailingCompanyName(mailingCompanyName.getText().trim());
		input.setMailingContactName(mailingContactName.getText().trim());
		input.setMailingStreet1(mailingStreet1.getText().trim());
		input.setMailingStreet2(mailingStreet2.getText().trim());
		input.setMailingStreet3(mailingStreet3.getText().trim());
		input.setMailingPostalCode(mailingPostalCode.getText().trim());
		input.setMailingCity(mailingCity.getText().trim());
		input.setMailingCountry(mailingCountry.getText().trim());
		input.setMailingPhoneNumber(mailingPhoneNumber.getText().trim());
		input.setMailingEmail(mailingEmail.getText().trim());

		input.setLuPaymentMode((LuPaymentModeClient) vwr_paymentMode.getSelection());
		input.setLuPaymentTerm((LuPaymentTermClient) vwr_paymentTerm.getSelection());
		input.setLuPaymentTermDelay((LuPaymentTermDelayClient) vwr_paymentTermDelay.getSelection());
		input.setLuPaymentTrigger((LuPaymentTriggerClient) vwr_paymentTrigger.getSelection());

		// Convertion.computeEcheance derives the due date from the invoice date, the payment
		// term's days and the term delay's day. A missing term or delay throws; the error is
		// logged and the due date is left as it was.
		try
		{
			input.setDueDate(Convertion.computeEcheance(invoiceDate.getValue(), input.getLuPaymentTerm().getDays(),
					input.getLuPaymentTermDelay().getOnDay()));
		}
		catch (Exception e)
		{
			logger.error("can't compute echeance for invoice" + input.getInvoiceId(), e);
		}

		return input;
	}

	/**
	 * The steps run in order. First, release what was pooled under this gui's tag, cancel an
	 * unsaved volatile input and drop the previous input. Next, reset every field. Last, load the
	 * new input.
	 */
	@Override
	public void setInput(IClient _input)
	{
		ClientPoolTagger.getInstance().clearClientTag(getClientTag().getName());
		if (input != null && input.isVolatile())
		{
			ClientPoolManager.getInstance().cancelVolatile(input);
		}
		input = null;

		lbl_freight.setText("    Freight :");
		invoiceHeaderGroup.setText("Header");
		amountDue.setText("");
		customerPrice.setText("");
		vat.setText("");
		freightPrice.setText("");
		// The date field defaults to the current time, and keeps that value when the input is null
		// or loading fails.
		invoiceDate.setValue(Convertion.currentDateTime());

		companyId.setText("");
		companyName.setText("");
		contactName.setText("");
		street1.setText("");
		street2.setText("");
		street3.setText("");
		postalCode.setText("");
		city.setText("");
		country.setText("");
		phoneNumber.setText("");
		email.setText("");

		mailingCompanyId.setText("");
		mailingCompanyName.setText("");
		mailingContactName.setText("");
		mailingStreet1.setText("");
		mailingStreet2.setText("");
		mailingStreet3.setText("");
		mailingPostalCode.setText("");
		mailingCity.setText("");
		mailingCountry.setText("");
		mailingPhoneNumber.setText("");
		mailingEmail.setText("");

		previousVatIdSelected = null;
		refClient.setText("");
		comment.setText("");
		vatLabel.setBackground(vatLabelColor);
		if (_input != null)
		{
			// The detail tree is re-enabled whenever a non-null input arrives.
			GuiUtils.setControlEnable(viewerInvoiceDetail.getControl(), true);
			try
			{
				// A stored invoice is reloaded through the factory under this gui's tag, so the
				// edited object belongs to that tag; a volatile one is used as passed. Only the
				// stored case fills companyId with the invoice account id.
				if (!_input.isVolatile())
				{
					OmInvoiceClient reload = OmFactory.getInstance().loadOmInvoice(((OmInvoiceClient) _input).getInvoiceId(),
							getClientTag());
					this.input = reload;
					companyId.setText(String.valueOf(input.getCustAccountInvoice().getAccountId()));
				}
				else
				{
					this.input = (OmInvoiceClient) _input;
				}
				// Sets the group title to "Invoice " or "Credit Note ". The invoice id is appended
				// to it a few steps later.
				if (input.isInvoice())
					invoiceHeaderGroup.setText("Invoice ");
				else
					invoiceHeaderGroup.setText("Credit Note ");

				// Colors the VAT label red when the freight tax differs from the default VAT, the
				// same rule manageWidgetSelected applies on a change.
				if (!input.getCatTaxFreight().getTaxId().equals(CatFactory.getInstance().getDefaultVat().getTaxId()))
					vatLabel.setBackground(GuiUtils.getColor(SWT.COLOR_RED));
				else
					vatLabel.setBackground(vatLabelColor);

				invoiceHeaderGroup.setText(invoiceHeaderGroup.getText() + String.valueOf(input.getInvoiceId()));
				amountDue.setText(String.valueOf(input.getAmountDue()));
				customerPrice.setText(String.valueOf(input.getCustomerPrice()));
				vat.setText(String.valueOf(input.getVat()));
				// lockCallback keeps the VAT viewer listener from recomputing totals while the
				// combos are filled. previousVatIdSelected is set before the VAT combo, so later
				// events compare against the loaded tax.
				lockCallback = true;
				previousVatIdSelected = input.getCatTaxFreight().getTaxId();
				vwr_vat.setSelection(input.getCatTaxFreight());
				vwr_paymentMode.setSelection(input.getLuPaymentMode());
				vwr_paymentTerm.setSelection(input.getLuPaymentTerm());
				vwr_paymentTermDelay.setSelection(input.getLuPaymentTermDelay());
				vwr_paymentTrigger.setSelection(input.getLuPaymentTrigger());
				lockCallback = false;
				freightPrice.setText(String.valueOf(input.getFreightPrice()));
				invoiceDate.setValue(input.getInvoiceDate());
				companyName.setText(input.getCompanyName());
				contactName.setText(input.getContactName());
				street1.setText(input.getStreet1());
				street2.setText(input.getStreet2());
				street3.setText(input.getStreet3());
				postalCode.setText(input.getPostalCode());
				city.setText(input.getCity());
				country.setText(input.getCountry());
				phoneNumber.setText(input.getPhoneNumber());
				email.setText(input.getEmail());
				mailingCompanyName.setText(input.getMailingCompanyName());
				mailingContactName.setText(input.getMailingContactName());
				mailingStreet1.setText(input.getMailingStreet1());
				mailingStreet2.setText(input.getMailingStreet2());
				mailingStreet3.setText(input.getMailingStreet3());
				mailingPostalCode.setText(input.getMailingPostalCode());
				mailingCity.setText(input.getMailingCity());
				mailingCountry.setText(input.getMailingCountry());
				mailingPhoneNumber.setText(input.getMailingPhoneNumber());
				mailingEmail.setText(input.getMailingEmail());
				comment.setText(input.getComment());
				refClient.setText(input.getCustOrderReference());
			}
			catch (Exception e)
			{
				// If the reload itself throws, input stays null. A later failure leaves input set,
				// with only the fields filled so far, and the error is logged.
				logger.error("", e);
			}

		}
		// The tree and the action inputs are reset even when input is null, so all of them point
		// to the same invoice, or to none.
		rootinvoiceDetailTree.rebuiltTree(input);

		printInvoice.setInput(this.input);
		emailInvoice.setInput(this.input);
		validateInvoice.setInput(this.input);
		addLine.setInput(this.input);
		generateCreditNote.setInput(this.input);
		duplicateInvoiceAction.setInput(this.input);
		openAccount.setInput(this.input);

		// The refresh inside repaint recomputes the totals from the loaded lines, so the amount
		// fields can differ from the stored values just shown.
		repaint();
	}

	/**
	 * Must be called once, before setInput or any other method that touches widgets. It lays out
	 * the sash and the tree, builds the columns and actions, and then wires the editors, listeners
	 * and menu.
	 */
	@Override
	public void createContents(Composite _parent)
	{
		this.parent = _parent;
		this.parent.setLayout(new FormLayout());
		{
			// The sash is attached only at the top, left and right, so its height comes from its
			// content; the detail tree is attached below its bottom edge.
			sashFormMain = new SashForm(this.parent, SWT.BORDER);
			sashFormMain.setBackgroundMode(SWT.INHERIT_FORCE);
			FormData fd_sashForm = new FormData();
			fd_sashForm.top = new FormAttachment(0, 0);
			fd_sashForm.left = new FormAttachment(0, 0);
			fd_sashForm.right = new FormAttachment(100, 0);
			sashFormMain.setLayoutData(fd_sashForm);

			invoiceHeaderGroup = new Group(sashFormMain, SWT.NONE);
			invoiceHeaderGroup.setText("Header");
			FormData fd_invoiceHeaderGroup = new FormData();
			fd_invoiceHeaderGroup.top = new FormAttachment(0, 0);
			fd_invoiceHeaderGroup.left = new FormAttachment(0, 0);
			fd_invoiceHeaderGroup.right = new FormAttachment(100, 0);
			fd_invoiceHeaderGroup.bottom = new FormAttachment(100, 0);
			invoiceHeaderGroup.setLayoutData(fd_invoiceHeaderGroup);

			FormLayout invoiceHeaderGroupLayout = new FormLayout();
			invoiceHeaderGroupLayout.spacing = 2;
			invoiceHeaderGroupLayout.marginWidth = 5;
			invoiceHeaderGroupLayout.marginHeight = 5;

			invoiceHeaderGroup.setLayout(invoiceHeaderGroupLayout);

			designInvoiceHeader(invoiceHeaderGroup);

			addressesComposite = new Composite(sashFormMain, SWT.NONE);

			FormData fd_invoiceAddressGroup = new FormData();
			fd_invoiceAddressGroup.left = new FormAttachment(0, 0);
			fd_invoiceAddressGroup.right = new FormAttachment(0, 0);
			fd_invoiceAddressGroup.top = new FormAttachment(100, 0);
			fd_invoiceAddressGroup.bottom = new FormAttachment(100, 0);

			addressesComposite.setLayoutData(fd_invoiceAddressGroup);
			FormLayout invoiceAddressGroupLayout = new FormLayout();
			invoiceAddressGroupLayout.spacing = 2;
			invoiceAddressGroupLayout.marginWidth = 5;
			invoiceAddressGroupLayout.marginHeight = 5;

			addressesComposite.setLayout(invoiceAddressGroupLayout);
			{
				addressesTabFolder = new TabFolder(addressesComposite, SWT.NULL);
				FormData fd_addressesTabFolder = new FormData();
				fd_addressesTabFolder.left = new FormAttachment(0, 0);
				fd_addressesTabFolder.right = new FormAttachment(100, 0);
				fd_addressesTabFolder.top = new FormAttachment(0, 0);
				fd_addressesTabFolder.bottom = new FormAttachment(100, 0);
				addressesTabFolder.setLayoutData(fd_addressesTabFolder);

				FormLayout addressesTabFolderLayout = new FormLayout();
				addressesTabFolderLayout.spacing = 2;
				addressesTabFolderLayout.marginWidth = 5;
				addressesTabFolderLayout.marginHeight = 5;

				addressesTabFolder.setLayout(addressesTabFolderLayout);

				{
					// Three tab pages are created: the invoice address, the mailing address and
					// the payment conditions.
					BelrorexTabItem invoiceAddressTabItem = new BelrorexTabItem(addressesTabFolder, "Invoice", null);
					invoiceAddressTabItem.layoutForm(2, 5, 5, 5, 5);
					BelrorexTabItem mailingAddressTabItem = new BelrorexTabItem(addressesTabFolder, "Mailing", null);
					mailingAddressTabItem.layoutForm(2, 5, 5, 5, 5);
					BelrorexTabItem conditionsTabItem = new BelrorexTabItem(addressesTabFolder, "Conditions", null);
					conditionsTabItem.layoutForm(2, 5, 5, 5, 5);

					designInvoiceAddress(invoiceAddressTabItem.getComposite());
					designMailingAddress(mailingAddressTabItem.getComposite());
					designCondition(conditionsTabItem.getComposite());
				}

			}
		}
		// The tree root must exist before the viewer so that it can be set as the viewer's input.
		rootinvoiceDetailTree = new InvoiceDetailTreeImpl();
		viewerInvoiceDetail = new TreeViewerControler(this.parent, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.V_SCROLL, ID);

		viewerInvoiceDetail.setContentProvider(BelrorexContentProviderSGA.getInstance());
		viewerInvoiceDetail.setInput(rootinvoiceDetailTree);

		InvoiceReadyTreeColorProvider color = new InvoiceReadyTreeColorProvider();
		InvoiceTreeHideColorProvider colorHide = new InvoiceTreeHideColorProvider();
		// Columns are added in index order from 0 to 6. This order must match the property names
		// in buildCellEditors and the indexes in LineModifier. Columns 0 and 2 use the ready color
		// provider; the others use the hide color provider.
		TreeListObjectColumnBuilder.addColumn(viewerInvoiceDetail, OmInvoiceDetailClient.class, SWT.LEFT, "OrderingLineSorting", "", 20,
				color, null, true, 1);
		TreeListObjectColumnBuilder.addColumn(viewerInvoiceDetail, OmInvoiceDetailClient.class, SWT.LEFT, "ProductManufacturerRef",
				"Manuf .Ref.", 100, colorHide, null);
		TreeListObjectColumnBuilder.addColumn(viewerInvoiceDetail, OmInvoiceDetailClient.class, SWT.LEFT, "ProductDescription", "Name",
				250, color, null);
		

		
		TreeListObjectColumnBuilder.addColumn(viewerInvoiceDetail, OmInvoiceDetailClient.class, SWT.LEFT, "QuantityInvoiced", "Qty", 50,
				colorHide, null);
		TreeListObjectColumnBuilder.addColumn(viewerInvoiceDetail, OmInvoiceDetailClient.class, SWT.LEFT, "ProductCustomerPrice", "Price",
				50, colorHide, null);
		TreeListObjectColumnBuilder.addColumn(viewerInvoiceDetail, OmInvoiceDetailClient.class, SWT.LEFT, "ParaFiscalTax", "EcoTax", 50,
				colorHide, null);
		TreeListObjectColumnBuilder.addColumn(viewerInvoiceDetail, OmInvoiceDetailClient.class, SWT.LEFT, "CatTax.Name", "Vat", 50,
				colorHide, null);

		FormData fd_arbre = new FormData();
		fd_arbre.left = new FormAttachment(0, 0);
		fd_arbre.bottom = new FormAttachment(100, 0);
		fd_arbre.right = new FormAttachment(100, 0);
		fd_arbre.top = new FormAttachment(sashFormMain, 0, SWT.BOTTOM);
		viewerInvoiceDetail.getTree().setLayoutData(fd_arbre);

		viewerInvoiceDetail.getTree().setHeaderVisible(true);
		viewerInvoiceDetail.getTree().setLinesVisible(true);
		// First refresh. input is still null at this point, so computeTotals returns at once and
		// only the layout of the empty tree is settled.
		viewerInvoiceDetailRefresh();
		// Actions are fetched from the viewer-action extension point by id. Only addLine and
		// deleteLine receive the detail viewer. LineModifier also reads deleteLine to learn
		// whether editing is locked.
		openAccount = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.OpenAccount", null);
		emailInvoice = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.invoice.action.ext.EmailInvoiceAction", null);
		printInvoice = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.invoice.action.ext.ViewInvoicePdfAction", null);
		validateInvoice = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.invoice.action.ext.ValidateInvoiceAction", null);
		addLine = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.invoice.action.ext.AddLineInvoice", viewerInvoiceDetail);
		deleteLine = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.invoice.action.ext.DeleteLineInvoiceAction", viewerInvoiceDetail);
		generateCreditNote = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.invoice.action.ext.GenerateCreditNoteAction", null);
		duplicateInvoiceAction = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.invoice.action.ext.DuplicateInvoiceAction", null);
		createInvoice = new CreateOmInvoiceAction(true);
		createCreditNote = new CreateOmInvoiceAction(false);
		createCreditNote.setToolTipText("New CreditNote");
		// These calls depend on the steps above. The cell editors need the viewer and its columns,
		// the callbacks need the VAT combo and company id fields built by the design methods, and
		// the context menu uses addLine and deleteLine.
		buildCellEditors();
		initCallBacks();
		createContextMenu();
	}

	/**
	 * Binds one editor to each of the seven properties, at aligned array indexes. Column 0 gets no
	 * editor, and column 6 gets a combo fed with the VAT list.
	 */
	private void buildCellEditors()
	{

		String[] headers = { "Ordering", "ManufRef", "Name", "Qty", "Price", "EcoTax", "Vat" };
		viewerInvoiceDetail.setColumnProperties(headers);
		Tree tree = viewerInvoiceDetail.getTree();

		ComboViewerCellEditor vatComboEditor = new ComboViewerCellEditor(tree, ComboDaoDataVatSGA.getInstance());

		editors = new CellEditor[7];
		editors[0] = null;
		editors[1] = new TextCellEditor(tree);
		editors[2] = new TextCellEditor(tree);
		editors[3] = new TextCellEditor(tree);
		editors[4] = new TextCellEditor(tree);
		editors[5] = new TextCellEditor(tree);
		editors[6] = vatComboEditor;

		viewerInvoiceDetail.setCellEditors(editors);

		viewerInvoiceDetail.setCellModifier(new LineModifier());

	}

	/**
	 * Adds up only the unit-price lines. Each line adds price × quantity to the pre-tax total, and
	 * that amount × tax rate / 100 to the VAT. Freight is then added to the total and taxed at the
	 * freight VAT rate. For example, 10 × 3 at 20% gives 30 and 6, 5 × 2 at 10% gives 10 and 1,
	 * and a freight of 10 at 20% adds 2: Total HT is 50, VAT is 9 and the amount due is 59.
	 */
	void computeTotals()
	{
		if (input == null)
			return;
		try
		{
			double totalHT = 0;
			double _vat = 0;

			for (OmInvoiceDetailClient detail : input.getOmInvoiceDetails())
			{
				if (!detail.getLuLineType().isUnitPrice())
				{
					continue;
				}
				double detailHT = detail.getProductCustomerPrice() * detail.getQuantityInvoiced();
				_vat += detailHT * detail.getCatTax().getTaxAmount() / 100;
				totalHT = Convertion.roundDouble(totalHT + detailHT);
			}
			// Sums are held in locals and written only at the end. Unparsable freight text, or any
			// fetch error, jumps to the catch, and all three fields keep their previous text.
			double freight = Convertion.toDouble(freightPrice.getText().trim());
			_vat = Convertion.roundDouble(_vat);
			totalHT += freight;
			// The freight VAT is rounded on its own and then added to the already rounded line
			// VAT.
			_vat += Convertion.roundDouble(freight * ((CatTaxClient) vwr_vat.getSelection()).getTaxAmount() / 100d);
			amountDue.setText(String.valueOf(Convertion.roundDouble(totalHT + _vat)));
			customerPrice.setText(String.valueOf(Convertion.roundDouble(totalHT)));
			vat.setText(String.valueOf(Convertion.roundDouble(_vat)));

		}
		catch (Exception e)
		{
			logger.error("", e);
		}
	}

	private void initCallBacks()
	{
		// Recomputes the totals on every freight VAT change, unless setInput is filling the
		// combos. A separate widget listener, added in designInvoiceHeader, also runs
		// manageWidgetSelected.
		vwr_vat.getComboViewer().addSelectionChangedListener(new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(SelectionChangedEvent event)
			{
				if (!lockCallback)
					computeTotals();

			}
		});

		// When Enter is pressed with a numeric id, the account is loaded and becomes both the
		// business and the invoice account. Its payment conditions, name, main contact and current
		// address are then copied into the widgets. Non-numeric text is ignored; an unknown id
		// clears both accounts on the invoice.
		companyId.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				if (e.character == SWT.CR)
				{
					if (companyId.getText().trim().matches("^[0-9]+$"))
					{
						CustAccountClient acc;
						try
						{
							acc = CustFactory.getInstance().loadCustAccount(
									Long.parseLong(companyId.getText().trim()), clientTag);

							input.setCustAccountBusiness(acc);
							input.setCustAccountInvoice(acc);

							vwr_paymentMode.setSelection(acc.getLuPaymentMode());
							vwr_paymentTerm.setSelection(acc.getLuPaymentTerm());
							vwr_paymentTermDelay.setSelection(acc.getLuPaymentTermDelay());
							vwr_paymentTrigger.setSelection(acc.getLuPaymentTrigger());

							companyName.setText(acc.getName());
							// When there is no main contact, the contact name, email and phone
							// keep their previous text. A contact without a main phone keeps only
							// the old phone number.
							CustContactClient contact = CustFactory.getInstance().loadCustAccountMainContact(acc.getAccountId(),
									getClientTag());
							if (contact != null)
							{
								contactName.setText(contact.getFirstName() + " " + contact.getLastName());
								email.setText(contact.getEmail());
								CustPhoneBookClient phone = contact.getMainPhone();
								if (phone != null)
									phoneNumber.setText(phone.getPhoneNumber());
							}
							street1.setText(acc.getCurrentAddresse().getStreet1());
							street2.setText(acc.getCurrentAddresse().getStreet2());
							street3.setText(acc.getCurrentAddresse().getStreet3());
							postalCode.setText(acc.getCurrentAddresse().getPostalCode());
							city.setText(acc.getCurrentAddresse().getCity());
							country.setText(acc.getCurrentAddresse().getLuCountry().getName());
							// The mailing tab is filled from the same account only when every
							// mailing field is blank, so an address already typed there is not
							// overwritten.
							if (mailingCompanyId.getText().trim().isEmpty() && mailingCompanyName.getText().trim().isEmpty()
									&& mailingContactName.getText().trim().isEmpty() && mailingStreet1.getText().trim().isEmpty()
									&& mailingStreet2.getText().trim().isEmpty() && mailingStreet3.getText().trim().isEmpty()
									&& mailingPostalCode.getText().trim().isEmpty() && mailingCity.getText().trim().isEmpty()
									&& mailingCountry.getText().trim().isEmpty()
									&& mailingPhoneNumber.getText().trim().isEmpty() && mailingEmail.getText().trim().isEmpty())
							{
								mailingCompanyId.setText(String.valueOf(acc.getAccountId()));
								mailingCompanyName.setText(acc.getName());
								if (contact != null)
								{
									mailingContactName.setText(contact.getFirstName() + " " + contact.getLastName());
									mailingEmail.setText(contact.getEmail());
									CustPhoneBookClient phone = contact.getMainPhone();
									if (phone != null)
										mailingPhoneNumber.setText(phone.getPhoneNumber());
								}
								mailingStreet1.setText(acc.getCurrentAddresse().getStreet1());
								mailingStreet2.setText(acc.getCurrentAddresse().getStreet2());
								mailingStreet3.setText(acc.getCurrentAddresse().getStreet3());
								mailingPostalCode.setText(acc.getCurrentAddresse().getPostalCode());
								mailingCity.setText(acc.getCurrentAddresse().getCity());
								mailingCountry.setText(acc.getCurrentAddresse().getLuCountry().getName());
							}
						}
						catch (RecordNotFoundException_Exception e1)
						{
							input.setCustAccountBusiness(null);
							input.setCustAccountInvoice(null);
						}
						catch (FetchException e2)
						{
							logger.error("", e2);
						}
					}

				}
			}
		});

		// Same lookup as for the invoice company id, but it fills only the mailing widgets. The
		// invoice's accounts are left unchanged, and an unknown id is only logged.
		mailingCompanyId.addKeyListener(new KeyAdapter()
		{
			public void keyReleased(KeyEvent e)
			{
				if (e.character == SWT.CR)
				{
					if (mailingCompanyId.getText().trim().matches("^[0-9]+$"))
					{
						CustAccountClient acc;
						try
						{
							acc = CustFactory.getInstance().loadCustAccount(
									Long.parseLong(mailingCompanyId.getText().trim()), clientTag);
							mailingCompanyName.setText(acc.getName());
							CustContactClient contact = CustFactory.getInstance().loadCustAccountMainContact(acc.getAccountId(),
									getClientTag());
							if (contact != null)
							{
								mailingContactName.setText(contact.getFirstName() + " " + contact.getLastName());
								mailingEmail.setText(contact.getEmail());
								CustPhoneBookClient phone = contact.getMainPhone();
								if (phone != null)
									mailingPhoneNumber.setText(phone.getPhoneNumber());
							}
							mailingStreet1.setText(acc.getCurrentAddresse().getStreet1());
							mailingStreet2.setText(acc.getCurrentAddresse().getStreet2());
							mailingStreet3.setText(acc.getCurrentAddresse().getStreet3());
							mailingPostalCode.setText(acc.getCurrentAddresse().getPostalCode());
							mailingCity.setText(acc.getCurrentAddresse().getCity());
							mailingCountry.setText(acc.getCurrentAddresse().getLuCountry().getName());

						}
						catch (RecordNotFoundException_Exception e1)
						{
							logger.error("", e1);
						}
						catch (FetchException e2)
						{
							logger.error("", e2);
						}
					}
				}
			}
		});
	}

	/**
	 * Stacks each field below the one before it through standardPositionField. The labels returned
	 * for the VAT rate and freight rows are kept so they can be recolored and renamed later.
	 */
	private void designInvoiceHeader(Group _group)
	{
		amountDue = new Text(_group, SWT.BORDER);
		customerPrice = new Text(_group, SWT.BORDER);
		vat = new Text(_group, SWT.BORDER);
		freightPrice = new Text(_group, SWT.BORDER);
		invoiceDate = new CompuDateChooser(_group);
		refClient = new Text(_group, SWT.BORDER);
		refClient.setTextLimit(45);
		comment = new Text(_group, SWT.BORDER | SWT.MULTI);

		vwr_vat = new ComboControler(_group, ComboDaoDataVatSGA.getInstance());

		// Each user selection in the VAT combo also runs manageWidgetSelected, in addition to the
		// viewer listener added in initCallBacks.
		vwr_vat.getCombo().addSelectionListener(new SelectionListener()
		{

			@Override
			public void widgetDefaultSelected(SelectionEvent e)
			{
			}

			@Override
			public void widgetSelected(SelectionEvent e)
			{
				InvoiceGui.this.manageWidgetSelected();

			}
		});
		GuiUtils.standardPositionField(_group, "Amount Due :", amountDue, null);
		GuiUtils.standardPositionField(_group, "Vat :", vat, amountDue);
		GuiUtils.standardPositionField(_group, "Total HT :", customerPrice, vat);
		vatLabel = GuiUtils.standardPositionField(_group, "Vat Rate :", vwr_vat.getCombo(), customerPrice);
		// The label's original background is saved here so it can be restored after the red
		// warning.
		vatLabelColor = vatLabel.getBackground();
		lbl_freight = GuiUtils.standardPositionField(_group, "    Freight :", freightPrice, vwr_vat.getCombo());
		GuiUtils.standardPositionField(_group, "Invoice Date :", invoiceDate.getControl(), freightPrice);
		GuiUtils.standardPositionField(_group, "Ref Client :", refClient, invoiceDate.getControl());
		GuiUtils.standardPositionField(_group, "Comment :", comment, refClient);

		GuiUtils.bigFieldLayout(comment);

	}

	/**
	 * Four payment combos, stacked in order. getInput reads them, validateInput requires each to
	 * be set, and the invoice company id lookup fills them from the account.
	 */
	private void designCondition(Composite composite)
	{
		vwr_paymentMode = new ComboControler(composite, ComboDaoDataLuPaymentModeSGA.getInstance());
		vwr_paymentTerm = new ComboControler(composite, ComboDaoDataLuPaymentTermSGA.getInstance());
		vwr_paymentTermDelay = new ComboControler(composite, ComboDaoDataLuPaymentTermDelaySGA.getInstance());
		vwr_paymentTrigger = new ComboControler(composite, ComboDaoDataLuPaymentTriggerSGA.getInstance());
		GuiUtils.standardPositionField(composite, "Payment Mode :", vwr_paymentMode.getCombo(), null);
		GuiUtils.standardPositionField(composite, "Payment Term :", vwr_paymentTerm.getCombo(), vwr_paymentMode.getCombo());
		GuiUtils.standardPositionField(composite, "Payment TermDelay :", vwr_paymentTermDelay.getCombo(), vwr_paymentTerm.getCombo());
		GuiUtils.standardPositionField(composite, "Payment Trigger :", vwr_paymentTrigger.getCombo(), vwr_paymentTermDelay.getCombo());
	}

	private void designMailingAddress(Composite _composite)
	{

		// The mailing fields are limited to 50 characters, except the email (250), the postal code
		// (5), the city (150) and the country, which has no limit.
		mailingCompanyId = new Text(_composite, SWT.BORDER);
		mailingCompanyId.setTextLimit(50);

		mailingCompanyName = new Text(_composite, SWT.BORDER);
		mailingCompanyName.setTextLimit(50);
		mailingContactName = new Text(_composite, SWT.BORDER);
		mailingContactName.setTextLimit(50);
		mailingStreet1 = new Text(_composite, SWT.BORDER);
		mailingStreet1.setTextLimit(50);
		mailingStreet2 = new Text(_composite, SWT.BORDER);
		mailingStreet2.setTextLimit(50);
		mailingStreet3 = new Text(_composite, SWT.BORDER);
		mailingStreet3.setTextLimit(50);
		mailingCountry = new Text(_composite, SWT.BORDER);
		mailingPhoneNumber = new Text(_composite, SWT.BORDER);
		mailingPhoneNumber.setTextLimit(50);
		mailingEmail = new Text(_composite, SWT.BORDER);
		mailingEmail.setTextLimit(250);
		mailingPostalCode = new Text(_composite, SWT.BORDER);
		mailingPostalCode.setTextLimit(5);
		mailingCity = new Text(_composite, SWT.BORDER);
		mailingCity.setTextLimit(150);

		GuiUtils.standardPositionField(_composite, "Company Id :", mailingCompanyId, null);

		GuiUtils.standardPositionField(_composite, "Company :", mailingCompanyName, mailingCompanyId);
		GuiUtils.standardPositionField(_composite, "Contact :", mailingContactName, mailingCompanyName);
		GuiUtils.standardPositionField(_composite, "Street :", mailingStreet1, mailingContactName);
		GuiUtils.standardPositionField(_composite, "", mailingStreet2, mailingStreet1);
		GuiUtils.standardPositionField(_composite, "", mailingStreet3, mailingStreet2);

		GuiUtils.standardPositionField(_composite, "Postal Code", mailingPostalCode, mailingStreet3);
		GuiUtils.standardPositionField(_composite, "City", mailingCity, mailingPostalCode);

		GuiUtils.standardPositionField(_composite, "Country :", mailingCountry, mailingCity);

		GuiUtils.standardPositionField(_composite, "Phone :", mailingPhoneNumber, mailingCountry);
		GuiUtils.standardPositionField(_composite, "Email :", mailingEmail, mailingPhoneNumber);

	}

	private void designInvoiceAddress(Composite _composite)
	{

		// Same limits and layout as the mailing tab. The first field, companyId, drives the
		// account lookup in initCallBacks.
		companyId = new Text(_composite, SWT.BORDER);
		companyId.setTextLimit(50);
		companyName = new Text(_composite, SWT.BORDER);
		companyName.setTextLimit(50);

		contactName = new Text(_composite, SWT.BORDER);
		contactName.setTextLimit(50);
		street1 = new Text(_composite, SWT.BORDER);
		street1.setTextLimit(50);
		street2 = new Text(_composite, SWT.BORDER);
		street2.setTextLimit(50);
		street3 = new Text(_composite, SWT.BORDER);
		street3.setTextLimit(50);
		country = new Text(_composite, SWT.BORDER);
		phoneNumber = new Text(_composite, SWT.BORDER);
		phoneNumber.setTextLimit(50);
		email = new Text(_composite, SWT.BORDER);
		email.setTextLimit(250);
		postalCode = new Text(_composite, SWT.BORDER);
		postalCode.setTextLimit(5);
		city = new Text(_composite, SWT.BORDER);
		city.setTextLimit(150);

		GuiUtils.standardPositionField(_composite, "Company Id :", companyId, null);

		GuiUtils.standardPositionField(_composite, "Company :", companyName, companyId);

		GuiUtils.standardPositionField(_composite, "Contact :", contactName, companyName);
		GuiUtils.standardPositionField(_composite, "Street :", street1, contactName);
		GuiUtils.standardPositionField(_composite, "", street2, street1);
		GuiUtils.standardPositionField(_composite, "", street3, street2);

		GuiUtils.standardPositionField(_composite, "Postal Code", postalCode, street3);
		GuiUtils.standardPositionField(_composite, "City", city, postalCode);

		GuiUtils.standardPositionField(_composite, "Country :", country, city);

		GuiUtils.standardPositionField(_composite, "Phone :", phoneNumber, country);
		GuiUtils.standardPositionField(_composite, "Email :", email, phoneNumber);

	}

	/**
	 * Recomputes the totals before redrawing, then expands every line. All columns except column 2
	 * (Name) are resized to their content, so Name keeps its 250-pixel width.
	 */
	void viewerInvoiceDetailRefresh()
	{
		computeTotals();
		viewerInvoiceDetail.refresh();
		viewerInvoiceDetail.expandAll();
		int n = viewerInvoiceDetail.getTree().getColumnCount();
		for (int i = 0; i < n; i++)
		{
			if (i != 2)
			{
				viewerInvoiceDetail.getTree().getColumn(i).pack();
			}
		}
	}

	/**
	 * Runs its checks in order and stops at the first failure, showing a warning. The order is:
	 * invoice account, payment mode, the other three conditions, at least one line, freight
	 * format, invoice date, and a non-blank description on every line. A fetch error returns false
	 * without any dialog. Freight and conditions are read from the widgets, not the invoice, so
	 * this check does not depend on getInput.
	 */
	@Override
	public boolean validateInput()
	{

		try
		{
			if (input.isCustAccountInvoiceFetched() && input.getCustAccountInvoice() != null)
			{
				// An account with id 1 is refused with the same warning as a missing account.
				if (input.getCustAccountInvoice().getAccountId().equals(1l))
				{
					MessageDialog.openWarning(parent.getShell(), "No Valid CustAccount",
							"You have to specify a valid customer Id for Invoice Address");
					return false;
				}
			}
			else
			{
				MessageDialog.openWarning(parent.getShell(), "No Valid CustAccount",
						"You have to specify a valid customer Id for Invoice Address");
				return false;
			}

			if (vwr_paymentMode.getSelection() == null)
			{
				MessageDialog.openWarning(parent.getShell(), "Payment Mode", "You have to specify payment mode.");
				return false;
			}

			if (vwr_paymentTerm.getSelection() == null || vwr_paymentTermDelay.getSelection() == null
					|| vwr_paymentTrigger.getSelection() == null)
			{
				MessageDialog.openWarning(parent.getShell(), "Payment Conditions", "You have to specify payment conditions.");
				return false;
			}

			if (input.getOmInvoiceDetails().isEmpty())
			{
				MessageDialog.openWarning(parent.getShell(), "No Details", "You have to specify at least one invoice line.");
				return false;
			}
			// Freight passes if it is zero in any form, such as "0", "-0" or "0,00", or if it
			// matches the document-type rule: a non-negative decimal on an invoice, or a minus
			// sign then a decimal on a credit note. For example, an invoice accepts "12.5" but not
			// "-12.5"; a credit note accepts "-12.5" but not "12.5".
			if (!freightPrice.getText().matches("\\-?0+[,.]?0*")
					&& !freightPrice.getText().matches(input.isInvoice() ? "[0-9]+[,.]?[0-9]*" : "\\-[0-9]+[,.]?[0-9]*"))
			{
				MessageDialog.openWarning(parent.getShell(), "Freight Price", "Freight Price must be a number.");
				return false;
			}
			if (invoiceDate.getValue() == null)
			{
				MessageDialog.openWarning(parent.getShell(), "Invoice Date", "You have to specify an invoice date.");
				return false;
			}
			for (OmInvoiceDetailClient detail : input.getOmInvoiceDetails())
			{
				if (detail.getProductDescription().trim().isEmpty())
				{
					MessageDialog.openWarning(parent.getShell(), "Line Description", "You have to specify an description for earch line.");
					return false;
				}
			}

		}
		catch (FetchException e)
		{
			logger.error("", e);
			return false;
		}
		return true;
	}

	@Override
	public String getGuiId()
	{
		return ID;
	}

	/**
	 * Lists the widgets whose access is driven by permission keys of the form ID + "." + field
	 * name, and flags the tree with an extra true argument. The 11 parts built with two false
	 * flags are exactly the controls that the two access methods below enable or disable
	 * themselves.
	 */
	@Override
	public List<GuiPartToControl> getGuiPartsToControl()
	{

		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		parts.add(new GuiPartToControl(ID, this.amountDue, ID + ".amountDue"));
		parts.add(new GuiPartToControl(ID, this.customerPrice, ID + ".customerPrice"));
		parts.add(new GuiPartToControl(ID, this.vat, ID + ".vat"));
		parts.add(new GuiPartToControl(ID, this.comment, ID + ".comment"));
		parts.add(new GuiPartToControl(ID, this.refClient, ID + ".refClient"));
		parts.add(new GuiPartToControl(ID, this.contactName, ID + ".contactName"));
		parts.add(new GuiPartToControl(ID, this.street1, ID + ".street1"));
		parts.add(new GuiPartToControl(ID, this.street2, ID + ".street2"));
		parts.add(new GuiPartToControl(ID, this.street3, ID + ".street3"));
		parts.add(new GuiPartToControl(ID, this.postalCode, ID + ".postalCode"));
		parts.add(new GuiPartToControl(ID, this.city, ID + ".city"));
		parts.add(new GuiPartToControl(ID, this.phoneNumber, ID + ".phoneNumber"));
		parts.add(new GuiPartToControl(ID, this.email, ID + ".email"));
		parts.add(new GuiPartToControl(ID, this.mailingContactName, ID + ".mailingContactName"));
		parts.add(new GuiPartToControl(ID, this.mailingStreet1, ID + ".mailingStreet1"));
		parts.add(new GuiPartToControl(ID, this.mailingStreet2, ID + ".mailingStreet2"));
		parts.add(new GuiPartToControl(ID, this.mailingStreet3, ID + ".mailingStreet3"));
		parts.add(new GuiPartToControl(ID, this.mailingPostalCode, ID + ".mailingPostalCode"));
		parts.add(new GuiPartToControl(ID, this.mailingCity, ID + ".mailingCity"));
		parts.add(new GuiPartToControl(ID, this.mailingPhoneNumber, ID + ".mailingPhoneNumber"));
		parts.add(new GuiPartToControl(ID, this.mailingEmail, ID + ".mailingEmail"));
		parts.add(new GuiPartToControl(ID, this.mailingCompanyName, ID + ".mailingCompanyName"));
		parts.add(new GuiPartToControl(ID, this.companyName, ID + ".companyName"));
		parts.add(new GuiPartToControl(ID, this.viewerInvoiceDetail, ID + ".viewerInvoiceDetail", true));

		GuiPartToControl part = new GuiPartToControl(ID, this.companyId, ID + ".companyId", false, false);
		parts.add(part);
		part = new GuiPartToControl(ID, this.mailingCompanyId, ID + ".mailingCompanyId", false, false);
		parts.add(part);
		part = new GuiPartToControl(ID, this.country, ID + ".country", false, false);
		parts.add(part);
		part = new GuiPartToControl(ID, this.mailingCountry, ID + ".mailingCountry", false, false);
		parts.add(part);

		part = new GuiPartToControl(ID, freightPrice, ID + ".freightPrice", false, false);
		parts.add(part);
		part = new GuiPartToControl(ID, vwr_paymentMode.getCombo(), ID + ".vwr_paymentMode", false, false);
		parts.add(part);
		part = new GuiPartToControl(ID, vwr_paymentTerm.getCombo(), ID + ".vwr_paymentTerm", false, false);
		parts.add(part);
		part = new GuiPartToControl(ID, vwr_paymentTermDelay.getCombo(), ID + ".vwr_paymentTermDelay", false, false);
		parts.add(part);
		part = new GuiPartToControl(ID, vwr_paymentTrigger.getCombo(), ID + ".vwr_paymentTrigger", false, false);
		parts.add(part);
		part = new GuiPartToControl(ID, vwr_vat.getCombo(), ID + ".vwr_vat", false, false);
		parts.add(part);
		part = new GuiPartToControl(ID, invoiceDate.getControl(), ID + ".invoiceDate", false, false);
		parts.add(part);
		return parts;
	}

	@Override
	public List<Action> getActions()
	{

		// Returns the ten actions in toolbar order. The create actions are built here; the others
		// come from the extension point.
		List<Action> actions = new ArrayList<Action>();
		actions.add(this.createInvoice);
		actions.add(this.createCreditNote);
		actions.add(this.generateCreditNote);
		actions.add(this.duplicateInvoiceAction);
		actions.add(this.validateInvoice);
		actions.add(this.emailInvoice);
		actions.add(this.printInvoice);
		actions.add(this.addLine);
		actions.add(this.deleteLine);
		actions.add(this.openAccount);

		return actions;
	}

	private void createContextMenu()
	{
		// The menu is emptied and rebuilt each time it is shown, with the add-line and delete-line
		// actions. getContexteMenus attaches it to the detail viewer.
		contextMenuMgr = new MenuManager();
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener()
		{
			public void menuAboutToShow(IMenuManager mgr)
			{
				mgr.add(addLine);
				mgr.add(deleteLine);
			}
		});
	}

	@Override
	public List<ContexteMenu> getContexteMenus()
	{

		List<ContexteMenu> menus = new LinkedList<ContexteMenu>();
		menus.add(new ContexteMenu(contextMenuMgr, viewerInvoiceDetail));
		return menus;
	}

	@Override
	public ISelectionProvider getSelectionProvider()
	{
		return this.viewerInvoiceDetail;
	}

	@Override
	public void repaint()
	{
		viewerInvoiceDetailRefresh();
		parent.layout();
	}

	/**
	 * Accepts only a non-null OmInvoiceClient; any other client type, or null, returns false.
	 */
	@Override
	public boolean isValidCandidateInput(IClient daoClient)
	{
		if (daoClient != null && daoClient instanceof OmInvoiceClient)
		{
			return true;
		}
		return false;
	}

	/**
	 * Compares through OmInvoiceClient.equals, and returns false whenever nothing is loaded.
	 */
	@Override
	public boolean isSameInput(IClient daoClient)
	{
		if (this.input != null)
		{
			if (this.input.equals(daoClient))
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean inputNeedLocking()
	{
		return true;
	}

	@Override
	public boolean hasInput()
	{
		if (input != null)
			return true;
		return false;
	}

	@Override
	public Control getControl()
	{
		return this.parent;
	}

	@Override
	public String getTitle()
	{
		return "Invoice";
	}

	@Override
	public void requestFocus()
	{
		viewerInvoiceDetail.getTree().setFocus();

	}

	/**
	 * Reacts to a user change of the freight VAT and does nothing if the same tax is selected
	 * again. It computes the VAT as the stored customer price × rate / 100, sets the amount due
	 * and applies the tax to every line. For example, a customer price of 100 at a 20 rate gives
	 * VAT 20 and amount due 120. The closing refresh then runs computeTotals, which overwrites
	 * these fields with the per-line sums.
	 */
	void manageWidgetSelected()
	{
		Long newVatIdSelected = ((CatTaxClient) vwr_vat.getSelection()).getTaxId();
		if (!newVatIdSelected.equals(previousVatIdSelected))
		{
			previousVatIdSelected = newVatIdSelected;
			CatTaxClient tax = (CatTaxClient) vwr_vat.getSelection();
			input.setCatTaxFreight(tax);

			double tva = 0;
			tva = input.getCustomerPrice();
			tva = (tva * tax.getTaxAmount());
			tva /= 100;
			tva = Convertion.roundDouble(tva);
			input.setVat(tva);
			input.setAmountDue(input.getCustomerPrice() + tva);

			try
			{
				// Every line gets the new tax, so after a change the freight and all lines share
				// one rate.
				for (OmInvoiceDetailClient invoiceDetail : input.getOmInvoiceDetails())
				{
					invoiceDetail.setCatTax(tax);
				}
			}
			catch (FetchException e1)
			{
				logger.error("", e1);
			}

			vat.setText(String.valueOf(input.getVat()));
			amountDue.setText(String.valueOf(input.getAmountDue()));
			// The label turns red whenever the chosen tax is not the default VAT, matching the
			// check made in setInput.
			if (!newVatIdSelected.equals(CatFactory.getInstance().getDefaultVat().getTaxId()))
				vatLabel.setBackground(GuiUtils.getColor(SWT.COLOR_RED));
			else
				vatLabel.setBackground(vatLabelColor);
			viewerInvoiceDetailRefresh();
		}
	}

	@Override
	public boolean isWritable()
	{
		return true;
	}

	/**
	 * When the status id is at or beyond the sent status, the 11 uncontrolled controls are
	 * disabled. Otherwise each one follows the user's permission for its key. Any exception is
	 * logged, and the controls keep whatever state they had reached.
	 */
	@Override
	public void setAccessToUncontrolledParts()
	{

		try
		{
			if (input.getCurrentStatut().getInvoiceStatutId() >= LuFactory.getInstance().getInvoiceSent().getInvoiceStatutId())
			{
				GuiUtils.setControlEnable(this.companyId, false);
				GuiUtils.setControlEnable(this.mailingCompanyId, false);
				GuiUtils.setControlEnable(this.country, false);
				GuiUtils.setControlEnable(this.mailingCountry, false);
				GuiUtils.setControlEnable(this.freightPrice, false);
				GuiUtils.setControlEnable(this.vwr_paymentMode.getCombo(), false);
				GuiUtils.setControlEnable(this.vwr_paymentTerm.getCombo(), false);
				GuiUtils.setControlEnable(this.vwr_paymentTermDelay.getCombo(), false);
				GuiUtils.setControlEnable(this.vwr_paymentTrigger.getCombo(), false);
				GuiUtils.setControlEnable(this.vwr_vat.getCombo(), false);
				GuiUtils.setControlEnable(this.invoiceDate.getControl(), false);
			}
			else
			{
				// each control is enabled when bit 2 of the user's granted mode is set
				GuiUtils.setControlEnable(
						this.companyId,
						(EmpFactory.getInstance().isGuiComponentAllowed(
								UserContextSGS.getInstance().getSystemUserId().longValue(), ID + ".companyId") & 2) != 0);
				GuiUtils.setControlEnable(
						this.mailingCompanyId,
						(EmpFactory.getInstance().isGuiComponentAllowed(
								UserContextSGS.getInstance().getSystemUserId().longValue(), ID + ".mailingCompanyId") & 2) != 0);
				GuiUtils.setControlEnable(
						this.country,
						(EmpFactory.getInstance().isGuiComponentAllowed(
								UserContextSGS.getInstance().getSystemUserId().longValue(), ID + ".country") & 2) != 0);
				GuiUtils.setControlEnable(
						this.mailingCountry,
						(EmpFactory.getInstance().isGuiComponentAllowed(
								UserContextSGS.getInstance().getSystemUserId().longValue(), ID + ".mailingCountry") & 2) != 0);
				GuiUtils.setControlEnable(
						this.freightPrice,
						(EmpFactory.getInstance().isGuiComponentAllowed(
								UserContextSGS.getInstance().getSystemUserId().longValue(), ID + ".freightPrice") & 2) != 0);
				GuiUtils.setControlEnable(
						this.vwr_paymentMode.getCombo(),
						(EmpFactory.getInstance().isGuiComponentAllowed(
								UserContextSGS.getInstance().getSystemUserId().longValue(), ID + ".vwr_paymentMode") & 2) != 0);
				GuiUtils.setControlEnable(
						this.vwr_paymentTerm.getCombo(),
						(EmpFactory.getInstance().isGuiComponentAllowed(
								UserContextSGS.getInstance().getSystemUserId().longValue(), ID + ".vwr_paymentTerm") & 2) != 0);
				GuiUtils.setControlEnable(
						this.vwr_paymentTermDelay.getCombo(),
						(EmpFactory.getInstance().isGuiComponentAllowed(
								UserContextSGS.getInstance().getSystemUserId().longValue(), ID + ".vwr_paymentTermDelay") & 2) != 0);
				GuiUtils.setControlEnable(
						this.vwr_paymentTrigger.getCombo(),
						(EmpFactory.getInstance().isGuiComponentAllowed(
								UserContextSGS.getInstance().getSystemUserId().longValue(), ID + ".vwr_paymentTrigger") & 2) != 0);
				GuiUtils.setControlEnable(
						this.vwr_vat.getCombo(),
						(EmpFactory.getInstance().isGuiComponentAllowed(
								UserContextSGS.getInstance().getSystemUserId().longValue(), ID + ".vwr_vat") & 2) != 0);
				GuiUtils.setControlEnable(
						this.invoiceDate.getControl(),
						(EmpFactory.getInstance().isGuiComponentAllowed(
								UserContextSGS.getInstance().getSystemUserId().longValue(), ID + ".invoiceDate") & 2) != 0);
			}
		}
		catch (Exception e)
		{
			logger.error("", e);
		}
	}

	/**
	 * Does nothing; only repaint or setInput refresh this view.
	 */
	@Override
	public void softRefresh()
	{
	}

	/**
	 * Disables the same 11 controls as the sent-status branch above, without looking at the status
	 * or the permissions.
	 */
	@Override
	public void setAccessReadOnlyToUncontrolledParts()
	{
		GuiUtils.setControlEnable(this.companyId, false);
		GuiUtils.setControlEnable(this.mailingCompanyId, false);
		GuiUtils.setControlEnable(this.country, false);
		GuiUtils.setControlEnable(this.mailingCountry, false);
		GuiUtils.setControlEnable(this.freightPrice, false);
		GuiUtils.setControlEnable(this.vwr_paymentMode.getCombo(), false);
		GuiUtils.setControlEnable(this.vwr_paymentTerm.getCombo(), false);
		GuiUtils.setControlEnable(this.vwr_paymentTermDelay.getCombo(), false);
		GuiUtils.setControlEnable(this.vwr_paymentTrigger.getCombo(), false);
		GuiUtils.setControlEnable(this.vwr_vat.getCombo(), false);
		GuiUtils.setControlEnable(this.invoiceDate.getControl(), false);
	}
}
