/*
 * Dialog that edits a spec in SpecGui and saves it through the catalogue factory. By default it is
 * application-modal with a close box, title and border, and the second constructor lets callers
 * choose the SWT style.
 */
package com.belrorex.plugin.searchengine.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.gui.SpecGui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class SpecDialog extends BelrorexDialog {

    public SpecDialog(Shell parentShell) {
	super(parentShell, SWT.CLOSE |
				    SWT.TITLE |
				    SWT.BORDER |
				    SWT.APPLICATION_MODAL);
    }

    public SpecDialog(Shell parentShell, int style) {
	super(parentShell, style);
    }

    @Override
    public IGuiBelrorex newGui() throws IllegalAccessException {
	return new SpecGui();
    }

    @Override
    public IClient save(IClient daoToSave) {
	// Saves the CatSpecClient as the system user under the generic pool tag and returns whatever
	// the factory returns.
	return CatFactory
	.getInstance().saveCatSpec(
		(CatSpecClient) daoToSave,
		UserContextSGS.getInstance().getSystemUserId(),
		0,
		ClientPoolTagger.getInstance().getGenericTag());
    }

}
