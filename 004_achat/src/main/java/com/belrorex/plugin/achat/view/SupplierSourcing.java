/*
 * Edits buy orders and their detail lines as a two-level tree held by SupplierSourcingGui. save
 * walks the buy order nodes at the top level and their detail nodes beneath them. It saves only
 * the nodes flagged as modified and then clears their flags.
 */
package com.belrorex.plugin.achat.view;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.achat.gui.SupplierSourcingGui;

public class SupplierSourcing extends BelrorexView {

	public static final String ID = SupplierSourcing.class.getCanonicalName();

	/**
	 * Set only by newGui, so newGui must run before save, otherwise save dereferences null.
	 */
	private SupplierSourcingGui	supplierSourcingGui;

	@Override
	public synchronized IGuiBelrorex newGui() {
		if (supplierSourcingGui == null) {
			supplierSourcingGui = new SupplierSourcingGui();
		}

		return supplierSourcingGui;
	}

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	@Override
	public IClient save(IClient daoToSave) {

		for (ITreeObject treeBuyOrder : supplierSourcingGui.getSupplierSourcingTreeImpl().getChildren()) {
			long systemUserId = UserContextSGS.getInstance().getSystemUserId();
			// A buy order's detail lines are saved before the buy order itself.
			for (ITreeObject treeBuyOrderDetail : treeBuyOrder.getChildren()) {
				if (treeBuyOrderDetail.isModified()) {
					OmFactory.getInstance().saveOmBuyOrderDetail((OmBuyOrderDetailClient) treeBuyOrderDetail.getNodeObject(),
							systemUserId, 0, gui.getClientTag());
					// Clearing the flag after a successful save keeps the next save from sending
					// the same node again; if a save throws, the flag stays set.
					treeBuyOrderDetail.setModified(false);
				}
			}
			if (treeBuyOrder.isModified()) {
				OmFactory.getInstance().saveOmBuyOrder((OmBuyOrderClient) treeBuyOrder.getNodeObject(), systemUserId,
						0, gui.getClientTag());
				treeBuyOrder.setModified(false);
			}
		}

		return null;
	}

}
