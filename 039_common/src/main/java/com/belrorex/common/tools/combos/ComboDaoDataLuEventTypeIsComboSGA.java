/*
 * Lists only the event types flagged for combos, by reading every event type from LuFactory and
 * filtering on isCombo.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuEventTypeClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The event types shown in combos.
 */
public class ComboDaoDataLuEventTypeIsComboSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuEventTypeIsComboSGA() {
		super(LuEventTypeClient.class.getCanonicalName());
	}

	public static ComboDaoDataLuEventTypeIsComboSGA getInstance() {
		return (ComboDaoDataLuEventTypeIsComboSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuEventTypeIsComboSGA.class, ComboDaoDataLuEventTypeIsComboSGA.class.getClassLoader());
	}

	/**
	 * Builds a fresh IClient list in the factory's order, adding each type whose isCombo is true;
	 * a null element would throw at that call, and if none qualify the list is empty.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		List<IClient> list = new ArrayList<IClient>();
		for (LuEventTypeClient type : LuFactory.getInstance().loadLuEventType(getClientTag()))
			if (type.isCombo())
				list.add(type);
		return list;
	}
}
