/*
 * Supplies the rows of the selected-payments table from an OmOrderClient input. Every payment map
 * of the order is kept except those whose received payment has the status id configured as
 * all.id.paymentStatus.cancel.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DlgFindPaymentSelectedContentProvider implements IStructuredContentProvider {

	static final private Logger logger = Logger.getLogger(DlgFindPaymentSelectedContentProvider.class);

	@Override
	public Object[] getElements(Object inputElement) {
		OmOrderClient oOrder = (OmOrderClient) inputElement;

		List<OmPaymentMapClient> maps = new ArrayList<OmPaymentMapClient>();
		try {
			for (OmPaymentMapClient pmap : oOrder.getOmPaymentMaps()) {
				// The cancel status id is read from ParameterPool again for each map and compared
				// with equals.
				if (!pmap.getOmPaymentReceived().getLuPaymentStatut().getPaymentStatutId()
						.equals(ParameterPool.getInstance().getLongParam("all.id.paymentStatus.cancel")))
					maps.add(pmap);
			}
		} catch (FetchException e) {
			logger.info("", e);
		}

		return maps.toArray();
	}

	@Override
	public void dispose() {

	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

}
