/*
 * Lists the shop accounts for a combo: getInstance obtains the object through
 * SingletonProviderGeneric and loadDaoData reads every account from SiteFactory under the client
 * tag held by ComboDaoDataAbstract.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.site.SiteShopAccountClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop accounts.
 */
public class ComboDaoDataSiteShopAccountSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataSiteShopAccountSGA() {
		// Gives the superclass SiteShopAccountClient's canonical name as the entry type.
		super(SiteShopAccountClient.class.getCanonicalName());
	}

	public static ComboDaoDataSiteShopAccountSGA getInstance() {
		// The cast is sound because the provider is asked for this very class with its own class
		// loader.
		return (ComboDaoDataSiteShopAccountSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataSiteShopAccountSGA.class, ComboDaoDataSiteShopAccountSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		// The site factory's list is copied into a new ArrayList because a typed list is not a
		// List<IClient>.
		return new ArrayList<IClient>(SiteFactory.getInstance().loadAllShopAccount(getClientTag()));
	}
}
