/*
 * Modal dialog hosting the simple app tree GUI; saving writes nothing.
 */
package com.belrorex.plugin.catalogue.dialog;

import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.SimpleAppTreeGui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class SimpleAppTreeDialog extends BelrorexDialog {

	public SimpleAppTreeDialog(Shell parentShell) {
		// Defaults to trim and application-modal style.
		super(parentShell,  SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}
	
	public SimpleAppTreeDialog(Shell parentShell, int style) {
		super(parentShell, style);
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.BelrorexDialog#newGui()
	 */
	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		// A new GUI is built on each call.
		return new SimpleAppTreeGui();
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.BelrorexDialog#save(com.belrorex.interfaces.IClient)
	 */
	@Override
	public IClient save(IClient daoToSave) {
		// Returns null instead of the argument.
		return null;
	}

}
