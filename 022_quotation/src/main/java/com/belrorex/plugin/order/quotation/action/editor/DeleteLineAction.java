/*
 * Action that deletes the selected lines from the quotation shown in a viewer after the user
 * confirms, then renumbers the remaining lines. run reads the viewer's input as the order and
 * lists the selected lines' descriptions in a confirmation dialog. It then removes each selected
 * line, sorts the rest by their line sorting value and reassigns 1, 2, 3 and so on. Last it
 * refreshes the viewer and the GUI totals.
 */
package com.belrorex.plugin.order.quotation.action.editor;

import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.service.utils.ComparatorProvider;
import com.belrorex.plugin.order.quotation.editor.QuotationGUI;
import com.belrorex.service.exception.FetchException;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;

public class DeleteLineAction extends BelrorexAllowedAction {

	public static final String ID=DeleteLineAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(DeleteLineAction.class);
	private Viewer viewer;
	private QuotationGUI gui;
	/**
	 * Re-read from the viewer input at the start of every run, so it refers to the order currently
	 * displayed.
	 */
	private OmOrderClient quotation;

	public DeleteLineAction(Viewer viewer, QuotationGUI gui) {
		super(ID);
		setText("Delete Line");
		this.viewer=viewer;
		this.gui=gui;
	}

	@Override
	public void run() {
		quotation=(OmOrderClient)viewer.getInput();
		if(viewer.getSelection().isEmpty()) return;
		Iterator<OmOrderDetailClient> sel =((StructuredSelection)viewer.getSelection()).iterator();
		try {
			String msg="Do you really want to remove selected lines :\n";
			while(sel.hasNext()){
				msg+="- "+sel.next().getDescription()+"\n";
			}
			// Cancelling the confirmation returns before anything is removed.
			if(!MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "Delete Quotation Line", msg)) return;
					
			// A fresh iterator is needed because the first one was used up building the message.
			sel =((StructuredSelection)viewer.getSelection()).iterator();
			while(sel.hasNext()){
				quotation.removeOmOrderDetail(sel.next());
			}
			List<OmOrderDetailClient> details=quotation.getOmOrderDetails();
			Collections.sort(details,ComparatorProvider.omOrderDetailClientByLineSorting);
			long i=0;
			for(OmOrderDetailClient detail:details){
				detail.setOrderLineSorting(new Long(++i));
			}
			viewer.refresh();
			gui.refreshTotal(true,true);
		} catch (FetchException e1) {
			logger.error("",e1);
		}
	}
}
