/*
 * Carries the start date, end date and permanent flag edited in SetDateDialog, and implements
 * IClient with fixed answers. It has no key and no object, reports itself volatile, and has no
 * saving tag.
 */
package com.belrorex.plugin.web.beans;

import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.Date;

public class SetDateClient implements IClient {

	private Date startDate;
	private Date endDate;
	private boolean permanent;
	
	private boolean saving = false;
	
	public boolean isSaving() {
		return saving;
	}

	public void setSaving(boolean _saving) {
		saving = _saving;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date _startDate) {
		startDate = _startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date _endDate) {
		endDate = _endDate;
	}

	public boolean isPermanent() {
		return permanent;
	}

	public void setPermanent(boolean _permanent) {
		permanent = _permanent;
	}

	@Override
	public String getKey() {
		return null;
	}

	public Object getObject() {
		return null;
	}

	@Override
	public boolean isVolatile() {
		return true;
	}

	public ClientTag getTagSaving() {
		return null;
	}

	/**
	 * The argument is discarded, so getTagSaving keeps returning null.
	 */
	public void setTagSaving(ClientTag _tagSaving) {
	}

}
