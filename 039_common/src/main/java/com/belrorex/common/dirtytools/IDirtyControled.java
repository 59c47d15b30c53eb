package com.belrorex.common.dirtytools;

/**
 * A model (tree, table input) that reports its own changes to the dirty state it is given.
 */
public interface IDirtyControled {

	IDirtyState getDirtyState();

	void setDirtyState(IDirtyState dirtyState);
}
