/*
 * Shows a searchable, paged list of supplier invoices in a tree table. createContents builds a
 * filter group, the tree and a NavRecord pager; the Search button or a column header click calls
 * search, which counts matching invoices through OmFactory and hands the total to the pager. When
 * the pager reports a page change, navRecordChanged reads the same filter widgets plus the current
 * sort, loads that page into rootTree and repaints. These paths share the filter widgets, sort
 * state and client tag, so createContents must run before search, clear or navRecordChanged.
 */
package com.belrorex.plugin.finance.supplier.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.navRecord.INavRecordChangedListener;
import com.belrorex.common.navRecord.NavRecord;
import com.belrorex.common.navRecord.NavRecordChangedEvent;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataSupplierSGA;
import com.belrorex.common.treeImpls.SimpleTreeContainerImpl;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmSupplierInvoiceClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.finance.supplier.tree.TreeColorProvider;
import com.belrorex.utils.Convertion;
import com.belrorex.service.utils.DateServiceUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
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
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeColumn;

public class SupplierInvoicesGui implements IGuiBelrorex, INavRecordChangedListener {

	/**
	 * Canonical class name, used as the tree viewer's id and returned by getGuiId.
	 */
	public final static String ID = SupplierInvoicesGui.class.getCanonicalName();
	static final Logger logger = Logger.getLogger(SupplierInvoicesGui.class);

	private static SupplierInvoicesGui instance;

	/**
	 * Each new instance replaces the static one, so getInstance returns the most recently built
	 * list.
	 */
	public SupplierInvoicesGui() {
		instance = this;
	}

	/** The list gui last created (the one the SupplierInvoices view shows). */
	public static SupplierInvoicesGui getInstance() {
		// Lazily builds a bare instance when none exists yet; that instance has no widgets until
		// createContents is called on it.
		if (instance == null)
			instance = new SupplierInvoicesGui();
		return instance;
	}

	private Text supplierInvoiceId;

	private Text	buyOrderId;
	
	private Text supplierInvoiceRef = null;
	private IDateChooserCombo stopDate,startDate;
	private ComboControler supplier;
	private Button notValid;
	private Button notExported;
	private Button isEdi = null;
	
	private Button clear,search;
	
	private SimpleTreeContainerImpl rootTree;
	TreeViewerControler viewerInvoices;
	
	private Composite composite;
	
	@Override
	public ClientTag getClientTag() {
		// Created once per instance for this class, then reused; navRecordChanged clears the
		// pooled clients under this tag before each page load and passes the tag to the loader.
		if (clientTag == null)
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		return clientTag;
	}

	
	private ClientTag clientTag = null;

	
	public IClient getInput(){
		return null;
	}
	public void setInput(IClient input) {
	}
	private Composite parent;
	
	public void createContents(Composite parentComposite) {
		// The parent is kept for getControl, repaint and requestFocus.
		parent = parentComposite;
		parent.setLayout(new FormLayout());

		Group searchGroup = new Group(parent, SWT.NONE);
		searchGroup.setText("Search");
		FormLayout formLayout = new FormLayout();
		formLayout.marginWidth = 5;
		formLayout.marginHeight = 5;
		formLayout.spacing = 5;
		searchGroup.setLayout(formLayout);

		// The search group spans the full width at the top; the tree below is attached to its
		// bottom edge.
		FormData fd_searchGroup = new FormData();
		fd_searchGroup.right = new FormAttachment(100, 0);
		fd_searchGroup.top = new FormAttachment(0, 0);
		fd_searchGroup.left = new FormAttachment(0, 0);
		searchGroup.setLayoutData(fd_searchGroup);
		designSearchGroup(searchGroup);

		rootTree = new SimpleTreeContainerImpl();
		// MULTI allows several rows to be selected; FULL_SELECTION highlights whole rows.
		viewerInvoices = new TreeViewerControler(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION, ID);
		viewerInvoices.setContentProvider(BelrorexContentProviderSGA.getInstance());
		viewerInvoices.setInput(rootTree);
		TreeColorProvider color = new TreeColorProvider();
		// Sort keys by column position for the first four columns only: ID, supplier name, date
		// and TTC. Clicks on later columns find no key and do not sort.
		orderCrit=new String[]{"supplierInvoiceId","sup.name","invoiceDate","totalPriceTtc"};
		TreeListObjectColumnBuilder.addColumn(viewerInvoices, OmSupplierInvoiceClient.class, SWT.LEFT, "SupplierInvoiceId", "ID", -1,color, null);
		TreeListObjectColumnBuilder.addColumn(viewerInvoices, OmSupplierInvoiceClient.class, SWT.LEFT, "CatSupplier.Name", "Supplier", -1,color, null);
		TreeListObjectColumnBuilder.addColumn(viewerInvoices, OmSupplierInvoiceClient.class, SWT.LEFT, "InvoiceDate", "Date", -1,color, Convertion.dateFormatter_dd_MM_yyyy);
		TreeListObjectColumnBuilder.addColumn(viewerInvoices, OmSupplierInvoiceClient.class, SWT.RIGHT, "TotalPriceTtc", "TTC", -1,color, null);
		TreeListObjectColumnBuilder.addColumn(viewerInvoices, OmSupplierInvoiceClient.class, SWT.RIGHT, "FreightNotax", "FreightNotax", -1,color, null);
		TreeListObjectColumnBuilder.addColumn(viewerInvoices, OmSupplierInvoiceClient.class, SWT.RIGHT, "Vat", "vat", -1,color, null);
		TreeListObjectColumnBuilder.addColumn(viewerInvoices, OmSupplierInvoiceClient.class, SWT.RIGHT, "TotalNoTaxWithoutFreight", "totalnotaxwithoutfre", -1,color, null);
		TreeListObjectColumnBuilder.addColumn(viewerInvoices, OmSupplierInvoiceClient.class, SWT.RIGHT, "EdiReceived", "EDI", -1,color, null);
		TreeListObjectColumnBuilder.addColumn(viewerInvoices, OmSupplierInvoiceClient.class, SWT.RIGHT, "FinanceValidated", "Validated", -1,color, null);
		TreeListObjectColumnBuilder.addColumn(viewerInvoices, OmSupplierInvoiceClient.class, SWT.RIGHT, "AccountancyExported", "Exported", -1,color, null);
		TreeListObjectColumnBuilder.addColumn(viewerInvoices, OmSupplierInvoiceClient.class, SWT.RIGHT, "TotalEcoTax", "totalecotax", -1,color, null);
		TreeListObjectColumnBuilder.addColumn(viewerInvoices, OmSupplierInvoiceClient.class, SWT.RIGHT, "VatDelta", "vatdelt", -1,color, null);
		TreeListObjectColumnBuilder.addColumn(viewerInvoices, OmSupplierInvoiceClient.class, SWT.RIGHT, "ExceptCost","exceptcost", -1,color, null);
		
		
		
		// The tree fills the space between the search group and the pager, which is pinned to the
		// bottom-right corner.
		FormData fd_arbre = new FormData();
		fd_arbre.left = new FormAttachment(0, 0);
		fd_arbre.right = new FormAttachment(100, 0);
		fd_arbre.top = new FormAttachment(searchGroup, 0, SWT.BOTTOM);
		
		navRecord = new NavRecord(parent, SWT.NONE);
		fd_arbre.bottom = new FormAttachment(navRecord, 0, SWT.TOP);
		FormData fd_navRecord = new FormData();
		fd_navRecord.bottom = new FormAttachment(100, 0);
		fd_navRecord.right = new FormAttachment(100, 0);
		navRecord.setLayoutData(fd_navRecord);
		// Page changes on the pager come back to navRecordChanged.
		navRecord.addNavRecordChangedListener(this);

		TreeColumn[] cols = viewerInvoices.getTree().getColumns();

		for (TreeColumn col :cols)
		{
			col.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {

					if (orderCrit == null ) return;
					TreeColumn src = (TreeColumn)e.getSource();
					TreeColumn[] cols = SupplierInvoicesGui.this.viewerInvoices.getTree().getColumns();
					// Finds the clicked column's position; the i++ after the loop makes it
					// one-based, so the first column is 1 and 0 stays free to mean no sort.
					int i = 0;
					for (TreeColumn col :cols)
					{
						if (col == src)
							break;
						i++;
					}
					i++;
					
					
					// Clicking the same column again flips the sign, toggling direction; another
					// column starts ascending. Example: column 3 gives ordering 3, key
					// orderCrit[2] invoiceDate ascending; a second click gives -3, same key,
					// descending.
					if (i == ordering) 
						ordering = ordering * -1;
					else ordering = i;
					// ordering is updated even when the column has no key, so after clicking
					// column 5 a click on column 3 starts ascending.
					String val = null;
					if (ordering != 0)
					{
						// columns without a sort criterion are not sortable
						if (ordering < 0)
							val = ordering*-1-1 < orderCrit.length ? orderCrit[ordering*-1-1] : null;
						else
							val = ordering-1 < orderCrit.length ? orderCrit[ordering-1] : null;
						if (val != null)
						{
							// sortedField and sortAsc are only stored here; navRecordChanged
							// passes them to the loader when the page is reloaded.
							sortedField = val;
							sortAsc = ordering >= 0;
							search(); ///// trier
						}
					}
					
				}

			});
		}
		
		// The tree's layout data is set only after fd_arbre's bottom has been attached to the
		// pager.
		viewerInvoices.getTree().setLayoutData(fd_arbre);
		viewerInvoices.getTree().setHeaderVisible(true); 
		viewerInvoices.getTree().setLinesVisible(true); 
		// Runs while rootTree is still empty, so columns are packed to their header text.
		viewerInvoiceRefresh();

		createContextMenu();
		
		
	}
	private NavRecord navRecord;

		private void designSearchGroup(Group searchGroup) {
			// Four grid columns; widgets fill them in creation order, so reordering these calls
			// moves fields between rows and columns.
			GridLayout searchGroupGL = new GridLayout(4, false);
			searchGroup.setLayout(searchGroupGL);


			supplierInvoiceId = (Text) GuiUtils.gridField(searchGroup,Text.class.getCanonicalName(),"InvoiceId", SWT.BORDER, 100);

			startDate = (IDateChooserCombo) GuiUtils.gridField(searchGroup,IDateChooserCombo.class.getCanonicalName(), "Start Date", SWT.BORDER, 100);
			
			buyOrderId= (Text) GuiUtils.gridField(searchGroup,Text.class.getCanonicalName(),"buyOrderId", SWT.BORDER, 100);

			stopDate = (IDateChooserCombo) GuiUtils.gridField(searchGroup,IDateChooserCombo.class.getCanonicalName(), "Stop Date", SWT.BORDER, 100);
			
			notValid = (Button) GuiUtils.gridField(searchGroup,Button.class.getCanonicalName(), "Not Valid.", SWT.CHECK, 100);
			// Not Valid and Not Exported start checked and Edi unchecked; clear restores the same
			// defaults.
			notValid.setSelection(true);

			Label lblsuplier = new Label(searchGroup, SWT.NONE);
			lblsuplier.setText("Supplier");

			// The supplier combo gets its own label and is filled by the supplier data source; its
			// selection is read as a CatSupplierClient in search and navRecordChanged.
			supplier = new ComboControler(searchGroup,ComboDaoDataSupplierSGA.getInstance());
			supplier.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false ));
			
			notExported = (Button) GuiUtils.gridField(searchGroup,Button.class.getCanonicalName(), "Not Exp.", SWT.CHECK, 100);
			notExported.setSelection(true);
			
			
			
			supplierInvoiceRef = (Text) GuiUtils.gridField(searchGroup,Text.class.getCanonicalName(),"InvoiceRef", SWT.BORDER, 100);
			
			// Entered references are capped at 45 characters.
			supplierInvoiceRef.setTextLimit(45);

			
			isEdi = (Button) GuiUtils.gridField(searchGroup,Button.class.getCanonicalName(), "Edi.", SWT.CHECK, 100);
			
			getButtonCompositeGrid(searchGroup);

				
		}
		
		

		private FormLayout getFormLayout(){
			return new FormLayout();
		}
		
		private Composite getButtonCompositeGrid(Group searchGroup) {
			// Built only on first call; the composite spans two grid columns and aligns right,
			// holding Search to the left of Clear.
			if(composite==null){
				composite = new Composite(searchGroup, SWT.NONE);
				GridData grid = new GridData();
				grid.horizontalSpan = 2;
				grid.grabExcessHorizontalSpace = true;
				grid.horizontalAlignment = SWT.RIGHT;

				composite.setLayoutData(grid);
				composite.setLayout(getFormLayout());

				getSearchButton(composite);
				getClearButton(composite);
			}
			return composite;
		}

		private Button getClearButton(Composite group) {
			// The null check keeps a single Clear button although both getSearchButton and
			// getButtonCompositeGrid ask for it.
			if(clear==null){
				clear =new Button(group,SWT.PUSH);
				clear.setText("Clear");
				FormData form = new FormData();
				form.bottom = new FormAttachment(100,0);
				form.right = new FormAttachment(100, 0);
				form.width=50;
				clear.setLayoutData(form);
				clear.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						clear();
					}
				});
			}
			return clear;
		}

		private Button getSearchButton(Composite group) {
			if(search==null){
				search =new Button(group,SWT.PUSH);
				search.setText("Search");
				FormData form = new FormData();
				form.bottom = new FormAttachment(100,0);
				// Search's right edge sits 5 pixels left of Clear, so Clear must exist first;
				// calling getClearButton here ensures that.
				form.right = new FormAttachment(getClearButton(group) , -5, SWT.LEFT);
				form.width=50;
				search.setLayoutData(form);
				search.addSelectionListener(new SelectionAdapter() {
					@Override
					public void widgetSelected(SelectionEvent e) {
						search();
					}
				});
			}
			return search;
		}

		public void refreshViewer() {
			// Skips the refresh while the viewer reports busy, or before createContents has built
			// it.
			if (viewerInvoices != null && !viewerInvoices.isBusy()){
				viewerInvoices.refresh();
			}
		}

		/**
		 * Refresh the viewer, expand all nodes and pack the columns
		 */
		private void viewerInvoiceRefresh() {
			// Unlike refreshViewer, this has no busy check and also expands all nodes and repacks
			// every column to fit the current rows.
			viewerInvoices.refresh();
			viewerInvoices.expandAll();
			int n = viewerInvoices.getTree().getColumnCount();
			for (int i = 0; i < n; i++)
				viewerInvoices.getTree().getColumn(i).pack();
		}
	@Override
	public boolean validateInput() {
		
		return true;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		return null;
	}

	@Override
	public List<Action> getActions() {
		return new ArrayList<Action>();
	}

	
	private MenuManager contextMenuMgr;
	protected void createContextMenu() {

		contextMenuMgr = new MenuManager();
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {

			}
		});

	}
	

	@Override
	public List<ContexteMenu> getContexteMenus() {
		// Pairs the context menu manager with the invoice tree; both are null until createContents
		// has run.
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		menus.add(new ContexteMenu(contextMenuMgr, viewerInvoices));
		return menus;
	}

	
	@Override
	public ISelectionProvider getSelectionProvider() {
		return viewerInvoices;
	}




	@Override
	public void repaint() {
		// Repacks columns after a page load, then lays out the parent again so the tree and pager
		// sizes follow.
		viewerInvoiceRefresh();
		parent.layout();
	}

	

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean hasInput() {
		return false;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getTitle() {
		return "Supplier Invoices";
	}

	@Override
	public void requestFocus() {
		// Makes Search the shell's default button, so pressing Enter in the form runs a search.
		parent.getShell().setDefaultButton(search);
		

	}
	@Override
	public void setAccessToUncontrolledParts() {
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

	@Override
	public void softRefresh() {
	}
	
	void search(){
		
		// 0 is passed as the supplier id when no supplier is selected; otherwise the selection is
		// cast to CatSupplierClient.
		long supId =  supplier.getSelection()==null?0:((CatSupplierClient)supplier.getSelection()).getSupplierId();
		// Only counts matching invoices; these filter arguments must keep the same order and
		// meaning as in the loadOmSupplierInvoices call, which reads the widgets again.
		int records = OmFactory.getInstance().countOmSupplierInvoices(
				Convertion.toLong(supplierInvoiceId.getText()),
				supplierInvoiceRef.getText().trim(),
				Convertion.toLong(buyOrderId.getText()),
				DateServiceUtil.date2Xml(startDate.getValue()),
				DateServiceUtil.date2Xml(stopDate.getValue()),
				supId,
				notValid.getSelection(),
				notExported.getSelection(),
				isEdi.getSelection());
		// The total goes to the pager; the rows themselves are loaded in navRecordChanged from the
		// pager's first record and page size.
		navRecord.setTotalRecord(records);
	}
	
	void clear(){
		// Resets the filters only; neither the count nor the tree changes until Search is pressed.
		supplierInvoiceId.setText("");
		buyOrderId.setText("");
		supplierInvoiceRef.setText("");
		stopDate.setValue(null);
		startDate.setValue(null);
		supplier.setSelection(null);
		notValid.setSelection(true);
		notExported.setSelection(true);
		isEdi.setSelection(false);
	}
	
	/**
	 * 0 means no column has been clicked; a positive value is the one-based column sorted
	 * ascending, a negative one the same column descending.
	 */
	int ordering = 0;
	String[] orderCrit;
	/**
	 * Hold the last sort that had a key; sortedField stays null until a sortable column is
	 * clicked.
	 */
	protected String	sortedField;
	protected boolean	sortAsc;
	@Override
	public void navRecordChanged(NavRecordChangedEvent event) {
		// A negative first record stops the load and leaves the current tree unchanged.
		if (navRecord.getFirstRecord() < 0) 
			return;
		// Releases the previous page's pooled clients under this view's tag and rebuilds the tree
		// before the new page is loaded under the same tag.
		ClientPoolTagger.getInstance().clearClientTag(getClientTag().getName());
		rootTree.rebuildTree();
		long supId =  supplier.getSelection()==null?0:((CatSupplierClient)supplier.getSelection()).getSupplierId();
		List<OmSupplierInvoiceClient> bOrders = OmFactory.getInstance().loadOmSupplierInvoices(navRecord.getFirstRecord(), navRecord.getNumRecordsPerPage(), 				
				Convertion.toLong(supplierInvoiceId.getText()),
				supplierInvoiceRef.getText().trim(),
				Convertion.toLong(buyOrderId.getText()),
				DateServiceUtil.date2Xml(startDate.getValue()),
				DateServiceUtil.date2Xml(stopDate.getValue()),
				supId,
				notValid.getSelection(),
				notExported.getSelection(),sortedField,
				sortAsc,
				isEdi.getSelection(),
				getClientTag());
		// The loaded page is added to the tree, then repaint refreshes, expands and repacks it.
		rootTree.addNodeList2Tree(bOrders);
		repaint();
	}



	

}
