/*
 * Shows a project through a new ProjectGui on every newGui call. Save and cancelUpdate return null
 * and leave the given record untouched, so the view does no persistence itself.
 */
package com.belrorex.plugin.crm.customer.view;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.customer.gui.ProjectGui;

public class ProjectView extends BelrorexView {
	public static final String ID = ProjectView.class.getCanonicalName();

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

	@Override
	public IGuiBelrorex newGui() {
		return new ProjectGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}

}
