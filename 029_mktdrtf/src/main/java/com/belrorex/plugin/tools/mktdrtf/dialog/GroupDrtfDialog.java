/*
 * BelrorexDialog for DRTF groups: it supplies a GroupDrtfDialogGui as the form and, in save,
 * persists a group only when MarketFactory does not report its name as existing.
 */
package com.belrorex.plugin.tools.mktdrtf.dialog;

import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.ApplicationContext;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Shell;

public class GroupDrtfDialog extends BelrorexDialog  {

	public GroupDrtfDialog(Shell parentShell) {
		super(parentShell, 67680);
	}
	
	public GroupDrtfDialog(Shell parentShell,int style) {
		super(parentShell, style);
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new GroupDrtfDialogGui();
	}

	

	@Override
	public IClient save(IClient daoToSave) {
		MarketMarcomDrtfGroupClient gDrtf = (MarketMarcomDrtfGroupClient) daoToSave;
		Boolean check = MarketFactory.getInstance().checkIfDrtfGroupExist(gDrtf.getName());
		// A null answer from the existence check is treated like an existing name. The user sees a
		// warning with one Ok button, and the client comes back unsaved, as it was passed in.
		if(check==null || check){
			String[] buts = new String[1];
			buts[0] = "Ok";
			String msgTxt =  "\nThis Group Drtf already exist!\nTry with another name.";
			MessageDialog msg = new MessageDialog(getParent(),
					"WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
			msg.open();
		}else{
			// Only this branch swaps gDrtf for the factory's saved result, passing the system user
			// id, 0 and the generic pool tag.
			gDrtf = MarketFactory.getInstance().saveGroupDrtf(gDrtf, ApplicationContext.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
			
		}
		return gDrtf;
	}



	
	
}
