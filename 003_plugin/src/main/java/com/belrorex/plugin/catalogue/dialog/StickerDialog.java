/*
 * Dialog that edits a sticker through StickerGui and, on save, persists it through the catalogue
 * factory as the system user.
 */
package com.belrorex.plugin.catalogue.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatStickerClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.StickerGui;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class StickerDialog extends BelrorexDialog
{
	@SuppressWarnings("unused")
	private final Logger logger = Logger.getLogger(StickerDialog.class);

	/**
	 * Default style: title bar and border, blocking input to every other window of the application
	 * until closed.
	 */
	public StickerDialog(final Shell parentShell)
	{
		super(parentShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	public StickerDialog(final Shell parentShell, final int style)
	{
		super(parentShell, style);
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException
	{
		return new StickerGui();
	}

	@Override
	public IClient save(final IClient daoToSave)
	{
		// The cast means only a CatStickerClient can be saved; anything else throws
		// ClassCastException. The result is whatever the factory returns, tagged with the gui's
		// client tag.
		return CatFactory.getInstance().saveCatSticker((CatStickerClient) daoToSave, UserContextSGS
				.getInstance().getSystemUserId(), 0, gui.getClientTag());
	}
}
