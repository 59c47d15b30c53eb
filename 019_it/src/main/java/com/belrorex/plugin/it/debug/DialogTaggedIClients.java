/*
 * Opens the tagged-objects viewer as a fixed-size 320x200 modeless dialog whose body is the
 * GuiTaggedObjects built by newGui.
 */
package com.belrorex.plugin.it.debug;

import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class DialogTaggedIClients extends BelrorexDialog {

	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public DialogTaggedIClients(Shell parentShell) {
		super(parentShell, new Point(320, 200), SWT.MODELESS | SWT.CLOSE | SWT.TITLE | SWT.BORDER);
		setIcon("icons/SMALL/PLUMATOR_SMALL.png");
		setText("Plumator");
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new GuiTaggedObjects();
	}


	/**
	 * No storage happens here; save returns null whatever it is given.
	 */
	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}
}
