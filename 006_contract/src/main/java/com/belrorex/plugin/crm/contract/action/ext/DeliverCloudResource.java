/*
 * Forces full delivery of the selected contract lines that are flagged as resource consumption.
 * canEnableAction checks that flag on each selected client, and exec passes each line id with the
 * system user id to OmFactory, with no confirmation step.
 */
package com.belrorex.plugin.crm.contract.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class DeliverCloudResource extends ViewerActionAbstract {

	private final Logger logger = Logger.getLogger(DeliverCloudResource.class);

	public static final String ID = DeliverCloudResource.class.getCanonicalName() ;

	public DeliverCloudResource() {
		super(ID);
	}

	protected void exec() {
			// Lines are handled in selection order, and an exception from one call is not caught
			// here, so the lines after it are not processed.
			for (IClient client : getSelectedClients()) {
				CustContractDetailClient contractDetail = (CustContractDetailClient) client ;
				OmFactory.getInstance().forceFullDeliveryContractDetail(contractDetail.getContractDetailId() , UserContextSGS.getInstance().getSystemUserId());
			}
	}


	@Override
	public boolean canEnableAction(IClient selectedClient) {

        try {
 			// A client that is not a contract detail fails the cast, which is logged and disables
 			// the action.
 			return ((CustContractDetailClient)selectedClient).isRessourceConsomation();
		} catch (Exception e) {
			logger.error("" , e);
			return false;
		}
	}

	private List<Class> selectables = null ;
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CustContractDetailClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Deliver Ressource";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/DELIVERED_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}
