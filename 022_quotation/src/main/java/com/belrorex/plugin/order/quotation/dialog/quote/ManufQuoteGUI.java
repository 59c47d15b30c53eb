/*
 * Builds and runs an SWT editor for a quote held as an OmQuoteClient. The editor has a header
 * group, a collapsible supplier section, a product search field with a results tree, and an
 * editable tree of quote details. createContents stacks these parts top to bottom and fills the
 * trees and the status combo under a busy cursor. setInput resets the header, reloads a stored
 * quote through OmFactory and copies it into the widgets. getInput writes the widgets back into
 * that same quote object. validateInput checks the form before it is accepted, and postOpenActions
 * disables the whole form when there is no quote or its status is 1 or 3.
 */
package com.belrorex.plugin.order.quotation.dialog.quote;

import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.data.om.OmQuoteDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.MANUF_QUOTE_STATUS;
import com.belrorex.interfaces.IClient;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.main.dirtytools.DirtyControledTreeViewer;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.dirtytools.IGuiPostOpenBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.main.tool.ComboDaoDataManufacturer;
import com.belrorex.main.tool.ComboDaoDataSupplier;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.common.treeImpls.SimpleTreeContainerImpl;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.order.quotation.action.SearchProductAction;
import com.belrorex.plugin.order.quotation.tree.QuoteTreeImpl;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.gui.ComboBelrorex;
import com.belrorex.utils.gui.GuiUtil;
import com.belrorex.utils.gui.SelectionFormater;
import com.belrorex.utils.gui.ViewerComparator;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.nebula.widgets.datechooser.DateChooserCombo;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Shared state: input is the quote being edited, quoteDetailData is the model behind the detail
 * tree, and clientTag is created lazily and passed to every load. Widgets are created in
 * createContents, so every other method expects that call to have run first.
 */
public class ManufQuoteGUI implements IGuiBelrorex, IGuiPostOpenBelrorex {
	/**
	 * Used as the GUI id and as the prefix of every control key built in getGuiPartsToControl.
	 */
	public final static String ID = ManufQuoteGUI.class.getCanonicalName();
	final static Logger logger = Logger.getLogger(ManufQuoteGUI.class);
	private Text manufRef;
	private Text manufInternalRef;
	private Text description;
	private Text name;
	// quote supplier vars
	private Text finalCustomerSiret;
	private Text finalCustomerName;
	private Text finalCustomerAd1;
	private Text finalCustomerAd2;
	private Text finalCustomerPostalCode;
	private Text finalCustomerCity;
	private Text finalCustomerContact;
	private Text finalCustomerMail;
	private Text finalCustomerPhone;
	private Text installedParc;
	private Text competition;
	private Text moreInfo;
	private Text winProba;
	/**
	 * Typing a value above 0 here discounts every detail's cost. Editing a detail's cost by hand
	 * empties this field.
	 */
	private Text globalSupportPercent;
	private Button connected;

	/**
	 * A combo backed by manufacturer data. A null selection means no manufacturer was picked, and
	 * getInput then falls back to the factory default.
	 */
	private ComboControler manufacturer;
	private ComboControler supplier;

	/**
	 * Holds Integer ordinals of MANUF_QUOTE_STATUS, not the enum values. The label provider in
	 * initCombos turns each ordinal back into a status name.
	 */
	private ComboBelrorex status;

	private DateChooserCombo requestDate;
	private DateChooserCombo responseDate;
	private DateChooserCombo validDate;
	
	/**
	 * Enabled and expanded only while the selected supplier reports EDI quote capability; see
	 * enableQuoteSupplierGroup and expandQuoteSupplierGroup.
	 */
	private Section quoteSupplier;
	
	private DirtyControledTreeViewer quoteDetailViewer;
	/**
	 * Model of the detail tree. It is created in initTreeViewers, so the support-percent listener,
	 * setInput and validateInput depend on that method having run.
	 */
	private QuoteTreeImpl quoteDetailData;
	

	private TreeViewerControler searchResults;

	protected Iterator<?> dndObject;

	/**
	 * The quote being edited. It is null before setInput and after a failed load; hasInput,
	 * repaint and postOpenActions all test for that.
	 */
	private OmQuoteClient input;
	/**
	 * Built on first use by getClientTag and passed to every OmFactory and CatFactory load made
	 * here.
	 */
	private ClientTag clientTag = null;

	private Composite parent;
	private SearchProductAction searchAction;
	private Button searchB;

	@Override
	public void createContents(final Composite _parent) {

		// Kept for getControl, for the final layout in repaint, and for reaching the shell in the
		// focus listener.
		this.parent = _parent;
		// a single form for the whole window
		GuiUtil.setFormLayoutData(null, parent, null, -1, -1);

		// The null anchor places the header group at the top of the form. Each later part is
		// anchored below the one created before it.
		Group quoteHeaderGroup = GuiUtil.createGroup(parent, "Quote Header", null, -1, SWT.NONE);
		designHeader(quoteHeaderGroup);
		
		FormToolkit toolkit = GuiUtils.createToolkit(parent);
		// quote supplier form
		quoteSupplier = GuiUtil.createSection(toolkit, parent, "Quote Supplier", quoteHeaderGroup, -1,SWT.NONE);
		// The section's third child is taken as the composite that receives the supplier fields.
		designQuoteSupplier((Composite) quoteSupplier.getChildren()[2]);

		Group searchGroup = GuiUtil.createGroup(parent, "Search", quoteSupplier, -1, SWT.NONE);
		designSearch(searchGroup);
		// Two equal panes stacked vertically below the search group: search results on top, quote
		// details below.
		SashForm sashDetailForm = GuiUtil.createSash(parent, new int[]{1,1}, SWT.VERTICAL, searchGroup, -1, -1);
		designSashDetail(sashDetailForm);
		
		// Must follow the design methods, because it sets limits on Text fields that those methods
		// create.
		setLimits();
		
		// Created only here, because it needs both manufRef, from designSearch, and searchResults,
		// from designSashDetail.
		searchAction = new SearchProductAction(manufRef,searchResults);

		// The runnable runs on the calling UI thread with a busy cursor. The trees and combo are
		// filled before repaint refreshes and packs them.
		BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
			@Override
			public void run() {

				// init tree viewers
				initTreeViewers();
				// init combovviewers
				initCombos();
			}
		});

		// At this point input is still null, so repaint skips the supplier group check and only
		// refreshes, packs and lays out.
		repaint();

	}

	/**
	 * 
	 * @param quoteSupplierComposite
	 */
	private void designQuoteSupplier(Composite quoteSupplierComposite) {

		installedParc = new Text(quoteSupplierComposite, SWT.BORDER);
		competition = new Text(quoteSupplierComposite, SWT.BORDER);
		moreInfo = new Text(quoteSupplierComposite, SWT.BORDER);
		// Trimming the padded literal gives labels such as "installedParc :". Each field is
		// anchored under the previous one, and the first sits at the top of the section.
		GuiUtil.standardPositionField(quoteSupplierComposite, "installedParc          ".trim() + " :", installedParc, null,-1,70);
		GuiUtil.standardPositionField(quoteSupplierComposite, "competition            ".trim() + " :", competition, installedParc,-1,70);
		GuiUtil.standardPositionField(quoteSupplierComposite, "moreInfo               ".trim() + " :", moreInfo, competition,-1,70);

		// Two equal columns below moreInfo: final-customer identity and address on the left,
		// contact details and the support percent on the right.
		SashForm sashHeaderForm = GuiUtil.createSash(quoteSupplierComposite, new int[]{1,1}, SWT.HORIZONTAL, moreInfo, -1, 0);
		Composite sashHeaderLeft = (Composite) sashHeaderForm.getChildren()[0];
		Composite sashHeaderRight = (Composite) sashHeaderForm.getChildren()[1];

		winProba = new Text(sashHeaderLeft, SWT.BORDER);
		finalCustomerName = new Text(sashHeaderLeft, SWT.BORDER);
		finalCustomerAd1 = new Text(sashHeaderLeft, SWT.BORDER);
		finalCustomerAd2 = new Text(sashHeaderLeft, SWT.BORDER);
		finalCustomerPostalCode = new Text(sashHeaderLeft, SWT.BORDER);
		finalCustomerCity = new Text(sashHeaderLeft, SWT.BORDER);

		GuiUtil.standardPositionField(sashHeaderLeft, "WinProba :", winProba, null);
		GuiUtil.standardPositionField(sashHeaderLeft, "Final Cust Name :", finalCustomerName, winProba);
		GuiUtil.standardPositionField(sashHeaderLeft, "Adresse".trim() + " :", finalCustomerAd1, finalCustomerName);
		// An empty label lets the second address line sit directly under the first.
		GuiUtil.standardPositionField(sashHeaderLeft, "", finalCustomerAd2,finalCustomerAd1);
		GuiUtil.standardPositionField(sashHeaderLeft, "Postal Code :", finalCustomerPostalCode, finalCustomerAd2);
		GuiUtil.standardPositionField(sashHeaderLeft, "City :", finalCustomerCity, finalCustomerPostalCode);

		connected = new Button(sashHeaderRight,SWT.CHECK);
		finalCustomerSiret = new Text(sashHeaderRight, SWT.BORDER);
		finalCustomerContact = new Text(sashHeaderRight, SWT.BORDER);
		finalCustomerMail = new Text(sashHeaderRight, SWT.BORDER);
		finalCustomerPhone = new Text(sashHeaderRight, SWT.BORDER);
		globalSupportPercent = new Text(sashHeaderRight, SWT.BORDER);

		GuiUtil.standardPositionField(sashHeaderRight, "Connected :", connected, null);
		GuiUtil.standardPositionField(sashHeaderRight, "Final Cust Siret :", finalCustomerSiret, connected);
		GuiUtil.standardPositionField(sashHeaderRight, "Contact :", finalCustomerContact,finalCustomerSiret);
		GuiUtil.standardPositionField(sashHeaderRight, "Mail :", finalCustomerMail, finalCustomerContact);
		GuiUtil.standardPositionField(sashHeaderRight, "Phone :", finalCustomerPhone, finalCustomerMail);
		GuiUtil.standardPositionField(sashHeaderRight, "Global Support % :", globalSupportPercent, finalCustomerPhone);

		// applies the global support percent to every quote detail's cost
		globalSupportPercent.addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {

				// Example: with an old cost of 200 and a support of 15, the new cost is 200 × (1 −
				// 15/100) = 170. When the parsed value is not above 0, costs are left as they are.
				double support = Convertion.toDouble(globalSupportPercent.getText())  ;
				if (support>0) {
					
					// The percent is also stored on the tree model, as setInput does when a quote
					// loads.
					quoteDetailData.setGlobalSupportPercent(support);
					for (ITreeObject object : quoteDetailData.getChildren()) {
						
						OmQuoteDetailClient quoteDetail = (OmQuoteDetailClient) object.getNodeObject();
						// The discount is always computed from the old cost, so it never
						// compounds. Typing "1" then "10" ends at old cost × 0.9, not at a double
						// discount.
						quoteDetail.setProductCost( quoteDetail.getProductOldCost() * (1 - support/ 100));
						// Each row is refreshed on its own so its New Cost cell shows the
						// recomputed value.
						quoteDetailViewer.refresh(object);
					}
				}
			}
		});
	}

	/**
	 * 
	 * @param quoteHeader
	 */
	private void designHeader(final Group quoteHeader) {


		name = new Text(quoteHeader, SWT.BORDER);
		description = new Text(quoteHeader, SWT.BORDER);
		GuiUtil.standardPositionField(quoteHeader, "Name :", name, null);
		GuiUtil.standardPositionField(quoteHeader, "Description :", description, name,-1,70);

		// A 3:1 horizontal split below the description: combos and the reference on the left, the
		// three dates on the right.
		SashForm sashHeaderForm = GuiUtil.createSash(quoteHeader, new int[]{3,1}, SWT.HORIZONTAL, description, -1, 0);
		Composite sashHeaderLeft = (Composite) sashHeaderForm.getChildren()[0];
		Composite sashHeaderRight = (Composite) sashHeaderForm.getChildren()[1];


		manufacturer = new ComboControler(sashHeaderLeft, ComboDaoDataManufacturer.getInstance());
		supplier = new ComboControler(sashHeaderLeft, ComboDaoDataSupplier.getInstance());
		manufInternalRef = new Text(sashHeaderLeft, SWT.BORDER);
		// Wraps a plain Combo. Its items, sorting and labels are set later in initCombos.
		status = new ComboBelrorex(new Combo(sashHeaderLeft, SWT.None));

		GuiUtil.standardPositionField(sashHeaderLeft, "Manuf :", manufacturer.getCombo(), null);
		GuiUtil.standardPositionField(sashHeaderLeft, "Supplier :", supplier.getCombo(), manufacturer.getCombo());
		GuiUtil.standardPositionField(sashHeaderLeft, "Manuf Quote Ref :", manufInternalRef, supplier.getCombo());
		GuiUtil.standardPositionField(sashHeaderLeft, "Status :", status.getCombo(), manufInternalRef);

		requestDate = new DateChooserCombo(sashHeaderRight, SWT.BORDER);
		responseDate = new DateChooserCombo(sashHeaderRight, SWT.BORDER);
		validDate = new DateChooserCombo(sashHeaderRight, SWT.BORDER);

		GuiUtil.standardPositionField(sashHeaderRight, "Request Date :", requestDate, null);
		GuiUtil.standardPositionField(sashHeaderRight, "Response Date :", responseDate, requestDate);
		GuiUtil.standardPositionField(sashHeaderRight, "Valid Date :", validDate, responseDate);



		// Both a selection and a key release re-run the enable and expand checks, so a supplier
		// chosen from the keyboard also updates the supplier section.
		supplier.getCombo().addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(final SelectionEvent e) {

				enableQuoteSupplierGroup();
				expandQuoteSupplierGroup();
			}
		});
		supplier.getCombo().addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(final KeyEvent e) {
			}

			@Override
			public void keyReleased(final KeyEvent e) {
				enableQuoteSupplierGroup();
				expandQuoteSupplierGroup();
			}



		});
	}

	private void enableQuoteSupplierGroup() {
		// True only when a supplier is selected and that selection, cast to CatSupplierClient, is
		// EDI quote capable.
		boolean enabled = supplier.getSelection() != null && ((CatSupplierClient)supplier.getSelection()).isEdiQuoteCapable();
		quoteSupplier.setEnabled(enabled);

		GuiUtil.setControlEnable(installedParc, enabled);
		GuiUtil.setControlEnable(competition, enabled);
		GuiUtil.setControlEnable(moreInfo, enabled);
		GuiUtil.setControlEnable(winProba, enabled);
		GuiUtil.setControlEnable(finalCustomerName, enabled);
		GuiUtil.setControlEnable(finalCustomerAd1, enabled);
		GuiUtil.setControlEnable(finalCustomerAd2, enabled);
		GuiUtil.setControlEnable(finalCustomerPostalCode, enabled);
		GuiUtil.setControlEnable(finalCustomerCity, enabled);
		GuiUtil.setControlEnable(connected, enabled);
		GuiUtil.setControlEnable(finalCustomerSiret, enabled);
		GuiUtil.setControlEnable(finalCustomerContact, enabled);
		GuiUtil.setControlEnable(finalCustomerMail, enabled);
		GuiUtil.setControlEnable(finalCustomerPhone, enabled);
		GuiUtil.setControlEnable(globalSupportPercent, enabled);
		
		// This second call sets the final state of the percent field. It stays enabled only if the
		// section is enabled, a quote is loaded and its status equals 0.
		GuiUtil.setControlEnable(globalSupportPercent, enabled && input!=null && input.getStatut().equals(0));

	}

	private void expandQuoteSupplierGroup() {
		// Uses the same test as enableQuoteSupplierGroup, so the section expands exactly when it
		// is enabled.
		boolean isSupplier = (supplier.getSelection() != null && ((CatSupplierClient)supplier.getSelection()).isEdiQuoteCapable()) ;

		quoteSupplier.setExpanded(isSupplier);
	}

	/**
	 * 
	 * @param sashDetailForm
	 */
	private void designSashDetail(final SashForm sashDetailForm) {

		// The first pane of the vertical sash holds the search results, and the second holds the
		// quote details.
		final Group searchResultGroup = GuiUtil.createGroup((Composite) sashDetailForm.getChildren()[0], "Search Result", null, -1, -1);

		searchResults = new TreeViewerControler(searchResultGroup, SWT.FULL_SELECTION | SWT.MULTI, false);


		Group quoteDetailGroup = GuiUtil.createGroup((Composite) sashDetailForm.getChildren()[1], "Quote Detail", null, -1, -1);

		// Unlike the search results, which allow multiple selection, the detail tree allows one
		// row at a time. Its cell editors are attached in initTreeViewers.
		quoteDetailViewer = new DirtyControledTreeViewer(quoteDetailGroup,SWT.FULL_SELECTION, false);
		GuiUtil.expandForm(quoteDetailViewer.getControl());
		

		GuiUtil.expandForm(searchResults.getControl());
	}

	/**
	 * 
	 * @param searchGroup
	 */
	private void designSearch(final Group searchGroup) {
		// Layout: the Search button sits at the top right, the field spans from 100 pixels in up
		// to the button's left edge, and the label is right-aligned against the field and centred
		// on it.
		manufRef = new Text(searchGroup, SWT.BORDER);
		Label fieldLabel = new Label(searchGroup, SWT.NONE);
		searchB = new Button(searchGroup, SWT.NONE);
		searchB.setText("Search");
		FormData fd_searchB = new FormData();
		fd_searchB.top = new FormAttachment(0, 0);
		fd_searchB.right = new FormAttachment(100, 0);
		searchB.setLayoutData(fd_searchB);
		FormData fd_manufRef = new FormData();
		fd_manufRef.left = new FormAttachment(0, 100);
		fd_manufRef.top = new FormAttachment(0, 0);
		fd_manufRef.right = new FormAttachment(searchB, 0, SWT.LEFT);
		manufRef.setLayoutData(fd_manufRef);
		fieldLabel.setText("ManufRef :");
		FormData fd_fieldLabel = new FormData();
		fd_fieldLabel.right = new FormAttachment(manufRef, 0, SWT.LEFT);
		fd_fieldLabel.top = new FormAttachment(manufRef, 0, SWT.CENTER);
		fieldLabel.setLayoutData(fd_fieldLabel);

		// the search button is the default button while the ref field has the focus
		manufRef.addFocusListener(new FocusListener() {
			// Holds the shell's default button as it was when the field gained focus, so it can be
			// put back when the field loses focus.
			private Button save;

			@Override
			public void focusGained(FocusEvent e) {
				save = parent.getShell().getDefaultButton();
				parent.getShell().setDefaultButton(searchB);
			}

			@Override
			public void focusLost(FocusEvent e) {
				GuiUtil.removeDefaultButton(parent.getShell());
				parent.getShell().setDefaultButton(save);
			}
		});
		searchB.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(final SelectionEvent e) {
				// searchAction is created after this listener is registered. The listener only
				// fires on a click, by which time createContents has finished.
				searchAction.run();
			}
		});

	}
	
	private void setLimits() {
		// Limits are in characters and cap what the user can type into each field.
		name.setTextLimit(45);
		description.setTextLimit(255);
		manufInternalRef.setTextLimit(255);
		manufRef.setTextLimit(50);
		finalCustomerSiret.setTextLimit(14);
		finalCustomerName.setTextLimit(36);
		finalCustomerAd1.setTextLimit(36);
		finalCustomerAd2.setTextLimit(36);
		finalCustomerPostalCode.setTextLimit(5);
		finalCustomerCity.setTextLimit(30);
		finalCustomerContact.setTextLimit(36);
		finalCustomerMail.setTextLimit(60);
		finalCustomerPhone.setTextLimit(15);
		installedParc.setTextLimit(300);
		competition.setTextLimit(300);
		moreInfo.setTextLimit(300);
		winProba.setTextLimit(19);
		globalSupportPercent.setTextLimit(19);
	}

	void initCombos() {


		status.setLabelProvider(new LabelProvider() {

			@Override
			public String getText(final Object element) {
				// Each element is an ordinal, so values()[ordinal] gets the enum constant.
				// Example: element 0 shows the name of the first declared status.
				return MANUF_QUOTE_STATUS.values()[(Integer) element].getStatusName();

			}
		});
		status.setContentProvider(BelrorexContentProvider.getInstance());
		// Sorts the combo entries with the shared comparator.
		status.getComboViewer().setComparator(ViewerComparator.getInstance());
		List<Integer> ints = new ArrayList<Integer>();
		for (MANUF_QUOTE_STATUS status2 : MANUF_QUOTE_STATUS.values()) {
			ints.add(status2.ordinal());
		}
		
		// The input is every ordinal, from 0 to one less than the number of statuses, in
		// declaration order.
		status.setInput(ints);

	}

	/**
	 * initialize both tree viewers with columns
	 * structure, content providers and input data models.
	 */
	void initTreeViewers() {
		// initializing the treeViews.


		SelectionFormater.getInstance().formatSelection(searchResults.getTree());

		// An empty container as input makes the search tree start with no rows.
		// SearchProductAction fills it later.
		searchResults.setContentProvider(BelrorexContentProvider.getInstance());

		searchResults.setInput(new SimpleTreeContainerImpl()) ;

		// Columns read CatProductLocalClient values through property paths such as
		// CatProduct.ManufacturerRef. Sell and Cost use the decimal formatter, and Margin uses the
		// percent formatter.
		TreeListObjectColumnBuilder.addColumn(searchResults, CatProductLocalClient.class
				, SWT.LEFT


				, "CatProduct.ManufacturerRef", "Ref.")
				.addColumn(CatProductLocalClient.class, SWT.LEFT
						, "CatProduct.Name", "Name" )
						.addColumn(CatProductLocalClient.class, SWT.LEFT
								, "CatProduct.QuantityAvail", "Stock")
								.addColumn(CatProductLocalClient.class, SWT.LEFT
										, "SellPrice", "Sell", 1,null, Convertion.decimalFormatter)
										.addColumn(CatProductLocalClient.class, SWT.LEFT
												, "Margin", "Margin", 1, null, Convertion.percentFormater)
												.addColumn(CatProductLocalClient.class, SWT.LEFT
														, "Cost", "Cost", 1, null, Convertion.decimalFormatter)
														;

		/**
		 * Quote Detail Viewer and its controler
		 */
		quoteDetailData = new QuoteTreeImpl();


		// quoteDetailData is set as input before any quote loads. setInput later fills it and
		// calls rebuildTree.
		quoteDetailViewer.setContentProvider(BelrorexContentProvider.getInstance());

		quoteDetailViewer.setInput(quoteDetailData);

		// Defines eight columns. Their order must match hdr_quoteDetail and the cells array,
		// because the cell modifier works by column index.
		TreeListObjectColumnBuilder.addColumn(this.quoteDetailViewer,  OmQuoteDetailClient.class
				, SWT.LEFT
				, "CatProductLocal.CatProduct.ManufacturerRef", "Ref.")
				.addColumn(OmQuoteDetailClient.class ,SWT.LEFT

						, "CatProductLocal.CatProduct.Name", "Name")
						.addColumn(OmQuoteDetailClient.class ,SWT.LEFT
								, "Quantity"
								)
								.addColumn(OmQuoteDetailClient.class ,SWT.LEFT
										, "ProductCost", "New Cost", -1, null, Convertion.decimalFormatter
										)
										.addColumn(OmQuoteDetailClient.class ,SWT.LEFT
												, "ProductOldCost", "Old Cost", -1, null,Convertion.decimalFormatter
												)
												.addColumn(OmQuoteDetailClient.class ,SWT.LEFT
														, "CompetitionName", "Competitor"
														)
														.addColumn(OmQuoteDetailClient.class ,SWT.LEFT
																, "CompetitionDescription", "Comment"
																)
																.addColumn(OmQuoteDetailClient.class ,SWT.LEFT
																		, "CompetitionPrice", "Comp. Price", -1, null , Convertion.decimalFormatter
																		);

		// getViewerPropertyIndex looks up each property name to find its column index, which
		// selects the switch cases below.
		String[] hdr_quoteDetail = {
				"ref",
				"name",
				"qty",
				"ncost",
				"ocost",
				"comp",
				"comment",
				"compPrice"
		};

		quoteDetailViewer.setColumnProperties(hdr_quoteDetail);
		// A null entry makes a column non-editable in the editor array: ref (0), name (1) and old
		// cost (4). canModify excludes the same indexes.
		CellEditor[] cells = new CellEditor[8];


		cells[0] = null;
		cells[1] = null;
		cells[2] = new TextCellEditor(quoteDetailViewer.getTree(), SWT.NONE);
		cells[3] = new TextCellEditor(quoteDetailViewer.getTree(), SWT.NONE);
		cells[4] = null;
		cells[5] = new TextCellEditor(quoteDetailViewer.getTree(), SWT.NONE);
		cells[6] = new TextCellEditor(quoteDetailViewer.getTree(), SWT.NONE);
		cells[7] = new TextCellEditor(quoteDetailViewer.getTree(), SWT.NONE);

		quoteDetailViewer.setCellEditors(cells);

		quoteDetailViewer.setCellModifier(new ICellModifier() {

			/**
			 * all columns but ref, name and old cost are editable
			 */
			@Override
			public boolean canModify(final Object element, final String property) {
				final int columnIndex = GuiUtil.getViewerPropertyIndex( quoteDetailViewer, property);
				// Quantity, new cost and the three competitor columns can be edited.
				return (columnIndex != 0 && columnIndex != 1 && columnIndex != 4 );
			}

			@Override
			public Object getValue(final Object element, final String property)
			{
				if (!(element instanceof ITreeObject) && !(((ITreeObject) element).getNodeObject() instanceof OmQuoteDetailClient))
					return null;

				OmQuoteDetailClient item = (OmQuoteDetailClient) ((ITreeObject) element).getNodeObject();
				// Find the index of the column
				int idx = GuiUtil.getViewerPropertyIndex( quoteDetailViewer, property);
				// Returns the strings the TextCellEditor shows. The two prices go through
				// decimalFormatter, and any other index yields null.
				switch (idx) {
				case 2:
					return item.getQuantity().toString();
				case 3:
					return Convertion.decimalFormatter.format(item.getProductCost());
				case 5:
					return item.getCompetitionName();
				case 6:
					return item.getCompetitionDescription();
				case 7:
					return Convertion.decimalFormatter.format(item.getCompetitionPrice());
				}

				return null;
			}

			@Override
			public void modify(final Object element, final String property, final Object value)
			{
				if (element == null) return;

				// the element coming back is an item, not a tree node
				TreeItem treeItem = (TreeItem) element;

				Object object = treeItem.getData();
				if (!(object instanceof ITreeObject) && !(((ITreeObject)object).getNodeObject() instanceof OmQuoteDetailClient)) return;

				OmQuoteDetailClient item = (OmQuoteDetailClient) ((ITreeObject) object).getNodeObject();
				// Find the index of the column
				int idx = GuiUtil.getViewerPropertyIndex(quoteDetailViewer, property);
				switch(idx)
				{
				case 2:
					// Starts at -1 so text that fails to parse also fails the positive check.
					// Example: "abc" gives a warning, "3" sets quantity 3, and "0" gives a
					// warning.
					long quantity = -1;
					try {
						quantity = Long.parseLong((String) value);
					} catch (NumberFormatException e) {
						// do nothing 
					}
					if (quantity > 0)
						item.setQuantity(new Long(quantity));
					else
						MessageDialog.openWarning(quoteDetailViewer.getTree().getShell(), "Quantity Error", "Quantity must be positive.");
					break;
				case 3:
					// Only a positive cost is stored. Setting a cost by hand also empties the
					// global support percent field.
					double cost = Convertion.toDouble((String) value);
					if (cost > 0) {
						item.setProductCost(cost);
						globalSupportPercent.setText("");
					} else
						MessageDialog.openWarning(quoteDetailViewer.getTree().getShell(), "Cost Error", "Cost must be positive.");					
					break;
				case 5:
					String comp = (String) value;
					// Competitor name and comment are each capped at 255 characters. A longer
					// value keeps the old one and shows a warning.
					if (comp.length() <= 255)
						item.setCompetitionName(comp);
					else
						MessageDialog.openWarning(quoteDetailViewer.getTree().getShell(), "Name too long", "Competitor's name must be 255 characters max.");
					break;
				case 6:
					String comment = (String) value;
					if (comment.length() <= 255)
						item.setCompetitionDescription(comment);
					else
						MessageDialog.openWarning(quoteDetailViewer.getTree().getShell(), "Name too long", "Competitor's comment must be 255 characters max.");
					break;
				case 7:
					double price = Convertion.toDouble((String) value);
					if (price > 0)
						item.setCompetitionPrice(price);
					else
						MessageDialog.openWarning(quoteDetailViewer.getTree().getShell(), "Price Error", "Competitor Price must be positive.");
					break;
				default:
					break;
				}

				// The row is refreshed even after a rejected value, so the cell shows the value
				// that was kept.
				quoteDetailViewer.refresh(object);
				return;
			}
		});
	}

	@Override
	public List<Action> getActions() {
		// Returns a new empty list, so this editor adds no actions.
		return new ArrayList<Action>();
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Pairs each control with a key made from ID plus a suffix, covering the header controls,
		// the detail viewer and every supplier-section field.
		List<GuiPartToControl> list = new ArrayList<GuiPartToControl>();


		list.add(new GuiPartToControl(name,ID +".txt_name"));
		list.add(new GuiPartToControl(description,ID +".txt_description"));
		list.add(new GuiPartToControl(manufacturer.getCombo(), ID +".vwr_manufHdr"));
		list.add(new GuiPartToControl(supplier.getCombo(), ID +".vwr_supplier"));
		list.add(new GuiPartToControl(manufInternalRef, ID +".txt_quoteRef"));
		list.add(new GuiPartToControl(requestDate, ID +".dcc_request"));
		list.add(new GuiPartToControl(responseDate, ID +".dcc_response"));
		list.add(new GuiPartToControl(validDate, ID +".dcc_valid"));
		list.add(new GuiPartToControl(status.getCombo(), ID +".vwr_status"));
		list.add(new GuiPartToControl(quoteDetailViewer, ID +".vwr_quoteDetail"));

		// quote supplier
		list.add(new GuiPartToControl(installedParc, ID +".installedParc"));
		list.add(new GuiPartToControl(competition, ID +".competition"));
		list.add(new GuiPartToControl(moreInfo, ID +".moreInfo"));
		list.add(new GuiPartToControl(winProba, ID +".winProba"));
		list.add(new GuiPartToControl(connected, ID +".connected"));
		list.add(new GuiPartToControl(finalCustomerSiret, ID +".finalCustomerSiret"));
		list.add(new GuiPartToControl(finalCustomerName, ID +".finalCustomerName"));
		list.add(new GuiPartToControl(finalCustomerAd1, ID +".finalCustomerAd1"));
		list.add(new GuiPartToControl(finalCustomerAd2, ID +".finalCustomerAd2"));
		list.add(new GuiPartToControl(finalCustomerPostalCode, ID +".finalCustomerPostalCode"));
		list.add(new GuiPartToControl(finalCustomerCity, ID +".finalCustomerCity"));
		list.add(new GuiPartToControl(finalCustomerContact, ID +".finalCustomerContact"));
		list.add(new GuiPartToControl(finalCustomerMail, ID +".finalCustomerMail"));
		list.add(new GuiPartToControl(finalCustomerPhone, ID +".finalCustomerPhone"));
		list.add(new GuiPartToControl(globalSupportPercent, ID +".globalSupportPercent"));
		return list;
	}

	@Override
	public IClient getInput() {
		// Writes the widgets into the current quote and returns it. This requires a loaded quote,
		// because input is read without a null check.
		input.setName(name.getText());
		input.setDescription(description.getText());
		// When no manufacturer is picked, the factory default is both selected in the combo and
		// stored. A missing supplier is replaced by the default only in the quote, and the combo
		// stays empty.
		if (manufacturer.getSelection()==null) {
			manufacturer.setSelection(CatFactory.getInstance().getDefaulManufacturer());
		} 
		input.setCatManufacturer((CatManufacturerClient)manufacturer.getSelection());
		if (supplier.getSelection() == null) {
			input.setCatSupplier(CatFactory.getInstance().getDefaulSupplier());
		} else {
			input.setCatSupplier((CatSupplierClient)supplier.getSelection());
		}
		input.setManufacturerInternalQuoteRef(manufInternalRef.getText().trim());
		
		input.setQuoteLastManufacturerResponseDate(responseDate.getValue());
		input.setQuoteSentManufacturerDate(requestDate.getValue());
		

		input.setQuoteValidDate(validDate.getValue());
		// The status is the Integer ordinal held in the combo's selection.
		input.setStatut((Integer) status.getSelection().getFirstElement());
		// If the supplier cannot be fetched, the error is logged and the EDI flag keeps its
		// previous value.
		try {
			input.setEdi(input.getCatSupplier().isEdiQuoteCapable());
		} catch (FetchException e) {
			logger.error("Supplier Not Fetched in quoteId:" + input.getQuoteId(), e);
		}
		
		input.setConnected(connected.getSelection());
		input.setFinalCustomerSiret(finalCustomerSiret.getText());
		input.setFinalCustomerName(finalCustomerName.getText());
		input.setFinalCustomerAd1(finalCustomerAd1.getText());
		input.setFinalCustomerAd2(finalCustomerAd2.getText());
		input.setFinalCustomerPostalCode(finalCustomerPostalCode.getText());
		input.setFinalCustomerCity(finalCustomerCity.getText());
		input.setFinalCustomerContact(finalCustomerContact.getText());
		input.setFinalCustomerMail(finalCustomerMail.getText());
		input.setFinalCustomerPhone(finalCustomerPhone.getText());

		
		input.setInstalledParc(installedParc.getText());
		input.setCompetition(competition.getText());
		input.setMoreInfo(moreInfo.getText());
		input.setWinProba(Convertion.toDouble(winProba.getText()));
		input.setGlobalSupportPercent(Convertion.toDouble(globalSupportPercent.getText()));
		return input;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public boolean hasInput() {
		if (input != null) {		
			return true;
		}
		return false;
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public boolean isSameInput(final IClient daoClient) {
		// The test is equals against the current quote, so a null argument or a missing input
		// gives false.
		if (daoClient != null && daoClient.equals(this.input) ) {		
			return true;
		}

		return false;
	}





	@Override
	public boolean isValidCandidateInput(final IClient daoClient) {
		// Only OmQuoteClient instances are accepted as input.
		if (daoClient instanceof OmQuoteClient){
			return true;
		}
		return false;
	}




	@Override
	public void repaint() {
		// The supplier section is re-checked only when a quote is loaded, because the check reads
		// the quote's status.
		if (input != null) {		
			enableQuoteSupplierGroup();
		}
		searchResults.refresh();
		quoteDetailViewer.refresh();
		GuiUtil.packColumns(searchResults);
		GuiUtil.packColumns(quoteDetailViewer);
		// Lays out the parent again after the columns are packed.
		parent.layout();

	}

	@Override
	public void setInput(final IClient _input) {

		// Resets the header fields, combos and dates, setting each date to the current date-time,
		// and clears the detail model. A null argument therefore leaves an empty header and no
		// quote.
		name.setText("");
		description.setText("");
		manufInternalRef.setText("");
		manufacturer.getCombo().deselectAll();
		supplier.getCombo().deselectAll();
		GuiUtil.packColumns(quoteDetailViewer);
		status.getCombo().deselectAll();
		requestDate.setValue(Convertion.currentDateTime());
		responseDate.setValue(Convertion.currentDateTime());
		validDate.setValue(Convertion.currentDateTime());
		quoteDetailData.setInput(null) ;
		input = null;
		if (_input != null) {
			input =  (OmQuoteClient)_input;

			try {

				// A quote that is not volatile is reloaded by id with this editor's client tag,
				// and only then are the manufacturer and supplier combos set. A volatile quote is
				// shown as passed.
				if (!input.isVolatile()) {

					input = OmFactory.getInstance().loadOmQuote(input.getQuoteId(), getClientTag() );
					manufacturer.setSelection(input.getCatManufacturer(clientTag) );
					supplier.setSelection(input.getCatSupplier(clientTag));
				}

				name.setText(input.getName());
				description.setText(input.getDescription());
				manufInternalRef.setText(input.getManufacturerInternalQuoteRef());
				// The detail model gets the quote before the tree is rebuilt at the end.
				quoteDetailData.setInput(input);

				// Selects the combo entry whose Integer equals the quote's status.
				status.setSelection(new StructuredSelection(input.getStatut()));

				requestDate.setValue(input.getQuoteSentManufacturerDate());
				responseDate.setValue(input.getQuoteLastManufacturerResponseDate());
				validDate.setValue(input.getQuoteValidDate());


				connected.setSelection(input.isConnected() );
				finalCustomerSiret.setText(input.getFinalCustomerSiret());
				finalCustomerName.setText(input.getFinalCustomerName());
				finalCustomerAd1.setText(input.getFinalCustomerAd1());
				finalCustomerAd2.setText(input.getFinalCustomerAd2());
				finalCustomerPostalCode.setText(input.getFinalCustomerPostalCode());
				finalCustomerCity.setText(input.getFinalCustomerCity());
				finalCustomerContact.setText(input.getFinalCustomerContact());
				finalCustomerMail.setText(input.getFinalCustomerMail());
				finalCustomerPhone.setText(input.getFinalCustomerPhone());
				installedParc.setText(input.getInstalledParc());
				competition.setText(input.getCompetition());
				moreInfo.setText(input.getMoreInfo());
				winProba.setText(String.valueOf(input.getWinProba()));
				
				globalSupportPercent.setText(String.valueOf(input.getGlobalSupportPercent()));
				// The percent is also handed to the tree model, which the key listener updates in
				// the same way.
				quoteDetailData.setGlobalSupportPercent(input.getGlobalSupportPercent());

				
			}

			catch (final Exception e) {
				// A failure is logged and no quote is kept as input. Fields filled before it keep
				// their values, and the tree is still rebuilt below.
				logger.error("",e);
				input = null;
				quoteDetailData.setInput(null);
			}

			// Runs for any non-null argument, whether the load succeeded or failed.
			quoteDetailData.rebuildTree();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean validateInput() {


		// Only the name is checked here, and an empty name stops validation.
		if (name.getText().length()==0 ) {

			MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Missing fields", "Name and Internal Ref are mandatory.");
			return false;
		}
		// At least one of the two combos must hold a selection.
		if (manufacturer.getSelection() == null && supplier.getSelection() == null) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), "No Manufacturer or Supplier", "please select at least one manufacturer or supplier in your quote.");
			return false;
		}
		// a quote must have at least one detail; a quote that failed to load shows none
		try {
			if (input == null || input.getOmQuoteDetails().size() == 0) {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), "No Quote Details", "please add at least one product in your quote.");
				return false;
			}
		} catch (FetchException e) {
			MessageDialog.openError(Display.getDefault().getActiveShell(), "Fatal Error", "Contact IT : " + e);
			logger.error("",e);
			return false;
		}

		// valid date must be after now
		if (validDate.getValue().before(new Date()) || validDate.getValue().equals(new Date())) {
			MessageDialog.openWarning(Display.getDefault().getActiveShell(), "Invalid quote's date", "please select an appropriate valid date.");
			return false;
		}

		// display confirm dialog if manuf quote ref is not entered 
		if (manufInternalRef.getText().trim().isEmpty()) {
			if (!MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "missing Manufacturer Quotation reference", "Are you sure you don't have any reference for this quotation.\nYour order will be processed manually by buyers leading to a slower processing.") ) {
				return false;
			}
		}

		// check stock if a supplier is selected
		if (supplier.getSelection() != null) {
			// Flags are collected over all details so one warning can list every product the
			// supplier cannot provide.
			boolean productNotInStock = false;
			String msg = "";
			String ref = null;
			String nam = null;
			// A detail is flagged if its product has no stock rows at all, or none from the
			// selected supplier that is both reliable and sellable. Any exception while checking
			// also flags it.
			for (ITreeObject quoteDetailTreeObject : quoteDetailData.getChildren()) {
				OmQuoteDetailClient qd = (OmQuoteDetailClient)quoteDetailTreeObject.getNodeObject(); 
				try {
					ref = qd.getCatProductLocal().getCatProduct().getManufacturerRef();
					nam = qd.getCatProductLocal().getCatProduct().getName();
					List<CatStockClient> stocks = CatFactory.getInstance().loadCatStocks(qd.getCatProductLocal().getProductLocalId(), getClientTag());
					if (stocks == null || stocks.isEmpty()) {
						// Each flagged product adds a line such as "(REF) Name" to the message.
						msg +="(" + ref + ") " + nam + "\n";
						productNotInStock = true;
					} else {
						// search for selected supplier in this stock
						boolean found = false;
						for (CatStockClient stock : stocks) {
							// Stock rows are matched on supplier id, then the row must also be
							// reliable and sellable.
							if (stock.getCatSupplier().getSupplierId().equals(((CatSupplierClient)supplier.getSelection()).getSupplierId()) && stock.isReliable() && stock.isSellable()) {
								found = true;
								break;
							}
						}
						if (!found) {
							productNotInStock = true;
							msg +="(" + ref + ") " + nam + "\n";
						}
					}
				} catch (Exception e) {
					productNotInStock = true;
					msg +="(" + ref + ") " + nam + "\n";
				}
			}
			if (productNotInStock) {
				// The title names the selected supplier, and the body lists every flagged product.
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), "You selected " + ((CatSupplierClient)supplier.getSelection()).getName()+ " as Supplier but he can't provide the product.", "" + msg);					
				return false;
			}
		}

		return true;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getTitle() {
		return "Manufacturer Quotation";
	}

	@Override 
	public void requestFocus() {
	}

	@Override
	public void postOpenActions() {
		expandQuoteSupplierGroup();
		// Disables the parent and, through recursion, its children when no quote is loaded or the
		// status equals 3 or 1.
		if (input == null || input.getStatut().equals(3) || input.getStatut().equals(1)) {
			GuiUtil.setRecurseControlEnable(parent, false);
		}
	}

	@Override
	public ClientTag getClientTag() {
		if (clientTag==null) {
			// The tag string joins the class's canonical name with the hash of the Class object,
			// not of this instance, so every instance builds the same string.
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass().getCanonicalName() + "@" + this.getClass().hashCode());
		}
		return clientTag;
	}
}
