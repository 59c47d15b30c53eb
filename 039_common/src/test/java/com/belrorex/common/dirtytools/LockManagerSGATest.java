package com.belrorex.common.dirtytools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class LockManagerSGATest {

	@Test
	public void lockedRecordAnswersItsHolderToOthers() {
		LockManagerSGA lm = LockManagerSGA.getInstance();
		assertEquals("anna@1", lm.openLock("Order", "10", "anna@1"));
		assertEquals("anna@1", lm.openLock("Order", "10", "bob@2"));
	}

	@Test
	public void onlyTheHolderReleases() {
		LockManagerSGA lm = LockManagerSGA.getInstance();
		lm.openLock("Order", "11", "anna@1");
		assertFalse(lm.releaseLock("Order", "11", "bob@2"));
		assertEquals("anna@1", lm.openLock("Order", "11", "bob@2"));
	}
}
