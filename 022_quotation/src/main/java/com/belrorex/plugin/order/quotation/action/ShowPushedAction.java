/*
 * Declares a check-box action labelled "Show Pushed Only" with mnemonic S, a pushed icon, and its
 * canonical class name as id.
 */
package com.belrorex.plugin.order.quotation.action;

import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.order.quotation.Activator;

import org.eclipse.jface.action.IAction;

public class ShowPushedAction extends BelrorexAllowedAction {

	public final static String ID = ShowPushedAction.class.getCanonicalName();
	
	public ShowPushedAction() {
		super(ID, IAction.AS_CHECK_BOX);
		this.setText("&Show Pushed Only");
		this.setToolTipText("&Show Pushed Only");
		this.setImageDescriptor(Activator.getImageDescriptor("images/PUSHED_SMALL.png"));
		this.setId(ID);
	}
}
