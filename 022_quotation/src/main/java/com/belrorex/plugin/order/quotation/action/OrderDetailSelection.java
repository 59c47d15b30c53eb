/*
 * Lets the user pick order lines through ProductChoiceDialog and returns them sorted by line. It
 * loads the order's details first when they are not fetched yet. A single shared instance keeps
 * the decimal separator from the last confirmed choice, starting from a comma.
 */
package com.belrorex.plugin.order.quotation.action;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.plugin.order.quotation.dialog.ProductChoiceDialog;

import java.util.Collections;
import java.util.LinkedList;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class OrderDetailSelection
{

	protected static final Logger logger = Logger.getLogger(CopyProductsToSystemClipBoard.class);

	private char decimalSeparator = ',';

	// Singleton
	private static OrderDetailSelection instance = null;

	private OrderDetailSelection()
	{
	}

	// ------------------------------------------------------------------------

	public static synchronized OrderDetailSelection getInstance()
	{
		if (instance == null)
			instance = new OrderDetailSelection();
		return instance;
	}

	// ------------------------------------------------------------------------

	public LinkedList<OmOrderDetailClient> selectOrderDetail(OmOrderClient order, ClientTag _clientTag, final ProductChoiceDialog.PRODUCT_CHOICE_DIALOG_TYPE type)
	{
		if (order != null)
		{
			if (!order.isOmOrderDetailsFetched())
			{
				try
				{
					// If reloading fails, the error is logged and the dialog opens on the order
					// object as passed.
					order = OmFactory.getInstance().loadOmOrder(order.getOrderId(), _clientTag);
				}
				catch (RuntimeException e)
				{
					logger.error("", e);
				}
			}

			// ----------------------------------------------------------------

			try
			{
				// choice order detail form Order.
				ProductChoiceDialog dialog = new ProductChoiceDialog(Display.getDefault().getActiveShell(), order, type);
				int result = dialog.open();
				if (result == ProductChoiceDialog.OK)
				{
					LinkedList<OmOrderDetailClient> details = dialog.getChoosenDetails();
					if (details == null || details.size() == 0)
						return new LinkedList<>();
					// The separator is updated only when lines were chosen, so an empty choice
					// keeps the previous one.
					decimalSeparator = dialog.getDecimalSeparator();
					Collections.sort(details, ComparatorProvider.omOrderDetailClientByLineSorting);
					return details;
				}
				else
					logger.debug("Action aborted by user -> return");
			}
			catch (Exception e)
			{
				logger.error("", e);
			}
		}
		return new LinkedList<>();
	}

	// ------------------------------------------------------------------------

	public char getDecimalSeparator()
	{
		return decimalSeparator;
	}
}
