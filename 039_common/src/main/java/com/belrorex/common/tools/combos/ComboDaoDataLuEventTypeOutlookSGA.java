/*
 * Lists the calendar event types, using ComboDaoDataLuEventTypeAllSGA.isOutlookComment as the
 * filter over the event types LuFactory loads for the client tag.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuEventTypeClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The event types synchronized with the calendar.
 */
public class ComboDaoDataLuEventTypeOutlookSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuEventTypeOutlookSGA() {
		super(LuEventTypeClient.class.getCanonicalName());
	}

	public static ComboDaoDataLuEventTypeOutlookSGA getInstance() {
		return (ComboDaoDataLuEventTypeOutlookSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuEventTypeOutlookSGA.class, ComboDaoDataLuEventTypeOutlookSGA.class.getClassLoader());
	}

	/**
	 * Keeps, in factory order, each type whose isCalendarType is true; isOutlookComment returns
	 * false for null, so null elements are skipped, and calendar types that are also action types
	 * are still kept.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		List<IClient> list = new ArrayList<IClient>();
		for (LuEventTypeClient type : LuFactory.getInstance().loadLuEventType(getClientTag()))
			if (ComboDaoDataLuEventTypeAllSGA.isOutlookComment(type))
				list.add(type);
		return list;
	}
}
