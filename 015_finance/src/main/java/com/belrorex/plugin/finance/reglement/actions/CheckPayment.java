/*
 * Asks OmFactory to update the secured-payment state of the order selected in a viewer, under a
 * busy cursor, then refreshes the viewer and confirms in a dialog. The constructor registers the
 * selection listener without checking isAllowed.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class CheckPayment extends BelrorexAllowedAction implements ISelectionChangedListener{

	public static final String ID = CheckPayment.class.getCanonicalName();
	Viewer viewer ;
	/**
	 * First element of the last non-empty selection; it stays null until one arrives, and run then
	 * does nothing.
	 */
	OmOrderClient selection ;
	static final Logger logger = Logger.getLogger(CheckPayment.class);

	public CheckPayment(Viewer _viewer){
		super(ID);
		viewer = _viewer;
		viewer.addSelectionChangedListener(this);
	}
	
	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin
		.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/wifi_16.png");
	}

	@Override
	public String getText() {
		return "Check Payment";
	}

	@Override
	public void run() {
		if(selection == null){
			return;
		}
		BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
			boolean state = false;
			@Override
			public void run() {
				// The state flag limits the loop to one pass.
				while(!state){
					try {
						OmFactory.getInstance().updateOrderSecuredPayment(ApplicationContext.getInstance().getSystemUserId(), 
								selection.getOrderId());
					} catch (RecordNotFoundException_Exception e) {
						// A missing order produces a warning, but the refresh and the "done"
						// message still follow.
						MessageDialog.openWarning(Display.getDefault().getActiveShell(),"Error IT",
								"Cannot Update order "+selection.getOrderId()+", not found.");
						logger.error("",e);
					}
					viewer.refresh();
					String[] buts = {"Ok"};
					
					StringBuilder sb = new StringBuilder();
					sb.append("\nCheck for payment has been done !");
					MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell()
							, "INFORMATION", null, sb.toString()
							, MessageDialog.INFORMATION, buts, 0);
					msg.open();
					state = true;
				}
			}
		});
		
		
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		if(!event.getSelection().isEmpty()){
			// The cast throws if the first element is not an OmOrderClient.
			selection = (OmOrderClient)((IStructuredSelection)event.getSelection()).getFirstElement();
		}
		
	}
}
