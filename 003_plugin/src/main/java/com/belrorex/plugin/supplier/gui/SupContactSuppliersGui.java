/*
 * Shows the supplier companies linked to one contact as a two-column tree of supplier id and
 * company name, and checks those links before the contact is accepted. createContents must run
 * before any other call, because it builds the root node, the viewer and the extension actions
 * that setInput, updateUi and validateInput use. setInput rebuilds the root's children from the
 * contact, passes the contact to the mail action and refreshes the viewer. updateUi reruns
 * setInput when a change event concerns this contact's supplier links or a supplier already shown.
 * validateInput requires at least one linked company, and at least one of them marked as the main
 * company.
 */
package com.belrorex.plugin.supplier.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.ViewerComparatorProvider;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.cat.CatSupplierContactClient;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.Separator;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.supplier.action.SetMainSupplierContact;
import com.belrorex.plugin.supplier.tools.SupplierContactTree;
import com.belrorex.plugin.supplier.tools.SupplierContactTreeColorProvider;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SupContactSuppliersGui implements IGuiBelrorex, ICometPart{
	
	
	/**
	 * The canonical class name serves both as the viewer id given to TreeViewerControler and as
	 * the value of getGuiId.
	 */
	public final static String ID=SupContactSuppliersGui.class.getCanonicalName();
	static final Logger logger=Logger.getLogger(SupContactSuppliersGui.class);
	private TreeViewerControler viewerAccounts;
	private SupplierContactTree rootTreeSupplierContact;
	private MenuManager contextMenuMgr;
	private Composite parent;
	/**
	 * Null until setInput receives a non-null contact; isSameInput and updateUi test it before
	 * using it.
	 */
	private CustContactClient input;
	private ClientTag clientTag=null;

	public ClientTag getClientTag(){
		// The tag is created on the first request and the same instance is returned afterwards.
		if (clientTag==null){
			clientTag=ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	/**
	 * Both actions are looked up through the extension registry in createActions; the cast there
	 * requires the registered class to be a SetMainSupplierContact.
	 */
	private SetMainSupplierContact mainAccount;
	private ViewerActionAbstract mailContact;
	
	@Override
	public void createContents(Composite parentComposite) {
		parent=parentComposite;
		parent.setLayout(new FormLayout());
		GuiUtils.expandForm(parent);
		
		
		// This root stays the viewer input for the panel's whole life; setInput rebuilds its
		// children in place instead of replacing the input.
		rootTreeSupplierContact=new SupplierContactTree("Suppliers");
		viewerAccounts=new TreeViewerControler(parent, SWT.FULL_SELECTION|SWT.BORDER|SWT.V_SCROLL|SWT.H_SCROLL, ID);
		viewerAccounts.setContentProvider(BelrorexContentProviderSGA.getInstance());		
		GuiUtils.expandForm(viewerAccounts.getControl());
		
		SupplierContactTreeColorProvider acColor=new SupplierContactTreeColorProvider(false);
		// stackUFields builds a nested field path, supplier then its id, so each row shows a value
		// of the linked supplier and not of the link itself; both columns share one color
		// provider.
		TreeListObjectColumnBuilder.addColumn(viewerAccounts, CatSupplierContactClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"catSupplier","supplierId"}), "Id", 70, acColor, null);
		TreeListObjectColumnBuilder.addColumn(viewerAccounts, CatSupplierContactClient.class, SWT.LEFT, StringUtil.stackUFields(new String[]{"catSupplier","name"}), "Company", 150, acColor, null);
		
		viewerAccounts.getTree().setHeaderVisible(true);
		viewerAccounts.getTree().setLinesVisible(true);		
		
		viewerAccounts.setInput(rootTreeSupplierContact);	
		
		// The menu listener reads mailContact and mainAccount each time the menu opens, so both
		// fields must be set before the menu is first shown.
		createActions();
		createContextMenu();
		viewerAccounts.setComparator(ViewerComparatorProvider.catSupplierContactByContact);
		
		buildCellEditors();
		
	}
	
	private void createActions(){
		mailContact=ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.crm.customer.action.ext.MailContactAction",viewerAccounts);
		mainAccount=(SetMainSupplierContact)ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.supplier.action.SetMainSupplierContact",viewerAccounts);		
	}
	
	private void createContextMenu(){
		
		MenuManager addMenu=new MenuManager("Add",ImagesResourcesManager.getImageDescriptor("icons/SMALL/ADD_SMALL.png"),"add_submenu");
		
		contextMenuMgr = new MenuManager();
		// The menu is emptied each time it opens, and the listener below adds both actions back.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				manager.add(mailContact);
				manager.add(mainAccount);
			}
		});		
		
	}
	
	
	@Override
	public List<Action> getActions() {
		return new ArrayList<Action>();
	}

	@Override
	public void setInput(IClient newInput) {
		// Clearing first lets a null argument empty the tree; any non-null value must be a
		// CustContactClient, or the cast throws.
		input=null;
		if (newInput!=null){
			input=(CustContactClient)newInput;
		}
		rootTreeSupplierContact.rebuiltTree(input);
		// Only the mail action is given the contact here; mainAccount works from the viewer passed
		// to it at creation.
		mailContact.setInput(input);
		this.repaint();
	}
	
	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus=new ArrayList<ContexteMenu>();
		menus.add(new ContexteMenu(contextMenuMgr, viewerAccounts));
		return menus;
	}
	@Override
	public Control getControl() {
		return parent;
	}
	@Override
	public String getGuiId() {
		return ID;
	}
	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		return new ArrayList<GuiPartToControl>();
	}
	
	@Override
	public IClient getInput() {
		return input;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}
	@Override
	public boolean hasInput() {
		return true;
	}
	@Override
	public boolean inputNeedLocking() {
		return false;
	}
	@Override
	public boolean isSameInput(IClient daoClient) {
		// Contacts match by contact id, so two different objects for the same contact count as the
		// same input; a null on either side gives false.
		if (daoClient!=null && input!=null){
			if (((CustContactClient)daoClient).getContactId().equals(input.getContactId())){
				return true;
			}
		}
		return false;
	}
	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return (daoClient instanceof CustContactClient);
	}
	@Override
	public void requestFocus() {
		
	}
	@Override
	public boolean validateInput() {
		// Example: a contact with two linked companies, neither marked main, passes this check but
		// fails the next one and returns false after a warning.
		if (!rootTreeSupplierContact.hasChildren()){
			GuiUtils.asyncMessageWarning("ERROR", "You must give at Least One Company for this Contact");
			return false;
		}
		boolean hasDefault=false;
		for (Object accountContact:rootTreeSupplierContact.getChildren()){
			// The OR keeps true once any child is marked main; every child is cast to a
			// supplier-contact link.
			hasDefault=hasDefault||((CatSupplierContactClient)((TreeObject)accountContact).getNodeObject()).isMainCompany();
		}
		if (!hasDefault){
			GuiUtils.asyncMessageWarning("ERROR", "One Company should be identified as Main Company for this contact.");
			return false;
		}
		if (viewerAccounts.getSelection()!=null && !viewerAccounts.getSelection().isEmpty()){
			ITreeObject firstElement=(ITreeObject)((TreeSelection)viewerAccounts.getSelection()).getFirstElement();
		}
		
		return true;
	}
	@Override
	public String getTitle() {
		return "Accounts";
	}
	
	@Override
	public void repaint() {
		// The tree is refreshed before the layout so that the columns are laid out with the
		// current rows.
		viewerAccounts.refresh();
		parent.layout();
		
	}
	
	private void buildCellEditors(){
		// The property names match the column header labels given in createContents.
		String [] props={"Id","Company"};
		viewerAccounts.setColumnProperties(props);
		Map<String,List<IClient>> itemIds=new HashMap<String,List<IClient>>();
		Map<String,String> itemsNames=new HashMap<String,String>();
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

	@Override
	public boolean updateUi(Object event) {
		// Only DaoOperation events are handled, and only while a contact is loaded; the method
		// returns true in every case.
		if (event instanceof DaoOperation && input!=null){
			try {
				DaoOperation dop=(DaoOperation)event;
				if (dop.getDaoClass().equals(CatSupplierContactClient.class.getCanonicalName())){
					// The key is split on the value separator and its second value is taken as the
					// contact id. Example: a key made of 12 and 34 gives "34", which triggers a
					// reload when the loaded contact's id is 34. A key with one value throws here
					// and is logged below.
					String accKey=dop.getDaoKey().split(Separator.BETWEEN_VALUES.getSepName())[1];
					if (accKey.equals(String.valueOf(input.getContactId()))){
						setInput(input);
					}
				}else if (dop.getDaoClass().equals(CatSupplierClient.class.getCanonicalName())){
					// For a supplier change, the panel reloads only when the tree already holds a
					// node for that supplier key.
					List<ITreeObject> liste=rootTreeSupplierContact.getTreeObject(CatSupplierClient.class.getCanonicalName(), dop.getDaoKey());
					if (!liste.isEmpty()){
						setInput(input);
					}
				}				
			} catch (Exception e) {
				// Any failure while matching the event is logged and not passed on, so one bad
				// event doesn't stop the caller.
				logger.error("",e);
			}
		}
		return true;
	}

	/**
	 * The panel has no dirty tracking, saving or edit locking of its own: these methods return
	 * null or false, or do nothing.
	 */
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

	
}
