/*
 * Edits one market coupon in a view: it supplies a CouponModifierGui, rebuilds the coupon when an
 * edit is cancelled, and saves it through the MarketFactory singleton. Both cancelUpdate and save
 * read the client tag from the gui field, so a gui must be set before either runs.
 */
package com.belrorex.plugin.marketing.coupon.view;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketCouponClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.marketing.coupon.gui.CouponModifierGui;

import org.apache.log4j.Logger;

public class CouponDetailView extends BelrorexView {

	public static final String ID = CouponDetailView.class.getCanonicalName();

	private static final Logger logger = Logger
			.getLogger(CouponDetailView.class);

	public CouponDetailView() {

	}

	// ///////////////////////////////////////////////////////////////////////////
	// Requester methode
	// ///////////////////////////////////////////////////////////////////////////

	public IClient cancelUpdate(IClient dao) {

		// A volatile coupon is replaced by a new volatile one, while any other is reloaded by its
		// coupon id, so edits not yet saved are dropped.
		if (dao.isVolatile()) {
			return MarketFactory.getInstance().createVolatileMarketCouponClient();
		} else {
			// The cast requires dao to be a MarketCouponClient; another client type throws
			// ClassCastException.
			return MarketFactory.getInstance().loadMarketCoupon(((MarketCouponClient) dao).getCouponId(),
					this.gui.getClientTag());
		}

	}

	public IGuiBelrorex newGui() {
		return new CouponModifierGui();
	}

	// ///////////////////////////////////////////////////////////////////////////
	// Responder methode
	// ///////////////////////////////////////////////////////////////////////////

	public IClient save(IClient icc) {
		// The coupon is saved with the system user id and the constant 2, and icc must be a
		// MarketCouponClient.
		return MarketFactory.getInstance().saveMarketCoupon(
				(MarketCouponClient) icc,
				UserContextSGS.getInstance().getSystemUserId(),
				2, this.gui.getClientTag());
	}

	@Override
	public MarketCouponClient getInput() {
		// The cast fails if the gui holds input of another type.
		return (MarketCouponClient) this.getGui().getInput();
	}
}
