/*
 * Value object of supplier id, file name and start date, compared and hashed on all three parts,
 * with nulls allowed in each.
 */
package com.belrorex.data.cat;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

public class CatImportMetricId implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long supplierId;
	private String fileName;
	private Date startDate;

	public Long getSupplierId() {
		return supplierId;
	}

	public void setSupplierId(Long supplierId) {
		this.supplierId = supplierId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	@Override
	public boolean equals(Object obj) {
		// instanceof also rejects null, and it lets an instance of a subclass compare equal when
		// the three parts match.
		if (!(obj instanceof CatImportMetricId)) {
			return false;
		}
		CatImportMetricId other = (CatImportMetricId) obj;
		return Objects.equals(supplierId, other.supplierId)
				&& Objects.equals(fileName, other.fileName)
				&& Objects.equals(startDate, other.startDate);
	}

	@Override
	public int hashCode() {
		return Objects.hash(supplierId, fileName, startDate);
	}

	@Override
	public String toString() {
		// Joins the parts with "-": supplier 7 and file "feed.csv" give "7-feed.csv-" followed by
		// the date's own toString, and a missing part prints as "null".
		return supplierId + "-" + fileName + "-" + startDate;
	}
}
