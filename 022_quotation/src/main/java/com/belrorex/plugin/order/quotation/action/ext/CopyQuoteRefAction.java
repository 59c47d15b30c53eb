/*
 * Copies the manufacturer's internal quote reference to the clipboard. The reference is taken from
 * the quote behind the first selected order line. A selected buy-order line is first resolved to
 * its order line, so both candidate classes follow the same path. A null or empty reference leaves
 * the clipboard unchanged.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.utils.gui.ClipboardFactory;
import com.belrorex.common.utils.gui.IClipboard;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CopyQuoteRefAction extends ViewerActionAbstract {

	public final static String ID = CopyQuoteRefAction.class.getCanonicalName();
	private final Logger logger = Logger.getLogger(CopyQuoteRefAction.class);
 
	private List<Class> selectables = null;
	
	public CopyQuoteRefAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		List<IClient> selectedClients = getSelectedClients();
		if (selectedClients == null || selectedClients.size() <= 0) return;
		
		try {
			IClient input = selectedClients.get(0);
			String quoteRef = "";
			// After this step the input is always treated as an order line, so the cast below
			// holds for both candidate classes.
			if (input instanceof OmBuyOrderDetailClient)
				input = ((OmBuyOrderDetailClient)input).getOmOrderDetail();
			
			quoteRef = ((OmOrderDetailClient)input).getOmQuoteDetail().getOmQuote().getManufacturerInternalQuoteRef();
			
			if (quoteRef == null || quoteRef.isEmpty())
				return;
			
			IClipboard clip = ClipboardFactory.getInstance();
			clip.copy( String.valueOf(quoteRef) );

		} catch (FetchException e) {
			// A fetch failure is only logged, so the user sees nothing copied and no message.
			logger.error("", e);
		}
	}

	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmOrderDetailClient.class);
			selectables.add(OmBuyOrderDetailClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Copy Quote Ref";
	}
	
	@Override
	public String getImageString() { return "icons/SMALL/DOCUMENT_SMALL.png";}

	public boolean isDirtyControled() {
		return false;
	}

}
