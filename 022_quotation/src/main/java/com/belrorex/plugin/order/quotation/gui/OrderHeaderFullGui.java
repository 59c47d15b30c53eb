/*
 * Shows one order's header in a six-column SWT grid, lets the user edit a few of its fields, and
 * writes those edits back into the same order object. createContents must run first, because
 * setInput, getInput, getGuiPartsToControl and validateInput all use the widget fields it creates.
 * setInput copies the order into the widgets, or blanks them for null. getInput copies the
 * editable widgets back into that order: the texts, the web checkbox, the four payment combos and
 * the validity date. getGuiPartsToControl wraps the widgets once and registers the editable ones
 * with the sync engine under stacked DAO field paths. validateInput replaces a missing or past
 * validity date, or refuses one that is too far ahead.
 */
package com.belrorex.plugin.order.quotation.gui;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.dirtytools.SyncFieldEngine;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentModeSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermDelaySGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTermSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuPaymentTriggerSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.lu.LuPaymentTermClient;
import com.belrorex.data.lu.LuPaymentTermDelayClient;
import com.belrorex.data.lu.LuPaymentTriggerClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.tool.OrderEditorUtils;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class OrderHeaderFullGui implements IGuiBelrorex {

	/**
	 * Receives the exceptions that getInput and setInput catch, so a failure there is only logged
	 * and never reaches the caller.
	 */
	private final Logger logger = Logger.getLogger(getClass());

	/**
	 * Prefixes every control key built in getGuiPartsToControl and the permission key checked in
	 * validateInput.
	 */
	public static final String ID = OrderHeaderFullGui.class.getCanonicalName();

	/**
	 * The order being shown, or null after setInput(null); getInput updates this object in place
	 * and returns the same reference.
	 */
	private OmOrderClient input;
	/**
	 * Built on the first call to getGuiPartsToControl and reused afterwards, so sync registration
	 * happens once per instance.
	 */
	private ArrayList<GuiPartToControl> parts;
	/**
	 * Created lazily by getClientTag and passed to the workflow status lookup in setInput.
	 */
	private ClientTag tag;

	/**
	 * Set by createContents and also used as the grid body; getControl returns null before that
	 * call.
	 */
	private Composite parent;

	// service
	private SyncFieldEngine syncFieldEngine;
	
	// gui part
	private Text businessAccountId;
	private Text businessAccountName;
	private Text owner;
	
	// Order Info
	private Text docRef;
	private Text customerRef;
	private Text projectName;
	private Text orderName;
	private Button visibleOnWeb;

	// payment
	private ComboControler combo_paymentMode;
	private ComboControler combo_paymentTerm;
	private ComboControler combo_paymentDelay;
	private ComboControler combo_paymentTrigger;
	
	// credit
	private Text creditLeft;
	
	// Workflow status
	private Text orderStatus;
	private Text workflowStatus;
	private Text orderPaiementStatus;

	// dates
	private IDateChooserCombo createdDate;
	private IDateChooserCombo modifiedDate;
	private IDateChooserCombo bookingDate;
	private IDateChooserCombo billingDate;
	private IDateChooserCombo date_valid;
	
	// constructors
	public OrderHeaderFullGui(SyncFieldEngine syncEngine) {
		// The engine may be null; getGuiPartsToControl then builds its parts but registers
		// nothing.
		syncFieldEngine = syncEngine;
	}
	
	public ClientTag getClientTag() {

		// The first call creates the tag for this class and later calls return the same one.
		if (tag == null) {
			tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return tag;
	}

	public Control getControl() {
		return parent;
	}

	/**
	 * With no input, returns null and reads no widget. An exception in any setter is logged with
	 * the order id and skips the setters after it, but the partly updated order is still returned.
	 */
	public IClient getInput() {
		if (input != null) {
			try {
				input.setCustOrderReference(customerRef.getText());
				// The project name is written only when a project container exists, matching
				// setInput, which shows an empty field otherwise; text typed without a container
				// is dropped.
				if (input.getOmProjectContainer() != null) {
					input.getOmProjectContainer().getCustProject().setName(projectName.getText());
				}
				input.setName(orderName.getText());
				input.setIsOnline(visibleOnWeb.getSelection());
				
				// The casts rely on each combo's DAO supplying the matching lookup type; a
				// mismatch throws ClassCastException, which the catch below logs.
				input.setLuPaymentMode((LuPaymentModeClient)combo_paymentMode.getSelection());
				input.setLuPaymentTerm((LuPaymentTermClient)combo_paymentTerm.getSelection());
				input.setLuPaymentTermDelay((LuPaymentTermDelayClient)combo_paymentDelay.getSelection());
				input.setLuPaymentTrigger((LuPaymentTriggerClient)combo_paymentTrigger.getSelection());
				
				// Only the validity date is written back; the created, modified, booking and
				// billing dates flow only from the order to the widgets.
				input.setQuoteValidLimit(date_valid.getValue());
			} catch (Exception e) {
				logger.error((Convertion.debugMsg("orderId:", input.getOrderId())), e);
			}

		}
		return input;
	}

	public boolean hasInput() {
		return true;
	}

	/**
	 * The cast runs before the try, so a non-order input throws to the caller;
	 * isValidCandidateInput lets callers check first. An exception inside the try stops the
	 * filling, and the widgets not yet reached keep the previous order's values.
	 */
	public void setInput(IClient newInput) {
		if (newInput != null) {
			input = (OmOrderClient) newInput;
			try {
				// A null business account throws here, so no other widget is updated for that
				// order.
				businessAccountId.setText(String.valueOf(input.getCustAccountBusiness().getAccountId()));
				businessAccountName.setText(input.getCustAccountBusiness().getName());
				owner.setText(input.getSalesMan() != null ? input.getSalesMan().getLogin() : "");
				docRef.setText(input.getDocRef());
				customerRef.setText(input.getCustOrderReference());
				projectName.setText(input.getOmProjectContainer() != null ? input.getOmProjectContainer().getCustProject()
						.getName() : "");
				orderName.setText(input.getName());
				visibleOnWeb.setSelection(input.isIsOnline());
				combo_paymentMode.setSelection(input.getLuPaymentMode());
				combo_paymentTerm.setSelection(input.getLuPaymentTerm());
				combo_paymentDelay.setSelection(input.getLuPaymentTermDelay());
				combo_paymentTrigger.setSelection(input.getLuPaymentTrigger());
				creditLeft.setText(String.valueOf(input.getCustAccountBusiness().getTotalCreditLeft()));
				// A missing status shows as an empty field, like the missing salesman and project
				// above.
				orderStatus.setText(input.getCurrentStatut() != null ? input.getCurrentStatut().getName() : "");

				createdDate.setValue(input.getCreatedDate());
				modifiedDate.setValue(input.getModifiedDate());
				bookingDate.setValue(input.getBookDate());
				billingDate.setValue(input.getBillDate());
				date_valid.setValue(input.getQuoteValidLimit());

				// ask DAO
				workflowStatus.setText(OmFactory.getInstance().getWorkflowStatus(input, getClientTag()));
				orderPaiementStatus.setText(OmFactory.getInstance().getPaymentStatus(input));

			} catch (Exception e) {
				logger.error("", e);
			}
		} else {
			// Clearing branch: the texts are blanked, the combos and dates are set to null, and
			// the two computed statuses show "N/A".
			input = null;
			businessAccountId.setText("");
			businessAccountName.setText("");
			owner.setText("");
			docRef.setText("");
			customerRef.setText("");
			projectName.setText("");
			orderName.setText("");
			visibleOnWeb.setSelection(false);

			combo_paymentMode.setSelection(null);
			combo_paymentTerm.setSelection(null);
			combo_paymentDelay.setSelection(null);
			combo_paymentTrigger.setSelection(null);

			creditLeft.setText("");
			orderStatus.setText("");

			createdDate.setValue(null);
			modifiedDate.setValue(null);
			bookingDate.setValue(null);
			billingDate.setValue(null);
			date_valid.setValue(null);

			workflowStatus.setText("N/A");
			orderPaiementStatus.setText("N/A");
		}
	}

	/**
	 * Always true, whatever the input.
	 */
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public void repaint() {
		// empty method
	}

	public void createContents(Composite newParent) {

		parent = newParent;
		Composite body = parent;

		// Six columns hold three label/control pairs per row, for example "Owner:", "P. Term:" and
		// "Modified:" on the second row; false lets the columns differ in width.
		GridLayout bodyGL = new GridLayout(6, false);
		body.setLayout(bodyGL);

		// --- Line 1 ---
		businessAccountId = (Text) GuiUtils.standardGridPosition(body, null, null, new Text(body, SWT.BORDER
				| SWT.RIGHT), 1);
		
		businessAccountName = (Text) GuiUtils.standardGridPosition(body, null, null, new Text(body, SWT.BORDER), 1);
		
		// The label is created before the combo so it comes first in the SWT child order, which is
		// the order the grid places cells in; the ComboControler creates its combo in the body.
		Label label = new Label(body, SWT.NONE);
		combo_paymentMode = new ComboControler(body, ComboDaoDataLuPaymentModeSGA.getInstance());
		GuiUtils.standardGridPosition(body, "P. Mode:", label, combo_paymentMode.getCombo(), 1);
		
		// The returned control is cast to IDateChooserCombo, so this relies on the date chooser's
		// control implementing that interface.
		createdDate = (IDateChooserCombo) GuiUtils.standardGridPosition(body, "Created:", new Label(body, SWT.NONE),
				new CompuDateChooser(body).getControl(), 1);
		
		// --- Line 2 ---
		owner = (Text) GuiUtils.standardGridPosition(body, "Owner:", new Label(body, SWT.NONE), new Text(body,
				SWT.BORDER), 1);
		
		label = new Label(body, SWT.NONE);
		combo_paymentTerm = new ComboControler(body, ComboDaoDataLuPaymentTermSGA.getInstance());
		GuiUtils.standardGridPosition(body, "P. Term:", label, combo_paymentTerm.getCombo(), 1);
		
		modifiedDate = (IDateChooserCombo) GuiUtils.standardGridPosition(body, "Modified:", new Label(body, SWT.NONE),
				new CompuDateChooser(body).getControl(), 1);
		
		// --- Line 3 ---
		docRef = (Text) GuiUtils.standardGridPosition(body, "Doc Ref:", new Label(body, SWT.NONE), new Text(body,
				SWT.BORDER), 1);
		// Document reference is read-only and getInput never writes it back.
		docRef.setEditable(false);
		
		label = new Label(body, SWT.NONE);
		combo_paymentDelay = new ComboControler(body, ComboDaoDataLuPaymentTermDelaySGA.getInstance());
		GuiUtils.standardGridPosition(body, "P. Delay:", label, combo_paymentDelay.getCombo(), 1);

		bookingDate = (IDateChooserCombo) GuiUtils.standardGridPosition(body, "Booking:", new Label(body, SWT.NONE),
				new CompuDateChooser(body).getControl(), 1);

		// --- Line 4 ---
		customerRef = (Text) GuiUtils.standardGridPosition(body, "Customer ref:", new Label(body, SWT.NONE), new Text(
				body, SWT.BORDER), 1);
		
		label = new Label(body, SWT.NONE);
		combo_paymentTrigger = new ComboControler(body, ComboDaoDataLuPaymentTriggerSGA.getInstance());
		GuiUtils.standardGridPosition(body, "P. Trigger:", label, combo_paymentTrigger.getCombo(), 1);
		
		billingDate = (IDateChooserCombo) GuiUtils.standardGridPosition(body, "Billing:", new Label(body, SWT.NONE),
				new CompuDateChooser(body).getControl(), 1);

		// --- Line 5 ---
		projectName = (Text) GuiUtils.standardGridPosition(body, "Project:", new Label(body, SWT.NONE), new Text(body,
				SWT.BORDER), 1);

		// Row five has no payment combo, so credit left takes the middle pair.
		creditLeft = (Text) GuiUtils.standardGridPosition(body, "Credit Left:", new Label(body, SWT.NONE), new Text(
				body, SWT.BORDER), 1);

		date_valid = (IDateChooserCombo) GuiUtils.standardGridPosition(body, "Valid:", new Label(body, SWT.NONE),
				new CompuDateChooser(body).getControl(), 1);
		
		
		// --- Line 6 ---
		orderName = (Text) GuiUtils.standardGridPosition(body, "Quotation:", new Label(body, SWT.NONE), new Text(body,
				SWT.BORDER), 1);

		orderStatus = (Text) GuiUtils.standardGridPosition(body, "Status:", new Label(body, SWT.NONE), new Text(body,
				SWT.BORDER), 1);

		visibleOnWeb = (Button) GuiUtils.standardGridPosition(body, "Web Visible:", new Label(body, SWT.NONE),
				new Button(body, SWT.CHECK), 1);
		
		// --- Line 7 ---
		workflowStatus = (Text) GuiUtils.standardGridPosition(body, "WorkFlow:", new Label(body, SWT.NONE), new Text(
				body, SWT.BORDER), 1);

		orderPaiementStatus = (Text) GuiUtils.standardGridPosition(body, "Payment:", new Label(body, SWT.NONE), new Text(
				body, SWT.BORDER | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL), 1);
		// Payment status is multi-line with wrapping and a scrollbar, and read-only.
		orderPaiementStatus.setEditable(false);

		// --- special layout ---
		customerRef.setTextLimit(45);
		// Like customerRef just above, the order and project names are capped at 45 characters;
		// these three free texts are the ones written back to the order.
		orderName.setTextLimit(45);
		projectName.setTextLimit(45);
		
	}

	public String getGuiId() {
		return ID;
	}

	/**
	 * Needs the widgets from createContents; calling it earlier would wrap null controls.
	 */
	public List<GuiPartToControl> getGuiPartsToControl() {

		if (parts == null) {
			parts = new ArrayList<GuiPartToControl>();

			parts.add(new GuiPartToControl(ID, businessAccountId, ID + ".businessAccountId"));
			parts.add(new GuiPartToControl(ID, businessAccountName, ID + ".businessAccountName"));
			parts.add(new GuiPartToControl(ID, owner, ID + ".owner"));

			// The combo parts are kept in locals because the same objects must be both listed and
			// registered with the sync engine.
			GuiPartToControl combo_paymentModePart=new GuiPartToControl( ID, combo_paymentMode, ID + ".combo_paymentMode", true, false );
			GuiPartToControl combo_paymentTermPart=new GuiPartToControl( ID, combo_paymentTerm, ID + ".combo_paymentTerm", true, false );
			GuiPartToControl combo_paymentDelayPart=new GuiPartToControl( ID, combo_paymentDelay, ID + ".combo_paymentDelay", true, false );
			GuiPartToControl combo_paymentTriggerPart=new GuiPartToControl( ID, combo_paymentTrigger, ID + ".combo_paymentTrigger", true, false );
			parts.add( combo_paymentModePart );
			parts.add( combo_paymentTermPart );
			parts.add( combo_paymentDelayPart );
			parts.add( combo_paymentTriggerPart );

			parts.add(new GuiPartToControl(ID, creditLeft, ID + ".creditLeft"));
			parts.add(new GuiPartToControl(ID, orderStatus, ID + ".orderStatus"));
			parts.add(new GuiPartToControl(ID, workflowStatus, ID + ".workflowStatus"));
			// Date choosers are wrapped through their underlying SWT control, not the chooser
			// object.
			parts.add(new GuiPartToControl(ID, createdDate.getControl(), ID + ".createdDate"));
			parts.add(new GuiPartToControl(ID, modifiedDate.getControl(), ID + ".modifiedDate"));
			parts.add(new GuiPartToControl(ID, bookingDate.getControl(), ID + ".bookingDate"));
			parts.add(new GuiPartToControl(ID, billingDate.getControl(), ID + ".billingDate"));
			parts.add(new GuiPartToControl(ID, date_valid.getControl(), ID + ".date_valid"));

			// The text and checkbox parts are also kept in locals so they can be registered for
			// sync below.
			GuiPartToControl customerRefPart=new GuiPartToControl(ID, customerRef, ID + ".customerRef");
			GuiPartToControl projectNamePart=new GuiPartToControl(ID, projectName, ID + ".projectName");
			GuiPartToControl orderNamePart=new GuiPartToControl(ID, orderName, ID + ".orderName");
			GuiPartToControl visibleOnWebPart=new GuiPartToControl(ID, visibleOnWeb, ID + ".visibleOnWeb");
			
			
			parts.add(customerRefPart);
			parts.add(projectNamePart);
			parts.add(orderNamePart);
			parts.add(visibleOnWebPart);

			// Register to sync field engine
			if (syncFieldEngine != null) {
				syncFieldEngine.recordSyncPart(StringUtil.stackDaoFields("omOrder","custOrderReference"),
								customerRefPart);
				syncFieldEngine.recordSyncPart(StringUtil.stackDaoFields("omOrder","omProjectContainer","custProject","name"),
						projectNamePart);
				syncFieldEngine.recordSyncPart(StringUtil.stackDaoFields("omOrder","name"),
						orderNamePart);
				syncFieldEngine.recordSyncPart(StringUtil.stackDaoFields("omOrder","isOnline"),
						visibleOnWebPart);
				syncFieldEngine.recordSyncPart(StringUtil.stackDaoFields("omOrder","luPaymentMode"), combo_paymentModePart );
				syncFieldEngine.recordSyncPart(StringUtil.stackDaoFields("omOrder","luPaymentTerm"), combo_paymentTermPart );
				syncFieldEngine.recordSyncPart(StringUtil.stackDaoFields("omOrder","luPaymentTermDelay"), combo_paymentDelayPart );
				syncFieldEngine.recordSyncPart(StringUtil.stackDaoFields("omOrder","luPaymentTrigger"), combo_paymentTriggerPart );
		
			}
		}
		return parts;
	}

	/**
	 * Returns null, not an empty list; the two methods below do the same, so callers must handle
	 * null.
	 */
	public List<Action> getActions() {
		return null;
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	/**
	 * Runs only when OrderEditorUtils reports the order as writable; otherwise it returns true. A
	 * null or past date is replaced by the limit computed from today and passes. A date after that
	 * limit fails with a warning unless the user holds the extended permission. This method can
	 * change the date widget, not just check it.
	 */
	public boolean validateInput() {

		boolean isValid = true;
		
		if( OrderEditorUtils.isWritable( input ))
		{
			// Quotation Valid Limit
			if( date_valid.getValue() == null || date_valid.getValue().before(Convertion.currentDate()) )
			{
				date_valid.setValue( OmFactory.getInstance().getOrderValidLimitDate( Convertion.currentDate() ));
			} else if(  date_valid.getValue().after( OmFactory.getInstance().getOrderValidLimitDate(Convertion.currentDate())) )
			{
				// Only users with write access to ID plus ".date_valid_extended" may keep a date
				// beyond the standard limit.
				if( !UserContextSGS.getInstance().canWriteComponent(ID+".date_valid_extended"))
				{
					// The warning is posted asynchronously, so false is returned without waiting
					// for the user to dismiss it.
					GuiUtils.asyncMessageWarning("ERROR", "Valid date is too far away. Reduce it.");
					isValid = false;
				}
			}
	
		}
		
		return isValid;
	}

	public boolean isValidCandidateInput(IClient daoClient) {
		// Accepts only order clients, the type setInput casts to.
		return daoClient instanceof OmOrderClient;
	}

	public boolean isSameInput(IClient daoClient) {
		boolean isSame = false;
		// Uses the order's equals, and is false whenever no input is set.
		if (input != null && input.equals(daoClient)) {
			isSame = true;
		}
		return isSame;
	}

	public String getTitle() {
		return "Order Full Header";
	}

	public void requestFocus() {
		// no focus
	}
	
	/**
	 * Always writable here; the write check for the validity date lives in validateInput.
	 */
	public boolean isWritable() {
		return true;
	}
	
	/**
	 * No-op, as are softRefresh and setAccessReadOnlyToUncontrolledParts below.
	 */
	public void setAccessToUncontrolledParts() {
		// no use
		
	}

	public void softRefresh() {
		// no use
	}
	
	public void setAccessReadOnlyToUncontrolledParts() {
		// no use
		
	}
}
