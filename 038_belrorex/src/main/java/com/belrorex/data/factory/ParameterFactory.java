package com.belrorex.data.factory;

import com.belrorex.data.lu.LuParameterClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.service.utils.ISingletonProvider;
import com.belrorex.utils.fragloader.ImplementationLoader;

/**
 * The settings as the back-end holds them now (ParameterPool keeps a copy on the client).
 */
public class ParameterFactory {

	private static final ISingletonProvider PROVIDER = (ISingletonProvider) ImplementationLoader.newInstance(ParameterFactory.class);

	ParameterFactory() {
	}

	public static ParameterFactory getInstance() {
		return (ParameterFactory) PROVIDER.getInstanceInternal();
	}

	/** The value of the setting, or null when there is none. */
	public String getStringParam(String id) {
		LuParameterClient p = Records.load(LuParameterClient.class, id, ClientPoolTagger.getInstance().getGenericTag());
		return p == null ? null : p.getParameterValue();
	}

	public Long getLongParam(String id) {
		String value = getStringParam(id);
		return value == null ? null : Long.valueOf(value.trim());
	}

	/**
	 * Has the back-end read its settings again. The stand-in reads them from the database on every
	 * call, so it holds nothing to refresh.
	 */
	public void refreshParamsPoolServer() {
	}
}
