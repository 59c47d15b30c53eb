/*
 * Dialog that edits a contract in a ContractGui form of size 1350 by 325. When the constructor
 * flag is true, it stores the edited contract through CustFactory under the system user id and the
 * pool's generic tag. When the flag is false, save returns the object it was given without storing
 * it.
 */
package com.belrorex.plugin.crm.contract.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cust.CustContractClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.contract.gui.ContractGui;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class ContractModifier extends BelrorexDialog{

	private static final Logger logger =Logger.getLogger( ContractModifier.class);
	/**
	 * Fixed at construction; it decides whether save writes to the factory or only returns the
	 * edited object.
	 */
	private boolean save;

	public ContractModifier(Shell parentShell, boolean _save) {
		super(parentShell,new Point(1350,325));
		save=_save;
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new ContractGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		// The cast expects a contract client; any other client type throws ClassCastException
		// here, which this method does not catch.
		CustContractClient cust=(CustContractClient) daoToSave;
		if(save){
			// When saving, the factory's returned instance replaces the edited one, so callers
			// should use the return value rather than the object they passed in.
			cust=CustFactory.getInstance().saveCustContract(cust,UserContextSGS.getInstance().getSystemUserId(),1,ClientPoolTagger.getInstance().getGenericTag());
		}
		return cust;
	}
}
