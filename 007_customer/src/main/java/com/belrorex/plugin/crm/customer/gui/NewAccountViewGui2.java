/*
 * Shows one account as two side-by-side panels: an AccountModifierGui that edits the account and
 * an AccountDetailGui that shows it. createContents must run first, because every other method
 * reads the two child GUIs or the wrapper composite it builds. setInput hands the same client to
 * both panels. Input, validation and candidate checks are answered by the modifier alone.
 * Controlled parts, actions and context menus are merged from both panels, modifier first.
 */
package com.belrorex.plugin.crm.customer.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class NewAccountViewGui2 implements IGuiBelrorex {
	
	private final Logger logger = Logger.getLogger(getClass());
	
	public static final String ID = NewAccountViewGui2.class.getCanonicalName();

	private final ClientTag TAG =  ClientPoolTagger.getInstance().createClientTag(getClass());
	
	private MenuManager contextMenuMgr;
	private Composite parent;
	private AccountModifierGui customerModifierGui;
	private AccountDetailGui rightViewGui;

	/**
	 * The view builds its own wrapper composite under the given parent instead of laying out the
	 * parent itself. The modifier and detail composites are placed as a pair by
	 * standardPositionDualField, with empty labels.
	 */
	public void createContents(Composite _parent) {
		parent = new Composite(_parent, SWT.NONE);
		parent.setLayout(new FormLayout());
		GuiUtils.expandForm(parent);
		
		
		Composite modifierComposite = new Composite(parent, SWT.NONE);
		GuiUtils.setFormMarginNoLayout(modifierComposite);
		customerModifierGui = new AccountModifierGui();
		customerModifierGui.createContents(modifierComposite);
		// Both panels start with a null input here; this is the only place they receive null,
		// because setInput below ignores it.
		customerModifierGui.setInput(null);

		Composite detailComposite = new Composite(parent, SWT.NONE);
		GuiUtils.setFormMarginNoLayout(detailComposite);
		rightViewGui = new AccountDetailGui(); 
		rightViewGui.createContents(detailComposite);
		rightViewGui.setInput(null);
		
		GuiUtils.standardPositionDualField(parent, "",
										   "",
										   modifierComposite, detailComposite, null, -1, -1);
	}

	/**
	 * Returns the wrapper built in createContents, not the parent passed to it, and null before
	 * createContents has run.
	 */
	public Control getControl() {
		return parent;
	}

	@Override
	public ClientTag getClientTag() {
		return TAG;
	}

	/**
	 * Only the modifier is asked; the detail panel is assumed to hold the same client because
	 * setInput always feeds both.
	 */
	public IClient getInput() {
		return customerModifierGui.getInput();
	}

	public boolean hasInput() {
		return customerModifierGui.hasInput();
	}

	/**
	 * A null client is ignored, so the previous account stays shown. The modifier is set first: if
	 * it throws, the detail panel is never updated. The exception is logged with the account id
	 * and not rethrown, so the caller gets no error.
	 */
	public void setInput(IClient _input) {
		if (_input != null) {
			try {
				customerModifierGui.setInput(_input);
				rightViewGui.setInput(_input);
				
			} catch (Exception e) {
				logger.error("acountId:" + ((CustAccountClient) _input).getAccountId(), e);
			} 
		}
	}

	public boolean inputNeedLocking() {
		return true;
	}

	public void repaint() {
		parent.layout();
	}

	public String getGuiId() {
		return ID;
	}

	/**
	 * Modifier parts come first, then detail parts, in each panel's own order.
	 */
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		
		for (GuiPartToControl part : customerModifierGui.getGuiPartsToControl()){
			parts.add(part);
		}
		
		for (GuiPartToControl part : rightViewGui.getGuiPartsToControl()){
			parts.add(part);
		}
				
		return parts;
	}

	public List<Action> getActions() {
		List<Action> actions = new ArrayList<Action>();
		actions.addAll(customerModifierGui.getActions());
		actions.addAll(rightViewGui.getActions());
		return actions;
	}

	public ISelectionProvider getSelectionProvider() {
		return null;
	}

	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		menus.addAll(customerModifierGui.getContexteMenus());
		menus.addAll(rightViewGui.getContexteMenus());
		return menus;
	}

	public boolean validateInput() {
		return customerModifierGui.validateInput();
	}
	
	public boolean isValidCandidateInput(IClient daoClient) {
		return customerModifierGui.isValidCandidateInput(daoClient);
	}

	/**
	 * Null never counts as the same input; otherwise the result depends on the given client's
	 * equals against the modifier's current input.
	 */
	public boolean isSameInput(IClient daoClient) {
		if (daoClient != null && daoClient.equals(customerModifierGui.getInput())) {
			return true;
		}
		return false;
	}

	public String getTitle() {
		return "Account";
	}

	public boolean isWritable() {
		return true;
	}

	/**
	 * These hooks, requestFocus and softRefresh do nothing in this view.
	 */
	public void setAccessReadOnlyToUncontrolledParts() {
	}
	public void setAccessToUncontrolledParts() {		
	}

	public void requestFocus() {
	}

	public void softRefresh() {}
}
