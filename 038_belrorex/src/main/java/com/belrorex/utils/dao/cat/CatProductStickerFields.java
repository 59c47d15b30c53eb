package com.belrorex.utils.dao.cat;

import java.util.Date;

import com.belrorex.data.cat.CatStickerClient;
import com.belrorex.service.exception.FetchException;

/**
 * The properties of a product sticker that its list columns show, for the viewers that are given
 * this type instead of the bean class. CatProductStickerClient has them all.
 */
public interface CatProductStickerFields {

	CatStickerClient getCatSticker() throws FetchException;

	Date getValidStartDate();

	Date getValidStopDate();
}
