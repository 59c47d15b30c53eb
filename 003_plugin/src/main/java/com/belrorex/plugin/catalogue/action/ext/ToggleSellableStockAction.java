/*
 * Flips the sellable flag of each selected stock row and saves it. decorate sets the label and
 * tooltip from the first selected row: "Don't Sell" when it is sellable, "Sell" when it is not,
 * and a generic toggle text for an empty selection. Each row is flipped on its own, so a mixed
 * selection swaps every row's flag rather than setting all rows to one value.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ToggleSellableStockAction extends ViewerActionAbstract {

	public static final String ID = ToggleSellableStockAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(ToggleSellableStockAction.class);
	private List<Class> selectables = null;
	
	public ToggleSellableStockAction() {
		super(ID);
	}
	
	@Override
	protected void decorate() {
		// Only the first row decides the text, and the tooltip names that row's supplier. A
		// FetchException while building it is logged, and the tooltip is then not updated.
		if(this.getSelectedClients() != null && !this.getSelectedClients().isEmpty()) {
			CatStockClient input = ((CatStockClient)this.getSelectedClients().get(0));
			    try {
					if(input.isSellable()) {
						this.setText("Don't Sell");
						this.setToolTipText("Set stock "+input.getCatSupplier().getName()+" Not Sellable ; you will not be able to order this product at this supplier.");
					} else {
						this.setText("Sell");
						this.setToolTipText("Set stock "+input.getCatSupplier().getName()+" Sellable ; you will be able to order this product at this supplier.");
					}
				} catch (FetchException e) {
					logger.error("Product not fetched for StockId "+input.getStockId(), e);
				}
		} else {
			this.setText("Toggle Sell");
			this.setToolTipText("Toggle Stock Sellable");
		}
	}
	
	@Override
	protected void exec() {
		for(IClient selected : getSelectedClients()) {
			CatStockClient input = (CatStockClient)selected;
			// Example: selecting one sellable and one unsellable stock leaves the first unsellable
			// and the second sellable.
			input.setSellable(!input.isSellable());
			// exec has no try, so an exception on one row leaves the rows after it unchanged.
			CatFactory.getInstance().saveCatStock(input, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
		}

	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}
	
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if(selectables == null) {
			selectables = new ArrayList<>();
			selectables.add(CatStockClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Edit BasicTree";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/TRUE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
	
}
