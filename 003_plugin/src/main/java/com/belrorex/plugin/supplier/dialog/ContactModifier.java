/*
 * A dialog for editing a customer contact. Its form is obtained by id through the GUI extension
 * point. save stores the contact through CustFactory only when the dialog was built with save set
 * to true; otherwise it returns the object unchanged so the caller can store it.
 */
package com.belrorex.plugin.supplier.dialog;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cust.CustContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;

import org.eclipse.swt.widgets.Shell;

public class ContactModifier extends BelrorexDialog {
	/**
	 * Set once in the constructor; chooses whether save writes to the store or only passes the
	 * object back.
	 */
	private boolean save;
	
	public ContactModifier(Shell _parentShell, boolean _save) {
		super(_parentShell);
		save = _save;
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return (IGuiBelrorex)ExtensionPointManager.getOpener(
    			"com.belrorex.common.belrorexGui",
    			"com.belrorex.plugin.crm.customer.gui.AccContactDetailGui");
	}

	@Override
	public IClient save(IClient _daoToSave) {
		if(save){
			  _daoToSave = CustFactory.getInstance().saveCustContact((CustContactClient) _daoToSave, 
					  UserContextSGS.getInstance().getSystemUserId(), 
					  1,
					  ClientPoolTagger.getInstance().getGenericTag());			
						
		}
		// When save is true this is the object returned by the factory, so callers should use the
		// returned reference.
		return _daoToSave;
	}

}
