package com.belrorex.data.factory;

import java.util.List;

import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.enumeration.Separator;
import com.belrorex.service.utils.ISingletonProvider;
import com.belrorex.utils.StringUtil;
import com.belrorex.utils.fragloader.ImplementationLoader;

import stubs.backend.Pabx;
import stubs.backend.Sessions;

/**
 * The telephone exchange and the back-end's sessions: a session signs in for pushed events and
 * collects them (texts "EVENTTYPE:...£FIELD:value"), the exchange reports the extensions' states.
 */
public class PabxFactory {

	private static final ISingletonProvider PROVIDER = (ISingletonProvider) ImplementationLoader.newInstance(PabxFactory.class);

	PabxFactory() {
	}

	public static PabxFactory getInstance() {
		return (PabxFactory) PROVIDER.getInstanceInternal();
	}

	public void signIn4Event(String sessionId) {
		Sessions.signIn(sessionId);
	}

	/** Signs the session (its id, or its number "42" or "applicationId:42") out and releases its locks. */
	public void signOut4Event(String sessionId) {
		Sessions.signOut(sessionId);
	}

	public boolean isSignedIn(String sessionId) {
		return Sessions.isSignedIn(sessionId);
	}

	/**
	 * The events pushed to the session since its last call.
	 *
	 * @throws IllegalStateException when the session is not signed in
	 */
	public List<String> loadEvents(String sessionId, ClientTag tag) {
		List<String> events = Sessions.take(sessionId);
		if (events == null)
			throw new IllegalStateException("Session not signed in: " + sessionId);
		return events;
	}

	/** The signed-in sessions, by number: "applicationId:42£SignedIn:true£LastEventCollectionMilli:...£sessionId:admin@u". */
	public List<String> getSessionSignedIn(ClientTag tag) {
		return Sessions.signedIn();
	}

	/** The record locks: "daoClass:x£daoKey:k£applicationId:admin@u£userId:1£webServiceUnikId:u". */
	public List<String> getOpenedSessionLocks(ClientTag tag) {
		return Sessions.locks();
	}

	/** Takes the record's lock for the session when it is free; gives the session holding it. */
	public String openLock(String daoClass, String daoKey, String sessionId) {
		return Sessions.lock(daoClass, daoKey, sessionId);
	}

	/** Releases the record's lock when the session holds it; tells whether it did. */
	public boolean releaseLock(String daoClass, String daoKey, String sessionId) {
		return Sessions.unlock(daoClass, daoKey, sessionId);
	}

	/**
	 * Asks the session holding the record's lock to give it back: every session is pushed
	 * "EVENTTYPE:DAOUNLOCK£DAOCLASS:x£DAOKEY:k£SESSIONID:" and the asking session.
	 */
	public void ask4Release(String daoClass, String daoKey, String sessionId) {
		String sep = Separator.BETWEEN_FIELDS.getSepName();
		Sessions.publish(StringUtil.stackFieldValue("EVENTTYPE", DaoOperationType.DAOUNLOCK) + sep + StringUtil.stackFieldValue("DAOCLASS", daoClass)
				+ sep + StringUtil.stackFieldValue("DAOKEY", daoKey) + sep + StringUtil.stackFieldValue("SESSIONID", sessionId));
	}

	public void startCleaner() {
		Sessions.startCleaner();
	}

	public void stopCleaner() {
		Sessions.stopCleaner();
	}

	public boolean isCleanerRunning() {
		return Sessions.isCleanerRunning();
	}

	/** "PHONELINESTATUS:1£PAUSE:false£PEERSTATUS:Registered" */
	public String getDeviceAllStatus(String extension) {
		return Pabx.status(extension);
	}

	public void agentPause(String extension, boolean pause) {
		Pabx.pause(extension, pause);
	}

	/** Has the exchange push every extension's state to the sessions. */
	public void pushDevicesStatus() {
		Pabx.pushAll();
	}

	/** Has the exchange push the queue's counters to the sessions. */
	public void reloadStatsQueue(String queue) {
		Pabx.pushQueue(queue);
	}

	/** Calls the number from the extension, for the marketing operation the call counts for. */
	public void callOutPhoneBook(String extension, String number, MarketMarcomDrtfClient drtf) {
		Pabx.callOut(extension, number);
	}
}
