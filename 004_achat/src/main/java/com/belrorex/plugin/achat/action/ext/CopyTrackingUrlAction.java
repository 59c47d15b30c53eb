/*
 * Copies the tracking URL of the first selected delivery to the clipboard. The action is
 * restricted to the Sourcing perspective and is always enabled, with deliveries as the only
 * candidate type.
 */
package com.belrorex.plugin.achat.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.utils.gui.ClipboardFactory;
import com.belrorex.common.utils.gui.IClipboard;
import com.belrorex.data.om.OmDeliveryClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CopyTrackingUrlAction extends ViewerActionAbstract {

	public final static String ID = CopyTrackingUrlAction.class.getCanonicalName();

	private static final Logger logger = org.apache.log4j.Logger.getLogger(CopyTrackingUrlAction.class);
	private ArrayList<Class> selectables;

	public CopyTrackingUrlAction() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.achat.perspective.Sourcing");
	}

	@Override
	protected void exec() {

		try {
			// There is no empty-selection guard. A null or empty selection throws inside the try
			// and is only logged.
			List<IClient> selectedClients = getSelectedClients();
			// The value stays an empty string when the first selected item is not a delivery.
			String trackingUrl = "";

			if (selectedClients.get(0) instanceof OmDeliveryClient)
				trackingUrl = ((OmDeliveryClient) selectedClients.get(0)).getTrackingUrl();

			IClipboard clip = ClipboardFactory.getInstance();
			// String.valueOf copies a null URL as the text "null".
			clip.copy(String.valueOf(trackingUrl));

		} catch (Exception e) {

			logger.error("", e);
		}
	}

	/**
	 * Always enabled. The candidate list alone limits use to deliveries.
	 */
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {

		// Built on the first call, then reused.
		if (selectables == null) {
			selectables = new ArrayList<>();

			selectables.add(OmDeliveryClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Copy Tracking Url";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/COPY_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
