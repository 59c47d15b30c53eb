/*
 * Coupon editing dialog that shows CouponModifierGui at a fixed 1350 by 325 size. In save it
 * either stores the coupon through MarketFactory or returns it unchanged, as chosen by the
 * constructor flag.
 */
package com.belrorex.plugin.marketing.coupon.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketCouponClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.marketing.coupon.gui.CouponModifierGui;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class CouponModifier extends BelrorexDialog {

	private static final Logger	logger	= Logger.getLogger(CouponModifier.class);
	private boolean				save;


	public CouponModifier(final Shell parentShell, boolean shouldSave) {
		super(parentShell, new Point(1350, 325));
		save = shouldSave;
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new CouponModifierGui();
	}

	@Override
	public IClient save(final IClient daoToSave) {
		// The cast requires a MarketCouponClient; any other IClient throws ClassCastException.
		MarketCouponClient coupon = (MarketCouponClient) daoToSave;
		// With the flag set, the factory's returned coupon replaces the one passed in and is
		// stored under the system user id and the pool's generic tag.
		if (save){
			coupon = MarketFactory.getInstance().saveMarketCoupon(
					coupon, 
					UserContextSGS.getInstance().getSystemUserId(),
					1,
					ClientPoolTagger.getInstance().getGenericTag());
		}
		return coupon;
	}
}
