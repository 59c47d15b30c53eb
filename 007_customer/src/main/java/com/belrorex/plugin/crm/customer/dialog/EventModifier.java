/*
 * Dialog for editing a customer event: the base dialog shows an EventModifierGui and passes the
 * edited object to save. save stores it as a customer event under the system user's id, using the
 * pool's generic tag, and returns the saved result.
 */
package com.belrorex.plugin.crm.customer.dialog;

import com.belrorex.data.cust.CustEventClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.ApplicationContext;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.plugin.crm.customer.gui.EventModifierGui;

import org.eclipse.swt.widgets.Shell;

public class EventModifier extends BelrorexDialog {

	public EventModifier(Shell parentShell) {
		super(parentShell);
	}

	@Override
	public IGuiBelrorex newGui() {
		return new EventModifierGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		// Any IClient other than a CustEventClient fails this cast with a ClassCastException.
		daoToSave = CustFactory.getInstance().saveCustEvent((CustEventClient) daoToSave,
				ApplicationContext.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
		return daoToSave;
	}



}
