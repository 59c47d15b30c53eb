/*
 * Opens a BelrorexDialog whose editing GUI is a PubRssGui, and saves the edited object as a site
 * RSS publication. The base class calls newGui and save.
 */
package com.belrorex.plugin.web.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.site.SitePubRssClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.tplproduit.gui.PubRssGui;

import org.eclipse.swt.widgets.Shell;

public class PubRssDialog extends BelrorexDialog {

	public PubRssDialog(Shell parent, boolean _saveAndNew) {
		super(parent,_saveAndNew);
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new PubRssGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		// Casts to SitePubRssClient and saves with the system user id, the value 1 and the pool's
		// generic tag. The factory's result is returned.
		return SiteFactory.getInstance().saveSitePubRss((SitePubRssClient) daoToSave,
				UserContextSGS.getInstance().getSystemUserId(),1,ClientPoolTagger.getInstance().getGenericTag());
	}
	
	
}
