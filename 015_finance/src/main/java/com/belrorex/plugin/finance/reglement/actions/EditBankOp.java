/*
 * Opens the property dialog for a bank operation picked in a viewer. The constructor listens to
 * selections only when the action is allowed; selectionChanged keeps the whole selection when its
 * first element is a bank operation, and run opens the dialog on the first one.
 */
package com.belrorex.plugin.finance.reglement.actions;

import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.finance.reglement.dialogs.DlgBankOpProperty;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class EditBankOp extends BelrorexAllowedAction implements ISelectionChangedListener {

	public static final String ID = EditBankOp.class.getCanonicalName();

	private Viewer viewer;

	/**
	 * Full list from the last accepted selection; it is null until one arrives and is left as is
	 * by empty selections or those whose first element is not a bank operation.
	 */
	private List<OmBankOperationClient> selections;
	@SuppressWarnings("unused")
	private static final Logger logger = Logger.getLogger(EditBankOp.class);

	public EditBankOp(Viewer _viewer) {
		super(ID);
		viewer = _viewer;
		if (isAllowed()) {
			viewer.addSelectionChangedListener(this);
		}
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return AbstractUIPlugin.imageDescriptorFromPlugin("com.belrorex.plugin.finance.reglement", "icons/order_16_16.png");
	}

	@Override
	public String getText() {
		return "Bank Op. Properties";
	}

	@Override
	public void run() {

		if (selections == null) {
			return;
		}
		DlgBankOpProperty dialog = new DlgBankOpProperty(viewer.getControl().getShell());
		// Only the first element is edited, even when several are selected.
		dialog.open(selections.get(0));

	}

	@Override
	public void selectionChanged(SelectionChangedEvent event) {

		ISelection _selection = event.getSelection();
		if (_selection.isEmpty()) {
			return;
		} else if (((StructuredSelection) _selection).getFirstElement() instanceof OmBankOperationClient) {
			// toList returns a raw List that is assigned unchecked, and only the first element's
			// type has been tested.
			selections = ((StructuredSelection) _selection).toList();
		}
	}
}
