/*
 * Checks that ReflectUtil reads a value along a dotted getter path, whatever the case of each
 * step's first letter, and writes the last field.
 */
package com.belrorex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ReflectUtilTest {

	public static class Contact {
		private String name;
		private boolean valid;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public boolean isValid() {
			return valid;
		}

		public void setValid(boolean valid) {
			this.valid = valid;
		}
	}

	public static class Link {
		private final Contact contact = new Contact();

		public Contact getContact() {
			return contact;
		}
	}

	@Test
	public void readsAlongAPathInEitherCase() {
		Link link = new Link();
		link.getContact().setName("Durand");
		assertEquals("Durand", ReflectUtil.getDaoFieldValueThruPath(link, "Contact.name"));
		// A boolean is read through its is getter and comes back boxed.
		assertEquals(Boolean.FALSE, ReflectUtil.getDaoFieldValueThruPath(link, "contact.valid"));
		// An unknown field gives null, not an exception.
		assertNull(ReflectUtil.getDaoFieldValueThruPath(link, "contact.unknown"));
	}

	@Test
	public void writesTheLastFieldOfAPath() {
		Link link = new Link();
		// The last argument is the setter's parameter type; primitive boolean matches
		// setValid(boolean).
		ReflectUtil.setDaoFieldValueThruPath(link, "contact.valid", true, boolean.class);
		assertEquals(true, link.getContact().isValid());
	}
}
