/*
 * Buy order search panel: a criteria form (start and stop dates, supplier, buy order id,
 * approximate amount), a paged tree table of results and a record navigator below it. Clicking
 * Search only counts the matching orders and gives the total to the navigator. The actual rows
 * arrive in navRecordChanged, which loads one page with the same criteria plus the current sort,
 * rebuilds the tree and repaints. Clicking a column header sets the sort field and direction and
 * runs the count again. Loaded clients carry this panel's client tag, which is cleared before each
 * page load; createContents must run before any method that touches the widgets.
 */
package com.belrorex.plugin.finance.supplier.gui;

import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.main.tool.ComboDaoDataSupplier;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.common.treeImpls.SimpleTreeContainerImpl;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.finance.supplier.tree.TreeColorProvider;
import com.belrorex.plugin.finance.supplier.tree.TreeColorProviderImageEdiSourcing;
import com.belrorex.utils.Convertion;
import com.belrorex.service.utils.DateServiceUtil;
import com.belrorex.utils.gui.GuiUtil;
import com.belrorex.common.navRecord.INavRecordChangedListener;
import com.belrorex.common.navRecord.NavRecord;
import com.belrorex.common.navRecord.NavRecordChangedEvent;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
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
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeColumn;

public class BuyOrdersGui implements IGuiBelrorex, INavRecordChangedListener {
	
	public static final String ID = BuyOrdersGui.class.getCanonicalName();
	static final Logger logger = Logger.getLogger(BuyOrdersGui.class);
	
	private Composite parent;

	/**
	 * Created lazily by getClientTag, so code should use that getter rather than this field.
	 */
	private ClientTag clienttag =null;
	TreeViewerControler viewerBuyOrders;
	private MenuManager contextMenuMgr;
	private ComboControler supplier;
	private DateChooserCombo startDate;
	private DateChooserCombo stopDate;
	private Text buyOrderId;
	private Text amount;
	private SimpleTreeContainerImpl rootTree;
	private NavRecord navRecord;
	/**
	 * Sort field names, one per tree column and in the same order, so a column position indexes
	 * straight into this array.
	 */
	String[] orderCrit = null;
	/**
	 * Zero means no sort chosen. Otherwise the absolute value is the 1-based column position and
	 * the sign is the direction, negative meaning descending.
	 */
	int ordering = 0;
	/**
	 * The sort field and direction are read by navRecordChanged and passed to loadOmBuyOrders for
	 * every page.
	 */
	protected String sortedField;
	protected boolean sortAsc;
	private Button search;
	
	
		
	@Override
	public ClientTag getClientTag() {
		// The tag name joins the canonical class name with the hash code of the class object.
		if(clienttag==null)
			clienttag = ClientPoolTagger.getInstance().createClientTag(getClass().getCanonicalName()+"@"+getClass().hashCode());
		return clienttag;
	}


	@Override
	public IClient getInput() {
		return null;
	}

	@Override
	public void setInput(IClient daoClient) {
		
	}

	@Override
	public void createContents(Composite parent) {
		this.parent = parent;
		parent.setLayout(new FormLayout());
		Group searchGroup = new Group(parent, SWT.NONE);
		searchGroup.setText("Search");
		FormLayout formLayout = new FormLayout();
		formLayout.marginWidth = 5;
		formLayout.marginHeight = 5;
		formLayout.spacing = 5;
		searchGroup.setLayout(formLayout);
		FormData fd_searchGroup = new FormData();
		fd_searchGroup.right = new FormAttachment(100, 0);
		fd_searchGroup.top = new FormAttachment(0, 0);
		fd_searchGroup.left = new FormAttachment(0, 0);
		searchGroup.setLayoutData(fd_searchGroup);
		
		designSearchGroup(searchGroup);
		
		rootTree = new SimpleTreeContainerImpl();
		viewerBuyOrders = new TreeViewerControler(parent, SWT.MULTI|SWT.FULL_SELECTION|SWT.BORDER|SWT.V_SCROLL);
		viewerBuyOrders.setContentProvider(BelrorexContentProvider.getInstance());
		// The viewer shows the children of rootTree, so refreshing the list means changing that
		// container and refreshing the viewer.
		viewerBuyOrders.setInput(rootTree);
        TreeColorProvider color = new TreeColorProvider();
        TreeColorProviderImageEdiSourcing colorImageEdi = new TreeColorProviderImageEdiSourcing();
		// These entries must stay in the same order as the addColumn calls below, because the
		// header listener maps the clicked column's position to this array.
		orderCrit = new String[] {"buyOrderId", "sup.name", "ediBuyOrder", "companyName"};
		TreeListObjectColumnBuilder.addColumn(viewerBuyOrders, OmBuyOrderClient.class, SWT.LEFT, "BuyOrderId", "BuyOrder", -1, color, null);
		TreeListObjectColumnBuilder.addColumn(viewerBuyOrders, OmBuyOrderClient.class, SWT.LEFT, "CatSupplier.Name", "Supplier", -1, color, null);
		TreeListObjectColumnBuilder.addColumn(viewerBuyOrders, OmBuyOrderClient.class, SWT.CENTER, "EdiBuyOrder", "EDI", 30, colorImageEdi, null);
		TreeListObjectColumnBuilder.addColumn(viewerBuyOrders, OmBuyOrderClient.class, SWT.LEFT, "CompanyName", "Customer/Product", 300, color, null);
				
		FormData fd_arbre = new FormData();
		fd_arbre.left = new FormAttachment(0, 0);
		fd_arbre.right = new FormAttachment(100, 0);
		fd_arbre.top = new FormAttachment(searchGroup, 0, SWT.BOTTOM);
		
		navRecord = new NavRecord(parent, SWT.NONE);
		
		// The tree stretches from under the search group down to the top of the navigator, which
		// is pinned to the bottom right.
		fd_arbre.bottom = new FormAttachment(navRecord, 0, SWT.TOP);
		FormData fd_navRecord = new FormData();
		fd_navRecord.bottom = new FormAttachment(100, 0);
		fd_navRecord.right = new FormAttachment(100, 0);
		navRecord.setLayoutData(fd_navRecord);
		// Registering here is what makes page changes in the navigator reload the tree through
		// navRecordChanged.
		navRecord.addNavRecordChangedListener(this);
		
		TreeColumn[] cols = viewerBuyOrders.getTree().getColumns();
		for (TreeColumn col : cols) {
			col.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					if (orderCrit == null) return;
					TreeColumn src = (TreeColumn) e.getSource();
					TreeColumn[] cols = viewerBuyOrders.getTree().getColumns();
					int i = 0;
					for (TreeColumn col : cols) {
						if (col == src) break;
						i++;
					}
					// The position is made 1-based so that the first column can still carry a
					// sign; zero could not be negated.
					i++;

					// Clicking the same column again flips the sign, and clicking another column
					// sorts ascending on it. For example, clicking the third column gives 3
					// (ascending); clicking it again gives -3 (descending); clicking it a third
					// time gives 3.
					if (i == ordering) {
						ordering *= -1;
					} else {
						ordering = 0 + i;
					}
					String val = null;
					if (ordering != 0) {
						if(ordering<0) {
							val = orderCrit[ordering * -1 -1];
						}else {
						val = orderCrit[ordering - 1];
						}
						if (val != null) {
							sortedField = val;
							// Ascending only when ordering is positive. The search call then
							// recounts the results with the new sort.
							sortAsc = ordering >= 0;
							search();
						}
					}
				}
			});
		}
		viewerBuyOrders.getTree().setLayoutData(fd_arbre);
		viewerBuyOrders.getTree().setHeaderVisible(true);
		viewerBuyOrders.getTree().setLinesVisible(true);

		// The first refresh runs on an empty tree, so column widths at this point come from the
		// headers.
		viewerBuyOrderRefresh();
		createContextMenu();
	}


	private void designSearchGroup(Group searchGroup) {
		// Eight grid columns. The fields are added in order and wrap into rows, so changing the
		// order of the gridField calls moves fields between rows.
		GridLayout searchGroupGL = new GridLayout(8, false);
		searchGroup.setLayout(searchGroupGL);
		
		startDate = (DateChooserCombo) GuiUtil.gridField(searchGroup, DateChooserCombo.class.getCanonicalName(), "Start Date", SWT.BORDER, 100);
		Label label = new Label(searchGroup, SWT.NONE);
		label.setText("Supplier");
		supplier = new ComboControler(searchGroup, ComboDaoDataSupplier.getInstance());
		supplier.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		buyOrderId = (Text) GuiUtil.gridField(searchGroup, Text.class.getCanonicalName(), "buyOrderId", SWT.BORDER, 100);
		amount = (Text) GuiUtil.gridField(searchGroup, Text.class.getCanonicalName(), "aprox. amount", SWT.BORDER, 100);

		stopDate = (DateChooserCombo) GuiUtil.gridField(searchGroup, DateChooserCombo.class.getCanonicalName(), "Stop Date", SWT.BORDER, 100);
		GuiUtil.gridField(searchGroup, Text.class.getCanonicalName(), "", SWT.CHECK, 100);
		search = (Button) GuiUtil.gridField(searchGroup, Button.class.getCanonicalName(), "Search", SWT.PUSH, 50);
		search.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				search();
			}

		});
		Button clear = (Button) GuiUtil.gridField(searchGroup, Button.class.getCanonicalName(), "Clear", SWT.PUSH, 50);
		clear.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				clear();
			}
		});
	}


	/**
	 * Refreshes from rootTree, expands every node and packs each column to fit its current
	 * content.
	 */
	private void viewerBuyOrderRefresh() {
		viewerBuyOrders.refresh();
		viewerBuyOrders.expandAll();
		int n = viewerBuyOrders.getTree().getColumnCount();
		for (int i = 0; i < n; i++)
			viewerBuyOrders.getTree().getColumn(i).pack();
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	/**
	 * no input, no lock needed
	 */
	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		return null;
	}

	@Override
	public List<Action> getActions() {
		return new ArrayList<Action>();
	}

	/**
	 * the context menu used by the arbre
	 */
	protected void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// With remove-all-when-shown set, the menu is emptied before each display and refilled
		// only by the listener.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager mgr) {

			}
		});

	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return new ArrayList<ContexteMenu>();
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return viewerBuyOrders;
	}

	@Override
	public void repaint() {
		viewerBuyOrderRefresh();
		// The parent is laid out again so that the packed column widths and the tree size take
		// effect.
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
		return "BuyOrders";
	}


	@Override
	public void requestFocus() {
		// Making Search the shell's default button lets pressing Enter in the form run a search.
		parent.getShell().setDefaultButton(search);
	}


	void search() {
		// A supplier id of 0 stands for no supplier selected. A blank amount is sent as "0".
		long supId = supplier.getSelection()==null?0:((CatSupplierClient)supplier.getSelection()).getSupplierId();
		// The count uses exactly the same criteria as loadOmBuyOrders in navRecordChanged, so the
		// navigator's total matches the pages it will request.
		int records = OmFactory.getInstance().countOmBuyOrders(Convertion.toLong(buyOrderId.getText()), DateServiceUtil.date2Xml(startDate.getValue()), DateServiceUtil.date2Xml(stopDate.getValue()), supId, Convertion.toDouble(amount.getText().trim().length()==0?"0":amount.getText()));
		navRecord.setTotalRecord(records);
	}
	
	/**
	 * Only the form fields are reset. The tree, the total and the sort order stay as they are
	 * until the next search.
	 */
	void clear() {
		supplier.setSelection(null);
		startDate.setValue(null);
		stopDate.setValue(null);
		buyOrderId.setText("");
		amount.setText("");
	}


	@Override
	public void navRecordChanged(NavRecordChangedEvent e) {
		// A negative first record means the navigator has no page to show, so nothing is loaded.
		if(navRecord.getFirstRecord() < 0) return;
		// The clients from the previous page are released from the tag before the new page is
		// loaded under the same tag.
		ClientPoolTagger.getInstance().clearClientTag(getClientTag().getName());
		rootTree.rebuildTree();
		long supId = supplier.getSelection()==null?0:((CatSupplierClient)supplier.getSelection()).getSupplierId();
		// Fetches the page starting at the navigator's first record, sized to its page length,
		// filtered as in search and sorted by the last header click.
		List<OmBuyOrderClient> bOrders = OmFactory.getInstance().loadOmBuyOrders(
				navRecord.getFirstRecord(), 
				navRecord.getNumRecordsPerPage(),
				Convertion.toLong(buyOrderId.getText()),  
				DateServiceUtil.date2Xml(startDate.getValue()), 
				DateServiceUtil.date2Xml(stopDate.getValue()),
				supId, 
				Convertion.toDouble(amount.getText().trim().length()==0?"0":amount.getText()), 
				sortedField, 
				sortAsc,
				getClientTag());
		rootTree.addNodeList2Tree(bOrders);
		repaint();
	}

}
