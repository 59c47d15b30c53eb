/*
 * Builds a screen for editing one comparator entry inside an Eclipse workbench view. It holds an
 * identification block with name, address, contact and web fields plus an image button, and an FTP
 * block with server, login, masked password, path, file name, class name and an on/off checkbox.
 * It also holds an extraction-rules block with filter checkboxes, price and margin bounds and a
 * combo viewer, a row of seven weekday checkboxes, and a free-text description. Every control is
 * placed with FormLayout attachments, either to percentages of its parent plus pixel offsets or to
 * edges of sibling controls, so moving one widget shifts every widget chained to it. Several
 * FormData objects are completed only after a later control exists, because an attachment can
 * reference only a widget already constructed. The class reads no values and registers no
 * listeners; its fields keep references to the controls createPartControl creates.
 */
package com.belrorex.plugin.tools.mktfeed.zz;

import com.belrorex.common.images.utils.ImagesResourcesManager;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * Workbench view part whose state is the set of SWT controls it creates; most inputs and their
 * labels are fields, while three of the four group frames, several labels, the logo button and the
 * day checkboxes exist only as locals in createPartControl.
 */
public class ComparatorDetailView_g extends ViewPart {

	/**
	 * JFace wrapper around the DRTF combo in the extraction-rules group; no content provider,
	 * label provider or input is assigned to it in this class.
	 */
	private ComboViewer drtfCViewer;
	private Text txtClassName;

	/**
	 * Does nothing; the controls are built in createPartControl, which the workbench calls with
	 * the parent composite after constructing the part.
	 */
	public ComparatorDetailView_g() {
	}

	/**
	 * Equal to the fully qualified dotted class name,
	 * com.belrorex.plugin.tools.mktfeed.zz.ComparatorDetailView_g, since this is a top-level
	 * class.
	 */
	public static final String ID = ComparatorDetailView_g.class
			.getCanonicalName();
	private Text txtWebSite;
	private Label lblWebSite;
	private Text txtMarginUp;
	private Label lblLowerThanMargin;
	private Text txtMarginDown;
	private Label lblGreaterThanMargin;
	private Text txtPriceUp;
	private Label lblLowerThanPrice;
	private Text txtPriceDown;
	private Label lblGreaterThanPrice;
	private Button btnWithMarginRestriction;
	private Button btnWithPriceRestriction;
	private Button btnWithProductDescription;
	private Button btnWithProductImage;
	private Button btnProductsInStock;
	private Text txtDescription;
	private Label lblDescription;
	private Button btnActive;
	private Group grpExtractionRules;
	private Text txtFileName;
	private Label lblFileName;
	private Text txtPath;
	private Label lblPath;
	/**
	 * FTP password input, created with SWT.PASSWORD so typed characters are masked on screen.
	 */
	private Text txtFtpPwd;
	private Label lblPassword;
	private Text txtFtpLogin;
	private Label lblFtpLogin;
	private Text txtFtpServer;
	private Label lblFtpServer;
	private Text txtFax;
	private Text txtTel;
	private Text txtCitty;
	/**
	 * Postal code input; createPartControl caps it at five typed characters with setTextLimit.
	 */
	private Text txtPC;
	private Text txtCAdress2;
	private Text txtCAdress1;
	private Text txtCName;

	/**
	 * Create contents of this view part.
	 */
	@Override
	public void createPartControl(Composite parent) {
		// FormAttachment(n, off) puts an edge at n percent of the parent's size plus off pixels,
		// and FormAttachment(control, off, align) puts it off pixels from an edge of a sibling;
		// everything below uses these two forms.
		parent.setLayout(new FormLayout());

		// Top at 15px and bottom fixed at 170px from the parent's top, so the group is 155px tall;
		// horizontally it stretches with 10px margins on both sides.
		Group grpIdentification = new Group(parent, SWT.NONE);
		grpIdentification.setText("Identification");
		FormData fd_group1 = new FormData();
		fd_group1.bottom = new FormAttachment(0, 170);
		fd_group1.right = new FormAttachment(100, -10);
		fd_group1.left = new FormAttachment(0, 10);
		fd_group1.top = new FormAttachment(0, 15);
		grpIdentification.setLayoutData(fd_group1);
		grpIdentification.setLayout(new FormLayout());

		// Controls are created roughly in reading order within each group; SWT uses creation order
		// for default tab traversal, so reordering these blocks changes keyboard navigation.
		Label lblComparatorName = new Label(grpIdentification, SWT.NONE);
		FormData fd_lblComparatorName = new FormData();
		fd_lblComparatorName.top = new FormAttachment(0, 10);
		fd_lblComparatorName.left = new FormAttachment(0, 10);
		lblComparatorName.setLayoutData(fd_lblComparatorName);
		lblComparatorName.setText("Comparator Name * :");

		// Field starts at a fixed 121px so it clears the label column and ends at 52% of the group
		// width; its top sits 3px above the label's top so box and label line up visually.
		txtCName = new Text(grpIdentification, SWT.BORDER);
		FormData fd_txtCName = new FormData();
		fd_txtCName.left = new FormAttachment(0, 121);
		fd_txtCName.right = new FormAttachment(52, 0);
		fd_txtCName.width = 250;
		fd_txtCName.top = new FormAttachment(lblComparatorName, -3, SWT.TOP);
		txtCName.setLayoutData(fd_txtCName);

		// Right-aligned with the name label, so labels of different lengths end at the same x; the
		// label sits 24px lower while its field sits 21px lower, keeping the same 3px lift as the
		// name row.
		Label lblAddress = new Label(grpIdentification, SWT.NONE);
		FormData fd_lblAddress = new FormData();
		fd_lblAddress.right = new FormAttachment(lblComparatorName, 0,
				SWT.RIGHT);
		fd_lblAddress.top = new FormAttachment(lblComparatorName, 24, SWT.TOP);
		lblAddress.setLayoutData(fd_lblAddress);
		lblAddress.setText("Address * :");

		txtCAdress1 = new Text(grpIdentification, SWT.BORDER);
		FormData fd_txtCAdress1 = new FormData();
		fd_txtCAdress1.left = new FormAttachment(txtCName, 0, SWT.LEFT);
		fd_txtCAdress1.right = new FormAttachment(52, 0);
		fd_txtCAdress1.top = new FormAttachment(lblComparatorName, 21, SWT.TOP);
		txtCAdress1.setLayoutData(fd_txtCAdress1);

		// Second address line has no label of its own and sits one row under the first, 45px below
		// the name label's top.
		txtCAdress2 = new Text(grpIdentification, SWT.BORDER);
		FormData fd_txtCAdress2 = new FormData();
		fd_txtCAdress2.left = new FormAttachment(txtCName, 0, SWT.LEFT);
		fd_txtCAdress2.right = new FormAttachment(52, 0);
		fd_txtCAdress2.top = new FormAttachment(lblComparatorName, 45, SWT.TOP);
		txtCAdress2.setLayoutData(fd_txtCAdress2);

		// Postal code, city label and city field share the row 69 to 72px down; in a 600px-wide
		// group the code field spans 121 to 156px (26%), the city label 162 to 192px (27% to 32%)
		// and the city field 192 to 312px (32% to 52%).
		txtPC = new Text(grpIdentification, SWT.BORDER);
		txtPC.setTextLimit(5);
		FormData fd_txtPC = new FormData();
		fd_txtPC.left = new FormAttachment(txtCName, 0, SWT.LEFT);
		fd_txtPC.right = new FormAttachment(26, 0);
		fd_txtPC.top = new FormAttachment(lblComparatorName, 69, SWT.TOP);
		txtPC.setLayoutData(fd_txtPC);

		txtCitty = new Text(grpIdentification, SWT.BORDER);
		FormData fd_txtCitty = new FormData();
		fd_txtCitty.left = new FormAttachment(32, 0);
		fd_txtCitty.right = new FormAttachment(52, 0);
		fd_txtCitty.top = new FormAttachment(lblComparatorName, 69, SWT.TOP);
		txtCitty.setLayoutData(fd_txtCitty);

		Label lblCitty = new Label(grpIdentification, SWT.NONE);
		FormData fd_lblCitty = new FormData();
		fd_lblCitty.right = new FormAttachment(32, 0);
		fd_lblCitty.left = new FormAttachment(27, 0);
		fd_lblCitty.top = new FormAttachment(lblComparatorName, 72, SWT.TOP);
		lblCitty.setLayoutData(fd_lblCitty);
		lblCitty.setText("City * :");

		Label lblPostaleCode = new Label(grpIdentification, SWT.NONE);
		FormData fd_lblPostaleCode = new FormData();
		fd_lblPostaleCode.right = new FormAttachment(lblComparatorName, 0,
				SWT.RIGHT);
		fd_lblPostaleCode.top = new FormAttachment(lblComparatorName, 72,
				SWT.TOP);
		lblPostaleCode.setLayoutData(fd_lblPostaleCode);
		lblPostaleCode.setText("Postal Code * :");

		// FormData is attached now but its right and top are filled in only after txtTel exists,
		// since the attachment must name that control.
		Label lblTel = new Label(grpIdentification, SWT.NONE);
		FormData fd_lblTel = new FormData();
		lblTel.setLayoutData(fd_lblTel);
		lblTel.setText("Tel :");

		txtTel = new Text(grpIdentification, SWT.BORDER);
		// Label ends 5px left of the phone field and starts 3px below its top, the inverse of the
		// 3px lift used for fields.
		fd_lblTel.right = new FormAttachment(txtTel, -5, SWT.LEFT);
		fd_lblTel.top = new FormAttachment(txtTel, 3, SWT.TOP);
		// Width hint 120px; alignment -1 is SWT.DEFAULT, which for a top attachment means the
		// other control's bottom edge, so the field sits 5px under the first address line. Its
		// left and right are set once btnSetLogo exists.
		FormData fd_txtTel = new FormData(120, SWT.DEFAULT);
		fd_txtTel.top = new FormAttachment(txtCAdress1, 5, -1);
		txtTel.setLayoutData(fd_txtTel);

		Label lblFax = new Label(grpIdentification, SWT.NONE);
		FormData fd_lblFax = new FormData();
		// Fax label ends where the Tel label ends and shares the city label's top, putting fax on
		// the postal-code row.
		fd_lblFax.right = new FormAttachment(lblTel, 0, SWT.RIGHT);
		fd_lblFax.top = new FormAttachment(lblCitty, 0, SWT.TOP);
		lblFax.setLayoutData(fd_lblFax);
		lblFax.setText("Fax :");

		txtFax = new Text(grpIdentification, SWT.BORDER);
		FormData fd_txtFax = new FormData();
		// Fax field copies the phone field's left and right edges, so both move together when the
		// logo button changes.
		fd_txtFax.left = new FormAttachment(txtTel, 0, SWT.LEFT);
		fd_txtFax.right = new FormAttachment(txtTel, 0, SWT.RIGHT);
		fd_txtFax.top = new FormAttachment(txtCitty, 0, SWT.TOP);
		fd_txtFax.width = 120;
		txtFax.setLayoutData(fd_txtFax);

		// Phone field's horizontal edges are bound to this button, which is pinned to the group's
		// top-right corner, 5px in from the right, at 160 by 45px; phone and fax therefore share
		// the button's horizontal span.
		Button btnSetLogo = new Button(grpIdentification, SWT.FLAT);
		fd_txtTel.left = new FormAttachment(btnSetLogo, 0, SWT.LEFT);
		fd_txtTel.right = new FormAttachment(btnSetLogo, 0, SWT.RIGHT);
		// The button shows an icon fetched by resource path; no text or listener is set on it.
		btnSetLogo.setImage(ImagesResourcesManager
				.getImage("icons/SMALL/SHOPZILLA_SMALL.png"));
		FormData fd_btnSetLogo = new FormData();
		fd_btnSetLogo.top = new FormAttachment(0, 0);
		fd_btnSetLogo.right = new FormAttachment(100, -5);
		fd_btnSetLogo.height = 45;
		fd_btnSetLogo.width = 160;
		btnSetLogo.setLayoutData(fd_btnSetLogo);

		lblWebSite = new Label(grpIdentification, SWT.NONE);
		FormData fd_lblWebSite = new FormData();
		// Web site label starts 19px below the postal-code label's bottom (alignment -1); its
		// field runs from the name field's left edge to the city field's right edge, covering the
		// whole left column.
		fd_lblWebSite.top = new FormAttachment(lblPostaleCode, 19, -1);
		fd_lblWebSite.right = new FormAttachment(lblPostaleCode, 0, SWT.RIGHT);
		lblWebSite.setLayoutData(fd_lblWebSite);
		lblWebSite.setText("Web Site :");

		txtWebSite = new Text(grpIdentification, SWT.BORDER);
		FormData fd_txtWebSite = new FormData();
		fd_txtWebSite.left = new FormAttachment(txtCName, 0, SWT.LEFT);
		fd_txtWebSite.top = new FormAttachment(lblWebSite, -3, SWT.TOP);
		fd_txtWebSite.right = new FormAttachment(txtCitty, 0, SWT.RIGHT);
		txtWebSite.setLayoutData(fd_txtWebSite);

		// Top is 10px below the identification group's bottom, i.e. 180px, and the bottom is fixed
		// at 390px, giving 210px of height; the left matches the identification group and the
		// right is fixed at 325px.
		Group grpFeedDetails = new Group(parent, SWT.NONE);
		grpFeedDetails.setText("FTP");
		FormData fd_grpFeedDetails = new FormData();
		fd_grpFeedDetails.bottom = new FormAttachment(0, 390);
		fd_grpFeedDetails.right = new FormAttachment(0, 325);
		fd_grpFeedDetails.top = new FormAttachment(grpIdentification, 10, -1);
		fd_grpFeedDetails.left = new FormAttachment(grpIdentification, 0,
				SWT.LEFT);
		grpFeedDetails.setLayoutData(fd_grpFeedDetails);
		grpFeedDetails.setLayout(new FormLayout());

		// Right edge is set after txtFtpServer is created, 5px left of it; the other FTP labels
		// right-align to this label, so all of them end at 116px given the field's 121px start.
		lblFtpServer = new Label(grpFeedDetails, SWT.NONE);
		FormData fd_lblFtpServer = new FormData();
		fd_lblFtpServer.top = new FormAttachment(0, 5);
		lblFtpServer.setLayoutData(fd_lblFtpServer);
		lblFtpServer.setText("Server *:");

		txtFtpServer = new Text(grpFeedDetails, SWT.BORDER);
		fd_lblFtpServer.right = new FormAttachment(txtFtpServer, -5, SWT.LEFT);

		FormData fd_txtFtpServer = new FormData();
		// Spans from 121px to 10px short of the group's right edge; login, password, path and file
		// name fields copy these edges through a chain of attachments.
		fd_txtFtpServer.left = new FormAttachment(0, 121);
		fd_txtFtpServer.right = new FormAttachment(100, -10);
		fd_txtFtpServer.top = new FormAttachment(lblFtpServer, -3, SWT.TOP);
		txtFtpServer.setLayoutData(fd_txtFtpServer);

		lblFtpLogin = new Label(grpFeedDetails, SWT.NONE);
		FormData fd_lblFtpLogin = new FormData();
		fd_lblFtpLogin.right = new FormAttachment(lblFtpServer, 0, SWT.RIGHT);
		// Labels step 11px below the previous label's bottom while fields step 5px below the
		// previous field's bottom; the two spacings are matched, so changing one without the other
		// drifts labels away from their fields.
		fd_lblFtpLogin.top = new FormAttachment(lblFtpServer, 11, -1);
		lblFtpLogin.setLayoutData(fd_lblFtpLogin);
		lblFtpLogin.setText("Login *:");

		txtFtpLogin = new Text(grpFeedDetails, SWT.BORDER);
		FormData fd_txtFtpLogin = new FormData();
		fd_txtFtpLogin.right = new FormAttachment(txtFtpServer, 0, SWT.RIGHT);
		fd_txtFtpLogin.top = new FormAttachment(txtFtpServer, 5, -1);
		fd_txtFtpLogin.left = new FormAttachment(txtFtpServer, 0, SWT.LEFT);
		txtFtpLogin.setLayoutData(fd_txtFtpLogin);

		lblPassword = new Label(grpFeedDetails, SWT.NONE);
		FormData fd_lblPassword = new FormData();
		fd_lblPassword.right = new FormAttachment(lblFtpServer, 0, SWT.RIGHT);
		fd_lblPassword.top = new FormAttachment(lblFtpLogin, 11, -1);
		lblPassword.setLayoutData(fd_lblPassword);
		lblPassword.setText("Password *:");

		txtFtpPwd = new Text(grpFeedDetails, SWT.BORDER | SWT.PASSWORD);
		FormData fd_txtFtpPwd = new FormData();
		fd_txtFtpPwd.right = new FormAttachment(txtFtpServer, 0, SWT.RIGHT);
		fd_txtFtpPwd.top = new FormAttachment(txtFtpLogin, 5, SWT.BOTTOM);
		fd_txtFtpPwd.left = new FormAttachment(txtFtpLogin, 0, SWT.LEFT);
		txtFtpPwd.setLayoutData(fd_txtFtpPwd);

		lblPath = new Label(grpFeedDetails, SWT.NONE);
		FormData fd_lblPath = new FormData();
		fd_lblPath.right = new FormAttachment(lblFtpServer, 0, SWT.RIGHT);
		fd_lblPath.top = new FormAttachment(lblPassword, 11, -1);
		lblPath.setLayoutData(fd_lblPath);
		lblPath.setText("Path *:");

		txtPath = new Text(grpFeedDetails, SWT.BORDER);
		FormData fd_txtPath = new FormData();
		fd_txtPath.right = new FormAttachment(txtFtpServer, 0, SWT.RIGHT);
		fd_txtPath.top = new FormAttachment(txtFtpPwd, 5, -1);
		fd_txtPath.left = new FormAttachment(txtFtpPwd, 0, SWT.LEFT);
		txtPath.setLayoutData(fd_txtPath);

		lblFileName = new Label(grpFeedDetails, SWT.NONE);
		FormData fd_lblFileName = new FormData();
		fd_lblFileName.right = new FormAttachment(lblFtpServer, 0, SWT.RIGHT);
		fd_lblFileName.top = new FormAttachment(lblPath, 11, -1);
		lblFileName.setLayoutData(fd_lblFileName);
		lblFileName.setText("File Name *:");

		txtFileName = new Text(grpFeedDetails, SWT.BORDER);
		FormData fd_txtFileName = new FormData();
		fd_txtFileName.right = new FormAttachment(txtFtpServer, 0, SWT.RIGHT);
		fd_txtFileName.top = new FormAttachment(txtPath, 5, -1);
		fd_txtFileName.left = new FormAttachment(txtPath, 0, SWT.LEFT);
		txtFileName.setLayoutData(fd_txtFileName);

		// FormData is attached here but positioned only after txtClassName exists: the checkbox
		// ends at that field's right edge, 15px below its bottom.
		btnActive = new Button(grpFeedDetails, SWT.CHECK);
		FormData fd_btnActive = new FormData();
		btnActive.setLayoutData(fd_btnActive);
		btnActive.setText("On/Off");

		Label lblClassNameit = new Label(grpFeedDetails, SWT.NONE);
		FormData fd_lblClassNameit = new FormData();
		// The class-name row leaves 25px under the file name label, larger than the 11px step
		// between earlier rows.
		fd_lblClassNameit.top = new FormAttachment(lblFileName, 25, -1);
		fd_lblClassNameit.right = new FormAttachment(lblFtpServer, 0, SWT.RIGHT);
		lblClassNameit.setLayoutData(fd_lblClassNameit);
		lblClassNameit.setText("Class Name (IT) *:");

		txtClassName = new Text(grpFeedDetails, SWT.BORDER);
		fd_btnActive.right = new FormAttachment(txtClassName, 0, SWT.RIGHT);
		fd_btnActive.top = new FormAttachment(txtClassName, 15, -1);
		FormData fd_txtClassName = new FormData();
		fd_txtClassName.top = new FormAttachment(lblClassNameit, -3, SWT.TOP);
		fd_txtClassName.left = new FormAttachment(txtFileName, 0, SWT.LEFT);
		fd_txtClassName.right = new FormAttachment(txtFileName, 0, SWT.RIGHT);
		txtClassName.setLayoutData(fd_txtClassName);

		// Fills the space to the right of the FTP group, from 10px past its right edge to the
		// identification group's right edge, with tops aligned; its bottom is attached later to
		// the running-days group's bottom so both columns end level.
		grpExtractionRules = new Group(parent, SWT.NONE);
		grpExtractionRules.setText("Extraction Rules");
		FormData fd_grpExtractionRules = new FormData();
		fd_grpExtractionRules.right = new FormAttachment(grpIdentification, 0,
				SWT.RIGHT);
		fd_grpExtractionRules.left = new FormAttachment(grpFeedDetails, 10, -1);
		fd_grpExtractionRules.top = new FormAttachment(grpFeedDetails, 0,
				SWT.TOP);
		grpExtractionRules.setLayoutData(fd_grpExtractionRules);
		grpExtractionRules.setLayout(new FormLayout());

		// Checkboxes stack down the left side, 20px in and starting 25px from the top, each 15px
		// below the previous one's bottom and sharing its left edge.
		btnProductsInStock = new Button(grpExtractionRules, SWT.CHECK);
		FormData fd_btnProductsInStock = new FormData();
		fd_btnProductsInStock.top = new FormAttachment(0, 25);
		fd_btnProductsInStock.left = new FormAttachment(0, 20);
		btnProductsInStock.setLayoutData(fd_btnProductsInStock);
		btnProductsInStock.setText("Products in stock");

		btnWithProductImage = new Button(grpExtractionRules, SWT.CHECK);
		FormData fd_btnWithProductImage = new FormData();
		fd_btnWithProductImage.top = new FormAttachment(btnProductsInStock, 15,
				-1);
		fd_btnWithProductImage.left = new FormAttachment(btnProductsInStock, 0,
				SWT.LEFT);
		btnWithProductImage.setLayoutData(fd_btnWithProductImage);
		btnWithProductImage.setText("With Product Image");

		btnWithProductDescription = new Button(grpExtractionRules, SWT.CHECK);
		FormData fd_btnWithProductDescription = new FormData();
		fd_btnWithProductDescription.top = new FormAttachment(
				btnWithProductImage, 15, -1);
		fd_btnWithProductDescription.left = new FormAttachment(
				btnWithProductImage, 0, SWT.LEFT);
		btnWithProductDescription.setLayoutData(fd_btnWithProductDescription);
		btnWithProductDescription.setText("With Product Description");

		btnWithPriceRestriction = new Button(grpExtractionRules, SWT.CHECK);
		FormData fd_btnWithPriceRestriction = new FormData();
		fd_btnWithPriceRestriction.top = new FormAttachment(
				btnWithProductDescription, 15, -1);
		fd_btnWithPriceRestriction.left = new FormAttachment(
				btnWithProductDescription, 0, SWT.LEFT);
		btnWithPriceRestriction.setLayoutData(fd_btnWithPriceRestriction);
		btnWithPriceRestriction.setText("With Price restriction");

		btnWithMarginRestriction = new Button(grpExtractionRules, SWT.CHECK);
		FormData fd_btnWithMarginRestriction = new FormData();
		// A 40px gap here instead of 15px leaves room for the price bounds row that sits between
		// the two restriction checkboxes.
		fd_btnWithMarginRestriction.top = new FormAttachment(
				btnWithPriceRestriction, 40, -1);
		fd_btnWithMarginRestriction.left = new FormAttachment(
				btnWithPriceRestriction, 0, SWT.LEFT);
		btnWithMarginRestriction.setLayoutData(fd_btnWithMarginRestriction);
		btnWithMarginRestriction.setText("With Margin Restriction");

		// Price row: 10px below the price checkbox and indented 100px from its left; a 65px field
		// follows 5px after this label, then the Lower than label 15px after that field and a
		// second 65px field 5px after it, both fields sharing one top edge.
		lblGreaterThanPrice = new Label(grpExtractionRules, SWT.NONE);
		FormData fd_lblGreaterThanPrice = new FormData();
		fd_lblGreaterThanPrice.top = new FormAttachment(btnWithPriceRestriction,
				10, SWT.BOTTOM);
		fd_lblGreaterThanPrice.left = new FormAttachment(
				btnWithPriceRestriction, 100, SWT.LEFT);
		lblGreaterThanPrice.setLayoutData(fd_lblGreaterThanPrice);
		lblGreaterThanPrice.setText("Greater than :");

		txtPriceDown = new Text(grpExtractionRules, SWT.BORDER);
		FormData fd_txtPriceDown = new FormData(65, SWT.DEFAULT);
		fd_txtPriceDown.left = new FormAttachment(lblGreaterThanPrice, 5, -1);
		fd_txtPriceDown.top = new FormAttachment(lblGreaterThanPrice, -3,
				SWT.TOP);
		txtPriceDown.setLayoutData(fd_txtPriceDown);

		lblLowerThanPrice = new Label(grpExtractionRules, SWT.NONE);
		FormData fd_lblLowerThanPrice = new FormData();
		fd_lblLowerThanPrice.left = new FormAttachment(txtPriceDown, 15, -1);
		fd_lblLowerThanPrice.top = new FormAttachment(lblGreaterThanPrice, 0,
				SWT.TOP);
		lblLowerThanPrice.setLayoutData(fd_lblLowerThanPrice);
		lblLowerThanPrice.setText("Lower than :");

		txtPriceUp = new Text(grpExtractionRules, SWT.BORDER);
		FormData fd_txtPriceUp = new FormData();
		fd_txtPriceUp.width = 65;
		fd_txtPriceUp.top = new FormAttachment(txtPriceDown, 0, SWT.TOP);
		fd_txtPriceUp.left = new FormAttachment(lblLowerThanPrice, 5, SWT.RIGHT);
		txtPriceUp.setLayoutData(fd_txtPriceUp);

		lblGreaterThanMargin = new Label(grpExtractionRules, SWT.NONE);
		FormData fd_lblGreaterThanMargin = new FormData();
		fd_lblGreaterThanMargin.top = new FormAttachment(
				btnWithMarginRestriction, 10, SWT.BOTTOM);
		fd_lblGreaterThanMargin.left = new FormAttachment(lblGreaterThanPrice,
				0, SWT.LEFT);
		lblGreaterThanMargin.setLayoutData(fd_lblGreaterThanMargin);
		lblGreaterThanMargin.setText("Greater than :");

		// Lower margin field is offset a fixed 74px from its label's left edge rather than chained
		// to the label's right edge as in the price row; the upper margin field chains off its
		// label as before.
		txtMarginDown = new Text(grpExtractionRules, SWT.BORDER);
		FormData fd_txtMarginDown = new FormData();
		fd_txtMarginDown.top = new FormAttachment(lblGreaterThanMargin, -3,
				SWT.TOP);
		fd_txtMarginDown.width = 65;
		fd_txtMarginDown.left = new FormAttachment(lblGreaterThanMargin, 74,
				SWT.LEFT);
		txtMarginDown.setLayoutData(fd_txtMarginDown);

		lblLowerThanMargin = new Label(grpExtractionRules, SWT.NONE);
		FormData fd_lblLowerThanMargin = new FormData();
		fd_lblLowerThanMargin.left = new FormAttachment(txtMarginDown, 15, -1);
		fd_lblLowerThanMargin.top = new FormAttachment(lblGreaterThanMargin, 0,
				SWT.TOP);
		lblLowerThanMargin.setLayoutData(fd_lblLowerThanMargin);
		lblLowerThanMargin.setText("Lower than :");

		txtMarginUp = new Text(grpExtractionRules, SWT.BORDER);
		FormData fd_txtMarginUp = new FormData();
		fd_txtMarginUp.left = new FormAttachment(lblLowerThanMargin, 5, -1);
		fd_txtMarginUp.width = 65;
		fd_txtMarginUp.top = new FormAttachment(lblGreaterThanMargin, -3,
				SWT.TOP);
		txtMarginUp.setLayoutData(fd_txtMarginUp);

		// Description widgets belong to the parent, not to a group; the label's left is 5px inside
		// the FTP group's left, and its top is set later, 15px below the running-days group.
		lblDescription = new Label(parent, SWT.NONE);
		FormData fd_lblDescription = new FormData();
		fd_lblDescription.left = new FormAttachment(grpFeedDetails, 5, SWT.LEFT);
		lblDescription.setLayoutData(fd_lblDescription);
		lblDescription.setText("Description :");

		// Multi-line wrapped text with a vertical scroll bar, spanning from the FTP group's left
		// to the extraction group's right, starting 5px under its label and ending 10px above the
		// parent's bottom, with a 70px height hint.
		txtDescription = new Text(parent, SWT.BORDER | SWT.WRAP | SWT.MULTI
				| SWT.V_SCROLL);
		FormData fd_txtDescription = new FormData();
		fd_txtDescription.bottom = new FormAttachment(100, -10);
		fd_txtDescription.height = 70;
		fd_txtDescription.left = new FormAttachment(grpFeedDetails, 0, SWT.LEFT);
		fd_txtDescription.right = new FormAttachment(grpExtractionRules, 0,
				SWT.RIGHT);
		fd_txtDescription.top = new FormAttachment(lblDescription, 5,
				SWT.BOTTOM);
		txtDescription.setLayoutData(fd_txtDescription);

		// Created before its own FormData so the two pending attachments, the extraction group's
		// bottom and the description label's top, can reference it.
		Group grpRunningDays = new Group(parent, SWT.NONE);
		fd_grpExtractionRules.bottom = new FormAttachment(grpRunningDays, 0,
				SWT.BOTTOM);
		fd_lblDescription.top = new FormAttachment(grpRunningDays, 15, -1);
		grpRunningDays.setText("Running Days");
		FormData fd_grpRunningDays = new FormData();
		// Starts 5px under the FTP group's bottom and ends 55px under it, so it is 50px tall, and
		// shares that group's left and right edges.
		fd_grpRunningDays.bottom = new FormAttachment(grpFeedDetails, 55,
				SWT.BOTTOM);
		fd_grpRunningDays.top = new FormAttachment(grpFeedDetails, 5, -1);
		fd_grpRunningDays.right = new FormAttachment(grpFeedDetails, 0,
				SWT.RIGHT);
		fd_grpRunningDays.left = new FormAttachment(grpFeedDetails, 0, SWT.LEFT);
		grpRunningDays.setLayoutData(fd_grpRunningDays);
		grpRunningDays.setLayout(new FormLayout());

		// Sits in the extraction group beside the first checkbox: its bottom matches that
		// checkbox's bottom and its top is 13px above it, while its left lines up with the lower
		// price field.
		Label lblDrtf = new Label(grpExtractionRules, SWT.NONE);
		FormData fd_lblDrtf = new FormData();
		fd_lblDrtf.top = new FormAttachment(btnProductsInStock, -13, SWT.BOTTOM);
		fd_lblDrtf.bottom = new FormAttachment(btnProductsInStock, 0, SWT.BOTTOM);
		fd_lblDrtf.left = new FormAttachment(txtPriceDown, 0, SWT.LEFT);
		lblDrtf.setLayoutData(fd_lblDrtf);
		lblDrtf.setText("DRTF :");

		// The combo starts 5px right of the DRTF label, ends at the upper price field's right edge
		// with a 130px width hint, and sits 4px above the label's top.
		drtfCViewer = new ComboViewer(grpExtractionRules, SWT.BORDER);
		Combo combo = drtfCViewer.getCombo();
		FormData fd_combo = new FormData();
		fd_combo.right = new FormAttachment(txtPriceUp, 0, SWT.RIGHT);
		fd_combo.width = 130;
		fd_combo.top = new FormAttachment(lblDrtf, -4, SWT.TOP);
		fd_combo.left = new FormAttachment(lblDrtf, 5, SWT.RIGHT);
		combo.setLayoutData(fd_combo);

		// Monday starts 5px in and 10px down; each following day is top-aligned with the previous
		// box and attached to its right edge with no gap, so the row's length follows the label
		// widths. The checkbox references live only in these locals.
		Button btnMon = new Button(grpRunningDays, SWT.CHECK);
		FormData fd_btnMon = new FormData();
		fd_btnMon.top = new FormAttachment(0, 10);
		fd_btnMon.left = new FormAttachment(0, 5);
		btnMon.setLayoutData(fd_btnMon);
		btnMon.setText("Mon.");

		Button btnTue = new Button(grpRunningDays, SWT.CHECK);
		FormData fd_btnTue = new FormData();
		fd_btnTue.top = new FormAttachment(btnMon, 0, SWT.TOP);
		fd_btnTue.left = new FormAttachment(btnMon, 0, SWT.RIGHT);
		btnTue.setLayoutData(fd_btnTue);
		btnTue.setText("Tue.");

		Button btnWed = new Button(grpRunningDays, SWT.CHECK);
		FormData fd_btnWed = new FormData();
		fd_btnWed.top = new FormAttachment(btnTue, 0, SWT.TOP);
		fd_btnWed.left = new FormAttachment(btnTue, 0, SWT.RIGHT);
		btnWed.setLayoutData(fd_btnWed);
		btnWed.setText("Wed.");

		Button btnThu = new Button(grpRunningDays, SWT.CHECK);
		FormData fd_btnThu = new FormData();
		fd_btnThu.top = new FormAttachment(btnWed, 0, SWT.TOP);
		fd_btnThu.left = new FormAttachment(btnWed, 0, SWT.RIGHT);
		btnThu.setLayoutData(fd_btnThu);
		btnThu.setText("Thu.");

		Button btnFri = new Button(grpRunningDays, SWT.CHECK);
		FormData fd_btnFri = new FormData();
		fd_btnFri.top = new FormAttachment(btnThu, 0, SWT.TOP);
		fd_btnFri.left = new FormAttachment(btnThu, 0, SWT.RIGHT);
		btnFri.setLayoutData(fd_btnFri);
		btnFri.setText("Fri.");

		Button btnSat = new Button(grpRunningDays, SWT.CHECK);
		FormData fd_btnSat = new FormData();
		fd_btnSat.top = new FormAttachment(btnFri, 0, SWT.TOP);
		fd_btnSat.left = new FormAttachment(btnFri, 0, SWT.RIGHT);
		btnSat.setLayoutData(fd_btnSat);
		btnSat.setText("Sat.");

		Button btnSun = new Button(grpRunningDays, SWT.CHECK);
		FormData fd_btnSun = new FormData();
		fd_btnSun.top = new FormAttachment(btnSat, 0, SWT.TOP);
		fd_btnSun.left = new FormAttachment(btnSat, 0, SWT.RIGHT);
		btnSun.setLayoutData(fd_btnSun);
		btnSun.setText("Sun.");

	}

	/**
	 * Override required by ViewPart, called by the workbench when the view should take focus; the
	 * body is empty.
	 */
	@Override
	public void setFocus() {
	}
}
