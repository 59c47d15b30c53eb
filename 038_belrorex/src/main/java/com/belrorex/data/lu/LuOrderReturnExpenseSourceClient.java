/*
 * Holds an order return expense source entry's id and name. The key is taken from that id.
 */
package com.belrorex.data.lu;

import com.belrorex.data.bean.AbstractClient;

public class LuOrderReturnExpenseSourceClient extends AbstractClient {

	private Long orderReturnExpenseSourceId;
	private String name;

	/**
	 * The key is the id's decimal text, so 12 gives "12". A null orderReturnExpenseSourceId falls
	 * back to volatileKey().
	 */
	@Override
	public String getKey() {
		return orderReturnExpenseSourceId == null ? volatileKey() : String.valueOf(orderReturnExpenseSourceId);
	}

	public Long getOrderReturnExpenseSourceId() {
		return orderReturnExpenseSourceId;
	}

	public void setOrderReturnExpenseSourceId(Long orderReturnExpenseSourceId) {
		this.orderReturnExpenseSourceId = orderReturnExpenseSourceId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
