/*
 * Stand-in for the back-end server's session service, which cannot be had: the sessions signed in
 * for pushed events, each with its queue of events (texts "FIELD:value£FIELD:value"), and the
 * record locks the sessions hold. They are kept in the stand-in's own tables (STUB_Session,
 * STUB_SessionEvent, STUB_SessionLock), so every program on the same database sees them all.
 */
package stubs.backend;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Sessions {

	private static final String SEP = "\u00a3";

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
	static void clean(long before) {
		for (Map<String, Object> row : Store.get().rows("SELECT SessionId FROM STUB_Session WHERE LastEventCollectionMilli < ?", before))
			signOut((String) row.get("SessionId"));
	}

	/** "applicationId:42" and "42" name the session numbered 42 in the sessions list; other texts are the session's id. */
	static String id(String session) {
		String id = session.startsWith("applicationId:") ? session.substring("applicationId:".length()) : session;
		List<Map<String, Object>> numbered = id.matches("\\d+") ? Store.get().rows("SELECT SessionId FROM STUB_Session WHERE ApplicationId = ?", id) : List.of();
		return numbered.isEmpty() ? id : (String) numbered.get(0).get("SessionId");
	}

	/** Signs the session in; it is signed out when its program ends. */
	public static void signIn(String session) {
		Store.get().execute("INSERT INTO STUB_Session (SessionId, LastEventCollectionMilli) VALUES (?, ?)"
				+ " ON DUPLICATE KEY UPDATE LastEventCollectionMilli = VALUES(LastEventCollectionMilli)", id(session), System.currentTimeMillis());
		Runtime.getRuntime().addShutdownHook(new Thread(() -> signOut(session)));
	}

	/** Signs the session out and releases its locks. */
	public static void signOut(String session) {
		String id = id(session);
		for (String table : new String[] { "STUB_Session", "STUB_SessionEvent", "STUB_SessionLock" })
			Store.get().execute("DELETE FROM " + table + " WHERE SessionId = ?", id);
	}

	public static boolean isSignedIn(String session) {
		return !Store.get().rows("SELECT SessionId FROM STUB_Session WHERE SessionId = ?", id(session)).isEmpty();
	}

	/** The signed-in sessions by number: "applicationId:42£SignedIn:true£LastEventCollectionMilli:1700000000000£sessionId:admin@u". */
	public static List<String> signedIn() {
		List<String> list = new ArrayList<>();
		for (Map<String, Object> row : Store.get().rows("SELECT * FROM STUB_Session ORDER BY ApplicationId"))
			list.add("applicationId:" + row.get("ApplicationId") + SEP + "SignedIn:true" + SEP + "LastEventCollectionMilli:" + row.get("LastEventCollectionMilli")
					+ SEP + "sessionId:" + row.get("SessionId"));
		return list;
	}

	/** Queues the event for every signed-in session. */
	public static void publish(String event) {
		Store.get().execute("INSERT INTO STUB_SessionEvent (SessionId, Event) SELECT SessionId, ? FROM STUB_Session", event);
	}

	/** Queues the event for one session. */
	public static void publish(String session, String event) {
		Store.get().execute("INSERT INTO STUB_SessionEvent (SessionId, Event) SELECT SessionId, ? FROM STUB_Session WHERE SessionId = ?", event, id(session));
	}

	/** The events queued for the session since its last call; null when it is not signed in. */
	public static List<String> take(String session) {
		String id = id(session);
		if (Store.get().execute("UPDATE STUB_Session SET LastEventCollectionMilli = ? WHERE SessionId = ?", System.currentTimeMillis(), id) == 0)
			return null;
		List<String> events = new ArrayList<>();
		long last = 0;
		for (Map<String, Object> row : Store.get().rows("SELECT SessionEventId, Event FROM STUB_SessionEvent WHERE SessionId = ? ORDER BY SessionEventId", id)) {
			events.add((String) row.get("Event"));
			last = ((Number) row.get("SessionEventId")).longValue();
		}
		if (!events.isEmpty())
			Store.get().execute("DELETE FROM STUB_SessionEvent WHERE SessionId = ? AND SessionEventId <= ?", id, last);
		return events;
	}

	/** Takes the record's lock when it is free; gives the session holding it. */
	public static String lock(String daoClass, String daoKey, String session) {
		List<Map<String, Object>> holder;
		do {
			Store.get().execute("INSERT IGNORE INTO STUB_SessionLock (DaoClass, DaoKey, SessionId) VALUES (?, ?, ?)", daoClass, daoKey, id(session));
			holder = Store.get().rows("SELECT SessionId FROM STUB_SessionLock WHERE DaoClass = ? AND DaoKey = ?", daoClass, daoKey);
		} while (holder.isEmpty());
		return (String) holder.get(0).get("SessionId");
	}

	/** Releases the record's lock when the session holds it; tells whether it did. */
	public static boolean unlock(String daoClass, String daoKey, String session) {
		return Store.get().execute("DELETE FROM STUB_SessionLock WHERE DaoClass = ? AND DaoKey = ? AND SessionId = ?", daoClass, daoKey, id(session)) > 0;
	}

	/**
	 * The locks: "daoClass:x£daoKey:k£applicationId:admin@u£userId:1£webServiceUnikId:u", the user being the
	 * employee whose login starts the session id, the web-service id what follows its "@".
	 */
	public static List<String> locks() {
		List<String> list = new ArrayList<>();
		for (Map<String, Object> row : Store.get().rows("SELECT l.DaoClass, l.DaoKey, l.SessionId, u.UserId FROM STUB_SessionLock l"
				+ " LEFT JOIN EMP_User u ON u.Login = SUBSTRING_INDEX(l.SessionId, '@', 1)")) {
			String session = (String) row.get("SessionId");
			list.add("daoClass:" + row.get("DaoClass") + SEP + "daoKey:" + row.get("DaoKey") + SEP + "applicationId:" + session + SEP + "userId:"
					+ (row.get("UserId") == null ? "" : row.get("UserId")) + SEP + "webServiceUnikId:" + session.substring(session.indexOf('@') + 1));
		}
		return list;
	}
}
