/*
 * Adds a viewer action that asks an external order platform to resend order information for
 * selected buy orders or buy order lines. canEnableAction allows it by buy order status and
 * supplier id. exec resolves each selection to its buy order and calls SendOrder2FinalCustomer
 * with an endpoint, login and password read from ParameterPool. Each outcome is reported in its
 * own information dialog.
 */
package com.belrorex.plugin.achat.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.eptimum.SendOrder2FinalCustomer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class EptimumResendInfoAction extends ViewerActionAbstract 
{	 

	public static final String ID = EptimumResendInfoAction.class.getCanonicalName();
	
	/**
	 * Built by getSelectableCandidateClasses on its first call and then kept, so every later call
	 * returns the same list instance.
	 */
	private ArrayList<Class> selectables;
	private static final Logger logger= Logger.getLogger(EptimumResendInfoAction.class);

	public EptimumResendInfoAction() {
		super(ID);
	}

	@SuppressWarnings("unchecked")
	protected void exec()
	{
		List<IClient> selectedClients = getSelectedClients();
		// A null or empty selection does nothing. Each selection is handled on its own, so
		// selecting two lines of the same buy order sends that order twice and shows two dialogs.
		if(selectedClients !=null && selectedClients.size() > 0)
		{
			for(IClient input : selectedClients)
			{
				String msg = null;
				OmBuyOrderClient bo = null;
				try
				{
					// A detail line is resolved to its parent buy order. Any other type leaves bo
					// null and is skipped without a dialog.
					if(input instanceof OmBuyOrderClient)
						bo = (OmBuyOrderClient) input;
					if(input instanceof OmBuyOrderDetailClient)
						bo = ((OmBuyOrderDetailClient)input).getOmBuyOrder();
					
					if(bo == null)
						continue;
					
					// Parameters are read again for each selection, so a changed parameter applies
					// from the next item on.
					SendOrder2FinalCustomer _sendOrder2FinalCustomer = new SendOrder2FinalCustomer(
							ParameterPool.getInstance().getStringParam("edi.supplier.eptimum.url.commandes"),
							ParameterPool.getInstance().getStringParam("edi.supplier.eptimum.url.commandes.login"),
							ParameterPool.getInstance().getStringParam("edi.supplier.eptimum.url.commandes.password"));
					
					// The supplier order reference is converted to an int before the call. A
					// conversion failure, a call failure, or a response0 entry that is missing or
					// not a Boolean all land in the catch block, which shows the error message
					// instead.
					Map retour = _sendOrder2FinalCustomer.call(Convertion.toInt(bo.getSupplierOrderReference()));
			     	if((Boolean)retour.get("response0"))
			     		msg = "Message sucefully sent to Customer.";
			     	else
			     		msg = "Eptimum Platform responded the message can't be sent.";

				}catch(Exception e){
					logger.error("",e);
					msg = "Message not send, Contact IT.\n"+e.toString();
				}
				// The dialog opens for each buy order that was processed, including failures, and
				// the loop goes on only after it is closed.
				MessageDialog.openInformation(
						Display.getDefault().getActiveShell(),
						"EDI Send Download Information",
						msg);
			}
		}
	}	
	
	@Override
	public boolean canEnableAction(IClient selectedClient)
	{
		try 
		{
			if(selectedClient instanceof OmBuyOrderClient)
			{
				// Enabled only when the status id is at least the delivered status id, which
				// treats higher ids as later stages, and the supplier id equals 102470.
				if(((OmBuyOrderClient)selectedClient).getCurrentStatut().getBuyStatutId()>=LuFactory.getInstance().getBuyOrderStatutDelivered().getBuyStatutId()
					&& ((OmBuyOrderClient)selectedClient).getCatSupplier().getSupplierId().longValue() == 102470L)
					return true;
				return false;
			}
			else if(selectedClient instanceof OmBuyOrderDetailClient)
			{
				// The same test, applied to the line's parent buy order.
				if(((OmBuyOrderDetailClient)selectedClient).getOmBuyOrder().getCurrentStatut().getBuyStatutId()>=LuFactory.getInstance().getBuyOrderStatutDelivered().getBuyStatutId()
					&& ((OmBuyOrderDetailClient)selectedClient).getOmBuyOrder().getCatSupplier().getSupplierId().longValue() == 102470L)
					return true;
				return false;
			}
			return false;
		} catch (FetchException e) {
			logger.error("buyOrderKey:"+selectedClient.getKey(), e);
			return false;
		}
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if(selectables==null)
		{
			selectables = new ArrayList<Class>();
			selectables.add(OmBuyOrderClient.class);
			selectables.add(OmBuyOrderDetailClient.class);
		}
		return selectables;
	}
	@Override
	public String getMenuLabel() {
		return "Send Download Info";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/SEND_DOWNLOAD_INFO_SMALL.png";
	}


	@Override
	public boolean isDirtyControled() {
		return false;
	}



}
