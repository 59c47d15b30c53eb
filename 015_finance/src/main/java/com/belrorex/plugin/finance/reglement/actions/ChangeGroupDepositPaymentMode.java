/*
 * Changes the payment mode of a selected group deposit and of every payment received inside it.
 * The listener keeps the first selected element of any type, and run acts only when it is an
 * OmGroupDepositClient. After a warning, the user picks a mode in DlgPaymentGroupChooser. If the
 * new mode differs from the deposit's current one, the payments and deposit are updated and the
 * deposit is saved with the tag given to the constructor. DaoClientTool then recomputes the
 * all-paid state.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuPaymentModeClient;
import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.dialogs.DlgPaymentGroupChooser;
import com.belrorex.plugin.finance.reglement.tool.DaoClientTool;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ChangeGroupDepositPaymentMode extends BelrorexAllowedAction implements ISelectionChangedListener{

	public static final String ID = ChangeGroupDepositPaymentMode.class.getCanonicalName();
	private Viewer viewer;
	/**
	 * Typed as Object because the viewer may hold other element types; run checks the type before
	 * casting.
	 */
	private Object selection;
	private ClientTag tag;
	private static final Logger logger = Logger.getLogger(ChangeGroupDepositPaymentMode.class);	
	
	public ChangeGroupDepositPaymentMode(Viewer _viewer,ClientTag _tag){	
		super(ID);
		viewer = _viewer;
		if(isAllowed())viewer.addSelectionChangedListener(this);
		tag = _tag;
	}
	
	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin
		.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/iSync-3.png");
	}

	@Override
	public String getText() {
		return "Change Payment Mode...";
	}
	
	@Override
	public void run() {
		if(selection instanceof OmGroupDepositClient){
			OmGroupDepositClient deposit = (OmGroupDepositClient)selection;
			
			String[] buts = {"Ok","Cancel"};

			StringBuilder sb = new StringBuilder();
			sb.append("\nThis action will change the payment mode of the groupe deposit ID: ");
			sb.append(deposit.getGroupDepositId());
			sb.append("\n");
			sb.append("and the payment mode of all payments included.\n");
			sb.append("Is it what you are looking for ?");
			
			MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell()
					, "WARNING", null, sb.toString()
					, MessageDialog.WARNING, buts, 0);
			int answer = msg.open();
			if(answer == 0){
				DlgPaymentGroupChooser pgc = new DlgPaymentGroupChooser(viewer.getControl().getShell());
				LuPaymentModeClient pMode = pgc.open();
				try {
					// Comparing ids with equals skips the save and recomputation when the chosen
					// mode is the one already set.
					if(!deposit.getLuPaymentMode().getPaymentModeId().equals(pMode.getPaymentModeId())){
						// Payments are updated in memory first; only the deposit is passed to the
						// save call.
						for(OmPaymentReceivedClient pReceived:deposit.getOmPaymentReceiveds()){
							pReceived.setLuPaymentMode(pMode);
						}
						deposit.setLuPaymentMode(pMode);
						OmFactory.getInstance().saveOmGroupDeposit(deposit,
								ApplicationContext.getInstance().getSystemUserId(), 
								2, tag);
						// Runs only after the save call, on the deposit that now carries the new
						// mode.
						DaoClientTool.computeInvoicePaimentAllPaid(deposit, 
								ApplicationContext.getInstance().getSystemUserId());
					}
				} catch (FetchException e) {
					// A fetch failure is only logged; the user sees no message.
					logger.error("",e);
				}
			}
		}
		
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		if(!event.getSelection().isEmpty()){
			selection = ((IStructuredSelection)event.getSelection()).getFirstElement();
		}
		
	}
}
