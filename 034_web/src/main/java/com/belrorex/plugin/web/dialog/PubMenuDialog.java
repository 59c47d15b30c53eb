/*
 * Opens a BelrorexDialog whose editing GUI is a PubMenuGui, and saves the edited object as a site
 * menu publication. The base class calls newGui and save.
 */
package com.belrorex.plugin.web.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.site.SitePubMenuClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.tplproduit.gui.PubMenuGui;

import org.eclipse.swt.widgets.Shell;

public class PubMenuDialog extends BelrorexDialog {

	
	public PubMenuDialog(Shell parent, boolean _saveAndNew) {
		super(parent,_saveAndNew);
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new PubMenuGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		// Casts to SitePubMenuClient and saves with the system user id, the value 1 and the pool's
		// generic tag. The factory's result is returned.
		return SiteFactory.getInstance().saveSitePubMenu((SitePubMenuClient) daoToSave,
				UserContextSGS.getInstance().getSystemUserId(),1,ClientPoolTagger.getInstance().getGenericTag());
	}

}
