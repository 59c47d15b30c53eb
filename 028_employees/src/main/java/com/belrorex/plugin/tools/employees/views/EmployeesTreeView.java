/*
 * Provides a BelrorexView whose GUI comes from EmployeeTreeViewGui; its save and cancel hooks
 * ignore the client passed in.
 */
package com.belrorex.plugin.tools.employees.views;

import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.employees.gui.EmployeeTreeViewGui;

public class EmployeesTreeView extends BelrorexView {

	/**
	 * Equals the fully qualified name com.belrorex.plugin.tools.employees.views.EmployeesTreeView.
	 */
	public static final String ID = EmployeesTreeView.class
			.getCanonicalName();
	
	@Override
	public IGuiBelrorex newGui() {
		return new EmployeeTreeViewGui();
	}


	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		// Returns null whatever client is passed.
		return null;
	}

	@Override
	public IClient save(IClient daoToSave) {
		return null;
	}
}
