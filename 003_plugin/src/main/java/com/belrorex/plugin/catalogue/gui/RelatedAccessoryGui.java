/*
 * Lists the products related to a catalogue product, grouped under their basic-tree categories, in
 * a tree with a NavRecord bar beneath it. setInput accepts a local product or an order detail and
 * takes the catalogue product id from it. It loads the sorted related products, derives the
 * ordered category list, pushes input, products and categories into the root tree and sets the
 * record total to the number of categories. A NavRecord change with a non-negative first record
 * and an input clears the view's client tag, rebuilds the root tree from the category list and
 * repaints. createContents must run before setInput, because setInput uses rootTree and navRecord.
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

public class RelatedAccessoryGui implements IGuiBelrorex, INavRecordChangedListener {

	private final Logger logger = Logger.getLogger(this.getClass());

	public static final String ID = RelatedAccessoryGui.class.getCanonicalName();

	private IClient input;
	/**
	 * Products from the last successful load; emptied when setInput gets null.
	 */
	private List<CatProductLocalClient> produits = new ArrayList<CatProductLocalClient>();
	/**
	 * Categories derived from the last successful load; setInput with null does not clear this
	 * list, and navRecordChanged feeds it back into the tree.
	 */
	private List<CatBasicTreeClient> basics = new ArrayList<CatBasicTreeClient>();
	/**
	 * Created on first use by getClientTag; shared by the root tree and the related-product load.
	 */
	private ClientTag tag;

	private Composite parent;

	private NavRecord navRecord;

	private TreeProductRelatedContentProvider contentProvider;

	private TreeViewerControler viewer;

	private ProductRelatedTreeImpl rootTree;

	public ClientTag getClientTag()
	{
		if(tag == null)
		{
			tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return tag;
	}

	public Control getControl() {
		return this.parent;
	}

	public IClient getInput() {
		return input;
	}

	/**
	 * Returns true whether or not input is set.
	 */
	public boolean hasInput() {
		return true;
	}

	public void setInput(IClient newInput) 
	{

		// Reset first, so a client of any other type leaves input null and skips the load.
		this.input = null;
		// Stays at -1 when newInput is null or an exception occurs before the total is computed;
		// NavRecord then receives -1.
		int records=-1;
		List<CatProductLocalClient> prods = new ArrayList<CatProductLocalClient>();

		long productId=0;

		if(newInput != null){

			try 
			{

				if(newInput instanceof CatProductLocalClient) 
				{
					this.input = ((CatProductLocalClient)newInput);
					productId = ((CatProductLocalClient)this.input).getCatProduct().getProductId();
				} 
				else if(newInput instanceof OmOrderDetailClient) 
				{
					this.input = ((OmOrderDetailClient)newInput);
					productId = ((OmOrderDetailClient) this.input).getCatProductLocal().getCatProduct().getProductId();
				}

				// For an unsupported type, prods stays empty. Example: getCatBasicTree then
				// returns an empty list, the root tree gets a null input and two empty lists, and
				// the record total becomes 0.
				if(this.input != null)
				{
					prods = CatFactory.getInstance().loadSortedRelatedProducts(productId, 2L, getClientTag());
				}

				// Relies on the load above returning products sorted by category, as
				// getCatBasicTree only compares neighbours.
				basics = this.getCatBasicTree(prods);

				rootTree.setInput(input);
				rootTree.setProducts(prods);
				rootTree.setTrees(basics);
				
				// The total counts categories, not products: three products in two categories
				// gives 2.
				records = basics.size();
				this.produits = prods;

			} 
			catch (Exception e) 
			{
				this.logger.error("", e);
			}    	

		} 
		else 
		{
			// Only the root tree's input is reset; its product and category lists and the basics
			// field keep their previous values.
			this.rootTree.setInput(null);
			this.produits.clear();
		}

		this.navRecord.setTotalRecord(records);

	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.IGuiBelrorex#inputNeedLocking()
	 */
	public boolean inputNeedLocking() {
		return false;
	}

	public void repaint() 
	{
		// Refresh runs before expandAll, so nodes added by the refresh are expanded too.
		this.viewer.refresh();
		this.viewer.expandAll();
		this.parent.layout();
	}

	public void createContents(Composite container) {

		this.parent = container;
		this.parent.setLayout(new FormLayout());

		// Création du viewer
		this.viewer = new TreeViewerControler(this.parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION,ID);

		this.contentProvider = new TreeProductRelatedContentProvider();
		this.viewer.setContentProvider(contentProvider);

		// Création du navrecord
		this.navRecord = new NavRecord(this.parent, SWT.NONE);

		FormData fd_arbre = new FormData();
		fd_arbre.left = new FormAttachment(0);
		fd_arbre.right = new FormAttachment(100);
		fd_arbre.top = new FormAttachment(0);
		// The tree fills everything above the NavRecord, which sits at the bottom-right corner at
		// its preferred size.
		fd_arbre.bottom = new FormAttachment(this.navRecord,0, SWT.TOP);
		FormData fd_navRecord = new FormData();
		fd_navRecord.bottom = new FormAttachment(100);
		fd_navRecord.right = new FormAttachment(100);

		this.viewer.getTree().setLayoutData(fd_arbre);
		this.navRecord.setLayoutData(fd_navRecord);	

		//Listener navRecord
		this.navRecord.addNavRecordChangedListener(this);

		// Ajout des colonnes
		this.rootTree = new ProductRelatedTreeImpl(null,getClientTag());
		this.viewer.setInput(this.rootTree);

		// Picks the row icon by node type: one image for categories, another for local or
		// catalogue products, none for anything else.
		ITreeListObjectViewerColorProvider colorP = new TreeListObjectViewerColorAdapter() {
			@Override
			public Image getImage(Object nodeObject) {
				if (nodeObject == null)
					return null;
				if (nodeObject instanceof CatBasicTreeClient)
					return ImagesResourcesManager.getImage("icons/SMALL/CATALOG_SMALL.png");
				else if ((nodeObject instanceof CatProductLocalClient) || (nodeObject instanceof CatProductClient) )
					return ImagesResourcesManager.getImage("icons/SMALL/PRODUCT_SMALL.png");
				else
					return null;
			}
		};

		// Category rows show their name in the first column only; every later column passes a null
		// property for categories and gives a path only for product rows. Sell and Cost read the
		// local product directly, while the other product paths go through catProduct.
		TreeListObjectColumnBuilder.addColumn(viewer, CatBasicTreeClient.class, SWT.LEFT, StringUtil.upFirstChar("name"), "Catégorie", 200,colorP,null).addSubElement(CatProductLocalClient.class, null);
		TreeListObjectColumnBuilder.addColumn(viewer, CatBasicTreeClient.class, SWT.LEFT, null, "Manuf. Ref.", 150).addSubElement(CatProductLocalClient.class, StringUtil.stackUFields(new String[]{"catProduct","manufacturerRef"}));
		TreeListObjectColumnBuilder.addColumn(viewer, CatBasicTreeClient.class, SWT.LEFT, null, "Name", 150).addSubElement(CatProductLocalClient.class, StringUtil.stackUFields(new String[]{"catProduct","name"}));
		
		TreeListObjectColumnBuilder.addColumn(viewer, CatBasicTreeClient.class, SWT.LEFT, null, "Stock", 50).addSubElement(CatProductLocalClient.class, StringUtil.stackUFields(new String[]{"catProduct","quantityAvail"}));
		TreeListObjectColumnBuilder.addColumn(viewer, CatBasicTreeClient.class, SWT.LEFT, null, "Sell", 100).addSubElement(CatProductLocalClient.class, StringUtil.upFirstChar("sellPrice"));
		TreeListObjectColumnBuilder.addColumn(viewer, CatBasicTreeClient.class, SWT.LEFT, null, "Cost", 100).addSubElement(CatProductLocalClient.class, StringUtil.upFirstChar("cost"));
		TreeListObjectColumnBuilder.addColumn(viewer, CatBasicTreeClient.class, SWT.LEFT, null, "Public", 100).addSubElement(CatProductLocalClient.class, StringUtil.stackUFields(new String[]{"catProduct","publicPrice"}));
		TreeListObjectColumnBuilder.addColumn(viewer, CatBasicTreeClient.class, SWT.LEFT, null, "Manuf.", 150).addSubElement(CatProductLocalClient.class, StringUtil.stackUFields(new String[]{"catProduct","catManufacturer","name"}));
	
	}

	public String getGuiId() {
		return ID;
	}

	public List<GuiPartToControl> getGuiPartsToControl() {
		// A new list is built on each call, holding the current viewer.
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		parts.add(new GuiPartToControl(ID, viewer, ID + ".viewer", false));	
		return parts;
	}

	public List<Action> getActions() {
		return null;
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

	public boolean isValidCandidateInput(IClient daoClient) {

		if ((daoClient instanceof CatProductLocalClient)||(daoClient instanceof OmOrderDetailClient)) {
			return true;
		}
		return false;

	}

	/**
	 * A null daoClient gives false, as does any call while no input is set.
	 */
	public boolean isSameInput(IClient daoClient) {

		if(this.input != null&& this.input.equals(daoClient)) {
			return true;
		}
		return false;

	}

	public String getTitle() {
		return "Related Accessory";
	}

	public void requestFocus() {

	}

	public boolean isWritable() {
		return true;
	}

	public void setAccessReadOnlyToUncontrolledParts() {

	}

	public void setAccessToUncontrolledParts() {

	}

	public void softRefresh() {

	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.navRecord.INavRecordChangedListener#navRecordChanged(com.belrorex.common.navRecord.NavRecordChangedEvent)
	 */
	public void navRecordChanged(NavRecordChangedEvent event) {

		// The first record is used only as a guard; the rebuilt tree always receives the full
		// basics list, not a page of it.
		int line = this.navRecord.getFirstRecord();
		if (line <0 || this.getInput() == null) return;
		
		// The tag is cleared by name before the rebuild; the tag object itself stays cached in the
		// tag field.
		ClientPoolTagger.getInstance().clearClientTag(this.getClientTag().getName());
		this.rootTree.rebuildTree();
		
		this.rootTree.addNodeList2Tree(basics);
		this.repaint();

	}


	/**
	 * Permet d'obtenir une liste des categories triées.
	 */
	private List<CatBasicTreeClient> getCatBasicTree(List<CatProductLocalClient> prods) 
	{

		// Adds a category each time a product's category name differs from the previous product's.
		// Example: products in categories A, A, B, A give the list A, B, A, so it holds no
		// duplicates only when the input is sorted by category. An exception ends the loop and
		// returns the categories collected so far.
		List<CatBasicTreeClient> liste = new ArrayList<CatBasicTreeClient>();
		CatProductLocalClient tmp = null;

		try 
		{
			/**
			 * La liste des produits est triée sur la catégorie dans le DAO.
			 */
			for (CatProductLocalClient produit : prods) 
			{    			    		

				if(tmp == null)
				{
					liste.add(produit.getCatProduct().getCatBasicTree());
					tmp = produit;
				}
				else
				{
					if(!produit.getCatProduct().getCatBasicTree().getName().equals(tmp.getCatProduct().getCatBasicTree().getName()))
					{
						liste.add(produit.getCatProduct().getCatBasicTree());
					} 
					tmp = produit;
				}

			}

		} 
		catch (Exception e) 
		{
			this.logger.error("",e);
		}

		return liste;
	}

}
