/*
 * Opens a ProductRelationDialog on each selected CatProductRelationClient so that relation can be
 * edited.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatProductRelationClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.dialog.ProductRelationDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

public class EditProductRelationAction extends ViewerActionAbstract {
	public static final String ID = EditProductRelationAction.class.getCanonicalName();
	private CatProductRelationClient productRelation;

	private List<Class> selectables = null;

	public EditProductRelationAction() {
		super(ID);
	}

	@Override
	protected void exec() {

		// One dialog is created per selected client, in selection order.
		for (IClient selected : getSelectedClients()) {
			ProductRelationDialog dialog = new ProductRelationDialog(Display.getDefault().getActiveShell());
			dialog.openClient(selected);
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {

		// Every client of the accepted type enables the action.
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// Built once, on the first call, and reused after that.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(CatProductRelationClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Edit Product Relation";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/EDIT_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
