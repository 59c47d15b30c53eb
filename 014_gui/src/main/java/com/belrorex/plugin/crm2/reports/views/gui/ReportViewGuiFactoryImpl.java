/*
 * Supplies a new ReportViewGui each time the base factory's createGuiInternal hook is called.
 */
package com.belrorex.plugin.crm2.reports.views.gui;

import com.belrorex.common.dirtytools.IGuiBelrorex;

public class ReportViewGuiFactoryImpl extends ReportViewGuiFactory {

	@Override
	IGuiBelrorex createGuiInternal() {
		return new ReportViewGui();
	}

}
