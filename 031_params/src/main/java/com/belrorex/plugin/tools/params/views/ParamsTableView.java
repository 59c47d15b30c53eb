/*
 * View that shows parameters through ParamsTableViewGui. It does not persist anything.
 */
package com.belrorex.plugin.tools.params.views;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.params.gui.ParamsTableViewGui;

public class ParamsTableView extends BelrorexView {

	public static final String ID = ParamsTableView.class.getCanonicalName();

	@Override
	public IClient save(IClient daoToSave) {
		// Returns null without saving; cancelUpdate below likewise reloads nothing.
		return null;
	}

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	@Override
	public IGuiBelrorex newGui() {
		return new ParamsTableViewGui();
	}

}
