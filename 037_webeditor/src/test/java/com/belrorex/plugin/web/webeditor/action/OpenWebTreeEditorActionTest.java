package com.belrorex.plugin.web.webeditor.action;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Needs the database of bin/db.sh, with the shipped seed: the administrator has every right. */
public class OpenWebTreeEditorActionTest {

	/** A double-click in the web files opens the file: the right is the one on opening the editors. */
	@Test
	public void theAdministratorMayOpenAWebFile() {
		System.setProperty("belrorex.user", "admin");
		assertTrue(new OpenWebTreeEditorAction().isAllowed());
	}
}
