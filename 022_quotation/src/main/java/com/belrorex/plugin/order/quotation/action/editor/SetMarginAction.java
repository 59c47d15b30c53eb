/*
 * Action that asks for a margin percentage and reprices each selected quotation line so the margin
 * is that share of the customer price. The input dialog's validator accepts one or two digits with
 * an optional comma or dot fraction. The value is converted, checked to lie strictly between 0 and
 * 100, then applied to each selected line before the viewer and totals refresh.
 */
package com.belrorex.plugin.order.quotation.action.editor;

import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.order.quotation.editor.QuotationGUI;
import com.belrorex.utils.Convertion;

import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

public class SetMarginAction extends BelrorexAllowedAction {

	private static final Logger logger = Logger.getLogger(SetMarginAction.class);
	public final static String ID=SetMarginAction.class.getCanonicalName();
	
	private Viewer viewer;
	private QuotationGUI gui;
	
	public SetMarginAction(Viewer viewer, QuotationGUI gui) {
		super(ID);
		setText("set Margin");
		this.viewer=viewer;
		this.gui=gui;
	}

	@Override
	public void run() {
		if(viewer.getSelection().isEmpty()) return;
		
		InputDialog dialog=new InputDialog(Display.getDefault().getActiveShell(), "Margin set", "please enter the margin you want to set", "", new IInputValidator() {
			@Override
			public String isValid(String newText){
				// Accepts forms such as 5, 35, 35.5 or 35,25; three-digit numbers and signs are
				// rejected, so 100 or more cannot be typed.
				if( newText.length() == 0 || !newText.matches("\\d?\\d([\\.,]\\d+)?")){
					return "Margin has to respect this pattern ##,##";
				}
				return null;
			}
		});
		if(dialog.open()==InputDialog.OK){
			double margin=0.0;
			try {
				margin = Convertion.toDouble(dialog.getValue());
			} catch (NumberFormatException e) {
				// A value that fails to convert falls back to 0, which the range check below then
				// rejects.
				margin=0;
				logger.debug(e);
			}
			// A margin of 0 would leave the price equal to the buy price and 100 would divide by
			// zero, so both ends are excluded.
			if(margin>=100||margin<=0){
				MessageDialog.openWarning(viewer.getControl().getShell(), "Error", "wrong margin...");
				return;
			}
			Iterator<?> sel =((StructuredSelection)viewer.getSelection()).iterator();
			while(sel.hasNext()){
				OmOrderDetailClient detail=(OmOrderDetailClient)sel.next();
				// Price is buy price divided by (1 - margin/100), then rounded: a buy price of 60
				// with margin 40 gives 100*60/60 = 100, and the 40 earned is 40% of that price.
				detail.setCustomerPrice(Convertion.roundDouble(100.0*detail.getBuyPrice()/(100.0-margin)));
			}
			viewer.refresh();
			gui.refreshTotal(true,true);
		}
	}
}
