/*
 * Creates pricing rules seeded from the selection. For each selected client, exec makes a volatile
 * CatPricingRuleClient and fills its manufacturer, basic tree and product-local with the factory
 * defaults. It then overrides the one field that matches the selected client's type and opens the
 * rule in a PricingRuleDialog. A null dialog result sends the rule to cancelVolatile. An exception
 * for one selection raises an asynchronous warning, and the loop goes on to the next. A basic-tree
 * selection enables the action only when it is a last node.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatPricingRuleClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.dialog.PricingRuleDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class AddPricingRuleAction extends ViewerActionAbstract {
	
	public static final String ID = AddPricingRuleAction.class.getCanonicalName();
	
	private static final Logger logger = Logger.getLogger(AddPricingRuleAction.class);
	
	private List<Class> selectables = null;

	public AddPricingRuleAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		for (IClient selected : getSelectedClients()) {
			try {
				CatPricingRuleClient pricingRule = CatFactory.getInstance().createVolatileCatPricingRuleClient();
				// Defaults are set first so that every field has a value; the branch below
				// replaces at most one of them.
				pricingRule.setCatManufacturer(CatFactory.getInstance().getDefaulManufacturer());
				pricingRule.setCatBasicTree(CatFactory.getInstance().getDefaultBasicTree());
				pricingRule.setCatProductLocal(CatFactory.getInstance().getDefaultProductLocal());
				//FIXME en classe
				if (selected instanceof CatManufacturerClient) {
					CatManufacturerClient manufacturer = (CatManufacturerClient) selected;
					pricingRule.setCatManufacturer(manufacturer);
				}
				else if (selected instanceof CatBasicTreeClient) {
					pricingRule.setCatBasicTree((CatBasicTreeClient) selected);
				}
				else if (selected instanceof CatProductLocalClient) {
					pricingRule.setCatProductLocal(((CatProductLocalClient) selected));
				}
				else if (selected instanceof CatProductClient) {
					CatProductLocalClient prod = CatFactory.getInstance().getCatProductLocal(((CatProductClient) selected).getProductId(),getClientTag());
					pricingRule.setCatProductLocal(prod);						
				}					
				PricingRuleDialog ms= new PricingRuleDialog(Display.getDefault().getActiveShell());
				IClient rel = ms.openClient(pricingRule);
				if (rel == null) {
					ClientPoolManager.getInstance().cancelVolatile(pricingRule);
				}
			} catch (Exception e) {
				// Errors are reported per selection without stopping the loop; for example, a
				// failure on the second of three selections still lets the third run.
				GuiUtils.asyncMessageWarning("Failing Add Pricing Rule", "Error:"+e.toString());
			}
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		//FIXME : Gérer les droits dans la config de base et non en dur. 
		if (selectedClient instanceof CatBasicTreeClient) {
			return ((CatBasicTreeClient) selectedClient).isLastNode();
		}
		else {
			return true;
		}
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CatManufacturerClient.class);
			selectables.add(CatBasicTreeClient.class);
			selectables.add(CatProductClient.class);
			selectables.add(CatProductLocalClient.class);
		}	
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Add Price Rule";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_PRICINGRULE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
