/*
 * Modal dialog that edits a CatProductRelationClient in ProductRelationGui and saves it through
 * CatFactory.
 */
package com.belrorex.plugin.catalogue.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatProductRelationClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.ProductRelationGui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class ProductRelationDialog extends BelrorexDialog {


	public ProductRelationDialog(Shell parentShell) {
		// Delegates to the style constructor with trim and application-modal style.
		this(parentShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	
	public ProductRelationDialog(Shell parentShell, int style) {
		super(parentShell, style);
	}
	

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.BelrorexDialog#newGui()
	 */
	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException {
		// The GUI gets no dirty controller.
		return new ProductRelationGui();
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.dirtytools.BelrorexDialog#save(com.belrorex.interfaces.IClient)
	 */
	@Override
	public IClient save(IClient daoToSave) {
		// The argument must be a CatProductRelationClient or the cast throws; it is saved under
		// the system user id with the GUI's client tag.
		return CatFactory.getInstance().saveCatProductRelation((CatProductRelationClient) daoToSave, UserContextSGS.getInstance().getSystemUserId(), 0, gui.getClientTag());
	}

}
