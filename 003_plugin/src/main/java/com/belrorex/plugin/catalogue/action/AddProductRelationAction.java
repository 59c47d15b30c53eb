/*
 * Offers an action that adds a relation whose master is a given product. setInput stores the
 * product on a volatile CatProductRelationClient and enables the action only when that product has
 * an id. After the dialog confirms a relation, a new volatile relation is created with the same
 * master, so further relations can be added in turn.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductRelationClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.catalogue.dialog.ProductRelationDialog;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class AddProductRelationAction extends BelrorexAllowedAction {

	public static final String ID = AddProductRelationAction.class.getCanonicalName();

	private final static Logger logger = Logger.getLogger(AddProductRelationAction.class);

	private CatProductRelationClient productRelation;

	/**
	 * True only when the input product is non-null and has a product id. It gates both run and the
	 * enabled state.
	 */
	private boolean initdone = false;
	
	public AddProductRelationAction() {
		super(ID);
		
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/ADDRELATION_SMALL.png"));
		setText("Add Relation");
		setToolTipText("add a new product relation");
		
		productRelation = CatFactory.getInstance().createVolatileCatProductRelationClient();

		
		resetMenu();
		
	}

	public void setInput(CatProductClient _product){
		initdone = (_product != null && _product.getProductId() != null);
		// The master is set even when the product is rejected, so initdone, not the stored master,
		// decides whether run opens the dialog.
		productRelation.setCatProductMaster(_product);
		resetMenu();
	}
	
	@Override
	public void run() {

		try {
			
			if (initdone && 
				new ProductRelationDialog(Display.getDefault().getActiveShell()).open(productRelation) != null){
				
				CatProductClient _product = productRelation.getCatProductMaster();
				
				productRelation = CatFactory.getInstance().createVolatileCatProductRelationClient();
				
				productRelation.setCatProductMaster(_product);
				
			}		
		} catch (FetchException e) {
			logger.error("Fetch Exception accessing Master Product of productRelationId " + productRelation.getProductRelationId(),e);
		}
	}
	
	private void resetMenu(){
		setEnabled(isAllowed() && initdone);
	}

}
