package com.belrorex.plugin.supplier.action;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;

/** The supplier contact actions are enabled only in a perspective that this bundle's plugin.xml declares. */
public class ContactActionsTest {

	@Test
	public void theContactActionsAreRestrictedToADeclaredPerspective() throws Exception {
		String pluginXml = new String(Files.readAllBytes(Paths.get("plugin.xml")), "UTF-8");
		for (String id : new NewContactAction().getRestrictedPerspectiveIds())
			assertTrue(id, pluginXml.contains("<perspective id=\"" + id + "\""));
		for (String id : new AddExistingContactAction().getRestrictedPerspectiveIds())
			assertTrue(id, pluginXml.contains("<perspective id=\"" + id + "\""));
	}
}
