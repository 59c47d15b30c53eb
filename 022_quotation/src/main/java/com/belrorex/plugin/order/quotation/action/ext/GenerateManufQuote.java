/*
 * Builds an unsaved manufacturer quote from chosen details of the first selected order and passes
 * it to a dialog for editing. A client tag is created for the run and handed to the detail
 * selection, then removed at the end even when a step throws, because exceptions are caught and
 * only logged. The quote belongs to the order's customer project and gets one quote detail per
 * chosen order detail, each linked to the quote from both sides.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.data.om.OmQuoteDetailClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.plugin.order.quotation.action.OrderDetailSelection;
import com.belrorex.plugin.order.quotation.dialog.ProductChoiceDialog;
import com.belrorex.plugin.order.quotation.dialog.quote.ManufQuoteDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class GenerateManufQuote extends ViewerActionAbstract {

	public static final String ID = GenerateManufQuote.class.getCanonicalName();

	private final static Logger logger = Logger.getLogger(GenerateManufQuote.class);
	
	private List<Class> selectables = null;

	public GenerateManufQuote() {
		super(ID);
	}

	@Override
	protected void exec() {
		List<IClient> clients = getSelectedClients();
		if (clients == null || clients.size() <=0){
			return;
		}
		
		// The name joins the class name, "@" and the hash code of the class object, not of this
		// instance, so within one running application every call builds the same name.
		ClientTag tag = ClientPoolTagger.getInstance().createClientTag(this.getClass().getCanonicalName()+"@"+this.getClass().hashCode());
		
		// Only the first selected client is used; any further selections are ignored.
		OmOrderClient selOrder = (OmOrderClient) clients.get(0);
		
		try {
			LinkedList<OmOrderDetailClient> list = OrderDetailSelection.getInstance().selectOrderDetail(selOrder , tag, ProductChoiceDialog.PRODUCT_CHOICE_DIALOG_TYPE.MANUFACTURER_QUOTE);
			//Create a quote
			CustProjectClient proj = selOrder.getOmProjectContainer().getCustProject();
			OmQuoteClient quote = OmFactory.getInstance().createVolatileOmQuote();
			quote.setCustProject(proj);
			
			OmQuoteDetailClient qd = null;
			for(OmOrderDetailClient d : list){
				// Each quote detail is created volatile from the order detail's local catalog
				// product, so nothing is kept unless the dialog produces a quote.
				qd = OmFactory.getInstance().createVolatileOmQuoteDetail(d.getCatProductLocal());
				quote.addOmQuoteDetail(qd);
				qd.setOmQuote(quote);				
			}
			
			ManufQuoteDialog dialog = new ManufQuoteDialog(Display.getDefault().getActiveShell());
			
			OmQuoteClient created = (OmQuoteClient) dialog.open(quote);
			// A null result means the dialog produced no quote, so the volatile quote built above
			// is cancelled in the client pool instead of being left there.
			if (created == null){
				//cleaning quote
				ClientPoolManager.getInstance().cancelVolatile(quote);
			}
			
			
		} catch (Exception e) {
			logger.error("", e);
		}
		ClientPoolTagger.getInstance().removeTag(tag);
		
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		// Everybody can see this function
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmOrderClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Generate Manuf Quote";
	}
}
