/*
 * Tests the combo data cache through a subclass whose loader counts its calls and returns two
 * status records keyed "0" and "12".
 */
package com.belrorex.common.tools.combos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belrorex.interfaces.IClient;
import com.belrorex.service.utils.StringIClient;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ComboDaoDataAbstractTest {

	/**
	 * Counts loadDaoData calls so the test can see when records are read again; JUnit makes a new
	 * test object per method, so it starts at zero.
	 */
	private int loads;

	private final ComboDaoDataAbstract statuses = new ComboDaoDataAbstract(StringIClient.class.getCanonicalName()) {
		@Override
		protected List<IClient> loadDaoData() {
			loads++;
			return Arrays.<IClient> asList(new StringIClient("0", "In progress"), new StringIClient("12", "Refused"));
		}
	};

	@Test
	public void recordIsFoundByItsKeyWhateverTheKeyType() {
		// The int 12 finds the record keyed by the string "12"; 3 matches no key, so null comes
		// back.
		assertEquals("Refused", ((StringIClient) statuses.getIClient(12)).getName());
		assertNull(statuses.getIClient(3));
	}

	@Test
	public void recordsAreReadOnceUntilTheSeedChanges() {
		statuses.getAllDaoObjects();
		statuses.getAllDaoObjects();
		// A new seed makes the next read load again: three reads, two loads.
		statuses.setSeed(new StringIClient("1", "seed"));
		statuses.getAllDaoObjects();
		assertEquals(2, loads);
	}
}
