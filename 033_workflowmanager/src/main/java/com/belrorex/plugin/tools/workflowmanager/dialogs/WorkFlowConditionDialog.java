/*
 * Edits a workflow condition in a dialog sized by a fixed point. It creates its
 * WorkFlowConditionGui once, on demand, and saves through OmFactory with the system user id and
 * the form's client tag.
 */
package com.belrorex.plugin.tools.workflowmanager.dialogs;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmWorkFlowConditionClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.workflowmanager.gui.WorkFlowConditionGui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class WorkFlowConditionDialog extends BelrorexDialog
{

	public WorkFlowConditionDialog(Shell parentShell, int style)
	{
		// Passes a fixed 600 by 400 point to the superclass along with the style.
		super(parentShell, new Point(600, 400), style);
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException
	{
		if(gui == null) gui = new WorkFlowConditionGui();
		return gui;
	}

	@Override
	public IClient save(IClient daoToSave)
	{
		// The cast throws ClassCastException for any record that is not an
		// OmWorkFlowConditionClient, and gui stays null unless newGui ran earlier.
		return OmFactory.getInstance().saveOmWorkFlowCondition((OmWorkFlowConditionClient)daoToSave, UserContextSGS.getInstance().getSystemUserId(), 0, gui.getClientTag());
	}

}
