/*
 * A contact screen that splits its parent into three panes, with contact detail on the left,
 * phones in the middle and accounts on the right, and delegates each pane to a child GUI.
 * createContents builds the three children. setInput resolves the contact once and hands it to
 * each child, then puts the contact id in the detail group's caption. getInput and validateInput
 * go to the detail child only, while controlled parts, actions and context menus are merged from
 * the children.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.service.exception.FetchException;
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

public class ContactGui implements IGuiBelrorex {
    public static final String ID = ContactGui.class.getCanonicalName();
    private static Logger logger = Logger.getLogger(ContactGui.class);
    public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(ID);
    /**
     * The contact as passed or unwrapped, not the reloaded copy held by contactDetailGui; hasInput
     * and isSameInput use this one.
     */
    private CustContactClient input;
    private Composite parent;
    private AccountsGui accountsGui;
    private PhoneBooksGui phonesGui;
    private ContactDetailGui contactDetailGui;
    private Group contactGroup;

    @Override
    public CustContactClient getInput() {
	// Returns the detail form's object with widget values copied in, which can differ from input
	// or be null if its reload failed.
	return contactDetailGui.getInput();
    }

    @Override
    public void createContents(final Composite _parent) {
	this.parent = _parent;
	this.parent.setLayout(new FormLayout());
	GuiUtil.expandForm(this.parent);

	final SashForm sashMain = GuiUtil.createSash(this.parent, new int[] { 50, 40, 50 }, SWT.HORIZONTAL, null, -1, -1);
	// The sash children are taken by index, in the same order as the three weights passed above.
	final Composite left = (Composite) sashMain.getChildren()[0];
	final Composite middle = (Composite) sashMain.getChildren()[1];
	final Composite right = (Composite) sashMain.getChildren()[2];

	contactGroup = GuiUtil.createGroup(left, "Contact Detail", null, -1, -1);
	buildContact(contactGroup);

	final Group phoneGroup = GuiUtil.createGroup(middle, "Phones", null, -1, -1);
	buildPhonesGroup(phoneGroup);

	final Group accountGroup = GuiUtil.createGroup(right, "Accounts", left, -1, -1);
	buildAccountsGroup(accountGroup);

    }

    private void buildContact(final Group contactGroup) {
	contactDetailGui = new ContactDetailGui();
	contactDetailGui.createContents(contactGroup);
	// The detail and accounts children start cleared; phonesGui first gets an input from this
	// class's setInput.
	contactDetailGui.setInput(null);
    }

    private void buildAccountsGroup(final Group accountGroup) {
	accountsGui = new AccountsGui();
	accountsGui.createContents(accountGroup);
	accountsGui.setInput(null);
    }

    private void buildPhonesGroup(final Group phoneGroup) {
	phonesGui = new PhoneBooksGui();
	phonesGui.createContents(phoneGroup);
    }

    @Override
    public Control getControl() {
	return parent;
    }

    @Override
    public ClientTag getClientTag() {
	return TAG;
    }

    @Override
    public boolean hasInput() {
	if (input != null) {
	    return true;
	}
	return false;
    }

    @Override
    public void setInput(final IClient _input) {
	try {
	    input = null;
	    // The caption is reset before resolving, so a null or unresolved input leaves the plain
	    // "Contact Detail" title.
	    contactGroup.setText("Contact Detail");
	    if (_input != null) {
		if (_input instanceof CustContactClient) {
		    input = (CustContactClient) _input;
		} else {
		    try {
			input = ((CustAccountContactClient) _input).getCustContact();
		    } catch (final FetchException e) {
			// A FetchException leaves input null, so the children are still called below and
			// cleared.
			logger.error("", e);
		    }
		}
	    }	    
	    // Every child gets the same unwrapped contact. An exception from one child skips the later
	    // children and the caption, and is logged below.
	    contactDetailGui.setInput(input);
	    accountsGui.setInput(input);
	    phonesGui.setInput(input);
	    if (input != null) {
		contactGroup.setText("Contact " + input.getContactId() + " Detail");
	    }
	} catch (final Exception e) {
	    logger.error("", e);
	}
	this.repaint();
    }

    @Override
    public boolean inputNeedLocking() {
	return true;
    }

    @Override
    public void repaint() {
	this.parent.layout();
    }

    @Override
    public String getGuiId() {
	return ID;
    }

    @Override
    public List<GuiPartToControl> getGuiPartsToControl() {
	final List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
	// Detail parts come before account parts; the phones pane adds none here.
	for (GuiPartToControl part : this.contactDetailGui.getGuiPartsToControl()) {
	    parts.add(part);
	}
	for (GuiPartToControl part : this.accountsGui.getGuiPartsToControl()) {
	    parts.add(part);
	}
	return parts;
    }

    @Override
    public List<Action> getActions() {
	List<Action> actions = new ArrayList<Action>();
	// Only the phones and accounts children contribute actions; ContactDetailGui returns null and
	// is not asked.
	actions.addAll(this.phonesGui.getActions());
	actions.addAll(this.accountsGui.getActions());
	return actions;
    }

    @Override
    public ISelectionProvider getSelectionProvider() {
	return null;
    }

    @Override
    public List<ContexteMenu> getContexteMenus() {
	List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
	menus.addAll(this.accountsGui.getContexteMenus());
	menus.addAll(this.phonesGui.getContexteMenus());
	return menus;
    }

    @Override
    public boolean isValidCandidateInput(final IClient daoClient) {
	// A null argument fails both tests and is rejected.
	if (!(daoClient instanceof CustContactClient) && !(daoClient instanceof CustAccountContactClient)) {
	    return false;
	} else {
	    return true;
	}
    }

    @Override
    public boolean isSameInput(final IClient daoClient) {
	if (daoClient != null) {
	    if (daoClient instanceof CustContactClient) {
		return daoClient.equals(input);
	    } else {
		try {
		    return ((CustAccountContactClient) daoClient).getCustContact().equals(input);
		} catch (final FetchException e) {
		    logger.error("", e);
		    return false;
		}
	    }
	} else {
	    return false;
	}
    }

    @Override
    public String getTitle() {
	return "Contact Detail";
    }

    @Override
    public void requestFocus() {
    }


    @Override
    public boolean validateInput() {
	// Only the detail form is validated; the phone and account panes are not checked.
	return contactDetailGui.validateInput();
    }

}
