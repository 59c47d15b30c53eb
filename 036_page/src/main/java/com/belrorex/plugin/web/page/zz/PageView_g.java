/*
 * Builds a two-pane workbench view for editing one web page's settings. The left pane holds a
 * search field over a table. The right pane holds a form with name, title and meta text fields, a
 * page-type combo, two checkboxes, a five-region layout picker and a table of files. All widgets
 * are created in createPartControl and placed with FormLayout attachments, either to the parent's
 * edges or to sibling widgets. Several FormData objects get edges after setLayoutData has been
 * called, because those edges point at widgets created further down; FormLayout reads the data
 * only when it lays out, so this order works. No listeners, content providers or input are
 * attached in this class.
 */
package com.belrorex.plugin.web.page.zz;

import com.belrorex.plugin.web.page.Activator;
import com.swtdesigner.ResourceManager;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * Eclipse view part: the workbench calls createPartControl once to build the widgets and calls
 * setFocus whenever the view is activated.
 */
public class PageView_g extends ViewPart {
	private Text txtArianeAlt;
	private Text pageDescField;
	private Text googleBot;
	/**
	 * Files table in the right pane's meta column; it is also the control that setFocus activates.
	 */
	private Table table_2;
	private Text searchText;
	private Table table;
	private Text tagCoField;
	private Text keyWordsField;
	private Text descriptionField;
	/**
	 * Viewer wrapping the page-type combo; the underlying Combo widget is kept in combo so it can
	 * be given layout data.
	 */
	private ComboViewer type;
	private Text labelField;
	private Text titleField;
	private Text pageNameField;
	/**
	 * Toggle buttons for the layout picker inside composite_2: header and footer span the full
	 * width, left and right are 70 px columns, and center takes whatever width remains between
	 * them.
	 */
	private Button footerText;
	private Button rightText;
	private Button centerText;
	private Button leftText;
	private Button headerText;
	private Combo combo;
	public static final String ID = "com.belrorex.plugin.web.tree.SiteView_g"; //$NON-NLS-1$

	public PageView_g() {
	}

	/**
	 * Create contents of the view part.
	 * 
	 * @param parent
	 */
	public void createPartControl(Composite parent) {
		// The sash is horizontal by default, and children become panes in creation order:
		// composite is the left pane and composite_1 the right, sized by the weights set at the
		// end.
		SashForm sashForm = new SashForm(parent, SWT.NONE);

		Composite composite = new Composite(sashForm, SWT.NONE);
		composite.setLayout(new FormLayout());

		// Left table fills the pane's left, right and bottom edges; its top edge is set further
		// down, once searchText exists.
		TableViewer tableViewer = new TableViewer(composite, SWT.BORDER);
		table = tableViewer.getTable();
		FormData fd_table = new FormData();
		fd_table.right = new FormAttachment(100, 0);
		fd_table.bottom = new FormAttachment(100, 0);
		fd_table.left = new FormAttachment(0, 0);
		table.setLayoutData(fd_table);

		final Label searchMRef = new Label(composite, SWT.NONE);
		// Document icon loaded from this plugin's bundle through the Activator's default instance,
		// placed 8 px down and 5 px in from the pane's corner.
		searchMRef
		.setImage(ResourceManager.getPluginImage(Activator.getDefault(), "icons/SMALL/DOCUMENT_SMALL.png")); //$NON-NLS-1$
		FormData fd_searchMRef = new FormData();
		fd_searchMRef.top = new FormAttachment(0, 8);
		fd_searchMRef.left = new FormAttachment(0, 5);
		searchMRef.setLayoutData(fd_searchMRef);

		searchText = new Text(composite, SWT.BORDER);
		// A top attachment with SWT.DEFAULT binds to the other control's bottom side, so the table
		// starts 5 px below the search field.
		fd_table.top = new FormAttachment(searchText, 5, SWT.DEFAULT);
		FormData fd_searchText = new FormData();
		fd_searchText.right = new FormAttachment(100, 0);
		// The search field runs from 5 px right of the icon to the pane's right edge, and its top
		// is aligned with the icon's top.
		fd_searchText.left = new FormAttachment(searchMRef, 5, SWT.DEFAULT);
		fd_searchText.top = new FormAttachment(searchMRef, 0, SWT.TOP);
		searchText.setLayoutData(fd_searchText);

		Composite composite_1 = new Composite(sashForm, SWT.NONE);
		composite_1.setLayout(new FormLayout());

		// Label column: a right edge at 80 px and a width of 70 put this label at 10..80. The
		// other right-aligned labels copy this right edge, so their text ends at the same x.
		Label pageNameLabel = new Label(composite_1, SWT.RIGHT);
		FormData fd_pageNameLabel = new FormData();
		fd_pageNameLabel.right = new FormAttachment(0, 80);
		fd_pageNameLabel.width = 70;
		fd_pageNameLabel.top = new FormAttachment(0, 11);
		pageNameLabel.setLayoutData(fd_pageNameLabel);
		pageNameLabel.setText("Page name :");

		final Label htmlTitleLabel = new Label(composite_1, SWT.RIGHT);
		FormData fd_htmlTitleLabel = new FormData();
		fd_htmlTitleLabel.right = new FormAttachment(pageNameLabel, 0, SWT.RIGHT);
		fd_htmlTitleLabel.top = new FormAttachment(pageNameLabel, 11, SWT.BOTTOM);
		fd_htmlTitleLabel.left = new FormAttachment(pageNameLabel, 0, SWT.LEFT);
		htmlTitleLabel.setLayoutData(fd_htmlTitleLabel);
		htmlTitleLabel.setText("HTML Title :");

		Label label = new Label(composite_1, SWT.RIGHT);
		FormData fd_label = new FormData();
		fd_label.right = new FormAttachment(pageNameLabel, 0, SWT.RIGHT);
		fd_label.top = new FormAttachment(htmlTitleLabel, 11, SWT.BOTTOM);
		label.setLayoutData(fd_label);
		label.setText("Ariane label :");

		// Input column starts 5 px right of the labels (85 px) and ends at 295 px; titleField,
		// labelField and txtArianeAlt copy these edges and stack 5 px apart.
		pageNameField = new Text(composite_1, SWT.BORDER);
		FormData fd_pageNameField = new FormData();
		fd_pageNameField.right = new FormAttachment(0, 295);
		fd_pageNameField.top = new FormAttachment(0, 8);
		fd_pageNameField.left = new FormAttachment(pageNameLabel, 5, SWT.RIGHT);
		pageNameField.setLayoutData(fd_pageNameField);

		titleField = new Text(composite_1, SWT.BORDER);
		FormData fd_titleField = new FormData();
		fd_titleField.right = new FormAttachment(pageNameField, 0, SWT.RIGHT);
		fd_titleField.left = new FormAttachment(pageNameField, 0, SWT.LEFT);
		fd_titleField.top = new FormAttachment(pageNameField, 5, SWT.BOTTOM);
		titleField.setLayoutData(fd_titleField);

		labelField = new Text(composite_1, SWT.BORDER);
		FormData fd_labelField = new FormData();
		fd_labelField.right = new FormAttachment(titleField, 0, SWT.RIGHT);
		fd_labelField.left = new FormAttachment(pageNameField, 0, SWT.LEFT);
		fd_labelField.top = new FormAttachment(titleField, 5, SWT.BOTTOM);
		labelField.setLayoutData(fd_labelField);

		Label pageLayoutLabel = new Label(composite_1, SWT.NONE);
		FormData fd_pageLayoutLabel = new FormData();
		pageLayoutLabel.setLayoutData(fd_pageLayoutLabel);
		pageLayoutLabel.setText("Page layout");

		descriptionField = new Text(composite_1, SWT.BORDER);
		FormData fd_descriptionField = new FormData();
		descriptionField.setLayoutData(fd_descriptionField);

		final Label metaDescriptionLabel = new Label(composite_1, SWT.NONE);
		fd_descriptionField.top = new FormAttachment(metaDescriptionLabel, 3, SWT.BOTTOM);
		// Right edge is 285 px from the label's left, which gives a fixed-width field; its bottom
		// edge is set later, against table_2.
		fd_descriptionField.right = new FormAttachment(metaDescriptionLabel, 285, SWT.LEFT);
		fd_descriptionField.left = new FormAttachment(metaDescriptionLabel, 0, SWT.LEFT);
		FormData fd_metaDescriptionLabel = new FormData();
		metaDescriptionLabel.setLayoutData(fd_metaDescriptionLabel);
		metaDescriptionLabel.setText("Meta description");

		keyWordsField = new Text(composite_1, SWT.BORDER);
		// Meta column: metaKeywordsLabel sits 15 px right of pageNameField (295 + 15 = 310).
		// keyWordsField shares that left edge and ends 300 px past pageNameField's right (595), so
		// it is 285 px wide, the same as descriptionField.
		fd_metaDescriptionLabel.top = new FormAttachment(keyWordsField, 5, SWT.DEFAULT);
		fd_metaDescriptionLabel.left = new FormAttachment(keyWordsField, 0, SWT.LEFT);
		FormData fd_keyWordsField = new FormData();
		// A fixed bottom at 80 px limits the keywords field's height, whatever its top attachment
		// is.
		fd_keyWordsField.bottom = new FormAttachment(0, 80);
		fd_keyWordsField.right = new FormAttachment(pageNameField, 300, SWT.RIGHT);
		keyWordsField.setLayoutData(fd_keyWordsField);

		Label metaKeywordsLabel = new Label(composite_1, SWT.NONE);
		fd_keyWordsField.top = new FormAttachment(metaKeywordsLabel, 3, SWT.DEFAULT);
		fd_keyWordsField.left = new FormAttachment(metaKeywordsLabel, 0, SWT.LEFT);
		FormData fd_metaKeywordsLabel = new FormData();
		fd_metaKeywordsLabel.top = new FormAttachment(pageNameLabel, 0, SWT.TOP);
		fd_metaKeywordsLabel.left = new FormAttachment(pageNameField, 15, SWT.DEFAULT);
		metaKeywordsLabel.setLayoutData(fd_metaKeywordsLabel);
		metaKeywordsLabel.setText("Meta keywords");

		// Header for the right-hand column, level with the page-name row and left-aligned with
		// tagCoField at 635 px.
		Label tagsCommerciauxpiwikLabel = new Label(composite_1, SWT.NONE);
		FormData fd_tagsCommerciauxpiwikLabel = new FormData();
		fd_tagsCommerciauxpiwikLabel.top = new FormAttachment(pageNameLabel, 0, SWT.TOP);
		tagsCommerciauxpiwikLabel.setLayoutData(fd_tagsCommerciauxpiwikLabel);
		tagsCommerciauxpiwikLabel.setText("Tags commerciaux (Piwik, Google, Comparateurs ...)");

		// Multi-line, wrapping field with a vertical scroll bar, running from 635 px to 9 px short
		// of the pane's right edge and down to a fixed 220 px.
		tagCoField = new Text(composite_1, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI | SWT.WRAP);
		fd_tagsCommerciauxpiwikLabel.left = new FormAttachment(tagCoField, 0, SWT.LEFT);
		FormData fd_tagCoField = new FormData();
		fd_tagCoField.top = new FormAttachment(tagsCommerciauxpiwikLabel, 3, SWT.DEFAULT);
		fd_tagCoField.bottom = new FormAttachment(0, 220);
		fd_tagCoField.left = new FormAttachment(0, 635);
		fd_tagCoField.right = new FormAttachment(100, -9);
		tagCoField.setLayoutData(fd_tagCoField);

		// Nested pane for the layout picker: its top is fixed at 145 px, it spans from 5 px to
		// pageNameField's right edge (295 px) and ends 3 px above the bottom. pageLayoutLabel sits
		// 2 px above it.
		Composite composite_2 = new Composite(composite_1, SWT.NONE);
		fd_pageLayoutLabel.bottom = new FormAttachment(composite_2, -2, SWT.TOP);
		fd_pageLayoutLabel.left = new FormAttachment(composite_2, 0, SWT.LEFT);
		FormData fd_composite_2 = new FormData();
		fd_composite_2.top = new FormAttachment(0, 145);
		fd_composite_2.right = new FormAttachment(pageNameField, 0, SWT.RIGHT);
		fd_composite_2.left = new FormAttachment(0, 5);
		fd_composite_2.bottom = new FormAttachment(100, -3);
		composite_2.setLayoutData(fd_composite_2);
		composite_2.setLayout(new FormLayout());

		// Header is fixed at 50 px tall and stretches across the top of composite_2.
		headerText = new Button(composite_2, SWT.TOGGLE | SWT.BORDER | SWT.CENTER);
		FormData fd_headerText = new FormData();
		fd_headerText.height = 50;
		fd_headerText.right = new FormAttachment(100, 0);
		fd_headerText.top = new FormAttachment(0, 0);
		fd_headerText.left = new FormAttachment(0, 0);
		headerText.setLayoutData(fd_headerText);
		headerText.setText("header");

		// Left column is 70 px wide and starts directly under the header.
		leftText = new Button(composite_2, SWT.TOGGLE | SWT.WRAP | SWT.BORDER | SWT.CENTER);
		FormData fd_leftText = new FormData();
		fd_leftText.left = new FormAttachment(0, 0);
		fd_leftText.width = 70;
		fd_leftText.top = new FormAttachment(headerText, 0, SWT.BOTTOM);
		leftText.setLayoutData(fd_leftText);
		leftText.setText("left");

		centerText = new Button(composite_2, SWT.TOGGLE | SWT.WRAP | SWT.BORDER | SWT.CENTER);
		FormData fd_centerText = new FormData();
		fd_centerText.top = new FormAttachment(headerText, 0, SWT.DEFAULT);
		fd_centerText.left = new FormAttachment(leftText, 0, SWT.RIGHT);
		centerText.setLayoutData(fd_centerText);
		centerText.setText("center");

		rightText = new Button(composite_2, SWT.TOGGLE | SWT.WRAP | SWT.BORDER | SWT.CENTER);
		// Center is bounded by the left button's right side and the right button's left side, so
		// it absorbs all width beyond the two 70 px columns.
		fd_centerText.right = new FormAttachment(rightText, 0, SWT.LEFT);
		FormData fd_rightText = new FormData();
		fd_rightText.right = new FormAttachment(100, 0);
		fd_rightText.width = 70;
		fd_rightText.top = new FormAttachment(headerText, 0, SWT.DEFAULT);
		rightText.setLayoutData(fd_rightText);
		rightText.setText("right");

		footerText = new Button(composite_2, SWT.TOGGLE | SWT.BORDER | SWT.CENTER);
		// Now that the footer exists, the three middle buttons get their bottom edges. A bottom
		// attachment with SWT.DEFAULT binds to the footer's top, so these buttons fill the height
		// between the 50 px header and the 50 px footer.
		fd_rightText.bottom = new FormAttachment(footerText, 0, SWT.DEFAULT);
		fd_centerText.bottom = new FormAttachment(footerText, 0, SWT.DEFAULT);
		fd_leftText.bottom = new FormAttachment(footerText, 0, SWT.DEFAULT);
		FormData fd_footerText = new FormData();
		fd_footerText.right = new FormAttachment(100, 0);
		fd_footerText.bottom = new FormAttachment(100, 0);
		fd_footerText.left = new FormAttachment(0, 0);
		fd_footerText.height = 50;
		footerText.setLayoutData(fd_footerText);
		footerText.setText("footer");

		// Combo spans from labelField's left (85 px) to 96 px past the label column's right edge
		// (80 + 96 = 176); its top edge is set after txtArianeAlt is created.
		type = new ComboViewer(composite_1, SWT.BORDER);
		combo = type.getCombo();
		FormData fd_combo = new FormData();
		fd_combo.right = new FormAttachment(label, 96, SWT.RIGHT);
		fd_combo.left = new FormAttachment(labelField, 0, SWT.LEFT);
		combo.setLayoutData(fd_combo);

		Label pageTypeLabel = new Label(composite_1, SWT.RIGHT);
		FormData fd_pageTypeLabel = new FormData();
		fd_pageTypeLabel.right = new FormAttachment(pageNameLabel, 0, SWT.RIGHT);
		pageTypeLabel.setLayoutData(fd_pageTypeLabel);
		pageTypeLabel.setText("Page type :");

		// Checkbox sits 14 px right of the combo, with its top 2 px below the combo's top.
		final Button loginRequieredButton = new Button(composite_1, SWT.CHECK);
		FormData fd_loginRequieredButton = new FormData();
		fd_loginRequieredButton.top = new FormAttachment(combo, 2, SWT.TOP);
		fd_loginRequieredButton.left = new FormAttachment(combo, 14, SWT.DEFAULT);
		loginRequieredButton.setLayoutData(fd_loginRequieredButton);
		loginRequieredButton.setText("Login required");

		// Files table in the meta column: it starts 100 px below pageLayoutLabel, ends 5 px above
		// the bottom and copies descriptionField's left and right edges.
		TableViewer tableViewer_1 = new TableViewer(composite_1, SWT.BORDER | SWT.FULL_SELECTION);

		table_2 = tableViewer_1.getTable();
		// descriptionField ends 70 px above this table; the Googlebot label and field and the
		// files label are placed in that gap.
		fd_descriptionField.bottom = new FormAttachment(table_2, -70, SWT.DEFAULT);
		FormData fd_table_1 = new FormData();
		fd_table_1.top = new FormAttachment(pageLayoutLabel, 100, SWT.BOTTOM);
		fd_table_1.left = new FormAttachment(descriptionField, 0, SWT.LEFT);
		fd_table_1.bottom = new FormAttachment(100, -5);
		fd_table_1.right = new FormAttachment(descriptionField, 0, SWT.RIGHT);
		table_2.setLayoutData(fd_table_1);
		table_2.setLinesVisible(true);
		table_2.setHeaderVisible(true);

		Label cssAndJavascriptLabel = new Label(composite_1, SWT.NONE);
		FormData fd_cssAndJavascriptLabel = new FormData();
		fd_cssAndJavascriptLabel.bottom = new FormAttachment(table_2, -3, SWT.DEFAULT);
		fd_cssAndJavascriptLabel.left = new FormAttachment(descriptionField, 0, SWT.LEFT);
		cssAndJavascriptLabel.setLayoutData(fd_cssAndJavascriptLabel);
		cssAndJavascriptLabel.setText("CSS and JavaScript Files");

		Button addFileButton = new Button(composite_1, SWT.NONE);
		FormData fd_addFileButton = new FormData();
		// Add button is 23 px tall and aligned with the table's top; it spans from 5 to 30 px past
		// the table's right edge, so it is 25 px wide. The remove button repeats this shape 28 px
		// lower.
		fd_addFileButton.bottom = new FormAttachment(table_2, 23, SWT.TOP);
		fd_addFileButton.top = new FormAttachment(table_2, 0, SWT.TOP);
		fd_addFileButton.right = new FormAttachment(table_2, 30, SWT.RIGHT);
		fd_addFileButton.left = new FormAttachment(table_2, 5, SWT.RIGHT);
		addFileButton.setLayoutData(fd_addFileButton);
		addFileButton.setText(" + ");

		Button deletFileButton = new Button(composite_1, SWT.NONE);
		FormData fd_deletFileButton = new FormData();
		fd_deletFileButton.bottom = new FormAttachment(addFileButton, 53, SWT.TOP);
		fd_deletFileButton.top = new FormAttachment(addFileButton, 28, SWT.TOP);
		fd_deletFileButton.right = new FormAttachment(addFileButton, 25, SWT.LEFT);
		fd_deletFileButton.left = new FormAttachment(addFileButton, 0, SWT.LEFT);
		deletFileButton.setLayoutData(fd_deletFileButton);
		deletFileButton.setText(" - ");

		final Label metaGooglebotLabel = new Label(composite_1, SWT.NONE);
		FormData fd_metaGooglebotLabel = new FormData();
		// The Googlebot label and field hang 5 px under descriptionField and share its left and
		// right edges.
		fd_metaGooglebotLabel.top = new FormAttachment(descriptionField, 5, SWT.DEFAULT);
		fd_metaGooglebotLabel.left = new FormAttachment(descriptionField, 0, SWT.LEFT);
		metaGooglebotLabel.setLayoutData(fd_metaGooglebotLabel);
		metaGooglebotLabel.setText("Meta Googlebot");

		googleBot = new Text(composite_1, SWT.BORDER);
		FormData fd_googleBot = new FormData();
		fd_googleBot.right = new FormAttachment(descriptionField, 0, SWT.RIGHT);
		fd_googleBot.top = new FormAttachment(metaGooglebotLabel, 5, SWT.BOTTOM);
		fd_googleBot.left = new FormAttachment(metaGooglebotLabel, 0, SWT.LEFT);
		googleBot.setLayoutData(fd_googleBot);

		Label pageDescLabel = new Label(composite_1, SWT.NONE);
		FormData fd_pageDescLabel = new FormData();
		// Page Description label and field sit under tagCoField in the right column; the field
		// stretches down to 5 px above the bottom.
		fd_pageDescLabel.top = new FormAttachment(tagCoField, 5, SWT.BOTTOM);
		fd_pageDescLabel.left = new FormAttachment(tagCoField, 0, SWT.LEFT);
		pageDescLabel.setLayoutData(fd_pageDescLabel);
		pageDescLabel.setText("Page Description");

		pageDescField = new Text(composite_1, SWT.BORDER);
		FormData fd_pageDescField = new FormData();
		fd_pageDescField.bottom = new FormAttachment(100, -5);
		fd_pageDescField.right = new FormAttachment(tagCoField, 0, SWT.RIGHT);
		fd_pageDescField.top = new FormAttachment(pageDescLabel, 5, SWT.BOTTOM);
		fd_pageDescField.left = new FormAttachment(pageDescLabel, 0, SWT.LEFT);
		pageDescField.setLayoutData(fd_pageDescField);

		Button btnEnableChat = new Button(composite_1, SWT.CHECK);
		FormData fd_btnEnableChat = new FormData();
		// Enable Chat is held 3 px below the login checkbox and 4 px above composite_2.
		fd_btnEnableChat.bottom = new FormAttachment(composite_2, -4, SWT.DEFAULT);
		fd_btnEnableChat.top = new FormAttachment(loginRequieredButton, 3, SWT.BOTTOM);
		fd_btnEnableChat.left = new FormAttachment(loginRequieredButton, 0, SWT.LEFT);
		btnEnableChat.setLayoutData(fd_btnEnableChat);
		btnEnableChat.setText("Enable Chat");
		txtArianeAlt = new Text(composite_1, SWT.BORDER);
		// The combo's top is set here because txtArianeAlt did not exist when fd_combo was built;
		// the combo sits 5 px below the Ariane Alt field.
		fd_combo.top = new FormAttachment(txtArianeAlt, 5, SWT.DEFAULT);

		FormData fd_txtArianeAlt = new FormData();
		fd_txtArianeAlt.right = new FormAttachment(labelField, 0, SWT.RIGHT);
		fd_txtArianeAlt.top = new FormAttachment(labelField, 5, SWT.BOTTOM);
		fd_txtArianeAlt.left = new FormAttachment(labelField, 0, SWT.LEFT);
		txtArianeAlt.setLayoutData(fd_txtArianeAlt);

		Label lblArianeAlt = new Label(composite_1, SWT.NONE);
		// pageTypeLabel is anchored 11 px below lblArianeAlt, which is only created here, so the
		// label column keeps stepping down 11 px per row.
		fd_pageTypeLabel.top = new FormAttachment(lblArianeAlt, 11, SWT.DEFAULT);
		lblArianeAlt.setAlignment(SWT.RIGHT);
		FormData fd_lblArianeAlt = new FormData();
		fd_lblArianeAlt.top = new FormAttachment(label, 11, SWT.DEFAULT);
		fd_lblArianeAlt.right = new FormAttachment(pageNameLabel, 0, SWT.RIGHT);
		fd_lblArianeAlt.left = new FormAttachment(label, 0, SWT.LEFT);
		lblArianeAlt.setLayoutData(fd_lblArianeAlt);
		lblArianeAlt.setText("Ariane Alt :");
		// Splits the view width 272:1025, so the left pane gets about 21% (272 / 1297) and the
		// right pane gets the rest.
		sashForm.setWeights(new int[] { 272, 1025 });
	}

	/**
	 * Called by the workbench on activation; focus goes to the right pane's files table, not to
	 * the search field.
	 */
	@Override
	public void setFocus() {
		// Set the focus
		table_2.setFocus();
	}
}
