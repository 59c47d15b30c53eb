package com.belrorex.common.dnd;

import com.belrorex.interfaces.IClient;

import java.util.List;

import org.eclipse.jface.viewers.Viewer;

/**
 * What a viewer does with records dragged onto it (or pasted): whether it accepts them, the
 * records a drop creates, and whether the drop saves by itself or needs a confirmation.
 */
public interface IDnDOperations {

	/** Drops dragClient on targetClient (null: the viewer itself); the records created or moved. */
	List<IClient> dropNode(IClient targetClient, IClient dragClient, int dndOperation);

	/** Shows the children of the node after a drop. */
	void expandNode(IClient client2expand);

	boolean allowCopyPaste(IClient targetClient, IClient sourceClient);

	/** True when dropNode saves the records itself. */
	boolean dropIsSaving();

	boolean isNeedDropConfirm();

	/** The record the viewer shows, which drops are made for; ignored by default. */
	default void setInput(IClient input) {
	}

	Viewer getViewer();

	void setViewer(Viewer viewer);
}
