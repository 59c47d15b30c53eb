package com.belrorex.common.utils;

/**
 * Work to run inside the user's session.
 */
public interface SessionRunnable {

	void runInSession();
}
