/*
 * Splits part of a customer-return line onto another buy order, inside the return GUI's tree. The
 * selected node is a buy-order detail whose tree parent is the return detail. exec creates a new
 * return and detail that copy the original's order data, error source and product-open flag but
 * point at the selected buy order. It asks for a quantity and moves that quantity from the
 * original detail to the new one. The new return is given to the ReturnGui passed to the
 * constructor, and that gui is refreshed afterwards. canEnableAction uses the same gui to decide
 * which buy-order rows may be split.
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
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public class SplitReturnAction extends ViewerActionAbstract {

	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());
	public final static String ID = SplitReturnAction.class.getCanonicalName();
	private List<Class> selectables = new ArrayList<Class>();
	/**
	 * Set only by the one-argument constructor; exec and canEnableAction both call it.
	 */
	private ReturnGui gui;

	public SplitReturnAction() {
		super(ID);
		addRestrictedPerspectiveId("NONE");
	}

	public SplitReturnAction(ReturnGui _gui) {
		this();
		gui = _gui;
	}

	@Override
	protected void exec() {

		// The selected node must hold an OmBuyOrderDetailClient, and its tree parent must hold an
		// OmOrderReturnDetailClient.
		ITreeObject child = getSelectedNodes().get(0);
		ITreeObject parent = child.getParent();
		final OmOrderReturnDetailClient rDetail = (OmOrderReturnDetailClient) parent.getNodeObject();
		final OmBuyOrderDetailClient bDetail = (OmBuyOrderDetailClient) child.getNodeObject();

		try {
			OmOrderReturnClient oReturn = rDetail.getOmOrderReturn();
			// The new return takes its description, order and replacement order from the original.
			// Its supplier and buy order come from the selected buy-order detail.
			OmOrderReturnClient splitReturn = OmFactory.getInstance().createVolatileOmOrderReturnClient(getClientTag());

			splitReturn.setDescription(oReturn.getDescription());
			splitReturn.setCatSupplier(bDetail.getCatStock().getCatSupplier());
			splitReturn.setOmBuyOrder(bDetail.getOmBuyOrder());
			splitReturn.setOmOrder(oReturn.getOmOrder());			
			splitReturn.setReplacementOrderId(oReturn.getReplacementOrderId());

			// The split detail shares the original's order detail, description, error source and
			// product-open flag, and is linked to the selected buy-order detail.
			OmOrderReturnDetailClient splitRDetail = OmFactory.getInstance().createVolatileOmOrderReturnDetailClient(splitReturn, rDetail.getOmOrderDetail(), getClientTag());
			splitRDetail.setDescription(rDetail.getDescription());
			splitRDetail.setLuOrderReturnErrorSource(rDetail.getLuOrderReturnErrorSource());
			splitRDetail.setOmBuyOrderDetail(bDetail);
			splitRDetail.setOmOrderDetail(rDetail.getOmOrderDetail());
			splitRDetail.setOmOrderReturn(splitReturn);
			splitRDetail.setProductOpen(rDetail.isProductOpen());

			// A valid entry is a positive number no larger than the return quantity or the buy
			// order's ordered quantity. For example, with 4 to return and 10 ordered, 5 fails the
			// return check and 4 passes.
			final InputDialog dialog = new InputDialog(Display.getDefault().getActiveShell(), "Quantity to Split", "Please indicate the number of product to return on this buy order.", "", new IInputValidator() {

				@Override
				public String isValid(String newText) {
					if (newText.isEmpty()) {
						return "You should enter a quantity !";
					}
					try {
						final long i = Long.parseLong(newText);
						if (i <= 0) {
							return "The quatity should be greater than 0 !";
						}
						if (i > rDetail.getQuantity()) {
							return "The quatity should be lower than the return quantity !";
						}
						if (i <= bDetail.getQuantityOrdered()) {
							return null;
						}
					} catch (final NumberFormatException e) {
						logger.debug("", e);
						return "you should provide a number !";
					}
					return "The quatity cannot be grater than the buy order quantity !";
				}
			});
			// Cancelling the dialog leaves the original quantity as it was and gives nothing to
			// the gui.
			if (dialog.open() != Window.OK) {
				return;
			}

			// OK can only be pressed while the validator accepts the text, so parsing here gets a
			// checked value.
			long qte = Long.parseLong(dialog.getValue());
			splitRDetail.setQuantity(qte);
			// The original line keeps the remainder. For example, 4 returned with 1 split gives 1
			// on the new detail and 3 on the original.
			rDetail.setQuantity(rDetail.getQuantity() - qte);
			splitReturn.addOmOrderReturnDetail(splitRDetail);
			// The split return is saved only through the gui; this action never saves it.
			this.gui.addAdditionalomOrderReturnToSave(splitReturn);
			this.getViewer().refresh();
			// The gui is updated after the viewer refresh, so it works on the already adjusted
			// quantities.
			this.gui.updateGuiAfterSplit();
		} catch (FetchException e1) {
			logger.error("", e1);
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		if (selectedClient instanceof OmBuyOrderDetailClient) {
						
			OmBuyOrderDetailClient bo = (OmBuyOrderDetailClient) selectedClient;
			
			final List<OmOrderReturnDetailClient> rDetails = OmFactory.getInstance().loadOmOrderReturnDetail4OmBuyOrderDetail(bo.getBuyOrderDetailId(), getClientTag());
			// A buy-order detail that already carries return details cannot receive a split.
			if (rDetails.size() > 0) {
				return false;
			}
			
			try {
				// rows of the gui's own buy order stay disabled, default buy orders are enabled
				return bo.getOmBuyOrder().getBuyOrderId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID) || !bo.getOmBuyOrder().getBuyOrderId().equals(gui.getOmBuyOrderId());
			} catch (FetchException e) {
				logger.error("", e);
				// If the buy order can't be fetched, the row stays enabled.
				return true;
			}
		}

		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (this.selectables.isEmpty()) {
			selectables.add(OmBuyOrderDetailClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Split";
	}

	@Override
	public String getImageString() {
		return null;
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public boolean isMultiSelectionAllowed() {
		return false;
	}
}
