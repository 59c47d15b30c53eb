/*
 * Action that sets the customer price of each selected quotation line back to its product price,
 * then refreshes the viewer and recomputes the totals.
 */
package com.belrorex.plugin.order.quotation.action.editor;

import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.order.quotation.editor.QuotationGUI;

import java.util.Iterator;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;

public class ResetPriceAction extends BelrorexAllowedAction {

	public final static String ID=ResetPriceAction.class.getCanonicalName();
	private Viewer viewer;
	private QuotationGUI gui;

	public ResetPriceAction(Viewer viewer, QuotationGUI gui) {
		super(ID);
		setText("Reset Final Price");
		this.viewer=viewer;
		this.gui=gui;
	}

	@Override
	public void run() {
		// An empty selection just yields no iteration, but the viewer and totals still refresh.
		Iterator<?> sel =((StructuredSelection)viewer.getSelection()).iterator();
		while(sel.hasNext()){
			OmOrderDetailClient detail=(OmOrderDetailClient)sel.next();
			// Overwrites any price set earlier by hand or by SetMarginAction.
			detail.setCustomerPrice(detail.getProductPrice());
		}
		viewer.refresh();
		gui.refreshTotal(true, true);
	}
}
