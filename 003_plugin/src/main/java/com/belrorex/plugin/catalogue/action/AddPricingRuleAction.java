/*
 * Provides a context action that creates a pricing rule scoped to the node selected in a catalogue
 * tree. A single volatile CatPricingRuleClient is kept and refilled whenever resetMenu runs.
 * resetMenu starts from the factory's default manufacturer, basic tree and product-local,
 * overrides the one matching the selected node, and labels the action from the rule's resulting
 * level. After the dialog returns a non-null result, a fresh volatile rule replaces the old one
 * and is scoped to the still-selected node.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.cat.CatPricingRuleClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.catalogue.dialog.PricingRuleDialog;
import com.belrorex.utils.gui.GuiUtil;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;

public class AddPricingRuleAction extends BelrorexAllowedAction implements
		ISelectionChangedListener{

	public static final String ID = AddPricingRuleAction.class.getCanonicalName();

	private final static Logger logger = Logger.getLogger(AddPricingRuleAction.class);
	
	private ITreeObject input = null;

	/**
	 * Working rule handed to the dialog. It is replaced only when the dialog returns a non-null
	 * result, so after a cancel the same object is reused.
	 */
	private CatPricingRuleClient pricingRule = 
		CatFactory.getInstance().createVolatileCatPricingRuleClient();
	
	/**
	 * Shared tag passed when the product-local record of a selected product is fetched.
	 */
	private static ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(AddPricingRuleAction.ID);
	
	public AddPricingRuleAction(TreeViewerControler _viewerControler) {
		super(ID);
		
		setText("Add Pricing Rule");
		setToolTipText("Add Pricing Rule");

		resetMenu();
		if (isAllowed()) {
			_viewerControler.addSelectionChangedListener(this);
		}

	}

	public void setInput(ITreeObject _input){
		input = _input;
		resetMenu();
	}

	@Override
	public void run() {
		
		if (new PricingRuleDialog(Display.getDefault().getActiveShell()).open(pricingRule) != null){
			logger.debug("saving pricing rule");
			
			pricingRule = CatFactory.getInstance().createVolatileCatPricingRuleClient();
			
			// Applies the current selection's scope to the new rule and refreshes the label.
			resetMenu();
		}
		
	}

	private void resetMenu() {
		
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/ADD_PRICINGRULE_SMALL.png"));

		if (input != null){
			
			// Every scope field is first reset to its default, so a scope taken from an earlier
			// selection does not linger on the reused rule.
			pricingRule.setCatManufacturer(CatFactory.getInstance().getDefaulManufacturer());
			pricingRule.setCatBasicTree(CatFactory.getInstance().getDefaultBasicTree());
			pricingRule.setCatProductLocal(CatFactory.getInstance().getDefaultProductLocal());
			
			if (input.getNodeObject() instanceof CatManufacturerClient){
				
				CatManufacturerClient manufacturer = (CatManufacturerClient)input.getNodeObject();

				pricingRule.setCatManufacturer(manufacturer);
				
			}else if (input.getNodeObject() instanceof CatBasicTreeClient){
				
				pricingRule.setCatBasicTree((CatBasicTreeClient) input.getNodeObject());
			
			}else if (input.getNodeObject() instanceof CatProductLocalClient){
				
				pricingRule.setCatProductLocal((CatProductLocalClient) input.getNodeObject());
			
			}else if (input.getNodeObject() instanceof CatProductClient){
				
				// A product node is mapped to its product-local record by product id. If that
				// lookup throws, the rule keeps the default product-local and only a warning is
				// shown.
				try {
					CatProductLocalClient prod = 
						CatFactory.getInstance().getCatProductLocal(
								((CatProductClient) input.getNodeObject()).getProductId(), TAG);
					
					pricingRule.setCatProductLocal(prod);

				} catch (Exception e) {
					GuiUtil.asyncMessageWarning("Action Add Pricing Rule", "Product Local Not Found.\nIt will be generated tomorrow.");
				}
				
			}
			
			// The label follows the level the rule reports once its scope is set. Any level other
			// than 0 to 4 falls back to the generic text.
			switch(pricingRule.getPricingRuleLevel()){
			case 0:
				setText("Add Main Pricing Rule");
				setToolTipText("Add the Maina Pricing Rule");
				break;
			case 1:
				setText("Add Manufacturer Pricing Rule");
				setToolTipText("Add a Pricing Rule for the selected Manufacturer");
				break;
			case 2:
				setText("Add BasicTree Pricing Rule");
				setToolTipText("Add a Pricing Rule for the selected BasciTree");
				break;
			case 3:
				setText("Add BasicTree-Manufacturer Pricing Rule");
				setToolTipText("Add a Pricing Rule for the selected BasicTree allowing a Manufacturer Filter");
				break;
			case 4:
				setText("Add Product Pricing Rule");
				setToolTipText("Add a Pricing Rule for the selected Product");
				break;
			default:
				setText("Add Pricing Rule");
				setToolTipText("Add a Pricing Rule to the selection");
				break;
			}
			
			setEnabled(isAllowed());
			
		}else{
			// With no selection the action is disabled whatever the permission.
			setEnabled(false);
		}
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		logger.debug("start");

		IStructuredSelection selection = 
			(IStructuredSelection)event.getSelection();

		Object sel = selection.getFirstElement();

		if (sel instanceof ITreeObject){
			ITreeObject tri = (ITreeObject)sel;
			
			if (tri.getNodeObject() instanceof CatManufacturerClient){
				input = tri;
				resetMenu();
				return;
			}else if (tri.getNodeObject() instanceof CatBasicTreeClient){
				// Only leaf basic-tree nodes (isLastNode) are accepted. Other basic-tree nodes
				// fall through and clear the input.
				if (((CatBasicTreeClient)tri.getNodeObject()).isLastNode()){
					input = tri;
					resetMenu();
					return;
				}
			}else if (tri.getNodeObject() instanceof CatProductClient || 
					  tri.getNodeObject() instanceof CatProductLocalClient){
				input = tri;
				resetMenu();
				return;
			}
		}
		
		input = null;
		resetMenu();
	}

}
