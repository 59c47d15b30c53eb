/*
 * Holds one IDirtyState in a field with a plain getter and setter; the no-argument constructor
 * starts it with a new DirtyStateImpl.
 */
package com.belrorex.common.dirtytools;

/**
 * The plain IDirtyControled: keeps the dirty state it is given.
 */
public class SampleDirtyControledImpl implements IDirtyControled {
	private IDirtyState dirtyState;

	public SampleDirtyControledImpl() {
		this(new DirtyStateImpl());
	}

	public SampleDirtyControledImpl(IDirtyState dirtyState) {
		this.dirtyState = dirtyState;
	}

	@Override
	public IDirtyState getDirtyState() {
		return dirtyState;
	}

	@Override
	public void setDirtyState(IDirtyState dirtyState) {
		this.dirtyState = dirtyState;
	}
}
