/*
 * Opens the bank operation split dialog for the operation last selected in a viewer, passing it
 * the client tag given at construction. The constructor registers the action as a selection
 * listener only when isAllowed() is true. selectionChanged then records the first selected element
 * if it is a bank operation, and run does nothing until one has been recorded.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.dialogs.DlgBankOpSplit;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class SplitBankOp extends BelrorexAllowedAction implements ISelectionChangedListener {

	public static final String ID = SplitBankOp.class.getCanonicalName();
	private ClientTag tag;
	private Viewer viewer;
	private OmBankOperationClient selection;

	/**
	 * Constructor
	 */
	public SplitBankOp(Viewer _viewer, ClientTag _tag) {
		super(ID);
		tag = _tag;
		viewer = _viewer;

		if (isAllowed())
			viewer.addSelectionChangedListener(this);
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/editcut.png");
	}

	@Override
	public String getText() {
		return "Split Bank Operation ...";
	}

	@Override
	public void run() {
		// A null selection means no bank operation has been selected yet, or the listener was
		// never registered.
		if (selection != null) {
			DlgBankOpSplit dialog = new DlgBankOpSplit(viewer.getControl().getShell());
			dialog.open(selection, tag);
		}
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		// Empty selections and elements of other types keep the previously recorded operation.
		if (!event.getSelection().isEmpty()) {
			Object obj = ((IStructuredSelection) event.getSelection()).getFirstElement();
			if (obj instanceof OmBankOperationClient)
				selection = (OmBankOperationClient) obj;
		}

	}
}
