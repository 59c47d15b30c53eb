package com.belrorex.common.dirtytools;

/**
 * An action or part that follows a DirtyControler (enabled only while clean, for instance).
 */
public interface IDirtyObserver {

	DirtyControler getDirtyControler();

	void setDirtyControler(DirtyControler dirtyControler);
}
