package com.belrorex.common.navRecord;

/**
 * Told when a NavRecord moves to another page or is given a new total.
 */
public interface INavRecordChangedListener {

	void navRecordChanged(NavRecordChangedEvent event);
}
