package com.belrorex.utils;

/**
 * Measures elapsed times in milliseconds from its creation and between laps.
 */
public class ChronoTimer {

	private final long start;
	private long lap;

	public ChronoTimer() {
		start = System.currentTimeMillis();
		lap = start;
	}

	/** Milliseconds since creation. */
	public long getAlive() {
		return System.currentTimeMillis() - start;
	}

	/** Milliseconds since the previous lap (or creation), and starts a new lap. */
	public long getSetLap() {
		long now = System.currentTimeMillis();
		long elapsed = now - lap;
		lap = now;
		return elapsed;
	}
}
