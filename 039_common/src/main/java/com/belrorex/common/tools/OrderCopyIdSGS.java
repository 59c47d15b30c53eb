package com.belrorex.common.tools;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.om.OmOrderClient;

/**
 * The order the user copied in the session, to be pasted as a new order.
 */
public class OrderCopyIdSGS {

	private OmOrderClient order;

	protected OrderCopyIdSGS() {
	}

	public static OrderCopyIdSGS getInstance() {
		return (OrderCopyIdSGS) SingletonProviderGeneric.getUiSessionInstance4Class(OrderCopyIdSGS.class,
				OrderCopyIdSGS.class.getClassLoader());
	}

	public OmOrderClient getOrder() {
		return order;
	}

	public void setOrder(OmOrderClient order) {
		this.order = order;
	}
}
