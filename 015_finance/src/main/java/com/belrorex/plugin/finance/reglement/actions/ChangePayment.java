/*
 * Opens DlgChangePayment for the order selected in a viewer so that its payment terms can be
 * edited. When the amount due differs from the order's total price, the order is treated as
 * already linked to payments. In that case the user must confirm before the dialog opens.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.om.OmOrderClient;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.dialogs.DlgChangePayment;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ChangePayment extends BelrorexAllowedAction implements ISelectionChangedListener{

	public static final String ID = ChangePayment.class.getCanonicalName();
	private Viewer viewer;
	private OmOrderClient selection;
	private static final Logger logger = Logger.getLogger(ChangePayment.class);	
	
	public ChangePayment(Viewer _viewer){	
		super(ID);
		viewer = _viewer;
		if(isAllowed())viewer.addSelectionChangedListener(this);
	}
	
	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin
		.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/iSync-3.png");
	}

	@Override
	public String getText() {
		return "Change Payment Terms";
	}
	
	@Override
	public void run() {
		if(selection == null)return;
		
		// For example, a total of 120 with 80 due shows the warning first.
		if(selection.getAmountDue() != selection.getTotalPriceTtc()){
			String[] buts = {"Ok","Cancel"};

			StringBuilder sb = new StringBuilder();
			sb.append("\nThis order is already linked to one or more payments.\n");
			sb.append("Are you really sure you want to change the payment terms?");
			
			MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell()
					, "WARNING", null, sb.toString()
					, MessageDialog.WARNING, buts, 0);
			int answer  = msg.open();
			// Any answer other than Ok (index 0), including closing the dialog, ends run without
			// opening the editor.
			if(answer != 0)return;
		}
		
		DlgChangePayment dlg = new DlgChangePayment(viewer.getControl().getShell());
		// The dialog receives the selected order object itself.
		dlg.open(selection);
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		if(!event.getSelection().isEmpty()){
			selection = (OmOrderClient)((IStructuredSelection)event.getSelection()).getFirstElement();
		}
		
	}
}
