/*
 * Builds a TabFolder with one page for each non-null gui, in list order; each page is a FillLayout
 * composite that its gui fills. setInput, repaint, softRefresh and the access setters go to every
 * gui, and the part, action and menu lists are concatenated. Locking is needed if any gui needs
 * it, while validation and writability hold only if all guis agree. Identity, candidate checks,
 * tag and selection come from the first gui, with fallbacks for an empty list.
 */
package com.belrorex.common.swt;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

/**
 * Several guis on one record, one tab each (titled by the gui). The input, checks, controlled
 * widgets and actions are those of all the guis; the first gui gives the tag and the selection.
 */
public class BelrorexTabViewerGui implements IGuiBelrorex {

	/**
	 * A private copy without nulls; getGuis returns this copy, not the caller's list.
	 */
	private final List<IGuiBelrorex> guis;
	private TabFolder folder;
	private IClient input;

	public BelrorexTabViewerGui(List<IGuiBelrorex> guis) {
		this.guis = new ArrayList<IGuiBelrorex>();
		// Dropping nulls keeps each tab index equal to the gui's position in guis.
		for (IGuiBelrorex gui : guis)
			if (gui != null)
				this.guis.add(gui);
	}

	public List<IGuiBelrorex> getGuis() {
		return guis;
	}

	@Override
	public void createContents(Composite parent) {
		folder = new TabFolder(parent, SWT.TOP);
		// Tabs follow list order, which lets requestFocus map the selected tab index straight to a
		// gui.
		for (IGuiBelrorex gui : guis) {
			TabItem item = new TabItem(folder, SWT.NONE);
			item.setText(gui.getTitle() == null ? "" : gui.getTitle());
			Composite page = new Composite(folder, SWT.NONE);
			page.setLayout(new FillLayout());
			// The gui builds its controls inside the page before the page is bound to its tab.
			gui.createContents(page);
			item.setControl(page);
		}
	}

	@Override
	public IClient getInput() {
		for (IGuiBelrorex gui : guis)
			if (gui.hasInput())
				gui.getInput();
		// Returns this wrapper's own field, set by setInput, not a value taken from the guis.
		return input;
	}

	@Override
	public void setInput(IClient input) {
		this.input = input;
		for (IGuiBelrorex gui : guis)
			gui.setInput(input);
	}

	@Override
	public boolean hasInput() {
		// Answers from this wrapper's field only.
		return input != null;
	}

	@Override
	public boolean isValidCandidateInput(IClient client) {
		return !guis.isEmpty() && guis.get(0).isValidCandidateInput(client);
	}

	@Override
	public boolean isSameInput(IClient client) {
		return !guis.isEmpty() && guis.get(0).isSameInput(client);
	}

	@Override
	public boolean inputNeedLocking() {
		// Stops at the first gui that needs locking; an empty list needs none.
		for (IGuiBelrorex gui : guis)
			if (gui.inputNeedLocking())
				return true;
		return false;
	}

	@Override
	public boolean validateInput() {
		// Stops at the first gui that fails, so later guis are not validated; an empty list
		// passes.
		for (IGuiBelrorex gui : guis)
			if (!gui.validateInput())
				return false;
		return true;
	}

	@Override
	public void repaint() {
		for (IGuiBelrorex gui : guis)
			gui.repaint();
	}

	@Override
	public void softRefresh() {
		for (IGuiBelrorex gui : guis)
			gui.softRefresh();
	}

	@Override
	public void requestFocus() {
		if (folder != null && !folder.isDisposed())
			guis.get(Math.max(0, folder.getSelectionIndex())).requestFocus();
	}

	@Override
	public String getGuiId() {
		// With no guis, the class name serves as the id.
		return guis.isEmpty() ? getClass().getName() : guis.get(0).getGuiId();
	}

	@Override
	public String getTitle() {
		return guis.isEmpty() ? "" : guis.get(0).getTitle();
	}

	@Override
	public Control getControl() {
		return folder;
	}

	@Override
	public ClientTag getClientTag() {
		// Null when there are no guis.
		return guis.isEmpty() ? null : guis.get(0).getClientTag();
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return guis.isEmpty() ? null : guis.get(0).getSelectionProvider();
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		for (IGuiBelrorex gui : guis)
			if (gui.getGuiPartsToControl() != null)
				parts.addAll(gui.getGuiPartsToControl());
		return parts;
	}

	@Override
	public List<Action> getActions() {
		List<Action> actions = new ArrayList<Action>();
		for (IGuiBelrorex gui : guis)
			if (gui.getActions() != null)
				actions.addAll(gui.getActions());
		return actions;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		for (IGuiBelrorex gui : guis)
			if (gui.getContexteMenus() != null)
				menus.addAll(gui.getContexteMenus());
		return menus;
	}

	@Override
	public boolean isWritable() {
		// Writable only if every gui is; an empty list counts as writable.
		for (IGuiBelrorex gui : guis)
			if (!gui.isWritable())
				return false;
		return true;
	}

	@Override
	public void setAccessToUncontrolledParts() {
		for (IGuiBelrorex gui : guis)
			gui.setAccessToUncontrolledParts();
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
		for (IGuiBelrorex gui : guis)
			gui.setAccessReadOnlyToUncontrolledParts();
	}
}
