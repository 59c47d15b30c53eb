package com.belrorex.plugin.web.webeditor.tool;

/** Which content of a web tree node an editor works on: the draft (test) one or the live one. */
public enum ContentType {
	DRAFT, LIVE
}
