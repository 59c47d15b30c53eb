/*
 * Builds an Eclipse Forms panel for an employee record's IT data and moves values between its
 * widgets and an EmpUserClient. createContents must run first, because every other method reads
 * the widget fields it assigns. setInput clears the form, reloads a persisted employee through
 * EmpFactory and fills the fields and role checkboxes, while getInput copies the editable widgets
 * back onto the same object. Application role checks are the exception: the check listener saves
 * or deletes each role link at once through EmpFactory instead of waiting for getInput. One lazily
 * created ClientTag is shared by every load and save the panel makes.
 */
package com.belrorex.plugin.tools.employees.gui;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.swt.FieldValidation;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataLuAppRoleSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuEmpStatutSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuJobSGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuLogonGroupSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.emp.EmpAppRoleUserClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.lu.LuAppRoleClient;
import com.belrorex.data.lu.LuEmpStatutClient;
import com.belrorex.data.lu.LuJobClient;
import com.belrorex.data.lu.LuLogonGroupClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.employees.table.AppRoleLabelProvider;
import com.belrorex.plugin.tools.employees.tool.AppRoleColumnDescriptor;
import com.belrorex.plugin.tools.employees.tool.AppRoleSorter;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.ColumnLayoutData;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * The IT form shows the login, contact, ACD, job, status and application role data of an employee.
 */
public class ItGui implements IGuiBelrorex {

	private static final Logger logger = Logger.getLogger(ItGui.class);
	/**
	 * Used as the GUI id and as the prefix of every control key built in getGuiPartsToControl.
	 */
	public static final String ID = ItGui.class.getCanonicalName();
	/**
	 * Container passed to createContents; getControl returns it, so it is null until
	 * createContents has run.
	 */
	private Composite parent;
	private ComboControler comboGroup;
	private Text txtLogin;
	private Button btnReset;
	private Text txtPhone;
	private Text txtFax;
	private Text txtExtension;
	private Text txtEmail;
	private Text txtAcdContext;
	private Button btnAutoLogin;
	private ComboControler comboJob;
	private Text txtTeam;

	/**
	 * Both status combos read from the same ComboDaoDataLuEmpStatutSGA lookup; the legal one maps
	 * to the employee's statut and the real one to onBoard.
	 */
	private ComboControler comboLegalStatus;
	private ComboControler comboRealStatus;
	private Section sctnSystem;
	private Composite composite_9;
	private Text txtCreatedDate;
	private Text txtCreatedBy;
	private Text txtModifiedDate;
	private Text txtModifiedBy;
	/**
	 * Check list of every application role; a checked row means the employee holds that role.
	 */
	private CheckboxTableViewer viewer;
	/**
	 * Employee being edited; null when no input is set, and the object getInput returns after
	 * writing the widgets back into it.
	 */
	private EmpUserClient input;
	private Text txtITComments;
	/**
	 * Hidden text holding the value produced by Convertion.sEncrypt, not the typed password; the
	 * reset dialog compares against it and replaces it.
	 */
	private Text txtPw;
	/**
	 * Created on first use by getClientTag and then reused for every EmpFactory load and save from
	 * this panel.
	 */
	private ClientTag tag;
	/**
	 * Cache of controllable controls, built once by getGuiPartsToControl.
	 */
	private List<GuiPartToControl> parts;

	/**
	 * @wbp.parser.entryPoint
	 */
	@Override
	public Control getControl() {
		// Returns the outer container, not the body composite built inside it.
		return parent;
	}

	@Override
	public ClientTag getClientTag() {
		// Lazy creation gives every call from this instance the same tag for its lifetime.
		if (tag == null)
			tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		return tag;
	}

	@Override
	public IClient getInput() {
		// With no input this returns null and touches no widget.
		if (input != null) {
			// Overwrites the input's fields with the current widget contents; team, created and
			// modified values are display only and are never copied back.
			input.setAcdAutoLogin(btnAutoLogin.getSelection());
			input.setAcdContext(txtAcdContext.getText());
			input.setWorkEmail(txtEmail.getText());
			input.setPhoneExt(txtExtension.getText());
			input.setPhoneFax(txtFax.getText());
			input.setPhoneWork(txtPhone.getText());
			input.setLogin(txtLogin.getText());
			input.setUserPassword(txtPw.getText());
			input.setItdescription(txtITComments.getText());
			// The casts hold because each ComboControler was built on the DAO of the matching
			// lookup type; an empty combo selection is passed through as is.
			input.setLuLogonGroup((LuLogonGroupClient) comboGroup.getSelection());

			input.setOnBoard((LuEmpStatutClient) comboRealStatus.getSelection());
			input.setStatut((LuEmpStatutClient) comboLegalStatus.getSelection());
			// Role assignments are not written here, since the check listener in createContents
			// has already saved them.
			input.setCurrentJob((LuJobClient) comboJob.getSelection());
		}
		return input;
	}

	@Override
	public boolean hasInput() {
		// Returns true even when input is null.
		return true;
	}

	@Override
	public void setInput(IClient clientInput) {
		// Everything is blanked first so that nothing from the previous employee stays visible
		// when the new one is null or fails partway through loading.
		input = null;
		this.btnAutoLogin.setSelection(false);
		this.txtAcdContext.setText("");
		this.txtEmail.setText("");
		this.txtExtension.setText("");
		this.txtFax.setText("");
		this.txtPhone.setText("");
		this.txtLogin.setText("");
		this.txtPw.setText("");
		this.txtITComments.setText("");
		this.txtModifiedDate.setText("");
		this.txtCreatedDate.setText("");
		this.txtCreatedBy.setText("");
		this.txtTeam.setText("");
		this.txtModifiedBy.setText("");
		comboGroup.setSelection(null);
		comboJob.setSelection(null);
		comboLegalStatus.setSelection(null);
		comboRealStatus.setSelection(null);
		// Programmatic check changes do not notify the check-state listener, so clearing and
		// re-checking roles here triggers no save or delete.
		viewer.setAllChecked(false);
		if (clientInput != null) {
			// The cast assumes callers passed isValidCandidateInput first; any other IClient type
			// throws ClassCastException before the try block.
			input = (EmpUserClient) clientInput;
			if (!input.isVolatile()) {
				// A persisted employee is replaced by a fresh copy from EmpFactory, so the form
				// shows stored data rather than the caller's object. A volatile, unsaved one is
				// used as given.
				input = EmpFactory.getInstance().loadEmp(input.getUserId(), getClientTag());
			}
			// All fields are filled inside one try. The first exception is logged and every
			// later field keeps the blank value set above.
			try {
				btnAutoLogin.setSelection(input.isAcdAutoLogin());
				txtAcdContext.setText(input.getAcdContext());
				txtEmail.setText(input.getWorkEmail());
				txtExtension.setText(input.getPhoneExt());
				txtFax.setText(input.getPhoneFax());
				txtPhone.setText(input.getPhoneWork());
				txtLogin.setText(input.getLogin());
				this.txtPw.setText(input.getUserPassword());
				txtITComments.setText(input.getItdescription());

				// The date and creator fields are filled only when a value exists, otherwise they
				// keep the blank text set above.
				if (input.getModifiedDate() != null)
					txtModifiedDate.setText(Convertion.date2FormatedString(input.getModifiedDate()));
				if (input.getCreatedDate() != null)
					txtCreatedDate.setText(Convertion.date2FormatedString(input.getCreatedDate()));
				// The creator's login is looked up by employee id, which costs one extra load per
				// setInput; if no employee is returned, Created By stays empty.
				EmpUserClient creator = EmpFactory.getInstance().loadEmp(input.getCreatedByEmpId(), getClientTag());
				if (creator != null)
					txtCreatedBy.setText(creator.getLogin());

				if (input.getCurrentTeam() != null)
					txtTeam.setText(input.getCurrentTeam().getName());
				if (input.getModifiedByEmp() != null)
					txtModifiedBy.setText(input.getModifiedByEmp().getLogin());

				// Setting a null selection here matches the reset above and leaves the combo
				// empty.
				comboGroup.setSelection(input.getLuLogonGroup());

				comboJob.setSelection(input.getCurrentJob());

				comboLegalStatus.setSelection(input.getStatut());
				comboRealStatus.setSelection(input.getOnBoard());

				// Volatile employees have no saved role links, so their role list stays fully
				// unchecked.
				if (!input.isVolatile()) {
					List<EmpAppRoleUserClient> _appRoleUsers = EmpFactory.getInstance().loadAppRoleUser(input.getUserId(), getClientTag());
					for (EmpAppRoleUserClient _appRoleUser : _appRoleUsers) {
						// Each role has its own try so that one failing link is logged and skipped
						// while the remaining roles still get checked.
						try {
							LuAppRoleClient role = _appRoleUser.getLuAppRole();
							// setChecked matches the role object against the elements in the
							// viewer input, so a role missing from the lookup list stays
							// unchecked.
							viewer.setChecked(role, true);

						} catch (Exception e) {
							logger.error("", e);
						}
					}
				}

			} catch (Exception e) {
				// The log line carries the key of the object the caller passed, not the reloaded
				// one.
				logger.error("_input.key" + clientInput.getKey(), e);
			}

		}
	}

	@Override
	public boolean inputNeedLocking() {
		// Tells the host that editing this employee requires taking a lock on the record.
		return true;
	}

	@Override
	public void repaint() {
	}

	/**
	 * Create the composite.
	 * @param container
	 */
	@Override
	public void createContents(Composite container) {
		// Stored so that getControl can return it; every widget below hangs off a body composite
		// inside it.
		this.parent = container;
		FormToolkit toolkit = GuiUtils.createToolkit(this.parent);

		Composite body = toolkit.createComposite(this.parent);
		GuiUtils.setFormMarginNoLayout(body);
		GuiUtils.maximiseComposite(body);
	    // maxNumColumns of 1 stacks the body's children vertically: login and contact pair, ACD,
	    // job, status and system group, roles, then comments.
	    ColumnLayout columnLayout = new ColumnLayout();
	    columnLayout.verticalSpacing = 10;
	    columnLayout.maxNumColumns = 1;
	    body.setLayout(columnLayout);

	    Composite composite_4 = toolkit.createComposite(body);
	    ColumnLayoutData cd_composite_4 = new ColumnLayoutData();
	    composite_4.setLayoutData(cd_composite_4);
	    // Fixing both minimum and maximum at 2 columns keeps Login Details and Contact Details
	    // side by side at any width.
	    ColumnLayout columnLayout_1 = new ColumnLayout();
	    columnLayout_1.minNumColumns = 2;
	    columnLayout_1.leftMargin = 0;
	    columnLayout_1.rightMargin = 0;
	    columnLayout_1.maxNumColumns = 2;
	    composite_4.setLayout(columnLayout_1);

	    Section sctnLoginDetails = toolkit.createSection(composite_4, Section.TITLE_BAR | Section.EXPANDED);
	    ColumnLayoutData cd_sctnLoginDetails = new ColumnLayoutData();
	    sctnLoginDetails.setLayoutData(cd_sctnLoginDetails);
	    sctnLoginDetails.setText("Login Details");

	    Composite composite = toolkit.createComposite(sctnLoginDetails, SWT.NONE);
	    // Each section client uses a two-column grid of right-aligned labels and filling fields.
	    GridLayout gridLayout = new GridLayout();
	    gridLayout.marginHeight = 10;
	    gridLayout.numColumns = 2;
	    composite.setLayout(gridLayout);
	    sctnLoginDetails.setClient(composite);

	    Label label = toolkit.createLabel(composite, "Logon Group :", SWT.NONE);
	    GridData gd_label = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
	    gd_label.horizontalIndent = 12;
	    label.setLayoutData(gd_label);

	    this.comboGroup = new ComboControler(composite, ComboDaoDataLuLogonGroupSGA.getInstance());
		GridData gd_comboGroup = new GridData(SWT.FILL, SWT.CENTER, true, false);
		this.comboGroup.getCombo().setLayoutData(gd_comboGroup);

	    Label label_1 = toolkit.createLabel(composite, "Login :", SWT.NONE);
	    label_1.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

	    this.txtLogin = toolkit.createText(composite, null, SWT.NONE);
	    GridData gd_txtLogin = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    this.txtLogin.setLayoutData(gd_txtLogin);

	    // Empty label fills the label column so the Reset Password button lands under the login
	    // field.
	    new Label(composite, SWT.NONE);

	    this.btnReset = toolkit.createButton(composite, "Reset Password", SWT.NONE);
	    GridData gd_btnReset = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
	    gd_btnReset.verticalIndent = 10;
	    this.btnReset.setLayoutData(gd_btnReset);

	    this.btnReset.setImage(ImagesResourcesManager.getImage("icons/SMALL/PASSWORD_SMALL.png"));
	    this.btnReset.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The dialog starts empty and its validator reruns on every keystroke, keeping OK
				// disabled while isValid returns a message.
				InputDialog dialog = new InputDialog(Display.getDefault().getActiveShell(), "Reset Password",
						"please enter a new password (min 6 chars including chars and numbers with some upercase and lowercase)", "",
						new IInputValidator() {

							@Override
							public String isValid(String newText) {
								// Checks run in order and the first failure wins. For example,
								// "abc12" fails on length, "abcdef1" fails for lacking an
								// uppercase letter, and "Abcdef1" passes unless its encrypted form
								// equals the current hidden value.
								if (newText.length() < 6)
									return "A minimum of 6 chars is requiered.";
								else if (newText.length() > 100)
									return "This field is limited to 100 chars";
								else if (!newText.matches(".*[0-9].*") || !newText.matches(".*[a-z].*") || !newText.matches(".*[A-Z].*"))
									return "This password doesn't match the following constraint: \n"
											+ "min 6 chars including chars and numbers with some upercase and lowercase";
								else if (Convertion.sEncrypt(newText).equals(txtPw.getText()))
									return "This password is the same as the old one, please enter a new password.";
								return null;
							}

						});
				// Only the encrypted value is kept, and only in the hidden field; it reaches the
				// employee when getInput is called.
				if (dialog.open() == Window.OK) {
					txtPw.setText(Convertion.sEncrypt(dialog.getValue()));
				}

			}
		});

	    Section sctnContactDetails = toolkit.createSection(composite_4, Section.TITLE_BAR | Section.EXPANDED);
	    ColumnLayoutData cd_sctnContactDetails = new ColumnLayoutData();
	    sctnContactDetails.setLayoutData(cd_sctnContactDetails);
	    sctnContactDetails.setText("Contact Details");

	    Composite composite_1 = toolkit.createComposite(sctnContactDetails, SWT.NONE);
	    GridLayout gridLayout_1 = new GridLayout();
	    gridLayout_1.marginHeight = 10;
	    gridLayout_1.numColumns = 2;
	    composite_1.setLayout(gridLayout_1);
	    sctnContactDetails.setClient(composite_1);

	    Label label_9 = toolkit.createLabel(composite_1, "Phone :", SWT.NONE);
	    label_9.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

	    this.txtPhone = toolkit.createText(composite_1, null, SWT.NONE);
	    GridData gd_txtPhone = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    this.txtPhone.setLayoutData(gd_txtPhone);

	    Label label_10 = toolkit.createLabel(composite_1, "Fax :", SWT.NONE);
	    label_10.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

	    this.txtFax = toolkit.createText(composite_1, null, SWT.NONE);
	    GridData gd_txtFax = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    this.txtFax.setLayoutData(gd_txtFax);

	    Label label_11 = toolkit.createLabel(composite_1, "Extension :", SWT.NONE);
	    label_11.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

	    this.txtExtension = toolkit.createText(composite_1, null, SWT.NONE);
	    GridData gd_txtExtension = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    this.txtExtension.setLayoutData(gd_txtExtension);

	    Label label_12 = toolkit.createLabel(composite_1, "Email :", SWT.NONE);
	    label_12.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

	    this.txtEmail = toolkit.createText(composite_1, null, SWT.NONE);
	    GridData gd_txtEmail = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    this.txtEmail.setLayoutData(gd_txtEmail);

	    // The ACD section is a direct child of body, so it spans the full width on its own row.
	    Section sctnAcdDetails = toolkit.createSection(body, Section.TITLE_BAR | Section.EXPANDED);
	    sctnAcdDetails.setText("ACD Details");

	    Composite composite_2 = toolkit.createComposite(sctnAcdDetails, SWT.NONE);
	    GridLayout gridLayout_2 = new GridLayout();
	    gridLayout_2.marginHeight = 10;
	    gridLayout_2.numColumns = 2;
	    composite_2.setLayout(gridLayout_2);
	    sctnAcdDetails.setClient(composite_2);

	    Label label_8 = toolkit.createLabel(composite_2, "Context :", SWT.NONE);
	    GridData gd_label_8 = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
	    gd_label_8.horizontalIndent = 33;
	    label_8.setLayoutData(gd_label_8);

	    this.txtAcdContext = toolkit.createText(composite_2, null, SWT.NONE);
	    GridData gd_txtAcdContext = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    this.txtAcdContext.setLayoutData(gd_txtAcdContext);

	    // Spacer in the label column so the Auto Login checkbox sits under the context field.
	    new Label(composite_2, SWT.NONE);

	    this.btnAutoLogin = toolkit.createButton(composite_2, "Auto Login", SWT.CHECK);

        // Default ColumnLayout here lets Job, Status and System flow into as many columns as the
        // width allows.
        Composite composite_3 = toolkit.createComposite(body, SWT.NONE);
        ColumnLayout columnLayout_2 = new ColumnLayout();
        composite_3.setLayout(columnLayout_2);

	    Section sctnJobDetails = toolkit.createSection(composite_3, Section.TITLE_BAR | Section.EXPANDED);
	    ColumnLayoutData cd_sctnJobDetails = new ColumnLayoutData();
	    sctnJobDetails.setLayoutData(cd_sctnJobDetails);
	    sctnJobDetails.setText("Job Details");

	    Composite composite_5 = toolkit.createComposite(sctnJobDetails, SWT.NONE);
	    GridLayout gridLayout_3 = new GridLayout();
	    gridLayout_3.marginHeight = 10;
	    gridLayout_3.numColumns = 2;
	    composite_5.setLayout(gridLayout_3);
	    sctnJobDetails.setClient(composite_5);

	    Label label_6 = toolkit.createLabel(composite_5, "Job :", SWT.NONE);
	    label_6.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

	    this.comboJob = new ComboControler(composite_5, ComboDaoDataLuJobSGA.getInstance());
		GridData gd_comboJob = new GridData(SWT.FILL, SWT.CENTER, true, false);
		this.comboJob.getCombo().setLayoutData(gd_comboJob);

	    Label label_7 = toolkit.createLabel(composite_5, "Current Team :", SWT.NONE);
	    label_7.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

	    // The team is display only; it is shown from the employee's current team and never written
	    // back.
	    this.txtTeam = new Text(composite_5, SWT.BORDER | SWT.READ_ONLY);
	    this.txtTeam.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
	    this.txtTeam.setEditable(false);
	    GridData gd_txtTeam = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    this.txtTeam.setLayoutData(gd_txtTeam);

	    Section sctnStatus = toolkit.createSection(composite_3, Section.TITLE_BAR | Section.EXPANDED);
	    ColumnLayoutData cd_sctnStatus = new ColumnLayoutData();
	    sctnStatus.setLayoutData(cd_sctnStatus);
	    sctnStatus.setText("Status");

	    Composite composite_6 = toolkit.createComposite(sctnStatus, SWT.NONE);
	    GridLayout gridLayout_4 = new GridLayout();
	    gridLayout_4.marginHeight = 10;
	    gridLayout_4.numColumns = 2;
	    composite_6.setLayout(gridLayout_4);
	    sctnStatus.setClient(composite_6);

	    Label label_5 = toolkit.createLabel(composite_6, "Legal Status :", SWT.NONE);
	    label_5.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

	    this.comboLegalStatus = new ComboControler(composite_6, ComboDaoDataLuEmpStatutSGA.getInstance());
		GridData gd_comboLegalStatus = new GridData(SWT.FILL, SWT.CENTER, true, false);
		this.comboLegalStatus.getCombo().setLayoutData(gd_comboLegalStatus);

	    Label label_4 = toolkit.createLabel(composite_6, "Real Status :", SWT.NONE);
	    label_4.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

	    // Built on the same status lookup as the legal status combo, so both offer the same
	    // choices.
	    this.comboRealStatus = new ComboControler(composite_6, ComboDaoDataLuEmpStatutSGA.getInstance());

		GridData gd_txtRealStatus = new GridData(SWT.FILL, SWT.CENTER, true, false);
		this.comboRealStatus.getCombo().setLayoutData(gd_txtRealStatus);

		this.sctnSystem = toolkit.createSection(composite_3, Section.TITLE_BAR | Section.EXPANDED);
	    ColumnLayoutData cd_sctnSystem = new ColumnLayoutData();
	    sctnSystem.setLayoutData(cd_sctnSystem);
	    sctnSystem.setText("System");

	    this.composite_9 = toolkit.createComposite(sctnSystem, SWT.NONE);
	    GridLayout gridLayout_5 = new GridLayout();
	    gridLayout_5.marginHeight = 10;
	    gridLayout_5.numColumns = 2;
	    this.composite_9.setLayout(gridLayout_5);
	    sctnSystem.setClient(this.composite_9);

	    Label lblCreatedDate = toolkit.createLabel(this.composite_9, "Created Date :", SWT.NONE);
	    lblCreatedDate.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

	    // The created and modified fields below are read only and tinted with the info background
	    // color to show they are system values.
	    this.txtCreatedDate = toolkit.createText(this.composite_9, null, SWT.READ_ONLY);
	    this.txtCreatedDate.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
	    this.txtCreatedDate.setEditable(false);
	    GridData gd_txtCreatedDate = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    this.txtCreatedDate.setLayoutData(gd_txtCreatedDate);

	    Label lblCreatedBy = toolkit.createLabel(this.composite_9, "Created By :", SWT.NONE);
	    lblCreatedBy.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

	    this.txtCreatedBy = toolkit.createText(this.composite_9, null, SWT.READ_ONLY);
	    this.txtCreatedBy.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
	    this.txtCreatedBy.setEditable(false);
	    GridData gd_txtCreatedBy = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    this.txtCreatedBy.setLayoutData(gd_txtCreatedBy);

	    Label lblModifiedDate = toolkit.createLabel(this.composite_9, "Modified Date :", SWT.NONE);
	    lblModifiedDate.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

	    this.txtModifiedDate = toolkit.createText(this.composite_9, null, SWT.READ_ONLY);
	    this.txtModifiedDate.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
	    this.txtModifiedDate.setEditable(false);
	    GridData gd_txtModifiedDate = new GridData(SWT.FILL, SWT.CENTER, true, false);

	    this.txtModifiedDate.setLayoutData(gd_txtModifiedDate);

	    Label lblModifiedBy = toolkit.createLabel(this.composite_9, "Modified By :", SWT.NONE);
	    lblModifiedBy.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

	    this.txtModifiedBy = toolkit.createText(this.composite_9, null, SWT.READ_ONLY);
	    this.txtModifiedBy.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
	    this.txtModifiedBy.setEditable(false);

	    GridData gd_txtModifiedBy = new GridData(SWT.FILL, SWT.CENTER, true, false);
	    this.txtModifiedBy.setLayoutData(gd_txtModifiedBy);

	    Section sctnApplicationRoles = toolkit.createSection(body, Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED);
	    sctnApplicationRoles.setText("Application Roles");

	    Composite composite_8 = toolkit.createComposite(sctnApplicationRoles, SWT.NONE);
	    composite_8.setLayout(new FormLayout());
	    sctnApplicationRoles.setClient(composite_8);
		// newCheckList puts a checkbox on each row; its check events drive immediate saves through
		// the listener further down.
		this.viewer = CheckboxTableViewer.newCheckList(composite_8, SWT.BORDER);
		final Table table = viewer.getTable();
		FormData fd_table = new FormData();
		// Fixed height of 150, with the table attached to every edge of its composite, so it fills
		// the width.
		fd_table.height = 150;
		fd_table.bottom = new FormAttachment(100, 0);
		fd_table.right = new FormAttachment(100, 0);
		fd_table.top = new FormAttachment(0, 5);
		fd_table.left = new FormAttachment(0, 0);
		table.setLayoutData(fd_table);
	    toolkit.adapt(table, true, true);

		table.setLinesVisible (true);
		table.setHeaderVisible (true);
		viewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
		viewer.setLabelProvider(new AppRoleLabelProvider());
		String[] properties  = AppRoleColumnDescriptor.NEW.getColumnHeader();
		viewer.setColumnProperties(properties);
		// The viewer always lists every application role from the lookup DAO; setInput only
		// toggles which rows are checked.
		viewer.setInput(ComboDaoDataLuAppRoleSGA.getInstance().getAllDaoObjects());

		// Clicking the current sort column flips the direction, for example UP to DOWN, while
		// clicking another column makes it the sort column and starts at UP.
		Listener sortListener = new Listener() { public void handleEvent(Event event) {
			TableColumn sortColumn = viewer.getTable().getSortColumn();
			TableColumn currentColumn = (TableColumn) event.widget;
			int dir = viewer.getTable().getSortDirection();
			if (sortColumn == currentColumn) {
				dir = dir == SWT.UP ? SWT.DOWN : SWT.UP;
			} else {
				viewer.getTable().setSortColumn(currentColumn);
				dir = SWT.UP;
			}
			viewer.getTable().setSortDirection(dir);
			// The sorter needs a column rank, found by looking up the descriptor by the clicked
			// header's text, so header names must be unique among the descriptor's columns.
			viewer.setSorter(new AppRoleSorter(AppRoleColumnDescriptor.NEW.init(currentColumn.getText()).getRank(), dir));
			viewer.refresh();
		}};

		// Columns are created in descriptor index order, each wired to the shared sort listener.
		for (int i = 0; i < AppRoleColumnDescriptor.NEW.getTotalColumn(); i++) {
			AppRoleColumnDescriptor cd = AppRoleColumnDescriptor.NEW.init(i);
			TableColumn c = new TableColumn(viewer.getTable(), cd.getColumnStyle());
			c.setText(cd.getColumnName());
			c.setWidth(cd.getColumnWidth());
			c.addListener(SWT.Selection, sortListener);
		}
		// On each resize the last column absorbs the difference between the table width and the
		// summed column widths.
		table.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent event) {
				Table t = (Table)event.getSource();
				TableColumn[] cs = t.getColumns();
				int size = 0;
				for (int i = 0; i < cs.length; i++) {
					size += cs[i].getWidth();
				}
				// With columns totalling 300 in a 400-wide table, dif is 100 and the last column
				// grows by 80. With 450 in 400, dif is 50 and it shrinks by 60.
				if( size < t.getSize().x) {
					int dif = t.getSize().x - size;
					TableColumn c = cs[cs.length -1];
					c.setWidth(c.getWidth() + dif - 20);
				}
				else {
					int dif = size - t.getSize().x;
					TableColumn c = cs[cs.length -1];
					c.setWidth(c.getWidth() - dif -10);
				}
			}
		});

		// Role changes bypass getInput and persist right away, so they depend on input being a
		// saved employee; setAccessToUncontrolledParts enables the table only in that case.
		viewer.addCheckStateListener(new ICheckStateListener() {
	        @Override
	        public void checkStateChanged(CheckStateChangedEvent event) {
	        	if (event.getChecked()) {
	        		// A new volatile link record is tied to the current employee and the clicked
	        		// role, then saved with the system user id from UserContextSGS.
	        		EmpAppRoleUserClient appRoleUser = EmpFactory.getInstance().createVolatilleEmpAppRoleUserClient();
	        		appRoleUser.setEmpUser(input);
	        		appRoleUser.setLuAppRole((LuAppRoleClient) event.getElement());
	        		EmpFactory.getInstance().saveEmpAppRoleUser(
	        				appRoleUser,
	        				UserContextSGS.getInstance().getSystemUserId(),
	        				0,
	        				getClientTag());
	        	}
	        	else {
	        		// Unchecking deletes the link by the role's id and the employee's user id.
	        		EmpFactory.getInstance().deleteAppRoleUser(((LuAppRoleClient)event.getElement()).getAppRoleId(), input.getUserId());
	        	}
	        }
	    });

	    Section sctnComments = toolkit.createSection(body, Section.TITLE_BAR | Section.EXPANDED);
	    sctnComments.setText("Comments");

	    Composite composite_7 = toolkit.createComposite(sctnComments, SWT.NONE);
	    composite_7.setLayout(new FormLayout());
	    sctnComments.setClient(composite_7);

	    // Its text is read back into the employee's IT description by getInput.
	    this.txtITComments = toolkit.createText(composite_7, null, SWT.NONE);
	    FormData fd_txtITComments = new FormData();
	    fd_txtITComments.right = new FormAttachment(100, 0);
	    fd_txtITComments.height = 150;
	    fd_txtITComments.top = new FormAttachment(0, 5);
	    fd_txtITComments.left = new FormAttachment(0, 0);
	    this.txtITComments.setLayoutData(fd_txtITComments);

	    // hidden field holding the encrypted password
	    this.txtPw = new Text(body, SWT.NONE);
	    // Never shown, but still listed in getGuiPartsToControl and checked as mandatory by
	    // validateInput.
	    this.txtPw.setVisible(false);

	}

	@Override
	public String getGuiId() {
		// Same constant that prefixes each control key, so the panel id and its part keys agree.
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// The list is built once and then reused. It must first be called after createContents,
		// since it reads the widget fields and calls getCombo on each combo.
		if (parts == null) {
			parts = new ArrayList<GuiPartToControl>();
			// Each key is the panel ID plus the field name; the role table is absent here and is
			// enabled separately in setAccessToUncontrolledParts.
			parts.add(new GuiPartToControl(ID, btnAutoLogin, ID + ".btnAutoLogin"));
			parts.add(new GuiPartToControl(ID, btnReset, ID + ".btnReset"));

			parts.add(new GuiPartToControl(ID, txtAcdContext, ID + ".txtAcdContext"));
			parts.add(new GuiPartToControl(ID, txtEmail, ID + ".txtEmail"));
			parts.add(new GuiPartToControl(ID, txtExtension, ID + ".txtExtension"));
			parts.add(new GuiPartToControl(ID, txtFax, ID + ".txtFax"));
			parts.add(new GuiPartToControl(ID, txtPhone, ID + ".txtPhone"));
			parts.add(new GuiPartToControl(ID, txtLogin, ID + ".txtLogin"));
			parts.add(new GuiPartToControl(ID, txtPw, ID + ".txtPw"));
			parts.add(new GuiPartToControl(ID, txtITComments, ID + ".txtITComments"));
			parts.add(new GuiPartToControl(ID, txtModifiedDate, ID + ".txtModifiedDate"));
			parts.add(new GuiPartToControl(ID, txtCreatedDate, ID + ".txtCreatedDate"));
			parts.add(new GuiPartToControl(ID, txtCreatedBy, ID + ".txtCreatedBy"));
			parts.add(new GuiPartToControl(ID, txtTeam, ID + ".txtTeam"));
			parts.add(new GuiPartToControl(ID, txtModifiedBy, ID + ".txtModifiedBy"));

			parts.add(new GuiPartToControl(ID, comboGroup.getCombo(), ID + ".comboGroup"));
			parts.add(new GuiPartToControl(ID, comboJob.getCombo(), ID + ".comboJob"));
			parts.add(new GuiPartToControl(ID, comboLegalStatus.getCombo(), ID + ".comboLegalStatus"));
			parts.add(new GuiPartToControl(ID, comboRealStatus.getCombo(), ID + ".comboRealStatus"));
		}

		return parts;
	}

	@Override
	public List<Action> getActions() {
		// This panel offers no actions, selection provider or context menus, and returns null for
		// each.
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
	public boolean validateInput() {
		// Fields are checked in order and the method returns at the first failure, so at most one
		// message is raised per call.
		if (FieldValidation.validateInputField(txtLogin, "Login is Mandatory.") == false) {
			return false;
		}

		if (FieldValidation.validateInputField(txtPw, "Password is Mandatory.") == false) {
			return false;
		}

		if (FieldValidation.validateInputField(txtEmail, "Email is Mandatory.") == false) {
			return false;
		}

		if (FieldValidation.validateInputField(txtExtension, "Phone Extension is Mandatory.") == false) {
			return false;
		}

		// The hidden password field counts as filled once an encrypted value is present, so a
		// saved employee passes without opening the reset dialog.
		return true;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Only employee records are accepted, which the cast in setInput depends on.
		return daoClient instanceof EmpUserClient;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Delegates to the employee's equals; with no input loaded it is false for every
		// candidate.
		if (this.input != null && this.input.equals(daoClient))
			return true;
		return false;
	}

	@Override
	public String getTitle() {
		return "IT Form";
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public void setAccessToUncontrolledParts() {
		// The role table is enabled only for a saved employee, because its check listener writes
		// role links against input's user id.
		viewer.getTable().setEnabled(input != null && !input.isVolatile());
	}

	@Override
	public void softRefresh() {
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
		// Uses the same rule as full access, so in read-only mode the role table stays enabled for
		// a saved employee.
		viewer.getTable().setEnabled(input != null && !input.isVolatile());

	}
}
