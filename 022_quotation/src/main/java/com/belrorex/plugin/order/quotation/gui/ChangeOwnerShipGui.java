/*
 * An SWT form for reassigning the sales rep of a single order. createContents builds a group of
 * six read-only text fields and one editable combo of sales reps. setInput reloads the order and
 * fills the form. getInput writes the combo's choice onto that loaded order as its salesman, and
 * validateInput rejects a save when no rep is chosen. The widgets and the loaded order are held in
 * fields, so createContents must run before setInput, getInput, getGuiPartsToControl or repaint,
 * all of which dereference them.
 */
package com.belrorex.plugin.order.quotation.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataOwnerSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Text;

public class ChangeOwnerShipGui implements IGuiBelrorex {

	/**
	 * The canonical class name serves as the GUI id and as the prefix of the combo's control key
	 * in getGuiPartsToControl.
	 */
	public static final String ID = ChangeOwnerShipGui.class.getCanonicalName();

	private static final Logger logger = Logger.getLogger(ChangeOwnerShipGui.class);

	/**
	 * Created lazily by getClientTag and then reused, so every order load from this instance goes
	 * under the same tag.
	 */
	private ClientTag clientTag;

	private Composite parent;

	private Group mainGroup;

	private ComboControler ownerControler;

	private Text orderId;
	private Text orderName;
	private Text custName;
	private Text orderTTC;

	private Text accountOwner;
	private Text accountType;

	/**
	 * The order being edited. It stays null until a load succeeds and is reset to null when a load
	 * throws FetchException.
	 */
	private OmOrderClient input;

	@Override
	public void createContents(final Composite _parent) {
		// Kept only so repaint can re-lay out this composite.
		parent = _parent;
		final FormLayout layout = new FormLayout();
		_parent.setLayout(layout);

		mainGroup = new Group(_parent, SWT.NONE);
		mainGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));
		final FormData fd_ruleHeaderGroup = new FormData();
		fd_ruleHeaderGroup.top = new FormAttachment(0, 0);
		fd_ruleHeaderGroup.left = new FormAttachment(0, 0);
		fd_ruleHeaderGroup.right = new FormAttachment(100, 0);
		mainGroup.setLayoutData(fd_ruleHeaderGroup);
		mainGroup.setText("Manufacturer");

		final FormLayout mainGroupLayout = new FormLayout();
		mainGroupLayout.spacing = 5;
		mainGroupLayout.marginWidth = 5;
		mainGroupLayout.marginHeight = 5;

		mainGroup.setLayout(mainGroupLayout);

		orderId = new Text(mainGroup, SWT.BORDER);

		orderName = new Text(mainGroup, SWT.BORDER);

		custName = new Text(mainGroup, SWT.BORDER);

		accountType = new Text(mainGroup, SWT.BORDER);

		accountOwner = new Text(mainGroup, SWT.BORDER);

		orderTTC = new Text(mainGroup, SWT.BORDER);

		ownerControler = new ComboControler(mainGroup, ComboDaoDataOwnerSGA.getInstance());

		// Each call passes the previously positioned field as its last argument, with null for the
		// first, so the order of these calls matches the order of the rows.
		GuiUtils.standardPositionField(mainGroup, "Order Id", orderId, null);
		GuiUtils.standardPositionField(mainGroup, "Order Name", orderName, orderId);
		GuiUtils.standardPositionField(mainGroup, "Cust Name", custName, orderName);
		GuiUtils.standardPositionField(mainGroup, "Type", accountType, custName);
		GuiUtils.standardPositionField(mainGroup, "Account Owner", accountOwner, accountType);
		GuiUtils.standardPositionField(mainGroup, "TTC", orderTTC, accountOwner);

		GuiUtils.standardPositionField(mainGroup, "Sale Rep.", ownerControler.getCombo(), orderTTC);

		// Every field except the combo is disabled, which leaves the sales rep as the only value a
		// user can change.
		GuiUtils.setControlEnable(orderId, false);
		GuiUtils.setControlEnable(orderName, false);
		GuiUtils.setControlEnable(custName, false);
		GuiUtils.setControlEnable(orderTTC, false);

		GuiUtils.setControlEnable(accountType, false);
		GuiUtils.setControlEnable(accountOwner, false);

	}

	@Override
	public List<Action> getActions() {
		return null;
	}

	@Override
	public ClientTag getClientTag() {

		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public Control getControl() {
		return null;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Only the sales-rep combo is put under access control, keyed as ID plus ".saleReps".
		final List<GuiPartToControl> parts2Control = new ArrayList<>();

		parts2Control.add(new GuiPartToControl(ID, ownerControler.getCombo(), ID + ".saleReps"));

		return parts2Control;
	}

	@Override
	public IClient getInput() {
		// With no loaded order this returns null, and with no selection it returns the order
		// unchanged. Otherwise the selection is cast to EmpUserClient and set on the order on
		// every call, so repeated calls are harmless.
		if (input == null || ownerControler.getSelection() == null) {
			return input;
		}
		input.setSalesMan((EmpUserClient) ownerControler.getSelection());
		return input;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {

		return null;
	}

	@Override
	public String getTitle() {
		return "Change OwnerShip";
	}

	@Override
	public boolean hasInput() {
		return true;
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public boolean isSameInput(final IClient _daoClient) {
		// Until an order has loaded, no candidate counts as the same input.
		if (input == null) {
			return false;
		}
		return input.equals(_daoClient);
	}

	@Override
	public boolean isValidCandidateInput(final IClient daoClient) {
		// This check is what makes the OmOrderClient cast in setInput hold.
		return daoClient instanceof OmOrderClient;
	}

	@Override
	public void repaint() {
		parent.layout();
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public void setInput(final IClient _input) {

		// The text fields are cleared before the null check, so a null input leaves a blank form.
		// The combo is not cleared here, and input keeps its previous value.
		orderId.setText("");
		orderName.setText("");
		custName.setText("");
		orderTTC.setText("");
		accountOwner.setText("");
		accountType.setText("");
		if (_input == null) {
			return;
		}

		try {
			// The order is reloaded by id under this GUI's client tag rather than shown from the
			// object passed in, and the cast relies on isValidCandidateInput having accepted only
			// OmOrderClient. If loading fails, the error is logged, no order is kept as input and
			// the fields keep whatever was set so far.
			input = OmFactory.getInstance().loadOmOrder(((OmOrderClient) _input).getOrderId(), getClientTag());
			orderId.setText(String.valueOf(input.getOrderId()));
			orderName.setText(input.getName());
			custName.setText(input.getCustAccountBusiness().getName());
			orderTTC.setText(String.valueOf(input.getTotalPriceTtc()));
			// The combo starts on the order's current salesman, so saving without changing it
			// writes the same rep back through getInput.
			ownerControler.setSelection(input.getSalesMan());
			accountOwner.setText(input.getCustAccountBusiness().getCurrentOwner().getFirstName() + " "
			        + input.getCustAccountBusiness().getCurrentOwner().getLastName());
			accountType.setText(input.getCustAccountBusiness().getLuAccountType().getName());

		} catch (FetchException e) {
			input = null;
			logger.error("", e);
		}
	}

	@Override
	public boolean validateInput() {
		// Display.getCurrent returns null off the UI thread, so this check must run on the SWT UI
		// thread for the error dialog to open.
		if (ownerControler.getSelection() == null) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "Error Changing OwnerShip",
			        "You must select a SaleRep");
			return false;
		}
		return true;
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	/**
	 * Empty: the read-only fields are disabled once in createContents and are not switched by
	 * access level.
	 */
	@Override
	public void setAccessToUncontrolledParts() {

	}

	@Override
	public void softRefresh() {

	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}
}
