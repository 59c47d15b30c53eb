/*
 * Removes selected bundle components from the list behind the viewer after one confirmation that
 * names each component by manufacturer reference and name. No factory delete is called here. Each
 * line leaves the viewer input, volatile clients are cancelled in the client pool, and the dirty
 * state, when present, is marked dirty. The action is restricted to the Catalogue perspective id
 * and is enabled only while the part reports that it is locking.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.cat.CatBundleClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DeleteBundleComponentAction extends ViewerActionAbstract {

	private static final Logger						logger	= Logger.getLogger(DeleteBundleComponentAction.class);

	public static final String						ID		= DeleteBundleComponentAction.class.getCanonicalName();
	private List<Class> selectables = null;

	public DeleteBundleComponentAction() {
		super(ID);
		// Registers the Catalogue perspective id as a restriction for this action.
		this.addRestrictedPerspectiveId("com.belrorex.plugin.catalogue.perspective.Catalogue");
	}

	@Override
	protected void exec() {
		String confirm = "Are you sure you want to delete the following lines:\n";
		try {
			IClient selectedLine = null;
			List<IClient> selectedClients = this.getSelectedClients();
			for (Iterator<IClient> iterator = this.getSelectedClients().iterator(); iterator.hasNext();) {
				selectedLine = iterator.next();
				// Each line must be a CatBundleClient with a component; a failing cast here
				// reaches the catch block before any dialog opens.
				confirm = confirm+ ((CatBundleClient)selectedLine).getComponent().getManufacturerRef()+" "+((CatBundleClient)selectedLine).getComponent().getName()+"\n";
			}
			/* to delete in list(viewer) */
			List<IClient> viewerInput = (List<IClient>) this.getViewer().getInput();
			// The viewer input, cast above to a mutable List of clients, is edited directly by the
			// removals below; no refresh call is made here.
			boolean confirmResult = MessageDialog.openConfirm(Display.getDefault().getActiveShell(), "Delete Confirm", confirm);
			if (confirmResult == true) {
				for (Iterator iterator = selectedClients.iterator(); iterator.hasNext();) {
					selectedLine = (IClient) iterator.next();
					// The contains check lets a client that is absent from the input still reach
					// the volatile cancellation below.
					if (viewerInput.contains(selectedLine)) {
						viewerInput.remove(selectedLine);
					}
					// cancel volatile if volatile
					if (selectedLine.isVolatile()) {
						// Volatile clients are also cancelled in the shared ClientPoolManager,
						// beyond their removal from the list.
						ClientPoolManager.getInstance().cancelVolatile(selectedLine);
					}
				}
				// Marked dirty once after all removals; the null check covers parts with no dirty
				// state attached.
				if (this.getDirtyState() != null)
					this.getDirtyState().dirty();
			}
		} catch (Exception e) {
			// Any exception from the casts, the dialog or the removals is logged and swallowed, so
			// the user sees no error message.
			logger.error("", e);
		}
	}

	public boolean canEnableAction(IClient selectedClient) {
		// Enabled only when a part exists and reports that it is locking; the selected client
		// itself is not inspected.
		if (this.getCometPart() != null && this.getCometPart().isLocking())
			return true;
		return false;
	}

	public List<Class> getSelectableCandidateClasses() {
		if (this.selectables == null) {
			this.selectables = new ArrayList<Class>();
			this.selectables.add(CatBundleClient.class);
		}
		return this.selectables;
	}

	public String getMenuLabel() {
		return "Delete Bundle Component";
	}

	@Override
	public Class getPreferedCandidateClass() {
		return CatBundleClient.class;
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/DELETE_SMALL.png";
	}

}
