/*
 * Builds one page of the employee editor. The page shows and edits an employee's names, title,
 * birthday, social number, photo, address, personal phones and emails, work dates and comments.
 * The constructor takes the dirty controller from the editor and loads the title and country
 * lookup lists. createFormContent builds the widgets, copies the editor input's user into them
 * with setFields, registers them with the dirty controller and adds the editor's save action to
 * the toolbar. updateInput copies the widget values back into that same user object, and the photo
 * button uploads a chosen image that displayPhoto then draws on the UI thread.
 */
package com.belrorex.plugin.tools.employees.editor;

import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.ParameterFactory;
import com.belrorex.data.lu.LuCountryClient;
import com.belrorex.data.lu.LuTitleClient;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.main.tool.BelrorexLabelProvider;
import com.belrorex.plugin.tools.employees.Activator;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.gui.ComboBelrorex;
import com.belrorex.utils.gui.ImageUtil;
import com.swtdesigner.ResourceManager;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.datechooser.DateChooserCombo;
import org.eclipse.swt.SWT;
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
 * Form page used to edit the identity data of an employee
 * (names, address, personal phones and emails, dates, comments and photo).
 */
public class IdentityForm extends FormPage{	
	
	 /**
	  * Used only in setFields, to log a FetchException raised while reading the user's title or
	  * country.
	  */
	 private static final Logger logger = Logger.getLogger(IdentityForm.class);
	
	/**
	 * Set by the constructor from the FormEditor argument, so this page must be added to an
	 * EmployeeEditor. The editor supplies the dirty controller, the save action and the
	 * EmployeeInput that this page reads and writes.
	 */
	EmployeeEditor editor;
	private String title;
	private Section sctnPersonalEmail;
	private Section sctnPhone;
	private Section sctnEmpDetails;
	private Section sctnAddress ;
	Composite composite;
	private Composite composite_1;
	private Composite composite_2;
	private Composite composite_3;
	private Composite composite_4;
	private Text txtFirstName ;
	private Text txtLastName;
	private Text txtSecondName; 
	private Text txtSocialNum;
	Button btnPhoto;
	/**
	 * Hidden text that holds the user's picture path. It is filled from the input and written back
	 * like the visible fields, and it is registered with the dirty controller. displayPhoto
	 * appends its text to the image URL prefix.
	 */
	Text txtPhoto; 
	private Text txtStreet1;
	private Text txtStreet2;
	private Text txtPCode;
	private Text txtCitty;
	private Text txtOtherEmail;
	private Text txtHomeEmail;
	private Text txtOtherPhone;
	private Text txtMobilePhone;
	private Text txtHomePhone;
	private DateChooserCombo cmbLeftDate;
	private DateChooserCombo cmbLeavingDate;
	private DateChooserCombo cmbOndeskDate;
	private DateChooserCombo cmbHiringDate;
	private Text txtComments;
	private ComboBelrorex cmbCountry;
	private ComboBelrorex cmbTitle;
	private DateChooserCombo cmbBirthDay;
	
	/**
	 * Obtained from the editor rather than created here. Every editable widget of this page is
	 * registered with it, and the photo button also calls dirtWorker on it directly.
	 */
	DirtyControler dController;
	private IToolBarManager toolBarManager;
	
	
	/**
	 * Lookup lists used as combo inputs. The empty lists are replaced in the constructor, before
	 * createFormContent hands them to the title and country combos.
	 */
	private List<LuTitleClient> titlesInput= new ArrayList<>() ;
	private List<LuCountryClient> countriesInput= new ArrayList<>() ;
	/**
	 * Create the form page.
	 *
	 * @param _editor
	 * @param _id
	 * @param _title
	 */
	public IdentityForm(FormEditor _editor, String _id, String _title) {
		super(_editor, _id, _title);
		// The cast is unchecked: a FormEditor that is not an EmployeeEditor throws
		// ClassCastException here.
		editor =(EmployeeEditor) _editor;
		this.title = _title;
		dController = editor.getDController();  
		// Both lookup lists are loaded once per page, using EmployeeEditor.getTag(). They must be
		// ready before createFormContent sets them as the combo inputs.
		titlesInput= LuFactory.getInstance().loadLuTitle(EmployeeEditor.getTag());
		countriesInput =LuFactory.getInstance().loadLuCountry(EmployeeEditor.getTag());
	}
	
	/**
	 * tool bar to manage Save action
	 * @param form
	 */
	private void initToolBar(Form form){
		// Adds the editor's save action to the form heading toolbar. Items added to a JFace
		// toolbar manager are not shown until the manager is updated, which updateToolBar
		// triggers.
		toolBarManager =form.getToolBarManager();
		toolBarManager.add(editor.getSaveAction());
		form.updateToolBar();
		
	}
	

	/**
	 * Registers the editable widgets with the dirty controller
	 */
	private void initDirtyController() {

		// Registers exactly the 22 widgets whose values updateInput writes back, including the
		// hidden photo path text.
		dController.registerDirtyWorker(txtFirstName);
		dController.registerDirtyWorker(txtLastName);
		dController.registerDirtyWorker(txtSecondName);
		dController.registerDirtyWorker(txtSocialNum);
		dController.registerDirtyWorker(txtPhoto);
		
		dController.registerDirtyWorker(txtStreet1);
		dController.registerDirtyWorker(txtStreet2);
		dController.registerDirtyWorker(txtPCode);
		dController.registerDirtyWorker(txtCitty);
		
		dController.registerDirtyWorker(txtOtherEmail);
		dController.registerDirtyWorker(txtHomeEmail);
		
		dController.registerDirtyWorker(txtOtherPhone);
		dController.registerDirtyWorker(txtHomePhone);
		dController.registerDirtyWorker(txtMobilePhone);
		
		dController.registerDirtyWorker(cmbLeftDate);
		dController.registerDirtyWorker(cmbLeavingDate);
		dController.registerDirtyWorker(cmbOndeskDate);
		dController.registerDirtyWorker(cmbHiringDate);
		dController.registerDirtyWorker(txtComments);
		dController.registerDirtyWorker(cmbCountry);
		dController.registerDirtyWorker(cmbTitle);
		dController.registerDirtyWorker(cmbBirthDay);
	}
	/**
	 * Set the Form values from the employee input
	 */
	private void setFields(){
		
		// Reads the same user object that updateInput later writes to. Each text field receives
		// the matching user property.
		EmployeeInput input = (EmployeeInput)editor.getEditorInput() ;
		txtFirstName.setText(input.getUser().getFirstName());
		txtLastName.setText(input.getUser().getLastName());
		txtSecondName.setText(input.getUser().getSecondName());
		
		txtSocialNum.setText(input.getUser().getSocialNum());
		txtPhoto.setText(input.getUser().getPicturePath());
		
		txtStreet1.setText(input.getUser().getAddressStreet());
		txtStreet2.setText(input.getUser().getAddressStreet2());
		txtPCode.setText(input.getUser().getAddressPostalCode());
		txtCitty.setText(input.getUser().getAddressCity());
		
		txtOtherEmail.setText(input.getUser().getOtherEmail());
		txtHomeEmail.setText(input.getUser().getHomeEmail());
		
		txtOtherPhone.setText(input.getUser().getPhoneOther());
		txtMobilePhone.setText(input.getUser().getPhoneMobile());
		txtHomePhone.setText(input.getUser().getPhoneHome());
		
		txtComments.setText(input.getUser().getHrdescription());
		
		// Each DateChooserCombo receives the matching date of the user.
		cmbLeavingDate.setValue(input.getUser().getLeavingDate());
		cmbLeftDate.setValue(input.getUser().getLeftDate());
		cmbOndeskDate.setValue(input.getUser().getOnDeskDate());
		cmbHiringDate.setValue(input.getUser().getHiringDate());
		cmbBirthDay.setValue(input.getUser().getBirthday());
		
		// getLuTitle and getLuCountry can throw FetchException. If the title fetch fails, the
		// country selection is skipped as well and the error is logged. The method still goes on
		// to displayPhoto.
		try {
			// The lookup object is wrapped in a StructuredSelection, which is the form the combo's
			// setSelection takes.
			cmbTitle.setSelection(new StructuredSelection(input.getUser().getLuTitle()));
			cmbCountry.setSelection(new StructuredSelection(input.getUser().getLuCountry()));
		} catch (FetchException e) {
			logger.error("", e);
		} 
		// Called only after the hidden photo text is filled, because displayPhoto uses that text
		// to choose between the stored image and the default icon.
		displayPhoto();

		
		
		
	}
	/**
	 * Display Photo....
	 */
	void displayPhoto(){
		(new Thread(new Runnable() {
			// The new thread only queues a Runnable with asyncExec. SWT widgets such as btnPhoto
			// may only be changed on the display thread, so the image is loaded and set when that
			// thread runs the Runnable.
			public synchronized void run() {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {	
						// An empty path shows the plugin's default identity icon. Otherwise the
						// parameter bo.url.image.prefix plus the stored path is loaded and resized
						// to 73 by 100, the same size given to btnPhoto's layout data.
						if ((txtPhoto.getText() != null) && (!txtPhoto.getText().equals(""))) {
							btnPhoto.setImage(ImageUtil.resizeImage(ResourceManager.getImage(ParameterFactory.
									getInstance().getStringParam("bo.url.image.prefix") + txtPhoto.getText(), true), 73, 100)); 
						} else {
							btnPhoto.setImage(ResourceManager.getPluginImage(Activator.getDefault(), "icons/identity_64.png"));
						}
					}
				});
			}	
		})).start();
	}
	/**
	 * Set the new employee into employee input
	 */
	public void updateInput() {
		// txtFirstName is assigned only in createFormContent, and a FormPage builds its content
		// only when the page is first shown. Before that, this method leaves the input unchanged.
		if (txtFirstName!= null){
			EmployeeInput input =  (EmployeeInput)editor.getEditorInput();
			input.getUser().setFirstName(txtFirstName.getText());
			input.getUser().setLastName(txtLastName.getText());
			input.getUser().setSecondName(txtSecondName.getText());
			
			input.getUser().setSocialNum(txtSocialNum.getText());
			input.getUser().setPicturePath(txtPhoto.getText());
			
			input.getUser().setAddressStreet(txtStreet1.getText());
			input.getUser().setAddressStreet2(txtStreet2.getText());
			input.getUser().setAddressPostalCode(txtPCode.getText());
			input.getUser().setAddressCity(txtCitty.getText());
			
			input.getUser().setOtherEmail(txtOtherEmail.getText());
			input.getUser().setHomeEmail(txtHomeEmail.getText());
			
			input.getUser().setPhoneOther(txtOtherPhone.getText());
			input.getUser().setPhoneMobile(txtMobilePhone.getText());
			input.getUser().setPhoneHome(txtHomePhone.getText());
			
			input.getUser().setHrdescription(txtComments.getText());
			
			// Dates are copied back as the combos hold them, so a cleared combo writes its empty
			// value into the user.
			input.getUser().setHiringDate(cmbHiringDate.getValue());
			input.getUser().setOnDeskDate(cmbOndeskDate.getValue());
			input.getUser().setBirthday(cmbBirthDay.getValue());
			
			input.getUser().setLeavingDate(cmbLeavingDate.getValue());
			input.getUser().setLeftDate(cmbLeftDate.getValue());
			
			// getFirstElement returns null when a combo has no selection, and the user's country
			// or title is then set to null. The casts require the combo inputs to hold
			// LuCountryClient and LuTitleClient objects.
			input.getUser().setLuCountry((LuCountryClient)cmbCountry.getSelection().getFirstElement());
			input.getUser().setLuTitle((LuTitleClient)cmbTitle.getSelection().getFirstElement());
		}	
	}

	/**
	 * Create contents of the form.
	 * @param managedForm
	 */
	protected void createFormContent(IManagedForm managedForm) {
		FormToolkit toolkit = managedForm.getToolkit();
		ScrolledForm form = managedForm.getForm();
		form.setText(title);
		Composite body = form.getBody();
		body.setDragDetect(false);
		// With one column, the employee details, address, phone/email/date group and comments
		// stack vertically, 10 pixels apart.
		ColumnLayout cl_body = new ColumnLayout();
		cl_body.verticalSpacing = 10;
		cl_body.maxNumColumns = 1;
		body.setLayout(cl_body);
		toolkit.paintBordersFor(body);
		toolkit.decorateFormHeading(form.getForm());
		
		// TWISTIE lets the user collapse this section, and EXPANDED makes it start open. The
		// address and comments sections use the same flags.
		sctnEmpDetails = toolkit.createSection(body, Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED);
		sctnEmpDetails.setDragDetect(false);
		sctnEmpDetails.setBackgroundMode(SWT.INHERIT_FORCE);
		sctnEmpDetails.setText("Employee details");
		toolkit.paintBordersFor(sctnEmpDetails);
		
		
		// Employee details use a FormLayout, so every widget below is placed by attachments to the
		// composite edges or to other widgets.
		composite = toolkit.createComposite(sctnEmpDetails, SWT.NONE);
		FormLayout fl_composite = new FormLayout();
		fl_composite.marginHeight = 10;
		composite.setLayout(fl_composite);
		sctnEmpDetails.setClient(composite);
		toolkit.paintBordersFor(composite);
		
		Label lblFirstName = toolkit.createLabel(composite, "First Name :", SWT.NONE);
		FormData fd_lblFirstName = new FormData();
		// The label top is 8 pixels from the composite and the text top is 5, so each label sits 3
		// pixels lower than its text field.
		fd_lblFirstName.top = new FormAttachment(0, 8);
		fd_lblFirstName.left = new FormAttachment(0, 27);
		lblFirstName.setLayoutData(fd_lblFirstName);
		
		txtFirstName = toolkit.createText(composite, null, SWT.NONE);
		FormData fd_txtFirstName = new FormData();
		fd_txtFirstName.left = new FormAttachment(lblFirstName, 5, SWT.DEFAULT);
		// The right edge sits 200 pixels inside the composite's right edge. The last name, second
		// name and social number fields copy this edge, so all four end at the same x position.
		fd_txtFirstName.right = new FormAttachment(100, -200);
		fd_txtFirstName.top = new FormAttachment(0, 5);
		txtFirstName.setLayoutData(fd_txtFirstName);
		
		Label lblLastName = toolkit.createLabel(composite, "Last Name :", SWT.NONE);
		FormData fd_lblLastName = new FormData();
		// Each later label is right-aligned with lblFirstName and placed 11 pixels below the label
		// above it. Each later text is placed 5 pixels below the text above it and copies
		// txtFirstName's edges.
		fd_lblLastName.right = new FormAttachment(lblFirstName, 0, SWT.RIGHT);
		fd_lblLastName.top = new FormAttachment(lblFirstName, 11, SWT.DEFAULT);
		lblLastName.setLayoutData(fd_lblLastName);
		
		txtLastName = toolkit.createText(composite, null, SWT.NONE);
		FormData fd_txtLastName = new FormData();
		fd_txtLastName.right = new FormAttachment(txtFirstName, 0, SWT.RIGHT);
		fd_txtLastName.left = new FormAttachment(txtFirstName, 0, SWT.LEFT);
		fd_txtLastName.top = new FormAttachment(txtFirstName, 5, SWT.DEFAULT);
		txtLastName.setLayoutData(fd_txtLastName);
		
		Label lblSecondName = toolkit.createLabel(composite, "Second Name :", SWT.NONE);
		FormData fd_lblSecondName = new FormData();
		fd_lblSecondName.right = new FormAttachment(lblFirstName, 0, SWT.RIGHT);
		fd_lblSecondName.top = new FormAttachment(lblLastName, 11, SWT.DEFAULT);
		lblSecondName.setLayoutData(fd_lblSecondName);
		
		txtSecondName = toolkit.createText(composite, null, SWT.NONE);
		FormData fd_txtSecondName = new FormData();
		fd_txtSecondName.right = new FormAttachment(txtFirstName, 0, SWT.RIGHT);
		fd_txtSecondName.top = new FormAttachment(txtLastName, 5, SWT.DEFAULT);
		fd_txtSecondName.left = new FormAttachment(txtFirstName, 0, SWT.LEFT);
		txtSecondName.setLayoutData(fd_txtSecondName);		
		
		// A plain SWT Combo is created first so the form layout can attach it. It is then wrapped
		// in ComboBelrorex, which receives the content provider, the label provider and the title
		// list.
		Combo comboTitle = new Combo(composite, SWT.NONE);
		FormData fd_comboTitle = new FormData();
		fd_comboTitle.top = new FormAttachment(txtSecondName, 5, SWT.DEFAULT);
		fd_comboTitle.left = new FormAttachment(txtFirstName, 0, SWT.LEFT);
		comboTitle.setLayoutData(fd_comboTitle);
		
		cmbTitle = new ComboBelrorex(comboTitle);
		cmbTitle.setContentProvider(BelrorexContentProvider.getInstance());
		cmbTitle.setLabelProvider(BelrorexLabelProvider.getInstance());
		cmbTitle.setInput(titlesInput);
		
		// No layout data is set on this text because it is never shown.
		txtPhoto =  new Text(composite, SWT.NONE);
		txtPhoto.setVisible(false);
		
		
		btnPhoto = new Button(composite, SWT.FLAT);
		FormData fd_btnPhoto = new FormData();
		// The button's right edge is at 97% of the composite width and its size is fixed at 73 by
		// 100 pixels. Its top is txtFirstName's top minus 5, so with txtFirstName at 5 the button
		// starts at 0.
		fd_btnPhoto.right = new FormAttachment(97, 0);
		fd_btnPhoto.height = 100;
		fd_btnPhoto.width = 73;
		fd_btnPhoto.top = new FormAttachment(txtFirstName,-5, SWT.TOP);		
		btnPhoto.setLayoutData(fd_btnPhoto);
		btnPhoto.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {			
				// Nothing happens unless an image was chosen and the user has a login, since the
				// login is the base of the uploaded file name.
				Image img =ImageUtil.selectImage(composite.getShell());	
				if (img != null && ((EmployeeInput)editor.getEditorInput()).getUser().getLogin() != null){
					String fileName =((EmployeeInput)editor.getEditorInput()).getUser().getLogin(); 
					// a new photo of the same employee gets a "_<n>" suffix so that its URL changes
					if (txtPhoto.getText().contains(fileName)){
						// Example with login jdoe. A stored path ending in jdoe_2.png has the text
						// between its last underscore and last dot parsed as 2, which gives
						// jdoe_3. A path holding jdoe but not jdoe_ gives jdoe_1, and a path
						// without jdoe keeps jdoe. parseInt needs that text to be an integer.
						if (txtPhoto.getText().contains(fileName + "_")){
							String oldUrl = txtPhoto.getText();
							int start= oldUrl.lastIndexOf("_");
							int end = oldUrl.lastIndexOf(".");
							int occurence= Integer.parseInt(oldUrl.substring(start+1, end));
							fileName=fileName + "_" +(occurence+1);
							
						} else {
							fileName=fileName + "_1" ;
						}
					}
					// The image is sent as bytes with the chosen name plus .png. The returned
					// string replaces the stored path, and the dirty controller is marked
					// directly. displayPhoto then reloads the button image from the new path.
					String url = EmpFactory.getInstance().downloadEmpUserPhoto(ImageUtil.imageToByteArray(img), fileName + ".png");
					txtPhoto.setText(url);	
					dController.dirtWorker();
					displayPhoto();
				}
			}
		});
		
		Label lblTitle = toolkit.createLabel(composite, "Title :", SWT.NONE);
		FormData fd_lblTitle = new FormData();
		// The title label follows the same pattern, 11 pixels below lblSecondName and
		// right-aligned with lblFirstName, so it shares a row with comboTitle.
		fd_lblTitle.top = new FormAttachment(lblSecondName, 11, SWT.DEFAULT);
		fd_lblTitle.right = new FormAttachment(lblFirstName, 0, SWT.RIGHT);
		lblTitle.setLayoutData(fd_lblTitle);
		
		
		Label lblBirthday = toolkit.createLabel(composite, "Birthday :", SWT.NONE);
		FormData fd_lblBirthday =new FormData();
		// The birthday and social number pairs continue the title row to the right. Each label
		// starts 15 pixels after the widget before it and is top-aligned with the row.
		fd_lblBirthday.left = new FormAttachment(comboTitle, 15, SWT.DEFAULT);
		fd_lblBirthday.top = new FormAttachment(lblTitle, 0, SWT.TOP);
		lblBirthday.setLayoutData(fd_lblBirthday);
		
		cmbBirthDay = new DateChooserCombo(composite, SWT.BORDER);
		FormData fd_comboBirthDay = new FormData();
		fd_comboBirthDay.width = 100;
		fd_comboBirthDay.left = new FormAttachment(lblBirthday, 5, SWT.DEFAULT);
		fd_comboBirthDay.top = new FormAttachment(comboTitle, 0, SWT.TOP);
		cmbBirthDay.setLayoutData(fd_comboBirthDay);
		
		Label lblSocialNum = toolkit.createLabel(composite, "Social Num :", SWT.NONE);
		FormData fd_lblSocialNum = new FormData();
		fd_lblSocialNum.left = new FormAttachment(cmbBirthDay, 15, SWT.DEFAULT);
		fd_lblSocialNum.top = new FormAttachment(lblBirthday, 0, SWT.TOP);
		lblSocialNum.setLayoutData(fd_lblSocialNum);
		
		txtSocialNum = toolkit.createText(composite, null, SWT.NONE);
		FormData fd_txtSocialNum = new FormData();
		// The social number field ends at txtSecondName's right edge, so this row ends where the
		// name fields do.
		fd_txtSocialNum.right = new FormAttachment(txtSecondName, 0, SWT.RIGHT);
		fd_txtSocialNum.left = new FormAttachment(lblSocialNum, 5, SWT.DEFAULT);
		fd_txtSocialNum.top = new FormAttachment(cmbBirthDay, 0, SWT.TOP);
		txtSocialNum.setLayoutData(fd_txtSocialNum);
		
		sctnAddress  = toolkit.createSection(body, Section.TITLE_BAR | Section.TWISTIE | Section.EXPANDED);
		sctnAddress.setDragDetect(false);
		sctnAddress.setText("Address");	
				
		composite_1 = new Composite(sctnAddress, SWT.NONE);
		GridLayout gl_composite_1 = new GridLayout();
		gl_composite_1.marginHeight = 15;
		// Six columns. Row one is the Street label plus txtStreet1 spanning five cells. Row two is
		// a blank cell plus txtStreet2 spanning five. Row three holds postal code, city and
		// country as three label-field pairs, which fill all six cells.
		gl_composite_1.numColumns = 6;
		composite_1.setLayout(gl_composite_1);
		toolkit.adapt(composite_1);
		sctnAddress.setClient(composite_1);		
				
		Label lblStreet = toolkit.createLabel(composite_1, "Street :", SWT.NONE);
		GridData gd_lblStreet = new GridData(SWT.END, SWT.CENTER, false, false);		
		gd_lblStreet.horizontalIndent = 43;
		lblStreet.setLayoutData(gd_lblStreet);
		
		txtStreet1 = toolkit.createText(composite_1, null, SWT.NONE);
		GridData gd_txtStreet1 = new GridData(SWT.FILL, SWT.CENTER, true, false, 5, 1);
		txtStreet1.setLayoutData(gd_txtStreet1);
		// Filler cell: without it, txtStreet2 would start in the label column and the rows after
		// it would shift.
		new Label(composite_1, SWT.NONE);
		
		txtStreet2 = toolkit.createText(composite_1, null, SWT.NONE);
		GridData gd_street2 = new GridData(SWT.FILL, SWT.CENTER, true, false, 5, 1);
		txtStreet2.setLayoutData(gd_street2);
		
		Label lblPostalCode = toolkit.createLabel(composite_1, "Postal Code :", SWT.NONE);		
		lblPostalCode.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		txtPCode = toolkit.createText(composite_1, null, SWT.NONE);
		// Width hint of 120 pixels. The height hint is SWT.DEFAULT, so the height is computed.
		GridData gd_txtPCode = new GridData(120, SWT.DEFAULT);
		txtPCode.setLayoutData(gd_txtPCode);		
		
		Label label_1 =toolkit.createLabel(composite_1, "Citty :", SWT.NONE);
		GridData gd_label_1 =new GridData();
		gd_label_1.horizontalIndent = 13;
		label_1.setLayoutData(gd_label_1);		
		txtCitty = toolkit.createText(composite_1, null, SWT.NONE);
		GridData gd_txtCitty = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtCitty.setLayoutData(gd_txtCitty);		
		Label label =toolkit.createLabel(composite_1, "Country :", SWT.NONE);
		GridData gd_label = new GridData();
		gd_label.horizontalIndent = 13;
		label.setLayoutData(gd_label);
		
		Combo comboCountry = new Combo(composite_1, SWT.NONE);
		comboCountry.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		cmbCountry = new ComboBelrorex(comboCountry);
		cmbCountry.setContentProvider(BelrorexContentProvider.getInstance());		
		// This label provider casts each element to LuCountryClient and shows its name, so the
		// country input list must hold only LuCountryClient objects.
		cmbCountry.setLabelProvider(new LabelProvider(){
			public String getText(Object element) {
				return ((LuCountryClient)element).getName();
			}			
		});
		cmbCountry.setInput(countriesInput);
				
		// Holds the phone, email and date sections. Its ColumnLayout keeps the default column
		// limits, unlike the body's single column, so the sections can sit side by side when the
		// width allows. The height hint asks for 145 pixels.
		composite_2 = new Composite(body, SWT.NONE);
		ColumnLayoutData cd_composite_2 = new ColumnLayoutData();
		cd_composite_2.heightHint = 145;
		composite_2.setLayoutData(cd_composite_2);
		composite_2.setDragDetect(false);
		ColumnLayout cl_composite_2 = new ColumnLayout();
		cl_composite_2.rightMargin = 0;
		cl_composite_2.leftMargin = 0;
		composite_2.setLayout(cl_composite_2);
		toolkit.adapt(composite_2);
		
		 // The phone, email and date sections have no TWISTIE, so unlike the body-level sections
		 // they cannot be collapsed.
		 sctnPhone = toolkit.createSection(composite_2, Section.TITLE_BAR | Section.EXPANDED);
		sctnPhone.setDragDetect(false);
		sctnPhone.setText("Personal Phone");
		
		composite_3 = toolkit.createComposite(sctnPhone, SWT.NONE);
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.marginHeight = 15;
		// Two columns: each row is a right-aligned label followed by a field that grabs the rest
		// of the width. The email and date grids use the same layout.
		gridLayout_1.numColumns = 2;
		composite_3.setLayout(gridLayout_1);
		sctnPhone.setClient(composite_3);
		toolkit.paintBordersFor(composite_3);
		
		Label lblHome = toolkit.createLabel(composite_3, "Home :", SWT.NONE);
		GridData gd_lblHome =  new GridData(SWT.END, SWT.CENTER, false, false);
		lblHome.setLayoutData(gd_lblHome);
		
		txtHomePhone = toolkit.createText(composite_3, null, SWT.NONE);
		GridData gd_txtHomePhone = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtHomePhone.setLayoutData(gd_txtHomePhone);
		
		Label lblMobile = toolkit.createLabel(composite_3, "Mobile :", SWT.NONE);
		lblMobile.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		txtMobilePhone = toolkit.createText(composite_3, null, SWT.NONE);
		GridData gd_txtMobilePhone = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtMobilePhone.setLayoutData(gd_txtMobilePhone);
		
		Label lblOther = toolkit.createLabel(composite_3, "Other :", SWT.NONE);
		lblOther.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		txtOtherPhone = toolkit.createText(composite_3, null, SWT.NONE);
		GridData gd_txtOtherPhone = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtOtherPhone.setLayoutData(gd_txtOtherPhone);			
		
		 sctnPersonalEmail = toolkit.createSection(composite_2, Section.TITLE_BAR | Section.EXPANDED);
		sctnPersonalEmail.setDragDetect(false);		
		sctnPersonalEmail.setText("Personal Email");
		
		
		composite_4 = toolkit.createComposite(sctnPersonalEmail, SWT.NONE);
		GridLayout gl_composite_4 = new GridLayout();
		gl_composite_4.marginHeight = 15;
		gl_composite_4.numColumns = 2;
		composite_4.setLayout(gl_composite_4);
		sctnPersonalEmail.setClient(composite_4);
		toolkit.paintBordersFor(composite_4);
		
		Label lblHome_1 = toolkit.createLabel(composite_4, "Home :", SWT.NONE);
		GridData gd_lblHome_1 =  new GridData(SWT.END, SWT.CENTER, false, false);
		lblHome_1.setLayoutData(gd_lblHome_1);
		
		txtHomeEmail = toolkit.createText(composite_4, null, SWT.NONE);
		GridData gd_txtHomeEmail = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtHomeEmail.setLayoutData(gd_txtHomeEmail);
		
		Label lblOther_1 = toolkit.createLabel(composite_4, "Other :", SWT.NONE);
		lblOther_1.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		txtOtherEmail = toolkit.createText(composite_4, null, SWT.NONE);
		GridData gd_txtOtherEmail = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtOtherEmail.setLayoutData(gd_txtOtherEmail);
		
		Section sctnDate = toolkit.createSection(composite_2, Section.TITLE_BAR | Section.EXPANDED);		
		sctnDate.setText("Date");
		
		Composite composite_5 = toolkit.createComposite(sctnDate, SWT.NONE);
		GridLayout gl_composite_5 = new GridLayout();
		gl_composite_5.marginHeight = 15;
		gl_composite_5.numColumns = 2;
		composite_5.setLayout(gl_composite_5);
		toolkit.paintBordersFor(composite_5);
		sctnDate.setClient(composite_5);
		
		
		// Each date row pairs a label with a DateChooserCombo. setFields and updateInput move its
		// value to and from the user's matching date.
		Label label_5 =toolkit.createLabel(composite_5, "Hiring Date :", SWT.NONE);
		label_5.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		cmbHiringDate = new DateChooserCombo(composite_5, SWT.BORDER);
		GridData gd_comboHiringDate = new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbHiringDate.setLayoutData(gd_comboHiringDate);
		
		
		Label label_4 =toolkit.createLabel(composite_5, "On Desk Date :", SWT.NONE);
		label_4.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		cmbOndeskDate = new DateChooserCombo(composite_5, SWT.BORDER);		
		GridData gd_cmbOndeskDate = new  GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbOndeskDate.setLayoutData(gd_cmbOndeskDate);
		
		Label label_3 =toolkit.createLabel(composite_5, "Leaving  Date :", SWT.NONE);
		label_3.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		cmbLeavingDate = new DateChooserCombo(composite_5, SWT.BORDER);		
		GridData gd_cmbLeavingDate =  new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbLeavingDate.setLayoutData(gd_cmbLeavingDate);
		
		Label label_2 =toolkit.createLabel(composite_5, "Left Date :", SWT.NONE);
		label_2.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false));
		cmbLeftDate = new DateChooserCombo(composite_5, SWT.BORDER);		
		GridData gd_cmbLeftDate =  new GridData(SWT.FILL, SWT.CENTER, true, false);
		cmbLeftDate.setLayoutData(gd_cmbLeftDate);
		
		Section sctnComments = toolkit.createSection(body, Section.TITLE_BAR	| Section.TWISTIE | Section.EXPANDED);
		sctnComments.setText("Comments");
		
		Composite composite_6 = toolkit.createComposite(sctnComments, SWT.NONE);		
		sctnComments.setClient(composite_6);
		composite_6.setLayout(new FormLayout());
		toolkit.paintBordersFor(composite_6);
		
		// The comments text spans the section from left to right edge, starts 5 pixels from the
		// top, and is given a fixed height of 300 pixels.
		txtComments = toolkit.createText(composite_6, null, SWT.NONE);
		FormData fd_txtComments =new FormData();
		fd_txtComments.top = new FormAttachment(0, 5);
		fd_txtComments.left = new FormAttachment(0, 0);		
		fd_txtComments.height = 300;
		fd_txtComments.right = new FormAttachment(100, 0);
		txtComments.setLayoutData(fd_txtComments);	

		// These calls must come after every widget exists. setFields writes into each field,
		// initDirtyController registers them, and initToolBar needs the built form. Because
		// setFields runs first, the input values are already loaded when the widgets are handed to
		// the dirty controller.
		setFields();
		initDirtyController();
		initToolBar(form.getForm());
	}	
}
