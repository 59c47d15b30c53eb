/*
 * Moves selected bank operations from the to-be-identified type to the other type, asking for
 * confirmation once per item. Both type ids come from string parameters read once in the
 * constructor. selectionChanged stores the selected bank operations. run walks them, loads the
 * other type under this action's client tag and saves each changed operation with BankView's tag,
 * then clears this action's tag by ID.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterFactory;
import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.views.BankView;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class ExcludePayment extends BelrorexAllowedAction implements ISelectionChangedListener {

	public static final String ID = ExcludePayment.class.getCanonicalName();

	private ClientTag tag;
	private Viewer viewer;
	/**
	 * Starts empty, so running before any selection only clears the tag; it is replaced by later
	 * non-empty selections whose first element is a bank operation.
	 */
	private List<OmBankOperationClient> selections = new ArrayList<OmBankOperationClient>();
	private long bOpTypeToBeIdentified;
	private long bOpTypeOther;
	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(ExcludePayment.class);

	public ExcludePayment(Viewer _viewer) {
		super(ID);
		// The field is always null at this point, so a tag named after ID is created for every
		// instance.
		if (tag == null) {
			tag = ClientPoolTagger.getInstance().createClientTag(ID);
		}

		viewer = _viewer;
		if (isAllowed()) {
			viewer.addSelectionChangedListener(this);
		}

		// Long.parseLong throws NumberFormatException when a parameter value is null or not a
		// number, which makes the constructor fail.
		bOpTypeToBeIdentified = Long.parseLong(ParameterFactory.getInstance().getStringParam("bo.id.luBankOperationType.toBeIdentified"));
		bOpTypeOther = Long.parseLong(ParameterFactory.getInstance().getStringParam("bo.id.luBankOperationType.other"));
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/db_remove.png");
	}

	@Override
	public String getText() {
		return "Exclude record from list";
	}

	@Override
	public void run() {

		for (OmBankOperationClient bOp : selections) {
			try {
				// Operations of any other type are skipped without a prompt.
				if (bOp.getLuBankOperationType().getBankOperationTypeId().equals(bOpTypeToBeIdentified)) {

					String buts[] = { "Yes", "No" };
					String msgTxt = "\nAre you sure it's what you want ?";
					MessageDialog msg = new MessageDialog(viewer.getControl().getShell(), "WARNING", null, msgTxt, MessageDialog.WARNING, buts, 0);
					// open returns the index of the pressed button; Yes is index 0, which equals
					// MessageDialog.OK, so only Yes applies the change.
					if (msg.open() == MessageDialog.OK) {
						bOp.setLuBankOperationType(LuFactory.getInstance().loadLubankOperationType(bOpTypeOther, tag));
						OmFactory.getInstance().saveOmBankOperationMetier(bOp, ApplicationContext.getInstance().getSystemUserId(), 0, BankView.tag);
					}
				}
			} catch (RecordNotFoundException_Exception e) {
				logger.error("", e);
				MessageDialog.openError(viewer.getControl().getShell(), "ERROR", "The record could not be excluded.");
			} catch (FetchException e) {
				logger.error("", e);
				MessageDialog.openError(viewer.getControl().getShell(), "ERROR", "The record could not be excluded.");
			}
		}

		// Runs once after the loop, whatever the outcome of each item.
		ClientPoolTagger.getInstance().clearClientTag(ID);
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {

		ISelection _selection = event.getSelection();
		if (_selection.isEmpty()) {
			return;
		} else if (((StructuredSelection) _selection).getFirstElement() instanceof OmBankOperationClient) {
			selections = ((StructuredSelection) _selection).toList();
		}
	}

}
