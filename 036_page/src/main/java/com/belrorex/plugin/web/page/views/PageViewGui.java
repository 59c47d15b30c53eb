/*
 * Builds an SWT editor for the web pages of one site. A left pane lists the site's pages and
 * filters them as the user types; a right pane shows the selected page's title, breadcrumb, meta
 * tags, type, five layout slot files and attached CSS/JavaScript files. Selecting a row calls
 * setInput, which resets the form and copies the page into the widgets; getInput copies the widget
 * values and the chosen slot files back into that same page object. The site comes from the object
 * passed to setInput or else from the site tree view's selection, and a new site reloads the list.
 * Adding or removing a file in the file table saves or deletes its page link at once through the
 * site factory, apart from getInput.
 */
package com.belrorex.plugin.web.page.views;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataLuPageTypeSGA;
import com.belrorex.common.tools.table.TableViewerBelrorex;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.lu.LuPageTypeClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.data.site.SitePageWebTreeMapClient;
import com.belrorex.data.site.SiteSiteClient;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.page.dialog.FileBrowser;
import com.belrorex.plugin.web.page.table.FileLabelProvider;
import com.belrorex.plugin.web.page.table.PageColumnDescriptor;
import com.belrorex.plugin.web.page.table.PageTableInput;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * Holds every widget, the page being edited and the site and app parents that decide which pages
 * the list shows; createContents must run before any other method because all widgets, actions and
 * the menu are made there.
 */
public class PageViewGui implements IGuiBelrorex {
	/**
	 * Used as the gui id and as the prefix of each control key built in getGuiPartsToControl.
	 */
	public static final String ID = PageViewGui.class.getCanonicalName();
	private final Logger logger = Logger.getLogger(getClass());
	private PageView pView;
	private Composite parent;
	private TableViewerBelrorex<SitePageClient> tableViewerBelrorex;
	private TableViewer fileTableViewer;
	/**
	 * Rows currently selected in the file table; the table's listener replaces it on each
	 * selection change and the minus button reads it.
	 */
	private List<SiteWebTreeClient> fileSelected = new ArrayList<SiteWebTreeClient>();
	private Table table_2;
	private Text pageDescField;
	private Text tagCoField;
	private Text keyWordsField;
	private Text descriptionField;
	/**
	 * Page type chooser; validateInput refuses to go on while it has no selection.
	 */
	private ComboControler type;
	private Text arianLabelField;
	private Text titleField;
	private Text pageNameField;
	private Text searchText;
	private Text googleBot;
	private Text txtArianeAlt;

	/**
	 * The five slot buttons show the file name of the slot's file, or "/" when there is none, and
	 * clicking one opens a file browser to pick a new file.
	 */
	private Button footerText;
	private Button rightText;
	private Button centerText;
	private Button leftText;
	private Button headerText;
	private Button btnEnableChat;
	/**
	 * Files chosen for the five slots; getInput writes them into the page, and null stands for an
	 * empty slot.
	 */
	private SiteWebTreeClient footer;
	private SiteWebTreeClient right;
	private SiteWebTreeClient center;
	private SiteWebTreeClient left;
	private SiteWebTreeClient header;
	private Button loginRequiredButton;
	private Button addFileButton;
	private Button deletFileButton;

	/**
	 * Page being edited, or null when no page is shown; resetFields clears it before setInput
	 * assigns a new page, so hasInput and getInput follow it.
	 */
	private SitePageClient input;
	/**
	 * Site whose pages the list holds; the site filters compare each page's site id with its id.
	 */
	private SiteSiteClient siteParent;
	private CatAppTreeClient appParent;
	private PageTableInput tableInput;
	/**
	 * List backing the file table; setInput and resetFields replace it wholesale and rebind the
	 * viewer each time, so the add and minus buttons always edit the list the table shows.
	 */
	private List<SiteWebTreeClient> fileTableInput = new ArrayList<SiteWebTreeClient>();
	private ViewerActionAbstract addPage;
	private ViewerActionAbstract deletePage;
	/**
	 * Tag passed with factory calls for the edited page and its files; listTag below goes with the
	 * page list input instead.
	 */
	public final static ClientTag clientTag = ClientPoolTagger.getInstance()
			.createClientTag(PageViewGui.class);
	public final static ClientTag listTag = ClientPoolTagger.getInstance()
			.createClientTag(PageViewGui.class);
	private MenuManager menuMgr;

	/**
	 * Only stores the owning view; no widget exists until createContents runs.
	 */
	public PageViewGui(PageView pageView) {
		this.pView = pageView;
	}

	public ClientTag getClientTag() {
		return clientTag;
	}

	/**
	 * Splits the parent into a page list pane and a form pane and lays out each control with
	 * FormLayout attachments; the last three calls depend on the widgets made above them.
	 */
	public void createContents(Composite parent) {
		this.parent = parent;
		parent.setLayout(new FillLayout());

		SashForm sashForm = new SashForm(parent, SWT.NONE);

		Composite composite = new Composite(sashForm, SWT.NONE);
		final FormLayout formLayout = new FormLayout();
		composite.setLayout(formLayout);

		tableViewerBelrorex = new TableViewerBelrorex<SitePageClient>(
				composite, SWT.BORDER);
		tableViewerBelrorex
				.setContentProvider(BelrorexContentProviderSGA.getInstance());
		tableViewerBelrorex.setColumnDescriptor(PageColumnDescriptor.NEW);
		tableViewerBelrorex.setHeaderVisible(false);
		tableViewerBelrorex.setLinesVisible(false);
		// Orders pages by id without regard to case, so "about" sorts before "Contact" although
		// 'C' comes before 'a' in plain string order.
		tableViewerBelrorex.setSorter(new ViewerSorter() {
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				SitePageClient p1 = (SitePageClient) e1;
				SitePageClient p2 = (SitePageClient) e2;

				return p1.getPageId().toUpperCase()
						.compareTo(p2.getPageId().toUpperCase());
			}
		});

		tableViewerBelrorex
				.addSelectionChangedListener(new ISelectionChangedListener() {
					
					@Override
					public void selectionChanged(SelectionChangedEvent event) {
						// Only an IClient first element is passed on; an empty selection gives a
						// null first element and leaves the form on its current page.
						Object first = ((IStructuredSelection) event
								.getSelection()).getFirstElement();
						if (first instanceof IClient) {
							setInput((IClient) first);
						}
					}
				});

		FormData fd_table = new FormData();
		fd_table.right = new FormAttachment(100, 0);
		fd_table.bottom = new FormAttachment(100, 0);
		fd_table.left = new FormAttachment(0, 0);
		tableViewerBelrorex.setLayoutData(fd_table);

		Label searchMRef = new Label(composite, SWT.NONE);
		searchMRef.setImage(ImagesResourcesManager
				.getImage("icons/SMALL/DOCUMENT_SMALL.png"));
		FormData fd_searchMRef = new FormData();
		fd_searchMRef.top = new FormAttachment(0, 8);
		fd_searchMRef.left = new FormAttachment(0, 5);
		searchMRef.setLayoutData(fd_searchMRef);

		searchText = new Text(composite, SWT.BORDER);
		// The list's top edge can only be attached once searchText exists, so its FormData is
		// completed here.
		fd_table.top = new FormAttachment(searchText, 5, SWT.DEFAULT);
		FormData fd_searchText = new FormData();
		fd_searchText.right = new FormAttachment(100, 0);
		fd_searchText.left = new FormAttachment(searchMRef, 5, SWT.DEFAULT);
		fd_searchText.top = new FormAttachment(searchMRef, 0, SWT.TOP);
		searchText.setLayoutData(fd_searchText);
		// Each key release refreshes the list so the filters run again against the current search
		// text.
		searchText.addListener(SWT.KeyUp, new Listener() {
			@Override
			public void handleEvent(Event event) {
				tableViewerBelrorex.refresh();
			}
		});

		// Must follow the creation of searchText, because the first filter reads that text each
		// time it runs.
		applyFilters();

		Composite composite_1 = new Composite(sashForm, SWT.NONE);
		final FormLayout formLayout_1 = new FormLayout();
		composite_1.setLayout(formLayout_1);

		Label pageNameLabel = new Label(composite_1, SWT.RIGHT);
		FormData fd_pageNameLabel = new FormData();
		fd_pageNameLabel.right = new FormAttachment(0, 90);
		fd_pageNameLabel.width = 80;
		fd_pageNameLabel.top = new FormAttachment(0, 11);
		pageNameLabel.setLayoutData(fd_pageNameLabel);
		pageNameLabel.setText("Page name :");

		Label htmlTitleLabel = new Label(composite_1, SWT.RIGHT);
		FormData fd_htmlTitleLabel = new FormData();
		fd_htmlTitleLabel.right = new FormAttachment(pageNameLabel, 0,
				SWT.RIGHT);
		fd_htmlTitleLabel.top = new FormAttachment(pageNameLabel, 11,
				SWT.BOTTOM);
		fd_htmlTitleLabel.left = new FormAttachment(pageNameLabel, 0,
				SWT.LEFT);
		htmlTitleLabel.setLayoutData(fd_htmlTitleLabel);
		htmlTitleLabel.setText("HTML Title :");

		Label arianlabel = new Label(composite_1, SWT.RIGHT);
		FormData fd_label = new FormData();
		fd_label.right = new FormAttachment(pageNameLabel, 0, SWT.RIGHT);
		fd_label.top = new FormAttachment(htmlTitleLabel, 11, SWT.BOTTOM);
		arianlabel.setLayoutData(fd_label);
		arianlabel.setText("Ariane label :");

		pageNameField = new Text(composite_1, SWT.BORDER);
		FormData fd_pageNameField = new FormData();
		fd_pageNameField.right = new FormAttachment(0, 295);
		fd_pageNameField.top = new FormAttachment(0, 8);
		fd_pageNameField.left = new FormAttachment(pageNameLabel, 5, SWT.RIGHT);
		pageNameField.setLayoutData(fd_pageNameField);
		pageNameField.setEditable(false);

		titleField = new Text(composite_1, SWT.BORDER);
		// Title and breadcrumb label are capped at 255 characters; the meta fields below take 400.
		titleField.setTextLimit(255);
		FormData fd_titleField = new FormData();
		fd_titleField.right = new FormAttachment(pageNameField, 0, SWT.RIGHT);
		fd_titleField.left = new FormAttachment(pageNameField, 0, SWT.LEFT);
		fd_titleField.top = new FormAttachment(pageNameField, 5, SWT.BOTTOM);
		titleField.setLayoutData(fd_titleField);

		arianLabelField = new Text(composite_1, SWT.BORDER);
		arianLabelField.setTextLimit(255);
		FormData fd_labelField = new FormData();
		fd_labelField.right = new FormAttachment(titleField, 0, SWT.RIGHT);
		fd_labelField.left = new FormAttachment(pageNameField, 0, SWT.LEFT);
		fd_labelField.top = new FormAttachment(titleField, 5, SWT.BOTTOM);
		arianLabelField.setLayoutData(fd_labelField);

		Label pageLayoutLabel = new Label(composite_1, SWT.NONE);
		FormData fd_pageLayoutLabel = new FormData();
		pageLayoutLabel.setLayoutData(fd_pageLayoutLabel);
		pageLayoutLabel.setText("Page layout");

		descriptionField = new Text(composite_1, SWT.BORDER | SWT.MULTI
				| SWT.WRAP | SWT.V_SCROLL);
		descriptionField.setTextLimit(400);

		FormData fd_descriptionField = new FormData();
		descriptionField.setLayoutData(fd_descriptionField);

		Label metaDescriptionLabel = new Label(composite_1, SWT.NONE);
		// FormData objects are read only when layout runs, so attachments to controls made later
		// can still be filled in afterwards.
		fd_descriptionField.top = new FormAttachment(metaDescriptionLabel, 3,
				SWT.BOTTOM);
		fd_descriptionField.right = new FormAttachment(metaDescriptionLabel,
				285, SWT.LEFT);
		fd_descriptionField.left = new FormAttachment(metaDescriptionLabel, 0,
				SWT.LEFT);
		fd_descriptionField.bottom = new FormAttachment(0, 180);
		FormData fd_metaDescriptionLabel = new FormData();
		metaDescriptionLabel.setLayoutData(fd_metaDescriptionLabel);
		metaDescriptionLabel.setText("Meta description");

		keyWordsField = new Text(composite_1, SWT.BORDER | SWT.MULTI
				| SWT.WRAP | SWT.V_SCROLL);
		keyWordsField.setTextLimit(400);

		fd_metaDescriptionLabel.top = new FormAttachment(keyWordsField, 5,
				SWT.DEFAULT);
		fd_metaDescriptionLabel.left = new FormAttachment(keyWordsField, 0,
				SWT.LEFT);
		FormData fd_keyWordsField = new FormData();
		fd_keyWordsField.bottom = new FormAttachment(0, 80);
		fd_keyWordsField.right = new FormAttachment(pageNameField, 300,
				SWT.RIGHT);
		keyWordsField.setLayoutData(fd_keyWordsField);

		Label metaKeywordsLabel = new Label(composite_1, SWT.NONE);
		fd_keyWordsField.top = new FormAttachment(metaKeywordsLabel, 3,
				SWT.DEFAULT);
		fd_keyWordsField.left = new FormAttachment(metaKeywordsLabel, 0,
				SWT.LEFT);

		FormData fd_metaKeywordsLabel = new FormData();
		fd_metaKeywordsLabel.top = new FormAttachment(pageNameLabel, 0,
				SWT.TOP);
		fd_metaKeywordsLabel.left = new FormAttachment(pageNameField, 15,
				SWT.DEFAULT);
		metaKeywordsLabel.setLayoutData(fd_metaKeywordsLabel);
		metaKeywordsLabel.setText("Meta keywords");

		Label tagsCommerciauxpiwikLabel = new Label(composite_1, SWT.NONE);
		final FormData fd_tagsCommerciauxpiwikLabel = new FormData();
		fd_tagsCommerciauxpiwikLabel.top = new FormAttachment(pageNameLabel, 0,
				SWT.TOP);
		tagsCommerciauxpiwikLabel.setLayoutData(fd_tagsCommerciauxpiwikLabel);
		tagsCommerciauxpiwikLabel
				.setText("Tags commerciaux (Piwik, Google, Comparateurs ...)");

		tagCoField = new Text(composite_1, SWT.BORDER | SWT.MULTI | SWT.WRAP
				| SWT.V_SCROLL);
		fd_tagsCommerciauxpiwikLabel.left = new FormAttachment(tagCoField, 0,
				SWT.LEFT);

		final FormData fd_tagCoField = new FormData();
		fd_tagCoField.top = new FormAttachment(tagsCommerciauxpiwikLabel, 3,
				SWT.DEFAULT);
		fd_tagCoField.bottom = new FormAttachment(0, 220);
		// The commercial tags box starts 635 pixels from the left edge and stretches to 9 pixels
		// short of the right edge, so it grows with the pane.
		fd_tagCoField.left = new FormAttachment(0, 635);
		fd_tagCoField.right = new FormAttachment(100, -9);
		tagCoField.setLayoutData(fd_tagCoField);

		// Holds the five slot buttons set out like a page: header on top, footer at the bottom and
		// left, center and right between them.
		Composite composite_2 = new Composite(composite_1, SWT.NONE);
		fd_pageLayoutLabel.bottom = new FormAttachment(composite_2, -2, SWT.TOP);
		fd_pageLayoutLabel.left = new FormAttachment(composite_2, 0, SWT.LEFT);
		FormData fd_composite_2 = new FormData();
		fd_composite_2.right = new FormAttachment(pageNameField, 0, SWT.RIGHT);
		fd_composite_2.left = new FormAttachment(0, 5);
		fd_composite_2.bottom = new FormAttachment(100, -3);
		composite_2.setLayoutData(fd_composite_2);
		composite_2.setLayout(new FormLayout());

		headerText = new Button(composite_2, SWT.CENTER | SWT.BORDER
				| SWT.MULTI);
		FormData fd_headerText = new FormData();
		fd_headerText.height = 50;
		fd_headerText.right = new FormAttachment(100, 0);
		fd_headerText.top = new FormAttachment(0, 0);
		fd_headerText.left = new FormAttachment(0, 0);
		headerText.setLayoutData(fd_headerText);
		headerText.setText("header");
		// Opens the file browser; a null result leaves the slot as it was, otherwise only the
		// first returned file becomes the header and its name the button text.
		headerText.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				FileBrowser browser = new FileBrowser(parent.getShell());
				List<SiteWebTreeClient> webTrees = browser.open();
				if (webTrees != null) {
					headerText.setText(webTrees.get(0).getFileName());
					header = webTrees.get(0);
				}
			}
		});

		leftText = new Button(composite_2, SWT.CENTER | SWT.BORDER | SWT.MULTI
				| SWT.WRAP);
		FormData fd_leftText = new FormData();
		fd_leftText.left = new FormAttachment(0, 0);
		fd_leftText.width = 70;
		fd_leftText.top = new FormAttachment(headerText, 0, SWT.BOTTOM);
		leftText.setLayoutData(fd_leftText);
		leftText.setText("left");
		// Same as the header button, for the left slot.
		leftText.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileBrowser browser = new FileBrowser(parent.getShell());
				List<SiteWebTreeClient> webTrees = browser.open();
				if (webTrees != null) {
					leftText.setText(webTrees.get(0).getFileName());
					left = webTrees.get(0);
				}
			}
		});

		centerText = new Button(composite_2, SWT.CENTER | SWT.BORDER
				| SWT.MULTI | SWT.WRAP);
		FormData fd_centerText = new FormData();
		fd_centerText.top = new FormAttachment(headerText, 0, SWT.DEFAULT);
		fd_centerText.left = new FormAttachment(leftText, 0, SWT.RIGHT);
		centerText.setLayoutData(fd_centerText);
		centerText.setText("center");
		// Same as the header button, for the center slot.
		centerText.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileBrowser browser = new FileBrowser(parent.getShell());
				List<SiteWebTreeClient> webTrees = browser.open();
				if (webTrees != null) {
					centerText.setText(webTrees.get(0).getFileName());
					center = webTrees.get(0);
				}
			}
		});

		rightText = new Button(composite_2, SWT.CENTER | SWT.BORDER | SWT.MULTI
				| SWT.WRAP);
		// With its right edge on the right column, the center slot fills the space between the two
		// 70-pixel side columns.
		fd_centerText.right = new FormAttachment(rightText, 0, SWT.LEFT);
		FormData fd_rightText = new FormData();
		fd_rightText.right = new FormAttachment(100, 0);
		fd_rightText.width = 70;
		fd_rightText.top = new FormAttachment(headerText, 0, SWT.DEFAULT);
		rightText.setLayoutData(fd_rightText);
		rightText.setText("right");
		// Same as the header button, for the right slot.
		rightText.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileBrowser browser = new FileBrowser(parent.getShell());
				List<SiteWebTreeClient> webTrees = browser.open();
				if (webTrees != null) {
					rightText.setText(webTrees.get(0).getFileName());
					right = webTrees.get(0);
				}
			}
		});

		footerText = new Button(composite_2, SWT.CENTER | SWT.BORDER
				| SWT.MULTI);
		// The three middle columns end where the 50-pixel footer begins.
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
		// Same as the header button, for the footer slot.
		footerText.addSelectionListener(new SelectionAdapter() {


			@Override
			public void widgetSelected(SelectionEvent e) {
				FileBrowser browser = new FileBrowser(parent.getShell());
				List<SiteWebTreeClient> webTrees = browser.open();
				if (webTrees != null) {
					footerText.setText(webTrees.get(0).getFileName());
					footer = webTrees.get(0);
				}
			}
		});

		// Combo filled with page types from the page type DAO; its selection is read as a
		// LuPageTypeClient in getInput.
		type = new ComboControler(composite_1,
				ComboDaoDataLuPageTypeSGA.getInstance());

		FormData fd_combo = new FormData();
		fd_combo.right = new FormAttachment(arianlabel, 90, SWT.RIGHT);
		fd_combo.left = new FormAttachment(arianLabelField, 0, SWT.LEFT);
		type.getCombo().setLayoutData(fd_combo);

		Label pageTypeLabel = new Label(composite_1, SWT.RIGHT);
		FormData fd_pageTypeLabel = new FormData();
		fd_pageTypeLabel.right = new FormAttachment(pageNameLabel, 0, SWT.RIGHT);
		pageTypeLabel.setLayoutData(fd_pageTypeLabel);
		pageTypeLabel.setText("Page type :");

		loginRequiredButton = new Button(composite_1, SWT.CHECK);
		FormData fd_loginRequieredButton = new FormData();
		fd_loginRequieredButton.top = new FormAttachment(type.getCombo(), 2,
				SWT.TOP);
		fd_loginRequieredButton.left = new FormAttachment(type.getCombo(), 3,
				SWT.DEFAULT);
		loginRequiredButton.setLayoutData(fd_loginRequieredButton);
		loginRequiredButton.setText("Login required");

		btnEnableChat = new Button(composite_1, SWT.CHECK);
		FormData fd_btnEnableChat = new FormData();
		fd_btnEnableChat.top = new FormAttachment(loginRequiredButton, 3,
				SWT.BOTTOM);
		fd_btnEnableChat.left = new FormAttachment(loginRequiredButton, 0,
				SWT.LEFT);
		btnEnableChat.setLayoutData(fd_btnEnableChat);
		btnEnableChat.setText("Enable Chat");
		// The layout block is placed below the Enable Chat check box even while that box is
		// hidden.
		fd_composite_2.top = new FormAttachment(btnEnableChat, 3, SWT.BOTTOM);

		// Enable Chat stays hidden; setInput and resetFields still set its state, and getInput
		// does not copy it back to the page.
		btnEnableChat.setVisible(false);

		Label metaGooglebotLabel = new Label(composite_1, SWT.NONE);
		FormData fd_metaGooglebotLabel = new FormData();
		fd_metaGooglebotLabel.top = new FormAttachment(descriptionField, 5,
				SWT.DEFAULT);
		fd_metaGooglebotLabel.left = new FormAttachment(descriptionField, 0,
				SWT.LEFT);
		metaGooglebotLabel.setLayoutData(fd_metaGooglebotLabel);
		metaGooglebotLabel.setText("Meta Googlebot");

		googleBot = new Text(composite_1, SWT.BORDER);
		FormData fd_googleBot = new FormData();
		fd_googleBot.right = new FormAttachment(descriptionField, 0, SWT.RIGHT);
		fd_googleBot.top = new FormAttachment(metaGooglebotLabel, 5, SWT.BOTTOM);
		fd_googleBot.left = new FormAttachment(metaGooglebotLabel, 0,
				SWT.LEFT);
		googleBot.setLayoutData(fd_googleBot);

		fileTableViewer = new TableViewer(composite_1, SWT.BORDER
				| SWT.FULL_SELECTION | SWT.MULTI);
		fileTableViewer
				.setContentProvider(BelrorexContentProviderSGA.getInstance());
		fileTableViewer.setLabelProvider(new FileLabelProvider());
		// Bound to an empty list until a page is shown.
		fileTableViewer.setInput(fileTableInput);
		table_2 = fileTableViewer.getTable();

		FormData fd_table_1 = new FormData();
		fd_table_1.top = new FormAttachment(googleBot, 27, SWT.BOTTOM);
		fd_table_1.left = new FormAttachment(descriptionField, 0, SWT.LEFT);
		fd_table_1.bottom = new FormAttachment(100, -5);
		fd_table_1.right = new FormAttachment(descriptionField, 0, SWT.RIGHT);
		table_2.setLayoutData(fd_table_1);
		table_2.setLinesVisible(true);
		table_2.setHeaderVisible(true);

		final TableColumn c0 = new TableColumn(table_2, SWT.LEFT);
		c0.setText("File Name");
		c0.setWidth(130);

		final TableColumn c1 = new TableColumn(table_2, SWT.CENTER);
		c1.setText("Type");
		c1.setWidth(50);

		final TableColumn c2 = new TableColumn(table_2, SWT.LEFT);
		c2.setText("Description");
		c2.setWidth(50);

		// When the three columns are narrower than the table, Description takes the gap less 22
		// pixels: a 300-pixel table with columns 130, 50 and 50 leaves 70, so Description becomes
		// 50 + 70 - 22 = 98. Columns are never narrowed.
		table_2.addControlListener(new ControlListener() {

			@Override
			public void controlResized(ControlEvent event) {
				int size = c0.getWidth() + c1.getWidth() + c2.getWidth();
				if (size < table_2.getSize().x) {
					int dif = table_2.getSize().x - size;
					c2.setWidth(c2.getWidth() + dif - 22);
				}
			}

			@Override
			public void controlMoved(ControlEvent event) {

			}
		});

		fileTableViewer
				.addSelectionChangedListener(new ISelectionChangedListener() {
					@Override
					public void selectionChanged(SelectionChangedEvent event) {
						fileSelected = ((StructuredSelection) event
								.getSelection()).toList();
					}
				});

		Label cssAndJavascriptLabel = new Label(composite_1, SWT.NONE);
		FormData fd_cssAndJavascriptLabel = new FormData();
		fd_cssAndJavascriptLabel.bottom = new FormAttachment(table_2, -3,
				SWT.DEFAULT);
		fd_cssAndJavascriptLabel.left = new FormAttachment(descriptionField, 0,
				SWT.LEFT);
		cssAndJavascriptLabel.setLayoutData(fd_cssAndJavascriptLabel);
		cssAndJavascriptLabel.setText("CSS and JavaScript Files");

		addFileButton = new Button(composite_1, SWT.NONE);
		FormData fd_addFileButton = new FormData();
		fd_addFileButton.bottom = new FormAttachment(table_2, 23,
				SWT.TOP);
		fd_addFileButton.top = new FormAttachment(table_2, 0, SWT.TOP);
		fd_addFileButton.right = new FormAttachment(table_2, 30, SWT.RIGHT);
		fd_addFileButton.left = new FormAttachment(table_2, 5, SWT.RIGHT);
		addFileButton.setLayoutData(fd_addFileButton);
		addFileButton.setText(" + ");
		// Adds each picked file that is not yet in the table, matched by web tree id, saving it
		// and its page link at once; with no page shown nothing is added, and a cancelled browser
		// returns null and changes nothing.
		addFileButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				FileBrowser browser = new FileBrowser(parent.getShell());
				List<SiteWebTreeClient> webTrees = browser.open();
				if (webTrees != null) {
					for (SiteWebTreeClient webTree : webTrees) {
						boolean check = false;
						for (SiteWebTreeClient swt : fileTableInput) {
							if (swt.getWebTreeId() == webTree.getWebTreeId()) {
								check = true;
								break;
							}
						}
						if (!check && input != null) {
							fileTableInput.add(webTree);
							saveFile(webTree);
							fileTableViewer.refresh();
						}
					}
				}
			}
		});

		deletFileButton = new Button(composite_1, SWT.NONE);
		FormData fd_deletFileButton = new FormData();
		fd_deletFileButton.bottom = new FormAttachment(addFileButton, 53,
				SWT.TOP);
		fd_deletFileButton.top = new FormAttachment(addFileButton, 28,
				SWT.TOP);
		fd_deletFileButton.right = new FormAttachment(addFileButton, 25,
				SWT.LEFT);
		fd_deletFileButton.left = new FormAttachment(addFileButton, 0,
				SWT.LEFT);
		deletFileButton.setLayoutData(fd_deletFileButton);
		deletFileButton.setText(" - ");
		// Removes each selected file from the table and deletes its link to the current page; with
		// nothing selected the button does nothing.
		deletFileButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				if (!fileSelected.isEmpty()) {
					for (SiteWebTreeClient wTree : fileSelected) {
						fileTableInput.remove(wTree);
						deletFile(wTree);
					}
					fileTableViewer.refresh();
				}
			}
		});
		
		Label pageDescLabel = new Label(composite_1, SWT.NONE);
		FormData fd_pageDescLabel = new FormData();
		fd_pageDescLabel.top = new FormAttachment(tagCoField, 5, SWT.BOTTOM);
		fd_pageDescLabel.left = new FormAttachment(tagCoField, 0, SWT.LEFT);
		pageDescLabel.setLayoutData(fd_pageDescLabel);
		pageDescLabel.setText("Page Description");
		
		pageDescField = new Text(composite_1, SWT.BORDER | SWT.MULTI | SWT.WRAP
				| SWT.V_SCROLL);
		FormData fd_pageDescField = new FormData();
		fd_pageDescField.bottom = new FormAttachment(100, -5);
		fd_pageDescField.right = new FormAttachment(tagCoField, 0, SWT.RIGHT);
		fd_pageDescField.top = new FormAttachment(pageDescLabel, 5, SWT.BOTTOM);
		fd_pageDescField.left = new FormAttachment(pageDescLabel, 0, SWT.LEFT);
		pageDescField.setLayoutData(fd_pageDescField);
		
		txtArianeAlt = new Text(composite_1, SWT.BORDER);
		// The combo's top is set only now because it hangs below txtArianeAlt, which is made just
		// above.
		fd_combo.top = new FormAttachment(txtArianeAlt, 5, SWT.DEFAULT);
		FormData fd_txtArianeAlt = new FormData();
		fd_txtArianeAlt.right = new FormAttachment(arianLabelField, 0, SWT.RIGHT);
		fd_txtArianeAlt.top = new FormAttachment(arianLabelField, 5, SWT.BOTTOM);
		fd_txtArianeAlt.left = new FormAttachment(arianLabelField, 0, SWT.LEFT);
		txtArianeAlt.setLayoutData(fd_txtArianeAlt);
		
		Label lblArianeAlt = new Label(composite_1, SWT.NONE);
		// Puts the page type label below the Ariane Alt label, made just below.
		fd_pageTypeLabel.top = new FormAttachment(lblArianeAlt, 11, SWT.DEFAULT);
		lblArianeAlt.setAlignment(SWT.RIGHT);
		FormData fd_lblArianeAlt = new FormData();
		fd_lblArianeAlt.top = new FormAttachment(arianlabel, 11, SWT.DEFAULT);
		fd_lblArianeAlt.right = new FormAttachment(pageNameLabel, 0, SWT.RIGHT);
		fd_lblArianeAlt.left = new FormAttachment(arianlabel, 0, SWT.LEFT);
		lblArianeAlt.setLayoutData(fd_lblArianeAlt);
		lblArianeAlt.setText("Ariane Alt :");
		// Gives the page list about 272 of every 1297 pixels of width, roughly a fifth.
		sashForm.setWeights(new int[] { 272, 1025 });

		// createPopUpActions must come before resetTableInput, which passes the site to addPage.
		createPopUpActions();
		resetTableInput();

		createContextMenu();
	}

	/**
	 * Drops any earlier filters and installs three; a page shows only if all three accept it, so
	 * calling this again does not stack filters.
	 */
	private void applyFilters() {
		for (ViewerFilter vf : tableViewerBelrorex.getFilters()) {
			tableViewerBelrorex.removeFilter(vf);
		}

		// keep pages whose id contains the search text
		tableViewerBelrorex.addFilter(new ViewerFilter() {

			@Override
			public boolean select(Viewer viewer, Object parentElement,
					Object element) {
				// An empty search accepts every page; otherwise the text is quoted so it matches
				// literally and without regard to case, so "ab.c" matches the id "XAB.CY" but not
				// "ABXC".
				if (!searchText.getText().toUpperCase().isEmpty()) {
					SitePageClient sPage = (SitePageClient) element;
					if (sPage.getPageId()
							.toUpperCase()
							.matches(
									".*" + Pattern.quote(searchText.getText().toUpperCase())
											+ ".*")) {
						return true;
					} else {
						return false;
					}
				} else {
					return true;
				}
			}
		});

		// keep only pages of the parent site
		tableViewerBelrorex.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// With no site id nothing is shown; a FetchException while reading a page's site
				// is logged at debug level and hides that page.
				if (siteParent.getSiteId() != null) {
					SitePageClient sPage = (SitePageClient) element;
					try {
						if (!sPage.getSiteSite().getSiteId()
								.equals(siteParent.getSiteId())) {
							return false;
						} else {
							return true;
						}
					} catch (FetchException e) {
						logger.debug("", e);
					}
				}
				return false;
			}
		});

		// hide deleted pages
		tableViewerBelrorex.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				// Same site id check as above; a page is then shown only while it is not marked
				// deleted.
				if (siteParent.getSiteId() != null) {
					SitePageClient sPage = (SitePageClient) element;
					if (!sPage.isDeleted()) {
						return true;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Stamps the file's modified and go-live dates with the current time, saves it as the system
	 * user, then makes a new link between the file and the current page and saves that too; the
	 * caller checks that a page is shown.
	 */
	void saveFile(SiteWebTreeClient webTree) {
		webTree.setModifiedDate(new Date());
		webTree.setLastGoLiveDate(new Date());
		SiteFactory
				.getInstance()
				.saveSiteWebTree(webTree,
						UserContextSGS.getInstance().getSystemUserId(), 0,
						getClientTag());
		SitePageWebTreeMapClient pwtMap = SiteFactory.getInstance()
				.createVolatileSitePageWebTreeMapClient();
		pwtMap.setSiteWebTree(webTree);
		pwtMap.setSitePage(input);
		SiteFactory.getInstance().saveSitePageWebTreeMap(pwtMap,
				UserContextSGS.getInstance().getSystemUserId(), 0,
				getClientTag());
	}

	/**
	 * Deletes only the link between the current page and the file, found by page id and web tree
	 * id; the file's own record is not removed here.
	 */
	void deletFile(SiteWebTreeClient webTree) {
		SiteFactory.getInstance().deleteSitePageWebTreeMap(input.getPageId(),
				webTree.getWebTreeId());
	}

	@Override
	public List<Action> getActions() {
		List<Action> la = new ArrayList<Action>();
		la.add(addPage);
		return la;
	}

	/**
	 * Both actions come from the viewer action extension point and are bound to the page list's
	 * inner table viewer.
	 */
	private void createPopUpActions() {
		addPage = ExtensionPointManager
				.getViewerOpener("com.belrorex.common.viewerAction",
						"com.belrorex.plugin.web.page.action.AddPage",
						tableViewerBelrorex.getTableViewer());
		deletePage = ExtensionPointManager
				.getViewerOpener("com.belrorex.common.viewerAction",
						"com.belrorex.plugin.web.page.action.DeletePage",
						tableViewerBelrorex.getTableViewer());

	}

	/**
	 * The menu is emptied each time it opens and the delete action is added again; it is not
	 * attached to a control here but handed out with the list's selection provider by
	 * getContexteMenus.
	 */
	private void createContextMenu() {
		menuMgr = new MenuManager();
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				menuMgr.add(deletePage);
			}
		});
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> lm = new ArrayList<ContexteMenu>();
		lm.add(new ContexteMenu(menuMgr, tableViewerBelrorex
				.getSelectionProvider()));

		return lm;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> lgptc = new ArrayList<GuiPartToControl>();
		lgptc.add(new GuiPartToControl(ID, titleField, ID + ".titleField"));
		lgptc.add(new GuiPartToControl(ID, arianLabelField, ID
				+ ".arianLabelField"));
		lgptc.add(new GuiPartToControl(ID, keyWordsField, ID
				+ ".keyWordsField"));
		lgptc.add(new GuiPartToControl(ID, descriptionField, ID
				+ ".descriptionField"));
		lgptc.add(new GuiPartToControl(ID, googleBot, ID + ".googleBot"));
		lgptc.add(new GuiPartToControl(ID, txtArianeAlt, ID + ".txtArianeAlt"));
		lgptc.add(new GuiPartToControl(ID, pageDescField, ID
				+ ".pageDescField"));
		lgptc.add(new GuiPartToControl(ID, tagCoField, ID + ".tagCoField"));
		lgptc.add(new GuiPartToControl(ID, headerText, ID + ".headerText"));
		lgptc.add(new GuiPartToControl(ID, leftText, ID + ".leftText"));
		lgptc.add(new GuiPartToControl(ID, centerText, ID + ".centerText"));
		lgptc.add(new GuiPartToControl(ID, rightText, ID + ".rightText"));
		lgptc.add(new GuiPartToControl(ID, footerText, ID + ".footerText"));
		lgptc.add(new GuiPartToControl(ID, loginRequiredButton, ID
				+ ".loginRequiredButton"));
		lgptc.add(new GuiPartToControl(ID, type.getCombo(), ID + ".type"));
		return lgptc;
	}

	@Override
	public IClient getInput() {
		if (input != null) {
			input.setWebTreeFooter(footer);
			input.setWebTreeRight(right);
			input.setWebTreeCenter(center);
			input.setWebTreeLeft(left);
			input.setWebTreeHeader(header);
			input.setPageTitle(titleField.getText());
			input.setPageLabel(arianLabelField.getText());
			input.setMetaKeywords(keyWordsField.getText());
			input.setMetaDescription(descriptionField.getText());
			input.setTagCo(tagCoField.getText());
			input.setDescription(pageDescField.getText());
			input.setLoginRequiered(loginRequiredButton.getSelection());
			// The combo selection may be null; validateInput reports that case.
			input.setLuPageType((LuPageTypeClient) type.getSelection());
			input.setMetaGoogleBot(googleBot.getText());
			input.setPageAlt(txtArianeAlt.getText());
		}
		return input;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {

		return tableViewerBelrorex.getSelectionProvider();
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		if (daoClient != null && input != null) {
			if (daoClient instanceof SitePageClient) {
				return ((SitePageClient) daoClient).getPageId().equals(
						input.getPageId());
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		if (daoClient == null) {
			return true;
		} else if (daoClient instanceof SiteSiteClient) {
			return true;
		} else if (daoClient instanceof CatAppTreeClient) {
			long level = ((CatAppTreeClient) daoClient).getLevel();
			if (daoClient instanceof CatAppTreeClient && level == 0L) {
				return true;
			}
			return false;
		} else if (daoClient instanceof SitePageClient) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void repaint() {
		tableViewerBelrorex.refresh();
		fileTableViewer.refresh();
	}

	/**
	 * Does nothing: every editable control is listed in getGuiPartsToControl.
	 */
	@Override
	public void setAccessReadOnlyToUncontrolledParts() {

	}

	/**
	 * Does nothing, for the same reason as the read-only variant above.
	 */
	@Override
	public void setAccessToUncontrolledParts() {

	}

	/**
	 * Gives "/" for an empty slot, the same mark resetFields puts on the slot buttons.
	 */
	private static String fileNameOf(SiteWebTreeClient webTree) {
		return webTree != null ? webTree.getFileName() : "/";
	}

	@Override
	public void setInput(IClient newInput) {

		if (newInput != null) {
			if (newInput instanceof SitePageClient) {
				resetFields();
				input = (SitePageClient) newInput;
				pageNameField.setText(input.getPageId());
				titleField.setText(input.getPageTitle());
				arianLabelField.setText(input.getPageLabel());
				loginRequiredButton.setSelection(input.isLoginRequiered());
				btnEnableChat.setSelection(input.isChatActiv());
				keyWordsField.setText(input.getMetaKeywords());
				descriptionField.setText(input.getMetaDescription());
				tagCoField.setText(input.getTagCo());
				pageDescField.setText(input.getDescription());
				googleBot.setText(input.getMetaGoogleBot());
				txtArianeAlt.setText(input.getPageAlt());
				
				// Each slot field is assigned with its label. The form was reset first, so a
				// FetchException, which is logged and stops the rest of this block, leaves the
				// remaining slots empty instead of the previous page's files.
				try {
					type.setSelection(input.getLuPageType());
					header = input.getWebTreeHeader();
					headerText.setText(fileNameOf(header));
					headerText.setToolTipText(fileNameOf(header));
					left = input.getWebTreeLeft();
					leftText.setText(fileNameOf(left));
					leftText.setToolTipText(fileNameOf(left));
					center = input.getWebTreeCenter();
					centerText.setText(fileNameOf(center));
					centerText.setToolTipText(fileNameOf(center));
					right = input.getWebTreeRight();
					rightText.setText(fileNameOf(right));
					rightText.setToolTipText(fileNameOf(right));
					footer = input.getWebTreeFooter();
					footerText.setText(fileNameOf(footer));
					footerText.setToolTipText(fileNameOf(footer));
					
				} catch (FetchException e) {
					logger.error("FetchException - input not found", e);
				}

				// Files attached to the page are loaded by page id; when the record is not found
				// the table gets an empty list.
				try {
					fileTableInput = SiteFactory.getInstance()
							.loadSiteWebTreeForSitePage(input.getPageId(),
									getClientTag());
				} catch (RecordNotFoundException_Exception e) {
					logger.debug(e.toString());
					fileTableInput = new ArrayList<SiteWebTreeClient>();
				}
				// The viewer is rebound because the list object has just been replaced.
				fileTableViewer.setInput(fileTableInput);

			} else if (newInput instanceof CatAppTreeClient
					&& ((CatAppTreeClient) newInput).getLevel()
							.equals(0L)) {

				// If reading the node's site fails, appParent is already set but siteParent, the
				// form and the list stay as they were.
				try {
					appParent = (CatAppTreeClient) newInput;
					siteParent = appParent.getSiteSite();
					resetFields();
					resetTableInput();
				} catch (FetchException e) {
					logger.error("", e);
				}
			} else if (newInput instanceof SiteSiteClient) {
				// A site chosen directly clears the app parent so the two never refer to different
				// sites.
				appParent = null;
				siteParent = (SiteSiteClient) newInput;
				resetFields();
				resetTableInput();
			}
		} else {
			resetFields();
		}
	}

	/**
	 * Clears the page first, then empties every field, marks each slot "/", checks Enable Chat and
	 * binds a new empty file list.
	 */
	private void resetFields() {
		input = null;
		pageNameField.setText("");
		titleField.setText("");
		arianLabelField.setText("");
		loginRequiredButton.setSelection(false);
		btnEnableChat.setSelection(true);
		keyWordsField.setText("");
		descriptionField.setText("");
		tagCoField.setText("");
		pageDescField.setText("");
		googleBot.setText("");
		txtArianeAlt.setText("");
		type.setSelection(null);
		headerText.setText("/");
		headerText.setToolTipText("/");
		leftText.setText("/");
		leftText.setToolTipText("/");
		centerText.setText("/");
		centerText.setToolTipText("/");
		rightText.setText("/");
		rightText.setToolTipText("/");
		footerText.setText("/");
		footerText.setToolTipText("/");
		header = null;
		left = null;
		center = null;
		right = null;
		footer = null;
		fileTableInput = new ArrayList<SiteWebTreeClient>();
		fileTableViewer.setInput(fileTableInput);

	}

	/**
	 * With no site, or one whose isVolatile returns true, takes the site from the first element of
	 * the site tree view's selection, either a site or an app node's site. With a usable site it
	 * reloads the list and hands the site to the add page action.
	 */
	private void resetTableInput() {
		if (siteParent == null || siteParent.isVolatile()) {
			ISelection selection = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getSelectionService()
					.getSelection(SiteView.ID);
			if (selection != null && !selection.isEmpty()
					&& selection instanceof TreeSelection) {
				if (((TreeSelection) selection).getFirstElement() instanceof TreeObject) {
					TreeObject obj = (TreeObject) ((TreeSelection) selection)
							.getFirstElement();
					if (obj.getNodeObject() instanceof SiteSiteClient) {
						siteParent = (SiteSiteClient) obj.getNodeObject();
					} else if (obj.getNodeObject() instanceof CatAppTreeClient) {
						try {
							siteParent = ((CatAppTreeClient) obj
									.getNodeObject()).getSiteSite();
						} catch (FetchException e) {
							logger.error("", e);
						}
					}
				}
			}
		}
		if (siteParent != null && !siteParent.isVolatile()) {
			tableInput = new PageTableInput(siteParent.getSiteId(), listTag);
			tableViewerBelrorex.setInput(tableInput);
			// Shows the list's first selected element; with nothing selected this is null, which
			// clears the form through setInput.
			setInput((IClient) ((IStructuredSelection) tableViewerBelrorex
					.getSelection()).getFirstElement());
			addPage.setInput(siteParent);
		}
	}

	@Override
	public boolean validateInput() {
		if (type.getSelection() == null) {
			GuiUtils.asyncMessageWarning("ERROR",
					"You should choose a page type.");
			return false;
		}
		return true;
	}

	@Override
	public boolean hasInput() {
		if (input != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getTitle() {

		return null;
	}

	@Override
	public void requestFocus() {
		tableViewerBelrorex.setFocus();
	}

	/**
	 * Site whose pages are listed; it may be null until a site is known from an input or from the
	 * site tree selection.
	 */
	public SiteSiteClient getSiteParent() {
		return siteParent;
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void softRefresh() {

	}
}
