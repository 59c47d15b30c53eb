package com.belrorex.plugin.web.webeditor.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.ui.PlatformUI;

/**
 * The viewer action form of OpenModelEditorsAction: opens the editor of the one selected web tree
 * node (a folder gets its edit dialog) and saves the editor's content back into the node.
 */
public class OpenWebTreeEditorAction extends ViewerActionAbstract {

	/** Rights are given on the action it runs. */
	public static final String ID = OpenModelEditorsAction.ID;
	private OpenModelEditorsAction open;
	private List<Class> selectables;

	public OpenWebTreeEditorAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		if (open == null)
			open = new OpenModelEditorsAction((TreeViewer) getViewer(), PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		open.selectionChanged(null, getViewer().getSelection());
		if (open.isEnabled())
			open.run();
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public boolean isMultiSelectionAllowed() {
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(SiteWebTreeClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Open";
	}

	@Override
	public String getImageString() {
		return "icons/APPTREE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}
