/*
 * Offers the event types a comment can use: combo-visible types that ComboDaoDataLuEventTypeAllSGA
 * classes as plain comments or to-dos, read from LuFactory and filtered in loadDaoData.
 */
package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuEventTypeClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * The event types offered for comments: those shown in combos that are plain comments or things to do.
 */
public class ComboDaoDataLuEventTypeCommentsSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuEventTypeCommentsSGA() {
		super(LuEventTypeClient.class.getCanonicalName());
	}

	public static ComboDaoDataLuEventTypeCommentsSGA getInstance() {
		return (ComboDaoDataLuEventTypeCommentsSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuEventTypeCommentsSGA.class, ComboDaoDataLuEventTypeCommentsSGA.class.getClassLoader());
	}

	/**
	 * Keeps, in factory order, each type with isCombo true that is either a to-do (action, not
	 * calendar) or standard (no action, no calendar, not a purchasing issue); a combo action type
	 * that is not a calendar type is kept, while any calendar type is always dropped.
	 */
	@Override
	protected List<IClient> loadDaoData() {
		List<IClient> list = new ArrayList<IClient>();
		// isCombo is called on each element before the helpers' null checks, so a null element
		// throws NullPointerException here.
		for (LuEventTypeClient type : LuFactory.getInstance().loadLuEventType(getClientTag()))
			if (type.isCombo() && (ComboDaoDataLuEventTypeAllSGA.isStandardComment(type) || ComboDaoDataLuEventTypeAllSGA.isTodoComment(type)))
				list.add(type);
		return list;
	}
}
