/*
 * Clears the web editing lock on an online order by blanking its session editor id and date and
 * saving the order as the system user. computeState caches the editor's order for run to use, and
 * enables the action only for an online, saved order that holds a non-empty session editor id.
 */
package com.belrorex.plugin.order.quotation.action;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.main.ApplicationContext;
import com.belrorex.plugin.order.quotation.editor.OrderEditor;

public class ReleaseWebLock extends QuotationActions {

	public static final String ID = ReleaseWebLock.class.getCanonicalName();
	private OmOrderClient order;

	@Override
	protected void run() {
		order.setSessionIdEditor(null);
		order.setSessionIdDate(null);
		OmFactory.getInstance().saveOmOrder(order, ApplicationContext
				.getInstance().getSystemUserId(), false,
				0,
				ClientPoolTagger
						.getInstance().getGenericTag());	}

	@Override
	protected void computeState(OrderEditor editor) {
		// The order is kept in a field because run() has no editor parameter; run acts on the
		// order from the most recent state computation.
		order = editor.getQuotation();
		if (order.isIsOnline() && !editor.isDirty() && order.getSessionIdEditor()!=null && !order.getSessionIdEditor().isEmpty()) {
			setEnable(true);
		} else {
			setEnable(false);
		}
	}
}
