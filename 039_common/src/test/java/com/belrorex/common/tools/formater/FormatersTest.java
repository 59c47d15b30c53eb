/*
 * Checks three formatters: access-right bits as letters, a dotted name's last part, and a slash
 * path's first level.
 */
package com.belrorex.common.tools.formater;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FormatersTest {

	@Test
	public void rightShowsOneLetterPerGrantedBit() {
		// 5 is binary 101, so the first and third letters show.
		assertEquals("r-x", new RightFormater().format(Byte.valueOf((byte) 5)));
		assertEquals("---", new RightFormater().format(0));
	}

	@Test
	public void dottedNameShowsItsLastPart() {
		assertEquals("OrderCheck", new DotSeparatorFormater().format("com.belrorex.rule.OrderCheck"));
	}

	@Test
	public void lobIsTheFirstLevelOfThePath() {
		assertEquals("Servers", new LobPathFormater().format("/Servers/Racks"));
	}
}
