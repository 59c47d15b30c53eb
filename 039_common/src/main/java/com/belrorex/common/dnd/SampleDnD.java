/*
 * Answers every drop question with no: dropNode gives an empty list, copy and paste is refused,
 * and neither saving nor a confirmation is reported. Only the viewer is kept.
 */
package com.belrorex.common.dnd;

import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.Viewer;

/**
 * Drag-and-drop operations of a viewer that lets its records be dragged out but accepts no drop.
 */
public class SampleDnD implements IDnDOperations {

	private Viewer viewer;

	public SampleDnD(Viewer viewer) {
		this.viewer = viewer;
	}

	@Override
	public List<IClient> dropNode(IClient targetClient, IClient dragClient, int dndOperation) {
		// A new empty list on each call, so a caller that adds to the result changes no shared
		// state.
		return new ArrayList<IClient>();
	}

	@Override
	public void expandNode(IClient client2expand) {
	}

	@Override
	public boolean allowCopyPaste(IClient targetClient, IClient sourceClient) {
		return false;
	}

	@Override
	public boolean dropIsSaving() {
		return false;
	}

	@Override
	public boolean isNeedDropConfirm() {
		return false;
	}

	@Override
	public Viewer getViewer() {
		return viewer;
	}

	@Override
	public void setViewer(Viewer viewer) {
		this.viewer = viewer;
	}
}
