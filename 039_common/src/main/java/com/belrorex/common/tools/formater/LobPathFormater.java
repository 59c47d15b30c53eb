package com.belrorex.common.tools.formater;

/**
 * Shows the line of business of a catalogue tree path: its first level ("Servers/Racks" gives
 * "Servers").
 */
public class LobPathFormater extends TextFormater {

	private static final long serialVersionUID = 1L;

	@Override
	protected String text(Object value) {
		String s = value.toString().trim();
		while (s.startsWith("/"))
			s = s.substring(1);
		int slash = s.indexOf('/');
		return (slash < 0 ? s : s.substring(0, slash)).trim();
	}
}
