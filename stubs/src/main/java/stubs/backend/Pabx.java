/*
 * Stand-in for the telephone exchange (PABX), which cannot be had. It keeps each extension's state
 * (line status: 0 off, 1 free, 3 in a call; peer status; ACD pause) and each ACD queue's counters,
 * and tells the signed-in sessions of changes with pushed events (see Sessions). No call is ever
 * carried: a call placed here is handed over at once and ends.
 */
package stubs.backend;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Pabx {

	private static final String SEP = "\u00a3";

	private static final class Device {
		int lineStatus = 1;
		String peerStatus = "Registered";
		boolean pause;
	}

	private static final Map<String, Device> DEVICES = new LinkedHashMap<>();

	/** Queue counters by queue, then by name (getHoldtime, getCompleted, getAbandoned). */
	private static final Map<String, Map<String, Long>> QUEUES = new LinkedHashMap<>();

	private Pabx() {
	}

	private static Device device(String ext) {
		return DEVICES.computeIfAbsent(ext, e -> new Device());
	}

	/** "PHONELINESTATUS:1£PAUSE:false£PEERSTATUS:Registered" */
	public static synchronized String status(String ext) {
		Device d = device(ext);
		return "PHONELINESTATUS:" + d.lineStatus + SEP + "PAUSE:" + d.pause + SEP + "PEERSTATUS:" + d.peerStatus;
	}

	/** "EVENTTYPE:PHONESTATUS£EXTENSION:201£LINEPEERSTATUS:Registered£PHONELINESTATUS:1£PAUSE:false" */
	static String statusEvent(String ext) {
		Device d = device(ext);
		return "EVENTTYPE:PHONESTATUS" + SEP + "EXTENSION:" + ext + SEP + "LINEPEERSTATUS:" + d.peerStatus + SEP
				+ "PHONELINESTATUS:" + d.lineStatus + SEP + "PAUSE:" + d.pause;
	}

	public static synchronized void pause(String ext, boolean pause) {
		device(ext).pause = pause;
		Sessions.publish(statusEvent(ext));
	}

	/** Tells every session the state of every extension. */
	public static synchronized void pushAll() {
		for (String ext : DEVICES.keySet())
			Sessions.publish(statusEvent(ext));
	}

	/** Places a call from the extension: the line is busy, then free again. */
	public static synchronized void callOut(String ext, String number) {
		Device d = device(ext);
		d.lineStatus = 3;
		Sessions.publish(statusEvent(ext));
		d.lineStatus = 1;
		Sessions.publish(statusEvent(ext));
	}

	/** Tells every session the counters of the queue. */
	public static synchronized void pushQueue(String queue) {
		Map<String, Long> q = QUEUES.computeIfAbsent(queue, k -> new LinkedHashMap<>());
		StringBuilder event = new StringBuilder("EVENTTYPE:QueueParamsEvent" + SEP + "getQueue:" + queue);
		for (String counter : new String[] { "getHoldtime", "getCompleted", "getAbandoned" })
			event.append(SEP).append(counter).append(':').append(q.getOrDefault(counter, 0L));
		Sessions.publish(event.toString());
	}
}
