package com.belrorex.common.comet;

import com.belrorex.common.dirtytools.DirtyControler;

/**
 * A part that receives the session's events (record saved or deleted elsewhere, telephone events)
 * and tells whether it is editing, so that an event does not overwrite unsaved work.
 */
public interface ICometPart {

	/** Handles one event; returns false when the part could not take it. */
	boolean updateUi(Object event);

	DirtyControler getDirtyControler();

	boolean isLocking();

	boolean saveAction();

	void cancelUpdateAction();

	boolean openLockEdit();

	void closeLockEdit();
}
