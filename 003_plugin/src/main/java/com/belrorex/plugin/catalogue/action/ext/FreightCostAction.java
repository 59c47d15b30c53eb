/*
 * Opens the freight cost dialog on the first selected freight cost client, or on a new volatile
 * client when nothing is selected. When the dialog returns null for a volatile client, that client
 * is cancelled through the client pool manager. decorate switches the label and icon between
 * adding and editing, depending on whether a viewer is attached.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuFreightCostClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.dialog.FreightCostDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class FreightCostAction extends ViewerActionAbstract {
	public static final String ID =FreightCostAction.class.getCanonicalName();
	private List<Class> selectables= null;
	public FreightCostAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		LuFreightCostClient fCost = null;
		// A null or empty selection takes the creation path, which is why canRunOnEmptySelection
		// returns true.
		if (getSelectedClients()!=null && ! getSelectedClients().isEmpty()){
			fCost = (LuFreightCostClient) getSelectedClients().get(0);
		}
		else{
			fCost = LuFactory.getInstance().createVolatileLuFreightCostClient();
		}
		// This guard also covers a factory that returns no volatile client.
		if (fCost!=null){
			FreightCostDialog fcDialog = new FreightCostDialog(Display.getDefault().getActiveShell());
			LuFreightCostClient fCostReturn = (LuFreightCostClient) fcDialog.openClient(fCost);
			// Only a volatile client is cancelled on a null result, so a persisted client picked
			// from the viewer is never touched here.
			if (fCostReturn==null && fCost.isVolatile()){
				ClientPoolManager.getInstance().cancelVolatile(fCost);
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
			selectables.add(LuFreightCostClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Add Freight Cost";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/ADD_PRICINGRULE_SMALL.png";
	}

	@Override
	protected void decorate(){
		// With no viewer the action is shown as Add, and with a viewer it is shown as Edit. exec
		// still falls back to creating a client when the selection is empty.
		if (getViewer()==null){
			setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/ADD_PRICINGRULE_SMALL.png"));
			setText("Add Freight Cost");
		}
		else{
			setImageDescriptor(ImagesResourcesManager.getImageDescriptor("icons/SMALL/PRICINGRULE_SMALL.png"));
			setText("Edit Freight Cost");			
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
