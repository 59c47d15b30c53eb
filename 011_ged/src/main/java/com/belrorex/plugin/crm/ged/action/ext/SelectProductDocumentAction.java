/*
 * Opens a search dialog over product documents and stores the rows the user picks as this action's
 * selection, so a caller that runs it can read them back through getSelectedClients.
 */
package com.belrorex.plugin.crm.ged.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.sql.SqlSearcherGenerikDialog;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.crm.ged.search.ProductDocSearcherPart;

import java.util.List;

import org.eclipse.swt.graphics.Point;

public class SelectProductDocumentAction extends ViewerActionAbstract {

	public static final String ID = SelectProductDocumentAction.class.getCanonicalName();

	public SelectProductDocumentAction() {

		super(ID);

	}
	@Override
	protected void exec() {

			SqlSearcherGenerikDialog dialog = new SqlSearcherGenerikDialog(new ProductDocSearcherPart(), new Point(800,
					800));

			// The dialog's result becomes the selection, and the caller reads it right after run
			// returns.
			this.setSelection(dialog.open());
		

	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {

		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {

		// Returns no candidate classes; the action starts from a search rather than from selected
		// rows.
		return null;
	}

	@Override
	public String getMenuLabel() {

		return "Search Customer"; //$NON-NLS-1$
	}

	@Override
	public String getImageString() {

		return "icons/SMALL/" + "PRODUCT_SMALL.png"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public boolean isDirtyControled() {

		return false;
	}

	
	@Override
	public boolean canRunOnEmptySelection(){
		return true;
	}
}
