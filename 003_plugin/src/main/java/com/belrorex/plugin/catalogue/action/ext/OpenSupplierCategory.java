/*
 * Opens the supplier category dialog for the first selected client, which may be a supplier
 * category or a stock row. A stock row is first turned into its supplier category by loading it
 * from CatFactory with the stock's supplier id and supplier category, so both row types end in the
 * same dialog. Any exception in exec, including the one from get(0) on an empty selection, is only
 * logged.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.cat.CatSupplierCategoryClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.dialog.SupplierCategoryDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class OpenSupplierCategory extends ViewerActionAbstract {

	public static final String ID = OpenSupplierCategory.class
			.getCanonicalName();
	private static final Logger logger = Logger.getLogger(OpenSupplierCategory.class);

	/**
	 * Built on the first call of getSelectableCandidateClasses and reused afterwards, so every
	 * call returns the same list instance.
	 */
	private ArrayList<Class> selectables;
	private ClientTag clientTag = null;

	public OpenSupplierCategory() {
		super(ID);
		// Each instance gets its own tag from the ClientPoolTagger singleton, created from this
		// class.
		clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
	}
	
	@Override
	protected void exec() {
		try {
		CatSupplierCategoryClient supCat = null;
		// Only the first selected client is read and any further rows are ignored. If it is
		// neither type, supCat stays null and no dialog opens.
		if(getSelectedClients().get(0) instanceof CatSupplierCategoryClient) {
			supCat = (CatSupplierCategoryClient)getSelectedClients().get(0);
		} else if (getSelectedClients().get(0) instanceof CatStockClient) {
			supCat = CatFactory.getInstance().loadCatSupplierCategory4SupplierAndCategory(((CatStockClient)getSelectedClients().get(0)).getCatSupplier().getSupplierId(), ((CatStockClient)getSelectedClients().get(0)).getSupplierCategory(), this.getClientTag());
		}
		if(supCat != null) {
				new SupplierCategoryDialog(Display.getDefault().getActiveShell()).openClient(supCat);
			}
		} catch (Exception e) {
			logger.error("", e);
		}
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<>();
			selectables.add(CatSupplierCategoryClient.class);
			selectables.add(CatStockClient.class);
		}
		return selectables;
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public String getMenuLabel() {
		return "Open SupplierCategory";
	}

	@Override
	public Class getPreferedCandidateClass() {
		return CatSupplierCategoryClient.class;
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/SUPPLIER_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
	

}
