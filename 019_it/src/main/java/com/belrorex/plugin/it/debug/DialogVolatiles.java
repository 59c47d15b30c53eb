/*
 * Opens the volatiles viewer as a fixed-size 500x300 modeless dialog whose body is the
 * GuiVolatiles built by newGui.
 */
package com.belrorex.plugin.it.debug;

import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class DialogVolatiles extends BelrorexDialog {

	/**
	 * Create the dialog.
	 * @param parentShell
	 */
	public DialogVolatiles(Shell parentShell) {
		super(parentShell, new Point(500, 300), SWT.MODELESS | SWT.CLOSE | SWT.TITLE | SWT.BORDER);
		setIcon("icons/SMALL/VOLATILE_SMALL.png");
		setText("Henhouse");
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new GuiVolatiles();
	}


	/**
	 * No storage happens here; save returns null whatever it is given.
	 */
	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}
}
