/*
 * Subclasses the library JavaScript editor, exposing its canonical class name as ID.
 */
package com.belrorex.plugin.web.webeditor.editors;

import tk.eclipse.plugin.jseditor.editors.JavaScriptEditor;

public class JSEditor extends JavaScriptEditor {

	public static final String ID = JSEditor.class.getCanonicalName();

}
