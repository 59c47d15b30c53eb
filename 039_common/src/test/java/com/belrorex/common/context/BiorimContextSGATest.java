/*
 * Checks how computeImageUrl builds a picture address: a relative name goes under the base's
 * /images path, while a full address comes back unchanged.
 */
package com.belrorex.common.context;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BiorimContextSGATest {

	@Test
	public void storedPictureNameIsServedUnderTheWebServiceImages() {
		assertEquals("http://h:1/images/p/a.png", BiorimContextSGA.computeImageUrl("http://h:1", "/p/a.png"));
	}

	@Test
	public void fullAddressIsKept() {
		assertEquals("https://cdn/x.png", BiorimContextSGA.computeImageUrl("http://h:1/", "https://cdn/x.png"));
	}
}
