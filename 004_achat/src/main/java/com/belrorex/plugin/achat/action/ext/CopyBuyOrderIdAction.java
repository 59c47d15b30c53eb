/*
 * Copies the buy order id of the first selected buy order or buy order detail to the clipboard, as
 * decimal text. The constructor restricts the action to the Sourcing perspective. canEnableAction
 * always returns true, so only the candidate-class list limits when the action applies.
 */
package com.belrorex.plugin.achat.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.utils.gui.ClipboardFactory;
import com.belrorex.common.utils.gui.IClipboard;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CopyBuyOrderIdAction extends ViewerActionAbstract {

	public final static String ID = CopyBuyOrderIdAction.class.getCanonicalName();

	private static final Logger logger = org.apache.log4j.Logger.getLogger(CopyBuyOrderIdAction.class);
	private ArrayList<Class> selectables;

	public CopyBuyOrderIdAction() {
		super(ID);
		// The action is limited to this perspective id.
		addRestrictedPerspectiveId("com.belrorex.plugin.achat.perspective.Sourcing");
	}

	@Override
	protected void exec() {
		List<IClient> selectedClients = getSelectedClients();
		if (selectedClients == null || selectedClients.size() <= 0)
			return;

		try {
			// The id starts at 0, so if the first selected item matches neither type, "0" is
			// copied.
			long buyOrderId = 0;

			if (selectedClients.get(0) instanceof OmBuyOrderClient) {
				buyOrderId = ((OmBuyOrderClient) selectedClients.get(0)).getBuyOrderId();
			}

			if (selectedClients.get(0) instanceof OmBuyOrderDetailClient) {
				// For a detail, the parent buy order is fetched. A FetchException here is logged
				// and nothing is copied.
				buyOrderId = ((OmBuyOrderDetailClient) selectedClients.get(0)).getOmBuyOrder().getBuyOrderId();
			}

			IClipboard clip = ClipboardFactory.getInstance();
			clip.copy(String.valueOf(buyOrderId));

		} catch (FetchException e) {
			logger.error("", e);
		}
	}

	/**
	 * Always enabled. Which selections apply is decided only by getSelectableCandidateClasses.
	 */
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {

		// Filled on the first call and reused on later calls.
		if (selectables == null) {
			selectables = new ArrayList<>();

			selectables.add(OmBuyOrderDetailClient.class);
			selectables.add(OmBuyOrderClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Copy BuyOrderId";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/SUPPLIERCRATE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
