/*
 * Ties the contract screen into the shared view base by building a ContractGui, while save and
 * cancel return the given client unchanged.
 */
package com.belrorex.plugin.crm.contract.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.contract.gui.ContractGui;

public class ContractView extends BelrorexView {

	/**
	 * The fully qualified class name serves as the view identifier.
	 */
	public static final String ID = ContractView.class.getCanonicalName();

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return daoToCancel;
	}

	@Override
	public IGuiBelrorex newGui() {
		return new ContractGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		return daoToSave;
	}

}
