/*
 * Builds an SWT form for editing one customer contact and moves data between the form's widgets
 * and a CustContactClient. createContents creates the labelled fields and chains them in a
 * FormLayout. setInput loads a contact into the widgets, reloading persisted contacts through
 * CustFactory first, and getInput writes the widget values back onto that same object.
 * createContents must run before setInput or getInput, because both use the widgets it creates.
 * The login-status label is recomputed each time input is set and each time the online box is
 * clicked, and validateInput checks the required fields and that the email is not already used by
 * another contact.
 */
package com.belrorex.plugin.crm.customer.gui;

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
import com.belrorex.data.cust.CustAccountContactClient;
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
import com.belrorex.utils.ReflectUtil;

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

public class AccContactDetailGui implements IGuiBelrorex {

	public static final String ID = AccContactDetailGui.class.getCanonicalName();
	private static Logger logger = Logger
			.getLogger(AccContactDetailGui.class);
	/**
	 * Tag created for this instance; it is passed to every CustFactory load made here and returned
	 * by getClientTag.
	 */
	public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(this.getClass());
	/**
	 * The contact being edited, or null when the form is empty; getInput, computeCanLogin,
	 * validateInput and isSameInput all read it.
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
	private Button online ; 
	private Composite parent ;
	/**
	 * Mail action found through the extension point; it receives the current input on every
	 * setInput and is the only action getActions returns.
	 */
	private ViewerActionAbstract mailContact;
	/**
	 * Copies the current widget values onto input itself and returns it, or returns null without
	 * copying anything when there is no input. Fields without a widget, such as the password, keep
	 * whatever value the contact already has.
	 */
	public CustContactClient getInput(){
		if (input != null){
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
		return input ;
	}
	public AccContactDetailGui() {   	
	}

	public void createContents(Composite _parent) {
		parent = _parent ;
	parent.setLayout(new FormLayout());
	GuiUtils.expandForm(parent);
	// create the controls
	title = new ComboControler(parent,
			ComboDaoDataLuTitleSGA.getInstance());
	firstname = new Text(parent, SWT.BORDER);
	lastname = new Text(parent, SWT.BORDER);
	email = new Text(parent, SWT.BORDER);
	service = new ComboControler(parent, ComboDaoDataLuServiceSGA.getInstance());
	role = new ComboControler(parent, ComboDaoDataLuRoleSGA.getInstance());
	job = new ComboControler(parent, ComboDaoDataLuJobSGA.getInstance());
	
	canLogin = new Label(parent, SWT.NONE);

	online = new Button(parent, SWT.CHECK);
	comment = new Text(parent, SWT.FLAT | SWT.BORDER | SWT.WRAP | SWT.MULTI | SWT.V_SCROLL);

	// create the field
	GuiUtils.standardPositionField(parent, "Title: ",
			title.getCombo(), null);
	GuiUtils.standardPositionField(parent, "FirstName: ",
			firstname, title.getCombo());
	GuiUtils.standardPositionField(parent, "LastName: ",
			lastname, firstname);
	GuiUtils.standardPositionField(parent, "Email: ",
			email, lastname);
	GuiUtils.standardPositionField(parent, "Dpt: ",
			service.getCombo(), email);
	GuiUtils.standardPositionField(parent, "Role: ",
			role.getCombo(), service.getCombo());
	GuiUtils.standardPositionField(parent, "Job: ",
			job.getCombo(), role.getCombo());
	GuiUtils.standardPositionField(parent, "",
			canLogin, job.getCombo());
	
	
	GuiUtils.standardPositionField(parent, "Online: ", online,
			canLogin);

	// The comments box is the only field given explicit sizes, 230 and 85.
	GuiUtils.standardPositionField(parent, "Comments: ",
			comment, online, 230, 85);

	// shows "--" while the first name is empty, clears it on focus
	firstname.addFocusListener(new FocusListener() {

		public void focusLost(FocusEvent e) {
			if (firstname.getText() == null ||firstname.getText().isEmpty()){
				firstname.setText("--");
			}
			
		}

		public void focusGained(FocusEvent e) {
			if ( firstname.getText() != null && firstname.getText().compareToIgnoreCase("--")== 0 ){
				firstname.setText("");
			}

		}

	});
	// shows "--" while the last name is empty, clears it on focus
	lastname.addFocusListener(new FocusListener() {

		public void focusLost(FocusEvent e) {
			if (lastname.getText() == null || lastname.getText().isEmpty()){
				lastname.setText("--");
			}
			
		}

		public void focusGained(FocusEvent e) {
			if ( lastname.getText() != null &&lastname.getText().compareToIgnoreCase("--")==0 ){
				lastname.setText("");
			}

		}

	});

	// Clicking the online box updates the login label at once; the status is read from the email
	// stored on input, not from the text in the email field.
	online.addSelectionListener(new SelectionListener() {

		public void widgetDefaultSelected(SelectionEvent e) {
			// do nothing

		}

		public void widgetSelected(SelectionEvent e) {
			computeCanLogin();

		}

	});

	// Looks up the mail-contact action registered under the viewer-action extension point.
	mailContact = ExtensionPointManager.getViewerOpener(
					"com.belrorex.common.viewerAction",
					"com.belrorex.plugin.crm.customer.action.ext.MailContactAction",
					null);
	
	
	
	}
	/**
	 * Chooses the login label: "NO INPUT" if there is no contact, "NOT ONLINE" if the box is
	 * unchecked, the "NO PASSWORD" message if the stored email fails the syntax check or the
	 * password is null or empty, and otherwise "OK". For example, an online contact with a null
	 * password gets "NO PASSWORD" whatever its email is. An exception is logged and leaves the
	 * label's previous text in place.
	 */
	private void computeCanLogin() {
		try {
			if (input != null){
				if (online.getSelection()){
					if (!EmailAddress.isValidSyntaxEmail(input.getEmail())
							|| (input.getPasswd() == null || input.getPasswd().isEmpty())) {
						canLogin.setText("WWW LOGIN IMPOSSIBLE : NO PASSWORD");
					} else {
						canLogin.setText("WWW LOGIN OK");
					}
				}
				else {
					canLogin.setText("WWW LOGIN IMPOSSIBLE : NOT ONLINE");
				}
				
			}
			else {
				canLogin.setText("WWW LOGIN IMPOSSIBLE : NO INPUT");
			}
			
		} catch (Exception e) {
			logger.error("", e);
		}

	}
	public Control getControl() {
		return parent;
	}
	public ClientTag getClientTag() {
	
		return TAG;
	}
	


	public boolean hasInput(){
		if(input != null){return true;} return false;
	}
	/**
	 * Accepts a CustContactClient as is, and otherwise casts to CustAccountContactClient and uses
	 * its contact. A contact that is not volatile is reloaded by its id under TAG, so the widgets
	 * show the loaded state. A null argument clears the text fields and combos but leaves the
	 * online checkbox as it was.
	 */
	public void setInput(IClient _input) {
		try {
			if (_input != null) {
				if(_input instanceof CustContactClient){
				input = (CustContactClient) _input;
				}else {input = ((CustAccountContactClient) _input).getCustContact();}
				if (!input.isVolatile()){
					long contactId = input.getContactId();
				input = CustFactory.getInstance().loadCustContact(contactId,TAG);
				}
				title.setSelection( input.getLuTitle());
				service.setSelection(input.getLuService());
				role.setSelection(input.getLuRole());
				job.setSelection(input.getLuJob());
				firstname.setText( input.getFirstName());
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
			// The error message is a reflective dump of this form, plus the input's class, key and
			// dump when one was given; fields filled before the failure keep their new values.
			String msg = ReflectUtil.toString(this);
			if (_input != null) {
				msg += "_inputClass:" + _input.getClass() + " Key:"
						+ _input.getKey() + "\n";
				msg += ReflectUtil.toString(_input);
			} else {
				msg += "_input is null";
			}
			logger.error(msg, e);
		}
		// Runs after both success and a caught failure, so the label, the mail action and the
		// layout always follow whatever input ended up set.
		computeCanLogin();
		// Viewers actions
		mailContact.setInput(input);
		repaint();
	}
	public boolean inputNeedLocking() {
		return true;
	}
	public void repaint() {
		parent.layout();

	}

	public String getGuiId() {
		return ID;
	}
	/**
	 * Registers the nine editable widgets, each under ID plus a field suffix; the canLogin label
	 * is not registered.
	 */
	public List<GuiPartToControl> getGuiPartsToControl() {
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

	public List<Action> getActions() {
		List<Action> actions = new ArrayList<Action>();
		actions.add(mailContact);
		return actions;
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}
	
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}
	/**
	 * Accepts exactly the two types setInput can unwrap; a null argument fails both instanceof
	 * tests and returns false.
	 */
	public boolean isValidCandidateInput(IClient daoClient) {
		if (daoClient instanceof CustContactClient ||daoClient instanceof CustAccountContactClient ){
			return true; } return false ;
	}
	/**
	 * An account contact is unwrapped before the equals comparison; if getCustContact throws
	 * FetchException, the error is logged and the input is treated as different.
	 */
	public boolean isSameInput(IClient daoClient) {
		if (daoClient != null){
			if(daoClient instanceof CustContactClient){
		return daoClient.equals(input);}
			else {
				try {
					return ((CustAccountContactClient)daoClient).getCustContact().equals(input);
				} catch (FetchException e) {
					logger.error("",e);}
				return false ;
			}
		} return false ;
	}

	public String getTitle() {
		return "Contact";
	}
	public void requestFocus(){
		
	}
	
	/**
	 * Checks run in a fixed order (first name, last name, title, email, job) and stop at the first
	 * failure.
	 */
	public boolean validateInput() {		
		// first name do not have to be null ... 
		if (!FieldValidation.validateInputField(firstname, "You must give a First Name.")){return false;}
		
		if (!FieldValidation.validateInputField(lastname, "You must give a Last Name.")){return false;}
		
		if (!FieldValidation.validateInputField(title, "You must select a Contact Title.")){return false;}
	
		// ensure the email is not already used by another contact
		if(email.getText() != null && !email.getText().isEmpty()){
			CustContactClient contact = CustFactory.getInstance().loadCustContactByEmail(email.getText(), getClientTag());
			// A match carrying the edited contact's own id is accepted, so saving a contact
			// without changing its email does not trip the duplicate check.
			if(contact != null && ! contact.getContactId().equals(input.getContactId())){
				GuiUtils.asyncMessageWarning("ERROR", 
						"The email you entered already exists for contact:"+contact.getContactId()+" "+contact.getFirstName()+" "+contact.getLastName());
				return false ;
			}
			// Syntax is checked only after the uniqueness lookup has passed.
			if (!FieldValidation.validateEmailField(email.getText())){return false;}
		}
		if (!FieldValidation.validateInputField(job, "Please select a job for this contact.")){return false;}
		
		
		return true ;
	}

	public boolean isWritable() {
		return true ;
	}
	/**
	 * These hooks, like requestFocus, do nothing for this form.
	 */
	public void setAccessToUncontrolledParts() {
	}
	public void setAccessReadOnlyToUncontrolledParts() {
	}
	public void softRefresh() {
	}

}
