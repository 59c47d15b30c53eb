/*
 * Stand-in for the back-end server's session service, which cannot be had: the sessions signed in
 * for pushed events, each with its queue of events (texts "FIELD:value£FIELD:value"), and the
 * record locks the sessions hold. It lives in the client's JVM, so it serves this JVM's sessions.
 */
package stubs.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Sessions {

	private static final String SEP = "\u00a3";

	private static final Map<String, List<String>> QUEUES = new LinkedHashMap<>();

	private static final Map<String, Long> LAST_COLLECTION = new LinkedHashMap<>();

	/** Locks by record ("daoClass:x£daoKey:k"), each giving the session holding it. */
	private static final Map<String, String> LOCKS = new LinkedHashMap<>();

	private Sessions() {
	}

	/** Signs out the sessions that collected no events for this long, while the cleaner runs. */
	static final long IDLE_MILLIS = 60_000;

	private static java.util.Timer cleaner;

	public static synchronized void startCleaner() {
		if (cleaner != null)
			return;
		cleaner = new java.util.Timer("session cleaner", true);
		cleaner.schedule(new java.util.TimerTask() {
			@Override
			public void run() {
				clean(System.currentTimeMillis() - IDLE_MILLIS);
			}
		}, IDLE_MILLIS, IDLE_MILLIS);
	}

	public static synchronized void stopCleaner() {
		if (cleaner != null)
			cleaner.cancel();
		cleaner = null;
	}

	public static synchronized boolean isCleanerRunning() {
		return cleaner != null;
	}

	/** Signs out the sessions whose last collection is older than the time. */
	static synchronized void clean(long before) {
		for (String s : new ArrayList<>(QUEUES.keySet()))
			if (LAST_COLLECTION.get(s) < before)
				signOut(s);
	}

	/** "applicationId:42" and "42" name the same session. */
	static String id(String session) {
		return session.startsWith("applicationId:") ? session.substring("applicationId:".length()) : session;
	}

	public static synchronized void signIn(String session) {
		QUEUES.putIfAbsent(id(session), new ArrayList<>());
		LAST_COLLECTION.put(id(session), System.currentTimeMillis());
	}

	/** Signs the session out and releases its locks. */
	public static synchronized void signOut(String session) {
		QUEUES.remove(id(session));
		LOCKS.values().removeIf(s -> s.equals(id(session)));
	}

	public static synchronized boolean isSignedIn(String session) {
		return QUEUES.containsKey(id(session));
	}

	/** The signed-in sessions: "applicationId:42£SignedIn:true£LastEventCollectionMilli:1700000000000". */
	public static synchronized List<String> signedIn() {
		List<String> list = new ArrayList<>();
		for (String s : QUEUES.keySet())
			list.add("applicationId:" + s + SEP + "SignedIn:true" + SEP + "LastEventCollectionMilli:" + LAST_COLLECTION.get(s));
		return list;
	}

	/** Queues the event for every signed-in session. */
	public static synchronized void publish(String event) {
		for (List<String> queue : QUEUES.values())
			queue.add(event);
	}

	/** Queues the event for one session. */
	public static synchronized void publish(String session, String event) {
		List<String> queue = QUEUES.get(id(session));
		if (queue != null)
			queue.add(event);
	}

	/** The events queued for the session since its last call; null when it is not signed in. */
	public static synchronized List<String> take(String session) {
		List<String> queue = QUEUES.get(id(session));
		if (queue == null)
			return null;
		List<String> events = new ArrayList<>(queue);
		queue.clear();
		LAST_COLLECTION.put(id(session), System.currentTimeMillis());
		return events;
	}

	/** Takes the record's lock when it is free; gives the session holding it. */
	public static synchronized String lock(String daoClass, String daoKey, String session) {
		return LOCKS.computeIfAbsent("daoClass:" + daoClass + SEP + "daoKey:" + daoKey, k -> id(session));
	}

	/** Releases the record's lock when the session holds it; tells whether it did. */
	public static synchronized boolean unlock(String daoClass, String daoKey, String session) {
		return LOCKS.remove("daoClass:" + daoClass + SEP + "daoKey:" + daoKey, id(session));
	}

	/** The locks: "daoClass:x£daoKey:k£applicationId:42". */
	public static synchronized List<String> locks() {
		List<String> list = new ArrayList<>();
		for (Map.Entry<String, String> e : LOCKS.entrySet())
			list.add(e.getKey() + SEP + "applicationId:" + e.getValue());
		return list;
	}
}
