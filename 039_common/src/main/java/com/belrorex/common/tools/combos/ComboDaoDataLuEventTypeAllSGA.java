package com.belrorex.common.tools.combos;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuEventTypeClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Every event type, and what kind of comment a type is.
 */
public class ComboDaoDataLuEventTypeAllSGA extends ComboDaoDataAbstract {

	protected ComboDaoDataLuEventTypeAllSGA() {
		super(LuEventTypeClient.class.getCanonicalName());
	}

	public static ComboDaoDataLuEventTypeAllSGA getInstance() {
		return (ComboDaoDataLuEventTypeAllSGA) SingletonProviderGeneric.getAppInstance4Class(ComboDaoDataLuEventTypeAllSGA.class, ComboDaoDataLuEventTypeAllSGA.class.getClassLoader());
	}

	@Override
	protected List<IClient> loadDaoData() {
		List<IClient> list = new ArrayList<IClient>();
		for (LuEventTypeClient type : LuFactory.getInstance().loadLuEventType(getClientTag()))
			list.add(type);
		return list;
	}

	/** A type synchronized with the calendar (Outlook). */
	public static boolean isOutlookComment(LuEventTypeClient type) {
		return type != null && type.isCalendarType();
	}

	/** A type of purchasing issue: the order issue comments. */
	public static boolean isSourcingComment(LuEventTypeClient type) {
		if (type == null)
			return false;
		Long id = type.getEventTypeId();
		return id != null && (id.equals(LuFactory.getInstance().getCommentOrderIssueEventType().getEventTypeId())
				|| id.equals(LuFactory.getInstance().getCommentCloudOrderIssueEventType().getEventTypeId()));
	}

	/** A type that is a thing to do, marked done later. */
	public static boolean isTodoComment(LuEventTypeClient type) {
		return type != null && type.isActionType() && !type.isCalendarType();
	}

	/** A plain comment: no calendar item, nothing to do, no purchasing issue. */
	public static boolean isStandardComment(LuEventTypeClient type) {
		return type != null && !type.isActionType() && !type.isCalendarType() && !isSourcingComment(type);
	}
}
