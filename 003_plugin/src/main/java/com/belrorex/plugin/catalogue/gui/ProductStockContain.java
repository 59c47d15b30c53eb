/*
 * Builds, inside a given composite, a vertical bar of action buttons and a tree of a product's
 * stock entries showing supplier, references, quantity, prices and last import date. Five actions
 * from the viewerAction extension point are used in three ways: as buttons, as context-menu
 * entries, and, except AddStock, as bindings on the tree viewer. setInput maps a product or
 * product local to its CatProductClient, passes it to the actions that accept the incoming class,
 * and rebuilds the tree. repaint schedules header, line and layout updates on the UI thread.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.action.ext.AddStock;
import com.belrorex.plugin.catalogue.tree.TreeColorProvider;
import com.belrorex.plugin.catalogue.tree.TreeProductStockImpl;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;

public class ProductStockContain {
	private final Logger logger = Logger.getLogger(ProductStockContain.class);

	TreeViewer viewerStock;
	Composite parent;

	private ClientTag clientTag;
	CatProductClient input;

	TreeProductStockImpl rootStockTree;


	private List<ViewerActionAbstract> actions;

	/**
	 * Created on first use and reused for the tree roots, so every stock object they load shares
	 * one tag.
	 */
	public ClientTag getClientTag() {
		if(clientTag==null)
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		return clientTag;
	}	

	/**
	 * Every child gets FormData, so parentComposite must use a FormLayout.
	 */
	public ProductStockContain(Composite parentComposite,
			CatProductClient productClient) {

		parent = parentComposite;
		input = productClient;
		actions = new ArrayList<ViewerActionAbstract>();
		actions.add(ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.AddStock",null));
		actions.add(ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.EditStock",null));
		actions.add(ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.OpenSupplierCategory",null));
		actions.add(ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.ToggleSellableStockAction",null));
		actions.add(ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.MoveSupplierCategoryProduct",null));


		Button  currentButton,lastButton = null,firstButton=null;
		FormData fd_currentButton;

		// The first button is pinned to the top-right corner; each later one sits below the
		// previous button and is left-aligned with it, giving a 25-pixel-wide column at the right
		// edge.
		for(final ViewerActionAbstract currentAction : actions){
			currentButton = new Button(parentComposite, SWT.NONE);
			if(firstButton==null)
				firstButton=currentButton;
			fd_currentButton = new FormData();
			if(lastButton==null){
				fd_currentButton.top = new FormAttachment(0,0);
				fd_currentButton.right  = new FormAttachment(100,0);
			}else{
				fd_currentButton.top = new FormAttachment(lastButton,0,SWT.BOTTOM);
				fd_currentButton.left  = new FormAttachment(lastButton,0,SWT.LEFT);
			}
			fd_currentButton.width = 25;
			currentButton.setLayoutData(fd_currentButton);
			currentButton.setImage(ImagesResourcesManager.getImage(currentAction.getImageDescriptor()));
			currentButton.setToolTipText(currentAction.getToolTipText());

			currentButton.addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) {
					// An action that has a viewer runs on that viewer's selection; otherwise it
					// runs on the input field as it is at click time, so later setInput calls are
					// taken into account.
					if(currentAction.getViewer()!=null){
						currentAction.run();
					}else{
						currentAction.run(input);
					}
				}
			});
			lastButton = currentButton;
		}

		// The viewer first gets a root built with no product; once columns, menu and bindings are
		// in place, it is replaced below by a root built for the constructor's product.
		rootStockTree = new TreeProductStockImpl(null,getClientTag());
		viewerStock = new TreeViewer(parentComposite,
				SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL | SWT.FULL_SELECTION);

		viewerStock.setContentProvider(BelrorexContentProviderSGA.getInstance()
				);

		viewerStock.setInput(rootStockTree);
		TreeColorProvider color = new TreeColorProvider();

		TreeListObjectColumnBuilder.addColumn(viewerStock, CatStockClient.class,
				SWT.LEFT,"CatSupplier.Name","Supplier",100,color,null);
		TreeListObjectColumnBuilder.addColumn(viewerStock, CatStockClient.class,
				SWT.LEFT,"SupplierRef","Ref",123,color,null);
		TreeListObjectColumnBuilder.addColumn(viewerStock, CatStockClient.class,
				SWT.LEFT,"SupplierCategory","Cat",123,color,null);
		TreeListObjectColumnBuilder.addColumn(viewerStock, CatStockClient.class,
				SWT.LEFT,"QuantityAvail","Qty",40,color,null);
		TreeListObjectColumnBuilder.addColumn(viewerStock, CatStockClient.class,
				SWT.LEFT,"Cost","Cost",70,color,null);
		TreeListObjectColumnBuilder.addColumn(viewerStock, CatStockClient.class,
				SWT.LEFT,StringUtil.upFirstChar("publicPrice"),
				"Public",70,color,null);
		TreeListObjectColumnBuilder.addColumn(viewerStock, CatStockClient.class,
				SWT.LEFT,"Sellable","$",30,color,null);
		TreeListObjectColumnBuilder.addColumn(viewerStock, CatStockClient.class,
				SWT.LEFT,"EcoTax","DEEE",40,color,null);
		TreeListObjectColumnBuilder.addColumn(viewerStock, CatStockClient.class,
				SWT.LEFT,"LastImportDate",
				"LastImport",80,color,Convertion.dateFormatter_dd_MM_yyyy);

		FormData fd_treeViewer = new FormData();
		fd_treeViewer.top = new FormAttachment(0,0);
		// The tree ends at the left side of the top button, which is the column's anchor.
		fd_treeViewer.right = new FormAttachment(firstButton,0,SWT.LEFT);
		fd_treeViewer.left = new FormAttachment(0,0);
		fd_treeViewer.bottom  = new FormAttachment(100,0);

		viewerStock.getTree().setLayoutData(fd_treeViewer);

		final MenuManager contextMenuMgr = new MenuManager();
		// The menu is emptied each time it opens, and the listener adds every action again.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				for(ViewerActionAbstract action:actions)
					mgr.add(action);
			}
		});
		Menu menu = contextMenuMgr.createContextMenu(viewerStock.getControl());
		viewerStock.getControl().setMenu(menu);
		viewerStock.refresh();
		viewerStock.expandAll();

		// AddStock is left out of this loop, so it is not attached to the tree's selection.
		for(ViewerActionAbstract action:actions)
			if(!(action instanceof AddStock))
				action.addToViewer(viewerStock);

		rootStockTree = new TreeProductStockImpl(
				input,getClientTag());
		viewerStock.setInput(rootStockTree);
	}

	public void repaint() {
		// asyncExec queues the update on the display thread, so repaint returns before the tree
		// and layout are refreshed.
		Display.getDefault().asyncExec(new Runnable() {

			@Override
			public void run() {
				viewerStock.getTree().setHeaderVisible(true);
				viewerStock.getTree().setLinesVisible(true);
				viewerStock.expandAll();
				viewerStock.refresh();
				parent.layout();
			}
		});


	}


	public void setInput(IClient newInput) {
		try{
			// An input of any other type leaves the current product unchanged, and the tree is
			// rebuilt from that product.
			if(newInput==null)
				input=null;
			else if(newInput instanceof CatProductClient)
				input=(CatProductClient)newInput;
			else if(newInput instanceof CatProductLocalClient)
				input=((CatProductLocalClient)newInput).getCatProduct();

			// An action receives the resolved product only if its candidate classes include the
			// incoming object's class name; for example, for a CatProductLocalClient only actions
			// that list that class get its CatProductClient. A null input updates no action.
			for(ViewerActionAbstract action : actions)
				if(newInput!=null && action.getSelectableCandidateClasses().contains(
						newInput.getClass().getCanonicalName()))
					action.setInput(input);

			rootStockTree.rebuiltTree(input);
		}catch (Exception e) {
			logger.error("",e);
		}

	}

}
