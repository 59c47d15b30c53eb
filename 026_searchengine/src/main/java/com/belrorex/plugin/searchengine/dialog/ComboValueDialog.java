/*
 * Modal dialog with a close box, title and border that edits a combo value through ComboValueGui
 * and stores it through the catalogue factory.
 */
package com.belrorex.plugin.searchengine.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatComboValueClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.gui.ComboValueGui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class ComboValueDialog extends BelrorexDialog {

	public ComboValueDialog(Shell parentShell) {
		super(parentShell, SWT.CLOSE |
							SWT.TITLE |
							SWT.BORDER |
							SWT.APPLICATION_MODAL);
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new ComboValueGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		// Saves under the system user id and the generic pool tag, passing 1 where the other
		// search-engine dialogs pass 0, and returns the factory's result rather than the argument.
		return CatFactory
		.getInstance().saveCatComboValue(
				(CatComboValueClient) daoToSave,
				UserContextSGS.getInstance().getSystemUserId(),
				1,
				ClientPoolTagger.getInstance().getGenericTag());
	}

}
