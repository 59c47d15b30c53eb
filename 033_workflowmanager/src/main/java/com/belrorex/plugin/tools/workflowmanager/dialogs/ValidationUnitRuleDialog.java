/*
 * Edits a validation unit rule. newGui creates a ValidationUnitRuleGui on its first call and
 * reuses it, and save passes the edited record with the system user id to OmFactory.
 */
package com.belrorex.plugin.tools.workflowmanager.dialogs;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmValidationUnitRuleClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.workflowmanager.gui.ValidationUnitRuleGui;

import org.eclipse.swt.widgets.Shell;

public class ValidationUnitRuleDialog extends BelrorexDialog
{
	/**
	 * This private field hides the inherited gui field, so newGui and save here use this field and
	 * not super.gui.
	 */
	private ValidationUnitRuleGui gui;
	
	public ValidationUnitRuleDialog(Shell parentShell)
	{
		super(parentShell);
	}
	
	@Override
	public IGuiBelrorex newGui()
	{
		if(gui == null) gui = new ValidationUnitRuleGui();
		return gui;
	}

	@Override
	public IClient save(IClient daoToSave)
	{
		return OmFactory.getInstance().saveOmValidationUnitRule((OmValidationUnitRuleClient)daoToSave, UserContextSGS.getInstance().getSystemUserId(), 0, gui.getClientTag());
	}
}
