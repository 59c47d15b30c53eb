/*
 * Declares the Hide 0 Stock action with its label, tooltip and icon, passing 2 to the base
 * constructor; the shown code adds no run behaviour.
 */
package com.belrorex.plugin.order.quotation.action;

import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.order.quotation.Activator;

public class Hide0StockAction extends BelrorexAllowedAction
{
	public static final String ID = Hide0StockAction.class.getCanonicalName();

	public Hide0StockAction()
	{
		super(ID, 2);
		this.setText("&Hide 0 Stock");
		setToolTipText("&Hide 0 Stock");
		this.setImageDescriptor(Activator.getImageDescriptor("images/NONSTOCK_SMALL.png"));
	}

}
