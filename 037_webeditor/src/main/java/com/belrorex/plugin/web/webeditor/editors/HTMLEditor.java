/*
 * Subclasses the library HTML editor, exposing its canonical class name as ID.
 */
package com.belrorex.plugin.web.webeditor.editors;

public class HTMLEditor extends tk.eclipse.plugin.htmleditor.editors.HTMLEditor {

	public static final String ID = HTMLEditor.class.getCanonicalName();

}
