package com.belrorex.data.lu;

import java.util.Date;

/**
 * Composite key of a database check measure: the query measured and the date of the measure.
 */
public class LuDbCheckMeasureId {

	private final Long dbCheckQueryId;
	private final Date dateMeasure;

	public LuDbCheckMeasureId(Long dbCheckQueryId, Date dateMeasure) {
		this.dbCheckQueryId = dbCheckQueryId;
		this.dateMeasure = dateMeasure;
	}

	public Long getDbCheckQueryId() {
		return dbCheckQueryId;
	}

	public Date getDateMeasure() {
		return dateMeasure;
	}
}
