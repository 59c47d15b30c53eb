/*
 * Edits a validation rule in a dialog. newGui builds the editor form once and reuses it, and save
 * sends the edited rule to OmFactory with the system user id and the form's client tag.
 */
package com.belrorex.plugin.tools.workflowmanager.dialogs;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.workflowmanager.gui.ValidationRuleEditorGui;

import org.eclipse.swt.widgets.Shell;

public class ValidationRuleEditorDialog extends BelrorexDialog
{
	public ValidationRuleEditorDialog(Shell parentShell, int style)
	{
		super(parentShell, style);
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException
	{
		// The form is built from the shell's parent and this dialog's style; save reads the same
		// field, so newGui must run first.
		if(super.gui == null) super.gui =  new ValidationRuleEditorGui(getShell().getParent(), getStyle());
		return super.gui;
	}

	@Override
	public IClient save(IClient daoToSave)
	{
		return OmFactory.getInstance().saveOmValidationRule((OmValidationRuleClient)daoToSave, UserContextSGS.getInstance().getSystemUserId(), 0, super.gui.getClientTag());
	}

}
