/*
 * Opens DlgFindGroupeDeposit for the bank operation last selected in a viewer, so it can be linked
 * with a deposit. The listener is registered only when isAllowed() is true. selectionChanged
 * stores the first element when it is an OmBankOperationClient, and run casts it back and passes
 * it to the dialog, shown on the shell of the viewer's control.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.dialogs.DlgFindGroupeDeposit;

import org.apache.log4j.Logger;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class LinkBankOpToGroupDeposit extends BelrorexAllowedAction
		implements ISelectionChangedListener {

	public static final String ID = LinkBankOpToGroupDeposit.class
			.getCanonicalName();
	private Viewer viewer;
	/**
	 * Held as Object but only ever set to an OmBankOperationClient. Empty selections or selections
	 * of other types leave it unchanged.
	 */
	private Object selection;

	private static final Logger logger = Logger
			.getLogger(LinkBankOpToGroupDeposit.class);

	public LinkBankOpToGroupDeposit(Viewer _viewer) {
		super(ID);
		this.viewer = _viewer;
		if (isAllowed()) {
			viewer.addSelectionChangedListener(this);
		}
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin.imageDescriptorFromPlugin(
				"com.belrorex.plugin.finance.reglement",
				"icons/parallels16.png");
	}

	@Override
	public String getText() {
		return "Link Operation with Deposit";
	}

	@Override
	public void run() {
		// selection is only ever assigned an OmBankOperationClient. Nothing is opened until a
		// matching selection has arrived.
		if (selection == null)
			return;
		OmBankOperationClient bop = (OmBankOperationClient) selection;
		DlgFindGroupeDeposit findGroupDeposit = new DlgFindGroupeDeposit(viewer
				.getControl().getShell());
		findGroupDeposit.open(bop);
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		ISelection _selection = event.getSelection();

		if (_selection.isEmpty()) {
			return;
		}

		if (((StructuredSelection) _selection).getFirstElement() instanceof OmBankOperationClient) {
			// Takes element 0 of the list, which is the first element already checked, so with
			// several rows selected only the first one is linked.
			selection = ((StructuredSelection) _selection)
					.toList().get(0);
		}
	}
}
