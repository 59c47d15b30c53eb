/*
 * Opens a generic SQL search dialog driven by a ContactSearcherPart and stores what the dialog
 * returns as this action's selection. AddExistingContactAction looks this action up by class name,
 * runs it, and reads that selection as the contacts to add.
 */
package com.belrorex.plugin.supplier.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.sql.SqlSearcherGenerikDialog;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.supplier.search.ContactSearcherPart;

import java.util.List;

public class SearchContactAction extends ViewerActionAbstract {

	public static final String ID = SearchContactAction.class.getCanonicalName();
	
	public SearchContactAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		SqlSearcherGenerikDialog dialog = new SqlSearcherGenerikDialog(new ContactSearcherPart());
		// The dialog's return value goes straight to setSelection and replaces the previous
		// selection.
		setSelection(dialog.open());
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// No candidate classes are listed; the action ignores any incoming selection and is marked
		// runnable without one.
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "Search Contact";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/CONTACT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	public boolean canRunOnEmptySelection() {
		return true;
	}
	
}
