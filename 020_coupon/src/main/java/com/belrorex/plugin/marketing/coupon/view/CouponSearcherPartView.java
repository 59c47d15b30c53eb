/*
 * Gives coupons a search view: the generic SQL searcher view gets its searcher from getSearcher,
 * which builds a new CouponSearcherPart on each call.
 */
package com.belrorex.plugin.marketing.coupon.view;

import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlSearcherGenerikView;
import com.belrorex.plugin.marketing.coupon.search.CouponSearcherPart;

public class CouponSearcherPartView extends SqlSearcherGenerikView{

	public final static String ID =CouponSearcherPartView.class.getCanonicalName();

	protected ISqlSearcher getSearcher() {
		return new CouponSearcherPart();
	}

}
