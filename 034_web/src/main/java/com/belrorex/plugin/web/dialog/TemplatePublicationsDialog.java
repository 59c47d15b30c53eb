/*
 * Edits a site template's publications in a BelrorexDialog and saves the template through
 * SiteFactory. The publication given to the constructor is kept and passed to the GUI when the
 * base class asks for it. The built GUI is also kept so callers can reach it afterwards.
 */
package com.belrorex.plugin.web.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.site.SitePublicationClient;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.tplproduit.gui.TemplatePublicationsGui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class TemplatePublicationsDialog extends BelrorexDialog {

	private SitePublicationClient selectedPub = null;
	private TemplatePublicationsGui gui;
	
	
	/**
	 * Returns null until newGui has built the GUI.
	 */
	public TemplatePublicationsGui getGui() {
		return gui;
	}
	
	
	public TemplatePublicationsDialog(Shell parent,SitePublicationClient _selectedPub) {
		// Hands the base class a fixed Point of 800 by 650.
		super(parent,new Point(800,650));
		this.selectedPub = _selectedPub;
		
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {		
		// Passes the publication from the constructor and the base dialog's dirty controller, and
		// keeps the GUI for getGui.
		gui = new TemplatePublicationsGui(this.selectedPub, getDirtyControler());
		return gui;
	}

	@Override
	public IClient save(IClient daoToSave) {
		// Casts to SiteTemplateClient and saves with the system user id, the value 2 and the
		// generic tag. Passing any other kind of object fails at the cast.
		return SiteFactory.getInstance().saveSiteTemplate((SiteTemplateClient)daoToSave, UserContextSGS.getInstance().getSystemUserId(),2,ClientPoolTagger.getInstance().getGenericTag());
	}

	

}
