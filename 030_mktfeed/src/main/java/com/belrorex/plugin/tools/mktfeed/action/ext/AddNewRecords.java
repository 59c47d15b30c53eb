/*
 * Adds new comparator statistics for a date range when run. It reads the range from the "statDate"
 * condition of the searcher's saved SQL query and passes it to MarketFactory as XML calendars,
 * under the system user id. If there is no searcher or no factory resolver it returns without
 * doing anything. The action is always enabled and may run with nothing selected.
 */
package com.belrorex.plugin.tools.mktfeed.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.sql.ISqlSearcher;
import com.belrorex.common.sql.SqlQuerySavableBean;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.DateServiceUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

public class AddNewRecords extends ViewerActionAbstract {

	public static final String	ID						= AddNewRecords.class.getCanonicalName();
	private ISqlSearcher sqlSearcher;

	public AddNewRecords() {
		// With this constructor the searcher stays null, so exec returns at once.
		this(null);
	}

	public AddNewRecords(ISqlSearcher _sqlSearcher) {
		super(ID);
		this.sqlSearcher = _sqlSearcher;
		addRestrictedPerspectiveId("com.belrorex.plugin.tools.mktfeed.Perspective");
	}


	@Override
	protected void exec() {
		if (sqlSearcher == null) {
			return;
		}

		if (sqlSearcher.getSqlFactoryResolver() == null) {
			return;
		}

		// the "statDate" condition holds the start and end dates of the range
		SqlQuerySavableBean req = sqlSearcher.getSqlFactoryResolver().getSqlSavable();
		HashMap<String, Object> map = req.getConditionValues();
		// The cast is unchecked. The list needs at least two entries, start at index 0 and end at
		// index 1; a shorter list throws IndexOutOfBoundsException.
		ArrayList<Date> arr = (ArrayList<Date>) map.get("statDate");
		Date sDate = arr.get(0);
		Date eDate = arr.get(1);
		XMLGregorianCalendar startDate = DateServiceUtil.date2Xml(sDate);
		XMLGregorianCalendar endDate = DateServiceUtil.date2Xml(eDate);

		// The whole range goes in one call, recorded under the system user rather than the
		// logged-in one.
		MarketFactory.getInstance().addNewComparatorStat(startDate, endDate, UserContextSGS.getInstance().getSystemUserId());
	}

	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Returning null means no selectable class is declared.
		return null;
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public String getMenuLabel() {
		return "Add new records";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_BT_SMALL.png";
	}

}
