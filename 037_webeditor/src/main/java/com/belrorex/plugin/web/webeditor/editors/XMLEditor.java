/*
 * Subclasses the library XML editor, exposing its canonical class name as ID.
 */
package com.belrorex.plugin.web.webeditor.editors;

public class XMLEditor extends tk.eclipse.plugin.xmleditor.editors.XMLEditor {

	public static final String ID = XMLEditor.class.getCanonicalName();

}
