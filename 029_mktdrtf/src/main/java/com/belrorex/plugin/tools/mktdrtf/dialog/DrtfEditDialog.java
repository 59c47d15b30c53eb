/*
 * BelrorexDialog for DRTF clients: it supplies a DrtfDialogGui as the form and saves the edited
 * client through MarketFactory.saveDrtf.
 */
package com.belrorex.plugin.tools.mktdrtf.dialog;

import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.ApplicationContext;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;

import org.eclipse.swt.widgets.Shell;

public class DrtfEditDialog extends BelrorexDialog  {

	/**
	 * Fixed default style passed to BelrorexDialog; the second constructor takes any other
	 * style.
	 */
	public DrtfEditDialog(Shell parentShell) {
		super(parentShell, 67680);
	}
	
	public DrtfEditDialog(Shell parentShell,int style) {
		super(parentShell, style);
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new DrtfDialogGui();
	}

	

	@Override
	public IClient save(IClient daoToSave) {
		// The cast means only MarketMarcomDrtfClient instances can be saved here. The call passes
		// the system user id, 0 and the pool's generic tag, and the client the factory returns
		// replaces the argument.
		daoToSave = MarketFactory.getInstance().saveDrtf((MarketMarcomDrtfClient) daoToSave, ApplicationContext.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
		return daoToSave;
	}



	
	
}
