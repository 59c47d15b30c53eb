package com.belrorex.common.dirtytools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class GuiPartsRightSGSTest {

	@Test
	public void controlledPartFollowsTheEditState() {
		GuiPartToControl part = new GuiPartToControl("gui", null, "gui.name");
		assertTrue(GuiPartsRightSGS.isPartEnabled(part, true, null));
		assertFalse(GuiPartsRightSGS.isPartEnabled(part, false, null));
	}

	@Test
	public void readOnlyPartStaysDisabledWhileEditing() {
		GuiPartToControl part = new GuiPartToControl("gui", null, "gui.id", false, false);
		part.setReadOnly(true);
		assertFalse(GuiPartsRightSGS.isPartEnabled(part, true, null));
	}
}
