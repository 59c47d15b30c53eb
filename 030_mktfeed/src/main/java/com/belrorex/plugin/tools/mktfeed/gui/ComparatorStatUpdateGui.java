/*
 * Implements the GUI contract as an empty shell: each method either does nothing or returns null
 * or false, so it builds no widgets, holds no input, and offers no tag, id, title, actions, menus
 * or selection provider.
 */
package com.belrorex.plugin.tools.mktfeed.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class ComparatorStatUpdateGui implements IGuiBelrorex {

    @Override
    public Control getControl() {
	return null;
    }

    @Override
    public ClientTag getClientTag() {
	return null;
    }

    @Override
    public IClient getInput() {
	return null;
    }

    @Override
    public boolean hasInput() {
	return false;
    }

    @Override
    public void setInput(IClient input) {
    }

    @Override
    public boolean inputNeedLocking() {
	return false;
    }

    @Override
    public void repaint() {
    }

    @Override
    public void createContents(Composite parent) {
    }

    @Override
    public String getGuiId() {
	return null;
    }

    /**
     * The list getters here return null rather than empty lists, so any caller iterating over
     * parts, actions or menus has to check for null first.
     */
    @Override
    public List<GuiPartToControl> getGuiPartsToControl() {
	return null;
    }

    @Override
    public List<Action> getActions() {
	return null;
    }

    @Override
    public ISelectionProvider getSelectionProvider() {
	return null;
    }

    @Override
    public List<ContexteMenu> getContexteMenus() {
	return null;
    }

    /**
     * validateInput, isValidCandidateInput and isSameInput all answer false for any argument, so
     * no client is ever accepted or matched as this GUI's input.
     */
    @Override
    public boolean validateInput() {
	return false;
    }

    @Override
    public boolean isValidCandidateInput(IClient daoClient) {
	return false;
    }

    @Override
    public boolean isSameInput(IClient daoClient) {
	return false;
    }

    @Override
    public String getTitle() {
	return null;
    }

    @Override
    public void requestFocus() {
    }

    /**
     * Reports itself as not writable, and the empty access-setting methods below change nothing
     * because createContents creates no controls.
     */
    @Override
    public boolean isWritable() {
	return false;
    }

    @Override
    public void setAccessToUncontrolledParts() {
    }

    @Override
    public void setAccessReadOnlyToUncontrolledParts() {
    }

    @Override
    public void softRefresh() {
    }
}
