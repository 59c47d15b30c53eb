/*
 * Implements the framework's GUI contract with fixed answers: every query returns null or false,
 * except isWritable, which returns true. Every action method, such as createContents, repaint,
 * setInput or softRefresh, has an empty body. OrderView_old2 creates it from newGui. Because
 * hasInput is false and getInput returns null, the GUI never reports holding an input.
 */
package com.belrorex.plugin.finance.reglement.views.old;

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

public class OrderViewGui_old implements IGuiBelrorex{
	
	@Override
	public Control getControl() {
		
		return null;
	}

	@Override
	public String getGuiId() {
		
		return null;
	}

	@Override
	public String getTitle() {
		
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
	public void requestFocus() {
		

	}

	@Override
	public void createContents(Composite parent) {
		

	}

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
	 * This method, isValidCandidateInput and isSameInput all return false, so any input is
	 * reported invalid, not a candidate, and never the same as the current one.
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

	/**
	 * The one method that answers true, so callers see this GUI as writable even though it never
	 * holds an input.
	 */
	@Override
	public boolean isWritable() {
		
		return true;
	}
	@Override
	public void setAccessReadOnlyToUncontrolledParts(){
	
	}
	@Override
	public void softRefresh() {
		
		
	}
	@Override
	public void setAccessToUncontrolledParts() {
		
		
	}
}
