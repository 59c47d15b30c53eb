/*
 * Shows the stock entries of one local product in a tree viewer, with a collapsed, read-only
 * detail section of product fields below it. createContents builds the widgets once: a stock tree
 * with a right-hand bar of extension-point actions fills the space above the detail group.
 * setInput resolves the incoming client to a product through ProductTools and asks CatFactory for
 * a live stock recompute when the product changed and is not volatile. It then hands the product
 * to the matching actions, rebuilds the tree root and fills the detail fields. createContents must
 * run before setInput or repaint, because both use the viewer, tree root, actions and text fields
 * it creates.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.tool.ProductTools;
import com.belrorex.plugin.catalogue.tree.ProductStockTreeImpl;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.Section;

public class ProductStockGui implements IGuiBelrorex {

	private final static Logger logger = Logger.getLogger(ProductStockGui.class);

	public static final String ID = ProductStockGui.class.getCanonicalName();

	/**
	 * Product currently displayed, as resolved by ProductTools.getProduct; null means no input,
	 * and hasInput then returns false.
	 */
	private CatProductLocalClient input = null;

	private Composite parent;
	
	/**
	 * Created on first use by getClientTag; the same tag is passed to the tree root and to the
	 * product lookup in setInput.
	 */
	private ClientTag clientTag = null;

	/**
	 * Built with a null input in designStockGroup; each setInput rebuilds it from the current
	 * product, or from null to empty it.
	 */
	private ProductStockTreeImpl rootProductStockTree;

	private TreeViewerControler viewerProductStock;

	private Text basicTree;

	private Text supCat;

	private Text manufGamme;

	private Text manufacturer;

	private Text name;

	private Text manufRef;

	/**
	 * Filled by designStockGroup; setInput walks this list, so it stays null until createContents
	 * has run.
	 */
	private ArrayList<ViewerActionAbstract> actions;

	/**
	 * Built on the first call to getGuiPartsToControl and returned unchanged afterwards.
	 */
	private ArrayList<GuiPartToControl> parts2Control;

	public ClientTag getClientTag()
	{
		if(clientTag == null) clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		return clientTag;
	}
	
	public IClient getInput() {
		return this.input;
	}

	public void createContents(Composite container) {

		parent = container;
		GuiUtils.setFormMarginNoLayout(parent);

		// The info group is pinned to the bottom with no top attachment, so FormLayout gives it
		// its preferred height, whether the section is expanded or collapsed. The stock group's
		// bottom is tied to the info group's top, so the tree takes all the remaining height.
		Composite stockGroup = new Composite(parent, SWT.NONE);
		Composite infoGroup = new Composite(parent, SWT.NONE);

		FormData fd_info = new FormData();
		fd_info.left = new FormAttachment(0);
		fd_info.right = new FormAttachment(100);
		fd_info.bottom = new FormAttachment(100);
		infoGroup.setLayoutData(fd_info);

		FormData fd_stock = new FormData();
		fd_stock.top = new FormAttachment(0);
		fd_stock.left = new FormAttachment(0);
		fd_stock.right = new FormAttachment(100);
		fd_stock.bottom = new FormAttachment(infoGroup, 0, SWT.TOP);
		stockGroup.setLayoutData(fd_stock);

		// The stock group must be built first: it assigns actions and viewerProductStock, which
		// getGuiPartsToControl and setInput rely on.
		designStockGroup(stockGroup);
		designInfoGroup(infoGroup);

	}

	private void designStockGroup(Composite composite) {

		GuiUtils.setFormMarginNoLayout(composite);

		// Each entry is looked up by id under the common viewer-action extension point; the loop
		// at the end of this method calls isAllowed on every entry.
		actions = new ArrayList<ViewerActionAbstract>();
		// Ajout des actions plugins
		actions.add(ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.AddStock", null));
		actions.add(ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.EditStock", null));
		actions.add(ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.OpenSupplierCategory", null));
		actions.add(ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.ToggleSellableStockAction", null));
		actions.add(ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.MoveSupplierCategoryProduct", null));

		// May return null; the tree's right edge then goes to the form edge instead of the left
		// side of this button.
		Button firstButton = GuiUtils.createRightViewerActionBar(composite, actions);

		this.rootProductStockTree = new ProductStockTreeImpl(null,getClientTag());
		viewerProductStock = new TreeViewerControler(composite, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION, ID);
		viewerProductStock.setContentProvider(BelrorexContentProviderSGA.getInstance());
		viewerProductStock.setInput(rootProductStockTree);

		// Ajout des colonnes

		TreeListObjectColumnBuilder.addColumn(viewerProductStock, CatStockClient.class, SWT.LEFT, StringUtil.stackUFields(new String[] { "catSupplier", "name" }), "Supplier", 100);
		TreeListObjectColumnBuilder.addColumn(viewerProductStock, CatStockClient.class, SWT.LEFT, StringUtil.upFirstChar("quantityAvail"), "Stock", 50);
		TreeListObjectColumnBuilder.addColumn(viewerProductStock, CatStockClient.class, SWT.LEFT, StringUtil.upFirstChar("cost"), "Cost", 60);
		TreeListObjectColumnBuilder.addColumn(viewerProductStock, CatStockClient.class, SWT.LEFT, StringUtil.upFirstChar("ecoTax"), "DEEE", 50);
		TreeListObjectColumnBuilder.addColumn(viewerProductStock, CatStockClient.class, SWT.LEFT, StringUtil.upFirstChar("publicPrice"), "Public", 60);
		TreeListObjectColumnBuilder.addColumn(viewerProductStock, CatStockClient.class, SWT.LEFT, StringUtil.upFirstChar("sellable"), "$", 30);
		TreeListObjectColumnBuilder.addColumn(viewerProductStock, CatStockClient.class, SWT.LEFT, StringUtil.upFirstChar("reliable"), "OK", 30);

		TreeListObjectColumnBuilder.addColumn(viewerProductStock, CatStockClient.class, SWT.LEFT, StringUtil.upFirstChar("supplierRef"), "Sup. Ref.", 100);
		TreeListObjectColumnBuilder.addColumn(viewerProductStock, CatStockClient.class, SWT.LEFT, StringUtil.upFirstChar("description"), "Sup. Desc", 100);
		// Only the two date columns pass a formatter as the last argument, and the live-update
		// column uses a different formatter from the batch-import column.
		TreeListObjectColumnBuilder.addColumn(viewerProductStock, CatStockClient.class, SWT.LEFT, StringUtil.upFirstChar("lastLiveUpdate"), "ImportLive", 120, null, Convertion.dateFormatter_dd_MM_yyyy_HH_mm_ss);
		TreeListObjectColumnBuilder.addColumn(viewerProductStock, CatStockClient.class, SWT.LEFT, StringUtil.upFirstChar("lastImportDate"), "ImportBatch", 100, null, Convertion.dateFormatter_dd_MM_yyyy);

		TreeListObjectColumnBuilder.addColumn(viewerProductStock, CatStockClient.class, SWT.LEFT, StringUtil.upFirstChar("supplierCategory"), "Sup. Categ.", 120);

		FormData fd_treeViewer = new FormData();
		fd_treeViewer.top = new FormAttachment(0);
		if (firstButton == null)
			fd_treeViewer.right = new FormAttachment(100);
		else
			fd_treeViewer.right = new FormAttachment(firstButton, 0, SWT.LEFT);
		fd_treeViewer.left = new FormAttachment(0);
		fd_treeViewer.bottom = new FormAttachment(100);
		viewerProductStock.getTree().setLayoutData(fd_treeViewer);

		// Ajout des actions au Viewer.
		for (ViewerActionAbstract currentAction : actions) {
			if (!currentAction.isAllowed())
				continue;
			currentAction.addToViewer(viewerProductStock);
		}

	}

	private void designInfoGroup(Composite infoGroup) {

		GuiUtils.setFormMarginNoLayout(infoGroup);

		// The section starts collapsed; its client composite holds the six display fields.
		Section infoSection = GuiUtils.createSectionTitleThemeColor(GuiUtils.createToolkit(infoGroup), infoGroup, "Detail", new FormLayout(), null, -1, -1, true);
		infoSection.setExpanded(false);
		Composite composite = (Composite) infoSection.getClient();

		name = new Text(composite, SWT.BORDER);
		manufacturer = new Text(composite, SWT.BORDER);
		manufRef = new Text(composite, SWT.BORDER);
		basicTree = new Text(composite, SWT.BORDER);
		supCat = new Text(composite, SWT.BORDER);
		manufGamme = new Text(composite, SWT.BORDER);

		// Each field is placed below the control given as the last argument; name has none, so it
		// comes first and the others stack beneath it in that order.
		GuiUtils.standardPositionField(composite, "Product ", name, null);
		GuiUtils.standardPositionField(composite, "Manufacturer ", manufacturer, name);
		GuiUtils.standardPositionField(composite, "Manuf. Ref. ", manufRef, manufacturer);
		GuiUtils.standardPositionField(composite, "BasicTree ", basicTree, manufRef);
		GuiUtils.standardPositionField(composite, "Supplier Cat. ", supCat, basicTree);
		GuiUtils.standardPositionField(composite, "Manuf. Gamme ", manufGamme, supCat);

		// All six fields are disabled: they only mirror product data set by setInput and are never
		// read back.
		GuiUtils.setControlEnable(name, false);
		GuiUtils.setControlEnable(manufacturer, false);
		GuiUtils.setControlEnable(manufRef, false);
		GuiUtils.setControlEnable(basicTree, false);
		GuiUtils.setControlEnable(supCat, false);
		GuiUtils.setControlEnable(manufGamme, false);
	}

	public String getGuiId() {
		return ID;
	}

	/**
	 * Call after createContents, since the cached entry captures whatever viewerProductStock holds
	 * on the first call.
	 */
	public List<GuiPartToControl> getGuiPartsToControl() {
		if (parts2Control == null) {
			parts2Control = new ArrayList<GuiPartToControl>();
			parts2Control.add(new GuiPartToControl(ID, viewerProductStock, ID + ".viewerProductStock", false));
		}
		return parts2Control;
	}

	/**
	 * Returns null for actions, selection provider and context menus; the stock actions are
	 * attached straight to the viewer in designStockGroup instead.
	 */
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
		return ProductTools.isValidCandidateInput(daoClient);
	}

	/**
	 * Compares with the product resolved in setInput, not with the raw client passed there.
	 * Passing that same non-product client again returns true only if the product's equals accepts
	 * it.
	 */
	public boolean isSameInput(IClient daoClient) {
		if (daoClient == null) {
			return false;
		}
		if (this.input != null && this.input.equals(daoClient)) {
			return true;
		}
		return false;
	}

	public boolean inputNeedLocking() {
		return false;
	}

	public boolean hasInput() {
		if(this.input != null) return true;
		return false;
	}

	public Control getControl() {
		return parent;
	}

	public String getTitle() {
		return "Stock";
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

	/**
	 * Header and lines are switched on at every repaint; the tree is fully expanded before the
	 * refresh, then the container is laid out again.
	 */
	public void repaint() {
		this.viewerProductStock.getTree().setHeaderVisible(true);
		this.viewerProductStock.getTree().setLinesVisible(true);
		this.viewerProductStock.expandAll();
		this.viewerProductStock.refresh();
		this.parent.layout();
	}

	public void setInput(IClient newInput) {

		try {

			if (newInput != null) {
				// Kept so that setting the same product twice does not trigger a second recompute.
				CatProductLocalClient oldInput = this.input;
				// May yield null when the client does not resolve to a product; the tree and
				// fields are then cleared as if no input were given.
				this.input = ProductTools.getProduct(newInput, getClientTag());
				// Example: showing product A and then A again skips the recompute the second time,
				// and so does a volatile product. Showing A and then B recomputes for B.
				if (this.input != null && !this.input.isVolatile() && !this.input.equals(oldInput)) 
				{ 
					CatFactory.getInstance().computeCatProductStockLiveUpdated(this.input.getProductLocalId(),false); 
				}    	

				// Only actions listing CatProductLocalClient among their candidate classes get the
				// product. A null newInput does not reach this loop, so the actions keep their
				// previous input.
				for (ViewerActionAbstract action : this.actions) {
					if (action.getSelectableCandidateClasses().contains(CatProductLocalClient.class)) {
						action.setInput(input);
					}
				}

			}
			else
			{
				this.input = null;
			}

			// Runs for both branches; a null input rebuilds an empty tree before the refresh.
			this.rootProductStockTree.rebuiltTree(this.input);
			viewerProductStock.refresh();

			if (this.input != null) {

				// A missing category, manufacturer or range shows as empty text. If another
				// intermediate object is missing, the exception jumps to the catch block, and fields
				// not yet set keep their previous text.
				this.basicTree.setText(input.getCatProduct().getCatBasicTree() == null ? "" : input.getCatProduct().getCatBasicTree().getDescription());
				this.supCat.setText(input.getCatProduct().getCatSupplierCategory() == null ? "" : input.getCatProduct().getCatSupplierCategory().getSupplierCategory());
				this.manufGamme.setText(input.getCatProduct().getManufacturerGamme() == null ? "" : input.getCatProduct().getManufacturerGamme());
				this.manufacturer.setText(input.getCatProduct().getCatManufacturer() == null ? "" : input.getCatProduct().getCatManufacturer().getName());
				this.manufRef.setText(input.getCatProduct().getManufacturerRef());
				this.name.setText(input.getCatProduct().getName());
			}
			else
			{
				this.basicTree.setText("");
				this.supCat.setText("");
				this.manufGamme.setText("");
				this.manufacturer.setText("");
				this.manufRef.setText("");
				this.name.setText("");
			}

		} catch (Exception e) {

			// Any failure is logged and swallowed; input may already hold the new product while
			// the tree or fields still show older data.
			logger.error("", e);

		}

	}
}
