/*
 * Sets the bank operations selected in a viewer back from the "other" type to the "to be
 * identified" type, asking for confirmation for each one. The constructor creates a client tag
 * from ID, registers the listener when isAllowed() is true, and reads both type ids from string
 * parameters. selectionChanged keeps the whole selected list when its first element is an
 * OmBankOperationClient. run walks that list, loads the new type under this action's tag, saves
 * each operation under BankView.tag, and then clears the action's tag.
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

public class GetBackPayment extends BelrorexAllowedAction implements
		ISelectionChangedListener {

	public static final String ID = GetBackPayment.class.getCanonicalName();
	/**
	 * Pool tag under which the loaded type lookup is held. run clears it by ID at the end of each
	 * pass.
	 */
	private ClientTag tag;
	private Viewer viewer;
	/**
	 * Starts empty, so run does nothing until a matching selection arrives.
	 */
	private List<OmBankOperationClient> selections = new ArrayList<OmBankOperationClient>();

	private long bOpTypeToBeIdentified;
	private long bOpTypeOther;

	private static final Logger logger = Logger
			.getLogger(GetBackPayment.class);

	public GetBackPayment(Viewer viewer) {
		super(ID);
		if (tag == null) {
			tag = ClientPoolTagger.getInstance().createClientTag(ID);
		}
		this.viewer = viewer;
		if (isAllowed()) {
			viewer.addSelectionChangedListener(this);
		}

		// Long.parseLong throws NumberFormatException when a parameter is not a number, and the
		// constructor then fails.
		bOpTypeToBeIdentified = Long.parseLong(ParameterFactory.getInstance()
				.getStringParam("bo.id.luBankOperationType.toBeIdentified"));

		bOpTypeOther = Long.parseLong(ParameterFactory.getInstance()
				.getStringParam("bo.id.luBankOperationType.other"));
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.belrorex.plugin.finance.reglement",
				"icons/db_add.png");
	}

	@Override
	public String getText() {
		return "Get back payment to list";
	}

	@Override
	public String getToolTipText() {
		return "Get back this payment to the current list";
	}

	@Override
	public void run() {

		// Each operation is handled on its own. A RecordNotFound or Fetch failure is logged and
		// reported, and the loop moves on to the next operation.
		for (OmBankOperationClient bOp : selections) {
			try {
				// only operations of type "other" are set back to "to be identified"
				if (bOp.getLuBankOperationType().getBankOperationTypeId()
						.equals(bOpTypeOther)) {
					String[] buts = { "Yes", "No" };
					String msgTxt = "\nAre you sure it's what you want ?";
					MessageDialog msg = new MessageDialog(viewer.getControl()
							.getShell(), "WARNING", null, msgTxt,
							MessageDialog.WARNING, buts, 0);
					// Yes is button 0 and MessageDialog.OK is 0, so pressing Yes matches. No gives
					// 1 and leaves the operation unchanged.
					if (msg.open() == MessageDialog.OK) {
						bOp.setLuBankOperationType(LuFactory.getInstance()
								.loadLubankOperationType(bOpTypeToBeIdentified, tag));

						// The save uses BankView.tag rather than this action's tag, and passes the
						// system user id with 0 as its third argument.
						OmFactory.getInstance().saveOmBankOperationMetier(bOp,
								ApplicationContext.getInstance()
										.getSystemUserId(), 0, BankView.tag);
					}
				}
			} catch (RecordNotFoundException_Exception e) {
				logger.error("", e);
				MessageDialog.openError(viewer.getControl().getShell(), "ERROR", "The record could not be got back.");
			} catch (FetchException e) {
				logger.error("", e);
				MessageDialog.openError(viewer.getControl().getShell(), "ERROR", "The record could not be got back.");
			}
		}
		// Runs after every pass, even when nothing was saved or an error was reported.
		ClientPoolTagger.getInstance().clearClientTag(ID);
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		ISelection _selection = event.getSelection();

		if (_selection.isEmpty()) {
			return;
		}

		if (((StructuredSelection) _selection).getFirstElement() instanceof OmBankOperationClient) {
			// Only the first element's type is checked, and all the selected rows then replace
			// selections. An empty selection keeps the previous list.
			selections = ((StructuredSelection) _selection).toList();
		}
	}

}
