/*
 * Opens a DeleteDialog for each selected web tree node. Selections are limited to
 * SiteWebTreeClient, and the action is always enabled.
 */
package com.belrorex.plugin.web.webeditor.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.webeditor.modifier.DeleteDialog;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Display;

/**
 * Delete the selected SiteWebTree items.
 * 
 */
public class DeleteAction extends ViewerActionAbstract {

	public static final String ID = DeleteAction.class.getCanonicalName();
	private List<Class> selectables;

	public DeleteAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		// Each selected node gets its own dialog, created and opened in selection order. With
		// nothing selected, no dialog appears.
		for (ITreeObject item : getSelectedNodes()) {
			new DeleteDialog(Display.getCurrent().getActiveShell(), item)
					.open();
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The list is built on the first call and reused afterwards, so every call returns the
		// same one-element list holding SiteWebTreeClient.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(SiteWebTreeClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Delete";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/DELETE_SMALL.png";
	}

	public boolean isDirtyControled() {
		return false;
	}

}
