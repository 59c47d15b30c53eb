/*
 * Opens a generic SQL search dialog built on ProductSearcherPart and makes whatever it returns the
 * action's selection. It needs no selection to run, and canEnableAction enables it in every case.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.sql.SqlSearcherGenerikDialog;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.search.ProductSearcherPart;

import java.util.List;

import org.eclipse.swt.graphics.Point;

public class SelectProductAction extends ViewerActionAbstract {

	public static final String ID = SelectProductAction.class.getCanonicalName();
	
	public SelectProductAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		// The dialog is sized 800 by 800, and the value returned by open is passed straight to
		// setSelection.
		SqlSearcherGenerikDialog dialog = new SqlSearcherGenerikDialog(new ProductSearcherPart(), new Point(800,800));
		setSelection(dialog.open());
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
		return "icons/SMALL/PRODUCT_SMALL.png";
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
