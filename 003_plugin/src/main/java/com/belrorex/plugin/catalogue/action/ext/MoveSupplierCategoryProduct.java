/*
 * Runs a bulk server-side move for the supplier category behind the first selected catalogue row,
 * but only after the user confirms in a dialog. exec works out that category from whichever of
 * four client types was selected. It then passes the category id and the system user id to
 * CatFactory.moveAllStockProduct4SupCat. getSelectableCandidateClasses lists the same four types.
 * Any exception along the way is logged and the action ends without a message to the user.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.cat.CatSupplierCategoryClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class MoveSupplierCategoryProduct extends ViewerActionAbstract {
	
	public static final String ID = MoveSupplierCategoryProduct.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(MoveSupplierCategoryProduct.class);
	/**
	 * Built by getSelectableCandidateClasses on its first call and reused after that, so every
	 * call returns the same list instance.
	 */
	private ArrayList<Class> selectables;

	private ClientTag clientTag =  ClientPoolTagger.getInstance().createClientTag(this.getClass());

	public MoveSupplierCategoryProduct() {
		super(ID);
	}

	protected void exec() {
		try {
			CatSupplierCategoryClient supCat = null;
			// Only the first selected client is used. With an empty selection, get(0) throws, the
			// catch below logs it, and nothing is moved.
			if (getSelectedClients().get(0) instanceof CatSupplierCategoryClient) {
				supCat = (CatSupplierCategoryClient) getSelectedClients().get(0);
			}else if (getSelectedClients().get(0) instanceof CatStockClient){
				CatStockClient tempStock = (CatStockClient) getSelectedClients().get(0);
				// A stock row holds no category object, so the category is loaded from the stock's
				// supplier id and its supplier category value.
				supCat  = CatFactory.getInstance().loadCatSupplierCategory4SupplierAndCategory(tempStock.getCatSupplier().getSupplierId(), tempStock.getSupplierCategory(), getClientTag());
			}
			// This check and the next are plain ifs, not part of the chain above, and each one
			// overwrites supCat when its type matches.
			if (getSelectedClients().get(0) instanceof CatProductClient) {
				supCat = ((CatProductClient)getSelectedClients().get(0)).getCatSupplierCategory();
			}
			if (getSelectedClients().get(0) instanceof CatProductLocalClient) {
				// A local product reaches its supplier category through its catalogue product.
				supCat = ((CatProductLocalClient)getSelectedClients().get(0)).getCatProduct().getCatSupplierCategory();
			}
			// supCat stays null when the row is none of the four types or a lookup returned null,
			// and then no dialog opens.
			if (supCat!=null) {
				if (MessageDialog.openConfirm( Display.getDefault().getActiveShell(),
						"Update","Are you sure you want to Update all products BasicTree inside this Category ?\nIt will use the Category Mark and compare it to product's Category mark\n")){
							// Reached only when the user clicks OK; Cancel leaves everything
							// unchanged.
							CatFactory.getInstance().moveAllStockProduct4SupCat(supCat.getSupplierCategoryId(), UserContextSGS.getInstance().getSystemUserId());}
			}
		} catch (Exception e) {
			// The log message is empty, so the stack trace is the only record of which step
			// failed.
			logger.error("", e);
		}
	}

	/**
	 * @return the selectables
	 */
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CatSupplierCategoryClient.class);
			selectables.add(CatStockClient.class);
			selectables.add(CatProductClient.class);
			selectables.add(CatProductLocalClient.class);
		}
		return selectables;
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public String getMenuLabel() {
		return "Move SupplierCategory Products";
	}

	@Override
	public Class getPreferedCandidateClass() {
		return CatSupplierCategoryClient.class;
	}
	@Override
	public String getImageString() {
		return "icons/SMALL/FLECHE_GREEN_SMALL.png";
	}

	@Override
	public boolean isDirtyControled(){
		return true;
	}
}
