/*
 * Turns the order details the user picked into a temporary manufacturer quote for the selected
 * project and opens it in ManufQuoteDialog. One quote detail is created per chosen detail, from
 * its catalogue product, and the detail and quote are linked both ways. When the dialog returns
 * null, the temporary quote is cancelled in the client pool so it is not kept.
 */
package com.belrorex.plugin.order.quotation.action;

import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.data.om.OmQuoteDetailClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.plugin.order.quotation.dialog.ProductChoiceDialog;
import com.belrorex.plugin.order.quotation.dialog.quote.ManufQuoteDialog;
import com.belrorex.service.exception.FetchException;

import java.util.LinkedList;
import java.util.TreeSet;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

public class GenerateManufacturerQuoteAction extends AbstractOrderSelectionAction implements ISelectionChangedListener
{
	public static final String ID = GenerateManufacturerQuoteAction.class.getCanonicalName();
	static final ClientTag _TAG = ClientPoolTagger.getInstance().createClientTag(ID);

	public GenerateManufacturerQuoteAction(Viewer _viewer)
	{
		// Passes the MANUFACTURER_QUOTE dialog type to the base class, along with the label, icon
		// and tag.
		super(_viewer, ID, _TAG, "Generate Manufacturer Quote", "Generate Manufacturer Quote", "images/gear__plus.png",
				ProductChoiceDialog.PRODUCT_CHOICE_DIALOG_TYPE.MANUFACTURER_QUOTE);
	}

	@Override
	public void doAction(LinkedList<OmOrderDetailClient> productList, char decimalSeparator) throws FetchException
	{
		CustProjectClient project = selection.getOmProjectContainer().getCustProject();

		OmQuoteClient quote = OmFactory.getInstance().createVolatileOmQuote();
		quote.setCustProject(project);

		TreeSet<Long> alreadyDoneProductId = new TreeSet<Long>();
		OmQuoteDetailClient quoteDetail = null;
		for (OmOrderDetailClient detail : productList)
		{
			quoteDetail = OmFactory.getInstance().createVolatileOmQuoteDetail(detail.getCatProductLocal());
			quote.addOmQuoteDetail(quoteDetail);
			// The back-reference is set after the detail is added, so each detail points to the
			// quote holding it.
			quoteDetail.setOmQuote(quote);
		}
		alreadyDoneProductId.clear();

		OmQuoteClient newQuote = (OmQuoteClient) new ManufQuoteDialog(Display.getDefault().getActiveShell()).open(quote);
		if (newQuote == null)
			ClientPoolManager.getInstance().cancelVolatile(quote);
	}
}
