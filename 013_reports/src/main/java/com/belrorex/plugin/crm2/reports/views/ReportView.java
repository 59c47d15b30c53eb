/*
 * Eclipse view for reports that hands GUI construction to the runtime-resolved factory; save and
 * cancelUpdate act on nothing and return null for any client passed.
 */
package com.belrorex.plugin.crm2.reports.views;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm2.reports.views.gui.ReportViewGuiFactory;

public class ReportView extends BelrorexView {

	@Override
	public IGuiBelrorex newGui() {
		return ReportViewGuiFactory.createGui();
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return null;
	}

}
