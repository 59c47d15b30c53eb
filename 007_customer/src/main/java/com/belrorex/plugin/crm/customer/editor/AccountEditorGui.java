/*
 * Meets the GUI and comet-part contracts with fixed answers. The only state built on demand is the
 * client tag, which the pool tagger creates on first request and this class then caches.
 * getControl returns the parent field and updateUi reports true. Every other method that returns a
 * value gives null or false, and the action and lifecycle methods have empty bodies.
 */
package com.belrorex.plugin.crm.customer.editor;

import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class AccountEditorGui implements IGuiBelrorex, ICometPart {

	private ClientTag tag;
	
	@Override
	public ClientTag getClientTag() {
		// The tag is made once per instance from this class, so repeated calls hand back the same
		// tag.
		if (tag == null){
			tag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return tag;
	}


	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public IClient getInput() {
		return null;
	}

	@Override
	public boolean updateUi(Object _event) {
		// Reports every event as handled, whatever its type.
		return true;
	}

	@Override
	public DirtyControler getDirtyControler() {
		return null;
	}

	@Override
	public boolean saveAction() {
		return false;
	}

	@Override
	public void cancelUpdateAction() {

	}

	@Override
	public boolean openLockEdit() {
		return false;
	}

	@Override
	public void closeLockEdit() {
	}

	@Override
	public boolean isLocking() {
		return false;
	}

	@Override
	public boolean hasInput() {
		return false;
	}
	
	@Override
	public void setInput(IClient _input) {
		
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public void repaint() {
		
	}

	@Override
	public void createContents(Composite _parent) {
	}
	private Composite parent;
	private ArrayList<GuiPartToControl> parts;

	@Override
	public String getGuiId() {
		return null;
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

	@Override
	public boolean validateInput() {
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient _daoClient) {
		// Because this returns false for any client, no client counts as a valid input for this
		// GUI.
		return false;
	}

	@Override
	public boolean isSameInput(IClient _daoClient) {
		return false;
	}

	@Override
	public String getTitle() {
		return null;
	}


	@Override
	public void requestFocus() {
	}
	@Override
	public boolean isWritable() {
		return false;
	}

	@Override
	public void setAccessToUncontrolledParts() {
	}


	@Override
	public void softRefresh() {
	}


	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}


}
