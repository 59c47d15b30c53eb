/*
 * Adds product relations. For each selected product, exec makes a volatile
 * CatProductRelationClient with that product as master and opens it in a ProductRelationDialog. A
 * null result cancels the volatile relation. Failures are logged per selection, and the loop
 * carries on. Only CatProductClient is selectable, and enablement is not restricted.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductRelationClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.dialog.ProductRelationDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class AddProductRelationAction extends ViewerActionAbstract {
	
	public static final String ID = AddProductRelationAction.class.getCanonicalName();
	
	private static final Logger logger = Logger.getLogger(AddProductRelationAction.class);
	
	/**
	 * Filled lazily on the first request; the same list is returned each time after that.
	 */
	private List<Class> selectables = null;

	public AddProductRelationAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		for (IClient selected : getSelectedClients()) {
			try {
				CatProductRelationClient productRelation = CatFactory.getInstance().createVolatileCatProductRelationClient();
				// The cast relies on the selectable classes list holding only CatProductClient.
				productRelation.setCatProductMaster((CatProductClient) selected);
				ProductRelationDialog rel = new ProductRelationDialog(Display.getDefault().getActiveShell());
				IClient value = rel.openClient(productRelation);
				if (value == null) {
					ClientPoolManager.getInstance().cancelVolatile(productRelation);
				}
			} catch (Exception e) {
				// Logging inside the loop lets the remaining selections still be processed.
				logger.error("",e);
			}
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		//FIXME : Gérer les droits dans la configue de base et non en dur. 
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CatProductClient.class);
		}	
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Add Relation";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADDRELATION_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
