package com.belrorex.common.dirtytools;

/**
 * Something that can hold unsaved changes.
 */
public interface IDirtyState {

	void dirty();

	boolean isDirty();

	default void clean() {
	}
}
