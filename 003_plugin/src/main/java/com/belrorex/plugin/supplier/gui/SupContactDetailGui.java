/*
 * Edits one contact in a form. createContents builds the title, name and email fields, the
 * department, role and job combos, an online checkbox and a comment box. setInput fills these
 * widgets from a contact, and getInput writes their values back into that same contact object. A
 * status label is recomputed from the online flag and from the contact's email and password
 * whenever the input changes or the checkbox is clicked. validateInput checks the required fields
 * and rejects an email that another contact already holds, and the mail action from the extension
 * registry is handed each new input.
 */
package com.belrorex.plugin.supplier.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.swt.FieldValidation;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataLuJobSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuRoleSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuServiceSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuTitleSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatSupplierContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.lu.LuJobClient;
import com.belrorex.data.lu.LuRoleClient;
import com.belrorex.data.lu.LuServiceClient;
import com.belrorex.data.lu.LuTitleClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.mail.EmailAddress;
import com.belrorex.service.exception.FetchException;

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

public class SupContactDetailGui implements IGuiBelrorex {

	public static final String ID = SupContactDetailGui.class.getCanonicalName();
	private static Logger logger = Logger.getLogger(SupContactDetailGui.class);
	/**
	 * Tag passed with the CustFactory loads made by this form; it is created once, when the
	 * instance is built.
	 */
	public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(this.getClass());
	/**
	 * Contact being edited, or null until setInput receives a non-null client; getInput,
	 * computeCanLogin and validateInput all read it.
	 */
	private CustContactClient input;

	private ComboControler title;
	private Text comment;
	private ComboControler service;
	private ComboControler role;
	private ComboControler job;
	private Text email;
	private Text firstname;
	private Text lastname;
	private Label canLogin;
	private Button online;

	private Composite parent;

	private ViewerActionAbstract mailContact;

	@Override
	public CustContactClient getInput() {
		// With no input the widgets are not read and null is returned. Otherwise every field is
		// copied back, so the caller gets the object setInput stored, now carrying the on-screen
		// values. Each combo selection is cast to the lookup client type that its DAO supplies.
		if (input != null) {
			input.setLuTitle((LuTitleClient) title.getSelection());
			input.setFirstName(firstname.getText());
			input.setLastName(lastname.getText());
			input.setEmail(email.getText());
			input.setLuService((LuServiceClient) service.getSelection());
			input.setLuRole((LuRoleClient) role.getSelection());
			input.setLuJob((LuJobClient) job.getSelection());
			input.setIsOnline(online.getSelection());
			input.setComment(comment.getText());
		}
		return input;
	}

	@Override
	public void createContents(Composite container) {
		parent = container;
		parent.setLayout(new FormLayout());
		GuiUtils.expandForm(parent);

		title = new ComboControler(parent, ComboDaoDataLuTitleSGA.getInstance());
		firstname = new Text(parent, SWT.BORDER);
		lastname = new Text(parent, SWT.BORDER);
		email = new Text(parent, SWT.BORDER);
		service = new ComboControler(parent, ComboDaoDataLuServiceSGA.getInstance());
		role = new ComboControler(parent, ComboDaoDataLuRoleSGA.getInstance());
		job = new ComboControler(parent, ComboDaoDataLuJobSGA.getInstance());
		canLogin = new Label(parent, SWT.NONE);
		online = new Button(parent, SWT.CHECK);
		comment = new Text(parent, SWT.MULTI | SWT.BORDER | SWT.WRAP | SWT.V_SCROLL | SWT.FLAT);

		// Each field is anchored below the control passed as the last argument, so this call order
		// sets the vertical order. The first call passes null because no field sits above it, and
		// the comment box takes the extra values 230 and 85.
		GuiUtils.standardPositionField(parent, "Title: ", title.getCombo(), null);
		GuiUtils.standardPositionField(parent, "FirstName: ", firstname, title.getCombo());
		GuiUtils.standardPositionField(parent, "LastName: ", lastname, firstname);
		GuiUtils.standardPositionField(parent, "Email: ", email, lastname);

		GuiUtils.standardPositionField(parent, "Dpt: ", service.getCombo(), email);
		GuiUtils.standardPositionField(parent, "Role: ", role.getCombo(), service.getCombo());
		GuiUtils.standardPositionField(parent, "Job: ", job.getCombo(), role.getCombo());
		// The login status label is positioned like a field with an empty caption, between Job and
		// Online.
		GuiUtils.standardPositionField(parent, "", canLogin, job.getCombo());
		GuiUtils.standardPositionField(parent, "Online: ", online, canLogin);
		GuiUtils.standardPositionField(parent, "Comments: ", comment, online, 230, 85);

		// Name fields show "--" as a placeholder while they are empty
		firstname.addFocusListener(new FocusListener() {

			@Override
			public void focusLost(FocusEvent e) {
				if (firstname.getText() == null || firstname.getText().isEmpty()) {
					firstname.setText("--");
				}
			}

			@Override
			public void focusGained(FocusEvent e) {
				// On focus, only the exact placeholder (compared ignoring case) is cleared, so any
				// other text in the field stays.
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
		// Ticking or unticking Online refreshes the login status at once. The status reads the
		// checkbox, but it takes the email and password from the stored contact, not from the text
		// fields.
		online.addSelectionListener(new SelectionListener() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				computeCanLogin();
			}

			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});

		// Looked up from the viewer-action extension point with no viewer; setInput later hands it
		// the current contact.
		mailContact = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.plugin.crm.customer.action.ext.MailContactAction", null);

	}

	/**
	 * Sets the label from three checks in order: an input is present, Online is ticked, then the
	 * contact has a syntactically valid email and a non-empty password. For example, Online ticked
	 * with a valid email and an empty password gives the NO PASSWORD text, and the same text
	 * appears when the email fails the syntax check. Any exception is logged and leaves the label
	 * as it was.
	 */
	private void computeCanLogin() {

		try {
			if (input != null) {
				if (online.getSelection()) {
					if (EmailAddress.isValidSyntaxEmail(input.getEmail())
							&& (input.getPasswd() != null && !input.getPasswd().isEmpty())) {
						canLogin.setText("WWW LOGIN OK");
					} else {
						canLogin.setText("WWW LOGIN IMPOSSIBLE : NO PASSWORD");
					}
				} else {
					canLogin.setText("WWW LOGIN IMPOSSIBLE : NOT ONLINE");
				}
			} else {
				canLogin.setText("WWW LOGIN IMPOSSIBLE : NO INPUT");
			}

		} catch (Exception e) {
			logger.error("", e);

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
		if (input != null)
			return true;
		return false;
	}

	/**
	 * Accepts either a contact or a supplier-contact link, from which the contact is taken. A null
	 * input clears the text fields and the combos.
	 */
	@Override
	public void setInput(IClient newInput) {
		try {
			if (newInput != null) {
				if (newInput instanceof CustContactClient)
					input = (CustContactClient) newInput;
				else
					input = ((CatSupplierContactClient) newInput).getCustContact();
				if (!input.isVolatile()) {
					long contactId = input.getContactId();
					// j'ecrase l'instance alleger du contact de suppllier pour
					// recharger une instance pleine qui sera mise dans la pool
					input = CustFactory.getInstance().loadCustContact(contactId, TAG);
				}

				title.setSelection(input.getLuTitle());
				service.setSelection(input.getLuService());
				role.setSelection(input.getLuRole());
				job.setSelection(input.getLuJob());
				firstname.setText(input.getFirstName());
				lastname.setText(input.getLastName());
				email.setText(input.getEmail());
				online.setSelection(input.isIsOnline());
				comment.setText(input.getComment());
			} else {
				input = null;
				firstname.setText("");
				lastname.setText("");
				email.setText("");
				title.setSelection(null);
				service.setSelection(null);
				role.setSelection(null);
				job.setSelection(null);
				comment.setText("");
			}
		} catch (Exception e) {
			logger.error("", e);
		}
		// These run after the try even when it failed, so the status label and the mail action
		// follow whatever input ended up stored.
		computeCanLogin();
		mailContact.setInput(input);
		repaint();
	}

	@Override
	public boolean inputNeedLocking() {

		return true;
	}

	@Override
	public void repaint() {
		parent.layout();
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Registers each editable control under a key built from ID plus a field suffix; the
		// status label is not registered.
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		parts.add(new GuiPartToControl(ID, title.getCombo(), ID + ".title"));
		parts.add(new GuiPartToControl(ID, service.getCombo(), ID + ".service"));
		parts.add(new GuiPartToControl(ID, role.getCombo(), ID + ".role"));
		parts.add(new GuiPartToControl(ID, job.getCombo(), ID + ".job"));
		parts.add(new GuiPartToControl(ID, email, ID + ".email"));
		parts.add(new GuiPartToControl(ID, firstname, ID + ".firstname"));
		parts.add(new GuiPartToControl(ID, lastname, ID + ".lastname"));
		parts.add(new GuiPartToControl(ID, online, ID + ".online"));
		parts.add(new GuiPartToControl(ID, comment, ID + ".comment"));
		return parts;

	}

	@Override
	public List<Action> getActions() {
		List<Action> actions = new ArrayList<>();
		actions.add(mailContact);
		return actions;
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
	public boolean isValidCandidateInput(IClient daoClient) {
		// Only these two client types are accepted, matching the two branches in setInput.
		if (!(daoClient instanceof CustContactClient) && !(daoClient instanceof CatSupplierContactClient))
			return false;
		return true;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// A supplier-contact link matches when its contact equals the stored one, and a failed
		// fetch of that contact counts as no match. A null argument never matches.
		if (daoClient != null) {
			if (daoClient instanceof CustContactClient)
				return daoClient.equals(this.input);
			else
				try {
					return ((CatSupplierContactClient) daoClient).getCustContact().equals(this.input);
				} catch (FetchException e) {
					logger.error("", e);
					return false;
				}
		}
		return false;
	}

	@Override
	public String getTitle() {
		return "Contact";
	}

	@Override
	public boolean validateInput() {
		// Checks run in this order and stop at the first failure: first name, last name, title,
		// email when one is typed, then job.
		if (!FieldValidation.validateInputField(firstname, "You must give a First Name."))
			return false;
		if (!FieldValidation.validateInputField(lastname, "You must give a Last Name."))
			return false;
		if (!FieldValidation.validateInputField(title, "You must select a Contact Title."))
			return false;

		// An empty email is allowed. Otherwise, a contact found by that email with a different
		// contact id means the address is taken, and the warning names that contact. The
		// comparison uses input's id, so it relies on setInput having stored a contact. The syntax
		// check runs only after the uniqueness check passes.
		if (email.getText() != null && !email.getText().isEmpty()) {
			CustContactClient contact = CustFactory.getInstance()
					.loadCustContactByEmail(email.getText(), this.getClientTag());
			if ((contact != null) && !contact.getContactId().equals(input.getContactId())) {
				
				GuiUtils.asyncMessageWarning("ERROR", "The email you entered already exists for contact:"
						+ contact.getContactId() + " " + contact.getFirstName() + " " + contact.getLastName());
				return false;
			}
			if (!FieldValidation.validateEmailField(email.getText())) {
				return false;
			}
		}
		if (!FieldValidation.validateInputField(job, "Please select a job for this contact."))
			return false;

		return true;
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public void softRefresh() {
	}

	@Override
	public void setAccessToUncontrolledParts() {
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

	@Override
	public boolean isWritable() {

		return true;
	}
}
