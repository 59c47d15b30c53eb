/*
 * Creates a marcom event in a BelrorexDialog: newGui supplies a NewMarcomEventDialogGui, and save
 * calls archiveInput2Copy on it, then persists the event through MarketFactory.
 */
package com.belrorex.plugin.tools.mktdrtf.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomEventClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class NewMarcomEventDialog extends BelrorexDialog {
	/**
	 * Typed as the concrete GUI rather than IGuiBelrorex so that save can call archiveInput2Copy;
	 * only newGui sets it.
	 */
	private NewMarcomEventDialogGui gui;

	public NewMarcomEventDialog(Shell parentShell) {
		super(parentShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	public NewMarcomEventDialog(Shell parentShell, int style) {
		super(parentShell, style);
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException{
		gui = new NewMarcomEventDialogGui();
		return gui;
	}

	@Override
	public IClient save(IClient daoToSave) {
		
		// Runs before the cast and the save call, so it has already happened even if either of
		// them then throws.
		gui.archiveInput2Copy();
		
		MarketMarcomEventClient mEvent = (MarketMarcomEventClient) daoToSave;
			// Unlike the media and source dialogs, this tags the save with the pool's generic tag
			// instead of the GUI's own tag, and returns whatever saveMarcomEvent returns.
			mEvent = MarketFactory.getInstance().saveMarcomEvent(
					mEvent,
					UserContextSGS.getInstance().getSystemUserId(),
					0,
					ClientPoolTagger.getInstance().getGenericTag()
					);
	return mEvent;
		}

}
