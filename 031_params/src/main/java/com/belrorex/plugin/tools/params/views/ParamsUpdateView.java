/*
 * Editing view for one parameter. On save, the GUI's LuParameterClient is written through
 * ParameterPool, stamped with the system user id. On cancel, the parameter is reloaded by its id,
 * replacing the edits with the stored values.
 */
package com.belrorex.plugin.tools.params.views;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.lu.LuParameterClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.params.gui.ParamsUpdateViewGui;

import org.apache.log4j.Logger;

public class ParamsUpdateView extends BelrorexView {

	public static final String ID = ParamsUpdateView.class.getCanonicalName();

	private static final Logger logger = Logger.getLogger(ParamsUpdateView.class);

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		// Only the parameter id of the edited client is used; all edited values are discarded in
		// favour of the stored ones.
		return ParameterPool.getInstance().loadParameter(((LuParameterClient)daoToCancel).getParameterId());
	}

	@Override
	public IGuiBelrorex newGui() {
		return new ParamsUpdateViewGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		LuParameterClient client = (LuParameterClient) daoToSave;
		return ParameterPool.getInstance().saveParameter (client.getParameterId(), client.getParameterValue(), client.getDescription(), client.getParameterType(), UserContextSGS.getInstance().getSystemUserId());
	}

	@Override
	public LuParameterClient getInput() {
		// Narrows the GUI's input to LuParameterClient, so the GUI must always be given a
		// parameter client as input.
		return (LuParameterClient) getGui().getInput();
	}
}
