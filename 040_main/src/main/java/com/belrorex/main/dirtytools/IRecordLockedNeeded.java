package com.belrorex.main.dirtytools;

/**
 * An action that may need its part to hold the record's lock before it runs.
 */
public interface IRecordLockedNeeded {

	boolean isRecordLockedNeeded();
}
