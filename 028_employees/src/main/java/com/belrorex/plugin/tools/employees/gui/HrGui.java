/*
 * An HR form that edits one employee record in SWT and Eclipse Forms widgets. createContents must
 * run first, because every other method reads the widget fields it fills. setInput clears all
 * widgets and then loads them from an EmpUserClient. getInput writes the widget values back into
 * that same object. The photo button turns a chosen image into a path string kept in a hidden text
 * field, and displayPhoto redraws the button from that field on the UI thread. The field `input`
 * is the shared state: getInput, isSameInput and the photo listener all read it.
 */
package com.belrorex.plugin.tools.employees.gui;

import com.belrorex.common.context.BiorimContextSGA;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.swt.FieldValidation;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataLuCountrySGA;
import com.belrorex.common.tools.combos.ComboDaoDataLuTitleSGA;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.lu.LuCountryClient;
import com.belrorex.data.lu.LuTitleClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.awt.Image;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.nebula.widgets.datechooser.CompuDateChooser;
import org.eclipse.nebula.widgets.datechooser.IDateChooserCombo;
import org.eclipse.swt.SWT;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.ColumnLayout;
import org.eclipse.ui.forms.widgets.ColumnLayoutData;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class HrGui implements IGuiBelrorex {

	/**
	 * Used only by setInput, which logs any exception raised while it copies record values into
	 * the widgets.
	 */
	private static final Logger logger = Logger.getLogger(HrGui.class);

	/**
	 * Acts as the GUI id and as the prefix of every control key built in getGuiPartsToControl, so
	 * renaming or moving the class changes those keys.
	 */
	public static final String ID = HrGui.class.getCanonicalName();

	/**
	 * The record being edited, or null before setInput gets a non-null value. getInput changes
	 * this instance in place rather than building a new one.
	 */
	private EmpUserClient input;
	private Section sctnEmpDetails;
	private Composite composite;
	private Text txtFirstName;
	private Text txtLastName;
	private Text txtSecondName;
	/**
	 * Created hidden, so it is never shown. It holds the photo path, which getInput stores as the
	 * picture path, the photo listener uses for suffix numbering, and displayPhoto reads to load
	 * the image.
	 */
	private Text txtPhoto;
	private Button btnPhoto;
	private IDateChooserCombo comboBirthDay;
	private Text txtSocialNum;
	private Section sctnAddress;
	private Composite composite_1;
	private Text txtStreet1;
	private Text txtStreet2;
	private Text txtPCode;
	private Text txtCitty;
	private Composite composite_2;
	private Section sctnPhone;
	private Composite composite_3;
	private Text txtHomePhone;
	private Text txtMobilePhone;
	private Text txtOtherPhone;
	private Section sctnPersonalEmail;
	private Composite composite_4;
	private Text txtHomeEmail;
	private Text txtOtherEmail;
	private IDateChooserCombo comboHiringDate;
	private IDateChooserCombo comboOndeskDate;
	private IDateChooserCombo comboLeavingDate;
	private IDateChooserCombo comboLeftDate;
	private Text txtComments;
	private Composite parent;
	private ComboControler comboTitle;
	private ComboControler comboCountry;
	/**
	 * Built lazily on the first getGuiPartsToControl call and reused after that.
	 */
	private ArrayList<GuiPartToControl> parts;
	/**
	 * Created lazily by getClientTag, so each form instance keeps a single tag.
	 */
	private ClientTag tag;

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public ClientTag getClientTag() {
		// The tag is built from this class, not from the instance, and is kept for every later
		// call.
		if (tag == null) {
			tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return tag;
	}

	@Override
	public IClient getInput() {
		// Every widget value is written into the record, overwriting its fields, even ones the
		// user left blank. With no record loaded, nothing is written and null is returned.
		if (input != null) {
			input.setFirstName(txtFirstName.getText());
			input.setLastName(txtLastName.getText());
			input.setSecondName(txtSecondName.getText());
			input.setSocialNum(txtSocialNum.getText());
			input.setPicturePath(txtPhoto.getText());
			input.setAddressStreet(txtStreet1.getText());
			input.setAddressStreet2(txtStreet2.getText());
			input.setAddressPostalCode(txtPCode.getText());
			input.setAddressCity(txtCitty.getText());
			input.setOtherEmail(txtOtherEmail.getText());
			input.setHomeEmail(txtHomeEmail.getText());
			input.setPhoneOther(txtOtherPhone.getText());
			input.setPhoneMobile(txtMobilePhone.getText());
			input.setPhoneHome(txtHomePhone.getText());
			input.setHrdescription(txtComments.getText());
			input.setHiringDate(comboHiringDate.getValue());
			input.setOnDeskDate(comboOndeskDate.getValue());
			input.setBirthday(comboBirthDay.getValue());
			input.setLeavingDate(comboLeavingDate.getValue());
			input.setLeftDate(comboLeftDate.getValue());
			// These casts depend on comboCountry and comboTitle having been built with the country
			// and title DAOs in createContents; pairing either combo with another DAO would make
			// them fail.
			input.setLuCountry((LuCountryClient) comboCountry.getSelection());
			input.setLuTitle((LuTitleClient) comboTitle.getSelection());
		}
		return input;
	}

	@Override
	public boolean hasInput() {
		return true;
	}

	@Override
	public void setInput(IClient _input) {
		// Everything is cleared before anything is loaded. A null argument therefore leaves an
		// empty form and a null input, and a load that aborts part-way leaves the remaining
		// widgets blank rather than showing the previous record.
		input = null;
		txtFirstName.setText("");
		txtLastName.setText("");
		txtSecondName.setText("");
		txtSocialNum.setText("");
		txtPhoto.setText("");
		txtStreet1.setText("");
		txtStreet2.setText("");
		txtPCode.setText("");
		txtCitty.setText("");
		txtOtherEmail.setText("");
		txtHomeEmail.setText("");
		txtOtherPhone.setText("");
		txtMobilePhone.setText("");
		txtHomePhone.setText("");
		txtComments.setText("");
		comboLeavingDate.setValue(null);
		comboLeftDate.setValue(null);
		comboOndeskDate.setValue(null);
		comboHiringDate.setValue(null);
		comboBirthDay.setValue(null);
		comboTitle.setSelection(null);
		comboCountry.setSelection(null);

		if (_input != null) {
			// This cast sits outside the try block, so a non-EmpUserClient argument throws to the
			// caller. isValidCandidateInput makes the same instanceof test.
			input = (EmpUserClient) _input;
			// SWT Text.setText rejects null, so a null getter value throws here. The catch then
			// logs it, and every widget after that point keeps the cleared value set above.
			try {
				txtFirstName.setText(input.getFirstName());
				txtLastName.setText(input.getLastName());
				txtSecondName.setText(input.getSecondName());
				txtSocialNum.setText(input.getSocialNum());
				txtPhoto.setText(input.getPicturePath());
				txtStreet1.setText(input.getAddressStreet());
				txtStreet2.setText(input.getAddressStreet2());
				txtPCode.setText(input.getAddressPostalCode());
				txtCitty.setText(input.getAddressCity());
				txtOtherEmail.setText(input.getOtherEmail());
				txtHomeEmail.setText(input.getHomeEmail());
				txtOtherPhone.setText(input.getPhoneOther());
				txtMobilePhone.setText(input.getPhoneMobile());
				txtHomePhone.setText(input.getPhoneHome());
				txtComments.setText(input.getHrdescription());
				comboLeavingDate.setValue(input.getLeavingDate());
				comboLeftDate.setValue(input.getLeftDate());
				comboOndeskDate.setValue(input.getOnDeskDate());
				comboHiringDate.setValue(input.getHiringDate());
				comboBirthDay.setValue(input.getBirthday());
				// When the record reports isVolatile, its stored title and country are ignored,
				// and both combos are set through setFirstSelection instead.
				if (!input.isVolatile()) {
					comboTitle.setSelection(input.getLuTitle());
					comboCountry.setSelection(input.getLuCountry());
				} else {
					comboTitle.setFirstSelection();
					comboCountry.setFirstSelection();
				}
			} catch (Exception e) {
				logger.error("", e);
			}
		}
		// Runs whether or not a record was loaded, so the button image always follows the current
		// (possibly cleared) path.
		displayPhoto();
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public void repaint() {
	}

	@Override
	public void createContents(Composite _parent) {
		// Kept so that getControl returns the container that was passed in, not the body composite
		// made below.
		parent = _parent;
		FormToolkit toolkit = GuiUtils.createToolkit(parent);

		Composite body = toolkit.createComposite(parent);
		GuiUtils.setFormMarginNoLayout(body);
		GuiUtils.maximiseComposite(body);

		ColumnLayout columnLayout = new ColumnLayout();
		columnLayout.verticalSpacing = 10;
		// A limit of one column stacks the top-level sections and the composite_2 group vertically
		// in creation order.
		columnLayout.maxNumColumns = 1;
		body.setLayout(columnLayout);

		sctnEmpDetails = toolkit.createSection(body, Section.TWISTIE | Section.TITLE_BAR | Section.EXPANDED);
		sctnEmpDetails.setBackgroundMode(SWT.INHERIT_FORCE);
		sctnEmpDetails.setText("Employee details");

		composite = toolkit.createComposite(sctnEmpDetails, SWT.NONE);
		FormLayout formLayout = new FormLayout();
		formLayout.marginHeight = 10;
		composite.setLayout(formLayout);
		sctnEmpDetails.setClient(composite);

		// The first-name label sets the shared right edge: the other labels in this section attach
		// their right side to it, so they line up right-aligned.
		Label lblFirstName = toolkit.createLabel(composite, "First Name :", SWT.NONE);
		FormData fd_lblFirstName = new FormData();
		fd_lblFirstName.top = new FormAttachment(0, 8);
		fd_lblFirstName.left = new FormAttachment(0, 27);
		lblFirstName.setLayoutData(fd_lblFirstName);

		txtFirstName = toolkit.createText(composite, null, SWT.NONE);
		FormData fd_txtFirstName = new FormData();
		fd_txtFirstName.left = new FormAttachment(lblFirstName, 5, SWT.DEFAULT);
		// Ending the text 200 pixels before the right edge leaves room for the 73-pixel-wide photo
		// button, which is anchored at 97% of the width. The other text fields copy this left and
		// right edge from txtFirstName.
		fd_txtFirstName.right = new FormAttachment(100, -200);
		fd_txtFirstName.top = new FormAttachment(0, 5);
		txtFirstName.setLayoutData(fd_txtFirstName);

		Label lblLastName = toolkit.createLabel(composite, "Last Name :", SWT.NONE);
		FormData fd_lblLastName = new FormData();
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

		comboTitle = new ComboControler(composite, ComboDaoDataLuTitleSGA.getInstance());
		FormData fd_comboTitle = new FormData();
		fd_comboTitle.top = new FormAttachment(txtSecondName, 5, SWT.DEFAULT);
		fd_comboTitle.left = new FormAttachment(txtFirstName, 0, SWT.LEFT);
		comboTitle.getCombo().setLayoutData(fd_comboTitle);

		// Has no layout data, and because it is hidden it only serves as storage for the photo
		// path.
		txtPhoto = new Text(composite, SWT.NONE);
		txtPhoto.setVisible(false);
		
				// The 73 x 100 size matches the size displayPhoto scales the image to, so the
				// photo fills the button exactly.
				btnPhoto = new Button(composite, SWT.FLAT);
				FormData fd_btnPhoto = new FormData();
				fd_btnPhoto.right = new FormAttachment(97, 0);
				fd_btnPhoto.height = 100;
				fd_btnPhoto.width = 73;
				// The -5 offset puts the button's top 5 pixels above the first-name field, which
				// is at offset 5, so the button starts at the top of the composite.
				fd_btnPhoto.top = new FormAttachment(txtFirstName, -5, SWT.TOP);
				btnPhoto.setLayoutData(fd_btnPhoto);
				btnPhoto.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						Image img = ImagesResourcesManager.selectImage(composite.getShell());
						// The listener does nothing unless an image was chosen, a record is loaded
						// and that record has a login, because the login becomes the base file
						// name.
						if (img != null && input != null && input.getLogin() != null) {
							String fileName = input.getLogin();

							// a new photo gets a name with an increased occurrence suffix
							if (txtPhoto.getText().contains(fileName)) {
								// Worked example for login "jdoe": an empty path gives "jdoe"; a
								// path containing "jdoe" but not "jdoe_" gives "jdoe_1";
								// ".../jdoe_2.png" gives "jdoe_3".
								if (txtPhoto.getText().contains(fileName + "_")) {
									String oldUrl = txtPhoto.getText();

									// The last underscore and the last dot frame the number, so
									// the text between them must be digits for parseInt to
									// succeed. In ".../jdoe_2.png" that text is "2".
									int start = oldUrl.lastIndexOf("_");
									int end = oldUrl.lastIndexOf(".");
									int occurence = Integer.parseInt(oldUrl.substring(start + 1, end));

									fileName = fileName + "_" + (occurence + 1);
								} else {
									fileName = fileName + "_1";
								}

							}

							// The image is passed as bytes with a ".png" name. The returned string
							// replaces the hidden path, but it reaches the record only when
							// getInput is next called.
							String url = EmpFactory.getInstance().downloadEmpUserPhoto(ImagesResourcesManager.imageToByteArray(img), fileName + ".png");
							txtPhoto.setText(url);
							displayPhoto();
						}
					}

				});

		Label lblTitle = toolkit.createLabel(composite, "Title :", SWT.NONE);
		FormData fd_lblTitle = new FormData();
		fd_lblTitle.top = new FormAttachment(lblSecondName, 11, SWT.DEFAULT);
		fd_lblTitle.right = new FormAttachment(lblFirstName, 0, SWT.RIGHT);
		lblTitle.setLayoutData(fd_lblTitle);

		Label lblBirthday = toolkit.createLabel(composite, "Birthday :", SWT.NONE);
		FormData fd_lblBirthday = new FormData();
		// Birthday and social number follow the title combo on the same row, with each label 15
		// pixels after the previous control.
		fd_lblBirthday.left = new FormAttachment(comboTitle.getCombo(), 15, SWT.DEFAULT);
		fd_lblBirthday.top = new FormAttachment(lblTitle, 0, SWT.TOP);
		lblBirthday.setLayoutData(fd_lblBirthday);

		comboBirthDay = new CompuDateChooser(composite);
		FormData fd_comboBirthDay = new FormData();
		fd_comboBirthDay.width = 100;
		fd_comboBirthDay.left = new FormAttachment(lblBirthday, 5, SWT.DEFAULT);
		fd_comboBirthDay.top = new FormAttachment(comboTitle.getCombo(), 0, SWT.TOP);
		comboBirthDay.setLayoutData(fd_comboBirthDay);

		Label lblSocialNum = toolkit.createLabel(composite, "Social Num :", SWT.NONE);
		FormData fd_lblSocialNum = new FormData();
		fd_lblSocialNum.left = new FormAttachment(comboBirthDay.getControl(), 15, SWT.DEFAULT);
		fd_lblSocialNum.top = new FormAttachment(lblBirthday, 0, SWT.TOP);
		lblSocialNum.setLayoutData(fd_lblSocialNum);

		txtSocialNum = toolkit.createText(composite, null, SWT.NONE);
		FormData fd_txtSocialNum = new FormData();
		// Social number ends on the shared right edge taken from txtSecondName, so that row lines
		// up with the name fields above it.
		fd_txtSocialNum.right = new FormAttachment(txtSecondName, 0, SWT.RIGHT);
		fd_txtSocialNum.left = new FormAttachment(lblSocialNum, 5, SWT.DEFAULT);
		fd_txtSocialNum.top = new FormAttachment(comboBirthDay.getControl(), 0, SWT.TOP);
		txtSocialNum.setLayoutData(fd_txtSocialNum);

		sctnAddress = toolkit.createSection(body, Section.TWISTIE | Section.TITLE_BAR | Section.EXPANDED);
		sctnAddress.setText("Address");

		composite_1 = new Composite(sctnAddress, SWT.NONE);
		GridLayout gridLayout = new GridLayout();
		gridLayout.marginHeight = 15;
		// Six columns give three rows. Row one is the street label plus street 1 spanning 5
		// columns. Row two is an empty label plus street 2 spanning 5. Row three is postal code,
		// city and country, each a label and a field, for 6 cells.
		gridLayout.numColumns = 6;
		composite_1.setLayout(gridLayout);
		toolkit.adapt(composite_1);
		sctnAddress.setClient(composite_1);

		Label lblStreet = toolkit.createLabel(composite_1, "Street :", SWT.NONE);
		GridData gd_lblStreet = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		// The 43-pixel indent pushes the street label right, roughly lining it up with the labels
		// of the employee section above.
		gd_lblStreet.horizontalIndent = 43;
		lblStreet.setLayoutData(gd_lblStreet);

		txtStreet1 = toolkit.createText(composite_1, null, SWT.NONE);
		GridData gd_txtStreet1 = new GridData(SWT.FILL, SWT.CENTER, true, false, 5, 1);
		txtStreet1.setLayoutData(gd_txtStreet1);

		// empty cell below the street label
		Label label_0 = new Label(composite_1, SWT.NONE);

		txtStreet2 = toolkit.createText(composite_1, null, SWT.NONE);
		GridData gd_street2 = new GridData(SWT.FILL, SWT.CENTER, true, false, 5, 1);
		txtStreet2.setLayoutData(gd_street2);

		Label lblPostalCode = toolkit.createLabel(composite_1, "Postal Code :", SWT.NONE);
		lblPostalCode.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		txtPCode = toolkit.createText(composite_1, null, SWT.NONE);
		// The postal code gets a fixed 120-pixel width hint and does not grow, while the city and
		// country fields take the extra width.
		GridData gd_txtPCode = new GridData(120, SWT.DEFAULT);
		txtPCode.setLayoutData(gd_txtPCode);

		Label label_1 = toolkit.createLabel(composite_1, "Citty :", SWT.NONE);
		GridData gd_label_1 = new GridData();
		gd_label_1.horizontalIndent = 13;
		label_1.setLayoutData(gd_label_1);

		txtCitty = toolkit.createText(composite_1, null, SWT.NONE);
		GridData gd_txtCitty = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtCitty.setLayoutData(gd_txtCitty);

		Label label = toolkit.createLabel(composite_1, "Country :", SWT.NONE);
		GridData gd_label = new GridData();
		gd_label.horizontalIndent = 13;
		label.setLayoutData(gd_label);

		comboCountry = new ComboControler(composite_1, ComboDaoDataLuCountrySGA.getInstance());
		comboCountry.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		// Groups the phone, email and date sections under one fixed 145-pixel height hint. Its own
		// ColumnLayout sets no column limit, so it places those three sections in columns.
		composite_2 = new Composite(body, SWT.NONE);
		ColumnLayoutData cd_composite_2 = new ColumnLayoutData();
		cd_composite_2.heightHint = 145;
		composite_2.setLayoutData(cd_composite_2);
		ColumnLayout columnLayout_1 = new ColumnLayout();
		columnLayout_1.rightMargin = 0;
		columnLayout_1.leftMargin = 0;
		composite_2.setLayout(columnLayout_1);
		toolkit.adapt(composite_2);

		// These three grouped sections have no TWISTIE style, so unlike the top-level sections
		// they cannot be collapsed.
		sctnPhone = toolkit.createSection(composite_2, Section.TITLE_BAR | Section.EXPANDED);
		sctnPhone.setText("Personal Phone");

		composite_3 = toolkit.createComposite(sctnPhone, SWT.NONE);
		GridLayout gridLayout_1 = new GridLayout();
		gridLayout_1.marginHeight = 15;
		gridLayout_1.numColumns = 2;
		composite_3.setLayout(gridLayout_1);
		sctnPhone.setClient(composite_3);

		Label lblHome = toolkit.createLabel(composite_3, "Home :", SWT.NONE);
		GridData gd_lblHome = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblHome.setLayoutData(gd_lblHome);

		txtHomePhone = toolkit.createText(composite_3, null, SWT.NONE);
		GridData gd_txtHomePhone = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtHomePhone.setLayoutData(gd_txtHomePhone);

		Label lblMobile = toolkit.createLabel(composite_3, "Mobile :", SWT.NONE);
		lblMobile.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		txtMobilePhone = toolkit.createText(composite_3, null, SWT.NONE);
		GridData gd_txtMobilePhone = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtMobilePhone.setLayoutData(gd_txtMobilePhone);

		Label lblOther = toolkit.createLabel(composite_3, "Other :", SWT.NONE);
		lblOther.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		txtOtherPhone = toolkit.createText(composite_3, null, SWT.NONE);
		GridData gd_txtOtherPhone = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtOtherPhone.setLayoutData(gd_txtOtherPhone);

		sctnPersonalEmail = toolkit.createSection(composite_2, Section.TITLE_BAR | Section.EXPANDED);
		sctnPersonalEmail.setText("Personal Email");

		composite_4 = toolkit.createComposite(sctnPersonalEmail, SWT.NONE);
		GridLayout gridLayout_2 = new GridLayout();
		gridLayout_2.marginHeight = 15;
		gridLayout_2.numColumns = 2;
		composite_4.setLayout(gridLayout_2);
		sctnPersonalEmail.setClient(composite_4);

		Label lblHome_1 = toolkit.createLabel(composite_4, "Home :", SWT.NONE);
		GridData gd_lblHome_1 = new GridData(SWT.RIGHT, SWT.CENTER, false, false);
		lblHome_1.setLayoutData(gd_lblHome_1);

		txtHomeEmail = toolkit.createText(composite_4, null, SWT.NONE);
		GridData gd_txtHomeEmail = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtHomeEmail.setLayoutData(gd_txtHomeEmail);

		Label lblOther_1 = toolkit.createLabel(composite_4, "Other :", SWT.NONE);
		lblOther_1.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		txtOtherEmail = toolkit.createText(composite_4, null, SWT.NONE);
		GridData gd_txtOtherEmail = new GridData(SWT.FILL, SWT.CENTER, true, false);
		txtOtherEmail.setLayoutData(gd_txtOtherEmail);

		Section sctnDate = toolkit.createSection(composite_2, Section.TITLE_BAR | Section.EXPANDED);
		sctnDate.setText("Date");

		Composite composite_5 = toolkit.createComposite(sctnDate, SWT.NONE);
		GridLayout gridLayout_3 = new GridLayout();
		gridLayout_3.marginHeight = 15;
		gridLayout_3.numColumns = 2;
		composite_5.setLayout(gridLayout_3);
		sctnDate.setClient(composite_5);

		Label label_5 = toolkit.createLabel(composite_5, "Hiring Date :", SWT.NONE);
		label_5.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		// The four date choosers here, and the birthday chooser, are read and written with
		// getValue and setValue, and setInput resets each to null.
		comboHiringDate = new CompuDateChooser(composite_5);
		GridData gd_comboHiringDate = new GridData(SWT.FILL, SWT.CENTER, true, false);
		comboHiringDate.setLayoutData(gd_comboHiringDate);

		Label label_4 = toolkit.createLabel(composite_5, "On Desk Date :", SWT.NONE);
		label_4.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		comboOndeskDate = new CompuDateChooser(composite_5);
		GridData gd_cmbOndeskDate = new GridData(SWT.FILL, SWT.CENTER, true, false);
		comboOndeskDate.setLayoutData(gd_cmbOndeskDate);

		Label label_3 = toolkit.createLabel(composite_5, "Leaving  Date :", SWT.NONE);
		label_3.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		comboLeavingDate = new CompuDateChooser(composite_5);
		GridData gd_cmbLeavingDate = new GridData(SWT.FILL, SWT.CENTER, true, false);
		comboLeavingDate.setLayoutData(gd_cmbLeavingDate);

		Label label_2 = toolkit.createLabel(composite_5, "Left Date :", SWT.NONE);
		label_2.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));

		comboLeftDate = new CompuDateChooser(composite_5);
		GridData gd_cmbLeftDate = new GridData(SWT.FILL, SWT.CENTER, true, false);
		comboLeftDate.setLayoutData(gd_cmbLeftDate);

		Section sctnComments = toolkit.createSection(body, Section.TWISTIE | Section.TITLE_BAR | Section.EXPANDED);
		sctnComments.setText("Comments");

		Composite composite_6 = toolkit.createComposite(sctnComments, SWT.NONE);
		sctnComments.setClient(composite_6);
		composite_6.setLayout(new FormLayout());

		// The comment field fills the full width at a fixed height of 300 pixels, anchored 5
		// pixels below the top of its section.
		txtComments = toolkit.createText(composite_6, null, SWT.NONE);
		FormData fd_txtComments = new FormData();
		fd_txtComments.top = new FormAttachment(0, 5);
		fd_txtComments.left = new FormAttachment(0, 0);
		fd_txtComments.height = 300;
		fd_txtComments.right = new FormAttachment(100, 0);
		txtComments.setLayoutData(fd_txtComments);

	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// The list is built once and cached. Called before createContents, it would permanently
		// keep null controls. Date choosers add their getControl and combos their getCombo. Keys
		// are ID, a dot and the field name, e.g. ID + ".txtFirstName". The photo button is not
		// listed.
		if (parts == null) {
			parts = new ArrayList<>();
			parts.add(new GuiPartToControl(ID, txtFirstName, ID + ".txtFirstName"));
			parts.add(new GuiPartToControl(ID, txtLastName, ID + ".txtLastName"));
			parts.add(new GuiPartToControl(ID, txtSecondName, ID + ".txtSecondName"));
			parts.add(new GuiPartToControl(ID, txtSocialNum, ID + ".txtSocialNum"));
			parts.add(new GuiPartToControl(ID, txtPhoto, ID + ".txtPhoto"));
			parts.add(new GuiPartToControl(ID, txtStreet1, ID + ".txtStreet1"));
			parts.add(new GuiPartToControl(ID, txtStreet2, ID + ".txtStreet2"));
			parts.add(new GuiPartToControl(ID, txtPCode, ID + ".txtPCode"));
			parts.add(new GuiPartToControl(ID, txtCitty, ID + ".txtCitty"));
			parts.add(new GuiPartToControl(ID, txtOtherEmail, ID + ".txtOtherEmail"));
			parts.add(new GuiPartToControl(ID, txtHomeEmail, ID + ".txtHomeEmail"));
			parts.add(new GuiPartToControl(ID, txtOtherPhone, ID + ".txtOtherPhone"));
			parts.add(new GuiPartToControl(ID, txtMobilePhone, ID + ".txtMobilePhone"));
			parts.add(new GuiPartToControl(ID, txtHomePhone, ID + ".txtHomePhone"));
			parts.add(new GuiPartToControl(ID, txtComments, ID + ".txtComments"));
			parts.add(new GuiPartToControl(ID, comboLeavingDate.getControl(), ID + ".comboLeavingDate"));
			parts.add(new GuiPartToControl(ID, comboLeftDate.getControl(), ID + ".comboLeftDate"));
			parts.add(new GuiPartToControl(ID, comboOndeskDate.getControl(), ID + ".comboOndeskDate"));
			parts.add(new GuiPartToControl(ID, comboHiringDate.getControl(), ID + ".comboHiringDate"));
			parts.add(new GuiPartToControl(ID, comboBirthDay.getControl(), ID + ".comboBirthDay"));
			parts.add(new GuiPartToControl(ID, comboTitle.getCombo(), ID + ".comboTitle"));
			parts.add(new GuiPartToControl(ID, comboCountry.getCombo(), ID + ".comboCountry"));
		}
		return parts;
	}

	@Override
	public List<Action> getActions() {
		// No actions are contributed; this returns null, not an empty list.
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
		// The checks run in order and stop at the first failure, so a missing first name returns
		// false without checking the last name.
		if (!FieldValidation.validateInputField(txtFirstName, "First Name is Mandatory.")) {
			return false;
		}
		if (!FieldValidation.validateInputField(txtLastName, "Last Name is Mandatory.")) {
			return false;
		}

		return true;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Accepts only EmpUserClient records, which is the type setInput casts to.
		return daoClient instanceof EmpUserClient;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Delegates to EmpUserClient.equals on the loaded record; with no record loaded the answer
		// is always false.
		if (input != null && input.equals(daoClient)) {
			return true;
		}
		return false;
	}

	@Override
	public String getTitle() {
		return "HR Form";
	}

	@Override
	public void requestFocus() {
	}

	private void displayPhoto() {
		// The runnable is queued on the UI thread and reads the hidden path when it runs, not when
		// it is queued. It resolves that path to an image URL, loads the image and scales it to
		// the button's 73 x 100 size.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				btnPhoto.setImage(ImagesResourcesManager.resizeImage(ImagesResourcesManager.getImage(BiorimContextSGA.getInstance().computeImageUrl(txtPhoto.getText())), 73, 100));
			}
		});
	}

	@Override
	public boolean isWritable() {
		// Always reports the form as writable. None of the access-control hooks below change the
		// widgets.
		return true;
	}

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
