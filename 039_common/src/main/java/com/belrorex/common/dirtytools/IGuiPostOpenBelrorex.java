package com.belrorex.common.dirtytools;

/**
 * A gui that has work to do once its part is open.
 */
public interface IGuiPostOpenBelrorex {

	void postOpenActions();
}
