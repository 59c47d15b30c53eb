/*
 * Provides a dialog for editing one parameter. It builds a ParamsUpdateViewGui with its controls
 * enabled. On save, it writes the edited fields through ParameterPool, stamped with the system
 * user id, and returns the pool's result.
 */
package com.belrorex.plugin.tools.params.views;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.lu.LuParameterClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.params.gui.ParamsUpdateViewGui;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Shell;

public class DialogUpdateView extends BelrorexDialog {

	public static final String ID = DialogUpdateView.class.getCanonicalName();

	public DialogUpdateView(Shell parentShell, Point point, int modal) {
		super(parentShell, point, modal);
	}

	@Override
	public IGuiBelrorex newGui() {
		ParamsUpdateViewGui _gui =  new ParamsUpdateViewGui();
		// The controls are enabled at creation, so the dialog opens ready for edits.
		_gui.enableControles(true);
		return _gui;
	}

	@Override
	public IClient save(IClient daoToSave) {
		// The DAO must be a LuParameterClient; any other IClient throws ClassCastException here.
		LuParameterClient client = (LuParameterClient) daoToSave;
		return ParameterPool.getInstance().saveParameter (client.getParameterId(), client.getParameterValue(), client.getDescription(), client.getParameterType(), UserContextSGS.getInstance().getSystemUserId());
	}

}
