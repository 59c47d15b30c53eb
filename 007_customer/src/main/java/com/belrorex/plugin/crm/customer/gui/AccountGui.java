/*
 * Builds and fills a read-only SWT form that shows one customer account: a coloured header with
 * the account number and dates, an information group with identification, address and contact
 * fields, and a "Parc" table listing equipment lines with a computed buying power. createContents
 * must run first, because it creates every widget and looks up the edit action. After that,
 * setInput casts the given client to CustAccountClient and pushes its values into the widgets
 * through the set* helpers and updateParc, hands the account to the edit action, and re-lays out
 * the form. The account stored by setInput is the state that getInput, hasInput, isSameInput and
 * getTitle read back.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustAddresseClient;
import com.belrorex.data.cust.CustParcClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.FormatterUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Implements IGuiBelrorex by exposing the widget tree, the current account and one edit action.
 * Many optional hooks of that interface are returned as null, true or left empty here.
 */
public class AccountGui implements IGuiBelrorex {
	private static final Logger logger = Logger.getLogger(AccountGui.class);
	/**
	 * Holds the canonical name of AccountViewGui, not of this class, and is what getGuiId returns.
	 */
	private static final String ID = AccountViewGui.class.getCanonicalName();
	/**
	 * The account on display; it is null until setInput gets a non-null input, and it is reset to
	 * null at the start of every setInput call.
	 */
	private CustAccountClient account = null;
	/**
	 * Filled by createActions at the end of createContents; setInput and getActions both rely on
	 * it being set.
	 */
	private ViewerActionAbstract editCustomer;
	/**
	 * Prefix of the information group's title; setInformations appends the account's group name to
	 * it.
	 */
	private static final String GROUP_LABEL = "Group : ";

	private Composite parent;
	private Composite compositeHeader;
	private Composite compositeInfoHeader;
	private Composite compositeAddress;
	private Composite compositeAddressMore;
	private Composite compositeParcs;

	private Group groupAccountInformation;
	private Group groupIdentification;
	private Group grpAddress;

	private FormToolkit toolkit;
	private Section sectionCustParc;

	/**
	 * Kept as a field because its right edge can only be attached once grpAddress exists, a few
	 * steps after it is created.
	 */
	private FormData fd_groupIdentification;

	// Labels
	private Label lblClientNumber;
	private Label lblCreated;
	private Label lblModified;
	private Label lblOwner;
	private Label lblSegment;
	private Label lblType;
	private Label lblProfile;
	private Label lblSiret;
	private Label lblVsegment;
	private Label lblNaf;
	private Label lblActivity;
	private Label lblPremier;
	private Label lblStaff;

	private Label lblTelephone;
	private Label lblFax;
	private Label lblURL;
	private Label lblHorizontalSeparator;

	// Text
	private Text txtClientNumberValue;
	private Text txtCreationDateValue;
	private Text txtModificationDateValue;

	private Text labelCustAccountName;
	private Text txtOwnerValue;
	private Text txtSegmentValue;

	private Text txtTypeValue;
	private Text txtProfileValue;
	private Text txtSiretValue;
	private Text txtVSegmentValue;
	private Text txtNafValue;
	private Text txtActivityValue;
	private Text txtPremierValue;
	private Text txtStaffValue;

	private Text txtTelephoneValue;
	private Text txtFaxValue;
	private Text txtURLValue;

	private Text textAddress;
	private Text lblCodePostalValue;
	private Text lblTownValue;
	private Text txtCountryValue;
	private Table tableParc;

	/**
	 * Must be called once before setInput. It builds all widgets under a new child of the given
	 * parent, stacked top to bottom (header, information group, parc section) with FormLayout, and
	 * ends by creating the edit action.
	 */
	public void createContents(Composite _parent) {
		Color whiteColor = Display.getCurrent().getSystemColor(SWT.COLOR_WHITE);

		parent = new Composite(_parent, SWT.NONE);
		toolkit = GuiUtils.createToolkit(parent);
		GuiUtils.setFormMarginLayout(parent, 1);
		GuiUtils.maximiseComposite(parent);

		compositeHeader = new Composite(parent, SWT.NONE);
		compositeHeader.setBackground(GuiUtils.getColor(153, 153, 255));
		compositeHeader.setBackgroundMode(2);
		compositeHeader.setLayout(new FormLayout());
		// The header's bottom is a fixed pixel offset from the parent's top, so its height stays
		// the same whatever size the parent has.
		final FormData fd_compositeHeader = new FormData();
		// taller under RAP
		if (GuiUtils.isRap()) {
			fd_compositeHeader.bottom = new FormAttachment(0, 46);
		} else {
			fd_compositeHeader.bottom = new FormAttachment(0, 36);
		}
		fd_compositeHeader.top = new FormAttachment(0);
		fd_compositeHeader.left = new FormAttachment(0);
		fd_compositeHeader.right = new FormAttachment(100, 0);
		compositeHeader.setLayoutData(fd_compositeHeader);

		// First widget of the header row; the value texts and the date labels are vertically
		// centred on this label through SWT.CENTER attachments.
		lblClientNumber = new Label(compositeHeader, SWT.NONE);
		final FormData fd_lblClientNumber = new FormData();
		fd_lblClientNumber.top = new FormAttachment(0, 10);
		fd_lblClientNumber.left = new FormAttachment(0, 10);
		lblClientNumber.setLayoutData(fd_lblClientNumber);
		lblClientNumber.setForeground(whiteColor);
		lblClientNumber.setFont(GuiUtils.getFont(9, SWT.BOLD));
		lblClientNumber.setText("Account N° :");

		txtClientNumberValue = new Text(compositeHeader, SWT.NONE);
		final FormData fd_txtClientNumberValue = new FormData();
		fd_txtClientNumberValue.top = new FormAttachment(lblClientNumber, 0, SWT.CENTER);
		fd_txtClientNumberValue.left = new FormAttachment(lblClientNumber, 6);
		txtClientNumberValue.setLayoutData(fd_txtClientNumberValue);
		txtClientNumberValue.setEditable(false);
		txtClientNumberValue.setForeground(whiteColor);
		txtClientNumberValue.setFont(GuiUtils.getFont(9, SWT.BOLD));

		lblCreated = new Label(compositeHeader, SWT.NONE);
		final FormData fd_lblCreated = new FormData();
		fd_lblCreated.top = new FormAttachment(lblClientNumber, 0, SWT.CENTER);
		lblCreated.setLayoutData(fd_lblCreated);
		lblCreated.setForeground(whiteColor);
		lblCreated.setText("Created :");

		txtCreationDateValue = new Text(compositeHeader, SWT.NONE);
		// A FormAttachment needs the control it points at, so this label's right edge is set only
		// once the creation-date text exists. The same pattern builds a right-to-left chain: the
		// modification date, then "Modified :", then the creation date, then "Created :".
		fd_lblCreated.right = new FormAttachment(txtCreationDateValue, -6, SWT.LEFT);
		final FormData fd_txtCreationDateValue = new FormData();
		fd_txtCreationDateValue.top = new FormAttachment(lblClientNumber, 0, SWT.CENTER);
		txtCreationDateValue.setLayoutData(fd_txtCreationDateValue);
		txtCreationDateValue.setEditable(false);
		txtCreationDateValue.setForeground(whiteColor);

		lblModified = new Label(compositeHeader, SWT.NONE);
		fd_txtCreationDateValue.right = new FormAttachment(lblModified, -6, SWT.LEFT);
		final FormData fd_lblModified = new FormData();
		fd_lblModified.top = new FormAttachment(lblClientNumber, 0, SWT.CENTER);
		lblModified.setLayoutData(fd_lblModified);
		lblModified.setForeground(whiteColor);
		lblModified.setText("Modified :");

		txtModificationDateValue = new Text(compositeHeader, SWT.NONE);
		fd_lblModified.right = new FormAttachment(txtModificationDateValue, -6);
		final FormData fd_lblModificationDateValue = new FormData();
		fd_lblModificationDateValue.top = new FormAttachment(lblClientNumber, 0, SWT.CENTER);
		// Only the modification date is anchored to the header's right edge, 10 px in; the rest of
		// the date chain hangs off it to the left.
		fd_lblModificationDateValue.right = new FormAttachment(100, -10);
		txtModificationDateValue.setLayoutData(fd_lblModificationDateValue);
		txtModificationDateValue.setEditable(false);
		txtModificationDateValue.setForeground(whiteColor);

		groupAccountInformation = new Group(parent, SWT.NONE);
		groupAccountInformation.setFont(GuiUtils.getFont(9, SWT.BOLD));
		groupAccountInformation.setText(GROUP_LABEL);
		groupAccountInformation.setLayout(new FormLayout());
		// The group gets a fixed pixel height from the top of the parent rather than stretching,
		// so the parc area below takes whatever height is left.
		final FormData fd_groupAccountInformation = new FormData();
		fd_groupAccountInformation.top = new FormAttachment(compositeHeader, 6);
		fd_groupAccountInformation.right = new FormAttachment(100, -1);
		fd_groupAccountInformation.left = new FormAttachment(0, 1);
		// taller under RAP
		if (GuiUtils.isRap()) {
			fd_groupAccountInformation.bottom = new FormAttachment(0, 315);
		} else {
			fd_groupAccountInformation.bottom = new FormAttachment(0, 291);
		}
		groupAccountInformation.setLayoutData(fd_groupAccountInformation);

		compositeInfoHeader = new Composite(groupAccountInformation, SWT.NONE);
		compositeInfoHeader.setLayout(new FormLayout());

		final FormData fd_compositeInfoHeader = new FormData();
		fd_compositeInfoHeader.top = new FormAttachment(0, 0);
		fd_compositeInfoHeader.left = new FormAttachment(0, 5);
		fd_compositeInfoHeader.right = new FormAttachment(100, -5);
		// The account-name strip is a fixed 40 px tall. The identification and address groups
		// start at 45 px, just below it.
		fd_compositeInfoHeader.bottom = new FormAttachment(0, 40);
		compositeInfoHeader.setLayoutData(fd_compositeInfoHeader);

		labelCustAccountName = new Text(compositeInfoHeader, SWT.NONE);
		labelCustAccountName.setBackground(whiteColor);
		labelCustAccountName.setFont(GuiUtils.getFont(14, SWT.BOLD));
		labelCustAccountName.setEditable(false);
		final FormData fd_labelCustAccountName = new FormData();
		// A fixed 450 px width reserves the left of the strip for the name. The owner and segment
		// fields sit to its right.
		fd_labelCustAccountName.width = 450;
		fd_labelCustAccountName.bottom = new FormAttachment(100, -8);
		fd_labelCustAccountName.top = new FormAttachment(0, 10);
		fd_labelCustAccountName.left = new FormAttachment(0, 10);
		labelCustAccountName.setLayoutData(fd_labelCustAccountName);

		lblOwner = new Label(compositeInfoHeader, SWT.NONE);
		final FormData fd_lblOwner = new FormData();
		// The owner row starts 5 px above the name's top edge, and the segment row sits 4 px below
		// the owner label, so both rows fit beside the one large name field.
		fd_lblOwner.top = new FormAttachment(labelCustAccountName, -5, SWT.TOP);
		lblOwner.setLayoutData(fd_lblOwner);
		lblOwner.setText("Owner :");

		txtOwnerValue = new Text(compositeInfoHeader, SWT.NONE);
		final FormData fd_txtOwnerValue = new FormData();
		fd_txtOwnerValue.top = new FormAttachment(lblOwner, 0, SWT.CENTER);
		fd_txtOwnerValue.left = new FormAttachment(lblOwner, 6, SWT.RIGHT);
		fd_txtOwnerValue.right = new FormAttachment(100, -10);
		txtOwnerValue.setLayoutData(fd_txtOwnerValue);
		txtOwnerValue.setBackground(whiteColor);
		txtOwnerValue.setEditable(false);

		lblSegment = new Label(compositeInfoHeader, SWT.NONE);
		// Aligning the owner label's right edge with the segment label's right edge makes both
		// value texts start at the same x, since each value attaches 6 px right of its own label.
		fd_lblOwner.right = new FormAttachment(lblSegment, 0, SWT.RIGHT);
		final FormData fd_lblSegment = new FormData();
		fd_lblSegment.top = new FormAttachment(lblOwner, 4, SWT.BOTTOM);
		fd_lblSegment.left = new FormAttachment(labelCustAccountName, 10);
		lblSegment.setLayoutData(fd_lblSegment);
		lblSegment.setText("Segment :");

		txtSegmentValue = new Text(compositeInfoHeader, SWT.NONE);
		final FormData fd_lblSegmentValue = new FormData();
		fd_lblSegmentValue.right = new FormAttachment(100, -10);
		fd_lblSegmentValue.left = new FormAttachment(lblSegment, 6);
		fd_lblSegmentValue.top = new FormAttachment(lblSegment, 0, SWT.CENTER);

		txtSegmentValue.setLayoutData(fd_lblSegmentValue);
		txtSegmentValue.setBackground(whiteColor);
		txtSegmentValue.setEditable(false);

		// groupIdentification
		groupIdentification = new Group(groupAccountInformation, SWT.NONE);
		groupIdentification.setFont(GuiUtils.getFont(9, SWT.BOLD));
		groupIdentification.setText("Identification");
		groupIdentification.setLayout(new FormLayout());

		fd_groupIdentification = new FormData();
		fd_groupIdentification.left = new FormAttachment(0, 5);
		fd_groupIdentification.bottom = new FormAttachment(100, -7);
		fd_groupIdentification.top = new FormAttachment(0, 45);
		groupIdentification.setLayoutData(fd_groupIdentification);

		grpAddress = new Group(groupAccountInformation, SWT.NONE);
		// Identification stretches from the left margin to 9 px before the address group, so it
		// absorbs any extra width.
		fd_groupIdentification.right = new FormAttachment(grpAddress, -9);
		grpAddress.setFont(GuiUtils.getFont(9, SWT.BOLD));
		grpAddress.setText("Address");
		grpAddress.setLayout(new FormLayout());

		final FormData fd_grpAddress = new FormData();
		fd_grpAddress.bottom = new FormAttachment(100, -7);
		fd_grpAddress.top = new FormAttachment(0, 45);
		// The address group is pinned to the right edge with a fixed width: from 300 px to 5 px
		// before the right side, that is 295 px.
		fd_grpAddress.left = new FormAttachment(100, -300);
		fd_grpAddress.right = new FormAttachment(100, -5);
		grpAddress.setLayoutData(fd_grpAddress);
		
		// Composite address more
				compositeAddressMore = new Composite(grpAddress, SWT.NONE);
				compositeAddressMore.setLayout(new FormLayout());
				final FormData fd_compositeAddressMore = new FormData();
				// The contact strip takes the bottom 60 px of the address group; its top is 60 px
				// above the group's bottom.
				fd_compositeAddressMore.top = new FormAttachment(100, -60);
				fd_compositeAddressMore.left = new FormAttachment(0, 0);
				fd_compositeAddressMore.right = new FormAttachment(100, 0);
				fd_compositeAddressMore.bottom = new FormAttachment(100, 0);
				compositeAddressMore.setLayoutData(fd_compositeAddressMore);
				
				// InfoPhone
				lblTelephone = new Label(compositeAddressMore, SWT.CENTER);
				final FormData fd_lblTelephone = new FormData();
				fd_lblTelephone.top = new FormAttachment(0, 0);
				fd_lblTelephone.left = new FormAttachment(0, 5);
				fd_lblTelephone.right = new FormAttachment(0, 30);
				lblTelephone.setLayoutData(fd_lblTelephone);
				lblTelephone.setImage(ImagesResourcesManager.getImage("icons/SMALL/TEL_SMALL.png"));

				lblFax = new Label(compositeAddressMore, SWT.CENTER);
				final FormData fd_lblFax = new FormData();
				fd_lblFax.top =  new FormAttachment(0, 21);
				fd_lblFax.left = new FormAttachment(0, 5);
				fd_lblFax.right = new FormAttachment(0, 30);
				lblFax.setLayoutData(fd_lblFax);
				lblFax.setImage(ImagesResourcesManager.getImage("icons/SMALL/FAX_SMALL.png"));

				lblURL = new Label(compositeAddressMore, SWT.CENTER);
				final FormData fd_lblURL = new FormData();
				fd_lblURL.top = new FormAttachment(0, 42);
				fd_lblURL.left = new FormAttachment(0, 5);
				fd_lblURL.right = new FormAttachment(0, 30);
				lblURL.setLayoutData(fd_lblURL);
				lblURL.setImage(ImagesResourcesManager.getImage("icons/SMALL/URL_SMALL.png"));

				txtTelephoneValue = new Text(compositeAddressMore, SWT.NONE);
				txtTelephoneValue.setEditable(false);
				final FormData fd_lblTelephoneValue = new FormData();
				fd_lblTelephoneValue.top = new FormAttachment(lblTelephone, 0, SWT.CENTER);
				fd_lblTelephoneValue.left = new FormAttachment(lblTelephone, 6);
				fd_lblTelephoneValue.right = new FormAttachment(100, -5);
				txtTelephoneValue.setLayoutData(fd_lblTelephoneValue);
				txtTelephoneValue.setBackground(whiteColor);

				txtFaxValue = new Text(compositeAddressMore, SWT.NONE);
				txtFaxValue.setEditable(false);
				final FormData fd_lblFaxValue = new FormData();
				fd_lblFaxValue.top = new FormAttachment(lblFax, 0, SWT.CENTER);
				fd_lblFaxValue.left = new FormAttachment(lblFax, 6);
				fd_lblFaxValue.right = new FormAttachment(100, -5);
				txtFaxValue.setLayoutData(fd_lblFaxValue);
				txtFaxValue.setBackground(whiteColor);
				
				txtURLValue = new Text(compositeAddressMore, SWT.NONE);
				txtURLValue.setEditable(false);
				final FormData fd_lblURLValue = new FormData();
				fd_lblURLValue.top = new FormAttachment(lblURL, 0, SWT.CENTER);
				fd_lblURLValue.left = new FormAttachment(lblURL, 6);
				fd_lblURLValue.right = new FormAttachment(100, -5);
				txtURLValue.setLayoutData(fd_lblURLValue);
				txtURLValue.setBackground(whiteColor);

				// A bottom attachment to a control, with the default alignment, binds to that
				// control's top edge. The separator therefore ends 1 px above the contact strip.
				lblHorizontalSeparator = new Label(grpAddress, SWT.SEPARATOR | SWT.HORIZONTAL);
				final FormData fd_lblHorizontalSeparator = new FormData();
				fd_lblHorizontalSeparator.left = new FormAttachment(0, 0);
				fd_lblHorizontalSeparator.right = new FormAttachment(100, 0);
				fd_lblHorizontalSeparator.bottom = new FormAttachment(compositeAddressMore, -1);
				lblHorizontalSeparator.setLayoutData(fd_lblHorizontalSeparator);
				
				// Composite address
				compositeAddress = new Composite(grpAddress, SWT.NONE);
				compositeAddress.setLayout(new FormLayout());
				compositeAddress.setBackgroundMode(2);
				final FormData fd_compositeAddress = new FormData();
				fd_compositeAddress.top = new FormAttachment(0, 0);
				fd_compositeAddress.left = new FormAttachment(0, 0);
				fd_compositeAddress.right = new FormAttachment(100, 0);
				// The address block fills everything from the top of the group down to 1 px above
				// the separator. It shrinks or grows with the group, while the contact strip keeps
				// its 60 px.
				fd_compositeAddress.bottom = new FormAttachment(lblHorizontalSeparator, -1);
				compositeAddress.setLayoutData(fd_compositeAddress);
				
				// Multi-line, wrapping and scrollable because getAddres can join up to three
				// street lines with newlines into a 45 px tall box.
				textAddress = new Text(compositeAddress, SWT.READ_ONLY | SWT.BORDER | SWT.WRAP | SWT.MULTI | SWT.V_SCROLL); 
				final FormData fd_textAddress = new FormData();
				fd_textAddress.bottom = new FormAttachment(0, 45);
				fd_textAddress.top = new FormAttachment(0, 0);
				fd_textAddress.left = new FormAttachment(0, 0);
				fd_textAddress.right = new FormAttachment(100, 0);
				textAddress.setBackground(whiteColor);
				textAddress.setLayoutData(fd_textAddress);

				lblCodePostalValue = new Text(compositeAddress, SWT.NONE);
				final FormData fd_lclCodePostalValue = new FormData();
				fd_lclCodePostalValue.right = new FormAttachment(0, 75);
				// The postal code sits 3 px under the street box in a fixed column from 5 to 75
				// px. The town takes the rest of that row.
				fd_lclCodePostalValue.top = new FormAttachment(textAddress, 3);
				fd_lclCodePostalValue.left = new FormAttachment(0, 5);
				lblCodePostalValue.setLayoutData(fd_lclCodePostalValue);
				lblCodePostalValue.setEditable(false);
				lblCodePostalValue.setBackground(whiteColor);

				lblTownValue = new Text(compositeAddress, SWT.NONE);
				final FormData fd_lblTownValue = new FormData();
				// Top and bottom are bound to the postal-code text so the town always shares its
				// row height.
				fd_lblTownValue.top = new FormAttachment(lblCodePostalValue, 0, SWT.TOP);
				fd_lblTownValue.bottom = new FormAttachment(lblCodePostalValue, 0, SWT.BOTTOM);
				fd_lblTownValue.left = new FormAttachment(lblCodePostalValue, 6);
				fd_lblTownValue.right = new FormAttachment(100, 0);
				lblTownValue.setLayoutData(fd_lblTownValue);
				lblTownValue.setEditable(false);
				lblTownValue.setBackground(whiteColor);

				txtCountryValue = new Text(compositeAddress, SWT.NONE);
				txtCountryValue.setEditable(false);
				final FormData fd_lblCountryValue = new FormData();
				fd_lblCountryValue.top = new FormAttachment(lblCodePostalValue, 2);
				fd_lblCountryValue.left = new FormAttachment(0, 5);
				fd_lblCountryValue.right = new FormAttachment(100, 0);
				txtCountryValue.setLayoutData(fd_lblCountryValue);
				txtCountryValue.setBackground(whiteColor);

		// The eight identification labels share one fixed column from 5 to 100 px, and each one
		// sits 4 px below the one before it.
		lblType = new Label(groupIdentification, SWT.NONE);
		final FormData fd_lblType = new FormData();
		fd_lblType.top = new FormAttachment(0, 0);
		fd_lblType.left = new FormAttachment(0, 5);
		fd_lblType.right = new FormAttachment(0, 100);
		lblType.setLayoutData(fd_lblType);
		lblType.setText("Type :");

		lblProfile = new Label(groupIdentification, SWT.NONE);
		final FormData fd_lblProfile = new FormData();
		fd_lblProfile.top = new FormAttachment(lblType, 4);
		fd_lblProfile.left = new FormAttachment(0, 5);
		fd_lblProfile.right = new FormAttachment(0, 100);
		lblProfile.setLayoutData(fd_lblProfile);
		lblProfile.setText("Profile :");

		lblSiret = new Label(groupIdentification, SWT.NONE);
		final FormData fd_lblSiret = new FormData();
		fd_lblSiret.top = new FormAttachment(lblProfile, 4);
		fd_lblSiret.left = new FormAttachment(0, 5);
		fd_lblSiret.right = new FormAttachment(0, 100);
		lblSiret.setLayoutData(fd_lblSiret);
		lblSiret.setText("Siret :");

		lblVsegment = new Label(groupIdentification, SWT.NONE);
		final FormData fd_lblVsegment = new FormData();
		fd_lblVsegment.top = new FormAttachment(lblSiret, 4);
		fd_lblVsegment.left = new FormAttachment(0, 5);
		fd_lblVsegment.right = new FormAttachment(0, 100);
		lblVsegment.setLayoutData(fd_lblVsegment);
		lblVsegment.setText("V.Segment :");

		lblNaf = new Label(groupIdentification, SWT.NONE);
		final FormData fd_lblNaf = new FormData();
		fd_lblNaf.top = new FormAttachment(lblVsegment, 4);
		fd_lblNaf.left = new FormAttachment(0, 5);
		fd_lblNaf.right = new FormAttachment(0, 100);
		lblNaf.setLayoutData(fd_lblNaf);
		lblNaf.setText("Naf :");

		lblActivity = new Label(groupIdentification, SWT.NONE);
		final FormData fd_lblActivity = new FormData();
		fd_lblActivity.top = new FormAttachment(lblNaf, 4);
		fd_lblActivity.left = new FormAttachment(0, 5);
		fd_lblActivity.right = new FormAttachment(0, 100);
		lblActivity.setLayoutData(fd_lblActivity);
		lblActivity.setText("Activity :");

		lblPremier = new Label(groupIdentification, SWT.NONE);
		final FormData fd_lblPremier = new FormData();
		fd_lblPremier.top = new FormAttachment(lblActivity, 4);
		fd_lblPremier.left = new FormAttachment(0, 5);
		fd_lblPremier.right = new FormAttachment(0, 100);
		lblPremier.setLayoutData(fd_lblPremier);
		lblPremier.setText("Premier :");

		lblStaff = new Label(groupIdentification, SWT.NONE);
		final FormData fd_lblStaff = new FormData();
		fd_lblStaff.top = new FormAttachment(lblPremier, 4);
		fd_lblStaff.left = new FormAttachment(0, 5);
		fd_lblStaff.right = new FormAttachment(0, 100);
		lblStaff.setLayoutData(fd_lblStaff);
		lblStaff.setText("Staff :");

		// Each value text begins 6 px right of its label and runs to 1 px before the group's right
		// edge.
		txtTypeValue = new Text(groupIdentification, SWT.NONE);
		final FormData fd_lblTypeValue = new FormData();
		fd_lblTypeValue.top = new FormAttachment(lblType, 0, SWT.CENTER);
		fd_lblTypeValue.left = new FormAttachment(lblType, 6);
		fd_lblTypeValue.right = new FormAttachment(100, -1);
		txtTypeValue.setLayoutData(fd_lblTypeValue);
		txtTypeValue.setEditable(false);
		txtTypeValue.setBackground(whiteColor);

		txtProfileValue = new Text(groupIdentification, SWT.NONE);
		txtProfileValue.setEditable(false);
		final FormData fd_lblProfileValue = new FormData();
		fd_lblProfileValue.top = new FormAttachment(lblProfile, 0, SWT.CENTER);
		fd_lblProfileValue.left = new FormAttachment(lblProfile, 6);
		fd_lblProfileValue.right = new FormAttachment(100, -1);
		txtProfileValue.setLayoutData(fd_lblProfileValue);
		txtProfileValue.setBackground(whiteColor);

		txtSiretValue = new Text(groupIdentification, SWT.NONE);
		txtSiretValue.setEditable(false);
		final FormData fd_lblSiretValue = new FormData();
		fd_lblSiretValue.top = new FormAttachment(lblSiret, 0, SWT.CENTER);
		fd_lblSiretValue.left = new FormAttachment(lblSiret, 6);
		fd_lblSiretValue.right = new FormAttachment(100, -1);
		txtSiretValue.setLayoutData(fd_lblSiretValue);
		txtSiretValue.setBackground(whiteColor);

		txtVSegmentValue = new Text(groupIdentification, SWT.NONE);
		txtVSegmentValue.setEditable(false);
		final FormData fd_lblVSegmentValue = new FormData();
		fd_lblVSegmentValue.top = new FormAttachment(lblVsegment, 0, SWT.TOP);
		fd_lblVSegmentValue.left = new FormAttachment(lblVsegment, 6);
		fd_lblVSegmentValue.right = new FormAttachment(100, -1);
		txtVSegmentValue.setLayoutData(fd_lblVSegmentValue);
		txtVSegmentValue.setBackground(whiteColor);

		txtNafValue = new Text(groupIdentification, SWT.NONE);
		txtNafValue.setEditable(false);
		final FormData fd_lblNafValue = new FormData();
		fd_lblNafValue.top = new FormAttachment(lblNaf, 0, SWT.CENTER);
		fd_lblNafValue.left = new FormAttachment(lblNaf, 6);
		fd_lblNafValue.right = new FormAttachment(100, -1);
		txtNafValue.setLayoutData(fd_lblNafValue);
		txtNafValue.setBackground(whiteColor);

		txtActivityValue = new Text(groupIdentification, SWT.NONE);
		txtActivityValue.setEditable(false);
		final FormData fd_lblActivityValue = new FormData();
		fd_lblActivityValue.top = new FormAttachment(lblActivity, 0, SWT.CENTER);
		fd_lblActivityValue.left = new FormAttachment(lblActivity, 6);
		fd_lblActivityValue.right = new FormAttachment(100, -1);
		txtActivityValue.setLayoutData(fd_lblActivityValue);
		txtActivityValue.setBackground(whiteColor);

		txtPremierValue = new Text(groupIdentification, SWT.NONE);
		txtPremierValue.setEditable(false);
		final FormData fd_lblPremierValue = new FormData();
		fd_lblPremierValue.top = new FormAttachment(lblPremier, 0, SWT.CENTER);
		fd_lblPremierValue.left = new FormAttachment(lblPremier, 6);
		fd_lblPremierValue.right = new FormAttachment(100, -1);
		txtPremierValue.setLayoutData(fd_lblPremierValue);
		txtPremierValue.setBackground(whiteColor);

		txtStaffValue = new Text(groupIdentification, SWT.NONE);
		txtStaffValue.setEditable(false);
		final FormData fd_lblStaffValue = new FormData();
		fd_lblStaffValue.top = new FormAttachment(lblStaff, 0, SWT.CENTER);
		fd_lblStaffValue.left = new FormAttachment(lblStaff, 6);
		fd_lblStaffValue.right = new FormAttachment(100, -1);
		txtStaffValue.setLayoutData(fd_lblStaffValue);
		txtStaffValue.setBackground(whiteColor);

		compositeParcs = new Composite(parent, SWT.NONE);
		compositeParcs.setLayout(new FormLayout());
		final FormData fd_compositeParcs = new FormData();
		// The parc area fills all remaining space, from 3 px under the information group down to 3
		// px above the bottom of the parent.
		fd_compositeParcs.top = new FormAttachment(groupAccountInformation, 3);
		fd_compositeParcs.left = new FormAttachment(0, 1);
		fd_compositeParcs.right = new FormAttachment(100, -1);
		fd_compositeParcs.bottom = new FormAttachment(100, -3);
		compositeParcs.setLayoutData(fd_compositeParcs);

		// section CustAccountParc
		sectionCustParc = GuiUtils.createSectionTitleThemeColor(toolkit,
				compositeParcs, "Parc", new FillLayout(), null, -1, -1, true);
		// The table is created inside the section's client composite, so the section title is what
		// updateParc later rewrites with the buying-power total.
		final Composite viewerComposit = (Composite) sectionCustParc
				.getClient();

		final TableViewer tableViewerParc = new TableViewer(viewerComposit,
				SWT.FULL_SELECTION);
		// Kept as a field so updateParc can clear the rows and add new ones without going through
		// the viewer.
		tableParc = tableViewerParc.getTable();

		tableParc.setLinesVisible(true);
		tableParc.setHeaderVisible(true);

		// The creation order of these five columns defines the indexes 0 to 4 that updateParc
		// writes into. Reordering them here means changing those indexes too.
		final TableColumn lobTableColumn = new TableColumn(tableParc, SWT.NONE);
		lobTableColumn.setWidth(100);
		lobTableColumn.setText("LOB");

		final TableColumn manufTableColumn = new TableColumn(tableParc,
				SWT.NONE);
		manufTableColumn.setWidth(200);
		manufTableColumn.setText("Manufacturer");

		final TableColumn quantityTableColumn = new TableColumn(tableParc,
				SWT.CENTER);
		quantityTableColumn.setWidth(60);
		quantityTableColumn.setText("Quantity");

		final TableColumn dateTableColumn = new TableColumn(tableParc,
				SWT.CENTER);
		dateTableColumn.setWidth(90);
		dateTableColumn.setText("Buying Date");

		final TableColumn buyingPownerTableColumn = new TableColumn(tableParc,
				SWT.RIGHT);
		buyingPownerTableColumn.setWidth(110);
		buyingPownerTableColumn.setText("Buying Power");

		// Runs last so that editCustomer exists before any setInput or getActions call.
		createActions();
	}

	/**
	 * Shows the account id as plain text and both dates as dd_MM_yyyy. A missing date shows
	 * "Error" rather than the previous account's value.
	 */
	private void setHeader(CustAccountClient account) {
		txtClientNumberValue.setText(String.valueOf(account.getAccountId()));
		if (account.getCreatedDate() != null) {
			txtCreationDateValue.setText(Convertion.dateFormatter_dd_MM_yyyy
					.format(account.getCreatedDate()));
		} else {
			txtCreationDateValue.setText("Error");
		}
		if (account.getModifiedDate() != null) {
			txtModificationDateValue
					.setText(Convertion.dateFormatter_dd_MM_yyyy.format(account
							.getModifiedDate()));
		} else {
			txtModificationDateValue.setText("Error");
		}
	}

	/**
	 * Fills the information group and the identification fields. Blank or null names are replaced
	 * with "--", and errors it raises are declared as FetchException, which setInput catches.
	 */
	private void setInformations(CustAccountClient account)
			throws FetchException {
		groupAccountInformation.setText(GROUP_LABEL
				+ account.getCustGroup().getName());

		labelCustAccountName.setText(account.getName());
		txtOwnerValue.setText(account.getCurrentOwner().getLogin());
		final String segmentName = account.getCurrentSegment().getName();
		// The rule used throughout: text that is null or only whitespace is shown as "--", so a
		// cleared account never leaves an earlier value behind.
		if (segmentName != null && !segmentName.trim().isEmpty())
			txtSegmentValue.setText(segmentName);
		else
			txtSegmentValue.setText("--");
		final String accountType = account.getLuAccountType().getName();
		if (accountType != null && !accountType.trim().isEmpty())
			txtTypeValue.setText(accountType);
		else
			txtTypeValue.setText("--");
		final String accountEntity = account.getLuAccountEntity().getName();
		if (accountEntity != null && !accountEntity.trim().isEmpty())
			txtProfileValue.setText(accountEntity);
		else
			txtProfileValue.setText("--");
		final String siret = account.getSiret();
		if (siret != null && !siret.trim().isEmpty())
			txtSiretValue.setText(siret);
		else
			txtSiretValue.setText("--");

		// The V.Segment, Naf and Activity fields depend on optional objects, so they are handled
		// by helpers that check those objects for null first.
		setLblVSegmentValueText(account);

		setLblNafValueText(account);

		final String premiumPageModule = account.getPremiumPageModule();
		if (premiumPageModule != null && !premiumPageModule.trim().isEmpty())
			txtPremierValue.setText(premiumPageModule);
		else
			txtPremierValue.setText("--");

		// Unlike the fields above, the staff value is written directly, with no "--" fallback.
		txtStaffValue.setText(account.getLuEmpSizing().getName());
	}

	/**
	 * Fills the telephone, fax and URL fields. Each is "--" when blank, and only the two numbers
	 * pass through FormatterUtil.stripAndFormatPhone.
	 */
	private void setMiscInformation(CustAccountClient account) {
		String tmp = account.getMainPhone();
		if (tmp != null && !tmp.trim().isEmpty()) {
			txtTelephoneValue.setText(FormatterUtil.stripAndFormatPhone(tmp));
		} else {
			txtTelephoneValue.setText("--");
		}

		tmp = account.getMainFax();
		if (tmp != null && !tmp.trim().isEmpty()) {
			txtFaxValue.setText(FormatterUtil.stripAndFormatPhone(tmp));
		} else {
			txtFaxValue.setText("--");
		}

		tmp = account.getWebUrl();
		if (tmp != null && !tmp.trim().isEmpty()) {
			txtURLValue.setText(tmp);
		} else {
			txtURLValue.setText("--");
		}

	}

	/**
	 * Writes the joined street lines, postal code, town and country name, all read from the
	 * account's current address.
	 */
	private void setAddress(CustAccountClient account) throws FetchException {
		textAddress.setText(getAddres(account.getCurrentAddresse()));

		lblCodePostalValue.setText(account.getCurrentAddresse().getPostalCode());
		lblTownValue.setText(account.getCurrentAddresse().getCity());
		txtCountryValue.setText(account.getCurrentAddresse().getLuCountry().getName());

	}

	/**
	 * With a NAF object, the Naf field shows its id and the Activity field shows its name. Without
	 * one, both fields show "--".
	 */
	private void setLblNafValueText(CustAccountClient account)
			throws FetchException {
		if (account.getLuNaf() != null) {
			txtNafValue.setText(account.getLuNaf().getNafId());
			txtActivityValue.setText(account.getLuNaf().getName());
		} else {
			txtNafValue.setText("--");
			txtActivityValue.setText("--");
		}
	}

	/**
	 * Shows the range and name of the macro NAF as "min-max : name". For example, min "01", max
	 * "03" and name "Farming" give "01-03 : Farming". Without the object it shows "--".
	 */
	private void setLblVSegmentValueText(CustAccountClient account)
			throws FetchException {
		if (account.getLuMacroNaf() != null) {
			txtVSegmentValue.setText(account.getLuMacroNaf().getNafMin() + "-"
					+ account.getLuMacroNaf().getNafMax() + " : "
					+ account.getLuMacroNaf().getName());
		} else {
			txtVSegmentValue.setText("--");
		}
	}

	private static String getAddres(CustAddresseClient currentAddresse) {
		final StringBuffer buffer = new StringBuffer("");
		buffer.append(currentAddresse.getStreet1());
		final String street2 = currentAddresse.getStreet2();
		if (street2 != null && !street2.trim().isEmpty()) {
			buffer.append("\n").append(street2);
		}
		final String street3 = currentAddresse.getStreet3();
		if (street3 != null && !street3.trim().isEmpty()) {
			buffer.append("\n").append(street3);
		}
		return buffer.toString();
	}

	/**
	 * Rebuilds the parc table from the account's parc lines and sums their buying power into the
	 * section title. A FetchException anywhere in the loop clears the table and resets the title
	 * to "Parc".
	 */
	private void updateParc(CustAccountClient account) {
		// Clearing first keeps rows from piling up when setInput is called again for another
		// account.
		tableParc.removeAll();
		// Running total of the per-line values written to column 4; lines shown as "unknown" add
		// nothing to it.
		double allBP = 0;
		try {
			final Iterator<CustParcClient> iter = account.getCustParcs()
					.iterator();
			while (iter.hasNext()) {
				final CustParcClient tmp = iter.next();
				final TableItem item = new TableItem(tableParc,
						SWT.NONE);
				// Lines without a basic tree or manufacturer show "unknown" in the LOB and
				// Manufacturer columns instead of failing.
				if (tmp.getCatBasicTree() != null) {
					item.setText(0, tmp.getCatBasicTree().getName());
				} else {
					item.setText(0, "unknown");
				}
				if (tmp.getCatManufacturer() != null) {
					item.setText(1, tmp.getCatManufacturer().getName());
				} else {
					item.setText(1, "unknown");
				}
				// String.valueOf renders the quantity, and the same value is used as a double
				// below.
				item.setText(2, String.valueOf(tmp.getParc()));
				if (tmp.getLastBoughtDate() != null) {
					item.setText(3, Convertion.dateFormatter_dd_MM_yyyy
							.format(tmp.getLastBoughtDate()));
				} else {
					item.setText(3, "unknown");
				}
				if (tmp.getCatBasicTree() != null) {
					if (tmp.getCatBasicTree().getBuyingPower() > 0) {
						// Quantity times the tree's buying power divided by 3, truncated (not
						// rounded) to two decimals by the int cast. For example, quantity 10 and
						// buying power 5 give 16.666..., then 1666.66, then 1666, then 16.66.
						final double BP = ((int) (tmp.getParc().doubleValue() * tmp
								.getCatBasicTree().getBuyingPower() / 3 * 100)) / 100.0;
						allBP += BP;
						item.setText(4, String.valueOf(BP));
					} else {
						item.setText(4, "unknown");
					}
				} else {
					item.setText(4, "unknown");
				}
			}
			// The title shows the total through Convertion.decimalEuroFormatter only when it is
			// positive. Otherwise it falls back to the plain "Parc".
			if (allBP > 0) {
				sectionCustParc.setText("Parc : Buying Power = "
						+ Convertion.decimalEuroFormatter.format(allBP));
			} else {
				sectionCustParc.setText("Parc");
			}

		} catch (final com.belrorex.service.exception.FetchException e) {
			// Rows already added before the failure are removed as well, so the table never shows
			// a partial list.
			tableParc.removeAll();
			sectionCustParc.setText("Parc");
			logger.error("", e);
		}
	}

	/**
	 * Returns the composite created by createContents; it is null before that call.
	 */
	public Control getControl() {
		return parent;
	}

	/**
	 * Returns null; this view supplies no client tag.
	 */
	@Override
	public ClientTag getClientTag() {
		return null;
	}

	@Override
	public IClient getInput() {
		return account;
	}

	/**
	 * True once setInput has stored a non-null account, and false after a null input or before any
	 * input.
	 */
	public boolean hasInput() {
		if (account != null) {
			return true;
		}
		return false;
	}

	/**
	 * A null input just clears the stored account and leaves the widgets showing what they had.
	 * Otherwise the input is cast to CustAccountClient and the form is filled.
	 */
	public void setInput(IClient input) {
		account = null;
		if (input != null) {
			try {
				account = (CustAccountClient) input;
				// Header, information, address and contact fields are filled first, then the parc
				// table. The edit action gets the account and the layout is refreshed last, so new
				// text lengths are measured.
				setHeader(account);
				setInformations(account);
				setAddress(account);
				setMiscInformation(account);
				updateParc(account);
				editCustomer.setInput(account);
				repaint();

			} catch (final Exception e) {
				// Any failure, including a cast failure or a FetchException, stops the remaining
				// steps. The form may then show a mix of new and earlier values, and the error is
				// logged with the account id.
				logger.error(
						"acountId:" + account.getAccountId(), e);
			}
		}
	}

	/**
	 * Always asks for the input to be locked while it is shown.
	 */
	public boolean inputNeedLocking() {
		return true;
	}

	/**
	 * layout(true, true) recomputes the sizes of every descendant, so fields whose text changed
	 * are resized and not clipped to their old width.
	 */
	public void repaint() {
		logger.debug("Je me repaint !!");
		parent.layout(true, true);
	}

	/**
	 * Returns ID, the canonical name of AccountViewGui.
	 */
	public String getGuiId() {
		return ID;
	}

	/**
	 * Returns null; no parts are handed over for access control.
	 */
	public List<GuiPartToControl> getGuiPartsToControl() {
		return null;
	}

	/**
	 * Looks up the edit-customer action through the viewer-action extension point by its id.
	 * setInput and getActions share the result.
	 */
	private void createActions() {
		// extension point: com.belrorex.common.viewerAction
		editCustomer = ExtensionPointManager
				.getViewerOpener("com.belrorex.common.viewerAction",
						"com.belrorex.plugin.crm.customer.action.ext.EditCustomer",
						null);
	}

	/**
	 * Builds a new single-item list on each call, holding the edit action created in
	 * createActions.
	 */
	public List<Action> getActions() {
		final List<Action> actions = new ArrayList<Action>();
		actions.add(editCustomer);
		return actions;
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	public boolean validateInput() {
		return true;
	}

	/**
	 * Only CustAccountClient instances are accepted; null fails the instanceof test and gives
	 * false.
	 */
	public boolean isValidCandidateInput(IClient daoClient) {
		if ((daoClient instanceof CustAccountClient)) {
			return true;
		}
		return false;
	}

	/**
	 * Compares by equals against the stored account; null input or no stored account gives false.
	 */
	public boolean isSameInput(IClient daoClient) {
		if ((daoClient != null) && (daoClient.equals(account))) {
			return true;
		}
		return false;
	}

	/**
	 * With an account, joins Convertion.left of its name at 10 and the account id with no
	 * separator. Without one, it returns "Account".
	 */
	public String getTitle() {
		if (this.account != null) {
			return Convertion.left(this.account.getName(), 10)
					+ this.account.getAccountId();
		}
		return "Account";
	}

	/**
	 * Does nothing; focus is not moved to any widget.
	 */
	public void requestFocus() {
	}

	/**
	 * Always reports the view as writable, even though every field is created read-only.
	 */
	public boolean isWritable() {
		return true;
	}

	/**
	 * These three overrides are empty, so access-mode changes and soft refreshes leave the form as
	 * it is.
	 */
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
