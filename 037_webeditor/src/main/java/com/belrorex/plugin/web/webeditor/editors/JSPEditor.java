/*
 * Subclasses the library JSP editor, exposing its canonical class name as ID.
 */
package com.belrorex.plugin.web.webeditor.editors;

public class JSPEditor extends tk.eclipse.plugin.jspeditor.editors.JSPEditor {

	public static final String ID = JSPEditor.class.getCanonicalName();

}
