/*
 * Saves the active order editor when its contents are dirty, returning early if the pool has no
 * current order.
 */
package com.belrorex.plugin.order.quotation.action;

import com.belrorex.data.om.OmOrderClient;
import com.belrorex.plugin.order.quotation.editor.OrderEditor;
import com.belrorex.plugin.order.quotation.tool.quotation.QuotationPool;

import org.eclipse.ui.PlatformUI;

public class SaveQuotationAction extends QuotationActions {
	public final static String ID = "com.belrorex.plugin.order.quotation.action.SaveQuotationAction";


	@Override
	protected void run() {
		OmOrderClient order = QuotationPool.getInstance().getCurrentOrder();
		if (order == null) {
			return;
		}

		OrderEditor orderEditor = (OrderEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		// The editor's save runs with a null progress monitor.
		orderEditor.doSave(null);
	}

	@Override
	protected void computeState(OrderEditor editor) {
		// Enabled exactly while the editor has unsaved changes.
		action.setEnabled(editor.isDirty());
	}
}
