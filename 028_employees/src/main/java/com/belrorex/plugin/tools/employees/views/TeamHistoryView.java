/*
 * Declares a workbench view part whose ID is its canonical class name.
 */
package com.belrorex.plugin.tools.employees.views;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

public class TeamHistoryView extends ViewPart{

	public static final String ID = TeamHistoryView.class.getCanonicalName();

	@Override
	public void createPartControl(Composite parent) {
	}

	@Override
	public void setFocus() {
	}

}
