/*
 * Builds and drives the header panel of the quotation editor: a three-pane sash holding the
 * payment terms, the quotation's identity and dates, and the ship and bill address sections. The
 * editor input (OrderInput) is the shared state. resetInput copies the order and its chosen
 * accounts and contacts into the widgets and decides what is editable. Listeners push the user's
 * picks back into the input and mark the editor dirty, and commit validates the widgets, writes
 * them onto the order and reports whether the change needs versioning. A background thread polls
 * the pending validation rule every five seconds while the editor is open. createPartControl must
 * run before resetInput, and createActions before resetActionInput, because those methods use the
 * widgets and actions they create.
 */
package com.belrorex.plugin.order.quotation.editor;

import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustAddresseClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.lu.LuPaymentTermClient;
import com.belrorex.data.lu.LuPaymentTermDelayClient;
import com.belrorex.data.lu.LuPaymentTriggerClient;
import com.belrorex.data.om.OmAddresseClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.enumeration.RECEPIENT_TYPE;
import com.belrorex.interfaces.IClient;
import com.belrorex.mail.EmailAddress;
import com.belrorex.main.ApplicationContext;
import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.main.dirtytools.LockManager;
import com.belrorex.main.tool.ComboDaoDataCustLeaser;
import com.belrorex.main.tool.ComboDaoDataLuPaymentMode;
import com.belrorex.main.tool.ComboDaoDataLuPaymentTerm;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.main.tool.BelrorexLabelProvider;
import com.belrorex.main.tool.DaoClientProvider;
import com.belrorex.common.tools.ViewerComparatorProvider;
import com.belrorex.plugin.order.quotation.Activator;
import com.belrorex.plugin.order.quotation.tool.EDITOR_STATE;
import com.belrorex.plugin.order.quotation.tool.quotation.QuotationPool;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.gui.ComboBelrorex;
import com.belrorex.utils.gui.GuiUtil;
import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.nebula.widgets.datechooser.DateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class HeaderGUI extends AbstractEditorGUI {

	static final Logger logger = Logger.getLogger(HeaderGUI.class);
	private static final String ID = HeaderGUI.class.getCanonicalName();
	/**
	 * Key of the GUI component checked in the permission lookup that governs raising the quote
	 * valid date; it is built from this class's canonical name plus a fixed suffix.
	 */
	private static final String ID_dcc_valid = ID + ".newerDateQuotation";
	/**
	 * Fixed width in pixels given to the New Address and Customer buttons in the two address
	 * sections.
	 */
	private static int LARGE = 85;

	/**
	 * Read once, when the instance is built, and never reassigned, so a permission change only
	 * shows in a new header instance. checkErrors consults it before accepting a later quote valid
	 * date.
	 */
	private boolean isNewerDateQuotationAllowed = isNewerDateQuotationAllowed();

	/**
	 * Asks EmpFactory for the current system user's permission mask on the component key. For
	 * example, a mask of 4 gives 4 & 7 = 4 and grants the right, while a mask of 8 gives 8 & 7 = 0
	 * and denies it.
	 */
	private static boolean isNewerDateQuotationAllowed() {
		int allowed = EmpFactory.getInstance().isGuiComponentAllowed(ApplicationContext.getInstance().getSystemUserId(), ID_dcc_valid);
		// any of the three lowest permission bits grants the right
		if ((allowed & 7) != 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Left pane of the sash; refreshPaymentCombos lays it out again after changing the delay and
	 * trigger texts.
	 */
	private Composite cmp_payment;
	private Composite cmp_quotation;
	private Section sct_shipAddress;
	private Section sct_billAddress;
	/**
	 * Shows the name of the pending validation rule. Only the polling thread writes it, through
	 * asyncExec.
	 */
	private Text txt_VR;
	private Text lbl_customerId;
	private Text lbl_customer;
	private Text lbl_owner;
	private Text txt_paymentTrigger;
	private Text txt_paymentTermDelay;
	private Text lbl_quotationId;
	private Text txt_projectName;
	private Text txt_quotationName;
	private Text txt_status;
	private Text txt_billStreet1;
	private Text txt_billStreet2;
	private Text txt_billPostal;
	private Text txt_billCity;
	private Text txt_billCountry;
	private Text txt_billStreet3;
	private Text txt_shipStreet1;
	private Text txt_shipStreet2;
	private Text txt_shipPostal;
	private Text txt_shipCity;
	private Text txt_shipCountry;
	private Text txt_shipStreet3;
	private Text txt_clientRef;
	private Text txt_credit;
	/**
	 * Recipient of the pending validation rule, as resolved by getTarget, or "-" when there is
	 * none.
	 */
	private Text lblEventManagerValue;
	private Text txt_email;
	private ComboBelrorex vwr_paymentTerm;
	private ComboBelrorex vwr_paymentMode;
	private ComboBelrorex vwr_billAccount;
	private ComboBelrorex vwr_billContact;
	private ComboBelrorex vwr_shipAccount;
	private ComboBelrorex vwr_shipContact;
	private DateChooserCombo dcc_created;
	private DateChooserCombo dcc_modifiedDate;
	private DateChooserCombo dcc_book;
	private DateChooserCombo dcc_bill;
	private DateChooserCombo dcc_valid;
	private Label lbl_locker;
	private Label lblEventManager;
	private Button btn_customer;
	private Button btn_newBillContact;
	private Button btn_newShipContact;
	private Button btn_newShipAccount;
	private Button chk_online;
	private Button btn_costCompute;
	private Button btn_askUnlock;
	private ViewerActionAbstract newBillContact;
	private ViewerActionAbstract newShipContact;
	private ViewerActionAbstract newShipAccount;
	/**
	 * termDelay and trigger are worked out by refreshPaymentCombos rather than picked by the user,
	 * shown in read-only fields, and copied onto the order by commit.
	 */
	private LuPaymentTermDelayClient termDelay;
	private LuPaymentTriggerClient trigger;
	/**
	 * Status ids loaded once in the constructor. resetInput and the address methods compare status
	 * ids numerically against them, treating a larger id as a later stage of the order.
	 */
	private Long orderState;
	private Long quoteState;
	/**
	 * Set by needRefreshWFStatus and cleared by the polling thread. It is volatile so the thread
	 * sees writes made on other threads. It starts true, so the first poll loads the status.
	 */
	private volatile boolean refreshWFS = true;
	private Long validState;
	/**
	 * True only for a finance editor working on a main order. It widens what can be edited and
	 * stops payment or address changes from requesting versioning in commit.
	 */
	private boolean isFinance;
	/**
	 * Guards initListeners so that repeated resetInput calls do not register every listener a
	 * second time.
	 */
	private boolean listenersInitiated = false;
	/**
	 * Last read-only flag passed to resetInput; resetBillSection also reads it to decide whether
	 * the leaser combo is enabled.
	 */
	private boolean readonly;
	private OrderInput orderInput;

	/**
	 * Caches the accepted-order, default and valid-quotation status ids and the editor input;
	 * these lookups run once for each header.
	 */
	public HeaderGUI(OrderEditor editor_, Composite parent_, FormData attach) {
		super(editor_, parent_, attach);
		orderState = LuFactory.getInstance().getAcceptedOrderStatus().getOrderStatutId();
		quoteState = LuFactory.getInstance().getDefaultOrderStatut().getOrderStatutId();
		validState = LuFactory.getInstance().getValidQuotationStatut().getOrderStatutId();
		orderInput = (OrderInput) getEditor().getEditorInput();
	}

	/**
	 * Reloads every widget from the editor input. A null order only clears the action inputs. An
	 * unsaved (volatile) order keeps the editor dirty. The lock and status message is decided
	 * first, then which controls are enabled, then the values, and finally the bill, ship and
	 * payment parts. An exception during the fill is logged and leaves the remaining widgets as
	 * they were, but listeners and action inputs are still set up afterwards.
	 */
	@Override
	public void resetInput(boolean readOnlyMode_, boolean update) {
		OmOrderClient quotation = orderInput.getOrder();
		readonly = readOnlyMode_;

		if (quotation == null) {
			resetActionInput();
			return;
		}

		// ORed with the current flag, so a reload never clears a dirty state that is already set.
		setDirty(isDirty() | quotation.isVolatile());

		EmpUserClient locker;
		boolean lockedOnline;
		// Finance rights apply only to main orders; a finance user on any other order is treated
		// as a normal editor.
		isFinance = QuotationPool.getInstance().isFinanceEditor() && quotation.isMainOrder();

		try {
			// The web-visibility checkbox is offered only from the valid-quotation status upward;
			// the branches below may disable it again.
			GuiUtil.setControlEnable(chk_online, quotation.getCurrentStatut().getOrderStatutId() >= validState);
			lockedOnline = quotation.isIsOnline();
			lbl_locker.setText("");
			btn_askUnlock.setEnabled(false);
			// In read-only mode the red label explains why: a lock held by another user, with the
			// unlock request button enabled, or a status that cannot be edited.
			if (readonly) {
				GuiUtil.setControlEnable(chk_online, false);
				locker = LockManager.getInstance().getLocker(quotation);
				try {
					// The locker is compared with the current system user by object identity; a
					// lock held by the current user falls through to the status message.
					if ((locker != null) && (locker != ApplicationContext.getInstance().getSystemUser())) {
						lbl_locker.setText("locked by " + LockManager.getInstance().getLocker(quotation).getLogin());
						btn_askUnlock.setEnabled(true);
					} else {
						long orderStatutId = quotation.getCurrentStatut().getOrderStatutId();
						if (!isFinance) {
							// With quoteState = 1 and orderState = 5, a status of 3 reads "Edition
							// not authorized", while a status of 5 or 0 reads "Order not
							// editable". Finance editors get no message here.
							if (orderStatutId < orderState && orderStatutId >= quoteState) {
								lbl_locker.setText("Edition not authorized");
							} else {
								lbl_locker.setText("Order not editable");
							}
						}
					}
				} catch (FetchException e) {
					logger.error("", e);
				}
			} else {
				// In editable mode, for an order published on the web: with no editor session the
				// user may untick the checkbox to unpublish, and with a session the checkbox is
				// locked and the session id goes into the tooltip.
				if (lockedOnline) {
					if (quotation.getSessionIdEditor().isEmpty()) {
						GuiUtil.setControlEnable(chk_online, true);
						lbl_locker.setText("Unpublish order from Web");
					} else {
						GuiUtil.setControlEnable(chk_online, false);
						// A session id starting with the fixed prefix is shown as it stands; any
						// other session is shown as "Web".
						lbl_locker.setText("Order locked on " + (quotation.getSessionIdEditor().startsWith("biorim") ? quotation.getSessionIdEditor() : "Web"));
						lbl_locker.setToolTipText(quotation.getSessionIdEditor());
					}
				}
			}

			// The client reference depends only on online publication, not on read-only mode.
			GuiUtil.setControlEnable(txt_clientRef, !lockedOnline);

			setControlsEnable(readonly, lockedOnline);

			chk_online.setSelection(quotation.isIsOnline());

			if (quotation.getCustOrderReference() != null) {
				txt_clientRef.setText(quotation.getCustOrderReference());
			}

			// The customer shown is the account of the order's project, which is read separately
			// from the bill account shown in the bill section.
			lbl_customerId.setText(String.valueOf(quotation.getOmProjectContainer().getCustProject().getCustAccount().getAccountId()));
			lbl_customer.setText(quotation.getOmProjectContainer().getCustProject().getCustAccount().getName());
			lbl_owner.setText(quotation.getSalesMan().getLogin());
			lbl_quotationId.setText(quotation.getDocRef());
			dcc_created.setValue(quotation.getCreatedDate());
			dcc_modifiedDate.setValue(quotation.getModifiedDate());
			dcc_book.setValue(quotation.getBookDate());
			dcc_bill.setValue(quotation.getBillDate());
			txt_status.setText(quotation.getCurrentStatut().getName());
			txt_projectName.setText(quotation.getOmProjectContainer().getCustProject().getName());
			txt_quotationName.setText(quotation.getName());
			dcc_valid.setValue(quotation.getQuoteValidLimit());

			// The bill section runs before the payment refresh, whose term list, delay and trigger
			// are all derived from the input's bill account.
			resetBillSection();
			resetShipSection();
			refreshPaymentCombos();
		} catch (Exception e) {
			logger.error("", e);
		}

		// Registered once the widgets hold the order's values; the guard inside makes this a
		// one-time step even though resetInput can run many times.
		initListeners();
		resetActionInput();
		logger.debug("Header build complete");
	}

	/**
	 * Two tiers of editability. The general fields are open when the order is neither read-only
	 * nor published online. The bill contact, the leaser/customer toggle and the new bill contact
	 * button also need finance rights. The delay and trigger texts are always disabled because
	 * refreshPaymentCombos derives them. The bill account combo is not touched here;
	 * resetBillSection enables it.
	 */
	private void setControlsEnable(boolean readonly_, boolean lockedOnline_) {
		boolean raccord_ = !readonly_ & !lockedOnline_;
		boolean raccord2_ = raccord_ && isFinance;

		GuiUtil.setControlEnable(dcc_valid, raccord_);
		GuiUtil.setControlEnable(txt_projectName, raccord_);
		GuiUtil.setControlEnable(txt_quotationName, raccord_);
		GuiUtil.setControlEnable(btn_newShipAccount, raccord_);
		GuiUtil.setControlEnable(btn_newShipContact, raccord_);
		GuiUtil.setControlEnable(vwr_shipAccount.getCombo(), raccord_);
		GuiUtil.setControlEnable(vwr_shipContact.getCombo(), raccord_);

		GuiUtil.setControlEnable(btn_newBillContact, raccord2_);
		GuiUtil.setControlEnable(btn_customer, raccord2_);
		GuiUtil.setControlEnable(vwr_billContact.getCombo(), raccord2_);
		GuiUtil.setControlEnable(vwr_paymentTerm.getCombo(), raccord_);
		GuiUtil.setControlEnable(vwr_paymentMode.getCombo(), raccord_);
		GuiUtil.setControlEnable(txt_paymentTermDelay, false);
		GuiUtil.setControlEnable(txt_paymentTrigger, false);
		GuiUtil.setControlEnable(btn_costCompute, raccord_);
		GuiUtil.setControlEnable(txt_email, raccord_);
	}

	/**
	 * Requests one more workflow status load; the polling thread picks it up within about five
	 * seconds.
	 */
	public void needRefreshWFStatus() {
		refreshWFS = true;
	}

	/**
	 * Starts a thread that runs until the editor reports it is closing. Every five seconds it
	 * checks refreshWFS, and if the flag is set it clears it before loading, so a request that
	 * arrives during the load triggers another pass. The load itself runs off the UI thread; only
	 * the widget update is posted through asyncExec. Volatile orders are skipped, and the flag
	 * stays cleared until the next request.
	 */
	private void refreshWorkFlowStatus() {
		Thread workFlowStatusThread_ = new Thread(new Runnable() {

			@Override
			public void run() {
				final Display display = Display.getDefault();
				while (!getEditor().isClosing()) {
					if (refreshWFS) {
						refreshWFS = false;
						if (!orderInput.getOrder().isVolatile()) {
							// Loaded with the editor's pool tag. This call blocks only the polling
							// thread, never the UI.
							final OmValidationRuleClient vr = OmFactory.getInstance().loadOrderPendingVR(orderInput.getOrder().getOrderId(), orderInput.getTag());
							display.asyncExec(new Runnable() {

								@Override
								public void run() {
									// With no pending rule, an order in progress reads as
									// "workflow in progress...", and any other order reads "N/A".
									if (vr != null) {
										txt_VR.setText(vr.getName());
										lblEventManagerValue.setText(getTarget(vr));
									} else {
										if (orderInput.getOrder().isWip()) {
											txt_VR.setText("workflow in progress...");
											lblEventManagerValue.setText("-");
										} else {
											txt_VR.setText("N/A");
											lblEventManagerValue.setText("-");
										}
									}
								}
							});
						}
					}
					// An interrupt is logged and the loop carries on; only isClosing ends it.
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
						logger.error("", e);
					}
				}
			}
		});

		workFlowStatusThread_.start();
	}

	/**
	 * Turns the rule's recipient into a display name. A user gives that employee's full name. A
	 * manager gives the name of the manager of that team for the order's salesman. A team gives
	 * the team name, and the owner gives the salesman's login. Any other type, or any failure
	 * while loading, gives an empty string.
	 */
	String getTarget(OmValidationRuleClient vr) {
		try {
			RECEPIENT_TYPE recepient = RECEPIENT_TYPE.getRECEPIENT_TYPE(new Integer(vr.getRecepientType()));
			switch (recepient) {
				case USER:
					EmpUserClient emp = EmpFactory.getInstance().loadEmp(vr.getRecepientId(), orderInput.getTag());
					return emp.getFirstName() + " " + emp.getLastName();
				case MANAGER:
					EmpUserClient tm = EmpFactory.getInstance().loadManagerTeam(orderInput.getOrder().getSalesMan().getUserId(), vr.getRecepientId(), orderInput.getTag())
							.getManager();
					return tm.getFirstName() + " " + tm.getLastName();
				case TEAM:
					return EmpFactory.getInstance().loadTeam(vr.getRecepientId(), orderInput.getTag()).getName();
				case OWNER:
					return orderInput.getOrder().getSalesMan().getLogin();
				default:
					return "";
			}
		} catch (Exception e1) {
			logger.error("", e1);
		}

		return "";
	}

	/**
	 * Refreshes both viewers first, so the filtering term provider runs again against the current
	 * bill account, then selects the order's mode and term. Orders in progress or at valid status
	 * and above keep their own trigger. Earlier orders take the bill account's trigger and become
	 * dirty when it is a different object. The delay is the account's own delay only when the
	 * selected term is the account's term; otherwise it is the net delay.
	 */
	private void refreshPaymentCombos() {
		vwr_paymentMode.getComboViewer().refresh();
		vwr_paymentTerm.getComboViewer().refresh();

		if (orderInput == null) {
			vwr_paymentMode.setSelection(StructuredSelection.EMPTY);
			vwr_paymentTerm.setSelection(StructuredSelection.EMPTY);
			return;
		}

		try {
			vwr_paymentMode.setSelection(new StructuredSelection(orderInput.getOrder().getLuPaymentMode()));
			vwr_paymentTerm.setSelection(new StructuredSelection(orderInput.getOrder().getLuPaymentTerm()));

			if (orderInput.getOrder().isWip() || orderInput.getOrder().getCurrentStatut().getOrderStatutId() >= validState) {
				trigger = orderInput.getOrder().getLuPaymentTrigger();
			} else {
				// Before validation the trigger follows the bill account, so choosing another bill
				// account can change it.
				trigger = orderInput.getBillAccount().getLuPaymentTrigger();
				setDirty(isDirty() | (trigger != orderInput.getOrder().getLuPaymentTrigger()));
			}

			// For example, if the account's term is still selected on the order, the account's
			// delay is used; once the order is switched to any other term, the net delay from
			// LuFactory is used instead.
			if (vwr_paymentTerm.getSelection().getFirstElement() == orderInput.getBillAccount().getLuPaymentTerm()) {
				termDelay = orderInput.getBillAccount().getLuPaymentTermDelay();
			} else {
				termDelay = LuFactory.getInstance().getPaymentTermDelayNet();
			}

			txt_paymentTermDelay.setText(termDelay.getName());
			txt_paymentTrigger.setText(trigger.getName());

			// The cast drops the fraction toward zero: a credit of 1234.99 shows as 1234, and -0.5
			// shows as 0.
			txt_credit.setText(String.valueOf((long) orderInput.getBillAccount().getTotalCreditLeft()));
		} catch (FetchException e) {
			logger.error("", e);
		}

		// Laid out again because the delay and trigger texts may have changed length.
		cmp_payment.layout();
	}

	/**
	 * In leaser mode the combo lists every leaser and the toggle button offers a return to the
	 * customer; the combo is enabled when the order is editable or the user is finance. Otherwise
	 * the combo lists the order's available bill accounts and stays disabled. The method then
	 * shows the address and lists the account's contacts. It selects the input's contact when that
	 * contact is in the list and titles the section, for example "Bill to <first> <last> @
	 * <account>", or "Bill to ? @ <account>" when no contact is set.
	 */
	private void resetBillSection() {
		boolean e_;
		String texte;
		try {
			e_ = false;
			texte = "Bill to";

			if (orderInput.isLeaser()) {
				btn_customer.setText("Customer");
				vwr_billAccount.setInput(ComboDaoDataCustLeaser.getInstance().getAllDaoObjects());
				e_ = !readonly | isFinance;
			} else {
				btn_customer.setText("Leaser");
				vwr_billAccount.setInput(orderInput.getAvailableBillAccounts());
				e_ = false;
			}
			// The selection is empty when the input has no bill account.
			vwr_billAccount.setSelection(orderInput.getBillAccount() == null ? StructuredSelection.EMPTY : new StructuredSelection(orderInput.getBillAccount()));
			vwr_billAccount.getCombo().setEnabled(e_);

			setBillCustAddressInputFields();

			List<IClient> cacs = orderInput.getAvailableBillContacts().getAllDaoObjects();

			vwr_billContact.setInput(cacs);
			vwr_billContact.setSelection(StructuredSelection.EMPTY);
			// The selection is cleared and a placeholder shown first, so a contact from a
			// previously chosen account is not kept when no match is found.
			vwr_billContact.getCombo().setText("Select or Create a Contact");
			if (orderInput.getBillContact() != null) {
				CustAccountContactClient selcacc = getAccountContactSelection(cacs, orderInput.getBillContact());
				// A contact that is set on the input but missing from this account's list leaves
				// the placeholder, and the title gets neither a name nor "?".
				if (selcacc != null) {
					vwr_billContact.setSelection(new StructuredSelection(selcacc));
					vwr_billContact.getCombo().setText(orderInput.getBillContact().getFirstName() + " " + orderInput.getBillContact().getLastName());
					texte += " " + orderInput.getBillContact().getFirstName() + " " + orderInput.getBillContact().getLastName();
				}
			} else {
				texte += " ?";
			}
			// With a null bill account this line throws; the catch logs it, and the section title
			// keeps its previous text.
			texte += " @ " + orderInput.getBillAccount().getName();

			sct_billAddress.setText(texte);
			sct_billAddress.layout();
		} catch (Exception e1) {
			logger.error("", e1);
		}
	}

	/**
	 * Same flow as the bill side, except that the ship account combo is always filled from the
	 * available ship addresses and selects the input's ship account directly, with no leaser mode.
	 */
	private void resetShipSection() {
		try {
			setShipCustAddressInputFields();

			vwr_shipAccount.setInput(orderInput.getAvailableShipAddress().getAllDaoObjects());
			vwr_shipAccount.setSelection(new StructuredSelection(orderInput.getShipAccount()));

			String texte = "Ship to";

			List<IClient> cacs = orderInput.getAvailableShipContacts().getAllDaoObjects();

			vwr_shipContact.setInput(cacs);
			vwr_shipContact.setSelection(StructuredSelection.EMPTY);
			vwr_shipContact.getCombo().setText("Select or Create a Contact");
			if (orderInput.getShipContact() != null) {
				CustAccountContactClient selcacc = getAccountContactSelection(cacs, orderInput.getShipContact());
				if (selcacc != null) {
					vwr_shipContact.setSelection(new StructuredSelection(selcacc));
					vwr_shipContact.getCombo().setText(orderInput.getShipContact().getFirstName() + " " + orderInput.getShipContact().getLastName());
					texte += " " + orderInput.getShipContact().getFirstName() + " " + orderInput.getShipContact().getLastName();
				}
			} else {
				texte += " ?";
			}
			texte += " @ " + orderInput.getShipAccount().getName();
			sct_shipAddress.setText(texte);
			sct_shipAddress.layout();

		} catch (Exception e1) {
			logger.error("", e1);
		}
	}

	/**
	 * Linear search for the account-contact entry whose contact id equals the given contact's; the
	 * first match wins. It returns null when nothing matches or when a cast or lookup fails, and
	 * callers treat null as no selection.
	 */
	private CustAccountContactClient getAccountContactSelection(List<IClient> accountContactClients, CustContactClient contact) {
		CustAccountContactClient selectIt = null;
		try {
			for (IClient cac : accountContactClients) {
				CustAccountContactClient currentcac = (CustAccountContactClient) cac;
				if (currentcac.getCustContact().getContactId() == contact.getContactId()) {
					selectIt = currentcac;
					break;
				}
			}
		} catch (Exception e) {
			logger.error("", e);
		}
		return selectIt;
	}

	/**
	 * Clears all fields first, so values from a previous account do not linger if the lookup below
	 * fails. Before the valid-quotation status, the ship account's live current address is shown
	 * and compared with the order's stored delivery address to set the dirty flag. From that
	 * status on, the delivery address stored on the order is shown as it stands. The email field
	 * always comes from the input's ship email.
	 */
	private void setShipCustAddressInputFields() {
		txt_shipStreet1.setText("");
		txt_shipStreet2.setText("");
		txt_shipStreet3.setText("");
		txt_shipPostal.setText("");
		txt_shipCity.setText("");
		txt_shipCountry.setText("");
		txt_email.setText("");

		try {
			if (orderInput.getOrder().getCurrentStatut().getOrderStatutId() < LuFactory.getInstance().getValidQuotationStatut().getOrderStatutId()) {
				if (orderInput.getShipAccount() != null) {
					CustAddresseClient custAddress = orderInput.getShipAccount().getCurrentAddresse();
					txt_shipStreet1.setText(custAddress.getStreet1());
					txt_shipStreet2.setText(custAddress.getStreet2());
					txt_shipStreet3.setText(custAddress.getStreet3());
					txt_shipPostal.setText(custAddress.getPostalCode());
					txt_shipCity.setText(custAddress.getCity());
					txt_shipCountry.setText(custAddress.getLuCountry().getName());
					setDirty(isDirty() | isAddressChanged(orderInput.getOrder().getDeliveryAddresse(), custAddress));
				}
			} else {
				OmAddresseClient omAddress = orderInput.getOrder().getDeliveryAddresse();
				txt_shipStreet1.setText(omAddress.getStreet1());
				txt_shipStreet2.setText(omAddress.getStreet2());
				txt_shipStreet3.setText(omAddress.getStreet3());
				txt_shipPostal.setText(omAddress.getPostalCode());
				txt_shipCity.setText(omAddress.getCity());
				txt_shipCountry.setText(omAddress.getCountry());
			}
			txt_email.setText(orderInput.getShipEmail());
			// Dirty when the stored delivery email exists and differs from the input's ship email,
			// ignoring case; a null stored email never sets the dirty flag here.
			setDirty(isDirty() | (orderInput.getOrder().getDeliveryAddresse().getContactEmail() != null
					&& orderInput.getOrder().getDeliveryAddresse().getContactEmail().compareToIgnoreCase(orderInput.getShipEmail()) != 0));
		} catch (Exception e) {
			logger.error("", e);
		}
	}

	/**
	 * Same pattern as the ship side, run against the invoice address and without the email step.
	 */
	private void setBillCustAddressInputFields() {
		txt_billStreet1.setText("");
		txt_billStreet2.setText("");
		txt_billStreet3.setText("");
		txt_billPostal.setText("");
		txt_billCity.setText("");
		txt_billCountry.setText("");

		try {
			if (orderInput.getOrder().getCurrentStatut().getOrderStatutId() < LuFactory.getInstance().getValidQuotationStatut().getOrderStatutId()) {
				if (orderInput.getBillAccount() != null) {
					CustAddresseClient custAddress = orderInput.getBillAccount().getCurrentAddresse();
					txt_billStreet1.setText(custAddress.getStreet1());
					txt_billStreet2.setText(custAddress.getStreet2());
					txt_billStreet3.setText(custAddress.getStreet3());
					txt_billPostal.setText(custAddress.getPostalCode());
					txt_billCity.setText(custAddress.getCity());
					txt_billCountry.setText(custAddress.getLuCountry().getName());
					setDirty(isDirty() | isAddressChanged(orderInput.getOrder().getInvoiceAddresse(), custAddress));
				}
			} else {
				OmAddresseClient omAddress = orderInput.getOrder().getInvoiceAddresse();
				txt_billStreet1.setText(omAddress.getStreet1());
				txt_billStreet2.setText(omAddress.getStreet2());
				txt_billStreet3.setText(omAddress.getStreet3());
				txt_billPostal.setText(omAddress.getPostalCode());
				txt_billCity.setText(omAddress.getCity());
				txt_billCountry.setText(omAddress.getCountry());
			}
		} catch (Exception e) {
			logger.error("", e);
		}
	}

	/**
	 * Compares all six fields ignoring case, with the country compared by name. Any exception,
	 * such as a null field, counts as a change. For example, "Main St" against "MAIN ST" with
	 * every other field equal returns false.
	 */
	private boolean isAddressChanged(OmAddresseClient omAddress, CustAddresseClient custAddress) {
		try {
			if (custAddress.getStreet1().compareToIgnoreCase(omAddress.getStreet1()) == 0 && custAddress.getStreet2().compareToIgnoreCase(omAddress.getStreet2()) == 0
					&& custAddress.getStreet3().compareToIgnoreCase(omAddress.getStreet3()) == 0 && custAddress.getPostalCode().compareToIgnoreCase(omAddress.getPostalCode()) == 0
					&& custAddress.getCity().compareToIgnoreCase(omAddress.getCity()) == 0
					&& custAddress.getLuCountry().getName().compareToIgnoreCase(omAddress.getCountry()) == 0) {
				return false;
			}
		} catch (Exception ex) {
			logger.error("", ex);
		}
		return true;
	}

	/**
	 * Looks up three actions by id at the viewer action extension point. The bill and ship contact
	 * actions share one id but are separate instances, so each keeps its own input and its own
	 * list of created records.
	 */
	@Override
	protected void createActions() {
		newBillContact = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.NewContactAction", null);
		newShipContact = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.NewContactAction", null);
		newShipAccount = ExtensionPointManager.getViewerOpener("com.belrorex.main.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.NewAccountAction", null);
	}

	/**
	 * Clears the inputs first, so a null order leaves no account from an earlier order behind. The
	 * contact actions work on the bill and ship accounts, and the new-address action works on the
	 * customer group of the business account.
	 */
	private void resetActionInput() {
		newBillContact.setInput(null);
		newShipContact.setInput(null);
		newShipAccount.setInput(null);

		if (orderInput.getOrder() != null) {
			try {
				newBillContact.setInput(orderInput.getBillAccount());
				newShipContact.setInput(orderInput.getShipAccount());
				newShipAccount.setInput(orderInput.getOrder().getCustAccountBusiness().getCustGroup());
			} catch (FetchException e) {
				logger.error("", e);
			}
		}
	}

	/**
	 * Checks the mandatory selections in a fixed order and stops at the first gap with a
	 * non-blocking warning. Next comes the email: an empty field passes, and a non-empty one must
	 * pass the syntax check. Last is the quote valid date. A date later than the stored limit
	 * needs the permission read when the instance was built. Without it, a modal warning shows
	 * both dates, the picker is reset to the stored date and the check fails. Equal or earlier
	 * dates pass.
	 */
	private boolean checkErrors() {

		if (vwr_billContact.getSelection().isEmpty()) {
			GuiUtil.asyncMessageWarning("Missing Contact", "Please specify a contact for invoice Address.");
			return false;
		}

		if (vwr_billAccount.getSelection().isEmpty()) {
			GuiUtil.asyncMessageWarning("Missing Address", "Please specify an address for invoice.");
			return false;
		}

		if (vwr_shipContact.getSelection().isEmpty()) {
			GuiUtil.asyncMessageWarning("Missing Contact", "Please specify a contact for delivery Address.");
			return false;
		}

		if (vwr_shipAccount.getSelection().isEmpty()) {
			GuiUtil.asyncMessageWarning("Missing Address", "Please specify an address for delivery.");
			return false;
		}

		if (vwr_paymentTerm.getSelection().isEmpty()) {
			GuiUtil.asyncMessageWarning("Missing PaymentTerm", "Please specify an payment term.");
			return false;
		}

		if (vwr_paymentMode.getSelection().isEmpty()) {
			GuiUtil.asyncMessageWarning("Missing PaymentMode", "Please specify an payment mode.");
			return false;
		}

		if (dcc_valid.getValue() == null) {
			GuiUtil.asyncMessageWarning("Missing Quote Valid Limit", "Please specify an valid limit date.");
			return false;
		}

		// == binds tighter than ||, so this reads: text is null, or NOT (empty OR valid syntax).
		if ((txt_email.getText() == null) || (txt_email.getText().isEmpty() || EmailAddress.isValidSyntaxEmail(txt_email.getText())) == false) {
			GuiUtil.asyncMessageWarning("ERROR", "The email you entered is not in a valid format");
			return false;
		}

		{
			// check quotation valid date
			Date newDate = dcc_valid.getValue();
			Date oldDate = orderInput.getOrder().getQuoteValidLimit();

			// For example, with a stored limit on the 10th and no permission, choosing the 15th is
			// rejected and reverted to the 10th, while choosing the 8th is accepted.
			if ((newDate.getTime() > oldDate.getTime()) && !isNewerDateQuotationAllowed) {
				MessageDialog.openWarning(getComposite().getShell(), "Wrong Quote Valid Limit", "New date higher than the current date :\n" + Convertion.date2FormatedString(newDate)
						+ " > " + Convertion.date2FormatedString(oldDate));
				dcc_valid.setValue(oldDate);
				return false;
			}
		}

		return true;
	}

	/**
	 * Validates the widgets, then writes the header values onto the order. A payment term, delay,
	 * trigger or mode that differs by identity from the order's current value requests versioning,
	 * unless the user is finance. The three addresses are then rebuilt from the selected accounts
	 * and contacts. Any invalid address makes the whole commit invalid, though the fields set
	 * earlier stay on the order. Otherwise, versioning requested by payment or an address gives
	 * VERSIONING, and none gives NOVERSIONING.
	 */
	@Override
	public EDITOR_STATE commit() {
		logger.debug("");

		getComposite().setFocus();

		boolean versioning = false;

		if (!checkErrors()) {
			return EDITOR_STATE.INVALID;
		}

		try {
			OmOrderClient quotation = orderInput.getOrder();

			quotation.setIsOnline(new Boolean(chk_online.getSelection()));
			quotation.setCustOrderReference(txt_clientRef.getText());
			quotation.getOmProjectContainer().getCustProject().setName(txt_projectName.getText());
			quotation.setName(txt_quotationName.getText());
			quotation.setQuoteValidLimit(dcc_valid.getValue());

			// Each comparison has to run before its setter overwrites the old value.
			if ((quotation.getLuPaymentTerm() != vwr_paymentTerm.getSelection().getFirstElement()) && !isFinance) {
				versioning = true;
			}
			quotation.setLuPaymentTerm((LuPaymentTermClient) vwr_paymentTerm.getSelection().getFirstElement());

			if ((quotation.getLuPaymentTermDelay() != termDelay) && !isFinance) {
				versioning = true;
			}
			quotation.setLuPaymentTermDelay(termDelay);

			if ((quotation.getLuPaymentTrigger() != trigger) && !isFinance) {
				versioning = true;
			}
			quotation.setLuPaymentTrigger(trigger);

			if ((quotation.getLuPaymentMode() != vwr_paymentMode.getSelection().getFirstElement()) && !isFinance) {
				versioning = true;
			}
			quotation.setLuPaymentMode((LuPaymentModeClient) vwr_paymentMode.getSelection().getFirstElement());

			EDITOR_STATE billad = commitAddress(quotation.getInvoiceAddresse(), orderInput.getBillAccount(), orderInput.getBillContact());
			EDITOR_STATE shipad = commitAddress(quotation.getDeliveryAddresse(), orderInput.getShipAccount(), orderInput.getShipContact());
			// The mail invoice address is rebuilt from the same bill account and contact as the
			// invoice address.
			EDITOR_STATE mailad = commitAddress(quotation.getMailInvoiceAddresse(), orderInput.getBillAccount(), orderInput.getBillContact());

			logger.debug(txt_email.getText());
			// commitAddress has just set the delivery email from the ship contact; this replaces
			// it with the email typed in the header, so these two steps must stay in this order.
			if (shipad != EDITOR_STATE.INVALID) {
				quotation.getDeliveryAddresse().setContactEmail(txt_email.getText());
			}

			if (billad == EDITOR_STATE.INVALID || shipad == EDITOR_STATE.INVALID || mailad == EDITOR_STATE.INVALID) {
				return EDITOR_STATE.INVALID;
			}

			// Versioning requested by any of the three addresses is added to versioning requested
			// by the payment fields.
			versioning = versioning || billad == EDITOR_STATE.VERSIONING || shipad == EDITOR_STATE.VERSIONING || mailad == EDITOR_STATE.VERSIONING;

		} catch (FetchException e) {
			// A fetch failure while reading the order aborts the commit with a modal error.
			MessageDialog.openError(getComposite().getShell(), "Fatal Error", "Please contact IT.");
			logger.error("", e);
			return EDITOR_STATE.INVALID;
		}

		return versioning ? EDITOR_STATE.VERSIONING : EDITOR_STATE.NOVERSIONING;
	}

	/**
	 * A null target address is invalid. Versioning is decided before anything changes, and only
	 * for an address already saved, a non-finance user, and an account or contact that is a
	 * different object from before. The address then gets the account name, the contact's name,
	 * email and phone (empty when there is no main phone), and the account's current postal
	 * address. An exception partway through is logged and leaves the address partly updated, and
	 * the versioning flag found earlier is still returned.
	 */
	private EDITOR_STATE commitAddress(OmAddresseClient address, CustAccountClient selectedAccount, CustContactClient selectedContact) {
		boolean versioning_ = false;
		try {
			if (address == null) {
				logger.error("local variable address is null :\n * Order Id = " + orderInput.getOrder().getOrderId());
				return EDITOR_STATE.INVALID;
			}

			versioning_ = !address.isVolatile() && !isFinance && (address.getCustAccount() != selectedAccount || address.getCustContact() != selectedContact);

			address.setCustAccount(selectedAccount);
			address.setCompanyName(selectedAccount.getName());

			address.setCustContact(selectedContact);
			address.setContactName(selectedContact.getFirstName() + " " + selectedContact.getLastName());
			address.setContactEmail(selectedContact.getEmail());

			if (selectedContact.getMainPhone() != null) {
				address.setPhoneNumber(selectedContact.getMainPhone().getPhoneNumber());
			} else {
				address.setPhoneNumber("");
			}

			// The postal lines always come from the account's current address at commit time, not
			// from the text fields on screen.
			address.setStreet1(selectedAccount.getCurrentAddresse().getStreet1());
			address.setStreet2(selectedAccount.getCurrentAddresse().getStreet2());
			address.setStreet3(selectedAccount.getCurrentAddresse().getStreet3());
			address.setPostalCode(selectedAccount.getCurrentAddresse().getPostalCode());
			address.setCity(selectedAccount.getCurrentAddresse().getCity());
			address.setCountry(selectedAccount.getCurrentAddresse().getLuCountry().getName());
		} catch (Exception e) {
			logger.error("OrderId:" + orderInput.getOrder().getOrderId(), e);
		}
		return versioning_ ? EDITOR_STATE.VERSIONING : EDITOR_STATE.NOVERSIONING;
	}

	/**
	 * Builds the whole header: a white composite with a three-pane sash holding the payment
	 * details, the quotation's identity and dates, and the ship and bill sections with the event
	 * manager line. The widget fields are assigned here, so resetInput and the listeners depend on
	 * this having run. It ends by loading the payment combos and starting the workflow polling
	 * thread.
	 */
	@Override
	protected Composite createPartControl(Composite parent0) {

		Composite thisComposite_ = new Composite(parent0, SWT.NONE);
		thisComposite_.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		thisComposite_.setBackgroundMode(SWT.INHERIT_FORCE);
		FormLayout formLayout_ = new FormLayout();
		thisComposite_.setLayout(formLayout_);

		FormToolkit toolkit_ = GuiUtils.createToolkit(thisComposite_);

		SashForm sashForm = new SashForm(thisComposite_, SWT.NONE);
		FormData fd_sashForm = new FormData();
		fd_sashForm.right = new FormAttachment(100, 0);
		fd_sashForm.top = new FormAttachment(0, 0);
		fd_sashForm.left = new FormAttachment(0, 0);
		sashForm.setLayoutData(fd_sashForm);

		cmp_payment = new Composite(sashForm, SWT.NONE);
		cmp_payment.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		FormLayout formLayout = new FormLayout();
		cmp_payment.setLayout(formLayout);

		lbl_customerId = new Text(cmp_payment, SWT.READ_ONLY);
		FormData fd_customerId = new FormData();
		fd_customerId.top = new FormAttachment(0, 5);
		fd_customerId.left = new FormAttachment(0, 5);
		lbl_customerId.setLayoutData(fd_customerId);
		lbl_customerId.setText("customerId");

		lbl_customer = new Text(cmp_payment, SWT.READ_ONLY);
		FormData fd_customer = new FormData();
		fd_customer.right = new FormAttachment(100, -5);
		fd_customer.top = new FormAttachment(lbl_customerId, 0, SWT.TOP);
		fd_customer.left = new FormAttachment(lbl_customerId, 5, SWT.RIGHT);
		lbl_customer.setLayoutData(fd_customer);
		lbl_customer.setText("customer");
		lbl_customer.setFont(SWTResourceManager.getFont("", 12, SWT.BOLD));

		// Attached again once lbl_customer exists, so the id is centred vertically on the larger
		// bold customer name instead of lining up with its top.
		fd_customerId.top = new FormAttachment(lbl_customer, 0, SWT.CENTER);

		lbl_owner = new Text(cmp_payment, SWT.READ_ONLY);
		FormData fd_owner = new FormData();
		fd_owner.top = new FormAttachment(lbl_customerId, 5, SWT.BOTTOM);
		fd_owner.left = new FormAttachment(lbl_customerId, 0, SWT.LEFT);
		lbl_owner.setLayoutData(fd_owner);
		lbl_owner.setText("owner");

		Label lbl_pmode = new Label(cmp_payment, SWT.NONE);
		FormData fd_lbl_pmode = new FormData();
		fd_lbl_pmode.top = new FormAttachment(lbl_owner, 10, SWT.BOTTOM);
		fd_lbl_pmode.left = new FormAttachment(lbl_owner, 0, SWT.LEFT);
		lbl_pmode.setLayoutData(fd_lbl_pmode);
		lbl_pmode.setText("P. Mode");

		Combo cmb_paymentMode = new Combo(cmp_payment, SWT.READ_ONLY);
		vwr_paymentMode = new ComboBelrorex(cmb_paymentMode);
		FormData fd_paymentMode = new FormData();
		fd_paymentMode.right = new FormAttachment(100, -5);
		fd_paymentMode.top = new FormAttachment(lbl_owner, 5, SWT.BOTTOM);
		cmb_paymentMode.setLayoutData(fd_paymentMode);

		Label lbl_term = new Label(cmp_payment, SWT.NONE);
		FormData fd_lbl_term = new FormData();
		fd_lbl_term.top = new FormAttachment(cmb_paymentMode, 10, SWT.BOTTOM);
		fd_lbl_term.left = new FormAttachment(lbl_pmode, 0, SWT.LEFT);
		lbl_term.setLayoutData(fd_lbl_term);
		lbl_term.setText("P. Term");

		Combo cmb_paymentTerm = new Combo(cmp_payment, SWT.READ_ONLY);
		vwr_paymentTerm = new ComboBelrorex(cmb_paymentTerm);
		FormData fd_paymentTerm = new FormData();
		fd_paymentTerm.right = new FormAttachment(100, -5);
		fd_paymentTerm.top = new FormAttachment(cmb_paymentMode, 5, SWT.BOTTOM);
		cmb_paymentTerm.setLayoutData(fd_paymentTerm);

		Label lbl_Delay = new Label(cmp_payment, SWT.NONE);
		FormData fd_lbl_Delay = new FormData();
		fd_lbl_Delay.top = new FormAttachment(cmb_paymentTerm, 10, SWT.BOTTOM);
		fd_lbl_Delay.left = new FormAttachment(lbl_term, 0, SWT.LEFT);
		lbl_Delay.setLayoutData(fd_lbl_Delay);
		lbl_Delay.setText("P. Delay");

		txt_paymentTermDelay = new Text(cmp_payment, SWT.BORDER | SWT.READ_ONLY);
		FormData fd_paymentTermDelay = new FormData();
		fd_paymentTermDelay.right = new FormAttachment(100, -5);
		fd_paymentTermDelay.top = new FormAttachment(cmb_paymentTerm, 5, SWT.BOTTOM);
		txt_paymentTermDelay.setLayoutData(fd_paymentTermDelay);

		Label lbl_Trigger = new Label(cmp_payment, SWT.NONE);
		FormData fd_lbl_trigger = new FormData();
		fd_lbl_trigger.top = new FormAttachment(txt_paymentTermDelay, 10, SWT.BOTTOM);
		fd_lbl_trigger.left = new FormAttachment(lbl_term, 0, SWT.LEFT);
		lbl_Trigger.setLayoutData(fd_lbl_trigger);
		lbl_Trigger.setText("P. Trigger");

		txt_paymentTrigger = new Text(cmp_payment, SWT.BORDER | SWT.READ_ONLY);
		FormData fd_paymentTrigger = new FormData();
		fd_paymentTrigger.right = new FormAttachment(100, -5);
		fd_paymentTrigger.left = new FormAttachment(lbl_Trigger, 5, SWT.RIGHT);
		fd_paymentTrigger.top = new FormAttachment(txt_paymentTermDelay, 5, SWT.BOTTOM);
		txt_paymentTrigger.setLayoutData(fd_paymentTrigger);

		Label lbl_credit = new Label(cmp_payment, SWT.NONE);
		FormData fd_lbl_credit = new FormData();
		fd_lbl_credit.top = new FormAttachment(txt_paymentTrigger, 10, SWT.BOTTOM);
		fd_lbl_credit.left = new FormAttachment(lbl_Trigger, 0, SWT.LEFT);
		lbl_credit.setLayoutData(fd_lbl_credit);
		lbl_credit.setText("Credit remaining");

		txt_credit = new Text(cmp_payment, SWT.BORDER);
		FormData fd_credit = new FormData();
		fd_credit.right = new FormAttachment(100, -5);
		fd_credit.left = new FormAttachment(lbl_credit, 5, SWT.RIGHT);
		fd_credit.top = new FormAttachment(txt_paymentTrigger, 5, SWT.BOTTOM);
		txt_credit.setLayoutData(fd_credit);

		// The left edges of the value fields are attached only now that txt_credit exists, so the
		// mode, term, delay, trigger and credit fields all start on one line, to the right of the
		// widest label.
		fd_paymentTermDelay.left = new FormAttachment(txt_credit, 0, SWT.LEFT);
		fd_paymentTerm.left = new FormAttachment(txt_credit, 0, SWT.LEFT);
		fd_paymentTrigger.left = new FormAttachment(txt_credit, 0, SWT.LEFT);
		fd_paymentMode.left = new FormAttachment(txt_credit, 0, SWT.LEFT);

		// The remaining credit is display only and is filled in by refreshPaymentCombos.
		GuiUtil.setControlEnable(txt_credit, false);

		chk_online = new Button(cmp_payment, SWT.CHECK);
		chk_online.setText("visible on web");
		FormData fd_online = new FormData();
		fd_online.right = new FormAttachment(95, 0);
		fd_online.left = new FormAttachment(0, 5);
		fd_online.top = new FormAttachment(txt_credit, 5, SWT.BOTTOM);
		chk_online.setLayoutData(fd_online);

		lbl_locker = new Label(cmp_payment, SWT.NONE);
		lbl_locker.setForeground(SWTResourceManager.getColor(255, 0, 0));
		lbl_locker.setFont(SWTResourceManager.getFont("", 10, SWT.BOLD));
		FormData fd_locker = new FormData();
		fd_locker.right = new FormAttachment(100, -5);
		fd_locker.left = new FormAttachment(0, 5);
		fd_locker.top = new FormAttachment(chk_online, 5, SWT.BOTTOM);
		lbl_locker.setLayoutData(fd_locker);

		btn_costCompute = new Button(cmp_payment, SWT.NONE);
		btn_costCompute.setForeground(SWTResourceManager.getColor(255, 0, 0));
		FormData fd_costCompute = new FormData();
		fd_costCompute.left = new FormAttachment(0, 5);
		fd_costCompute.top = new FormAttachment(lbl_locker, 5, SWT.BOTTOM);
		btn_costCompute.setLayoutData(fd_costCompute);
		btn_costCompute.setToolTipText("compute costs");
		btn_costCompute.setImage(ResourceManager.getImage(Activator.getImageDescriptor("images/QUOTATION_SMALL.png")));

		btn_askUnlock = new Button(cmp_payment, SWT.NONE);
		btn_askUnlock.setForeground(SWTResourceManager.getColor(255, 0, 0));
		FormData fd_askUnlock = new FormData();
		fd_askUnlock.left = new FormAttachment(btn_costCompute, 5, SWT.RIGHT);
		fd_askUnlock.top = new FormAttachment(lbl_locker, 5, SWT.BOTTOM);
		btn_askUnlock.setLayoutData(fd_askUnlock);
		btn_askUnlock.setToolTipText("Ask Unlock");
		btn_askUnlock.setImage(ResourceManager.getImage(com.belrorex.main.Activator.getImageDescriptor("icons/SMALL/LOCK_SMALL.png")));

		cmp_quotation = new Composite(sashForm, SWT.NONE);
		cmp_quotation.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		GridLayout gridCompLayout = new GridLayout();
		gridCompLayout.horizontalSpacing = 7;
		gridCompLayout.numColumns = 2;
		cmp_quotation.setLayout(gridCompLayout);

		Label refClientLabel = new Label(cmp_quotation, SWT.NONE);
		refClientLabel.setText("Client Ref.");

		txt_clientRef = new Text(cmp_quotation, SWT.BORDER);
		txt_clientRef.setTextLimit(45);
		txt_clientRef.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		txt_clientRef.setText("");

		Label docRefLabel = new Label(cmp_quotation, SWT.NONE);
		docRefLabel.setText("Doc. Ref.");

		lbl_quotationId = new Text(cmp_quotation, SWT.READ_ONLY);
		lbl_quotationId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		lbl_quotationId.setText("quotationId");

		Label createdDateLabel = new Label(cmp_quotation, SWT.NONE);
		createdDateLabel.setText("Created Date");

		dcc_created = new DateChooserCombo(cmp_quotation, SWT.NONE);
		GuiUtil.setControlEnable(dcc_created, false);
		dcc_created.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		dcc_created.setLayout(new GridLayout());

		Label modifiedDateLabel = new Label(cmp_quotation, SWT.NONE);
		modifiedDateLabel.setText("Modified Date");

		dcc_modifiedDate = new DateChooserCombo(cmp_quotation, SWT.NONE);
		GuiUtil.setControlEnable(dcc_modifiedDate, false);
		dcc_modifiedDate.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		dcc_modifiedDate.setLayout(new GridLayout());

		Label projectLabel = new Label(cmp_quotation, SWT.NONE);
		projectLabel.setText("Opportunity");

		txt_projectName = new Text(cmp_quotation, SWT.BORDER);
		txt_projectName.setTextLimit(45);
		txt_projectName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label quotationLabel = new Label(cmp_quotation, SWT.NONE);
		quotationLabel.setText("Quotation");

		txt_quotationName = new Text(cmp_quotation, SWT.BORDER);
		txt_quotationName.setTextLimit(45);
		txt_quotationName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label validDateLabel = new Label(cmp_quotation, SWT.NONE);
		validDateLabel.setText("Quote Valid Date");

		dcc_valid = new DateChooserCombo(cmp_quotation, SWT.NONE);
		dcc_valid.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		dcc_valid.setLayout(new GridLayout());

		Label bookDateLabel = new Label(cmp_quotation, SWT.NONE);
		bookDateLabel.setText("Book Date");

		dcc_book = new DateChooserCombo(cmp_quotation, SWT.NONE);
		GuiUtil.setControlEnable(dcc_book, false);
		dcc_book.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		dcc_book.setLayout(new GridLayout());

		Label billdateLabel = new Label(cmp_quotation, SWT.NONE);
		billdateLabel.setText("Bill Date");

		dcc_bill = new DateChooserCombo(cmp_quotation, SWT.NONE);
		GuiUtil.setControlEnable(dcc_bill, false);
		dcc_bill.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
		dcc_bill.setLayout(new GridLayout());

		Label statusLabel = new Label(cmp_quotation, SWT.NONE);
		statusLabel.setText("Status");

		txt_status = new Text(cmp_quotation, SWT.READ_ONLY);
		txt_status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Label workflowLabel = new Label(cmp_quotation, SWT.NONE);
		toolkit_.adapt(workflowLabel, true, true);
		workflowLabel.setText("Workflow");

		txt_VR = new Text(cmp_quotation, SWT.READ_ONLY);
		toolkit_.adapt(txt_VR, true, true);
		txt_VR.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Composite addresses = new Composite(sashForm, SWT.NONE);
		FormLayout formLayout1 = new FormLayout();
		formLayout1.marginHeight = 5;
		addresses.setLayout(formLayout1);
		toolkit_.adapt(addresses);

		// Created with EXPANDED and then collapsed, so the ship section starts closed and the bill
		// section open; the expansion listeners then keep only one of them open at a time.
		sct_shipAddress = toolkit_.createSection(addresses, Section.TWISTIE | Section.TITLE_BAR | Section.EXPANDED);
		sct_shipAddress.setText("Ship to");
		sct_shipAddress.setBackgroundMode(SWT.INHERIT_FORCE);
		sct_shipAddress.setExpanded(false);
		FormData fd_shippingAddressSection = new FormData();
		fd_shippingAddressSection.left = new FormAttachment(0, 0);
		fd_shippingAddressSection.right = new FormAttachment(100, 0);
		fd_shippingAddressSection.top = new FormAttachment(0, 0);

		sct_shipAddress.setLayoutData(fd_shippingAddressSection);
		// The body is built with the section as its parent, as Section.setClient requires.
		sct_shipAddress.setClient(buildShipAddressGui(toolkit_, sct_shipAddress));

		sct_billAddress = toolkit_.createSection(addresses, Section.TWISTIE | Section.TITLE_BAR | Section.EXPANDED);
		sct_billAddress.setText("Bill to");
		sct_billAddress.setBackgroundMode(SWT.INHERIT_FORCE);
		sct_billAddress.setExpanded(true);
		FormData fd_billingAddressSection = new FormData();
		fd_billingAddressSection.right = new FormAttachment(100, 0);
		fd_billingAddressSection.top = new FormAttachment(sct_shipAddress, 0, SWT.BOTTOM);
		fd_billingAddressSection.left = new FormAttachment(sct_shipAddress, 0, SWT.LEFT);
		sct_billAddress.setLayoutData(fd_billingAddressSection);

		sct_billAddress.setClient(buildBillAddressGui(toolkit_, sct_billAddress));

		{
			lblEventManager = new Label(addresses, SWT.NONE);
			FormData fdlblEventManager = new FormData();
			fdlblEventManager.top = new FormAttachment(sct_billAddress, 0, SWT.BOTTOM);
			fdlblEventManager.left = new FormAttachment(0, 5);
			lblEventManager.setLayoutData(fdlblEventManager);
			lblEventManager.setText("Event Manager : ");
			toolkit_.adapt(lblEventManager, true, true);

			lblEventManagerValue = new Text(addresses, SWT.NONE);
			lblEventManagerValue.setEditable(false);
			FormData fdEventManager = new FormData();
			fdEventManager.top = new FormAttachment(sct_billAddress, 0, SWT.BOTTOM);
			fdEventManager.right = new FormAttachment(100, -5);
			fdEventManager.left = new FormAttachment(lblEventManager, 6);
			lblEventManagerValue.setLayoutData(fdEventManager);
			toolkit_.adapt(lblEventManagerValue, true, true);
		}
		// The weights are relative: the payment and quotation panes take a quarter each, and the
		// addresses take half.
		sashForm.setWeights(new int[] { 25, 25, 50 });

		// The payment combos get their providers and full lists here, before resetInput selects
		// any values in them.
		initPaymentCombos();
		refreshWorkFlowStatus();
		return thisComposite_;
	}

	/**
	 * Builds the ship section body with a FormLayout spaced at 5 pixels. The address combo sits
	 * left of the fixed-width New Address button, with the contact combo and its New Contact
	 * button below. Then come the ship email and its label, and finally read-only address lines
	 * with an 80 pixel postal field and the city beside it.
	 */
	private Composite buildShipAddressGui(FormToolkit toolkit_, Section adresseSection_) {
		Composite shippingComp = new Composite(adresseSection_, SWT.NONE);
		FormLayout formLayout = new FormLayout();
		formLayout.spacing = 5;
		shippingComp.setLayout(formLayout);

		toolkit_.adapt(shippingComp);

		btn_newShipAccount = new Button(shippingComp, SWT.NONE);
		btn_newShipAccount.setText("New Address");
		FormData fd_newAddressButton = new FormData();
		fd_newAddressButton.right = new FormAttachment(100, 0);
		fd_newAddressButton.width = LARGE;
		fd_newAddressButton.top = new FormAttachment(0, 0);
		btn_newShipAccount.setLayoutData(fd_newAddressButton);

		Combo cmb_shipAddress = new Combo(shippingComp, SWT.READ_ONLY);
		vwr_shipAccount = new ComboBelrorex(cmb_shipAddress);
		FormData fd_shipAddress = new FormData();
		fd_shipAddress.left = new FormAttachment(0, 0);
		fd_shipAddress.right = new FormAttachment(btn_newShipAccount, 0, SWT.LEFT);
		fd_shipAddress.top = new FormAttachment(btn_newShipAccount, 0, SWT.CENTER);
		cmb_shipAddress.setLayoutData(fd_shipAddress);

		Combo cmb_shipContact = new Combo(shippingComp, SWT.READ_ONLY);
		vwr_shipContact = new ComboBelrorex(cmb_shipContact);
		FormData fd_shipContact = new FormData();
		fd_shipContact.left = new FormAttachment(0, 0);
		// The right edge is tied to the address combo, so both combos share the same width.
		fd_shipContact.right = new FormAttachment(vwr_shipAccount.getCombo(), 0, SWT.RIGHT);
		fd_shipContact.top = new FormAttachment(vwr_shipAccount.getCombo(), 0, SWT.BOTTOM);
		cmb_shipContact.setLayoutData(fd_shipContact);

		btn_newShipContact = new Button(shippingComp, SWT.NONE);
		btn_newShipContact.setText("New Contact");
		FormData fd_newContactButton = new FormData();
		fd_newContactButton.left = new FormAttachment(vwr_shipContact.getCombo(), 0, SWT.RIGHT);
		fd_newContactButton.right = new FormAttachment(100, 0);
		fd_newContactButton.top = new FormAttachment(vwr_shipContact.getCombo(), 0, SWT.CENTER);
		btn_newShipContact.setLayoutData(fd_newContactButton);

		txt_email = new Text(shippingComp, SWT.NONE | SWT.BORDER);
		FormData fd_email = new FormData();
		fd_email.left = new FormAttachment(0, 0);
		fd_email.right = new FormAttachment(vwr_shipContact.getCombo(), 0, SWT.RIGHT);
		fd_email.top = new FormAttachment(vwr_shipContact.getCombo(), 0, SWT.BOTTOM);
		txt_email.setLayoutData(fd_email);

		Label lbEmail = new Label(shippingComp, SWT.NONE);
		lbEmail.setText("Ship Email");
		FormData fd_lbEmail = new FormData();
		fd_lbEmail.left = new FormAttachment(txt_email, 0, SWT.RIGHT);
		fd_lbEmail.right = new FormAttachment(100, 0);
		fd_lbEmail.top = new FormAttachment(txt_email, 0, SWT.CENTER);
		lbEmail.setLayoutData(fd_lbEmail);

		txt_shipStreet1 = new Text(shippingComp, SWT.NONE);
		txt_shipStreet1.setEditable(false);
		FormData fd_shipStreet1 = new FormData();
		fd_shipStreet1.left = new FormAttachment(0, 0);
		fd_shipStreet1.right = new FormAttachment(100, 0);
		fd_shipStreet1.top = new FormAttachment(txt_email, 0, SWT.BOTTOM);
		txt_shipStreet1.setLayoutData(fd_shipStreet1);

		txt_shipStreet2 = new Text(shippingComp, SWT.NONE);
		txt_shipStreet2.setEditable(false);
		FormData fd_shipStreet2 = new FormData();
		fd_shipStreet2.left = new FormAttachment(0, 0);
		fd_shipStreet2.right = new FormAttachment(100, 0);
		fd_shipStreet2.top = new FormAttachment(txt_shipStreet1, 0, SWT.BOTTOM);
		txt_shipStreet2.setLayoutData(fd_shipStreet2);

		txt_shipStreet3 = new Text(shippingComp, SWT.NONE);
		txt_shipStreet3.setEditable(false);
		FormData fd_shipStreet3 = new FormData();
		fd_shipStreet3.left = new FormAttachment(0, 0);
		fd_shipStreet3.right = new FormAttachment(100, 0);
		fd_shipStreet3.top = new FormAttachment(txt_shipStreet2, 0, SWT.BOTTOM);
		txt_shipStreet3.setLayoutData(fd_shipStreet3);

		txt_shipPostal = new Text(shippingComp, SWT.NONE);
		txt_shipPostal.setEditable(false);
		FormData fd_shipPostal = new FormData();
		fd_shipPostal.width = 80;
		fd_shipPostal.left = new FormAttachment(0, 0);
		fd_shipPostal.top = new FormAttachment(txt_shipStreet3, 0, SWT.BOTTOM);
		txt_shipPostal.setLayoutData(fd_shipPostal);

		txt_shipCity = new Text(shippingComp, SWT.NONE);
		txt_shipCity.setEditable(false);
		FormData fd_shipCity = new FormData();
		fd_shipCity.right = new FormAttachment(100, 0);
		fd_shipCity.top = new FormAttachment(txt_shipPostal, 0, SWT.TOP);
		fd_shipCity.left = new FormAttachment(txt_shipPostal, 0, SWT.RIGHT);
		txt_shipCity.setLayoutData(fd_shipCity);

		txt_shipCountry = new Text(shippingComp, SWT.NONE);
		txt_shipCountry.setEditable(false);
		FormData fd_shipCountry = new FormData();
		fd_shipCountry.left = new FormAttachment(0, 0);
		fd_shipCountry.right = new FormAttachment(100, 0);
		fd_shipCountry.top = new FormAttachment(txt_shipPostal, 0, SWT.BOTTOM);
		txt_shipCountry.setLayoutData(fd_shipCountry);

		vwr_shipContact.setContentProvider(BelrorexContentProvider.getInstance());
		vwr_shipContact.setLabelProvider(BelrorexLabelProvider.getInstance());

		vwr_shipAccount.setContentProvider(BelrorexContentProvider.getInstance());
		vwr_shipAccount.setLabelProvider(BelrorexLabelProvider.getInstance());

		return shippingComp;
	}

	/**
	 * Same structure for the bill side, with the leaser/customer toggle button in place of New
	 * Address and no email row.
	 */
	private Composite buildBillAddressGui(FormToolkit toolkit_, Section adresseSection_) {
		Composite billingComp = new Composite(adresseSection_, SWT.NONE);
		FormLayout formLayout = new FormLayout();
		formLayout.spacing = 5;
		billingComp.setLayout(formLayout);
		toolkit_.adapt(billingComp);

		btn_customer = new Button(billingComp, SWT.NONE);
		FormData fd_customerButton = new FormData();
		fd_customerButton.right = new FormAttachment(100, 0);
		fd_customerButton.width = LARGE;
		fd_customerButton.top = new FormAttachment(0, 0);
		btn_customer.setLayoutData(fd_customerButton);
		btn_customer.setText("Customer");

		// Unlike the other combos, this one is created without READ_ONLY.
		Combo cmb_billAddress = new Combo(billingComp, SWT.NONE);
		vwr_billAccount = new ComboBelrorex(cmb_billAddress);
		FormData fd_cmb_leaser = new FormData();
		fd_cmb_leaser.left = new FormAttachment(0, 0);
		fd_cmb_leaser.right = new FormAttachment(btn_customer, 0, SWT.LEFT);
		fd_cmb_leaser.top = new FormAttachment(btn_customer, 0, SWT.CENTER);
		cmb_billAddress.setLayoutData(fd_cmb_leaser);

		Combo cmb_billContact = new Combo(billingComp, SWT.READ_ONLY);
		vwr_billContact = new ComboBelrorex(cmb_billContact);
		FormData fd_billContact = new FormData();
		fd_billContact.left = new FormAttachment(0, 0);
		fd_billContact.right = new FormAttachment(vwr_billAccount.getCombo(), 0, SWT.RIGHT);
		fd_billContact.top = new FormAttachment(vwr_billAccount.getCombo(), 0, SWT.BOTTOM);
		cmb_billContact.setLayoutData(fd_billContact);

		btn_newBillContact = new Button(billingComp, SWT.NONE);
		FormData fd_newBillContactButton = new FormData();
		fd_newBillContactButton.left = new FormAttachment(vwr_billContact.getCombo(), 0, SWT.RIGHT);
		fd_newBillContactButton.right = new FormAttachment(100, 0);
		fd_newBillContactButton.top = new FormAttachment(vwr_billContact.getCombo(), 0, SWT.CENTER);
		btn_newBillContact.setLayoutData(fd_newBillContactButton);
		btn_newBillContact.setText("New Contact");

		txt_billStreet1 = new Text(billingComp, SWT.NONE);
		txt_billStreet1.setEditable(false);
		FormData fd_billStreet1 = new FormData();
		fd_billStreet1.top = new FormAttachment(cmb_billContact, 0, SWT.BOTTOM);
		fd_billStreet1.left = new FormAttachment(0, 0);
		fd_billStreet1.right = new FormAttachment(100, -5);
		txt_billStreet1.setLayoutData(fd_billStreet1);

		txt_billStreet2 = new Text(billingComp, SWT.NONE);
		txt_billStreet2.setEditable(false);
		FormData fd_billStreet2 = new FormData();
		fd_billStreet2.right = new FormAttachment(100, 0);
		fd_billStreet2.left = new FormAttachment(0, 0);
		fd_billStreet2.top = new FormAttachment(txt_billStreet1, 0, SWT.BOTTOM);
		txt_billStreet2.setLayoutData(fd_billStreet2);

		txt_billStreet3 = new Text(billingComp, SWT.NONE);
		txt_billStreet3.setEditable(false);
		FormData fd_billStreet3 = new FormData();
		fd_billStreet3.left = new FormAttachment(0, 0);
		fd_billStreet3.right = new FormAttachment(100, 0);
		fd_billStreet3.top = new FormAttachment(txt_billStreet2, 0, SWT.BOTTOM);
		txt_billStreet3.setLayoutData(fd_billStreet3);

		txt_billPostal = new Text(billingComp, SWT.NONE);
		txt_billPostal.setEditable(false);
		FormData fd_billPostal = new FormData();
		fd_billPostal.top = new FormAttachment(txt_billStreet3, 0, SWT.BOTTOM);
		fd_billPostal.left = new FormAttachment(0, 0);
		fd_billPostal.width = 80;
		txt_billPostal.setLayoutData(fd_billPostal);

		txt_billCity = new Text(billingComp, SWT.NONE);
		txt_billCity.setEditable(false);
		FormData fd_billCity = new FormData();
		fd_billCity.right = new FormAttachment(100, 0);
		fd_billCity.top = new FormAttachment(txt_billPostal, 0, SWT.TOP);
		fd_billCity.left = new FormAttachment(txt_billPostal, 0, SWT.RIGHT);
		txt_billCity.setLayoutData(fd_billCity);

		txt_billCountry = new Text(billingComp, SWT.NONE);
		txt_billCountry.setEditable(false);
		FormData fd_billCountry = new FormData();
		fd_billCountry.right = new FormAttachment(100, 0);
		fd_billCountry.left = new FormAttachment(0, 0);
		// The country line is pinned to the bottom, so the body stretches to the height of the
		// section.
		fd_billCountry.bottom = new FormAttachment(100, 0);
		fd_billCountry.top = new FormAttachment(txt_billPostal, 0, SWT.BOTTOM);
		txt_billCountry.setLayoutData(fd_billCountry);

		vwr_billContact.setContentProvider(BelrorexContentProvider.getInstance());
		vwr_billContact.setLabelProvider(BelrorexLabelProvider.getInstance());

		vwr_billAccount.setContentProvider(BelrorexContentProvider.getInstance());
		vwr_billAccount.setLabelProvider(BelrorexLabelProvider.getInstance());
		return billingComp;
	}

	/**
	 * Wires every editable control once. Plain edits only mark the editor dirty. Picking an
	 * account or contact also writes it to the editor input and rebuilds that section. A bill
	 * account change also refreshes payment, because the term list, delay and trigger depend on
	 * it.
	 */
	private void initListeners() {

		if (listenersInitiated) {
			return;
		}

		chk_online.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				setDirty(true);
			}
		});

		btn_costCompute.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				getEditor().getQuotationGui().computeAllCosts();
			}
		});

		btn_askUnlock.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				LockManager.getInstance().ask4Release(orderInput.getOrder());
			}
		});

		dcc_valid.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				// Only a real change against the stored limit marks the editor dirty, so writing
				// the stored date back into the picker does not.
				if (dcc_valid.getValue() != null && !dcc_valid.getValue().equals(orderInput.getOrder().getQuoteValidLimit())) {
					setDirty(true);
				}

			}
		});
		txt_clientRef.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				setDirty(true);
			}
		});

		txt_projectName.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				setDirty(true);
			}
		});

		txt_quotationName.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				setDirty(true);
			}
		});

		txt_email.addKeyListener(new KeyAdapter() {

			@Override
			public void keyReleased(KeyEvent e) {
				// The typed email is stored on the input at every key release, so a later
				// resetShipSection shows it rather than an older value.
				orderInput.setShipEmail(txt_email.getText());
				setDirty(true);
			}
		});

		vwr_paymentMode.getCombo().addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				setDirty(true);
			}
		});

		vwr_paymentTerm.getCombo().addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				setDirty(true);
			}
		});

		vwr_shipAccount.getCombo().addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// The new selection is written to the input before the section is rebuilt, because
				// resetShipSection reads from the input.
				CustAccountClient selected = (CustAccountClient) ((StructuredSelection) vwr_shipAccount.getSelection()).getFirstElement();
				orderInput.setShipAccount(selected);
				resetShipSection();
				setDirty(true);
			}
		});

		vwr_shipContact.getCombo().addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					CustAccountContactClient selected = (CustAccountContactClient) ((StructuredSelection) vwr_shipContact.getSelection()).getFirstElement();
					orderInput.setShipContact(selected.getCustContact());
					// OK copies the newly chosen contact's email into the ship email; Cancel keeps
					// the current one.
					if (MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "EMAIL", "Do you want to set ship email to " + selected.getCustContact().getEmail()
							+ "\nCancel will keep current email " + orderInput.getShipEmail())) {
						orderInput.setShipEmail(selected.getCustContact().getEmail());
						txt_email.setText(orderInput.getShipEmail());
					}
					resetShipSection();
					setDirty(true);
				} catch (Exception err) {
					logger.error("", err);
				}
			}
		});

		vwr_billAccount.getCombo().addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				CustAccountClient selected = (CustAccountClient) ((StructuredSelection) vwr_billAccount.getSelection()).getFirstElement();
				orderInput.setBillAccount(selected);
				resetBillSection();
				refreshPaymentCombos();
				setDirty(true);
			}
		});

		vwr_billContact.getCombo().addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					CustAccountContactClient selected = (CustAccountContactClient) ((StructuredSelection) vwr_billContact.getSelection()).getFirstElement();
					orderInput.setBillContact(selected.getCustContact());
					resetBillSection();
					setDirty(true);
				} catch (Exception err) {
					logger.error("", err);
				}
			}
		});

		btn_customer.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Toggles leaser mode. Going back to the customer bills the business account
				// again. Switching to leaser clears the bill account so a leaser must be picked,
				// and the payment refresh is skipped while the bill account is null.
				boolean leaser = orderInput.isLeaser();
				orderInput.setLeaser(!leaser);

				try {
					if (!orderInput.isLeaser()) {
						orderInput.setBillAccount(orderInput.getOrder().getCustAccountBusiness());
					} else {
						orderInput.setBillAccount(null);
					}
				} catch (Exception ex) {
					logger.error("", ex);
				}

				resetBillSection();
				if (orderInput.getBillAccount() != null) {
					refreshPaymentCombos();
				}
				setDirty(true);
			}
		});

		btn_newBillContact.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Runs the new-contact action and takes the first created record, if there is one,
				// as the bill contact.
				newBillContact.run();
				List<IClient> created = newBillContact.getCreated();
				if (created.size() > 0) {
					orderInput.setBillContact((CustContactClient) created.get(0));
					resetBillSection();
					setDirty(true);
				}
			}
		});

		btn_newShipContact.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				newShipContact.run();
				List<IClient> created = newShipContact.getCreated();
				if (created.size() > 0) {
					orderInput.setShipContact((CustContactClient) created.get(0));
					resetShipSection();
					setDirty(true);
				}
			}
		});

		btn_newShipAccount.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				newShipAccount.run();

				List<IClient> created = newShipAccount.getCreated();
				if (created.size() > 0) {
					CustAccountClient createdAccount = (CustAccountClient) created.get(0);

					// Before the switch, makes sure the current ship contact is linked to the new
					// account. An existing link is reused; otherwise a volatile link is built and
					// saved, and the contact's relations are then checked.
					if (orderInput.getShipContact() != null) {
						CustAccountContactClient existe = CustFactory.getInstance().loadCustAccountContact(createdAccount.getAccountId(), orderInput.getShipContact().getContactId(),
								orderInput.getTag());
						if (existe == null) {
							existe = CustFactory.getInstance().createVolatileCustAccountContactClient(createdAccount, orderInput.getShipContact());
							existe = CustFactory.getInstance().saveCustAccountContact(existe, ApplicationContext.getInstance().getSystemUserId(), 0, orderInput.getTag());
							CustFactory.getInstance().checkCustAccountContactRelation4Contact(orderInput.getShipContact().getContactId());
						}
					}

					orderInput.setShipAccount(createdAccount);
					resetShipSection();
					setDirty(true);
				}
			}

		});

		// Accordion behaviour: opening one section closes the other, and closing it opens the
		// other.
		sct_billAddress.addExpansionListener(new ExpansionAdapter() {

			@Override
			public void expansionStateChanged(ExpansionEvent event) {
				sct_shipAddress.setExpanded(!event.getState());
			}
		});

		sct_shipAddress.addExpansionListener(new ExpansionAdapter() {

			@Override
			public void expansionStateChanged(ExpansionEvent event) {
				sct_billAddress.setExpanded(!event.getState());
			}
		});

		listenersInitiated = true;
	}

	/**
	 * The payment mode combo lists every mode. The payment term combo uses a filtering provider:
	 * of all terms it keeps only the order's term, the bill account's term and the comptant term
	 * from LuFactory, compared by identity, and it shows nothing when there is no bill account.
	 * For example, with terms A, B, C and D, the order on B, the account on C and comptant being
	 * A, the combo shows A, B and C, sorted by the term comparator. Because the filter runs in
	 * getElements, each viewer refresh applies it again.
	 */
	private void initPaymentCombos() {
		vwr_paymentMode.setContentProvider(BelrorexContentProvider.getInstance());
		vwr_paymentMode.setLabelProvider(BelrorexLabelProvider.getInstance());
		vwr_paymentMode.setCompletion(false);
		vwr_paymentMode.setInput(ComboDaoDataLuPaymentMode.getInstance().getAllDaoObjects());
		vwr_paymentMode.setSelection(StructuredSelection.EMPTY);

		vwr_paymentTerm.setContentProvider(new IStructuredContentProvider() {

			@Override
			public void dispose() {
			}

			@Override
			public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
			}

			@SuppressWarnings("unchecked")
			@Override
			public Object[] getElements(Object inputElement) {
				List<LuPaymentTermClient> terms = (List<LuPaymentTermClient>) inputElement;
				List<LuPaymentTermClient> newTerms = new ArrayList<LuPaymentTermClient>();
				try {
					if (orderInput == null || orderInput.getBillAccount() == null) {
						return new Object[0];
					}

					LuPaymentTermClient termAccount = orderInput.getBillAccount().getLuPaymentTerm();
					LuPaymentTermClient termOrder = orderInput.getOrder().getLuPaymentTerm();

					for (LuPaymentTermClient item : terms) {
						if (item == termOrder || item == termAccount || item == LuFactory.getInstance().getPaymentTermComptant()) {
							newTerms.add(item);
						}
					}

					return newTerms.toArray();
				} catch (FetchException e) {
					logger.error("", e);
				}
				return new Object[0];
			}

		});
		vwr_paymentTerm.setLabelProvider(BelrorexLabelProvider.getInstance());
		vwr_paymentTerm.setCompletion(false);
		vwr_paymentTerm.getComboViewer().setComparator(ViewerComparatorProvider.luPaymentTermClient);
		vwr_paymentTerm.setInput(ComboDaoDataLuPaymentTerm.getInstance().getAllDaoObjects());
		vwr_paymentTerm.setSelection(StructuredSelection.EMPTY);
	}

	public void refreshConditions(DaoOperation daoOperation_) {
		// The change notice's key is parsed as a long account id before it is compared with the
		// bill account.
		long accountId = Long.parseLong(daoOperation_.getDaoKey());
		// Only a notice about the current bill account counts. That record is reloaded into the
		// generic client pool, and the payment combos are then refreshed through asyncExec, which
		// runs the refresh on the UI thread whichever thread delivered the notice.
		if (orderInput.getBillAccount() != null && accountId == orderInput.getBillAccount().getAccountId()) {
			try {
				DaoClientProvider.getInstance().reloadDaoRecord(daoOperation_.getDaoClass(), daoOperation_.getDaoKey(), ClientPoolTagger.getInstance().getGenericTag());
			} catch (ClassNotFoundException e) {
				logger.error("", e);
			} catch (RecordNotFoundException_Exception e) {
				logger.error("", e);
			}

			Display.getDefault().asyncExec(new Runnable() {

				@Override
				public void run() {
					refreshPaymentCombos();
				}
			});
		}
	}
}
