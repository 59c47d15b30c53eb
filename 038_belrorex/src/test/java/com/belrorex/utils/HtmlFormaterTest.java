/*
 * Checks that HtmlFormater drops tags and entities and folds breaks and indentation into single
 * spaces.
 */
package com.belrorex.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HtmlFormaterTest {

	@Test
	public void showsHtmlAsPlainText() {
		assertEquals("Soldes d'\u00e9t\u00e9 -20 %", new HtmlFormater().format("<b>Soldes</b><br/>d'&eacute;t&eacute;\n  -20&nbsp;%"));
	}
}
