/*
 * Turns an OmPaymentReceivedClient input into the array of its OmPaymentMapClient entries, one row
 * per entry. The provider holds no state, so dispose and inputChanged do nothing.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DlgPaymentPropertyContentProvider implements IStructuredContentProvider{

	public Object[] getElements(Object inputElement) {
		OmPaymentReceivedClient pReceived = (OmPaymentReceivedClient)inputElement;
		List<OmPaymentMapClient> maps;
		try {
			maps = pReceived.getOmPaymentMaps();
		} catch (FetchException e) {
			 // A fetch failure is not logged and yields an empty table instead of an error.
			 maps = new ArrayList<OmPaymentMapClient>();
		}
		return maps.toArray();
	}

	public void dispose() {
		
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		
	}

}
