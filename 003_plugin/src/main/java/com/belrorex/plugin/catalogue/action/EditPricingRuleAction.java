/*
 * Opens a PricingRuleDialog on a selected pricing-rule node and refreshes the viewer when the
 * dialog returns a non-null result. The node comes either from the viewer's selection, kept only
 * when it wraps a CatPricingRuleClient, or from setInput. resetMenu then picks the label and
 * tooltip from the rule's level and enables the action if permission is granted.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.data.cat.CatPricingRuleClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.plugin.catalogue.dialog.PricingRuleDialog;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Display;

public class EditPricingRuleAction  extends BelrorexAllowedAction implements ISelectionChangedListener{
	public static final String ID = EditPricingRuleAction.class.getCanonicalName();
    private static final Logger logger = Logger.getLogger(EditPricingRuleAction.class);
	private TreeViewer viewerControler;
	private ITreeObject input;

	public EditPricingRuleAction(TreeViewer _viewerControler) {
		super(ID);
		setText("Edit Pricing Rule");
		viewerControler = _viewerControler;
		input = null;
		resetMenu();
		if(isAllowed()){
			_viewerControler.addSelectionChangedListener(this);
		}
	}

	/**
	 * The node object must be a CatPricingRuleClient, or the node must be null, because resetMenu
	 * casts it without checking.
	 */
	public void setInput(ITreeObject _input) {
		input =_input;
		resetMenu();
	}

	@Override
	public void run() {
		if(input!=null ){
			if(new PricingRuleDialog(Display.getDefault().getActiveShell()).open((CatPricingRuleClient)input.getNodeObject())!=null){
				viewerControler.refresh();
			}
		}
	}

	private void resetMenu() {
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/EDIT_SMALL.png"));
		if(input!=null){
			// The level chooses the label: for example, level 1 gives "Edit Manufacturer Pricing
			// Rule", and levels outside 0 to 4 get the generic default.
			switch (((CatPricingRuleClient)input.getNodeObject()).getPricingRuleLevel()) {
			case 0 :{
				setText("Edit Main Pricing Rule");
				setToolTipText("Edit the Main Pricing Rule");
				break;
			}
			case 1 : {
				setText("Edit Manufacturer Pricing Rule");
				setToolTipText("Edit a Pricing Rule for the selected Manufacturer");
				break;
			}
			case 2: {
				setText("Edit BasicTree Pricing Rule");
				setToolTipText("Edit a Pricing Rule for the selected BasciTree");
				break;
			}
			case 3: {
				setText("Edit BasicTree-Manufacturer Pricing Rule");
				setToolTipText("Edit a Pricing Rule for the selected BasicTree allowing a Manufacturer Filter");
				break;
			}
			case 4: {
				setText("Edit Product Pricing Rule");
				setToolTipText("Edit a Pricing Rule for the selected Product");
				break;
			}
			default :{
				setText("Edit Pricing Rule");
				setToolTipText("Edit a Pricing Rule to the selection");
				break;
			}
			}
			// The labels are updated even without permission; only the enabled state depends on
			// isAllowed.
			setEnabled(isAllowed());
		}
		else{
			// With no input, the previous label and tooltip are kept and only the enabled state
			// changes.
			setEnabled(false);
		}
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		logger.debug("start");
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		Object sel = selection.getFirstElement();
		if(sel instanceof ITreeObject){
			ITreeObject tri = (ITreeObject)sel;
			if(tri.getNodeObject() instanceof CatPricingRuleClient){
				input=tri;
				resetMenu();
				return;
			}
		}
		// A selection that is not a pricing-rule node clears input, so a node set earlier through
		// setInput is dropped.
		input=null;
		resetMenu();
	}

}
