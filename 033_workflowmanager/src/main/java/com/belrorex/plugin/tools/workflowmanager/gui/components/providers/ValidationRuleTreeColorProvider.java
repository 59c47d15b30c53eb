/*
 * Picks the font for validation rule nodes. Rules that the shared WorkFlowTreeImplSGS instance
 * reports as used get the normal 8-point font, and all others get the italic one.
 */
package com.belrorex.plugin.tools.workflowmanager.gui.components.providers;

import com.belrorex.plugin.tools.workflowmanager.gui.tree.node.WorkFlowTreeImplSGS;

public class ValidationRuleTreeColorProvider extends com.belrorex.common.treetools.TreeListObjectViewerColorAdapter {

	private static final org.eclipse.swt.graphics.Font usedRuleFont =
			com.belrorex.common.utils.gui.GuiUtils.getFont(8,
					org.eclipse.swt.SWT.NORMAL);
	private static final org.eclipse.swt.graphics.Font notUsedRuleFont =
			com.belrorex.common.utils.gui.GuiUtils.getFont(8,
					org.eclipse.swt.SWT.ITALIC);

	public ValidationRuleTreeColorProvider() {
		super();
	}

	@Override
	public org.eclipse.swt.graphics.Font getFont(Object element) {
		// The element is cast without a type check, so only OmValidationRuleClient elements may
		// reach this provider; any other type throws ClassCastException.
		return (WorkFlowTreeImplSGS.getInstance().isValidationRuleUsed((com.belrorex.data.om.OmValidationRuleClient) element) ?  usedRuleFont : notUsedRuleFont);
	}
}
