/*
 * Opens the freight price dialog on the first selected freight client, or on a new volatile one
 * when the selection is empty. A volatile client is cancelled with the client pool manager if the
 * dialog returns null. decorate labels the action as Add without a viewer and as Edit with one.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuFreightClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.dialog.FreightPriceDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class FreightPriceAction extends ViewerActionAbstract {
	public static final String ID = FreightPriceAction.class.getCanonicalName();
	private List<Class> selectables= null;
	public FreightPriceAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		LuFreightClient fPrice = null;
		// A null or empty selection leads to creating a volatile client, which matches
		// canRunOnEmptySelection returning true.
		if (getSelectedClients()!=null && ! getSelectedClients().isEmpty()){
			fPrice = (LuFreightClient) getSelectedClients().get(0);
		}
		else{
			fPrice = LuFactory.getInstance().createVolatileLuFreightClient();
		}
		// Skips the dialog when no client could be selected or created.
		if (fPrice!=null){
			FreightPriceDialog fcDialog = new FreightPriceDialog(Display.getDefault().getActiveShell());
			LuFreightClient fCostReturn = (LuFreightClient) fcDialog.openClient(fPrice);
			// A null dialog result cancels only volatile clients, and a selected persisted client
			// is left as it was.
			if (fCostReturn==null && fPrice.isVolatile()){
				ClientPoolManager.getInstance().cancelVolatile(fPrice);
			}
		}

	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables==null){
			selectables = new ArrayList<Class>();
			selectables.add(LuFreightClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Add Freight Price";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_PRICINGRULE_SMALL.png";
	}

	@Override
	protected void decorate(){
		// The label and icon depend only on whether a viewer is attached, not on the current
		// selection.
		if (getViewer()==null){
			setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/ADD_PRICINGRULE_SMALL.png"));
			setText("Add Freight Price");
		}
		else{
			setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/PRICINGRULE_SMALL.png"));
			setText("Edit Freight Price");			
		}
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
	
	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}
}
