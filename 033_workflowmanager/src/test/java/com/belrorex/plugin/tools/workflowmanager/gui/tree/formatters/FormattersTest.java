/*
 * Checks the workflow tree's column formatters both ways: a recipient type id shows as its label
 * and parses back to the id, a callback class shows without its package and parses back to the
 * full name, and a Boolean in the callback column shows as its text.
 */
package com.belrorex.plugin.tools.workflowmanager.gui.tree.formatters;

import static org.junit.Assert.assertEquals;

import java.text.ParseException;

import org.junit.Test;

public class FormattersTest {

	@Test
	public void recipientTypeShowsItsLabelAndParsesBackToItsId() {
		RecipentTypeFormatter f = new RecipentTypeFormatter();
		assertEquals("Team", f.format(Integer.valueOf(3)));
		assertEquals(Integer.valueOf(3), f.parseObject("Team", new java.text.ParsePosition(0)));
	}

	@Test
	public void callbackIsShownWithoutItsPackage() throws ParseException {
		CallBackFormatter f = new CallBackFormatter();
		String callback = "com.belrorex.workflow.callback.SendMail";
		assertEquals("SendMail", f.format(callback));
		// Parsing puts the package back, so only the short name need be typed.
		assertEquals(callback, f.parseObject("SendMail"));
	}

	@Test
	public void aFlagInTheCallbackColumnShowsAsText() {
		assertEquals("true", new CallBackFormatter().format(Boolean.TRUE));
	}
}
