/*
 * Wraps a SessionRunnable as a plain Runnable whose run calls runInSession on it.
 */
package com.belrorex.common.utils;

public class SRunnable implements Runnable{
	SessionRunnable sr;
	public SRunnable(SessionRunnable sr){
		this.sr= sr;
	}
	@Override
	public void run() {
		sr.runInSession();
	}
	
}
