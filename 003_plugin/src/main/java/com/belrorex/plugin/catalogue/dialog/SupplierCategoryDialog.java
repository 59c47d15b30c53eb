/*
 * Dialog that saves a supplier category through SupplierCategoryGui and then, for an existing
 * category that has a basic tree, asks the user whether to move every stock product of the
 * category to match it. The category is saved first; the prompt and the move run only afterwards,
 * and a failure in either is logged without touching the saved result.
 */
package com.belrorex.plugin.catalogue.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatSupplierCategoryClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.SupplierCategoryGui;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class SupplierCategoryDialog extends BelrorexDialog
{
	private final Logger logger = Logger.getLogger(SupplierCategoryDialog.class);

	public SupplierCategoryDialog(final Shell parentShell)
	{
		super(parentShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	public SupplierCategoryDialog(final Shell parentShell, final int style)
	{
		super(parentShell, style);
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException
	{
		return new SupplierCategoryGui();
	}

	@Override
	public IClient save(final IClient daoToSave)
	{
		// Saved as the system user with the gui's client tag; the cast restricts save to
		// CatSupplierCategoryClient.
		final CatSupplierCategoryClient cat = CatFactory.getInstance().saveCatSupplierCategory(
				(CatSupplierCategoryClient) daoToSave, UserContextSGS.getInstance().getSystemUserId(),
				0, gui.getClientTag());

		try
		{
			// Basic tree id 1 means no basic tree is assigned to the category
			if (!cat.isNewCategory()
					&& !cat.getCatBasicTree().getBasicTreeId().equals(1L))
			{
				// The move runs only when the user confirms; Cancel leaves the products as they
				// are while the category stays saved.
				if (MessageDialog
						.openConfirm(Display.getDefault().getActiveShell(),
								"Update",
								"Do you want to Update all products BasicTree inside this Category ?\n"
										+ "It will use the Category Mark and compare it to product's Category mark\n"))
				{
					CatFactory.getInstance().moveAllStockProduct4SupCat(
							cat.getSupplierCategoryId(), UserContextSGS.getInstance().getSystemUserId());
				}
			}
		}
		catch (final Exception e)
		{
			// Any exception from the check, the prompt or the move lands here and is only logged.
			logger.error("", e);
		}

		// Returned even after a logged failure, because the save above already completed.
		return cat;
	}
}
