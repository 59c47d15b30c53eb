/*
 * Dialog that edits a search rule in SearchRuleGui and saves it through the catalogue factory. The
 * one-argument constructor makes it modal with a close box, title and border, while the
 * two-argument constructor accepts any SWT style.
 */
package com.belrorex.plugin.searchengine.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatSearchRuleClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.gui.SearchRuleGui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class SearchRuleDialog extends BelrorexDialog {

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new SearchRuleGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		// Stores the rule under the system user id with the generic pool tag and returns the
		// object the factory gives back, not the argument.
		return CatFactory
		.getInstance().saveCatSearchRule(
				(CatSearchRuleClient) daoToSave,
				UserContextSGS.getInstance().getSystemUserId(),
				0,
				ClientPoolTagger.getInstance().getGenericTag());
	}

	public SearchRuleDialog(Shell parentShell) {
		super(parentShell, SWT.CLOSE |
							SWT.TITLE |
							SWT.BORDER |
							SWT.APPLICATION_MODAL);
	}

	public SearchRuleDialog(Shell parentShell, int style) {
		super(parentShell, style);
	}


}
