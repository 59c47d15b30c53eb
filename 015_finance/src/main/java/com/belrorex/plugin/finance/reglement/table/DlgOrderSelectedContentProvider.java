/*
 * Supplies the rows of the selected-orders table: the viewer input is cast to a received payment,
 * and its payment maps are copied into a new list one by one and returned as an array. If a
 * FetchException occurs, it is logged at info level and whatever was copied before the failure is
 * returned; when the fetch itself fails, that is an empty array.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DlgOrderSelectedContentProvider implements
		IStructuredContentProvider {

	private static final Logger logger = Logger
			.getLogger(DlgOrderSelectedContentProvider.class);

	public Object[] getElements(Object inputElement) {
		OmPaymentReceivedClient pReceived = (OmPaymentReceivedClient) inputElement;
		List<OmPaymentMapClient> maps = new ArrayList<OmPaymentMapClient>();
		List<OmPaymentMapClient> mapsToReturn = new ArrayList<OmPaymentMapClient>();
		try {
			maps = pReceived.getOmPaymentMaps();
			for (OmPaymentMapClient map : maps) {
				mapsToReturn.add(map);
			}
		} catch (FetchException e) {
			logger.info("", e);
		}

		return mapsToReturn.toArray();
	}

	public void dispose() {
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

}
