/*
 * Shows an SWT/JFace tree of buy orders and their detail lines, lets the user set an order's EDI
 * flag or a line's cost in place, and saves each edit at once through OmFactory. createContents
 * must run before any other method that touches the viewer or tree model, because it builds the
 * filter box, the tree viewer and its columns, the row filter, the cell editors, four extension
 * actions and the context menu. setInput and softRefresh rebuild the model from
 * SupplierSourcingTreeImpl and redraw it. updateUi reacts to DAO events and clears the selection
 * when a customer event concerns an order shown in the tree.
 */
package com.belrorex.plugin.achat.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuProductTypeClient;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.achat.tree.SupplierSourcingTreeImpl;
import com.belrorex.plugin.achat.tree.TreeColorProvider;
import com.belrorex.plugin.achat.tree.TreeColorProviderImageEdiSourcing;
import com.belrorex.plugin.achat.tree.TreeColorProviderImagePrinter;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class SupplierSourcingGui implements  IGuiBelrorex,  ICometPart{
	/**
	 * Canonical class name, used as the viewer id, the GUI id and the prefix of the
	 * controlled-part key.
	 */
	public static final String ID = SupplierSourcingGui.class.getCanonicalName();
	static final Logger logger = Logger.getLogger( SupplierSourcingGui.class );
	
	private Composite parent;
	
	private TreeViewerControler viewerSourcing;
	private SupplierSourcingTreeImpl rootSourcingTree;
	private Text filtre;
	
	private MenuManager contextMenuMgr;

	private ViewerActionAbstract sourceAll;

	private ViewerActionAbstract flagSent;

	private ViewerActionAbstract printBuyOrder;

	private ViewerActionAbstract viewOrderDelivery;
	
	private ClientTag clientTag = null;
	
	@Override
	public ClientTag getClientTag () {
		if ( clientTag == null )
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass() );
		return clientTag;
	}
	
	public void SourceTreeGui () {}

	public IClient getInput() {
		return null;
	}

	/**
	 * The argument is ignored: the tree model rebuilds itself from its own source. This needs
	 * createContents to have run, since rootSourcingTree is null before that.
	 */
	public void setInput(IClient input) {
		rootSourcingTree.rebuildTree();
		viewerSourcingRefresh();
	}

	public void createContents(final Composite parent) {
		// The parent gets a FormLayout, so every child below is positioned with FormData
		// attachments.
		this.parent = parent;
		this.parent.setLayout(new FormLayout());

		filtre = new Text(this.parent, SWT.BORDER);
		// The filter box spans the full width and is pinned to the top, 24 pixels high.
		FormData fd_filtre = new FormData();
		fd_filtre.right = new FormAttachment(100, 0);
		fd_filtre.bottom = new FormAttachment(0, 24);
		fd_filtre.top = new FormAttachment(0, 0);
		fd_filtre.left = new FormAttachment(0, 0);
		filtre.setLayoutData(fd_filtre);

		TreeColorProvider color = new TreeColorProvider();
		TreeColorProviderImagePrinter colorImagePrinter = new TreeColorProviderImagePrinter();
		TreeColorProviderImageEdiSourcing colorImageEdi = new TreeColorProviderImageEdiSourcing();
		rootSourcingTree = new SupplierSourcingTreeImpl();
		// SWT.MULTI allows several rows to be selected, so the actions can work on more than one
		// order at a time.
		viewerSourcing = new TreeViewerControler(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.MULTI, ID);
		viewerSourcing.setContentProvider( BelrorexContentProviderSGA.getInstance() );
		viewerSourcing.setInput(rootSourcingTree);

		// Each column reads a property path from buy-order rows; addSubElement fills the same
		// column from a detail-line property. Eight columns are built, indexes 0 to 7, and
		// viewerSourcingRefresh packs indexes 5 to 7 (Qty, Cost, S).
		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmBuyOrderClient.class, SWT.LEFT, "BuyOrderId", "BuyId", 100, colorImagePrinter, null);
		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmBuyOrderClient.class, SWT.LEFT, "CatSupplier.Name", "Supplier", 100, color, null);
		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmBuyOrderClient.class, SWT.CENTER, "EdiBuyOrder", "EDI", 30, colorImageEdi ,null);
		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmBuyOrderClient.class, SWT.LEFT, "CompanyName", "Customer/Product", 300, color ,null).addSubElement(OmBuyOrderDetailClient.class, SWT.CENTER, "OmOrderDetail.Description", "Order Q", null);
		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmBuyOrderClient.class, SWT.LEFT, "LastEdiMessage", "Ref", 200, color ,null).addSubElement(OmBuyOrderDetailClient.class, SWT.LEFT, "OmOrderDetail.CatProductLocal.CatProduct.ManufacturerRef","Ref" , null);
		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmBuyOrderDetailClient.class, SWT.RIGHT, "QuantityOrdered", "Qty", -1, color ,null);
		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmBuyOrderDetailClient.class, SWT.RIGHT, "ProductSupplierPrice", "Cost", -1, color ,Convertion.decimalFormatter);
		TreeListObjectColumnBuilder.addColumn(viewerSourcing, OmBuyOrderDetailClient.class, SWT.RIGHT, "OmBuyOrder.SupplierOrderStatutComment", "S", -1, color ,null);

		
		FormData fd_arbre = new FormData();
		fd_arbre.left = new FormAttachment(0, 0);
		fd_arbre.bottom = new FormAttachment(100, 0);
		fd_arbre.right = new FormAttachment(100, 0);
		// The tree's top edge is attached to the filter box's bottom, so the tree fills the space
		// under it.
		fd_arbre.top = new FormAttachment(filtre, 0, SWT.BOTTOM);
		viewerSourcing.getTree().setLayoutData(fd_arbre);

		viewerSourcing.addFilter(new ViewerFilter() {
			// A row is shown only if its buy order (a detail row's owning order) passes displayBo
			// and its name contains the filter text. Rows of any other node type keep retour false
			// and are hidden.
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				boolean retour = false;
				ITreeObject iTreeElement = (ITreeObject) element;
				try {
					if ( iTreeElement.getNodeObject() instanceof OmBuyOrderClient  )
						retour = displayBo( ((OmBuyOrderClient)iTreeElement.getNodeObject()) );
					else
					if ( iTreeElement.getNodeObject() instanceof OmBuyOrderDetailClient  )
						retour = displayBo( ((OmBuyOrderDetailClient)iTreeElement.getNodeObject()).getOmBuyOrder() );
					
					// Both sides are upper-cased, so the match ignores case: filter "ab" becomes
					// ".*AB.*" and matches the name "xaby". The text is used as a regex, so "("
					// throws PatternSyntaxException before the assignment, and retour keeps the
					// displayBo result.
					retour = retour && iTreeElement.getName().toUpperCase().matches(".*"+ filtre.getText().toUpperCase() +".*");
				} catch (FetchException e) {
					logger.error("Fetch error while Filtering", e);
				} catch (PatternSyntaxException e) {
					logger.error("Invalid filter pattern", e);
				}
				return retour;
			}
		});

		viewerSourcing.getTree().setLayoutData(fd_arbre);
		viewerSourcing.getTree().setHeaderVisible(true);
		viewerSourcing.getTree().setLinesVisible(true);

		// Cell editors are set up before the first refresh, so the first render already has them.
		buildCellEditors();
		viewerSourcingRefresh();

		// Each action is looked up by extension point id and class name and bound to this viewer,
		// so it acts on the viewer's current selection.
		sourceAll = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.achat.action.ext.SourceSelectedBuyOrdersAction", viewerSourcing);
		printBuyOrder = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.achat.action.ext.PrintBuyOrderAction", viewerSourcing);
		flagSent = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.achat.action.ext.FlagSentBuyOrderAction", viewerSourcing);
		viewOrderDelivery = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.achat.action.ext.ViewOrderDeliveries", viewerSourcing);
		
		// The context menu is built last because its listener adds these four action fields.
		createContextMenu();
	}


	/**
	 * Returns true only when the user may run the component keyed "<LuProductTypeClient canonical
	 * name>.<product type name>", the status is ready-to-source or ready-to-print, and the order
	 * is not ready4Wip. Any exception is logged and the row is hidden.
	 */
	private boolean displayBo(OmBuyOrderClient bo) {
		try {
			boolean allowedRecord = UserContextSGS.getInstance().canExecuteComponent(
					LuProductTypeClient.class.getCanonicalName()+ "." + bo.getLuProductType().getName() );
			if ( ! allowedRecord )
				return false;
			
			if ( (bo.getCurrentStatut().equals( LuFactory.getInstance().getBuyOrderStatutReadyToSource() )
					|| bo.getCurrentStatut().equals( LuFactory.getInstance().getBuyOrderStatutReadyToPrint() ) ) 
					&& !bo.isReady4Wip() )  {
				return true;
			} else
				return false;
		} catch (Exception e) {
			logger.error( "", e);
			return false;
		}
	}

	protected void createContextMenu() {
		contextMenuMgr =  new MenuManager();
		// The menu is emptied each time it opens, so the listener can add the four actions again
		// without duplicates.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener( new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(sourceAll);
				mgr.add(printBuyOrder);
				mgr.add(flagSent);
				mgr.add(viewOrderDelivery);
			}});

	}

	/**
	 * Columns 0 to 4 keep the widths given in createContents. Packing starts at index 5, so only
	 * Qty, Cost and S are resized to their content after each refresh and expand.
	 */
	void viewerSourcingRefresh() {
		viewerSourcing.refresh();
		viewerSourcing.expandAll();
		int n = viewerSourcing.getTree().getColumnCount();
		for (int i = 5; i < n; i++) 
			viewerSourcing.getTree().getColumn(i).pack();
	}

	public boolean validateInput() {
		return true;
	}

	public String getGuiId() {
		return ID;
	}

	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		// Registers the tree viewer under the key ID + ".viewerSourcing".
		parts.add( new GuiPartToControl(ID, this.viewerSourcing, ID + ".viewerSourcing", false) );
		return parts;
	}

	public List<Action> getActions() {
		// Returns the same four actions in the same order as the context menu. Before
		// createContents runs, all four entries are null.
		List<Action> actions = new ArrayList<Action>();
		actions.add(sourceAll);
		actions.add(printBuyOrder);
		actions.add(flagSent);
		actions.add(viewOrderDelivery);
		return actions;
	}

	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		// Passes the menu manager together with the viewer. The menu is not attached to the tree
		// in this class.
		menus.add( new ContexteMenu(contextMenuMgr, this.viewerSourcing) );
		return menus;
	}

	public ISelectionProvider getSelectionProvider() {
		return viewerSourcing;
	}

	public void repaint() {
		// Needs createContents to have run, because it uses both the viewer and parent.
		this.viewerSourcingRefresh();
		this.parent.layout();
	}

	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	public boolean inputNeedLocking() {
		return false;
	}

	public boolean hasInput() {
		return true;
	}

	private void buildCellEditors() {
		// colonnes et éditeurs de cellules
		String [] headers = {"BuyOrderId", "Supplier", "EDI", "Customer/Product", "Ref", "Qty", "Cost"};
		viewerSourcing.setColumnProperties( headers);
		Tree tree = viewerSourcing.getTree();
		CellEditor [] editors =  new CellEditor[headers.length];

		editors[0] = null;
		editors[1] = null;
		editors[2] = new CheckboxCellEditor(tree, SWT.NONE );
		editors[3] = null;
		editors[4] = null;
		editors[5] = null;
		editors[6] = new TextCellEditor(tree, SWT.NONE );

		viewerSourcing.setCellEditors( editors );

		// table des modificateurs des valeurs affichées et testeurs de validités
		viewerSourcing.setCellModifier(new ICellModifier() {

			// Editing is refused for an order, or a line whose order is, that is ready4Wip or not
			// ready-to-source. Ready-to-print rows are therefore shown but read-only.
			public boolean canModify(Object element, String property) {
				try {
					if ( ( ((ITreeObject) element).getNodeObject()  instanceof OmBuyOrderClient )) {
						OmBuyOrderClient bo = (OmBuyOrderClient) ((ITreeObject) element).getNodeObject();
						if (bo.isReady4Wip()) 
							return false;
						
						if ( ! bo.getCurrentStatut().equals( LuFactory.getInstance().getBuyOrderStatutReadyToSource() ) )
							return false;
					}
					if ( ( ((ITreeObject) element).getNodeObject()  instanceof OmBuyOrderDetailClient )) {
						OmBuyOrderDetailClient bod = (OmBuyOrderDetailClient) ((ITreeObject) element).getNodeObject();
						if (bod.getOmBuyOrder().isReady4Wip()) 
							return false;
						
						if ( ! bod.getOmBuyOrder().getCurrentStatut().equals( LuFactory.getInstance().getBuyOrderStatutReadyToSource() ) )
							return false;
					}
						
					// The EDI flag is editable at once if the supplier accepts EDI quotes.
					// Otherwise every detail line must have a manufacturer internal quote ref,
					// skipping lines whose quote detail id is 1, and then the supplier's EDI
					// capability decides. Example: with a line on quote detail 1 and a line with
					// an empty ref, the result is false.
					if ( property.equals("EDI")  && ( (ITreeObject) element).getNodeObject()  instanceof OmBuyOrderClient ) {
						OmBuyOrderClient bo = (OmBuyOrderClient) ((ITreeObject) element).getNodeObject();
						if ( bo.getCatSupplier().isAcceptEdiQuote() )
							return true;
						
						for ( OmBuyOrderDetailClient bod : bo.getOmBuyOrderDetails() ) {
							if ( bod.getOmOrderDetail().getOmQuoteDetail().getQuoteDetailId()  == 1 )
								continue;
							if ( bod.getOmOrderDetail().getOmQuoteDetail().getOmQuote().getManufacturerInternalQuoteRef().isEmpty() )
								return false;
						}
						
						return ((OmBuyOrderClient) ((ITreeObject) element).getNodeObject() ).getCatSupplier().isEdiCapable();
					}
					
					// Cost can be edited only on detail rows; a FetchException makes the cell
					// read-only.
					if ( property.equals("Cost")  && ( (ITreeObject) element).getNodeObject()  instanceof OmBuyOrderDetailClient )
						return true;
					
					return false;
				} catch (FetchException e) {
					logger.error("Fetch Exception", e);
					return false;
				}
			}

			public Object getValue(Object element, String property) {
				// The checkbox editor takes a Boolean, and the text editor takes the cost
				// formatted by the same decimalFormatter that modify uses to parse it.
				if ( property.equals("EDI")  &&  ( (ITreeObject) element).getNodeObject()  instanceof OmBuyOrderClient )
					return new Boolean( ((OmBuyOrderClient) ((ITreeObject) element).getNodeObject()).isEdiBuyOrder() );
				
				if ( property.equals("Cost")  &&  ( (ITreeObject) element).getNodeObject()  instanceof OmBuyOrderDetailClient )
					return Convertion.decimalFormatter.format( ((OmBuyOrderDetailClient) ((ITreeObject) element).getNodeObject()).getProductSupplierPrice() );
				
				return null;
			}

			public void modify(Object element, String property, Object value) {
				boolean modified = false;
				
				
				// Here the element is the TreeItem, not the tree object, so the ITreeObject is
				// taken from its data.
				if ( property.equals("EDI")   &&  ((ITreeObject) ((TreeItem)element).getData()).getNodeObject()  instanceof OmBuyOrderClient ) {
					OmBuyOrderClient bo = (OmBuyOrderClient) ((ITreeObject) ( (TreeItem) element).getData()).getNodeObject();
					bo.setEdiBuyOrder( (Boolean) value );
					// The order is saved as soon as the checkbox changes, under the system user id
					// and this view's client tag.
					OmFactory.getInstance().saveOmBuyOrder(bo, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag() );
				}
				
				if ( property.equals("Cost") &&  ((ITreeObject) ((TreeItem)element).getData()).getNodeObject()  instanceof OmBuyOrderDetailClient ) {
					try {
						OmBuyOrderDetailClient bod = (OmBuyOrderDetailClient) ((ITreeObject) ( (TreeItem) element).getData()).getNodeObject();
						// Parsing happens before the setter, so if the input fails to parse, the
						// price is left unchanged and nothing is saved; only the error dialog
						// appears.
						bod.setProductSupplierPrice( Convertion.decimalFormatter.parse( (String) value ).doubleValue() );
						OmFactory.getInstance().saveOmBuyOrderDetail(bod, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag() );
					} catch (ParseException e) {
						MessageDialog.openError(parent.getShell(), "Input Error", "Your Cost input is not a number");
					}					
				}
				

				if ( modified ) {
					((ITreeObject) ((TreeItem) element).getData() ).setModified( modified );
					rootSourcingTree.getDirtyState().dirty();
					viewerSourcingRefresh();
				}

			}
		});
	}

	@Override
	public Control getControl() {
		// Returns the parent composite, which holds both the filter box and the tree.
		return this.parent;
	}

	@Override
	public String getTitle() {
		return "Supplier Sourcing";
	}

	@Override
	public void requestFocus() {

	}

	@Override
	public boolean isWritable() {
		return true;
	}

	public SupplierSourcingTreeImpl getSupplierSourcingTreeImpl() {
		return rootSourcingTree;
	}

	public void setAccessToUncontrolledParts() {
	}

	public boolean updateUi(final Object event) {
		// Delete operations and events that are not DaoOperation return straight away without any
		// action.
		if ( event instanceof DaoOperation  
				&& ((DaoOperation) event).getGuiOperation().equals(DaoOperationType.DAODELETE)
			)
				return true;
		
		
		if ( !(event instanceof DaoOperation) )
			return true;

		DaoOperation dop = (DaoOperation) event;
		// Only customer events are handled: the DAO is reloaded under this view's tag, and if its
		// order is in the tree, the selection is cleared. Any failure is logged with the
		// operation's text.
		if ( dop.getDaoClass().equals( CustEventClient.class.getCanonicalName() )) {
			CustEventClient ev = (CustEventClient) ((DaoOperation)event).reloadDao( getClientTag() );
			try {
				if ( rootSourcingTree != null && ev != null && rootSourcingTree.isOrderInTree(ev.getOmOrder()) )
					viewerSourcing.setSelection(StructuredSelection.EMPTY);
			} catch (Exception e) {
				logger.error( ((DaoOperation) event).toString(), e );
			}
		}
		return true;
	}

	@Override
	public DirtyControler getDirtyControler() {
		return null;
	}

	@Override
	public boolean saveAction() {
		return false;
	}

	@Override
	public void cancelUpdateAction() {

	}

	@Override
	public boolean openLockEdit() {
		return false;
	}

	@Override
	public void closeLockEdit() {

	}


	@Override
	public boolean isLocking() {
		return false;
	}

	@Override
	public void softRefresh() {
		// Does the same as setInput: rebuilds the model, then refreshes, expands and packs
		// columns.
		rootSourcingTree.rebuildTree();
		this.viewerSourcingRefresh();
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
		
	}
}
