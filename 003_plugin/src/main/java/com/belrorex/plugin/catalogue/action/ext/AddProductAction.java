/*
 * Adds a product under a basic-tree node. exec takes only the first selected client and sets it as
 * the basic tree of the product behind a new volatile CatProductLocalClient. It then opens a
 * ProductDetailDialog on that product-local. On a null dialog result, both the inner product and
 * the product-local are cancelled as volatiles. Exceptions are only logged. The action is enabled
 * only when the selected node is a last node.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.dialog.ProductDetailDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class AddProductAction extends ViewerActionAbstract {
	
	public static final String ID = AddProductAction.class.getCanonicalName();
	
	private static final Logger logger = Logger.getLogger(AddProductAction.class);
	
	private List<Class> selectables = null;

	public AddProductAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		try {
			// Only index 0 is used, so extra selections are ignored; an empty list throws here and
			// the exception is logged by the catch below.
			IClient selected = getSelectedClients().get(0);
			CatProductLocalClient productLocal = CatFactory.getInstance().createVolatileCatProductLocalClient();
			productLocal.getCatProduct().setCatBasicTree((CatBasicTreeClient) selected);
			ProductDetailDialog productDiag = new ProductDetailDialog(Display.getDefault().getActiveShell());
			IClient savedProduct = productDiag.openClient(productLocal);
			if (savedProduct == null) {
				// The product is cancelled before the product-local that was used to reach it.
				ClientPoolManager.getInstance().cancelVolatile(productLocal.getCatProduct());
				ClientPoolManager.getInstance().cancelVolatile(productLocal);
			}

		} catch (Exception e) {
			logger.error("",e);
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		//FIXME : Gérer les droits dans la config de base et non en dur. 

		return ((CatBasicTreeClient) selectedClient).isLastNode();
		
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CatBasicTreeClient.class);
		}	
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Add Product";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_PRODUCT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
