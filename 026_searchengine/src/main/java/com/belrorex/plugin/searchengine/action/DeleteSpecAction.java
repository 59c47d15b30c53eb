/*
 * Deletes a spec or search spec selected in a tree viewer after a confirm dialog. When a spec node
 * is selected and its values have not been fetched yet, the spec is reloaded with its values using
 * the viewer's client tag, and the node's object is replaced. A spec becomes a target only if it
 * has no values; search-spec nodes qualify directly. After a deletion, the shared
 * AddSearchSpecAction recomputes its enabled state.
 */
package com.belrorex.plugin.searchengine.action;

import com.belrorex.data.cat.CatSearchSpecClient;
import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;

public class DeleteSpecAction  extends BelrorexAllowedAction implements  ISelectionChangedListener {

	public static final String ID = DeleteSpecAction.class.getCanonicalName();

	private final static Logger logger = Logger.getLogger(DeleteSpecAction.class);

	private TreeViewerControler viewerSpec;
	private ITreeObject input;

	public DeleteSpecAction(TreeViewerControler _viewerSpec) {
		super(ID);

		setText("Delete Spec");
		setToolTipText("Delete a Spec");

		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/DELETE_SMALL.png"));

		this.viewerSpec = _viewerSpec;

		// Without permission the listener is never added, so input stays null and the action stays
		// disabled.
		if (isAllowed() == true){
			_viewerSpec.addSelectionChangedListener(this);
		}

		input = null;
		resetMenu();
	}

	@Override
	public void run() {
		deleteSpec();
	}

	private void deleteSpec() {

		// openConfirm returns false when the user does not confirm, and then nothing is deleted.
		if (!MessageDialog.openConfirm( Display.getCurrent() .getActiveShell(),"Delete Confirmation","Do you really want to delete the Spec "+input.getName()+" ?")){
			return;
		}

		viewerSpec.deleteNode(input);

		input = null;
		resetMenu();

		// The tree has just changed, so the shared add action re-evaluates whether it may be
		// enabled.
		AddSearchSpecAction.getInstance().resetMenu();
	}

	public void selectionChanged(SelectionChangedEvent event) {
		logger.debug("start");
		IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		Object sel = selection.getFirstElement();

		if (sel instanceof ITreeObject){
			ITreeObject tri = (ITreeObject)sel;
			if (tri.getNodeObject() instanceof CatSpecClient ){
				try {
					// Values are loaded lazily; replacing the node's object means later reads,
					// including the size check below, see the loaded spec.
					if (((CatSpecClient)tri.getNodeObject()).isCatSpecValuesFetched() == false){
						CatSpecClient spec = CatFactory.getInstance().loadCatSpecWithValues(((CatSpecClient)tri.getNodeObject()).getSpecId(), viewerSpec.getClientTag());
						tri.setNodeObject(spec);
					}
					// only a spec without values can be deleted
					if (((CatSpecClient)tri.getNodeObject()).getCatSpecValues().size() == 0){
						input = tri;
						resetMenu();
						return;
					}
				} catch (FetchException e) {
					// After a fetch failure, control falls through to clearing input below, so the
					// action ends disabled.
					logger.error("",e);
				} catch (RecordNotFoundException_Exception e) {
					// Normalement impossible
					logger.error("Record Not Found Exception Normalement impossible : "+e);
				}
			}else if (tri.getNodeObject() instanceof CatSearchSpecClient ){
				input = tri;
				resetMenu();
				return;
			}
		}
		// Reached for a spec that still has values, for a failed load, and for any other or empty
		// selection.
		input = null;
		resetMenu();
	}

	private void resetMenu() {
		setEnabled(isAllowed() && input != null);
	}
}
