package com.belrorex.common.sql;

import org.eclipse.jface.action.Action;

/**
 * Hides the filters of a SqlGui to give the results the whole room, or shows them again.
 */
public class FlipPanelAction extends Action {

	private final SqlGui sqlGui;

	public FlipPanelAction(SqlGui sqlGui) {
		super("Show / Hide Filters");
		this.sqlGui = sqlGui;
	}

	@Override
	public void run() {
		sqlGui.setFilterPanelVisible(!sqlGui.isFilterPanelVisible());
	}
}
