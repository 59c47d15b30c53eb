/*
 * Copies the manufacturer reference of the catalog product behind the first selected order detail
 * or buy order detail to the clipboard. The action is restricted to the Sourcing perspective and
 * is always enabled. Deliveries are listed as candidates, but exec has no branch for them.
 */
package com.belrorex.plugin.achat.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.utils.gui.ClipboardFactory;
import com.belrorex.common.utils.gui.IClipboard;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmDeliveryClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CopyManufRefAction extends ViewerActionAbstract {

	public final static String ID = CopyManufRefAction.class.getCanonicalName();

	private static final Logger logger = org.apache.log4j.Logger.getLogger(CopyManufRefAction.class);
	private ArrayList<Class> selectables;

	public CopyManufRefAction() {
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.achat.perspective.Sourcing");
	}

	@Override
	protected void exec() {

		try {
			// There is no empty-selection check. A null or empty selection throws inside the try,
			// and the error is only logged.
			List<IClient> selectedClients = getSelectedClients();
			// The reference starts as an empty string, so a selected delivery, which matches
			// neither branch, copies an empty string.
			String manufRef = "";

			if (selectedClients.get(0) instanceof OmOrderDetailClient)
				manufRef = ((OmOrderDetailClient) selectedClients.get(0)).getCatProductLocal().getCatProduct().getManufacturerRef();

			if (selectedClients.get(0) instanceof OmBuyOrderDetailClient)
				manufRef = ((OmBuyOrderDetailClient) selectedClients.get(0)).getCatProductLocal().getCatProduct().getManufacturerRef();

			IClipboard clip = ClipboardFactory.getInstance();
			// If getManufacturerRef returned null, String.valueOf turns it into the text "null".
			clip.copy(String.valueOf(manufRef));

		} catch (Exception e) {

			logger.error("", e);
		}
	}

	/**
	 * Always enabled. Applicability depends only on the candidate classes.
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

			selectables.add(OmBuyOrderDetailClient.class);
			selectables.add(OmOrderDetailClient.class);
			selectables.add(OmDeliveryClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Copy ManufRef";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/COPY_MANUFREF_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
