/*
 * On the first request, creates the observable and starts a polling thread bound to the given
 * session id. Later calls return that same observable and ignore the session id they pass.
 */
package com.belrorex.service.utils;

public class PushServiceObservableSGAImpl implements IParametrizedSingletonProvider<String> {
	private PushServiceObservableSGA pushServiceObservable = null;
	private static PushServiceThread pushServiceThread;

	public synchronized PushServiceObservableSGA getInstanceInternal(String _shortApplicationSessionId) {
		if (pushServiceObservable == null) {
			pushServiceObservable = new PushServiceObservableSGA();
			pushServiceThread = new PushServiceThread(pushServiceObservable, _shortApplicationSessionId);
			pushServiceThread.start();
		}
		return pushServiceObservable;
	}
}
