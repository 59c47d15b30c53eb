package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.enumeration.FianetStatus;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.StringIClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The fraud evaluations of a card payment, its key being the evaluation stored on the payment (none for not evaluated).
 */
public class ComboDaoDataFiaSatusSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataFiaSatusSGA() {
		super(StringIClient.class.getCanonicalName());
	}

	public static ComboDaoDataFiaSatusSGA getInstance() {
		return (ComboDaoDataFiaSatusSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataFiaSatusSGA.class, ComboDaoDataFiaSatusSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		List<IClient> list = new ArrayList<IClient>();
		for (FianetStatus status : FianetStatus.values())
			if (status.getValue() != null)
				list.add(new StringIClient(status.getValue(), status.getLabel()));
		return list;
	}
}
