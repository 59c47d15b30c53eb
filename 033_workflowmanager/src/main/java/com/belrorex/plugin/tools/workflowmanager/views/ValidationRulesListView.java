/*
 * View that supplies a ValidationRulesListViewGui as its GUI; setFocus does nothing, and save and
 * cancelUpdate do nothing and return null.
 */
package com.belrorex.plugin.tools.workflowmanager.views;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.workflowmanager.gui.ValidationRulesListViewGui;

public class ValidationRulesListView extends BelrorexView {

	public final static String ID = ValidationRulesListView.class.getCanonicalName();

	private ValidationRulesListViewGui validationRulesListViewGui;

	public ValidationRulesListView() {

	}

	@Override
	public void setFocus() {

	}

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	@Override
	public IGuiBelrorex newGui() {
		return getValidationRulesListViewGui();
	}

	/**
	 * Builds the GUI on the first call and returns that same instance afterwards, so repeated
	 * newGui calls share one GUI object.
	 */
	private IGuiBelrorex getValidationRulesListViewGui() {
		if (validationRulesListViewGui == null) {
			validationRulesListViewGui = new ValidationRulesListViewGui();
		}
		return validationRulesListViewGui;
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}

}
