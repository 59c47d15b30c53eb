/*
 * Stores a serial number string and links it to an OmOrderDetailClient line, with a key based on
 * the id.
 */
package com.belrorex.data.om;

import com.belrorex.data.bean.AbstractClient;

/**
 * Serial number of a delivered product.
 */
public class OmSerialClient extends AbstractClient {

	private String serialName;
	private Long serialId;
	private OmOrderDetailClient omOrderDetail;

	@Override
	public String getKey() {
		// volatileKey() is used until serialId is set.
		return serialId == null ? volatileKey() : serialId.toString();
	}

	public String getSerialName() {
		return serialName;
	}

	public void setSerialName(String serialName) {
		this.serialName = serialName;
	}

	public Long getSerialId() {
		return serialId;
	}

	public void setSerialId(Long serialId) {
		this.serialId = serialId;
	}

	/**
	 * Unlike most getters in this package, it declares no FetchException.
	 */
	public OmOrderDetailClient getOmOrderDetail() {
		return omOrderDetail;
	}

	public void setOmOrderDetail(OmOrderDetailClient omOrderDetail) {
		this.omOrderDetail = omOrderDetail;
	}
}
