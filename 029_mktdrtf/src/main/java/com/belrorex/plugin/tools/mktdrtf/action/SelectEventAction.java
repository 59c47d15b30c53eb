/*
 * Opens the generic SQL search dialog, using EventSearcherPart as the search part. Whatever the
 * dialog returns becomes this action's selection. No selection is needed to start it.
 */
package com.belrorex.plugin.tools.mktdrtf.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.sql.SqlSearcherGenerikDialog;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktdrtf.search.EventSearcherPart;

import java.util.List;

import org.eclipse.swt.graphics.Point;

public class SelectEventAction extends ViewerActionAbstract {
	public static final String ID = SelectEventAction.class.getCanonicalName();

	public SelectEventAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		// Sets the search dialog's size to 800 by 800.
		SqlSearcherGenerikDialog dialog = new SqlSearcherGenerikDialog(
				new EventSearcherPart(), new Point(800, 800));
		// The value returned by dialog.open is passed straight to setSelection, with no null or
		// type check here.
		this.setSelection(dialog.open());
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "Search Customer";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/EVENT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}
}
