/*
 * Opens a BelrorexDialog whose editing GUI is a PubHqlGui, and saves the edited object as a site
 * HQL publication. The base class calls newGui and save.
 */
package com.belrorex.plugin.web.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.site.SitePubHqlClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.tplproduit.gui.PubHqlGui;

import org.eclipse.swt.widgets.Shell;

public class PubHqlDialog extends BelrorexDialog {

	public PubHqlDialog(Shell parent, boolean _saveAndNew) {
		super(parent, _saveAndNew);
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new PubHqlGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		// Unlike the sibling dialogs, this save passes 0 rather than 1, together with the system
		// user id and the generic tag. The saved object is returned.
		return SiteFactory.getInstance().saveSitePubHql((SitePubHqlClient)daoToSave,UserContextSGS.getInstance().getSystemUserId(),0,ClientPoolTagger.getInstance().getGenericTag());
	}
	

	
}
