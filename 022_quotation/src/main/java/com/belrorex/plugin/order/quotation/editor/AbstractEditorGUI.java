/*
 * Base for the panels inside OrderEditor. The constructor stores the editor, builds the panel with
 * createPartControl, attaches the given FormData and then calls createActions, so the widgets
 * exist before actions are made. Dirty state lives in the editor and is shared by all panels.
 */
package com.belrorex.plugin.order.quotation.editor;

import com.belrorex.plugin.order.quotation.tool.EDITOR_STATE;

import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;

public abstract class AbstractEditorGUI {
	private OrderEditor editor;
	private Composite composite;
	
	protected abstract Composite createPartControl(Composite parent);
	
	public abstract void resetInput(boolean editable,boolean forced);

	public void setDirty(boolean dirty) {
		editor.setDirty(dirty);
	}
	
	public boolean isDirty(){
		return editor.isDirty();
	}

	protected abstract void createActions();
	
	public abstract EDITOR_STATE commit();

	public AbstractEditorGUI(OrderEditor ed,Composite parent,FormData attach) {
		this.editor=ed;
		// Runs from the superclass constructor, so subclass fields are not yet initialised when it
		// is called.
		composite=createPartControl(parent);
		composite.setLayoutData(attach);
		createActions();
	}

	protected final OrderEditor getEditor() {
		return editor;
	}

	public Composite getComposite() {
		return composite;
	}
	
}
