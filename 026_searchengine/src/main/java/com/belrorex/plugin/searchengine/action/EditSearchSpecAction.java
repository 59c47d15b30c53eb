/*
 * Edits the search spec selected in a tree viewer through a dialog. On confirm, the object the
 * dialog returns replaces the node's object and the viewer is refreshed. selectionChanged keeps
 * the first selected element only if it wraps a search spec. The action is enabled only then, and
 * only for an allowed user.
 */
package com.belrorex.plugin.searchengine.action;

import com.belrorex.data.cat.CatSearchSpecClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.searchengine.dialog.SearchSpecDialog;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;

public class EditSearchSpecAction extends BelrorexAllowedAction implements  ISelectionChangedListener {

	public static final String ID = EditSearchSpecAction.class.getCanonicalName();

	private final static Logger logger = Logger.getLogger(EditSearchSpecAction.class);

	private TreeViewerControler viewerSearchSpec;
	private ITreeObject input;

	public EditSearchSpecAction(TreeViewerControler _viewerSearchSpec) {
		super(ID);

		setText("Edit Name");
		setToolTipText("Edit RuleSpec Name");

		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/EDIT_SMALL.png"));

		this.viewerSearchSpec = _viewerSearchSpec;

		// Without permission no listener is added, so input stays null and the action is never
		// enabled.
		if (isAllowed() == true){
			_viewerSearchSpec.addSelectionChangedListener(this);
		}
		input = null;
		resetMenu();
	}

	@Override
	public void run() {
		editSpec();
	}

	private void editSpec() {

		CatSearchSpecClient searchSpec = (CatSearchSpecClient)input.getNodeObject();
		// Here the dialog's returned object, not the original, becomes the node's object on
		// confirm.
		searchSpec = (CatSearchSpecClient)new SearchSpecDialog( Display.getDefault().getActiveShell()).open(searchSpec);
		// null means the dialog was cancelled; the node keeps its old object and the viewer is not
		// refreshed.
		if (searchSpec != null){
		    input.setNodeObject(searchSpec);
		    viewerSearchSpec.refresh();
		}
	}

	public void selectionChanged(SelectionChangedEvent event) {
		logger.debug("start");
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		Object sel = selection.getFirstElement();

		if (sel instanceof ITreeObject){
			ITreeObject tri = (ITreeObject)sel;
			if (tri.getNodeObject() instanceof CatSearchSpecClient){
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
