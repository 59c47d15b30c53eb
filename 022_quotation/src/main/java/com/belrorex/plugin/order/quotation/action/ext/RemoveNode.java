/*
 * Context-menu action that detaches each selected tree node from its parent node and then redraws
 * the viewer once. It is offered for client selections, accepts several selected nodes and is
 * enabled for every client.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;

/**
 * Removes the selected nodes from the quotation list tree (the records themselves stay).
 */
public class RemoveNode extends ViewerActionAbstract {

	public static final String ID = RemoveNode.class.getCanonicalName();

	private List<Class> selectables;

	public RemoveNode() {
		super(ID);
	}

	@Override
	protected void exec() {
		// Root nodes have no parent, so they stay where they are. The refresh below runs once,
		// after all removals, and is skipped when no viewer is set.
		for (ITreeObject node : getSelectedNodes()) {
			if (node.getParent() != null) {
				node.getParent().removeChild(node);
			}
		}
		Viewer viewer = getViewer();
		if (viewer != null) {
			viewer.refresh();
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		// The list is built on the first call and reused, so every call returns the same list,
		// which holds only IClient.
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(IClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Remove from list";
	}

	@Override
	public boolean isMultiSelectionAllowed() {
		return true;
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}
}
