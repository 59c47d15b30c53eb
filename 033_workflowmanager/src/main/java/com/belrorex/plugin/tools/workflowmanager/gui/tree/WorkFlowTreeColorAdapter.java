/*
 * Sets the colors and font of tree elements. Order status elements get a tinted background and all
 * others a white one, with the default foreground and an 8-point normal font throughout.
 */
package com.belrorex.plugin.tools.workflowmanager.gui.tree;

public class WorkFlowTreeColorAdapter extends com.belrorex.common.treetools.TreeListObjectViewerColorAdapter {

	public WorkFlowTreeColorAdapter() {
		super();
	}

	@Override
	public org.eclipse.swt.graphics.Color getBackground(Object element) {
		// RGB 198, 229, 246 marks LuOrderStatutClient rows. Any other element, null included,
		// falls through to white.
		if (element instanceof com.belrorex.data.lu.LuOrderStatutClient)
			return com.belrorex.common.utils.gui.GuiUtils.getColor(198, 229, 246);

		return com.belrorex.common.utils.gui.GuiUtils.getColor(org.eclipse.swt.SWT.COLOR_WHITE);
	}

	@Override
	public org.eclipse.swt.graphics.Color getForeground(Object element) {
		return null;
	}

	@Override
	public org.eclipse.swt.graphics.Font getFont(Object element) {
		return com.belrorex.common.utils.gui.GuiUtils.getFont(
				8, org.eclipse.swt.SWT.NORMAL);
	}
}
