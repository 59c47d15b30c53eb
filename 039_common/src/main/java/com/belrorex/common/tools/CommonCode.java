package com.belrorex.common.tools;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuProductTypeClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;

/**
 * Rules on orders shared by several plug-ins.
 */
public class CommonCode {

	private CommonCode() {
	}

	/**
	 * True when the user may act on the order: he may run the component of at least one product
	 * type of the order (the LuProductTypeClient canonical name, ".", the type name).
	 */
	public static boolean allowedOrderAction(OmOrderClient order) {
		return allowedProductTypes(order.getProductTypeNames(), UserContextSGS.getInstance());
	}

	static boolean allowedProductTypes(String productTypeNames, UserContextSGS user) {
		if (productTypeNames == null)
			return false;
		for (String type : productTypeNames.split("[,;|\\s]+"))
			if (!type.isEmpty() && user.canExecuteComponent(LuProductTypeClient.class.getCanonicalName() + "." + type))
				return true;
		return false;
	}

	/**
	 * Puts the product in place of the unknown product (ZZ) of the order line, saves the line and
	 * computes the order again; the action's viewer shows it after.
	 */
	public static void replaceZZ(ViewerActionAbstract action, OmOrderDetailClient line, CatProductLocalClient product,
			ClientTag tag) throws FetchException {
		Long userId = UserContextSGS.getInstance().getSystemUserId();
		line.setCatProductLocal(product);
		OmFactory.getInstance().saveOmOrderDetail(line, userId, 0, tag);
		OmFactory.getInstance().computeChangedOrder(line.getOmOrder().getOrderId(), userId, false);
	}
}
