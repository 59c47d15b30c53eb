package com.belrorex.common.dirtytools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Observable;
import java.util.Observer;

import org.junit.Test;

public class DirtyControlerTest {

	@Test
	public void firstEditNotifiesObserversOnce() {
		DirtyControler dc = new DirtyControler();
		final int[] calls = { 0 };
		dc.addObserver(new Observer() {
			public void update(Observable o, Object arg) {
				calls[0]++;
			}
		});
		dc.dirtWorker();
		dc.dirtWorker();
		assertTrue(dc.isDirty());
		assertEquals(1, calls[0]);
	}

	@Test
	public void cleanForgetsTheChangedParts() {
		DirtyControler dc = new DirtyControler();
		GuiPartToControl part = new GuiPartToControl("gui", null, "gui.name");
		dc.dirtWorker(part);
		assertEquals(1, dc.getDirtyParts().size());
		dc.clean();
		assertFalse(dc.isDirty());
		assertTrue(dc.getDirtyParts().isEmpty());
	}

	@Test
	public void aTableOfRecordsMakesItsFormDirty() {
		DirtyControler dc = new DirtyControler();
		final IDirtyState[] given = { null };
		IDirtyControled table = new IDirtyControled() {
			public IDirtyState getDirtyState() {
				return given[0];
			}

			public void setDirtyState(IDirtyState dirtyState) {
				given[0] = dirtyState;
			}
		};
		dc.registerPart(new GuiPartToControl("gui", table, "gui.components", true));
		table.getDirtyState().dirty();
		assertTrue(dc.isDirty());
	}
}
