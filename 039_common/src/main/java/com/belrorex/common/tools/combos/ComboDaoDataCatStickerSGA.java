/*
 * Offers every product sticker to a combo, read through CatFactory and cached by
 * ComboDaoDataAbstract; events on CatStickerClient records decide when the cache is read again.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.cat.CatStickerClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The product stickers.
 */
public class ComboDaoDataCatStickerSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataCatStickerSGA() {
		super(CatStickerClient.class.getCanonicalName());
	}

	/**
	 * The instance is fetched from SingletonProviderGeneric by this class and its class loader.
	 */
	public static ComboDaoDataCatStickerSGA getInstance() {
		return (ComboDaoDataCatStickerSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataCatStickerSGA.class, ComboDaoDataCatStickerSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		return new ArrayList<IClient>(CatFactory.getInstance().loadAllCatSticker(getClientTag()));
	}
}
