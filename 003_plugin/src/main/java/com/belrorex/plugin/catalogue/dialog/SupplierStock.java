/*
 * Dialog that saves a stock entry through SupplierStockGui. When the stock's supplier is volatile,
 * it first saves that supplier, gives it an accountancy number from its id, saves it again and
 * attaches it to the stock; then it saves the stock and adds the saved stock to its product. Any
 * exception on the way ends the save and yields null.
 */
package com.belrorex.plugin.catalogue.dialog;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexDialog;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.gui.SupplierStockGui;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

public class SupplierStock extends BelrorexDialog
{
	private final Logger logger = Logger.getLogger(SupplierStock.class);

	public SupplierStock(final Shell parentShell)
	{
		super(parentShell, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	}

	public SupplierStock(final Shell parentShell, final int style)
	{
		super(parentShell, style);
	}

	@Override
	public IGuiBelrorex newGui() throws IllegalAccessException
	{
		return new SupplierStockGui();
	}

	@Override
	public IClient save(final IClient daoToSave)
	{
		CatStockClient stock = null;

		// Null or non-stock input skips all saving and the method returns null.
		if (null != daoToSave && daoToSave instanceof CatStockClient)
		{
			try
			{
				stock = (CatStockClient) daoToSave;

				if (stock.getCatSupplier().isVolatile())
				{// Save Supplier and create Dedicated CustAccount
					CatSupplierClient supplier = CatFactory.getInstance().saveCatSupplier(
							stock.getCatSupplier(), UserContextSGS.getInstance().getSystemUserId(), 0,
							gui.getClientTag());

					// Same numbering as SupplierDialog, e.g. id 57 gives 4010000057, but set here
					// without checking for an existing number.
					supplier.setAccountancyNumber(4_010_000_000L + supplier.getSupplierId());
					supplier = CatFactory.getInstance().saveCatSupplier(supplier,
							UserContextSGS.getInstance().getSystemUserId(), 0, gui.getClientTag());
					// The stock is then saved against the persisted supplier, not the volatile
					// one.
					stock.setCatSupplier(supplier);
				}

				stock = CatFactory.getInstance().saveCatStock(stock,
						UserContextSGS.getInstance().getSystemUserId(), 0, gui.getClientTag());
				// Adds the copy returned by the factory, not the input object, to the product's
				// stock list.
				stock.getCatProduct().addCatStock(stock);
			}
			catch (final FetchException e)
			{
				// A supplier fetch failure gets its own log message; both handlers drop the result
				// to null.
				logger.error("Stock can't be saved : CustAccount Supplier Not Fetched", e);
				stock = null;
			}
			catch (final Exception e)
			{
				logger.error("Stock can't be saved", e);
				stock = null;
			}
		}

		// After a failed stock save this is null.
		return stock;
	}
}
