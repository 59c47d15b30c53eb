/*
 * Checks the record locks that the single shared LockManagerSGA keeps through the back-end.
 * Opening a lock answers with its holder, and only the holder can release it. The back-end lists
 * each open lock as a session-lock row. A request to unlock is queued as an event for every
 * signed-in program, and a caller can wait until the holder gives the record back. The tests share
 * one manager, so anna@1's locks on Order 10 and 11 are released after each test.
 */
package com.belrorex.common.dirtytools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.test.Dialogs;
import com.belrorex.data.factory.PabxFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.service.utils.StringIClient;

import java.util.concurrent.locks.LockSupport;

import org.junit.After;
import org.junit.Test;

public class LockManagerSGATest {

	/**
	 * getInstance hands every test the same manager, so a lock left by one test would still be
	 * held in the next.
	 */
	private final LockManagerSGA lm = LockManagerSGA.getInstance();

	@After
	public void releaseTheTestLocks() {
		// Both keys are released whichever test ran, and the returned flag is ignored.
		lm.releaseLock("Order", "10", "anna@1");
		lm.releaseLock("Order", "11", "anna@1");
	}

	@Test
	public void lockedRecordAnswersItsHolderToOthers() {
		// The answer is the holder's id, not a yes or no: anna's first open and bob's later open
		// both answer "anna@1", so a caller learns whether it got the lock by comparing the answer
		// with its own id.
		assertEquals("anna@1", lm.openLock("Order", "10", "anna@1"));
		assertEquals("anna@1", lm.openLock("Order", "10", "bob@2"));
	}

	/** The IT "Locked records" view lists the back-end's session locks, as Ask4Release reads them. */
	@Test
	public void onlyTheHolderReleasesAndTheBackEndListsTheLock() {
		lm.openLock("Order", "11", "anna@1");
		String row = "daoClass:Order\u00a3daoKey:11\u00a3applicationId:anna@1\u00a3userId:\u00a3webServiceUnikId:1";
		assertTrue(PabxFactory.getInstance().getOpenedSessionLocks(ClientPoolTagger.getInstance().getGenericTag()).contains(row));
		// A release by someone other than the holder is refused, and the lock stays with anna, as
		// the next open shows.
		assertFalse(lm.releaseLock("Order", "11", "bob@2"));
		assertEquals("anna@1", lm.openLock("Order", "11", "bob@2"));
		assertTrue(lm.releaseLock("Order", "11", "anna@1"));
		assertFalse(PabxFactory.getInstance().getOpenedSessionLocks(ClientPoolTagger.getInstance().getGenericTag()).contains(row));
	}

	/** Ask 4 Unlock reaches the other programs' sessions, the one holding the record among them. */
	@Test
	public void ask4ReleaseIsPushedToTheOtherSessions() {
		// bob must be signed in for events to be queued for him; the finally block signs him out
		// even when the assert fails.
		PabxFactory.getInstance().signIn4Event("bob@2");
		try {
			lm.ask4Release("Order", "12");
			// Only the start of the first event is matched, up to SESSIONID, whose value is left
			// unchecked.
			assertTrue(PabxFactory.getInstance().loadEvents("bob@2", null).get(0).startsWith("EVENTTYPE:DAOUNLOCK\u00a3DAOCLASS:Order\u00a3DAOKEY:12\u00a3SESSIONID:"));
		} finally {
			PabxFactory.getInstance().signOut4Event("bob@2");
		}
	}

	/** Answering Yes to "Record locked" waits for the holder's program to collect the request and give the record back. */
	@Test
	public void askingTheHolderWaitsForItsProgramToGiveTheRecordBack() {
		PabxFactory.getInstance().signIn4Event("anna@1");
		// The lock is taken by class name and key, while askWaitForUnlock below is given a
		// StringIClient with the same key.
		lm.openLock(StringIClient.class.getCanonicalName(), "13", "anna@1");
		// This thread plays the holder's program: it polls anna's events every half second
		// (500,000,000 ns) until the unlock request arrives, then releases the record as anna.
		new Thread(() -> {
			while (PabxFactory.getInstance().loadEvents("anna@1", null).isEmpty())
				LockSupport.parkNanos(500_000_000);
			lm.releaseLock(StringIClient.class.getCanonicalName(), "13", "anna@1");
		}).start();
		try {
			// The answer to the "Record locked" dialog is registered before the call that opens
			// it, since that dialog would otherwise wait for a user.
			Dialogs.answer("Record locked", s -> Dialogs.press(s, "Yes"));
			assertTrue(lm.askWaitForUnlock(new StringIClient("13", null), "anna@1"));
		} finally {
			PabxFactory.getInstance().signOut4Event("anna@1");
			lm.releaseLock(new StringIClient("13", null));
		}
	}
}
