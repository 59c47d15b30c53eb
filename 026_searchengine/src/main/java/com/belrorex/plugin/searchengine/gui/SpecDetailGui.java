/*
 * Edits one spec with a SpecGui form on top and two trees below: the spec's values on the left
 * half and its combo values on the right. Input, validation, client tag and identity checks are
 * all handed to the embedded SpecGui. This class keeps the two tree roots and the add action in
 * step with the spec that SpecGui holds. createContents must run first, because every other method
 * reads the SpecGui or the widgets it creates.
 */
package com.belrorex.plugin.searchengine.gui;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.action.ext.AddComboValueAction;
import com.belrorex.plugin.searchengine.action.ext.DeleteComboValueAction;
import com.belrorex.plugin.searchengine.action.ext.EditComboValueAction;
import com.belrorex.plugin.searchengine.tree.SpecComboValuesTreeImpl;
import com.belrorex.plugin.searchengine.tree.SpecValuesTreeImpl;
import com.belrorex.plugin.searchengine.treeContentCompare.SpecValuesTreeContentProvider;
import com.belrorex.plugin.searchengine.treeContentCompare.TreeObjectComparator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * One spec: its fields (as SpecGui), its imported values on the left and its combo values on the
 * right. Values are dropped on a combo value to be grouped under it.
 */
public class SpecDetailGui implements IGuiBelrorex {
	public static final String ID = SpecDetailGui.class.getCanonicalName();

	private Composite parent;
	private SpecGui specGui;
	private TreeViewerControler viewerValues;
	private TreeViewerControler viewerComboValues;
	private SpecValuesTreeImpl rootValues;
	private SpecComboValuesTreeImpl rootComboValues;
	private MenuManager comboMenu;

	private ViewerActionAbstract addComboValue;
	private ViewerActionAbstract editComboValue;
	private ViewerActionAbstract deleteComboValue;

	@Override
	public ClientTag getClientTag() {
		// Delegates to the SpecGui, so it works only after createContents has created it.
		return specGui.getClientTag();
	}

	@Override
	public IClient getInput() {
		return specGui.getInput();
	}

	/** Shows the spec and rebuilds both value trees on it. */
	@Override
	public void setInput(IClient _input) {
		specGui.setInput(_input);
		// The spec is read back from the SpecGui after it takes the input. The cast requires that
		// input to be a CatSpecClient or null.
		CatSpecClient spec = (CatSpecClient) specGui.getInput();
		rootValues.rebuiltTree(spec);
		rootComboValues.rebuiltTree(spec);
		viewerValues.refresh();
		viewerComboValues.refresh();
		// Rebinding on each setInput keeps the add action on the current spec, null included.
		addComboValue.setInput(spec);
	}

	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		parent.setLayout(new FormLayout());

		Composite specComposite = new Composite(parent, SWT.NONE);
		FormData fd_spec = new FormData();
		fd_spec.top = new FormAttachment(0, 0);
		fd_spec.left = new FormAttachment(0, 0);
		fd_spec.right = new FormAttachment(100, 0);
		specComposite.setLayoutData(fd_spec);
		// SpecGui must be built before the roots below, since getClientTag reads it.
		specGui = new SpecGui();
		specGui.createContents(specComposite);

		// Both roots start with no spec; setInput fills them.
		rootValues = new SpecValuesTreeImpl(null, getClientTag());
		viewerValues = new TreeViewerControler(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL, ID + ".values");
		viewerValues.setLabelProvider(new WorkbenchLabelProvider());
		viewerValues.setContentProvider(new SpecValuesTreeContentProvider());
		viewerValues.setComparator(new TreeObjectComparator());
		viewerValues.setInput(rootValues);

		rootComboValues = new SpecComboValuesTreeImpl(null, getClientTag());
		viewerComboValues = new TreeViewerControler(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL, ID + ".comboValues");
		viewerComboValues.setLabelProvider(new WorkbenchLabelProvider());
		viewerComboValues.setContentProvider(new BaseWorkbenchContentProvider());
		viewerComboValues.setComparator(new TreeObjectComparator());
		viewerComboValues.setInput(rootComboValues);

		FormData fd_values = new FormData();
		fd_values.top = new FormAttachment(specComposite, 5, SWT.BOTTOM);
		fd_values.bottom = new FormAttachment(100, -5);
		fd_values.left = new FormAttachment(0, 5);
		// The values tree takes the left half. The combo tree is attached to its right edge plus 5
		// pixels and stretches to 5 pixels from the right.
		fd_values.right = new FormAttachment(50, 0);
		viewerValues.getTree().setLayoutData(fd_values);
		FormData fd_combo = new FormData();
		fd_combo.top = new FormAttachment(specComposite, 5, SWT.BOTTOM);
		fd_combo.bottom = new FormAttachment(100, -5);
		fd_combo.left = new FormAttachment(viewerValues.getTree(), 5, SWT.RIGHT);
		fd_combo.right = new FormAttachment(100, -5);
		viewerComboValues.getTree().setLayoutData(fd_combo);

		// Adding a combo value works on the spec shown, whatever is selected.
		addComboValue = new AddComboValueAction();
		// The add action stays unbound until setInput gives it a spec.
		addComboValue.setInput(null);
		editComboValue = new EditComboValueAction();
		deleteComboValue = new DeleteComboValueAction();
		// Only edit and delete are attached to the combo viewer, so they follow its selection; add
		// does not.
		editComboValue.addToViewer(viewerComboValues);
		deleteComboValue.addToViewer(viewerComboValues);

		comboMenu = new MenuManager();
		// The menu is emptied each time it opens and refilled with the same three actions.
		comboMenu.setRemoveAllWhenShown(true);
		comboMenu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(addComboValue);
				mgr.add(editComboValue);
				mgr.add(deleteComboValue);
			}
		});
	}

	@Override
	public boolean validateInput() {
		return specGui.validateInput();
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// SpecGui's parts are copied into a new list first, so the two viewer parts are added only
		// to the copy.
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>(specGui.getGuiPartsToControl());
		parts.add(new GuiPartToControl(ID, viewerValues, ID + ".viewerValues", false));
		parts.add(new GuiPartToControl(ID, viewerComboValues, ID + ".viewerComboValues", false));
		return parts;
	}

	@Override
	public List<Action> getActions() {
		List<Action> actions = new ArrayList<Action>();
		actions.add(addComboValue);
		actions.add(editComboValue);
		actions.add(deleteComboValue);
		return actions;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		menus.add(new ContexteMenu(comboMenu, viewerComboValues));
		return menus;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		// The combo value viewer is the selection this gui exposes.
		return viewerComboValues;
	}

	@Override
	public void repaint() {
		parent.layout();
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return specGui.isValidCandidateInput(daoClient);
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Sameness is judged on the SpecGui's own input, as are validity and hasInput.
		return specGui.isSameInput(daoClient);
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public boolean hasInput() {
		return specGui.hasInput();
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getTitle() {
		return "Spec Detail";
	}

	@Override
	public void requestFocus() {
	}

	@Override
	public boolean isWritable() {
		return true;
	}

	@Override
	public void setAccessToUncontrolledParts() {
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}

	public void softRefresh() {
		// Rebuilds both roots without being given the spec, then refreshes both viewers. The
		// SpecGui fields are left as they are.
		rootValues.rebuildTree();
		rootComboValues.rebuildTree();
		viewerValues.refresh();
		viewerComboValues.refresh();
	}
}
