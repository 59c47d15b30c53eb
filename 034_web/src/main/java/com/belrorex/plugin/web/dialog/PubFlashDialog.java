/*
 * Opens a BelrorexDialog whose editing GUI is a PubFlashGui, and saves the edited object as a site
 * flash publication. The base class calls newGui and save.
 */
package com.belrorex.plugin.web.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.site.SitePubFlashClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.tplproduit.gui.PubFlashGui;

import org.eclipse.swt.widgets.Shell;

public class PubFlashDialog extends BelrorexDialog {

	public PubFlashDialog(Shell parent, boolean _saveAndNew) {
		super(parent,_saveAndNew);
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new PubFlashGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		// Casts to SitePubFlashClient and saves through SiteFactory with the system user id, the
		// value 1 and the pool's generic tag. The saved object comes back as the result.
		return SiteFactory.getInstance().saveSitePubFlash((SitePubFlashClient)daoToSave,UserContextSGS.getInstance().getSystemUserId(),1,ClientPoolTagger.getInstance().getGenericTag());
	}
}
