/*
 * Links a return detail to a buy order detail picked under it in a tree, then links every other
 * detail of the same return to the matching detail of that buy order and refreshes the return
 * form. The form is passed in through the second constructor and is used by both exec and
 * canEnableAction, so the no-argument constructor leaves it unset. Both methods read the first
 * selected node and expect its parent to hold the return detail.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.om.OmOrderReturnDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.dialog.gui.ReturnGui;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SelectBuyOrder4ReturnAction extends ViewerActionAbstract {

	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

	public final static String ID = SelectBuyOrder4ReturnAction.class.getCanonicalName();

	private List<Class> selectables = new ArrayList<Class>();
	private ReturnGui gui;

	public SelectBuyOrder4ReturnAction() {
		super(ID);
		addRestrictedPerspectiveId("NONE");
	}

	public SelectBuyOrder4ReturnAction(ReturnGui _gui) {
		this();
		gui = _gui;
	}

	@Override
	protected void exec() {

		// Multi-selection is refused, so index 0 is the one picked node.
		ITreeObject child = getSelectedNodes().get(0);
		ITreeObject parent = child.getParent();

		OmOrderReturnDetailClient rDetail = (OmOrderReturnDetailClient) parent.getNodeObject();
		OmBuyOrderDetailClient bDetail = (OmBuyOrderDetailClient) child.getNodeObject();
		
		// This is set before the try, so the first link stays even if a lookup below fails.
		rDetail.setOmBuyOrderDetail(bDetail);
		
		try {
			long bOrderId = bDetail.getOmBuyOrder().getBuyOrderId();
			OmOrderReturnClient oReturn = rDetail.getOmOrderReturn();
			// Link every detail of the return to the detail of the same buy order
			for (OmOrderReturnDetailClient reDetail : oReturn.getOmOrderReturnDetails()) {
				// Each return detail gets the buy order detail of its own order detail that
				// belongs to the same buy order as bDetail. If several match, the last one wins.
				// If none match, reDetail is left unchanged.
				List<OmBuyOrderDetailClient> buyOrderDetails = OmFactory.getInstance().loadOmBuyOrderDetail4OmOrderDetail(reDetail.getOmOrderDetail().getOrderDetailId(), getClientTag());
				for (OmBuyOrderDetailClient bod : buyOrderDetails)
					if (bod.getOmBuyOrder().getBuyOrderId().equals(bOrderId)) {
						reDetail.setOmBuyOrderDetail(bod);
					}
			}
			
			// This is reached only when every lookup succeeds. A FetchException is logged and the
			// form is not refreshed.
			gui.updateGuiAfterBuyOrderLinck(bDetail.getCatStock().getCatSupplier(), bDetail.getOmBuyOrder());
			
		} catch (FetchException e) {
			logger.error("", e);
		}
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		if ( selectedClient instanceof OmBuyOrderDetailClient) {
			
			ITreeObject child = getSelectedNodes().get(0);
			ITreeObject parent = child.getParent();

			OmOrderReturnDetailClient rDetail = (OmOrderReturnDetailClient) parent.getNodeObject();
			OmBuyOrderDetailClient bo = (OmBuyOrderDetailClient) selectedClient;
			try {
				// The action is disabled for the detail already linked to the parent. It is also
				// disabled for every detail once the form's buy order id differs from
				// IDefaultParams.BDD_DEFAULT_LONG_ID.
				if ( rDetail.getOmBuyOrderDetail().getBuyOrderDetailId().equals(bo.getBuyOrderDetailId()) || !IDefaultParams.BDD_DEFAULT_LONG_ID.equals(this.gui.getOmBuyOrderId()) )
					return false;
				
			} catch (FetchException e) {
				logger.error("", e);
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	public boolean isMultiSelectionAllowed() {
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The list is filled on the first call only, so the same one-element list is returned each
		// time.
		if (selectables.isEmpty()) {
			selectables.add(OmBuyOrderDetailClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Select this record";
	}

	public String getImageString() {
		return null;
	}

}
