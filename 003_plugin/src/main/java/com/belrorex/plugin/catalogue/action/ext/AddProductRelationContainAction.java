/*
 * Adds products to a relation's contents in a tree viewer. exec runs a separate action, obtained
 * through ExtensionPointManager, to pick products. It then drops each picked client into the
 * viewer's TreeViewerControler and refreshes the viewer. Enablement loads the relation from the
 * factory and compares its master product's name with the relation's name.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatProductRelationContainClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AddProductRelationContainAction extends ViewerActionAbstract {
	
	public static final String ID = AddProductRelationContainAction.class.getCanonicalName();
	
	private static final Logger logger = Logger.getLogger(AddProductRelationContainAction.class);
	
	private List<Class> selectables = null;
	/**
	 * Resolved once, when this action is constructed. exec runs it and then reads its selected
	 * clients, so the same instance must hold the selection from the run call to the read.
	 */
	private ViewerActionAbstract searchProduct = ExtensionPointManager.getViewerOpener ("com.belrorex.common.viewerAction","com.belrorex.plugin.catalogue.action.ext.SelectProductAction",null);

	
	public AddProductRelationContainAction() {
		super(ID);
		
	}

	@Override
	protected void exec() {
		searchProduct.run();
		List<IClient> selecteds = searchProduct.getSelectedClients();
		if (selecteds != null) {
			if (!selecteds.isEmpty()) {
				for (IClient selectedLine : selecteds ) {
					// Each picked client is cast to CatProductLocalClient and dropped with a null
					// first argument and 1 as the last.
					CatProductLocalClient productLocalTarget = (CatProductLocalClient) selectedLine;
					TreeViewerControler controler = (TreeViewerControler) getViewer();
					controler.dropNode(null, productLocalTarget, 1);	
				}
			}
		}
		getViewer().refresh();
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		try {
			CatProductClient prod = CatFactory.getInstance().loadCatProductRelation(((CatProductRelationContainClient)selectedClient).getCatProductRelation().getProductRelationId(), getClientTag()).getCatProductMaster();
			// Returns false when the two names are equal, and also when loading or casting throws,
			// because the catch logs the error and disables the action.
			return !prod.getName().equals(((CatProductRelationContainClient)selectedClient).getCatProductRelation().getName());
		} catch (Exception e) {
			logger.error("",e);
			return false;
		}
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CatProductRelationContainClient.class);
		}	
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Add Product";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
	
	@Override
	public boolean canRunOnEmptySelection() {
		return getSelectedClients().isEmpty();
	}

}
