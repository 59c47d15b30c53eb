package com.belrorex.common.navRecord;

import java.util.EventObject;

/**
 * The page a NavRecord shows now: its first record (-1 when there is none) and its size.
 */
public class NavRecordChangedEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final int firstRecord;
	private final int numRecords;

	public NavRecordChangedEvent(NavRecord source, int firstRecord, int numRecords) {
		super(source);
		this.firstRecord = firstRecord;
		this.numRecords = numRecords;
	}

	public int getFirstRecord() {
		return firstRecord;
	}

	public int getNumRecords() {
		return numRecords;
	}
}
