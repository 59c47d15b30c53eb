/*
 * Dialog that hosts a SimpleTreeMapGui; the one-argument constructor opens it with a title bar and
 * border, modal to the whole application, and save returns null for any client passed in.
 */
package com.belrorex.plugin.catalogue.dialog;

import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.SimpleTreeMapGui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class SimpleTreeMapDialog extends BelrorexDialog
{
	public SimpleTreeMapDialog(final Shell parentShell)
	{
		super(parentShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	public SimpleTreeMapDialog(final Shell parentShell, final int style)
	{
		super(parentShell, style);
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException
	{
		return new SimpleTreeMapGui();
	}

	@Override
	public IClient save(final IClient daoToSave)
	{
		return null;
	}
}
