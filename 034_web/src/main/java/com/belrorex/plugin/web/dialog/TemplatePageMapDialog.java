/*
 * Shows a TemplatePageMapGui in a BelrorexDialog that persists nothing.
 */
package com.belrorex.plugin.web.dialog;

import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.tplproduit.gui.TemplatePageMapGui;

import org.eclipse.swt.widgets.Shell;

public class TemplatePageMapDialog extends BelrorexDialog {

	
	public TemplatePageMapDialog(Shell parent) {
		// Both flags passed to the base constructor are false.
		super(parent,false,false);
	}
	
	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new TemplatePageMapGui();
	}

	@Override
	public IClient save(IClient daoToSave) {	
		// Returns null without saving anything.
		return null;
	}

	
}
