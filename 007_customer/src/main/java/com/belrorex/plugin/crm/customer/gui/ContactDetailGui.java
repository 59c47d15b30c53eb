/*
 * An SWT form for editing one customer contact: title, first and last name, email, department and
 * role combos, and an online checkbox with a label that reports whether web login is possible.
 * setInput clears the widgets and resolves the contact, unwrapping an account-contact link and
 * reloading non-volatile contacts by id under TAG, then fills the widgets. getInput writes the
 * widget values back onto that same object and returns it. createContents must run before
 * setInput, getInput or validateInput, because they all use the widgets it creates. validateInput
 * checks the required fields, then checks that the email is well-formed and not used by another
 * contact.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.lu.LuRoleClient;
import com.belrorex.data.lu.LuServiceClient;
import com.belrorex.data.lu.LuTitleClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.mail.EmailAddress;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.main.tool.ComboDaoDataLuRole;
import com.belrorex.main.tool.ComboDaoDataLuService;
import com.belrorex.main.tool.ComboDaoDataLuTitle;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.gui.GuiUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ContactDetailGui implements IGuiBelrorex {
    /**
     * The canonical class name serves as the GUI id and names the client tag. With a suffix, it
     * also identifies each controllable part.
     */
    public static final String ID = ContactDetailGui.class.getCanonicalName();
    private static Logger logger = Logger.getLogger(ContactDetailGui.class);
    /**
     * The tag is requested from ID when the instance is created; the reload in setInput and the
     * email lookup in validateInput both pass it.
     */
    public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(ID);
    /**
     * The contact being edited, or null when nothing is shown or the reload failed; getInput
     * mutates this object in place.
     */
    private CustContactClient input;
    private ComboControler title;
    private ComboControler service;
    private ComboControler role;
    private Text email;
    private Text firstname;
    private Text lastname;
    private Label canLogin;
    private Button online;
    private Composite parent;

    @Override
    public CustContactClient getInput() {
	// With no input nothing is copied and null is returned. Otherwise every property is
	// overwritten from its widget, unchanged ones included, and each cast expects the combo
	// selection to be the lookup type it is stored as.
	if(input!=null) {
	    input.setLuTitle((LuTitleClient)title.getSelection());
	    input.setFirstName(firstname.getText());
	    input.setLastName(lastname.getText());
	    input.setEmail(email.getText());
	    input.setLuService((LuServiceClient)service.getSelection());
	    input.setLuRole((LuRoleClient)role.getSelection());
	    input.setIsOnline(online.getSelection());
	}
	return input;
    }

    @Override
    public void createContents(final Composite _parent) {
	this.parent = _parent;
	this.parent.setLayout(new FormLayout());
	GuiUtil.expandForm(this.parent);

	title = new ComboControler(this.parent, ComboDaoDataLuTitle.getInstance());
	firstname = new Text(this.parent, SWT.BORDER);
	lastname = new Text(this.parent, SWT.BORDER);
	email = new Text(this.parent, SWT.BORDER);
	service = new ComboControler(this.parent, ComboDaoDataLuService.getInstance());
	role = new ComboControler(this.parent, ComboDaoDataLuRole.getInstance());
	canLogin = new Label(this.parent, SWT.NONE);
	online = new Button(this.parent, SWT.CHECK);

	// Each row names the previous row's control as its last argument, starting with null for
	// title, so inserting a row means changing the anchor of the row after it.
	GuiUtil.standardPositionField(this.parent, "Title: ", title.getCombo(), null);
	GuiUtil.standardPositionField(this.parent, "FirstName: ", firstname, title.getCombo());
	GuiUtil.standardPositionField(this.parent, "LastName: ", lastname, firstname);
	GuiUtil.standardPositionField(this.parent, "Email: ", email, lastname);
	GuiUtil.standardPositionField(this.parent, "Dpt: ", service.getCombo(), email);
	GuiUtil.standardPositionField(this.parent, "Role: ", role.getCombo(), service.getCombo());
	// The label gets an empty caption; its text comes only from computeCanLogin and setInput.
	GuiUtil.standardPositionField(this.parent, "", canLogin, role.getCombo());
	GuiUtil.standardPositionField(this.parent, "Online: ", online, canLogin);

	firstname.addFocusListener(new FocusListener() {
	    @Override
	    public void focusLost(FocusEvent e) {
		// An empty name shows "--" when focus leaves, and focusGained removes "--" again so the
		// user types into an empty box; validateInput treats "--" like an empty name.
		if (firstname.getText() == null || firstname.getText().isEmpty()) {
		    firstname.setText("--");
		}
	    }

	    @Override
	    public void focusGained(FocusEvent e) {
		if (firstname.getText() != null && firstname.getText().compareToIgnoreCase("--") == 0) {
		    firstname.setText("");
		}
	    }
	});

	lastname.addFocusListener(new FocusListener() {
	    @Override
	    public void focusLost(FocusEvent e) {
		if (lastname.getText() == null || lastname.getText().isEmpty()) {
		    lastname.setText("--");
		}
	    }

	    @Override
	    public void focusGained(FocusEvent e) {
		if (lastname.getText() != null && lastname.getText().compareToIgnoreCase("--") == 0) {
		    lastname.setText("");
		}
	    }
	});

	// Only ticking or unticking the box recomputes the login label; editing the email field does
	// not.
	online.addSelectionListener(new SelectionListener() {
	    @Override
	    public void widgetSelected(SelectionEvent e) {
		computeCanLogin();
	    }

	    @Override
	    public void widgetDefaultSelected(SelectionEvent e) {
	    }
	});
    }

    private void computeCanLogin() {
	if (online.getSelection()) {
	    if (EmailAddress.isValidSyntaxEmail(input.getEmail()) && input.getPasswd() != null
		    && !input.getPasswd().isEmpty()) {
		canLogin.setText("WWW LOGIN OK");
	    } else {
		canLogin.setText("WWW LOGIN IMPOSSIBLE : NO PASSWORD");
	    }
	} else {
	    canLogin.setText("WWW LOGIN IMPOSSIBLE : NOT ONLINE");
	}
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
	// True only after a setInput that resolved and loaded a contact; a null argument or a failed
	// reload leaves it false.
	if (input != null) {
	    return true;
	}
	return false;
    }

    @Override
    public void setInput(final IClient _input) {
	try {
	    // Clearing first means any later failure, caught below, leaves a blank form rather than
	    // the previous contact's values.
	    input = null;

	    firstname.setText("");
	    lastname.setText("");
	    email.setText("");
	    title.setSelection(null);
	    service.setSelection(null);
	    role.setSelection(null);
	    canLogin.setText("");

	    if (_input != null) {
		// Anything other than CustContactClient is cast to CustAccountContactClient. A wrong type
		// or a failing getCustContact ends in the outer catch with input still null.
		if (_input instanceof CustContactClient) {
		    input = (CustContactClient) _input;
		} else {
		    input = ((CustAccountContactClient) _input).getCustContact();
		}
		// A volatile contact is shown as passed. Any other contact is replaced by a fresh copy
		// loaded by id under TAG, so later edits go into that copy, not the caller's object.
		if (!input.isVolatile()) {
		    try {
			// I reload to get eventuall modifications
			input = CustFactory.getInstance().loadCustContact(input.getContactId(), TAG);
		    } catch (final Exception e) {
			logger.error("contact.getContactId():" + input.getContactId(), e);
			// Dropping input here keeps the cleared fields blank and makes hasInput false.
			input = null;
		    }
		}

		if (input != null) {
		    title.setSelection(input.getLuTitle());
		    service.setSelection(input.getLuService());
		    role.setSelection(input.getLuRole());
		    firstname.setText(input.getFirstName());
		    lastname.setText(input.getLastName());
		    email.setText(input.getEmail());
		    online.setSelection(input.isIsOnline());
		    // Runs after the checkbox is set, so the label reflects the loaded online flag.
		    computeCanLogin();
		}
	    }
	} catch (final Exception e) {
	    logger.error("", e);
	}
	// Runs even after an exception, so the parent is always laid out again.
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
	// Each suffix gives a widget a fixed id under ID; the canLogin label is not in this list.
	final List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
	parts.add(new GuiPartToControl(title.getCombo(), ID + ".title"));
	parts.add(new GuiPartToControl(service.getCombo(), ID + ".service"));
	parts.add(new GuiPartToControl(role.getCombo(), ID + ".role"));
	parts.add(new GuiPartToControl(email, ID + ".email"));
	parts.add(new GuiPartToControl(firstname, ID + ".firstname"));
	parts.add(new GuiPartToControl(lastname, ID + ".lastname"));
	parts.add(new GuiPartToControl(online, ID + ".online"));
	return parts;
    }

    @Override
    public List<Action> getActions() {
	// This form contributes no actions, selection provider or context menus.
	return null;
    }

    @Override
    public ISelectionProvider getSelectionProvider() {
	return null;
    }

    @Override
    public List<ContexteMenu> getContexteMenus() {
	return null;
    }

    @Override
    public boolean isValidCandidateInput(final IClient daoClient) {
	// A null argument fails both instanceof tests and is rejected.
	if (!(daoClient instanceof CustContactClient) && !(daoClient instanceof CustAccountContactClient)) {
	    return false;
	} else {
	    return true;
	}
    }

    @Override
    public boolean isSameInput(final IClient daoClient) {
	// The comparison is against the current input, which for a non-volatile contact is the
	// reloaded copy, so the result depends on how CustContactClient.equals compares.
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
	return "Contact";
    }

    @Override
    public void requestFocus() {
    }

    @Override
    public boolean validateInput() {
	// Checks run in order: first name, last name, title, then email. The first failure shows a
	// warning and returns false, and an empty email passes.
	if (firstname.getText() == null || firstname.getText().isEmpty()||firstname.getText().equals("--")) {
	    GuiUtil.asyncMessageWarning("ERROR", "You must give a First Name.");
	    return false;
	} else if (lastname.getText() == null || lastname.getText().isEmpty()||lastname.getText().equals("--")) {
	    GuiUtil.asyncMessageWarning("ERROR", "You must give a Last Name.");
	    return false;
	} else if (title.getSelection() == null ) {
	    GuiUtil.asyncMessageWarning("ERROR", "You must select a Contact Title.");
	    return false;
	} else {
	    if (email.getText() != null && !email.getText().isEmpty()) {
		// A contact found with this email under another id is a duplicate. Example: editing
		// contact 12 with an email held by 12 passes, while an email held by 40 fails.
		final CustContactClient contact = CustFactory.getInstance().loadCustContactByEmail(email.getText(),
			getClientTag());
		if (contact != null && !contact.getContactId().equals(input.getContactId())) {
		    GuiUtil.asyncMessageWarning("ERROR", "The email you entered already exists for contact:"
			    + contact.getContactId() + " " + contact.getFirstName() + " " + contact.getLastName());
		    return false;
		}
		// The duplicate lookup runs before this syntax check, so a malformed address is still
		// looked up first.
		if (!EmailAddress.isValidSyntaxEmail(email.getText())) {
		    GuiUtil.asyncMessageWarning("ERROR", "The email you entered is not in a valid format");
		    return false;
		}
	    }

	}
	return true;
    }

}
