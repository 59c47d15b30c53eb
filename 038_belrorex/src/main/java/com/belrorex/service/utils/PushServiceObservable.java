package com.belrorex.service.utils;

import java.util.List;
import java.util.Observable;

/**
 * Hands the events that the back-end pushes to a session to its observers, as the List<String>
 * argument of update.
 */
public class PushServiceObservable extends Observable {

	/**
	 * The observable of the session; the first call signs the session in and starts polling.
	 */
	public static PushServiceObservable getInstance(String shortApplicationSessionId) {
		return PushServiceObservableSGA.getInstance(shortApplicationSessionId);
	}

	public void sendEvents(List<String> events) {
		setChanged();
		notifyObservers(events);
	}
}
