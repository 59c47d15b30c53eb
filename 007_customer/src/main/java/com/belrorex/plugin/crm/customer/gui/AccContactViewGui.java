/*
 * Builds a contact editor from three parts in a horizontal sash: the contact detail, its phones
 * and the accounts it belongs to. The detail part holds the state: input, tag, validity and
 * same-input checks all go to it. setInput passes the detail part's contact on to the accounts and
 * phones parts. createContents must run before any other call, since the fields it sets are used
 * unguarded. Actions, context menus and controlled parts are gathered from the sub-parts into a
 * new list on each call.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.gui.GuiUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;

/**
 * Contact editor: the contact's detail beside the accounts it belongs to. The edited contact is
 * the one the detail part holds, under the detail part's tag.
 */
public class AccContactViewGui implements IGuiBelrorex {
	public static final String ID = AccContactViewGui.class.getCanonicalName();
	private static Logger logger = Logger.getLogger(AccContactViewGui.class);

	private Composite parent;
	private Group contactGroup;
	private AccContactDetailGui detailGui;
	private AccContactAccountsGui accountsGui;
	private PhoneBooksGui phonesGui;

	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		parent.setLayout(new FormLayout());
		GuiUtil.expandForm(parent);
		// The sash has three children weighted 50, 40 and 50; indexes 0, 1 and 2 below take them
		// in that order.
		SashForm sash = GuiUtil.createSash(parent, new int[] { 50, 40, 50 }, SWT.HORIZONTAL, null, -1, -1);
		contactGroup = GuiUtil.createGroup((Composite) sash.getChildren()[0], "Contact Detail", null, -1, -1);
		detailGui = new AccContactDetailGui();
		detailGui.createContents(contactGroup);
		phonesGui = new PhoneBooksGui();
		phonesGui.createContents(GuiUtil.createGroup((Composite) sash.getChildren()[1], "Phones", null, -1, -1));
		Group accountGroup = GuiUtil.createGroup((Composite) sash.getChildren()[2], "Accounts", null, -1, -1);
		accountsGui = new AccContactAccountsGui();
		accountsGui.createContents(accountGroup);
	}

	@Override
	public CustContactClient getInput() {
		return detailGui.getInput();
	}

	@Override
	public void setInput(IClient _input) {
		// Resetting the heading first means a null input, or one that throws, shows the plain
		// heading rather than the previous contact's id.
		contactGroup.setText("Contact Detail");
		try {
			CustContactClient contact = null;
			// A contact is used as is. Any other non-null input is cast to an account-contact link
			// and its contact is taken, so another type throws ClassCastException, which the catch
			// logs. A null input gives a null contact.
			if (_input instanceof CustContactClient)
				contact = (CustContactClient) _input;
			else if (_input != null)
				contact = ((CustAccountContactClient) _input).getCustContact();
			detailGui.setInput(contact);
			// The other parts take the detail part's input rather than the local contact, so all
			// three work on the same object.
			accountsGui.setInput(detailGui.getInput());
			phonesGui.setInput(detailGui.getInput());
			if (detailGui.getInput() != null)
				contactGroup.setText("Contact " + detailGui.getInput().getContactId() + " Detail");
		} catch (Exception e) {
			logger.error("", e);
		}
		// The relayout runs whether or not the input was set without error.
		repaint();
	}

	@Override
	public boolean hasInput() {
		return detailGui.hasInput();
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return detailGui.isValidCandidateInput(daoClient);
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		return detailGui.isSameInput(daoClient);
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	/** The detail first, then at least one account. */
	@Override
	public boolean validateInput() {
		// The && short-circuits, so the accounts part is validated only once the detail passes.
		return detailGui.validateInput() && accountsGui.validateInput();
	}

	@Override
	public void repaint() {
		parent.layout();
	}

	@Override
	public void requestFocus() {
		detailGui.requestFocus();
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public String getTitle() {
		// For a contact named Ann Lee the title is "Ann Lee"; with no contact it is "Contact".
		return detailGui.getInput() == null ? "Contact" : detailGui.getInput().getFirstName() + " " + detailGui.getInput().getLastName();
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public ClientTag getClientTag() {
		return detailGui.getClientTag();
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		// Detail parts come first, then the accounts part's; the phones part adds none here.
		parts.addAll(detailGui.getGuiPartsToControl());
		parts.addAll(accountsGui.getGuiPartsToControl());
		return parts;
	}

	@Override
	public List<Action> getActions() {
		List<Action> actions = new ArrayList<Action>();
		actions.addAll(detailGui.getActions());
		actions.addAll(phonesGui.getActions());
		actions.addAll(accountsGui.getActions());
		return actions;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		// A copy is made so that adding the phones' menus does not alter the list the accounts
		// part returned.
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>(accountsGui.getContexteMenus());
		menus.addAll(phonesGui.getContexteMenus());
		return menus;
	}
}
