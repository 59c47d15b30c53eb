package com.belrorex.common.dirtytools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorex.data.factory.PabxFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import org.junit.After;
import org.junit.Test;

public class LockManagerSGATest {

	private final LockManagerSGA lm = LockManagerSGA.getInstance();

	@After
	public void releaseTheTestLocks() {
		lm.releaseLock("Order", "10", "anna@1");
		lm.releaseLock("Order", "11", "anna@1");
	}

	@Test
	public void lockedRecordAnswersItsHolderToOthers() {
		assertEquals("anna@1", lm.openLock("Order", "10", "anna@1"));
		assertEquals("anna@1", lm.openLock("Order", "10", "bob@2"));
	}

	/** The IT "Locked records" view lists the back-end's session locks, as Ask4Release reads them. */
	@Test
	public void onlyTheHolderReleasesAndTheBackEndListsTheLock() {
		lm.openLock("Order", "11", "anna@1");
		String row = "daoClass:Order\u00a3daoKey:11\u00a3applicationId:anna@1\u00a3userId:\u00a3webServiceUnikId:1";
		assertTrue(PabxFactory.getInstance().getOpenedSessionLocks(ClientPoolTagger.getInstance().getGenericTag()).contains(row));
		assertFalse(lm.releaseLock("Order", "11", "bob@2"));
		assertEquals("anna@1", lm.openLock("Order", "11", "bob@2"));
		assertTrue(lm.releaseLock("Order", "11", "anna@1"));
		assertFalse(PabxFactory.getInstance().getOpenedSessionLocks(ClientPoolTagger.getInstance().getGenericTag()).contains(row));
	}
}
