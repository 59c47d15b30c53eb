package com.belrorex.common.tools;

import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.DirtyControler;

/**
 * A listener of the session's events that is no editing part: it never locks nor saves.
 */
public abstract class CometPartAdapter implements ICometPart {

	@Override
	public DirtyControler getDirtyControler() {
		return null;
	}

	@Override
	public boolean isLocking() {
		return false;
	}

	@Override
	public boolean saveAction() {
		return true;
	}

	@Override
	public void cancelUpdateAction() {
	}

	@Override
	public boolean openLockEdit() {
		return false;
	}

	@Override
	public void closeLockEdit() {
	}
}
