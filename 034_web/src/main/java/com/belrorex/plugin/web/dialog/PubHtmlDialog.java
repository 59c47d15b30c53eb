/*
 * Opens a BelrorexDialog whose editing GUI is a PubHtmlGui, and saves the edited object as a site
 * HTML publication through SiteFactory.
 */
package com.belrorex.plugin.web.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.site.SitePubHtmlClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.tplproduit.gui.PubHtmlGui;

import org.eclipse.swt.widgets.Shell;

public class PubHtmlDialog extends BelrorexDialog{

	public PubHtmlDialog(Shell parent, boolean _saveAndNew) {
		super(parent,_saveAndNew);
	}
	
	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		// The GUI is handed the base dialog's dirty controller, which the other Pub dialogs do not
		// pass to theirs.
		return new PubHtmlGui(getDirtyControler());
	}

	@Override
	public IClient save(IClient daoToSave) {
		// Casts to SitePubHtmlClient and saves with the system user id, the value 1 and the
		// generic tag, returning what the factory returns.
		return SiteFactory.getInstance().saveSitePubHtml((SitePubHtmlClient)daoToSave,UserContextSGS.getInstance().getSystemUserId(),1,ClientPoolTagger.getInstance().getGenericTag());
	}
	
}
