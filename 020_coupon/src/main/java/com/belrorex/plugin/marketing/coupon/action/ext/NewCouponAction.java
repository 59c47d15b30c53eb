/*
 * Always creates a new unsaved coupon through the factory and opens it in the coupon editor with
 * saving turned on, whatever is selected. Unlike the edit action, it declares that it can run with
 * nothing selected and does not refresh any viewer afterwards.
 */
package com.belrorex.plugin.marketing.coupon.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketCouponClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.marketing.coupon.dialog.CouponModifier;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class NewCouponAction extends ViewerActionAbstract {

	public static final String ID = NewCouponAction.class.getCanonicalName();

	private static final Logger	LOGGER			= Logger.getLogger(NewCouponAction.class);

	private List<Class>			selectables		= null;

	private MarketCouponClient		coup;

	public NewCouponAction(){
		super(ID);
	}

	@Override
	protected void exec() {
		coup = null;
		/**
		 * always create a new coupon, whatever the selection
		 */

		coup = MarketFactory.getInstance().createVolatileMarketCouponClient();

		// Open the coupon editor
		new CouponModifier(Display.getDefault().getActiveShell(), true).openClient(coup);
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The candidate list is built on first use, and the same list is returned afterwards.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(MarketCouponClient.class);
		}
		return selectables;
	}

	@Override
	public boolean canRunOnEmptySelection() {
		// True lets the framework offer the action with nothing selected, which suits exec since
		// it never reads the selection.
		return true;
	}

	@Override
	public String getMenuLabel() {
		return "Add Coupon line";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
