/*
 * Dialog for an order whose save writes the edited OmOrderClient back through
 * OmFactory.saveOmOrder as the system user, under the generic pool tag. The form comes from
 * ChangeOwnerShipGui.
 */
package com.belrorex.plugin.order.quotation.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.gui.ChangeOwnerShipGui;

import org.eclipse.swt.widgets.Shell;

public class ChangeOwnerShipDialog extends BelrorexDialog {

	public ChangeOwnerShipDialog(Shell parentShell) {
		super(parentShell);
	}

    @Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
        return new ChangeOwnerShipGui();
    }


	@Override
	public IClient save(IClient daoToSave) {
        // The cast assumes this dialog only edits OmOrderClient instances. The caller gets back
        // the order returned by the factory, not the argument.
        return OmFactory.getInstance().saveOmOrder((OmOrderClient) daoToSave, UserContextSGS.getInstance().getSystemUserId(), false, 0, ClientPoolTagger.getInstance().getGenericTag());
	}

}
