/*
 * Shows the products related to a chosen product in a tree, grouped under their catalogue
 * categories. setInput accepts a local catalogue product or an order detail, takes the product id
 * from it, loads related products through CatFactory, builds the category list with
 * getCatBasicTree, and passes the input, products and categories to the root tree node. It then
 * sends the category count to navRecord. When navRecord changes, navRecordChanged rebuilds the
 * tree from the stored categories and repaints. createContents must run before setInput, because
 * setInput uses rootTree and navRecord.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.navRecord.INavRecordChangedListener;
import com.belrorex.common.navRecord.NavRecord;
import com.belrorex.common.navRecord.NavRecordChangedEvent;
import com.belrorex.common.treetools.ITreeListObjectViewerColorProvider;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.tree.ProductRelatedTreeImpl;
import com.belrorex.plugin.catalogue.tree.TreeProductRelatedContentProvider;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class EquivalentProductGui implements IGuiBelrorex,INavRecordChangedListener {
	private final Logger logger = Logger.getLogger(this.getClass());
	public static final String ID = EquivalentProductGui.class.getCanonicalName();

	private IClient input;
	/**
	 * Holds the products from the last successful setInput. A null input clears this list.
	 */
	private List<CatProductLocalClient> produits=new ArrayList<CatProductLocalClient>();
	/**
	 * Holds the categories derived from the products. They are kept so navRecordChanged can
	 * rebuild the tree without loading them again.
	 */
	private List<CatBasicTreeClient> basics =new ArrayList<CatBasicTreeClient>();
	private ClientTag tag;
	private Composite parent;
	private NavRecord navRecord;

	private TreeProductRelatedContentProvider contentProvider;
	private TreeViewerControler viewer;
	private ProductRelatedTreeImpl rootTree;

	@Override
	public ClientTag getClientTag() {
		if (tag == null)
			tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		return tag;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	/**
	* @see com.belrorex.common.dirtytools.IGuiBelrorex#getInput()
	*/
	@Override
	public IClient getInput() {
		return input;
	}

	@Override
	public boolean hasInput() {
		return true;
	}

	@Override
	public void setInput(IClient newInput) {
		// Input is reset first, so an argument of any other type leaves input null, and no related
		// products are loaded for it.
		input = null;
		// The total stays -1 when the argument is null, or when an exception is thrown before
		// records is assigned.
		int records=-1;
		List<CatProductLocalClient> prods= new ArrayList<CatProductLocalClient>();
		List<List<CatBasicTreeClient>> trees= new ArrayList<List<CatBasicTreeClient>>();
		long productId=0;
		if (newInput != null){
			try {
				if(newInput instanceof CatProductLocalClient){
					input= (CatProductLocalClient)newInput;
					// A local product holds its catalogue product directly. An order detail
					// reaches the same catalogue product through its local product.
					productId=((CatProductLocalClient)input).getCatProduct().getProductId();
				}else{
					if(newInput instanceof OmOrderDetailClient){
						input= (OmOrderDetailClient) newInput;
						productId=((OmOrderDetailClient)input).getCatProductLocal().getCatProduct().getProductId();
					}
				}
				// Related products are loaded only for one of the two accepted types. Otherwise
				// prods stays empty, so basics also becomes empty.
				if(input != null){
					prods=CatFactory.getInstance().loadSortedRelatedProducts(productId,3, getClientTag());
				}
				// basics must be computed from prods before the tree gets them. records counts
				// categories, not products: products in categories A, A, B give basics [A, B] and
				// a total of 2.
				basics=getCatBasicTree(prods);
				rootTree.setInput(input);
				rootTree.setProducts(prods);
				rootTree.setTrees(basics);
				records=basics.size();
				produits=prods;
			} catch (Exception e) {
				// After an exception, input may already hold the new value while produits and the
				// tree still hold the earlier ones.
				logger.error("",e);
			}
		}else {
			// Only the tree input and produits are cleared here. basics keeps its earlier
			// categories.
			rootTree.setInput(null);
			produits.clear();
		}
		// Runs on every path, so navRecord always receives a total: -1 when nothing was loaded.
		navRecord.setTotalRecord(records);
	}

	@Override
	public boolean inputNeedLocking() {

		return false;
	}

	/**
	* @see com.belrorex.common.dirtytools.IGuiBelrorex#repaint()
	*/
	@Override
	public void repaint() {
		// The tree contents are refreshed first, then every node is expanded, then the parent is
		// laid out again.
		viewer.refresh();
		viewer.expandAll();
		parent.layout();
	}

	/**
	* @see com.belrorex.common.dirtytools.IGuiBelrorex#createContents(org.eclipse.swt.widgets.Composite)
	*/
	@Override
	public void createContents(final Composite parentComposite) {
		parent = parentComposite;
		// The tree spans from the top of the parent down to the top of navRecord. navRecord is
		// pinned to the bottom-right corner.
		parent.setLayout(new FormLayout());

		viewer = new TreeViewerControler(parent, SWT.BORDER | SWT.FULL_SELECTION| SWT.MULTI | SWT.V_SCROLL, ID);
		contentProvider = new TreeProductRelatedContentProvider();
		viewer.setContentProvider(contentProvider);

		navRecord = new NavRecord(parent, SWT.NONE);

		FormData fd_arbre = new FormData();
		fd_arbre.left = new FormAttachment(0, 0);
		fd_arbre.right = new FormAttachment(100, 0);
		fd_arbre.top = new FormAttachment(0, 0);
		fd_arbre.bottom = new FormAttachment(navRecord, 0, SWT.TOP);

		FormData fd_navRecord = new FormData();
		fd_navRecord.bottom = new FormAttachment(100, 0);
		fd_navRecord.right = new FormAttachment(100, 0);

		viewer.getTree().setLayoutData(fd_arbre);
		navRecord.setLayoutData(fd_navRecord);
		navRecord.addNavRecordChangedListener(this);

		// The root node starts with null input and is set as the viewer input only once. Later
		// changes go through the root node's setters.
		rootTree= new ProductRelatedTreeImpl(null, getClientTag());
		viewer.setInput(rootTree);

		// Category nodes get the catalog icon and both product types get the product icon. Any
		// other node, or null, gets no image.
		ITreeListObjectViewerColorProvider colorP= new TreeListObjectViewerColorAdapter() {
			@Override
			public Image getImage(Object nodeObject) {
				if (nodeObject == null)
					return null;
				if (nodeObject instanceof CatBasicTreeClient){
					return ImagesResourcesManager.getImage("icons/SMALL/CATALOG_SMALL.png");
				}else{
					if(nodeObject instanceof CatProductLocalClient || nodeObject instanceof CatProductClient){
						return ImagesResourcesManager.getImage("icons/SMALL/PRODUCT_SMALL.png");
					}
				}
				return null;
			}
		};

		// Each column defines what a category row shows and adds a sub-element for local product
		// rows. In this first column only the category row gets a property, "name", and only this
		// column has the image provider. In the later columns the category row gets null and the
		// product row gets a nested path built by StringUtil.stackUFields, such as catProduct then
		// manufacturerRef.
		TreeListObjectColumnBuilder.
		addColumn(viewer, CatBasicTreeClient.class,SWT.LEAD, StringUtil.upFirstChar("name"),"Catégorie", 200,colorP,null)
		.addSubElement(CatProductLocalClient.class,null);

		TreeListObjectColumnBuilder.addColumn(viewer, CatBasicTreeClient.class,SWT.LEAD, null, "Manuf. Ref.", 150)
		.addSubElement(CatProductLocalClient.class,StringUtil.stackUFields(new String[]{"catProduct","manufacturerRef"}));

		TreeListObjectColumnBuilder.addColumn(viewer, CatBasicTreeClient.class,SWT.LEAD, null, "Name", 150)
		.addSubElement(CatProductLocalClient.class,StringUtil.stackUFields(new String[]{"catProduct","name"}));

		TreeListObjectColumnBuilder.addColumn(viewer, CatBasicTreeClient.class,SWT.LEAD, null, "Stock", 50)
		.addSubElement(CatProductLocalClient.class,StringUtil.stackUFields(new String[]{"catProduct","quantityAvail"}));

		TreeListObjectColumnBuilder.addColumn(viewer, CatBasicTreeClient.class,SWT.LEAD, null, "Sell", 100)
		.addSubElement(CatProductLocalClient.class,StringUtil.upFirstChar("sellPrice"));

		TreeListObjectColumnBuilder.addColumn(viewer, CatBasicTreeClient.class,SWT.LEAD, null, "Cost", 100)
		.addSubElement(CatProductLocalClient.class,StringUtil.upFirstChar("cost"));

		TreeListObjectColumnBuilder.addColumn(viewer, CatBasicTreeClient.class,SWT.LEAD, null, "Public", 100)
		.addSubElement(CatProductLocalClient.class,StringUtil.stackUFields(new String[]{"catProduct","publicPrice"}));

		TreeListObjectColumnBuilder.addColumn(viewer, CatBasicTreeClient.class,SWT.LEAD, null, "Manuf.", 150)
		.addSubElement(CatProductLocalClient.class,StringUtil.stackUFields(new String[]{"catProduct","catManufacturer","name"}));

	}

	/**
	* @see com.belrorex.common.dirtytools.IGuiBelrorex#getGuiId()
	*/
	@Override
	public String getGuiId() {
		return ID;
	}

	/**
	* @see com.belrorex.common.dirtytools.IGuiBelrorex#getGuiPartsToControl()
	*/
	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		// The tree viewer is the only part of this view exposed through getGuiPartsToControl.
		parts.add(new GuiPartToControl(ID,viewer,ID+".viewer",false));

		return parts;
	}

	/**
	* @see com.belrorex.common.dirtytools.IGuiBelrorex#getActions()
	*/
	@Override
	public List<Action> getActions() {
		return null;
	}

	/**
	* @see com.belrorex.common.dirtytools.IGuiBelrorex#getSelectionProvider()
	*/
	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	/**
	* @see com.belrorex.common.dirtytools.IGuiBelrorex#getContexteMenus()
	*/
	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	/**
	* @see com.belrorex.common.dirtytools.IGuiBelrorex#validateInput()
	*/
	@Override
	public boolean validateInput() {
		return true;
	}

	/**
	* @see com.belrorex.common.dirtytools.IGuiBelrorex#isValidCandidateInput(IClient)
	*/
	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Accepts exactly the two types setInput handles. A null argument fails both instanceof
		// checks and returns false.
		if(!(daoClient instanceof CatProductLocalClient) && !(daoClient instanceof OmOrderDetailClient)){
			return false;
		}else{
			return true;
		}
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Compares with equals against the stored input. With no input, nothing matches.
		if (input != null && input.equals(daoClient)) {
			return true;
		}
		return false;
	}

	@Override
	public String getTitle() {
		return "Equivalent Product";
	}

	@Override
	public void requestFocus() {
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
	public void navRecordChanged(NavRecordChangedEvent event) {
		// Does nothing while the first record is negative or there is no input, for example after
		// setInput(null).
		if(navRecord.getFirstRecord()<0 || getInput()==null){
			return;
		}
		// The client tag is cleared by name before the tree is rebuilt and refilled from the
		// stored basics. No products are reloaded here.
		ClientPoolTagger.getInstance().clearClientTag(this.getClientTag().getName());
		rootTree.rebuildTree();
		rootTree.addNodeList2Tree(basics);
		this.repaint();
	}
	/**
	 * Adds a category only when its name differs from the category of the previous product. Only
	 * duplicates next to each other are dropped, so categories A, B, A give [A, B, A]. On an
	 * exception the error is logged and the categories collected so far are returned.
	 */
	private List<CatBasicTreeClient> getCatBasicTree(List<CatProductLocalClient> prods){
		List<CatBasicTreeClient> liste= new ArrayList<CatBasicTreeClient>();
		CatProductLocalClient tmp=null;
		try {
			for(CatProductLocalClient produit: prods){
				if(tmp==null){
					liste.add(produit.getCatProduct().getCatBasicTree());
					tmp=produit;
				}else{
					if(!produit.getCatProduct().getCatBasicTree().getName().equals(tmp.getCatProduct().getCatBasicTree().getName())){
						liste.add(produit.getCatProduct().getCatBasicTree());
					}
					tmp=produit;
				}
			}
			return liste;
		} catch (Exception e) {
			logger.error("",e);
		}
		return liste;
	}
}
