/*
 * Stand-in for the HTML editor of the tk.eclipse editor plug-ins, which no registry serves:
 * a plain text editor under the class name the web editor extends.
 */
package tk.eclipse.plugin.htmleditor.editors;

import org.eclipse.ui.editors.text.TextEditor;

public class HTMLEditor extends TextEditor {
}
