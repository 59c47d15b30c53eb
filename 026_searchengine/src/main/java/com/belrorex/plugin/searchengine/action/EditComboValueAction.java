/*
 * Opens the combo value dialog on the combo value selected in a tree viewer, and refreshes the
 * viewer when the dialog is confirmed. selectionChanged keeps the first selected element only if
 * it wraps a combo value. The action is enabled only then, and only for an allowed user.
 */
package com.belrorex.plugin.searchengine.action;

import com.belrorex.data.cat.CatComboValueClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.searchengine.dialog.ComboValueDialog;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;

public class EditComboValueAction extends BelrorexAllowedAction implements  ISelectionChangedListener {

	public static final String ID = EditSearchSpecAction.class.getCanonicalName();

	private final static Logger logger = Logger.getLogger(EditComboValueAction.class);

	private TreeViewerControler viewerComboValues;
	private ITreeObject input;

	public EditComboValueAction(TreeViewerControler _viewerComboValues) {
		super(ID);

		setText("Edit Name");
		setToolTipText("Edit Combo Value Name");

		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/EDIT_SMALL.png"));

		this.viewerComboValues = _viewerComboValues;

		// Without permission no listener is added, so input stays null and the action is never
		// enabled.
		if (isAllowed() == true){
			_viewerComboValues.addSelectionChangedListener(this);
		}
		input = null;
		resetMenu();
	}

	@Override
	public void run() {
		editComboValue();
	}

	private void editComboValue() {

		// Only a combo-value node can become input, so this cast matches what selectionChanged
		// accepted.
		CatComboValueClient comboValue = (CatComboValueClient)input.getNodeObject();
		// The dialog edits the node's own object. Its return value only tells confirm (non-null)
		// from cancel (null), and on cancel the viewer is not refreshed.
		if (new ComboValueDialog( Display.getDefault().getActiveShell()).open(comboValue)== null) return;

		// Refreshing redraws the tree so an edited name shows in the node labels.
		viewerComboValues.refresh();
	}

	public void selectionChanged(SelectionChangedEvent event) {
		logger.debug("start");
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		Object sel = selection.getFirstElement();

		if (sel instanceof ITreeObject){
			ITreeObject tri = (ITreeObject)sel;
			if (tri.getNodeObject() instanceof CatComboValueClient){
				input = tri;
				resetMenu();
				return;
			}
		}
		// Any other first element, including null from an empty selection, clears the target and
		// disables the action.
		input = null;
		resetMenu();
	}

	private void resetMenu() {
		setEnabled(isAllowed() && input != null);
	}
}
