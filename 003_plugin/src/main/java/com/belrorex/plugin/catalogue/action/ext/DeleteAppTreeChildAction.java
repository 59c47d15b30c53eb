/*
 * Deletes selected tree nodes one at a time, asking for a confirmation per node and handing each
 * confirmed node to the viewer's TreeViewerControler. It is offered for CatTreeMapClient and
 * CatAppTreeManufacturerFilterClient selections, with no further per-item condition.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatAppTreeManufacturerFilterClient;
import com.belrorex.data.cat.CatTreeMapClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;

public class DeleteAppTreeChildAction extends ViewerActionAbstract {

	public static final String						ID = DeleteAppTreeChildAction.class.getCanonicalName();
	private static final Logger						logger = Logger.getLogger(DeleteAppTreeChildAction.class );
	private List<Class> selectables = null;
	
	
	public DeleteAppTreeChildAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		for (ITreeObject selected : this.getSelectedNodes()) {
			// One dialog per node: cancelling skips only that node, and the loop goes on to the
			// next. Display.getCurrent() returns a display only on the UI thread, so exec must run
			// there.
			if( MessageDialog.openConfirm(Display.getCurrent().getActiveShell(), "Delete Confirmation", "Do you really want to delete "+selected.getName()+" ?") ) {
				((TreeViewerControler)this.getViewer()).deleteNode(selected);
			}			
		}
	}

	public boolean canEnableAction(IClient selectedClient) {
		// No per-item condition is applied; eligibility comes from the candidate classes alone.
		return true;
	}

	public List<Class> getSelectableCandidateClasses() {
		// Built once and cached; the classes keep their insertion order.
		if( selectables == null ) {
			selectables = new ArrayList<Class>();
			selectables.add(CatTreeMapClient.class);
			selectables.add(CatAppTreeManufacturerFilterClient.class);
		}
		return selectables;
	}

	public String getMenuLabel() {
		return "Delete";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/DELETE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
