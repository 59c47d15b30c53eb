/*
 * Opens an application-modal, trimmed dialog whose body is a ComponentDialogGui and stores the
 * edited application component through LuFactory. The GUI class builds and checks the form. save
 * passes the component to the factory together with the system user id, 0 and the generic pool
 * tag.
 */
package com.belrorex.plugin.tools.rights.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuAppComponentClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.rights.gui.ComponentDialogGui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class ComponentDialog extends BelrorexDialog {

	public ComponentDialog(Shell parentShell) {
		super(parentShell, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
	}

	public ComponentDialog(Shell parentShell, int style) {
		super(parentShell, style);
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		return new ComponentDialogGui();
	}

	/**
	 * Save the component
	 */
	@Override
	public IClient save(IClient daoToSave) {
		// The argument must be a LuAppComponentClient or the cast throws ClassCastException, and
		// whatever client the factory returns is handed back as the result.
		return LuFactory.getInstance()
				.saveLuAppComponent(
						(LuAppComponentClient) daoToSave,
						UserContextSGS.getInstance().getSystemUserId(), 0,
						ClientPoolTagger.getInstance().getGenericTag());
	}
}
