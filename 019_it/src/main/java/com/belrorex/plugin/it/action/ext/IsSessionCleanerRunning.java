/*
 * Viewer action that asks PabxFactory whether its cleaner is running and reports the answer in a
 * warning message titled Cleaner, without starting or stopping it. It needs no selection, is
 * always enabled and lists no selectable classes.
 */
package com.belrorex.plugin.it.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.PabxFactory;
import com.belrorex.interfaces.IClient;

import java.util.List;

public class IsSessionCleanerRunning extends ViewerActionAbstract{

	public static final String ID = IsSessionCleanerRunning.class.getCanonicalName();

	public IsSessionCleanerRunning() {
		super(ID);
	}

	@Override
	protected void exec() {
		// asyncMessageWarning handles both outcomes, so only the message text differs between the
		// two branches.
		if(PabxFactory.getInstance().isCleanerRunning()){
			GuiUtils.asyncMessageWarning("Cleaner", "Cleaner is running.");
		}else{
			GuiUtils.asyncMessageWarning("Cleaner", "Cleaner is not running.");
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
		return "Ask Cleanner Status";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/QUESTION_SMALL.png";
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
