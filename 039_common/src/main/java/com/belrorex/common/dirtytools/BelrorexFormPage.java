/*
 * Builds one gui into its form body, installs its context menus and registers them with the editor
 * site, then calls the editor's pageCreated so the page joins the editor's cycle.
 */
package com.belrorex.common.dirtytools;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;

/**
 * One tab of a BelrorexEditor, showing one gui.
 */
public class BelrorexFormPage extends FormPage {
	private final IGuiBelrorex gui;

	public BelrorexFormPage(BelrorexEditor editor, String id, IGuiBelrorex gui) {
		// Page id is the id plus the gui's simple class name, e.g. "x" and OrderGui give
		// "x.OrderGui"; a null title falls back to that class name.
		super(editor, id + "." + gui.getClass().getSimpleName(), gui.getTitle() == null ? gui.getClass().getSimpleName() : gui.getTitle());
		this.gui = gui;
	}

	public IGuiBelrorex getGui() {
		return gui;
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		Composite body = managedForm.getForm().getBody();
		body.setLayout(new FillLayout());
		body.setData(com.belrorex.common.comet.ICometPart.class.getName(), getEditor());
		gui.createContents(body);
		// Menus are installed only after createContents has made the viewers; pageCreated comes
		// last because the editor then reads the gui's actions and selection provider.
		if (gui.getContexteMenus() != null)
			for (ContexteMenu cm : gui.getContexteMenus())
				if (cm.install())
					getEditorSite().registerContextMenu(getEditor().getSite().getId() + "." + cm.hashCode(), cm.getMenuManager(),
							cm.getSelectionProvider(), false);
		((BelrorexEditor) getEditor()).pageCreated(this);
	}

	@Override
	public boolean isDirty() {
		// Every page reports the editor's single shared dirty state.
		return getEditor().isDirty();
	}
}
