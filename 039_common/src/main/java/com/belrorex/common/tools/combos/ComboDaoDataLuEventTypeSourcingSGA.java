/*
 * Lists the purchasing-issue event types: the loaded types whose id matches one of the two order
 * issue event types that LuFactory designates.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuEventTypeClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The event types of purchasing issues.
 */
public class ComboDaoDataLuEventTypeSourcingSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuEventTypeSourcingSGA() {
		super(LuEventTypeClient.class.getCanonicalName());
	}

	public static ComboDaoDataLuEventTypeSourcingSGA getInstance() {
		return (ComboDaoDataLuEventTypeSourcingSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuEventTypeSourcingSGA.class, ComboDaoDataLuEventTypeSourcingSGA.class.getClassLoader());
	}

	/**
	 * For each type, isSourcingComment compares its id with the ids from
	 * getCommentOrderIssueEventType and getCommentCloudOrderIssueEventType, fetched again per
	 * element; null types and null ids are skipped, and types sharing a matching id all stay.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		List<IClient> list = new ArrayList<IClient>();
		for (LuEventTypeClient type : LuFactory.getInstance().loadLuEventType(getClientTag()))
			if (ComboDaoDataLuEventTypeAllSGA.isSourcingComment(type))
				list.add(type);
		return list;
	}
}
