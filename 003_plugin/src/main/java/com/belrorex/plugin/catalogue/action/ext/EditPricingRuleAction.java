/*
 * Opens a PricingRuleDialog for each selected CatPricingRuleClient, with menu text and tooltip
 * chosen from the rule's level. decorate reads getPricingRuleLevel from the first selection.
 * Levels 0 to 4 select the main, manufacturer, basic tree, basic tree with manufacturer filter,
 * and product labels, and any other value gets a generic label. exec opens one dialog per selected
 * rule whatever its level.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatPricingRuleClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.dialog.PricingRuleDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class EditPricingRuleAction extends ViewerActionAbstract {
	public static final String ID = EditPricingRuleAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(EditPricingRuleAction.class);

	private List<Class> selectables = null;

	public EditPricingRuleAction() {
		super(ID);
	}

	@Override
	protected void decorate() {

		// With no selection, only the text is reset, and setToolTipText is not called on this
		// path.
		if (getSelectedClients() == null || getSelectedClients().isEmpty()) {
			setText("Edit Pricing Rule");
		} else {

			// labels depend on the pricing rule level
			switch (((CatPricingRuleClient) getSelectedClients().get(0)).getPricingRuleLevel()) {
				// Only the first selected rule sets the labels. For example, a selection of levels
				// 1 and 4 shows "Edit Manufacturer Pricing Rule".
				case 0:
					setText("Edit Main Pricing Rule");
					setToolTipText("Edit the Main Pricing Rule");
					break;
				case 1:
					setText("Edit Manufacturer Pricing Rule");
					setToolTipText("Edit a Pricing Rule for the selected Manufacturer");
					break;

				case 2:
					setText("Edit BasicTree Pricing Rule");
					setToolTipText("Edit a Pricing Rule for the selected BasciTree");
					break;
				case 3:
					setText("Edit BasicTree-Manufacturer Pricing Rule");
					setToolTipText("Edit a Pricing Rule for the selected BasicTree allowing a Manufacturer Filter");
					break;
				case 4:
					setText("Edit Product Pricing Rule");
					setToolTipText("Edit a Pricing Rule for the selected Product");
					break;
				// Negative levels and levels above 4 land here.
				default:
					setText("Edit Pricing Rule");
					setToolTipText("Edit a Pricing Rule to the selection");
					break;
			}
		}
	}

	/**
	 * Open a dialog to modify an object, given in the selection.
	 */
	@Override
	protected void exec() {
		// Each selected rule gets its own dialog. The level only affects the labels set in
		// decorate.
		for (IClient selected : getSelectedClients()) {
			PricingRuleDialog dialog = new PricingRuleDialog(Display.getDefault().getActiveShell());
			dialog.openClient(selected);
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {

		// Every client of the accepted type enables the action.
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Built once, on the first call.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CatPricingRuleClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Edit PricingRule";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/EDIT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
