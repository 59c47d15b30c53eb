/*
 * Checks that getFileExt lower-cases the extension, ignores dots in directory names and returns
 * empty when there is none.
 */
package com.belrorex.utils.gui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FileNameUtilTest {

	@Test
	public void extensionIsLowerCasedAndEmptyWithoutDot() {
		assertEquals("pdf", FileNameUtil.getFileExt("/home/u/my.docs/Invoice12.PDF"));
		assertEquals("", FileNameUtil.getFileExt("/home/u/my.docs/README"));
	}
}
