/*
 * Supplies the received payments of a group deposit as table rows, loading the deposit again when
 * its payments have not yet been fetched.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class DlgGroupContentProvider implements IStructuredContentProvider {

	/**
	 * Created on the first getElements call and reused for every later load.
	 */
	private ClientTag tag;

	@Override
	public Object[] getElements(Object inputElement) {
		if (tag == null) {
			tag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		OmGroupDepositClient ogd = (OmGroupDepositClient) inputElement;

		try {
			List<OmPaymentReceivedClient> lPReceived = null;
			if (!ogd.isOmPaymentReceivedsFetched()) {
				// The reloaded deposit is only used within this call; the viewer's input object
				// stays the one passed in.
				ogd = OmFactory.getInstance().loadOmGroupDeposit(ogd.getGroupDepositId(), tag);
			}
			lPReceived = ogd.getOmPaymentReceiveds();
			return lPReceived.toArray();
		} catch (Exception e) {
			e.printStackTrace();
			List<OmPaymentReceivedClient> l = new ArrayList<OmPaymentReceivedClient>();
			return l.toArray();
		}
	}

	@Override
	public void dispose() {
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

}
