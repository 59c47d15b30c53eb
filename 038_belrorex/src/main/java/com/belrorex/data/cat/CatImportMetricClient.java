/*
 * Records the counts of one catalogue import run (lines processed, products inserted, processed
 * and skipped), with the run's supplier, file name and start date held in a CatImportMetricId. The
 * supplier, file and date accessors pass straight through to that object, so getId and those
 * accessors always show the same values. The bean's key still comes from importMetricId alone, not
 * from those three parts.
 */
package com.belrorex.data.cat;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;
import com.belrorex.service.exception.FetchException;

public class CatImportMetricClient extends AbstractClient {

	private Long importMetricId;
	private Long linesProcessed;
	private Long productInsert;
	private Long productProcessed;
	private Long productSkipped;

	/**
	 * Made once with the bean and never replaced, so getId never returns null and its parts start
	 * as null.
	 */
	private final CatImportMetricId id = new CatImportMetricId();

	public Long getImportMetricId() {
		return importMetricId;
	}

	public void setImportMetricId(Long importMetricId) {
		this.importMetricId = importMetricId;
	}

	public Long getLinesProcessed() {
		return linesProcessed;
	}

	public void setLinesProcessed(Long linesProcessed) {
		this.linesProcessed = linesProcessed;
	}

	public Long getProductInsert() {
		return productInsert;
	}

	public void setProductInsert(Long productInsert) {
		this.productInsert = productInsert;
	}

	public Long getProductProcessed() {
		return productProcessed;
	}

	public void setProductProcessed(Long productProcessed) {
		this.productProcessed = productProcessed;
	}

	public Long getProductSkipped() {
		return productSkipped;
	}

	public void setProductSkipped(Long productSkipped) {
		this.productSkipped = productSkipped;
	}

	/** The supplier, file and start of the import run; its parts are stored as columns of their own. */
	public CatImportMetricId getId() throws FetchException {
		// Returns the live object, so setting a part through it also changes what getSupplierId,
		// getFileName or getStartDate return.
		return id;
	}

	public Long getSupplierId() {
		return id.getSupplierId();
	}

	public void setSupplierId(Long supplierId) {
		id.setSupplierId(supplierId);
	}

	public String getFileName() {
		return id.getFileName();
	}

	public void setFileName(String fileName) {
		id.setFileName(fileName);
	}

	public Date getStartDate() {
		return id.getStartDate();
	}

	public void setStartDate(Date startDate) {
		id.setStartDate(startDate);
	}

	@Override
	public String getKey() {
		return importMetricId == null ? volatileKey() : importMetricId.toString();
	}
}
