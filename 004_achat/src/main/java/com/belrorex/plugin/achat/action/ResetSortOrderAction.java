/*
 * Clears every sort on the SqlGui tree. It removes the sort icons from all column headers, sets
 * every entry of orderAsc to false, then has sqlGui drop its sorts and reset its total record
 * count.
 */
package com.belrorex.plugin.achat.action;

import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.sql.SqlGui;

import org.eclipse.swt.widgets.TreeColumn;

public class ResetSortOrderAction extends BelrorexAllowedAction {
	// {{{ static attributes
	public static final String ID = ResetSortOrderAction.class.getCanonicalName();
	// }}}

	// {{{ instance attributes
	boolean running;
	/**
	 * This is the caller's array, held by reference, so run resets it in place.
	 */
	private boolean[] orderAsc;
	private SqlGui sqlGui;
	// }}}

	// {{{ constructor
	/**
	 * Constructeur.
	 * 
	 */
	public ResetSortOrderAction(SqlGui _sqlGui, boolean[] _orderAsc) {
		super(ID);

		orderAsc = _orderAsc;
		sqlGui = _sqlGui;

		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/ARROWUP_SMALL.png")); //$NON-NLS-1$
		setText("Clear All Sorts");
	}

	// }}}

	// {{{ BelrorexAllowedAction::run
	public void run() {
		TreeColumn[] columns = sqlGui.getViewerControler().getTree().getColumns();
		for (TreeColumn column : columns) {
			// A null image removes the sort arrow from the header.
			column.setImage(null);
		}
		for (int i = 0; i < orderAsc.length; i++) {
			orderAsc[i] = false;
		}
		sqlGui.removeAllSorts();
		sqlGui.resetNavTotalRecords();
	}

	// }}}

}
