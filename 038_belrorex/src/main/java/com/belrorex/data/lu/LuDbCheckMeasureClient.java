/*
 * Records one measure as a query id, a measure date and a counted value. Both getId and getKey are
 * built from the pair of query id and date, so measures of one query are told apart only by their
 * date.
 */
package com.belrorex.data.lu;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;

public class LuDbCheckMeasureClient extends AbstractClient {

	private Long dbCheckQueryId;
	private Date dateMeasure;
	private Long counted;

	public Long getDbCheckQueryId() {
		return dbCheckQueryId;
	}

	public void setDbCheckQueryId(Long dbCheckQueryId) {
		this.dbCheckQueryId = dbCheckQueryId;
	}

	public Date getDateMeasure() {
		return dateMeasure;
	}

	public void setDateMeasure(Date dateMeasure) {
		this.dateMeasure = dateMeasure;
	}

	public Long getCounted() {
		return counted;
	}

	public void setCounted(Long counted) {
		this.counted = counted;
	}

	/** The measure's composite key: its query and the date it was taken. */
	public LuDbCheckMeasureId getId() {
		// Builds a new id object on each call from the current fields. Null fields pass through
		// unchanged.
		return new LuDbCheckMeasureId(dbCheckQueryId, dateMeasure);
	}

	/**
	 * With both parts set, the key is the id, an underscore, then the date's epoch milliseconds:
	 * query 7 with getTime() 1000 gives "7_1000". If either part is null it falls back to
	 * volatileKey().
	 */
	@Override
	public String getKey() {
		return dbCheckQueryId == null || dateMeasure == null ? volatileKey() : dbCheckQueryId + "_" + dateMeasure.getTime();
	}
}
