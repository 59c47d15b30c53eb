/*
 * Opens a RibDialog on the first selected account, parented to the display's active shell, and
 * does nothing after the dialog returns. It accepts only account items and is always enabled.
 * Unlike the contact actions, it reports itself as dirty-controlled and supplies its icon both as
 * a path and as a descriptor.
 */
package com.belrorex.plugin.crm.customer.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.dialog.RibDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.widgets.Display;

public class UpdateRIB   extends ViewerActionAbstract {
	public static final String ID=	UpdateRIB.class.getCanonicalName();	
	private List<Class> selectables;

	public UpdateRIB() {
		super(ID);
	}

	@Override
	protected void exec() {
		// Only the first selected account is edited; the cast relies on accounts being the only
		// candidate class.
		CustAccountClient input=(CustAccountClient)getSelectedClients().get(0);
		
	    RibDialog ribDial=new RibDialog(Display.getDefault().getActiveShell());	
		ribDial.openClient(input);
		
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables==null){
			selectables=new ArrayList<>();
			selectables.add(CustAccountClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Update LCR";
	}

	@Override
	public String getImageString() {
		return"icons/SMALL/RIB_SMALL.png";
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return ImagesResourcesManager.getImageDescriptor("icons/SMALL/RIB_SMALL.png");
	}
	
	@Override
	public boolean isDirtyControled() {
		return true;
	}
	

}
