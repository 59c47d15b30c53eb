/*
 * Records one file import: the file name and its date, the runnedDate, and whether the result was
 * ok. resultOk is a primitive boolean, so a fresh object reports false until setResultOk is
 * called. The object is keyed by fileImportId.
 */
package com.belrorex.data.lu;

import java.util.Date;

import com.belrorex.data.bean.AbstractClient;

public class LuFileImportClient extends AbstractClient {

	private Long fileImportId;
	private String fileName;
	private Date fileDate;
	private Date runnedDate;
	private boolean resultOk;

	/**
	 * The id 20 yields the key "20". While fileImportId is null, volatileKey() is returned.
	 */
	@Override
	public String getKey() {
		return fileImportId == null ? volatileKey() : String.valueOf(fileImportId);
	}

	public Long getFileImportId() {
		return fileImportId;
	}

	public void setFileImportId(Long fileImportId) {
		this.fileImportId = fileImportId;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public Date getFileDate() {
		return fileDate;
	}

	/**
	 * Stores the given Date reference itself, so later changes to that Date object show through
	 * here.
	 */
	public void setFileDate(Date fileDate) {
		this.fileDate = fileDate;
	}

	public Date getRunnedDate() {
		return runnedDate;
	}

	public void setRunnedDate(Date runnedDate) {
		this.runnedDate = runnedDate;
	}

	public boolean isResultOk() {
		return resultOk;
	}

	public void setResultOk(boolean resultOk) {
		this.resultOk = resultOk;
	}
}
