/*
 * Attaches a sticker to a local product entry for a validity window given by validStartDate and
 * validStopDate; this class stores the window but never checks it. Its key is built from the keys
 * of the two linked objects rather than from its own id.
 */
package com.belrorex.data.cat;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.enumeration.Separator;
import com.belrorex.service.exception.FetchException;

public class CatProductStickerClient extends AbstractClient {

	private Long productStickerId;
	private CatProductLocalClient catProductLocal;
	private CatStickerClient catSticker;
	private Date validStartDate;
	private Date validStopDate;

	public Long getProductStickerId() {
		return productStickerId;
	}

	public void setProductStickerId(Long productStickerId) {
		this.productStickerId = productStickerId;
	}

	public CatProductLocalClient getCatProductLocal() throws FetchException {
		return catProductLocal;
	}

	public void setCatProductLocal(CatProductLocalClient catProductLocal) {
		this.catProductLocal = catProductLocal;
	}

	public CatStickerClient getCatSticker() throws FetchException {
		return catSticker;
	}

	public void setCatSticker(CatStickerClient catSticker) {
		this.catSticker = catSticker;
	}

	public Date getValidStartDate() {
		return validStartDate;
	}

	public void setValidStartDate(Date validStartDate) {
		this.validStartDate = validStartDate;
	}

	public Date getValidStopDate() {
		return validStopDate;
	}

	public void setValidStopDate(Date validStopDate) {
		this.validStopDate = validStopDate;
	}

	/** The product's key and the sticker's, as the product's sticker list reads it: "4:1". */
	@Override
	public String getKey() {
		// productStickerId only chooses the branch. Once it is set, product key "9" and sticker
		// key "2" give "9", then the separator's name, then "2", and two links between the same
		// product and sticker share a key. A missing link becomes the text "null" through string
		// concatenation, and a linked object without an id contributes its own volatileKey().
		return productStickerId == null ? volatileKey()
				: (catProductLocal == null ? null : catProductLocal.getKey()) + Separator.BETWEEN_FIELD_VALUE.getSepName()
						+ (catSticker == null ? null : catSticker.getKey());
	}
}
