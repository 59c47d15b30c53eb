/*
 * Polls the PABX factory for events about every half second on a separate thread and forwards each
 * non-empty batch to the observable. The constructor signs the session in for events, so sign-in
 * runs on the creating thread before start is called.
 */
package com.belrorex.service.utils;

import com.belrorex.data.factory.PabxFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import java.util.List;

import org.apache.log4j.Logger;

public class PushServiceThread extends Thread {
	private static final Logger logger = Logger.getLogger(PushServiceThread.class);
	private PushServiceObservableSGA pushServiceObservable;
	private String applicationSessionId;

	protected PushServiceThread(PushServiceObservableSGA _pushServiceObservable,
		String _applicationSessionId) {
		logger.debug("constructor");
		pushServiceObservable = _pushServiceObservable;
		applicationSessionId = _applicationSessionId;
		PabxFactory.getInstance().signIn4Event(applicationSessionId);
	}

	public void run() {
		logger.debug("run");

		while (true) {
			logger.debug("cli->getEvents for " + applicationSessionId);
			try {
				List<String> events = PabxFactory.getInstance().loadEvents(applicationSessionId,
					ClientPoolTagger.getInstance().getGenericTag());
				logger.debug("cli->gotEvents");
				if (events != null && events.size() > 0) {
					pushServiceObservable.sendEvents(events);
				}
			} catch (Exception e) {
				// a failed poll only ends the program once the session is no longer signed in
				try {
					boolean log = PabxFactory.getInstance().isSignedIn(applicationSessionId);
					if (!log) {
						logger.error("Connection Lost : not logged", e);
						System.exit(0);
					}
				} catch (Exception e1) {
					// If checking the sign-in state itself throws, the original poll error is
					// logged and the process exits.
					logger.error("Connection Lost", e);
					System.exit(0);
				}

			}
			try {
				// An interrupt is only logged and the loop keeps polling, so interrupting this
				// thread does not stop it.
				sleep(500);
			} catch (InterruptedException e) {
				logger.debug("run InterruptedException:", e);
			}
		}
	}
}
