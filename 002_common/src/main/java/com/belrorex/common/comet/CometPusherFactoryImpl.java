/*
 * Acts as both the pusher factory and the pusher itself: creation returns this object, start and
 * stop do nothing, and hasUiSession always answers true.
 */
package com.belrorex.common.comet;

public class CometPusherFactoryImpl extends CometPusherFactory implements ICometPusher{

	@Override
	ICometPusher internalCreateCometFragPusher() {
		return this;
	}

	@Override
	public void start() {
		
	}

	@Override
	public void stop() {
		
	}

	@Override
	public boolean hasUiSession() {
		return true;
	}

}
