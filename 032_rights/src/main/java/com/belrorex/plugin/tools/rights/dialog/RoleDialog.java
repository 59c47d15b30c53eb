/*
 * Opens an application-modal, trimmed dialog whose body is a RoleDialogGui and stores the edited
 * role through LuFactory.saveLuAppRole. The role is saved with the system user id, 0 and the
 * generic pool tag.
 */
package com.belrorex.plugin.tools.rights.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAppRoleClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.rights.gui.RoleDialogGui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class RoleDialog extends BelrorexDialog {

	public RoleDialog(Shell parentShell) {
		super(parentShell, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
	}

	public RoleDialog(Shell parentShell, int style) {
		super(parentShell, style);
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new RoleDialogGui();
	}

	/**
	 * Save new role if any
	 */
	@Override
	public IClient save(IClient daoToSave) {

		// The argument must be a LuAppRoleClient or the cast throws ClassCastException, and the
		// factory's return value is passed straight back to the caller.
		return LuFactory.getInstance().saveLuAppRole(
				(LuAppRoleClient) daoToSave,
				UserContextSGS.getInstance().getSystemUserId(), 0,
				ClientPoolTagger.getInstance().getGenericTag());
	}

}
