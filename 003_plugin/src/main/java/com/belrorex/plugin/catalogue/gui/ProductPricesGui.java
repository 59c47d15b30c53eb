/*
 * Shows, for one catalogue product, a tree with one row per shop account, holding that shop's
 * pricing rule and sell price. setInput stores the product, loading it through CatFactory when it
 * is given a local product. createContents builds the tree viewer and its columns and fills it
 * once, and repaint later reloads the rows on the UI thread. getShopPrices is the only source of
 * rows for both paths. The lazily made client tag is passed to every load, so all objects fetched
 * by this view share one pool tag.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.tools.ShopPriceBean;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SiteShopAccountClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class ProductPricesGui implements IGuiBelrorex {
	public static final String ID = ProductPricesGui.class.getCanonicalName();

	/**
	 * Null until setInput receives a supported client; getShopPrices and hasInput both test it.
	 */
	private CatProductClient input = null;
	Composite parent;
	private ClientTag clientTag = null;
	TreeViewer viewerShops;
	
	public ProductPricesGui() {
	}

	/**
	 * Used as a Tag for the clients in Pool
	 * 
	 * @see IGuiBelrorex
	 */
	@Override
	public ClientTag getClientTag() {
		// Created on first use and then reused, so every load made by this instance carries the
		// same tag.
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return clientTag;
	}
	
	@Override
	public IClient getInput() {
		return input;
	}

	@Override
	public void setInput(IClient _input) {
		
		// Cleared first, so null or an input of any other type leaves the view with no product.
		// Only the field changes here; the rows are rebuilt at createContents or on the next
		// repaint.
		input = null;
		if (_input instanceof CatProductLocalClient) {
			CatProductLocalClient cpl = (CatProductLocalClient) _input;
			// A local product is replaced by the catalogue product with the same local id, loaded
			// under this view's tag.
			input = CatFactory.getInstance().loadCatProduct(cpl.getProductLocalId(),getClientTag());
		} else if (_input instanceof CatProductClient) {
			input = (CatProductClient) _input;
		}
	}

	@SuppressWarnings("unused")
	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		FormLayout fl_parent = new FormLayout();
		fl_parent.marginWidth = 5;
		fl_parent.marginHeight = 5;
		fl_parent.spacing = 5;
		parent.setLayout(fl_parent);
		
		viewerShops = new TreeViewer(parent, SWT.FULL_SELECTION | SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);


		viewerShops.setContentProvider(BelrorexContentProviderSGA.getInstance());
		// Fills the tree from whatever input is stored now; if setInput has not run yet, only the
		// empty root is given, and no shop rows appear until repaint.
		viewerShops.setInput(getShopPrices());
		
		TreeListObjectColumnBuilder.addColumn(viewerShops, ShopPriceBean.class, SWT.LEFT, "Shop.CatAppTreeMain.Name", "Shop", 100);
		TreeListObjectColumnBuilder.addColumn(viewerShops, ShopPriceBean.class, SWT.LEFT, "Rule.PricingRuleLevelName", "PricingRule", 100);
		TreeListObjectColumnBuilder.addColumn(viewerShops, ShopPriceBean.class, SWT.LEFT, "Rule.CatPricingRuleType.Name", "Type", 100);			
		TreeListObjectColumnBuilder.addColumn(viewerShops,ShopPriceBean.class, SWT.LEFT , "Rule.Value", "Value", 100);
		// Sell prices pass through the shared decimal formatter, in a narrower 50 pixel column.
		TreeListObjectColumnBuilder.addColumn(viewerShops,ShopPriceBean.class, SWT.LEFT , "SellPrice", "SellPrice", 50,null, Convertion.decimalFormatter);
		// The rule id column exists only in debug mode, so the number of columns that repaint
		// packs differs between modes.
		if (UserContextSGS.getInstance().isDebug()){
			TreeListObjectColumnBuilder.addColumn(viewerShops,ShopPriceBean.class, SWT.LEFT , "Rule.PricingRuleId", "Id", 30);
			}

		// Layout
		FormData fd_treeViewer = new FormData();
		// All four edges are attached to the parent's edges, so the tree fills the whole area
		// inside the 5 pixel margins.
		fd_treeViewer.top  = new FormAttachment(0, 0);
		fd_treeViewer.right  = new FormAttachment(100, 0);
		fd_treeViewer.left  = new FormAttachment(0, 0);
		fd_treeViewer.bottom  = new FormAttachment(100, 0);
		viewerShops.getTree().setLayoutData(fd_treeViewer);

		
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
	public boolean validateInput() {
		return true;
	}

	@Override
	public List<Action> getActions() {
		return null;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	@Override
	public void repaint() {
		// Runs later on the UI thread, so repaint may be called from any thread; it needs
		// createContents to have run first, since viewerShops and parent are set there.
		Display.getDefault().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				// Rebuilds every row from the current input, which reloads all shop accounts.
				viewerShops.setInput(getShopPrices());
				// Headers and grid lines are switched on only here, so they stay hidden until the
				// first repaint.
				viewerShops.getTree().setHeaderVisible(true);   
				viewerShops.getTree().setLinesVisible(true);
				viewerShops.expandAll();
				viewerShops.refresh();
				// Each column is packed to its content after refresh, so the widths fit the new
				// rows.
				int n = viewerShops.getTree().getColumnCount();
				for (int i = 0; i < n; i++) {
					viewerShops.getTree().getColumn(i).pack();
				}
				parent.layout();	
			}
		});
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Only CatProductClient instances qualify here, while setInput also handles
		// CatProductLocalClient.
		return (daoClient instanceof CatProductClient);
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		if (daoClient == null) {
			return false;
		}
		// Decided by the stored product's equals; with no input, nothing matches.
		if ((this.input != null) && (this.input.equals(daoClient))) {
			return true;
		}
		return false;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean hasInput() {
		if (this.input != null) {
			return true;
		}
		return false;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getTitle() {
		return "ProductPrices";
	}

	@Override
	public void requestFocus() {

	}

	/**
	 * Prepare the datas for the view: one row per shop for the current product.
	 * @return the root of the tree
	 */
	ITreeObject getShopPrices() {
		// The root always carries a bean with no shop and no product, so the tree has a root even
		// without input.
		ITreeObject root = new TreeObject(new ShopPriceBean(null, null, getClientTag()));
		if (input != null) {
			// One child per shop account returned, each paired with the same product; an empty
			// list gives a root with no children.
			List<SiteShopAccountClient> shops = SiteFactory.getInstance().loadAllShopAccount(getClientTag());
			for (SiteShopAccountClient shop : shops) {
				root.addChild(new TreeObject(new ShopPriceBean(shop, input, getClientTag())));
			}

			return root;
		} else {
			return root;
		}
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
}
