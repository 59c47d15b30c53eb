/*
 * Opens the manufacturing-quote dialog on a quote that is selected directly or reached from an
 * order detail through its quote detail. canEnableAction rejects volatile clients, quotes whose
 * project id and account id are both 1, and quotes whose id equals
 * IDefaultParams.BDD_DEFAULT_LONG_ID. The action reports itself as dirty-controlled.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.dialog.ManufQuoteDialog;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class OpenManufQuote extends ViewerActionAbstract {
	public static final String ID = OpenManufQuote.class.getCanonicalName();
	private final static Logger logger = Logger.getLogger(OpenManufQuote.class);

	public OpenManufQuote() {
		super(ID);
	}

	@Override
	protected void exec() {
		List<IClient> selectedClients = getSelectedClients();
		if (selectedClients != null && selectedClients.size() > 0) {
			IClient input = selectedClients.get(0);
			OmQuoteClient quote = null;
			// A FetchException on the order-detail path is logged and leaves quote null, so no
			// dialog opens; any other selected type also opens nothing.
			if (input instanceof OmQuoteClient) {
				quote = (OmQuoteClient) input;
			} else if (input instanceof OmOrderDetailClient) {
				try {
					quote = ((OmOrderDetailClient) input).getOmQuoteDetail()
							.getOmQuote();
				} catch (FetchException e) {
					logger.error("", e);
				}
			}
			if (quote != null) {
				// The dialog's return value is not used.
				new ManufQuoteDialog(Display.getDefault().getActiveShell())
						.openClient(quote);
			}
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		OmQuoteClient quote = null;
		// Volatile clients are rejected before any fetch is attempted.
		if (selectedClient.isVolatile())
			return false;

		if (selectedClient instanceof OmQuoteClient) {
			try {
				// A quote is disabled only when both its project id and its account id are 1. If
				// the fetch fails, the trace is printed and the quote still goes on to the id
				// check below.
				if (((OmQuoteClient) selectedClient).getCustProject()
						.getProjectId() == 1
						&& ((OmQuoteClient) selectedClient).getCustAccount()
								.getAccountId() == 1)
					return false;
			} catch (FetchException e) {
				e.printStackTrace();
			}
			quote = (OmQuoteClient) selectedClient;
		} else if (selectedClient instanceof OmOrderDetailClient) {
			try {
				quote = ((OmOrderDetailClient) selectedClient)
						.getOmQuoteDetail().getOmQuote();
			} catch (FetchException e) {
				logger.error("OmOrderDetailClientId:"
						+ selectedClient.getKey(), e);
			}
		}
		// A null quote, from a fetch failure or an unlisted type, gives false; otherwise the quote
		// id is compared with equals against the default id constant.
		if (quote != null
				&& !quote.getQuoteId().equals(
						IDefaultParams.BDD_DEFAULT_LONG_ID)) {
			return true;
		}
		return false;
	}

	/**
	 * Created on the first call and then reused for every later call.
	 */
	private List<Class> selectables = null;

	@SuppressWarnings("rawtypes")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmQuoteClient.class);
			selectables.add(OmOrderDetailClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Open Manuf Quote";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/OPEN_MANUF_QUOTE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return true;
	}

	@Override
	public Class getPreferedCandidateClass() {
		return OmQuoteClient.class;
	}
}
