/*
 * A dialog of 400 by 450 that shows a SupplierConnectorGui. Unlike ContactModifier, its save has
 * no flag: it always stores the edited supplier connector through CatFactory and returns the
 * object the factory gives back.
 */
package com.belrorex.plugin.supplier.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatSupplierConnectorClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.supplier.gui.SupplierConnectorGui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class SupplierConnectorDialog extends BelrorexDialog {
	
	public SupplierConnectorDialog(Shell _parentShell) {
		super(_parentShell, new Point(400, 450));
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new SupplierConnectorGui();
	}

	@Override
	public IClient save(IClient _daoToSave) {
			// The cast requires the dialog to have been given a CatSupplierConnectorClient; any
			// other client type throws ClassCastException here.
			_daoToSave = CatFactory.getInstance().saveCatSupplierConnector(	
					(CatSupplierConnectorClient) _daoToSave, 
					UserContextSGS.getInstance().getSystemUserId(), 
					1,
					ClientPoolTagger.getInstance().getGenericTag());
				
				

		return _daoToSave;
	}
}
