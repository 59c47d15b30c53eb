/*
 * Subclasses the library CSS editor, exposing its canonical class name as ID.
 */
package com.belrorex.plugin.web.webeditor.editors;

public class CSSEditor extends tk.eclipse.plugin.csseditor.editors.CSSEditor {

	public static final String ID = CSSEditor.class.getCanonicalName();

}
