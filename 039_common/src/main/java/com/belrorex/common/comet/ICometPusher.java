package com.belrorex.common.comet;

/**
 * Receives the back-end's pushed events for this session.
 */
public interface ICometPusher {

	void start();

	void stop();

	boolean hasUiSession();
}
