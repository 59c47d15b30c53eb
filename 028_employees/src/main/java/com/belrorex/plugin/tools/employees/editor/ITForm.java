/*
 * Builds the IT page of an employee editor, showing login, contact, ACD, job, status, audit,
 * application role and comment data for the user held by the editor input. The constructor loads
 * the lookup lists through LuFactory before any widget exists. createFormContent then builds the
 * widgets, binds the combos and the role table to those lists, fills the widgets from the user
 * through setFields, registers editable widgets with the editor's DirtyControler, adds the
 * editor's save action and ticks the user's stored roles. updateInput copies widget values back
 * onto the same user object, while role ticks are written through EmpFactory as soon as they
 * change.
 */
package com.belrorex.plugin.tools.employees.editor;

import com.belrorex.data.emp.EmpAppRoleUserClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAppRoleClient;
import com.belrorex.data.lu.LuEmpStatutClient;
import com.belrorex.data.lu.LuJobClient;
import com.belrorex.data.lu.LuLogonGroupClient;
import com.belrorex.main.ApplicationContext;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.main.tool.BelrorexLabelProvider;
import com.belrorex.plugin.tools.employees.Activator;
import com.belrorex.plugin.tools.employees.table.AppRoleLabelProvider;
import com.belrorex.plugin.tools.employees.tool.AppRoleColumnDescriptor;
import com.belrorex.plugin.tools.employees.tool.AppRoleSorter;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.gui.ComboBelrorex;
import com.swtdesigner.ResourceManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.StructuredSelection;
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
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.ColumnLayoutData;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Must be constructed with an EmployeeEditor, because the constructor casts the FormEditor to that
 * type and reads its dirty controller.
 */
public class ITForm extends FormPage {
	/**
	 * Used only to log FetchException failures raised while reading related objects of the user.
	 */
	private static final Logger logger = Logger.getLogger(ITForm.class);

	/**
	 * Owning editor; the source of the EmployeeInput, the shared dirty controller and the save
	 * action placed in the toolbar.
	 */
	EmployeeEditor editor;

	/**
	 * title of the Form
	 */
	private String title;

	private Composite systemComposite;
	private Section sctnSystem;

	/**
	 * Check-list of every role in rolesInput; a ticked row means a stored role link exists for the
	 * user.
	 */
	CheckboxTableViewer viewer;
	private Button btnReset;
	private Button btnAutoLogin;
	private Text txtTeam;
	private Text txtAcdContext;
	private Text txtEmail;
	private Text txtExtension;
	private Text txtFax;
	private Text txtPhone;
	private Text txtLogin;
	private Text txtModifiedBy;
	private Text txtModifiedDate;
	private Text txtCreatedBy;
	private Text txtCreatedDate;
	private Text txtITComments;
	/**
	 * Hidden field holding the password value loaded from the user, or the encrypted value chosen
	 * in the reset dialog; the dialog's validator compares candidates against it.
	 */
	Text txtPw;
	private ComboBelrorex cmbGroup;
	private ComboBelrorex cmbRealStatus;
	private ComboBelrorex cmbLegalStatus;
	private ComboBelrorex cmbJob;

	/**
	 * Taken from the editor, so this page and the editor work with the same controller instance.
	 */
	DirtyControler dController;

	/**
	 * Kept from initToolBar; holds the editor's save action.
	 */
	private IToolBarManager toolBarManager;

	// ///////////////////
	// Inputs List Usage
	// ///////////////////
	private List<LuJobClient> jobsInput = new ArrayList<LuJobClient>();
	/**
	 * One status list feeds both the legal status combo and the real status combo.
	 */
	private List<LuEmpStatutClient> statusInput = new ArrayList<LuEmpStatutClient>();
	private List<LuLogonGroupClient> groupsInput = new ArrayList<LuLogonGroupClient>();
	private List<LuAppRoleClient> rolesInput = new ArrayList<LuAppRoleClient>();

	/**
	 * Loads all four lookup lists with EmployeeEditor.getTag() here, so they are filled before
	 * createFormContent hands them to the combos and the role viewer; the empty lists set at
	 * declaration are replaced.
	 */
	public ITForm(FormEditor formEditor, String id, String formTitle) {
		super(formEditor, id, formTitle);

		this.editor = (EmployeeEditor) formEditor;
		this.title = formTitle;
		// Must be set before createFormContent runs, because initDirtyController registers widgets
		// with this controller.
		this.dController = this.editor.getDController();

		this.jobsInput = LuFactory.getInstance().loadLuJob(EmployeeEditor.getTag());
		this.statusInput = LuFactory.getInstance().loadAllLuEmpStatut(EmployeeEditor.getTag());
		this.groupsInput = LuFactory.getInstance().loadAllLuLogonGroup(EmployeeEditor.getTag());
		this.rolesInput = LuFactory.getInstance().loadAllLuAppRole(EmployeeEditor.getTag());
	}

	/**
	 * updateToolBar is needed after adding the action, otherwise the new toolbar item is not shown
	 * on the form.
	 */
	private void initToolBar(Form form) {
		this.toolBarManager = form.getToolBarManager();
		toolBarManager.add(editor.getSaveAction());
		form.updateToolBar();
	}

	/**
	 * Registers every editable widget, plus the read-only team field, with the controller; the
	 * read-only audit fields are not registered. It runs after setFields, so the widgets already
	 * hold the loaded values when they are registered.
	 */
	private void initDirtyController() {
		this.dController.registerDirtyWorker(this.btnAutoLogin);
		this.dController.registerDirtyWorker(this.txtTeam);
		this.dController.registerDirtyWorker(this.txtAcdContext);
		this.dController.registerDirtyWorker(this.txtEmail);
		this.dController.registerDirtyWorker(this.txtExtension);
		this.dController.registerDirtyWorker(this.txtFax);
		this.dController.registerDirtyWorker(this.txtPhone);
		this.dController.registerDirtyWorker(this.txtLogin);
		this.dController.registerDirtyWorker(this.txtPw);
		this.dController.registerDirtyWorker(this.txtITComments);
		this.dController.registerDirtyWorker(this.cmbGroup);
		this.dController.registerDirtyWorker(this.cmbRealStatus);
		this.dController.registerDirtyWorker(this.cmbLegalStatus);
		this.dController.registerDirtyWorker(this.cmbJob);
	}

	/**
	 * Copies each non-null property of the input's user into its widget and leaves the widget at
	 * its default otherwise; with no user it returns before touching any widget.
	 */
	private void setFields() {
		EmployeeInput input = (EmployeeInput) this.editor.getEditorInput();
		if (input.getUser() == null)
			return;
		// isAcdAutoLogin returns a boxed value, so it is unboxed into setSelection only after the
		// null check.
		if (input.getUser().isAcdAutoLogin() != null)
			this.btnAutoLogin.setSelection(input.getUser().isAcdAutoLogin());
		if (input.getUser().getAcdContext() != null)
			this.txtAcdContext.setText(input.getUser().getAcdContext());
		if (input.getUser().getWorkEmail() != null)
			this.txtEmail.setText(input.getUser().getWorkEmail());
		if (input.getUser().getPhoneExt() != null)
			this.txtExtension.setText(input.getUser().getPhoneExt());
		if (input.getUser().getPhoneFax() != null)
			this.txtFax.setText(input.getUser().getPhoneFax());
		if (input.getUser().getPhoneWork() != null)
			this.txtPhone.setText(input.getUser().getPhoneWork());
		if (input.getUser().getLogin() != null)
			this.txtLogin.setText(input.getUser().getLogin());
		if (input.getUser().getUserPassword() != null)
			this.txtPw.setText(input.getUser().getUserPassword());
		if (input.getUser().getItdescription() != null)
			this.txtITComments.setText(input.getUser().getItdescription());
		if (input.getUser().getModifiedDate() != null)
			this.txtModifiedDate.setText(Convertion.date2FormatedString(input.getUser().getModifiedDate()));
		if (input.getUser().getCreatedDate() != null)
			this.txtCreatedDate.setText(Convertion.date2FormatedString(input.getUser().getCreatedDate()));
		// A missing creator record leaves the field empty, so the rest of setFields still runs.
		EmpUserClient creator = EmpFactory.getInstance()
				.loadEmp(input.getUser().getCreatedByEmpId(), EmployeeEditor.getTag());
		// The creator is looked up by the stored creator id, and its login is shown rather than
		// the id.
		if (creator != null)
			this.txtCreatedBy.setText(creator.getLogin());

		// These getters can throw FetchException, and one failure skips the rest of the block. For
		// example, if getCurrentJob throws, the legal status, real status, team and modified-by
		// fields stay empty while the group already selected remains.
		try {
			if (input.getUser().getLuLogonGroup() != null)
				this.cmbGroup.setSelection(new StructuredSelection(input.getUser().getLuLogonGroup()));
			if (input.getUser().getCurrentJob() != null)
				this.cmbJob.setSelection(new StructuredSelection(input.getUser().getCurrentJob()));
			if (input.getUser().getStatut() != null)
				this.cmbLegalStatus.setSelection(new StructuredSelection(input.getUser().getStatut()));
			if (input.getUser().getOnBoard() != null)
				this.cmbRealStatus.setSelection(new StructuredSelection(input.getUser().getOnBoard()));
			if (input.getUser().getCurrentTeam() != null && input.getUser().getCurrentTeam().getName() != null)
				this.txtTeam.setText(input.getUser().getCurrentTeam().getName());
			if (input.getUser().getModifiedByEmp() != null && input.getUser().getModifiedByEmp().getLogin() != null)
				this.txtModifiedBy.setText(input.getUser().getModifiedByEmp().getLogin());
		} catch (FetchException e) {
			// Failures are logged with an empty message and the stack trace, and the page still
			// opens.
			logger.error("", e);
		}
	}

	/**
	 * Ticks the rows for the roles stored for the user; a volatile user is skipped and no role
	 * lookup is made. It needs the viewer's input to be set first, which is why createFormContent
	 * calls it last.
	 */
	private void checkAppRoles() {
		EmployeeInput input = (EmployeeInput) this.editor.getEditorInput();
		if (!input.getUser().isVolatile()) {
			List<EmpAppRoleUserClient> map = EmpFactory.getInstance().loadAppRoleUser(input.getUser().getUserId(),
					EmployeeEditor.getTag());
			// A FetchException on one link is logged and the loop moves on, so only that role's
			// row stays unticked.
			for (EmpAppRoleUserClient appRoleUser : map) {
				try {
					LuAppRoleClient role = appRoleUser.getLuAppRole();
					this.viewer.setChecked(role, true);
				} catch (FetchException e) {
					logger.error("", e);
				}
			}
		}
	}

	/**
	 * Copies the widget values onto the input's user. The btnAutoLogin null check skips all
	 * copying when createFormContent has not yet built the widgets. Team, audit fields and roles
	 * are not copied here: roles are saved on each tick instead.
	 */
	public void updateInput() {
		if (this.btnAutoLogin != null) {
			EmployeeInput input = (EmployeeInput) this.editor.getEditorInput();
			input.getUser().setAcdAutoLogin(this.btnAutoLogin.getSelection());
			input.getUser().setAcdContext(this.txtAcdContext.getText());
			input.getUser().setWorkEmail(this.txtEmail.getText());
			input.getUser().setPhoneExt(this.txtExtension.getText());
			input.getUser().setPhoneFax(this.txtFax.getText());
			input.getUser().setPhoneWork(this.txtPhone.getText());
			input.getUser().setLogin(this.txtLogin.getText());
			// Stores whatever the hidden field holds, which after a reset is the encrypted text
			// set by the reset button.
			input.getUser().setUserPassword(this.txtPw.getText());
			input.getUser().setItdescription(this.txtITComments.getText());
			// Each combo value is the first element of its selection, cast to the lookup type held
			// in the list given to that combo.
			input.getUser().setLuLogonGroup((LuLogonGroupClient) this.cmbGroup.getSelection().getFirstElement());
			input.getUser().setOnBoard((LuEmpStatutClient) this.cmbRealStatus.getSelection().getFirstElement());
			input.getUser().setStatut((LuEmpStatutClient) this.cmbLegalStatus.getSelection().getFirstElement());
			input.getUser().setCurrentJob((LuJobClient) this.cmbJob.getSelection().getFirstElement());
		}

	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		FormToolkit toolkit = managedForm.getToolkit();
		ScrolledForm form = managedForm.getForm();
		form.setText(this.title);

		Composite body = form.getBody();
		body.setDragDetect(false);
		ColumnLayout columnLayout = new ColumnLayout();
		columnLayout.verticalSpacing = 10;
		// A single column stacks each top-level section under the previous one.
		columnLayout.maxNumColumns = 1;
		body.setLayout(columnLayout);
		toolkit.paintBordersFor(body);

		// //
		// Login contact composite
		// //
		Composite loginContactComposite = toolkit.createComposite(body, SWT.NONE);
		ColumnLayoutData cdLoginContactComposite = new ColumnLayoutData();
		loginContactComposite.setLayoutData(cdLoginContactComposite);
		ColumnLayout loginContactLayout = new ColumnLayout();
		// Equal minimum and maximum force the login and contact sections to sit side by side.
		loginContactLayout.minNumColumns = 2;
		loginContactLayout.leftMargin = 0;
		loginContactLayout.rightMargin = 0;
		loginContactLayout.maxNumColumns = 2;
		loginContactComposite.setLayout(loginContactLayout);
		toolkit.paintBordersFor(loginContactComposite);

		// Login Section
		Section sctnLoginDetails = toolkit.createSection(loginContactComposite, Section.TITLE_BAR | Section.EXPANDED);
		ColumnLayoutData cd_sctnLoginDetails = new ColumnLayoutData();
		sctnLoginDetails.setLayoutData(cd_sctnLoginDetails);
		sctnLoginDetails.setDragDetect(false);
		sctnLoginDetails.setText("Login Details");

		Composite loginComposite = toolkit.createComposite(sctnLoginDetails, SWT.NONE);
		GridLayout loginGridLayout = new GridLayout();
		loginGridLayout.marginHeight = 10;
		loginGridLayout.numColumns = 2;
		loginComposite.setLayout(loginGridLayout);
		toolkit.paintBordersFor(loginComposite);
		sctnLoginDetails.setClient(loginComposite);

		Label groupLabel = toolkit.createLabel(loginComposite, "Logon Group :", SWT.NONE);
		GridData gdGroupLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gdGroupLabel.horizontalIndent = 12;
		groupLabel.setLayoutData(gdGroupLabel);

		Combo comboGroup = new Combo(loginComposite, SWT.NONE);
		GridData gd_comboGroup = new GridData(SWT.FILL, SWT.CENTER, true, false);
		comboGroup.setLayoutData(gd_comboGroup);
		// ComboBelrorex wraps the plain SWT combo and uses the shared content and label provider
		// instances; its elements are the groups loaded in the constructor.
		cmbGroup = new ComboBelrorex(comboGroup);
		cmbGroup.setContentProvider(BelrorexContentProvider.getInstance());
		cmbGroup.setLabelProvider(BelrorexLabelProvider.getInstance());
		cmbGroup.setInput(groupsInput);

		Label loginLabel = toolkit.createLabel(loginComposite, "Login :", SWT.NONE);
		loginLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		txtLogin = toolkit.createText(loginComposite, null, SWT.NONE);
		GridData gd_txtLogin = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtLogin.setLayoutData(gd_txtLogin);

		// An empty label fills the label column, so the Reset button lands in the value column.
		new Label(loginComposite, SWT.NONE);

		btnReset = toolkit.createButton(loginComposite, "Reset Password", SWT.NONE);
		{
			GridData gd_btnReset = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
			gd_btnReset.verticalIndent = 10;
			btnReset.setLayoutData(gd_btnReset);
			btnReset.setImage(ResourceManager.getPluginImage(Activator.getDefault(), "icons/password.png"));
			btnReset.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					// The validator runs on each edit of the dialog text, and OK is enabled only
					// while it returns null; the initial empty text fails the length rule.
					InputDialog dialog = new InputDialog(Display.getDefault().getActiveShell(), "Reset Password",
							"please enter a new password (min 6 chars including chars and numbers with some upercase and lowercase)",
							"", new IInputValidator() {

								@Override
								public String isValid(String newText) {
									// Rules are checked in order: length 6 to 100, then at least
									// one digit, one lowercase and one uppercase letter, then
									// difference from the current value. For example, "abc12" is
									// too short, "abcdef1" fails for lack of an uppercase letter,
									// and "Abcdef1" passes unless its encrypted form equals txtPw.
									if (newText.length() < 6)
										return "A minimum of 6 chars is requiered.";
									else if (newText.length() > 100)
										return "This field is limited to 100 chars";
									// regex control
									else if (!newText.matches(".*[0-9].*") || !newText.matches(".*[a-z].*")
											|| !newText.matches(".*[A-Z].*")) {
										return "This password doesn't match the following constraint: \nmin 6 chars including chars and numbers with some upercase and lowercase";
									} else if (Convertion.sEncrypt(newText).equals(txtPw.getText()))

										return "This password is the same as the old one, please enter a new password.";
									return null;
								}
							});
					// /////////////////////////////////////////////
					// encrypt the value and mark the form dirty
					// ////////////////////////////////////////////
					if (dialog.open() == InputDialog.OK) {
						// Only the encrypted text is kept; it reaches the user's password when
						// updateInput runs.
						txtPw.setText(Convertion.sEncrypt(dialog.getValue()));
						dController.dirtWorker();
					}
				}
			});
		}

		// //
		// Contact Section
		// //
		Section sctnContactDetails = toolkit.createSection(loginContactComposite, Section.TITLE_BAR | Section.EXPANDED);
		ColumnLayoutData cd_sctnContactDetails = new ColumnLayoutData();
		sctnContactDetails.setLayoutData(cd_sctnContactDetails);
		sctnContactDetails.setDragDetect(false);
		sctnContactDetails.setText("Contact Details");

		Composite contactComposite = toolkit.createComposite(sctnContactDetails, SWT.NONE);
		GridLayout contactGridLayout = new GridLayout();
		contactGridLayout.marginHeight = 10;
		contactGridLayout.numColumns = 2;
		contactComposite.setLayout(contactGridLayout);
		toolkit.paintBordersFor(contactComposite);
		sctnContactDetails.setClient(contactComposite);

		Label phoneLabel = toolkit.createLabel(contactComposite, "Phone :", SWT.NONE);
		phoneLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		txtPhone = toolkit.createText(contactComposite, null, SWT.NONE);
		GridData gd_txtPhone = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtPhone.setLayoutData(gd_txtPhone);

		Label faxLabel = toolkit.createLabel(contactComposite, "Fax :", SWT.NONE);
		faxLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		txtFax = toolkit.createText(contactComposite, null, SWT.NONE);
		GridData gd_txtFax = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtFax.setLayoutData(gd_txtFax);

		Label extensionLabel = toolkit.createLabel(contactComposite, "Extension :", SWT.NONE);
		extensionLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		txtExtension = toolkit.createText(contactComposite, null, SWT.NONE);
		GridData gd_txtExtension = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtExtension.setLayoutData(gd_txtExtension);

		Label emailLabel = toolkit.createLabel(contactComposite, "Email :", SWT.NONE);
		emailLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		txtEmail = toolkit.createText(contactComposite, null, SWT.NONE);
		GridData gd_txtEmail = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtEmail.setLayoutData(gd_txtEmail);

		// /////////////////////////////////
		// ACD Details Section (full width)
		// /////////////////////////////////
		Section sctnAcdDetails = toolkit.createSection(body, Section.TITLE_BAR | Section.EXPANDED);
		// Created directly on the body, so it spans the full column width instead of sharing a
		// row.
		sctnAcdDetails.setDragDetect(false);
		sctnAcdDetails.setText("ACD Details");

		Composite acdComposite = toolkit.createComposite(sctnAcdDetails, SWT.NONE);
		GridLayout acdGridLayout = new GridLayout();
		acdGridLayout.marginHeight = 10;
		acdGridLayout.numColumns = 2;
		acdComposite.setLayout(acdGridLayout);
		toolkit.paintBordersFor(acdComposite);
		sctnAcdDetails.setClient(acdComposite);

		Label contextLabel = toolkit.createLabel(acdComposite, "Context :", SWT.NONE);
		GridData gdContextLabel = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		gdContextLabel.horizontalIndent = 33;
		contextLabel.setLayoutData(gdContextLabel);

		txtAcdContext = toolkit.createText(acdComposite, null, SWT.NONE);
		GridData gd_txtAcdContext = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtAcdContext.setLayoutData(gd_txtAcdContext);

		// Placeholder cell, so the Auto Login checkbox sits under the context field in the value
		// column.
		new Label(acdComposite, SWT.NONE);

		btnAutoLogin = toolkit.createButton(acdComposite, "Auto Login", SWT.CHECK);

		// /////////////////
		// Job, status and system composite
		// /////////////////
		Composite rightColumnComposite = toolkit.createComposite(body, SWT.NONE);
		ColumnLayout rightColumnLayout = new ColumnLayout();
		rightColumnComposite.setLayout(rightColumnLayout);
		toolkit.paintBordersFor(rightColumnComposite);

		// //
		// Job Details Section
		// //
		Section sctnJobDetails = toolkit.createSection(rightColumnComposite, Section.TITLE_BAR | Section.EXPANDED);
		ColumnLayoutData cd_sctnJobDetails = new ColumnLayoutData();
		sctnJobDetails.setLayoutData(cd_sctnJobDetails);
		sctnJobDetails.setText("Job Details");

		Composite jobComposite = toolkit.createComposite(sctnJobDetails, SWT.NONE);
		GridLayout jobGridLayout = new GridLayout();
		jobGridLayout.marginHeight = 10;
		jobGridLayout.numColumns = 2;
		jobComposite.setLayout(jobGridLayout);
		toolkit.paintBordersFor(jobComposite);
		sctnJobDetails.setClient(jobComposite);

		Label jobLabel = toolkit.createLabel(jobComposite, "Job :", SWT.NONE);
		jobLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		Combo comboJob = new Combo(jobComposite, SWT.NONE);
		GridData gd_comboJob = new GridData(SWT.FILL, SWT.CENTER, true, false);
		comboJob.setLayoutData(gd_comboJob);
		cmbJob = new ComboBelrorex(comboJob);
		cmbJob.setContentProvider(BelrorexContentProvider.getInstance());
		cmbJob.setLabelProvider(BelrorexLabelProvider.getInstance());
		cmbJob.setInput(jobsInput);

		Label teamLabel = toolkit.createLabel(jobComposite, "Current Team :", SWT.NONE);
		teamLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		// Display only: filled from the current team name in setFields and never written back by
		// updateInput.
		txtTeam = new Text(jobComposite, SWT.BORDER | SWT.READ_ONLY);
		txtTeam.setBackground(org.eclipse.swt.widgets.Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtTeam.setEditable(false);
		GridData gd_txtTeam = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtTeam.setLayoutData(gd_txtTeam);

		// //
		// Status Section
		// //
		Section sctnStatus = toolkit.createSection(rightColumnComposite, Section.TITLE_BAR | Section.EXPANDED);
		ColumnLayoutData cd_sctnStatus = new ColumnLayoutData();
		sctnStatus.setLayoutData(cd_sctnStatus);
		sctnStatus.setText("Status");

		Composite statusComposite = toolkit.createComposite(sctnStatus, SWT.NONE);
		GridLayout statusGridLayout = new GridLayout();
		statusGridLayout.marginHeight = 10;
		statusGridLayout.numColumns = 2;
		statusComposite.setLayout(statusGridLayout);
		toolkit.paintBordersFor(statusComposite);
		sctnStatus.setClient(statusComposite);

		Label legalStatusLabel = toolkit.createLabel(statusComposite, "Legal Status :", SWT.NONE);
		legalStatusLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		Combo comboLegalStatus = new Combo(statusComposite, SWT.NONE);
		GridData gd_comboLegalStatus = new GridData(SWT.FILL, SWT.CENTER, true, false);
		comboLegalStatus.setLayoutData(gd_comboLegalStatus);
		cmbLegalStatus = new ComboBelrorex(comboLegalStatus);
		cmbLegalStatus.setContentProvider(BelrorexContentProvider.getInstance());
		cmbLegalStatus.setLabelProvider(BelrorexLabelProvider.getInstance());
		cmbLegalStatus.setInput(statusInput);

		Label realStatusLabel = toolkit.createLabel(statusComposite, "Real Status :", SWT.NONE);
		realStatusLabel.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		Combo comboRealStatus = new Combo(statusComposite, SWT.NONE);
		GridData gd_txtRealStatus = new GridData(SWT.FILL, SWT.CENTER, true, false);
		comboRealStatus.setLayoutData(gd_txtRealStatus);

		// Uses the same statusInput list as the legal status combo.
		cmbRealStatus = new ComboBelrorex(comboRealStatus);
		cmbRealStatus.setContentProvider(BelrorexContentProvider.getInstance());
		cmbRealStatus.setLabelProvider(BelrorexLabelProvider.getInstance());
		cmbRealStatus.setInput(statusInput);

		// / ///
		// System Section
		// / ///
		sctnSystem = toolkit.createSection(rightColumnComposite, Section.TITLE_BAR | Section.EXPANDED);
		ColumnLayoutData cd_sctnSystem = new ColumnLayoutData();
		sctnSystem.setLayoutData(cd_sctnSystem);
		sctnSystem.setText("System");

		systemComposite = toolkit.createComposite(sctnSystem, SWT.NONE);
		GridLayout systemGridLayout = new GridLayout();
		systemGridLayout.marginHeight = 10;
		systemGridLayout.numColumns = 2;
		systemComposite.setLayout(systemGridLayout);
		toolkit.paintBordersFor(systemComposite);
		sctnSystem.setClient(systemComposite);

		Label lblCreatedDate = toolkit.createLabel(systemComposite, "Created Date :", SWT.NONE);
		lblCreatedDate.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		// Marked read-only both by style and by setEditable(false), with the info background
		// colour used by the other display-only fields.
		txtCreatedDate = toolkit.createText(systemComposite, null, SWT.READ_ONLY);
		txtCreatedDate.setBackground(org.eclipse.swt.widgets.Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtCreatedDate.setEditable(false);
		GridData gd_txtCreatedDate = new GridData(SWT.FILL, SWT.CENTER, true, false);
		this.txtCreatedDate.setLayoutData(gd_txtCreatedDate);

		Label lblCreatedBy = toolkit.createLabel(systemComposite, "Created By :", SWT.NONE);
		lblCreatedBy.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		txtCreatedBy = toolkit.createText(systemComposite, null, SWT.READ_ONLY);
		txtCreatedBy.setBackground(org.eclipse.swt.widgets.Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtCreatedBy.setEditable(false);
		GridData gd_txtCreatedBy = new GridData(SWT.FILL, SWT.CENTER, true, false);
		this.txtCreatedBy.setLayoutData(gd_txtCreatedBy);

		Label lblModifiedDate = toolkit.createLabel(systemComposite, "Modified Date :", SWT.NONE);
		lblModifiedDate.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		txtModifiedDate = toolkit.createText(systemComposite, null, SWT.READ_ONLY);
		txtModifiedDate.setBackground(org.eclipse.swt.widgets.Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtModifiedDate.setEditable(false);
		GridData gd_txtModifiedDate = new GridData(SWT.FILL, SWT.CENTER, true, false);
		this.txtModifiedDate.setLayoutData(gd_txtModifiedDate);

		Label lblModifiedBy = toolkit.createLabel(systemComposite, "Modified By :", SWT.NONE);
		lblModifiedBy.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		txtModifiedBy = toolkit.createText(systemComposite, null, SWT.READ_ONLY);
		txtModifiedBy.setBackground(org.eclipse.swt.widgets.Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		txtModifiedBy.setEditable(false);
		GridData gd_txtModifiedBy = new GridData(SWT.FILL, SWT.CENTER, true, false);
		this.txtModifiedBy.setLayoutData(gd_txtModifiedBy);

		// /////////////
		// Roles Section
		// /////////////
		Section sctnApplicationRoles = toolkit.createSection(body, Section.TWISTIE | Section.TITLE_BAR | Section.EXPANDED);
		sctnApplicationRoles.setText("Application Roles");

		Composite roleComposite = toolkit.createComposite(sctnApplicationRoles, SWT.NONE);
		roleComposite.setLayout(new FormLayout());
		toolkit.paintBordersFor(roleComposite);
		sctnApplicationRoles.setClient(roleComposite);

		// newCheckList creates the table with a check box in each row; the rows are the
		// LuAppRoleClient objects from rolesInput.
		this.viewer = CheckboxTableViewer.newCheckList(roleComposite, SWT.BORDER);
		Table table = viewer.getTable();
		FormData fd_table = new FormData();
		// The table is fixed at 150 pixels high and attached to the full width of its composite.
		fd_table.height = 150;
		fd_table.bottom = new FormAttachment(100, 0);
		fd_table.right = new FormAttachment(100, 0);
		fd_table.top = new FormAttachment(0, 5);
		fd_table.left = new FormAttachment(0, 0);
		table.setLayoutData(fd_table);
		toolkit.adapt(this.viewer.getTable(), true, true);

		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		this.viewer.setContentProvider(BelrorexContentProvider.getInstance());
		this.viewer.setLabelProvider(new AppRoleLabelProvider());

		// Header strings from the descriptor become column properties; the visible columns are
		// created in the loop further down.
		String[] headers = AppRoleColumnDescriptor.NEW.getColumnHeader();
		this.viewer.setColumnProperties(headers);

		this.viewer.setInput(rolesInput);

		// Clicking the current sort column flips its direction, and clicking another column makes
		// it the sort column ascending. For example, the first click on a column gives UP, a
		// second click gives DOWN, and a third gives UP again.
		Listener sortListener = new Listener() {

			@Override
			public void handleEvent(Event event) {
				// determine new sort column and direction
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
				// The sorter's rank is found from the clicked column's header text, so each header
				// must match a name the descriptor can initialise from.
				viewer.setSorter(new AppRoleSorter(AppRoleColumnDescriptor.NEW.init(currentColumn.getText()).getRank(), dir));
				viewer.refresh();
			}
		};

		// Creates one column per descriptor index from 0 to getTotalColumn() - 1, using the style,
		// name and width from the descriptor, with the sort listener on each.
		for (int i = 0; i < AppRoleColumnDescriptor.NEW.getTotalColumn(); i++) {
			AppRoleColumnDescriptor cd = AppRoleColumnDescriptor.NEW.init(i);
			TableColumn c = new TableColumn(viewer.getTable(), cd.getColumnStyle());
			c.setText(cd.getColumnName());
			c.setWidth(cd.getColumnWidth());
			c.addListener(SWT.Selection, sortListener);
		}

		// stretch or shrink the last column so the columns fill the table width
		table.addControlListener(new ControlAdapter() {
			public void controlResized(ControlEvent e) {
				Table t = (Table) e.getSource();
				TableColumn[] cs = t.getColumns();
				int size = 0;
				for (int i = 0; i < cs.length; i++)
					size += cs[i].getWidth();
				if (size < t.getSize().x) {
					int dif = t.getSize().x - size;
					TableColumn c = cs[cs.length - 1];
					c.setWidth(c.getWidth() + dif - 20);
				} else {
					int dif = size - t.getSize().x;
					TableColumn c = cs[cs.length - 1];
					c.setWidth(c.getWidth() - dif - 10);
				}
			}
		});

		// Writes role changes through EmpFactory at once instead of waiting for the editor's save
		// action. A tick creates a volatile link to the user and role and saves it with the system
		// user id; an untick deletes the link by role id and user id.
		this.viewer.addCheckStateListener(new ICheckStateListener() {

			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {
				EmployeeInput input = (EmployeeInput) editor.getEditorInput();
				if (event.getChecked()) {
					EmpAppRoleUserClient appRoleUser = EmpFactory.getInstance().createVolatilleEmpAppRoleUserClient();
					appRoleUser.setEmpUser(input.getUser());
					appRoleUser.setLuAppRole((LuAppRoleClient) event.getElement());
					EmpFactory.getInstance().saveEmpAppRoleUser(appRoleUser,
							ApplicationContext.getInstance().getSystemUserId(), 0, EmployeeEditor.getTag());
				} else {
					EmpFactory.getInstance().deleteAppRoleUser(((LuAppRoleClient) event.getElement()).getAppRoleId(),
							input.getUser().getUserId());
				}
			}
		});

		// /////////////
		// Comments Section
		// /////////////
		Section sctnComments = toolkit.createSection(body, Section.TITLE_BAR | Section.EXPANDED);
		sctnComments.setText("Comments");

		Composite commentsComposite = toolkit.createComposite(sctnComments, SWT.NONE);
		commentsComposite.setLayout(new FormLayout());
		toolkit.paintBordersFor(commentsComposite);
		sctnComments.setClient(commentsComposite);

		// Its text is copied to the user's itdescription by updateInput.
		txtITComments = toolkit.createText(commentsComposite, null, SWT.NONE);
		FormData fd_txtITComments = new FormData();
		fd_txtITComments.right = new FormAttachment(100, 0);
		fd_txtITComments.height = 150;
		fd_txtITComments.top = new FormAttachment(0, 5);
		fd_txtITComments.left = new FormAttachment(0, 0);
		txtITComments.setLayoutData(fd_txtITComments);

		// hidden field holding the encrypted password
		txtPw = new Text(form, SWT.NONE);
		txtPw.setVisible(false);

		// Packs the whole form after all widgets are created and before any data is loaded into
		// them.
		form.pack();

		// Order matters: the fields are filled before their widgets are registered with the
		// controller, and roles are ticked last, once the viewer has its input and columns.
		setFields();
		initDirtyController();
		initToolBar(form.getForm());
		checkAppRoles();
	}
}
