/*
 * Soft-deletes the comparator account selected in a ComparatorView once the user confirms. The
 * action listens to the view's selection and remembers the last CustAccountClient chosen. run asks
 * for confirmation, then marks the account, its current address and any group as deleted. It then
 * saves either the comparator detail loaded for that account or, if none exists, the account
 * itself. On a FetchException the account flags are reset and an error is shown; on success the
 * view selects its first input element.
 */
package com.belrorex.plugin.tools.mktfeed.action;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketComparatorDetailClient;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.tools.mktfeed.tool.IImageKeys;
import com.belrorex.plugin.tools.mktfeed.views.ComparatorView;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class DeleteComparator extends BelrorexAllowedAction implements ISelectionChangedListener{
	/**
	 * The canonical class name serves as the action id passed to the superclass.
	 */
	public static final String ID = DeleteComparator.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(DeleteComparator.class);
	private ComparatorView view;
	/**
	 * Holds the last CustAccountClient seen in the view's selection. It is null until the first
	 * such selection, and run returns at once while it is null.
	 */
	private CustAccountClient selection;


	public DeleteComparator(ComparatorView view){
		super(ID);
		this.view = view;

		// The listener is registered only when the action is allowed, so otherwise selection stays
		// null and run does nothing.
		if (isAllowed())
			view.getSelectionProvider().addSelectionChangedListener(this);

		this.setImageDescriptor(AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.belrorex.plugin.tools.mktfeed", IImageKeys.DELETE_COMPARATOR));
		this.setText("Delete");
	}
	@Override
	public void run() {
		if (this.selection == null)
			return;
		// Index 0 is "Ok" and is also the default button; only an answer of 0 goes on to delete.
		String[] buts = {"Ok","No"};
		String msgTxt = "\nYou are willing to delete the comparator "+this.selection.getName()+"\nWould you like to carry on anyway ?";
        MessageDialog msg = new MessageDialog(Display.getDefault().getActiveShell(), "WARNING", null, msgTxt,
                MessageDialog.WARNING, buts, 0);
		int answer = msg.open();
		if(answer == 0){
			//delete the comparator
			try {
				// The detail is loaded before any flag is set, so a failed load still reaches the
				// catch that resets the flags.
				MarketComparatorDetailClient comparatorDetail = MarketFactory.getInstance().loadComparatorDetail(selection.getAccountId(), view.getClientTag());
				selection.setDeleted(true);
				selection.getCurrentAddresse().setDeleted(true);
				if (selection.getCustGroup() != null){
					selection.getCustGroup().setDeleted(true);
				}
				// With a detail present the detail is saved; otherwise the account object carrying
				// the deleted flags is saved directly.
				if(comparatorDetail!=null){
					comparatorDetail.setDeleted(true);
					MarketFactory.getInstance().saveComparator(
						comparatorDetail, 
						ApplicationContext.getInstance().getSystemUserId(), 
							2, 
						view.getClientTag()
					);
				}else{
					CustFactory.getInstance().saveCustAccount(
							selection, 
							ApplicationContext.getInstance().getSystemUserId(), 
								1, 
							view.getClientTag()
					);
				}
			} catch (FetchException e) {
				// A failed load or save is logged and reported, the in-memory flags are cleared and
				// the view selection is left as it is.
				logger.error("", e);
				selection.setDeleted(false);
				// getCurrentAddresse can itself throw FetchException, so resetting the address and
				// group flags needs its own try.
				try {
					selection.getCurrentAddresse().setDeleted(false);
					if (selection.getCustGroup() != null){
						selection.getCustGroup().setDeleted(false);
					}
				} catch (FetchException e2) {
					logger.error("", e2);
				}
				MessageDialog.openError(Display.getDefault().getActiveShell(), "ERROR", "The comparator could not be deleted.");
				return;
			}
			//select the first element of the view
			view.getSelectionProvider().setSelection(new StructuredSelection(view.getInput().get(0)));
		}
		
	}
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// A selection that is empty or not a CustAccountClient leaves the remembered selection
		// unchanged.
		if (!event.getSelection().isEmpty() && ((IStructuredSelection)event.getSelection()).getFirstElement()  instanceof CustAccountClient ){
			this.selection = (CustAccountClient) ((IStructuredSelection)event.getSelection()).getFirstElement();
		}
	}

}
