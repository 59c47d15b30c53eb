/*
 * Opens the quotation editor for each selected order, with the whole loop run under a busy cursor
 * so the interface shows activity while quotations open. The action is offered only for order
 * clients, since both the enablement check and the selectable class list admit nothing else.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.data.om.OmOrderClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.plugin.order.quotation.tool.quotation.QuotationPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public class EditQuotation extends ViewerActionAbstract {

	public static final String ID = EditQuotation.class.getCanonicalName();

	public EditQuotation() {
		super(ID, null);
	}

	@Override
	protected void exec() {

		BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
			@Override
			public void run() {

				List<IClient> clients = getSelectedClients();
				if (clients != null && clients.size() > 0) {
					for (IClient client : clients) {

						// The selectable candidate classes list only order clients, so each
						// selected item is expected to be one and the cast relies on that.
						OmOrderClient order = (OmOrderClient) client;

						QuotationPool.getInstance().openQuotation(order);
					}

				}
			}
		});
	}

	@Override
	public boolean canEnableAction(IClient client) {
		return client instanceof OmOrderClient;

	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		return new ArrayList<Class>(Arrays.asList(OmOrderClient.class));
	}

	@Override
	public String getMenuLabel() {
		return "Edit Quotation";
	}
}
