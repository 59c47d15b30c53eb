/*
 * Shows account details through a fresh AccountDetailGui on every newGui call. The view itself
 * neither saves nor reloads anything, since save and cancelUpdate both return null.
 */
package com.belrorex.plugin.crm.customer.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.gui.AccountDetailGui;

public class AccountDetailView extends BelrorexView {
	public static final String ID = AccountDetailView.class.getCanonicalName();
	
	public AccountDetailView() {
		super();
	}
	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	@Override
	public IGuiBelrorex newGui() {
		return new AccountDetailGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}

}
