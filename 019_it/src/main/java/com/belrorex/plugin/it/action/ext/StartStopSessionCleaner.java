/*
 * Viewer action that toggles the cleaner held by PabxFactory. It checks whether the cleaner is
 * running, tells the user which change it is about to make, then stops or starts it. It needs no
 * selection and is always enabled.
 */
package com.belrorex.plugin.it.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.PabxFactory;
import com.belrorex.interfaces.IClient;

import java.util.List;

public class StartStopSessionCleaner extends ViewerActionAbstract{

	public static final String ID = StartStopSessionCleaner.class.getCanonicalName();

	public StartStopSessionCleaner() {
		super(ID);
	}

	@Override
	protected void exec() {
		if(PabxFactory.getInstance().isCleanerRunning()){
			// The warning is raised before stopCleaner is called, so it reports the state that was
			// seen and the intended change, not the result of the call.
			GuiUtils.asyncMessageWarning("Cleaner", "Cleaner is running.\nTrying to stop.");
			PabxFactory.getInstance().stopCleaner();
		}else{
			GuiUtils.asyncMessageWarning("Cleaner", "Cleaner is not running.\nTrying to start.");
			PabxFactory.getInstance().startCleaner();
		}
		
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "Start/Stop Cleaner";
	}

	@Override
	public String getImageString() {
		return "icons/LARGE/STOP_LARGE.png";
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
