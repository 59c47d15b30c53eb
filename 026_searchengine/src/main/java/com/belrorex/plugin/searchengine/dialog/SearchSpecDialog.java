/*
 * Modal dialog with a close box, title and border that edits a search spec in SearchSpecGui and
 * passes it to the catalogue factory on save.
 */
package com.belrorex.plugin.searchengine.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatSearchSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.gui.SearchSpecGui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class SearchSpecDialog extends BelrorexDialog {

	public SearchSpecDialog(Shell parentShell) {
		super(parentShell, SWT.CLOSE |
							SWT.TITLE |
							SWT.BORDER |
							SWT.APPLICATION_MODAL);
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new SearchSpecGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		// The argument must be a CatSearchSpecClient; it is saved as the system user with the
		// generic pool tag, and the factory's returned object is passed back.
		return CatFactory
		.getInstance().saveCatSearchSpec(
				(CatSearchSpecClient) daoToSave,
				UserContextSGS.getInstance().getSystemUserId(),
				0,
				ClientPoolTagger.getInstance().getGenericTag());
	}

}
