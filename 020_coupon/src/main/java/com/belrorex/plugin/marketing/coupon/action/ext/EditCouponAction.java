/*
 * Opens the coupon editor on the first selected coupon, or on a fresh unsaved coupon from the
 * factory when nothing is selected. It then refreshes the owning viewer so the result shows up.
 * The other overrides tell the action framework which selection classes it accepts and how to show
 * the action in menus.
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

public class EditCouponAction extends ViewerActionAbstract {

	public static final String ID = EditCouponAction.class.getCanonicalName();

	private static final Logger	LOGGER			= Logger.getLogger(EditCouponAction.class);

	private List<Class>			selectables		= null;

	private MarketCouponClient		coup;

	public EditCouponAction(){
		super(ID);
	}

	@Override
	protected void exec() {
		List<IClient> selectedTargetAccounts = getSelectedClients();
		coup = null;

		/**
		 * empty selection: create a new coupon
		 */

		if (selectedTargetAccounts.size() < 1) {
			// An empty selection gets a new unsaved coupon from the factory; the dialog below has
			// saving turned on, so its save step stores it.
			coup = MarketFactory.getInstance().createVolatileMarketCouponClient();
		} else {
			/**
			 * else get the selected one and pass it along
			 */
			if (selectedTargetAccounts.get(0) instanceof MarketCouponClient) {
				// Only the first selected item is used; if it is not a MarketCouponClient, coup
				// stays null and null goes to the editor.
				coup = (MarketCouponClient) selectedTargetAccounts.get(0);
			}
		}

		// Open the coupon editor
		new CouponModifier(Display.getDefault().getActiveShell(), true).openClient(coup);
		// The viewer may be absent; when present it is refreshed once openClient returns.
		if (getViewer() != null)
			getViewer().refresh();
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(MarketCouponClient.class);
		}
		return selectables;
	}

	@Override
	public boolean canRunOnEmptySelection() {
		return false;
	}

	@Override
	public String getMenuLabel() {
		return "Edit Coupon";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/XWRITE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public Class getPreferedCandidateClass() {
		return MarketCouponClient.class;
	}

}
