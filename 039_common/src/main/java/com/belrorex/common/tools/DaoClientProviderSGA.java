package com.belrorex.common.tools;

import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.List;

/**
 * Generic access to records of any class: key and name, lookup by key in a list, reload through
 * the data factory of the class.
 */
public class DaoClientProviderSGA {

	protected DaoClientProviderSGA() {
	}

	public static DaoClientProviderSGA getInstance() {
		return (DaoClientProviderSGA) SingletonProviderGeneric.getAppInstance4Class(DaoClientProviderSGA.class,
				DaoClientProviderSGA.class.getClassLoader());
	}

	/** The key of a record, null for anything else. */
	public String getKey(Object client) {
		return client instanceof IClient ? ((IClient) client).getKey() : null;
	}

	/** The text a record is shown with. */
	public String getName(IClient client) {
		return BelrorexLabelProviderSGA.text(client);
	}

	/** True when the list holds a record of that key. */
	public boolean listContainKey(List<? extends IClient> list, String key) {
		if (list == null || key == null)
			return false;
		for (IClient c : list)
			if (c != null && key.equals(c.getKey()))
				return true;
		return false;
	}

	/** The record of that class (canonical name) and key read again. */
	public IClient reloadDaoRecord(String daoClass, String daoKey, ClientTag tag) throws ClassNotFoundException, RecordNotFoundException_Exception {
		IClient client = DaoOperation.reload(daoClass, daoKey, tag);
		if (client == null)
			throw new RecordNotFoundException_Exception(daoClass + "/" + daoKey);
		return client;
	}
}
