package com.belrorex.common.dirtytools;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The contents of a view, dialog or editor page: builds its widgets, shows one input record and
 * hands it back edited. The part around it (BelrorexView, BelrorexDialog, BelrorexFormPage) runs
 * the dirty, save, cancel and lock cycle.
 */
public interface IGuiBelrorex {

	void createContents(Composite parent);

	/** The record shown, with the edits of the widgets written back into it. */
	IClient getInput();

	void setInput(IClient input);

	boolean hasInput();

	/** Whether this gui can show the record (its class, its state). */
	boolean isValidCandidateInput(IClient client);

	boolean isSameInput(IClient client);

	/** Whether editing the input needs a lock on the record first. */
	boolean inputNeedLocking();

	/** Checks the edits before a save; false stops the save. */
	boolean validateInput();

	void repaint();

	void requestFocus();

	String getGuiId();

	String getTitle();

	Control getControl();

	ClientTag getClientTag();

	ISelectionProvider getSelectionProvider();

	/** The widgets that follow the edit state and the rights, and whose changes make the part dirty. */
	List<GuiPartToControl> getGuiPartsToControl();

	/** Actions shown in the part's tool bar. */
	List<Action> getActions();

	List<ContexteMenu> getContexteMenus();

	/** The selected tree node of the gui's viewer, or null. */
	default ITreeObject getViewerSelection() {
		return null;
	}

	/** Whether the input may be edited now. */
	default boolean isWritable() {
		return true;
	}

	/** Enables the widgets not listed in getGuiPartsToControl, when editing starts. */
	default void setAccessToUncontrolledParts() {
	}

	/** Disables the widgets not listed in getGuiPartsToControl, when editing ends. */
	default void setAccessReadOnlyToUncontrolledParts() {
	}

	/** Refreshes what is shown without reloading the input. */
	default void softRefresh() {
	}
}
