/*
 * Shows a site record as a scrolling form of text boxes and check boxes under five headed
 * sections, and moves values between that form and a SiteSiteClient. createContents must run
 * first, because it builds every widget that the other methods read or write. setInput copies the
 * record's fields into the widgets, or blanks them all on null, and keeps the record.
 * validateInput checks that the name is filled and that each tree-id box holds a number. getInput
 * then writes the widget values back into that same kept record, parsing the tree ids with
 * Long.parseLong. getGuiPartsToControl exposes every editable widget under a key built from ID.
 */
package com.belrorex.plugin.web.menu.editor.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.swt.FieldValidation;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SiteSiteClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.menu.editor.SiteEditor;
import com.belrorex.plugin.web.menu.editor.SubSiteEditor;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Keeps two kinds of state: the widgets built by createContents and the record last given to
 * setInput. The same record object is edited in place by getInput, so the caller gets back the
 * very instance it passed in, now holding the form's values.
 */
public class SiteEditorGui implements IGuiBelrorex {

	private static final Logger logger = Logger.getLogger(SubSiteEditor.class);
	/**
	 * The id is taken from SiteEditor, not from this class, so getGuiId and every key in
	 * getGuiPartsToControl start with SiteEditor's canonical name.
	 */
	public static final String ID = SiteEditor.class.getCanonicalName();

	/**
	 * Starts null and is filled on the first getClientTag call, then reused for the life of this
	 * instance.
	 */
	private ClientTag tag;

	private Text txtSiteName;
	private Text txtStreet1;
	private Text txtStreet2;
	private Text txtStreet3;
	private Text txtPostalCode;
	private Text txtCity;
	private Text txtUrl;
	private Text txtAccountancyNum;
	private Text txtRootTreeId;
	private Text txtHomeTreeId;
	private Text txtShopTreeId;
	private Text txtBasketTreeId;
	private Text txtBasketLoggedTreeId;
	private Text txtMonCompteTreeId;
	private Text txtMonCompteLoggedTreeId;
	private Text txtSystemTreeId;
	private Text txtSystemLoggedTreeId;
	private Text txtMetaAuthor;
	private Text txtMetaIndentifierUrl;
	private Text txtMetaCopyright;
	private Text txtMetaDateCreation;
	private Text txtMetaDescription;
	private Text txtMetaKeywords;
	private Text txtMetaRobot;
	private Text txtMetaDateRevision;
	private Text txtMetaGoogleBot;
	private Text txtMetaPublisher;
	private Text txtMetaReplyTo;
	private Text txtMetaRevisitAfter;
	private Text txtMetaCategory;
	private Text txtMetaTitle;
	private Text txtBootWebTreeId;
	private Text txtAllProductTreeId;
	private Button btnIntranet;
	private Button btnQuoteWeb;
	private Button btnPDownloadable;
	/**
	 * The composite handed to createContents. getControl returns it, so it stays null until
	 * createContents has run.
	 */
	private Composite parent;
	/**
	 * The record being edited, or null when setInput was last given null or was never called.
	 * getInput and isSameInput both treat null as "nothing loaded".
	 */
	private SiteSiteClient input;

	/**
	 * @wbp.parser.entryPoint
	 */
	@Override
	public Control getControl() {
		// Returns the outer parent rather than the scroll or inner composite built inside it, so
		// callers get the composite they supplied themselves.
		return parent;
	}

	@Override
	public ClientTag getClientTag() {
		// The tag is made only once, through ClientPoolTagger, keyed by this runtime class. Later
		// calls return the cached tag without going back to the tagger.
		if (tag == null) {
			tag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return tag;
	}

	@Override
	public IClient getInput() {
		// With no record loaded nothing is read from the widgets and null is returned. Otherwise
		// every field is overwritten from the form, including ones the user never touched.
		if (input != null) {
			input.setName(txtSiteName.getText());
			input.setStreet1(txtStreet1.getText());
			input.setStreet2(txtStreet2.getText());
			input.setStreet3(txtStreet3.getText());
			input.setPostalCode(txtPostalCode.getText());
			input.setCity(txtCity.getText());
			input.setUrl(txtUrl.getText());
			input.setAccountancySalesBook(txtAccountancyNum.getText());
			// Long.parseLong throws NumberFormatException on empty or non-numeric text, so
			// validateInput should pass before this runs. The eleven boxes parsed here are the
			// same eleven that validateInput checks as numbers.
			input.setRootTreeId(Long.parseLong(txtRootTreeId.getText()));
			input.setHomeTreeId(Long.parseLong(txtHomeTreeId.getText()));
			input.setAllProductTreeId(Long.parseLong(txtAllProductTreeId
					.getText()));
			input.setShopTreeId(Long.parseLong(txtShopTreeId.getText()));
			input.setBasketTreeId(Long.parseLong(txtBasketTreeId.getText()));
			input.setBasketLoggedId(Long.parseLong(txtBasketLoggedTreeId
					.getText()));
			input.setMonCompteTreeId(Long.parseLong(txtMonCompteTreeId
					.getText()));
			input.setBootWebTreeId(Long.parseLong(txtBootWebTreeId.getText()));
			input.setMonCompteLoggedTreeId(Long
					.parseLong(txtMonCompteLoggedTreeId.getText()));
			input.setSystemId(Long.parseLong(txtSystemTreeId.getText()));
			input.setSystemLoggedId(Long.parseLong(txtSystemLoggedTreeId
					.getText()));
			input.setMetaAuthor(txtMetaAuthor.getText());
			input.setMetaIdentifierUrl(txtMetaIndentifierUrl.getText());
			input.setMetaCopyright(txtMetaCopyright.getText());
			input.setMetaDateCreation(txtMetaDateCreation.getText());
			input.setMetaDescription(txtMetaDescription.getText());
			input.setMetaKeywords(txtMetaKeywords.getText());
			input.setMetaRobot(txtMetaRobot.getText());
			input.setMetaDateRevision(txtMetaDateRevision.getText());
			input.setMetaGooglebot(txtMetaGoogleBot.getText());
			input.setMetaPublisher(txtMetaPublisher.getText());
			input.setMetaReplyTo(txtMetaReplyTo.getText());
			input.setMetaRevisitAfter(txtMetaRevisitAfter.getText());
			input.setMetaCategory(txtMetaCategory.getText());
			input.setMetaTitle(txtMetaTitle.getText());
			// Check boxes map straight to booleans with getSelection, so these three need no
			// parsing or validation.
			input.setIntranet(btnIntranet.getSelection());
			input.setQuoteOnWeb(btnQuoteWeb.getSelection());
			input.setProductDownloadable(btnPDownloadable.getSelection());
		}
		// Returns the same object that setInput stored, now mutated, not a copy.
		return input;
	}

	@Override
	public boolean hasInput() {
		// Reports true whatever the state of the input field, so callers cannot use this to tell
		// whether a record is loaded.
		return true;
	}

	@Override
	public void setInput(IClient _input) {
		// Null is allowed and means "clear the form". Any non-null value must be a SiteSiteClient,
		// or the cast below throws ClassCastException; isValidCandidateInput checks that same
		// type.
		if (_input != null) {
			// Stores the record before filling the widgets, so the reference is kept even if a
			// later setText call fails part way through.
			input = (SiteSiteClient) _input;
			// SWT's Text.setText rejects a null string, so each string getter used here must
			// return a non-null value for the form to load.
			txtSiteName.setText(input.getName());
			txtStreet1.setText(input.getStreet1());
			txtStreet2.setText(input.getStreet2());
			txtStreet3.setText(input.getStreet3());
			txtPostalCode.setText(input.getPostalCode());
			txtCity.setText(input.getCity());
			txtUrl.setText(input.getUrl());
			txtAccountancyNum.setText(input.getAccountancySalesBook());
			// Tree ids are shown as decimal text. For example, an id of 42 becomes "42", and
			// getInput parses it back to 42, so an unedited id round-trips unchanged.
			txtBootWebTreeId.setText(String.valueOf(input.getBootWebTreeId()));
			txtRootTreeId.setText(String.valueOf(input.getRootTreeId()));
			txtHomeTreeId.setText(String.valueOf(input.getHomeTreeId()));
			txtAllProductTreeId.setText(String.valueOf(input
					.getAllProductTreeId()));
			txtShopTreeId.setText(String.valueOf(input.getShopTreeId()));
			txtBasketTreeId.setText(String.valueOf(input.getBasketTreeId()));
			txtBasketLoggedTreeId.setText(String.valueOf(input
					.getBasketLoggedId()));
			txtMonCompteTreeId.setText(String.valueOf(input
					.getMonCompteTreeId()));
			txtMonCompteLoggedTreeId.setText(String.valueOf(input
					.getMonCompteLoggedTreeId()));
			txtSystemTreeId.setText(String.valueOf(input.getSystemId()));
			txtSystemLoggedTreeId
					.setText(String.valueOf(input.getSystemLoggedId()));
			txtMetaAuthor.setText(input.getMetaAuthor());
			txtMetaIndentifierUrl.setText(input.getMetaIdentifierUrl());
			txtMetaCopyright.setText(input.getMetaCopyright());
			txtMetaDateCreation.setText(input.getMetaDateCreation());
			txtMetaDescription.setText(input.getMetaDescription());
			txtMetaKeywords.setText(input.getMetaKeywords());
			txtMetaRobot.setText(input.getMetaRobot());
			txtMetaDateRevision.setText(input.getMetaDateRevision());
			txtMetaGoogleBot.setText(input.getMetaGooglebot());
			txtMetaPublisher.setText(input.getMetaPublisher());
			txtMetaReplyTo.setText(input.getMetaReplyTo());
			txtMetaRevisitAfter.setText(input.getMetaRevisitAfter());
			txtMetaCategory.setText(input.getMetaCategory());
			txtMetaTitle.setText(input.getMetaTitle());
			btnIntranet.setSelection(input.isIntranet());
			btnQuoteWeb.setSelection(input.isQuoteOnWeb());
			btnPDownloadable.setSelection(input.isProductDownloadable());
		} else {
			// Dropping the record here means getInput then returns null and isSameInput returns
			// false until a new record is set.
			input = null;
			// Every box is emptied, including the tree-id boxes. Empty text fails Long.parseLong,
			// so validateInput must pass before getInput can be used on a cleared form that has
			// been refilled.
			txtSiteName.setText("");
			txtStreet1.setText("");
			txtStreet2.setText("");
			txtStreet3.setText("");
			txtPostalCode.setText("");
			txtCity.setText("");
			txtUrl.setText("");
			txtAccountancyNum.setText("");
			txtBootWebTreeId.setText("");
			txtRootTreeId.setText("");
			txtHomeTreeId.setText("");
			txtAllProductTreeId.setText("");
			txtShopTreeId.setText("");
			txtBasketTreeId.setText("");
			txtBasketLoggedTreeId.setText("");
			txtMonCompteTreeId.setText("");
			txtMonCompteLoggedTreeId.setText("");
			txtSystemTreeId.setText("");
			txtSystemLoggedTreeId.setText("");
			txtMetaAuthor.setText("");
			txtMetaIndentifierUrl.setText("");
			txtMetaCopyright.setText("");
			txtMetaDateCreation.setText("");
			txtMetaDescription.setText("");
			txtMetaKeywords.setText("");
			txtMetaRobot.setText("");
			txtMetaDateRevision.setText("");
			txtMetaGoogleBot.setText("");
			txtMetaPublisher.setText("");
			txtMetaReplyTo.setText("");
			txtMetaRevisitAfter.setText("");
			txtMetaCategory.setText("");
			txtMetaTitle.setText("");
			// The three flags are reset to unchecked so that no stale state from the previous
			// record shows through.
			btnIntranet.setSelection(false);
			btnQuoteWeb.setSelection(false);
			btnPDownloadable.setSelection(false);
		}
	}

	@Override
	public boolean validateInput() {
		// Checks stop at the first failure and return false. With an empty name and a bad tree id,
		// only the name message is handled and the number fields are not examined.
		if (!FieldValidation.validateInputField(txtSiteName,
				"Impossible to save this reacord while the field name is empty.\n"
						+ "Please, do requested changes and try it again !")) {
			return false;
		}

		// The numeric checks cover every box that getInput feeds to Long.parseLong. The address,
		// URL, accountancy and meta boxes are free text and are not checked at all.
		if (!FieldValidation.validateInputNumberField(txtBootWebTreeId,
				"The field BootWebTreeId is not a number, please fix it and try again !")) {
			return false;
		}

		if (!FieldValidation.validateInputNumberField(txtRootTreeId,
				"The field RootTreeId is not a number, please fix it and try again !")) {
			return false;
		}
		if (!FieldValidation.validateInputNumberField(txtHomeTreeId,
				"The field HomeTreeId is not a number, please fix it and try again !")) {
			return false;
		}

		if (!FieldValidation.validateInputNumberField(txtAllProductTreeId,
				"The field AllProductTreeId is not a number, please fix it and try again !")) {
			return false;
		}
		if (!FieldValidation.validateInputNumberField(txtShopTreeId,
				"The field ShopTreeId is not a number, please fix it and try again !")) {
			return false;
		}
		if (!FieldValidation.validateInputNumberField(txtBasketTreeId,
				"The field BasketTreeId is not a number, please fix it and try again !")) {
			return false;
		}
		if (!FieldValidation.validateInputNumberField(txtBasketLoggedTreeId,
				"The field BasketLoggedTreeId is not a number, please fix it and try again !")) {
			return false;
		}
		if (!FieldValidation.validateInputNumberField(txtMonCompteTreeId,
				"The field MonCompteTreeId is not a number, please fix it and try again !")) {
			return false;
		}
		if (!FieldValidation.validateInputNumberField(txtMonCompteLoggedTreeId,
				"The field MonCompteLoggedTreeId is not a number, please fix it and try again !")) {
			return false;
		}
		if (!FieldValidation.validateInputNumberField(txtSystemTreeId,
				"The field SystemTreeId is not a number, please fix it and try again !")) {
			return false;
		}
		if (!FieldValidation.validateInputNumberField(txtSystemLoggedTreeId,
				"The field SystemLoggedTreeId is not a number, please fix it and try again !")) {
			return false;
		}

		// Reached only when the name and all eleven tree-id boxes have passed their checks.
		return true;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// A type test only. It accepts any SiteSiteClient, including a subclass, and never accepts
		// null.
		return (daoClient instanceof SiteSiteClient);
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Equality is decided by the record's own equals method. With no record loaded the answer
		// is always false, even when daoClient is null.
		if ((input != null) && input.equals(daoClient)) {
			return true;
		}
		return false;
	}

	@Override
	public boolean inputNeedLocking() {
		// Always true, so every record opened in this form is reported as needing a lock.
		return true;
	}

	@Override
	public void repaint() {
	}

	@Override
	public String getGuiId() {
		// Same value as the ID constant, the SiteEditor canonical name.
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// A new list is built on every call. It holds 36 entries, one for each of the 33 text
		// boxes and 3 check boxes, so callers may change it without affecting later calls.
		List<GuiPartToControl> part2Controls = new ArrayList<GuiPartToControl>();
		// Each key is ID plus a dot plus the field name. For example, txtCity gets
		// "com.belrorex.plugin.web.menu.editor.SiteEditor.txtCity". Renaming a field without
		// changing its key string here keeps the old key.
		part2Controls.add(new GuiPartToControl(ID, txtSiteName, ID
				+ ".txtSiteName"));
		part2Controls.add(new GuiPartToControl(ID, txtStreet1, ID
				+ ".txtStreet1"));
		part2Controls.add(new GuiPartToControl(ID, txtStreet2, ID
				+ ".txtStreet2"));
		part2Controls.add(new GuiPartToControl(ID, txtStreet3, ID
				+ ".txtStreet3"));
		part2Controls.add(new GuiPartToControl(ID, txtPostalCode, ID
				+ ".txtPostalCode"));
		part2Controls.add(new GuiPartToControl(ID, txtCity, ID + ".txtCity"));
		part2Controls.add(new GuiPartToControl(ID, txtUrl, ID + ".txtUrl"));
		part2Controls.add(new GuiPartToControl(ID, txtAccountancyNum, ID
				+ ".txtAccountancyNum"));
		part2Controls.add(new GuiPartToControl(ID, txtRootTreeId, ID
				+ ".txtRootTreeId"));
		part2Controls.add(new GuiPartToControl(ID, txtHomeTreeId, ID
				+ ".txtHomeTreeId"));
		part2Controls.add(new GuiPartToControl(ID, txtShopTreeId, ID
				+ ".txtShopTreeId"));
		part2Controls.add(new GuiPartToControl(ID, txtBasketTreeId, ID
				+ ".txtBasketTreeId"));
		part2Controls.add(new GuiPartToControl(ID, txtBasketLoggedTreeId, ID
				+ ".txtBasketLoggedTreeId"));
		part2Controls.add(new GuiPartToControl(ID, txtMonCompteTreeId, ID
				+ ".txtMonCompteTreeId"));
		part2Controls.add(new GuiPartToControl(ID, txtMonCompteLoggedTreeId,
				ID + ".txtMonCompteLoggedTreeId"));
		part2Controls.add(new GuiPartToControl(ID, txtSystemTreeId, ID
				+ ".txtSystemTreeId"));
		part2Controls.add(new GuiPartToControl(ID, txtSystemLoggedTreeId, ID
				+ ".txtSystemLoggedTreeId"));
		part2Controls.add(new GuiPartToControl(ID, txtMetaAuthor, ID
				+ ".txtMetaAuthor"));
		part2Controls.add(new GuiPartToControl(ID, txtMetaIndentifierUrl, ID
				+ ".txtMetaIndentifierUrl"));
		part2Controls.add(new GuiPartToControl(ID, txtMetaCopyright, ID
				+ ".txtMetaCopyright"));
		part2Controls.add(new GuiPartToControl(ID, txtMetaDateCreation, ID
				+ ".txtMetaDateCreation"));
		part2Controls.add(new GuiPartToControl(ID, txtMetaDescription, ID
				+ ".txtMetaDescription"));
		part2Controls.add(new GuiPartToControl(ID, txtMetaKeywords, ID
				+ ".txtMetaKeywords"));
		part2Controls.add(new GuiPartToControl(ID, txtMetaRobot, ID
				+ ".txtMetaRobot"));
		part2Controls.add(new GuiPartToControl(ID, txtMetaDateRevision, ID
				+ ".txtMetaDateRevision"));
		part2Controls.add(new GuiPartToControl(ID, txtMetaGoogleBot, ID
				+ ".txtMetaGoogleBot"));
		part2Controls.add(new GuiPartToControl(ID, txtMetaPublisher, ID
				+ ".txtMetaPublisher"));
		part2Controls.add(new GuiPartToControl(ID, txtMetaReplyTo, ID
				+ ".txtMetaReplyTo"));
		part2Controls.add(new GuiPartToControl(ID, txtMetaRevisitAfter, ID
				+ ".txtMetaRevisitAfter"));
		part2Controls.add(new GuiPartToControl(ID, txtMetaCategory, ID
				+ ".txtMetaCategory"));
		part2Controls.add(new GuiPartToControl(ID, txtMetaTitle, ID
				+ ".txtMetaTitle"));
		part2Controls.add(new GuiPartToControl(ID, txtBootWebTreeId, ID
				+ ".txtBootWebTreeId"));
		part2Controls.add(new GuiPartToControl(ID, txtAllProductTreeId, ID
				+ ".txtAllProductTreeId"));
		// The check boxes are registered like the text boxes, under the same ID-plus-name key
		// scheme.
		part2Controls
				.add(new GuiPartToControl(ID, btnIntranet, ID + ".btnIntranet"));
		part2Controls
				.add(new GuiPartToControl(ID, btnQuoteWeb, ID + ".btnQuoteWeb"));
		part2Controls.add(new GuiPartToControl(ID, btnPDownloadable, ID
				+ ".btnPDownloadable"));
		return part2Controls;
	}

	@Override
	public List<Action> getActions() {
		// Returns null rather than an empty list, so callers must handle null here and in the two
		// methods below.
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
	public String getTitle() {
		// A fixed title that does not depend on the loaded record.
		return "Site";
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public void createContents(Composite _parent) {
		// Stored first so that getControl works as soon as building starts. Every widget field
		// below is assigned only in this method.
		parent = _parent;
		ScrolledComposite scrollComp = null;
		Composite main = null;
		// Two build paths depend on GuiUtils.isRap(). When it is false, the form sits inside a
		// ScrolledComposite with both scroll bars. Otherwise it sits in a FillLayout composite
		// with no scrolling.
		if (!GuiUtils.isRap()) {
			scrollComp = new ScrolledComposite(parent, SWT.V_SCROLL
					| SWT.H_SCROLL);
			// Both branches build main with a three-column GridLayout, which every row below
			// relies on.
			GuiUtils.maximiseComposite(scrollComp);
			main = new Composite(scrollComp, SWT.NONE);
			main.setLayout(new GridLayout(3, false));
			scrollComp.setContent(main);
			scrollComp.setExpandVertical(true);
			scrollComp.setExpandHorizontal(true);
			// With expandVertical and expandHorizontal on, the content is stretched to fill the
			// scroll area. Scroll bars are kept visible even when the content fits.
			scrollComp.setAlwaysShowScrollBars(true);
		} else {
			// scrollComp stays null on this path, which is why the repaint at the end is guarded
			// by the same isRap test.
			Composite comp = new Composite(parent, SWT.NONE);
			comp.setLayout(new FillLayout());
			GuiUtils.maximiseComposite(comp);
			main = new Composite(comp, SWT.NONE);
			main.setLayout(new GridLayout(3, false));
		}
		// Empty labels fill grid cells. The three-column grid fills left to right, so these first
		// three empty cells make a blank top row, and the fourth is column one of the header row.
		new Label(main, SWT.NONE);

		new Label(main, SWT.NONE);

		new Label(main, SWT.NONE);

		// This empty cell sits in column one of the header row, so the title lands in column two
		// and its separator in column three.
		new Label(main, SWT.NONE);

		// Section titles use a 13-point bold italic font from GuiUtils and are centred in column
		// two. The same pattern repeats for all five sections.
		Label lblSiteDetails = new Label(main, SWT.NONE);
		lblSiteDetails.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,
				false, false, 1, 1));
		lblSiteDetails.setFont(GuiUtils.getFont(13, SWT.BOLD | SWT.ITALIC));
		lblSiteDetails.setText("Site Details");

		// The separator fills column three of the header row, beside the title.
		Label lblSeparator1 = new Label(main, SWT.HORIZONTAL | SWT.SEPARATOR);
		lblSeparator1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false, 1, 1));

		// Every field row starts with one empty cell, then a right-aligned caption in column two
		// and the input filling column three. Adding or removing a single cell shifts every later
		// row by one column.
		new Label(main, SWT.NONE);

		Label lblSiteName = new Label(main, SWT.NONE);
		lblSiteName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblSiteName.setText("Site Name:");

		txtSiteName = new Text(main, SWT.BORDER);
		txtSiteName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblStreet = new Label(main, SWT.NONE);
		lblStreet.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblStreet.setText("Street 1:");

		txtStreet1 = new Text(main, SWT.BORDER);
		txtStreet1.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblStreet2 = new Label(main, SWT.NONE);
		lblStreet2.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblStreet2.setText("Street 2:");

		txtStreet2 = new Text(main, SWT.BORDER);
		txtStreet2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblStreet3 = new Label(main, SWT.NONE);
		lblStreet3.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblStreet3.setText("Street 3:");

		txtStreet3 = new Text(main, SWT.BORDER);
		txtStreet3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblPostalCode = new Label(main, SWT.NONE);
		lblPostalCode.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblPostalCode.setText("Postal code:");

		txtPostalCode = new Text(main, SWT.BORDER);
		txtPostalCode.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblCity = new Label(main, SWT.NONE);
		lblCity.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,
				1, 1));
		lblCity.setText("City:");

		txtCity = new Text(main, SWT.BORDER);
		txtCity.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1,
				1));

		new Label(main, SWT.NONE);

		Label lblUrl = new Label(main, SWT.NONE);
		lblUrl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false,
				1, 1));
		lblUrl.setText("URL:");

		txtUrl = new Text(main, SWT.BORDER);
		txtUrl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1,
				1));

		new Label(main, SWT.NONE);

		Label lblAccountancySalesNum = new Label(main, SWT.NONE);
		lblAccountancySalesNum.setLayoutData(new GridData(SWT.RIGHT,
				SWT.CENTER, false, false, 1, 1));
		lblAccountancySalesNum.setText("Accountancy Sales Num:");

		txtAccountancyNum = new Text(main, SWT.BORDER);
		// Unlike its neighbours, this box is aligned to the top of its cell, not the centre.
		txtAccountancyNum.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true,
				false, 1, 1));

		// Section breaks use four empty cells: one in column one after the last field, two more
		// completing a blank row, and a fourth as column one of the next header row.
		new Label(main, SWT.NONE);

		new Label(main, SWT.NONE);

		new Label(main, SWT.NONE);

		new Label(main, SWT.NONE);

		Label lblBootDatas = new Label(main, SWT.NONE);
		lblBootDatas.setFont(GuiUtils.getFont(13, SWT.BOLD | SWT.ITALIC));
		lblBootDatas.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false,
				false, 1, 1));
		lblBootDatas.setText("Boot Datas");

		Label lblSeparator4 = new Label(main, SWT.HORIZONTAL | SWT.SEPARATOR);
		lblSeparator4.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblBootWebTree = new Label(main, SWT.NONE);
		lblBootWebTree.setText("Boot Web Tree Id:");
		lblBootWebTree.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));

		txtBootWebTreeId = new Text(main, SWT.BORDER);
		txtBootWebTreeId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		new Label(main, SWT.NONE);

		new Label(main, SWT.NONE);

		new Label(main, SWT.NONE);

		new Label(main, SWT.NONE);

		Label lblApptreeDatas = new Label(main, SWT.NONE);

		lblApptreeDatas.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,
				false, false, 1, 1));
		lblApptreeDatas.setFont(GuiUtils.getFont(13, SWT.BOLD | SWT.ITALIC));
		lblApptreeDatas.setText("AppTree Datas");

		Label lblSeparator2 = new Label(main, SWT.HORIZONTAL | SWT.SEPARATOR);
		lblSeparator2.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblRootTreeId = new Label(main, SWT.NONE);
		lblRootTreeId.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblRootTreeId.setText("Root Tree Id:");

		txtRootTreeId = new Text(main, SWT.BORDER);
		txtRootTreeId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblHomeTreeId = new Label(main, SWT.NONE);
		lblHomeTreeId.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblHomeTreeId.setText("Home Tree Id:");

		txtHomeTreeId = new Text(main, SWT.BORDER);
		txtHomeTreeId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblAllProductsTree = new Label(main, SWT.NONE);
		lblAllProductsTree.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				false, false, 1, 1));
		lblAllProductsTree.setText("All Products Tree Id:");

		txtAllProductTreeId = new Text(main, SWT.BORDER);
		txtAllProductTreeId.setText("null");
		txtAllProductTreeId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblShopTreeId = new Label(main, SWT.NONE);
		lblShopTreeId.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblShopTreeId.setText("Shop Tree Id:");

		txtShopTreeId = new Text(main, SWT.BORDER);
		txtShopTreeId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblBasketTreeId = new Label(main, SWT.NONE);
		lblBasketTreeId.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblBasketTreeId.setText("Basket Tree Id:");

		txtBasketTreeId = new Text(main, SWT.BORDER);
		txtBasketTreeId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblBasketLoggedTreeId = new Label(main, SWT.NONE);
		lblBasketLoggedTreeId.setLayoutData(new GridData(SWT.RIGHT, SWT.TOP,
				false, false, 1, 1));
		lblBasketLoggedTreeId.setText("Basket Logged Tree Id:");

		txtBasketLoggedTreeId = new Text(main, SWT.BORDER);
		txtBasketLoggedTreeId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblMonCompteTree = new Label(main, SWT.NONE);
		lblMonCompteTree.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				false, false, 1, 1));
		lblMonCompteTree.setText("Mon Compte tree Id:");

		txtMonCompteTreeId = new Text(main, SWT.BORDER);
		txtMonCompteTreeId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblMonCompteLogged = new Label(main, SWT.NONE);
		lblMonCompteLogged.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				false, false, 1, 1));
		lblMonCompteLogged.setText("Mon Compte logged tree Id:");

		txtMonCompteLoggedTreeId = new Text(main, SWT.BORDER);
		txtMonCompteLoggedTreeId.setText("null");
		txtMonCompteLoggedTreeId.setLayoutData(new GridData(SWT.FILL,
				SWT.CENTER, true, false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblSystem = new Label(main, SWT.NONE);
		lblSystem.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblSystem.setText("System Tree Id:");

		txtSystemTreeId = new Text(main, SWT.BORDER);
		txtSystemTreeId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblSystemLoggedTree = new Label(main, SWT.NONE);
		lblSystemLoggedTree.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				false, false, 1, 1));
		lblSystemLoggedTree.setText("System Logged Tree Id:");

		txtSystemLoggedTreeId = new Text(main, SWT.BORDER);
		txtSystemLoggedTreeId.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));

		new Label(main, SWT.NONE);

		new Label(main, SWT.NONE);

		new Label(main, SWT.NONE);

		new Label(main, SWT.NONE);

		Label lblSiteData = new Label(main, SWT.NONE);
		lblSiteData
				.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false,
						false, 1, 1));
		lblSiteData.setText("Site Datas");
		lblSiteData.setFont(GuiUtils.getFont(13, SWT.BOLD | SWT.ITALIC));

		Label lblSeparator5 = new Label(main, SWT.HORIZONTAL | SWT.SEPARATOR);
		lblSeparator5.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblIntranet = new Label(main, SWT.NONE);
		lblIntranet.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblIntranet.setText("Intranet:");

		// The check boxes get no layout data, so they take GridLayout's default placement in
		// column three rather than filling the cell like the text boxes.
		btnIntranet = new Button(main, SWT.CHECK);

		new Label(main, SWT.NONE);

		Label lblQuoteOnWeb = new Label(main, SWT.NONE);
		lblQuoteOnWeb.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblQuoteOnWeb.setText("Quote On web:");

		btnQuoteWeb = new Button(main, SWT.CHECK);

		new Label(main, SWT.NONE);

		Label lblProductDownloadable = new Label(main, SWT.NONE);
		lblProductDownloadable.setLayoutData(new GridData(SWT.RIGHT,
				SWT.CENTER, false, false, 1, 1));
		lblProductDownloadable.setText("Product Downloadable:");

		btnPDownloadable = new Button(main, SWT.CHECK);

		new Label(main, SWT.NONE);

		new Label(main, SWT.NONE);

		new Label(main, SWT.NONE);

		new Label(main, SWT.NONE);

		Label lblMeta = new Label(main, SWT.NONE);
		lblMeta.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false,
				false, 1, 1));
		lblMeta.setFont(GuiUtils.getFont(13, SWT.BOLD | SWT.ITALIC));
		lblMeta.setText("Meta");

		Label lblSeparator3 = new Label(main, SWT.HORIZONTAL | SWT.SEPARATOR);
		lblSeparator3.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false,
				false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblMetaAuthor = new Label(main, SWT.NONE);
		lblMetaAuthor.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblMetaAuthor.setText("Author:");

		txtMetaAuthor = new Text(main, SWT.BORDER);
		txtMetaAuthor.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblMetaIdentifierUrl = new Label(main, SWT.NONE);
		lblMetaIdentifierUrl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				false, false, 1, 1));
		lblMetaIdentifierUrl.setText("Identifier Url:");

		txtMetaIndentifierUrl = new Text(main, SWT.BORDER);
		txtMetaIndentifierUrl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblMetaCopyright = new Label(main, SWT.NONE);
		lblMetaCopyright.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				false, false, 1, 1));
		lblMetaCopyright.setText("Copyright:");

		txtMetaCopyright = new Text(main, SWT.BORDER);
		txtMetaCopyright.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblMetaDateCreation = new Label(main, SWT.NONE);
		lblMetaDateCreation.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				false, false, 1, 1));
		lblMetaDateCreation.setText("Date creation:");

		txtMetaDateCreation = new Text(main, SWT.BORDER);
		txtMetaDateCreation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblMetaDescription = new Label(main, SWT.NONE);
		lblMetaDescription.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				false, false, 1, 1));
		lblMetaDescription.setText("Description:");

		txtMetaDescription = new Text(main, SWT.BORDER);
		txtMetaDescription.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblMetaKeyword = new Label(main, SWT.NONE);
		lblMetaKeyword.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblMetaKeyword.setText("Keywords:");

		txtMetaKeywords = new Text(main, SWT.BORDER);
		txtMetaKeywords.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblMetaKeyr = new Label(main, SWT.NONE);
		lblMetaKeyr.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblMetaKeyr.setText("Robot:");

		txtMetaRobot = new Text(main, SWT.BORDER);
		txtMetaRobot.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false,
				1, 1));

		new Label(main, SWT.NONE);

		Label lblMetaDateDe = new Label(main, SWT.NONE);
		lblMetaDateDe.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		// The caption uses a Unicode escape for its accented letter so that the source file stays
		// plain ASCII.
		lblMetaDateDe.setText("Date de r\u00E9vision:");

		txtMetaDateRevision = new Text(main, SWT.BORDER);
		txtMetaDateRevision.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblMetaGoogleBot = new Label(main, SWT.NONE);
		lblMetaGoogleBot.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				false, false, 1, 1));
		lblMetaGoogleBot.setText("Google bot:");

		txtMetaGoogleBot = new Text(main, SWT.BORDER);
		txtMetaGoogleBot.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblMetaPublisher = new Label(main, SWT.NONE);
		lblMetaPublisher.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				false, false, 1, 1));
		lblMetaPublisher.setText("Publisher:");

		txtMetaPublisher = new Text(main, SWT.BORDER);
		txtMetaPublisher.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblMetaReplyTo = new Label(main, SWT.NONE);
		lblMetaReplyTo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblMetaReplyTo.setText("Reply to:");

		txtMetaReplyTo = new Text(main, SWT.BORDER);
		txtMetaReplyTo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblMetaRevisitAfter = new Label(main, SWT.NONE);
		lblMetaRevisitAfter.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				false, false, 1, 1));
		lblMetaRevisitAfter.setText("Revisit after:");

		txtMetaRevisitAfter = new Text(main, SWT.BORDER);
		txtMetaRevisitAfter.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblMetaCategory = new Label(main, SWT.NONE);
		lblMetaCategory.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				false, false, 1, 1));
		lblMetaCategory.setText("Category:");

		txtMetaCategory = new Text(main, SWT.BORDER);
		txtMetaCategory.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		new Label(main, SWT.NONE);

		Label lblMetaTitle = new Label(main, SWT.NONE);
		lblMetaTitle.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false,
				false, 1, 1));
		lblMetaTitle.setText("Title:");

		txtMetaTitle = new Text(main, SWT.BORDER);
		txtMetaTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));

		// These two empty cells start a final row, leaving its third cell empty; adding a cell
		// here would start a new row in the grid.
		new Label(main, SWT.NONE);

		new Label(main, SWT.NONE);

		// The repaint runs only on the scrolling path, because scrollComp is null otherwise. The
		// -1 arguments are passed through to GuiUtils as they stand.
		if (!GuiUtils.isRap()) {
			GuiUtils.repaintScrolledComposite(scrollComp, -1, -1);
		}
	}

	@Override
	public boolean isWritable() {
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
