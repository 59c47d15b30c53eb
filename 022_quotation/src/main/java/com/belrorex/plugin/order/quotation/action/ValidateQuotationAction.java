/*
 * Moves a quotation into validation by running the workflow to the default order status. Its
 * enabled state depends on the editor and order passing several conditions. The interrupted-status
 * id is read from a string parameter when the action is built, so a non-numeric value makes
 * construction throw.
 */
package com.belrorex.plugin.order.quotation.action;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.main.ApplicationContext;
import com.belrorex.plugin.order.quotation.editor.OrderEditor;
import com.belrorex.plugin.order.quotation.tool.quotation.QuotationPool;
import com.belrorex.service.exception.FetchException;

public class ValidateQuotationAction extends QuotationActions {
	public final static String ID = ValidateQuotationAction.class.getCanonicalName();

	private long orderInterrupted = Long.parseLong(ParameterFactory.getInstance().getStringParam("bo.id.luOrderStatut.quoteInterrupted"));


	@Override
	protected void run() {
		OmOrderClient order = QuotationPool.getInstance().getCurrentOrder();
		if (order == null) {
			return;
		}
		// Disabled before the workflow call; later state recomputes decide whether it comes back.
		setEnable(false);
		OmFactory.getInstance().runWorkflow(LuFactory.getInstance().getDefaultOrderStatut().getOrderStatutId(), 
				order.getOrderId(), ApplicationContext.getInstance().getSystemUserId());
	}

	@Override
	protected void computeState(OrderEditor editor) {
		OmOrderClient order = editor.getQuotation();
		try {
			// All must hold: editor saved, quote not yet validated, order not WIP, at least one
			// detail line, status id strictly above the interrupted id, and a non-blank address.
			// With an interrupted id of 190, status 190 fails and 191 passes.
			if (   (!editor.isDirty())              && 
					(!editor.isAtLeastQuoteValidated()) && 
					(!order.isWip()) &&
					(order.getOmOrderDetails().size()!=0) &&
					(order.getCurrentStatut().getOrderStatutId() > orderInterrupted) &&
                     editor.isNonBlankAddress()) {
				action.setEnabled(true);
			} else {
				action.setEnabled(false);
			}
		} catch (FetchException e) {
			// A fetch failure while reading details or status disables the action.
			action.setEnabled(false);
		}
	}
}
