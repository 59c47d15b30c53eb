/*
 * Splits part of a cancellation line onto another buy order, inside the cancellation GUI's tree.
 * The selected node is a buy-order detail whose tree parent is the cancellation detail. exec
 * builds a new cancellation and detail that copy the original's order data but point at the
 * selected buy order, asks for a quantity, and moves that quantity from the original detail to the
 * new one. The result is handed to the CancellationGui given to the constructor. canEnableAction
 * also reads that gui to decide which buy-order rows can be split.
 */
package com.belrorex.plugin.ccare.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderCancellationClient;
import com.belrorex.data.om.OmOrderCancellationDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.ccare.dialog.gui.CancellationGui;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

public class SplitCancellationAction extends ViewerActionAbstract {

	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());
	public final static String ID = SplitCancellationAction.class.getCanonicalName();
	private List<Class> selectables = new ArrayList<>();
	/**
	 * Set only by the one-argument constructor; exec and canEnableAction both call it.
	 */
	private CancellationGui gui;

	public SplitCancellationAction() {
		super(ID);
		addRestrictedPerspectiveId("NONE");
	}

	public SplitCancellationAction(final CancellationGui _gui) {
		this();
		this.gui = _gui;
	}

	@Override
	protected void exec() {

		// The tree shape is relied on: the selected node holds an OmBuyOrderDetailClient and its
		// parent holds an OmOrderCancellationDetailClient.
		final ITreeObject child = getSelectedNodes().get(0);
		final ITreeObject parent = child.getParent();
		final OmOrderCancellationDetailClient rDetail = (OmOrderCancellationDetailClient) parent.getNodeObject();
		final OmBuyOrderDetailClient bDetail = (OmBuyOrderDetailClient) child.getNodeObject();

		try {
			final OmOrderCancellationClient oReturn = rDetail.getOmOrderCancellation();
			// The new cancellation takes its description, order and replacement order from the
			// original. Its supplier and buy order come from the selected buy-order detail.
			final OmOrderCancellationClient splitReturn = OmFactory.getInstance().createVolatileOmOrderCancellationClient(this.getClientTag());

			splitReturn.setDescription(oReturn.getDescription());
			splitReturn.setCatSupplier(bDetail.getCatStock().getCatSupplier());
			splitReturn.setOmBuyOrder(bDetail.getOmBuyOrder());
			splitReturn.setOmOrder(oReturn.getOmOrder());
			splitReturn.setReplacementOrderId(oReturn.getReplacementOrderId());

			// The split detail refers to the same order detail as the original line, and to the
			// selected buy-order detail.
			final OmOrderCancellationDetailClient splitRDetail = OmFactory.getInstance().createVolatileOmOrderCancellationDetailClient(splitReturn, rDetail.getOmOrderDetail(), this.getClientTag());
			splitRDetail.setDescription(rDetail.getDescription());
			splitRDetail.setOmBuyOrderDetail(bDetail);
			splitRDetail.setOmOrderDetail(rDetail.getOmOrderDetail());
			splitRDetail.setOmOrderCancellation(splitReturn);

			// The checks run in order: not empty, numeric, above zero, at most the cancellation
			// quantity, then at most the buy order's ordered quantity. For example, with 5 to
			// cancel and 3 ordered, 6 fails the cancellation check, 4 fails the buy-order check
			// and 3 passes.
			final InputDialog dialog = new InputDialog(Display.getDefault().getActiveShell(), "Quantity to Split", "Please indicate the number of product to cancel on this buy order.", "", new IInputValidator() {

				@Override
				public String isValid(final String newText) {
					if (newText.isEmpty()) {
						return "You should enter a quantity !";
					}
					try {
						final long i = Long.parseLong(newText);
						if (i <= 0) {
							return "The quatity should be greater than 0 !";
						}
						if (i > rDetail.getQuantity()) {
							return "The quatity should be lower than the cancellation quantity !";
						}
						if (i <= bDetail.getQuantityOrdered()) {
							return null;
						}
					} catch (final NumberFormatException e) {
						SplitCancellationAction.this.logger.debug("", e);
						return "you should provide a number !";
					}
					return "The quatity cannot be grater than the buy order quantity !";
				}
			});
			// Until OK is pressed, the original detail keeps its quantity and nothing is passed to
			// the gui.
			if (dialog.open() != Window.OK) {
				return;
			}

			// JFace enables OK only while the validator returns null, so this value parses to a
			// positive number within both limits.
			final long qte = Long.parseLong(dialog.getValue());
			splitRDetail.setQuantity(qte);
			// The quantity is moved, not duplicated. With 5 to cancel and 3 split, the new detail
			// gets 3 and the original keeps 2; entering the full 5 leaves 0 on the original.
			rDetail.setQuantity(rDetail.getQuantity() - qte);
			splitReturn.addOmOrderCancellationDetail(splitRDetail);
			// This action does not save the split itself; it passes it to the gui and then
			// refreshes the viewer so the tree shows the change.
			this.gui.addAdditionalomOrderCancellationToSave(splitReturn);
			this.getViewer().refresh();
		} catch (final FetchException e1) {
			this.logger.error("", e1);
		}
	}

	@Override
	public boolean canEnableAction(final IClient selectedClient) {
		// Any selection other than a buy-order detail is left enabled.
		if (selectedClient instanceof OmBuyOrderDetailClient) {

			final OmBuyOrderDetailClient bo = (OmBuyOrderDetailClient) selectedClient;

			final List<OmOrderCancellationDetailClient> rDetails = OmFactory.getInstance().loadOmOrderCancellationDetail4OmBuyOrderDetail(bo.getBuyOrderDetailId(), this.getClientTag());
			// A buy-order detail that already has cancellation details cannot be used as a split
			// target.
			if (rDetails.size() > 0) {
				return false;
			}

			try {
				// rows of the gui's own buy order stay disabled, default buy orders are enabled
				return bo.getOmBuyOrder().getBuyOrderId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID) || !bo.getOmBuyOrder().getBuyOrderId().equals(this.gui.getOmBuyOrderId());
			} catch (final FetchException e) {
				this.logger.error("", e);
				// If the buy order can't be fetched, the action stays enabled.
				return true;
			}
		}

		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (this.selectables.isEmpty()) {
			this.selectables.add(OmBuyOrderDetailClient.class);
		}
		return this.selectables;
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
