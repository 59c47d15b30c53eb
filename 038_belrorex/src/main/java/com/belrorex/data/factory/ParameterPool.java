package com.belrorex.data.factory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.belrorex.data.lu.LuParameterClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.service.utils.ISingletonProvider;
import com.belrorex.utils.fragloader.ImplementationLoader;

/**
 * The settings (LU_Parameter rows, by parameter id such as "all.freight.tva"), read once and kept
 * until {@link #refresh()}.
 */
public class ParameterPool {

	private static final ISingletonProvider PROVIDER = (ISingletonProvider) ImplementationLoader.newInstance(ParameterPool.class);

	private Map<String, LuParameterClient> params;

	ParameterPool() {
	}

	public static ParameterPool getInstance() {
		return (ParameterPool) PROVIDER.getInstanceInternal();
	}

	private synchronized Map<String, LuParameterClient> params() {
		if (params == null) {
			params = new LinkedHashMap<String, LuParameterClient>();
			for (LuParameterClient p : Records.list(LuParameterClient.class, null, ClientPoolTagger.getInstance().getGenericTag()))
				params.put(p.getParameterId(), p);
		}
		return params;
	}

	/** Reads the settings again. */
	public synchronized void refresh() {
		params = null;
	}

	/** The value of the setting, or null when there is none. */
	public synchronized String getStringParam(String id) {
		LuParameterClient p = params().get(id);
		return p == null ? null : p.getParameterValue();
	}

	public Long getLongParam(String id) {
		String value = getStringParam(id);
		return value == null ? null : Long.valueOf(value.trim());
	}

	public boolean getBooleanParam(String id) {
		String value = getStringParam(id);
		return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equals("1"));
	}

	public synchronized List<LuParameterClient> loadAllParams() {
		return new ArrayList<LuParameterClient>(params().values());
	}

	/** The settings whose id starts with the context ("pdf.order."). */
	public synchronized List<LuParameterClient> getContextParameters(String context) {
		List<LuParameterClient> list = new ArrayList<LuParameterClient>();
		for (LuParameterClient p : params().values())
			if (p.getParameterId().startsWith(context))
				list.add(p);
		return list;
	}

	/** The setting as stored now. */
	public synchronized LuParameterClient loadParameter(String id) {
		LuParameterClient p = Records.load(LuParameterClient.class, id, ClientPoolTagger.getInstance().getGenericTag());
		if (p != null)
			params().put(id, p);
		return p;
	}

	/** Stores the setting (made when it is new) and keeps it. */
	public synchronized LuParameterClient saveParameter(String id, String value, String description, String type, Long userId) {
		LuParameterClient p = Records.load(LuParameterClient.class, id, ClientPoolTagger.getInstance().getGenericTag());
		if (p == null) {
			p = new LuParameterClient();
			p.setParameterId(id);
		}
		p.setParameterValue(value);
		p.setDescription(description);
		p.setParameterType(type);
		p = Records.save(p, userId, 0, ClientPoolTagger.getInstance().getGenericTag());
		params().put(id, p);
		return p;
	}
}
