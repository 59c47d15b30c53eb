/*
 * Supplies the rows of the order-properties table: the viewer input is cast to an order, and its
 * payment maps are returned as an array. If fetching them fails, the stack trace is printed and an
 * empty array is returned, so the table shows no rows instead of failing.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DlgOrderPropertyContentProvider implements
		IStructuredContentProvider {

	public Object[] getElements(Object inputElement) {
		OmOrderClient oOrder = (OmOrderClient) inputElement;
		List<OmPaymentMapClient> maps = null;
		try {
			maps = oOrder.getOmPaymentMaps();
		} catch (FetchException e) {
			e.printStackTrace();
			maps = new ArrayList<OmPaymentMapClient>();
		}
		return maps.toArray();
	}

	public void dispose() {

	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {

	}

}
