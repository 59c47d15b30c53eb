/*
 * Lists CatSpecClient objects in a single-selection table, and the selected row is the spec the
 * others are merged into. The list overload of setInput fills the list from tree nodes, and the
 * IClient overload sets the target. Either may be called before createContents, which then loads
 * the stored list and reapplies the stored target as the selection. getInput reads the table
 * selection back into target, so validateInput passes once a row is selected or a target was set
 * earlier. The table also serves as the selection provider.
 */
package com.belrorex.plugin.searchengine.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

/**
 * Lists the specs to merge; the one selected is the target the others are merged into, and is the
 * gui's input.
 */
public class SpecMergeGui implements IGuiBelrorex {
	public static final String ID = SpecMergeGui.class.getCanonicalName();

	private Composite parent;
	private TableViewer viewerSpecs;
	/**
	 * Starts as an empty list so createContents can give the viewer an input even when no list was
	 * supplied.
	 */
	private List<CatSpecClient> specs = new ArrayList<CatSpecClient>();
	private CatSpecClient target;
	private ClientTag clientTag = null;

	@Override
	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	/** The specs of the selected nodes; may be given before the contents are created. */
	public void setInput(List<ITreeObject> specList) {
		// A fresh list on each call; nodes whose object is not a CatSpecClient are skipped.
		specs = new ArrayList<CatSpecClient>();
		for (ITreeObject node : specList)
			if (node.getNodeObject() instanceof CatSpecClient)
				specs.add((CatSpecClient) node.getNodeObject());
		// Before createContents the list is only stored, and createContents hands it to the
		// viewer.
		if (viewerSpecs != null)
			viewerSpecs.setInput(specs);
	}

	/** The spec chosen as target. */
	@Override
	public IClient getInput() {
		if (viewerSpecs != null) {
			Object selected = ((IStructuredSelection) viewerSpecs.getSelection()).getFirstElement();
			// An empty selection leaves target as it was, so a target set earlier survives.
			if (selected instanceof CatSpecClient)
				target = (CatSpecClient) selected;
		}
		return target;
	}

	/** Preselects the spec given as target. */
	@Override
	public void setInput(IClient _input) {
		target = _input instanceof CatSpecClient ? (CatSpecClient) _input : null;
		if (viewerSpecs != null)
			viewerSpecs.setSelection(target == null ? StructuredSelection.EMPTY : new StructuredSelection(target));
	}

	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		parent.setLayout(new GridLayout(1, false));
		new Label(parent, SWT.NONE).setText("Select the Spec to keep.\nThe other specs will be merged into it.");
		// SWT.SINGLE lets the user choose only one spec to keep.
		viewerSpecs = new TableViewer(parent, SWT.BORDER | SWT.SINGLE | SWT.FULL_SELECTION | SWT.V_SCROLL);
		viewerSpecs.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		viewerSpecs.setContentProvider(ArrayContentProvider.getInstance());
		viewerSpecs.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				// Each row reads as the name followed by the id in parentheses, for example "Speed
				// (2)".
				CatSpecClient spec = (CatSpecClient) element;
				return spec.getName() + " (" + spec.getSpecId() + ")";
			}
		});
		viewerSpecs.setInput(specs);
		// Reapplies a target given before the table existed, now that it can be selected.
		setInput(target);
	}

	/** A target must be chosen. */
	@Override
	public boolean validateInput() {
		return getInput() != null;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// An empty list rather than null: this form has no controlled parts.
		return new ArrayList<GuiPartToControl>();
	}

	@Override
	public List<Action> getActions() {
		return null;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		// The table viewer is exposed as the selection provider, so it is null before
		// createContents.
		return viewerSpecs;
	}

	@Override
	public void repaint() {
		parent.layout();
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof CatSpecClient;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Compares against the stored target, which follows the table only after getInput has been
		// called.
		return daoClient != null && daoClient.equals(target);
	}

	@Override
	public boolean inputNeedLocking() {
		// Unlike SpecGui, this form asks for no locking.
		return false;
	}

	@Override
	public boolean hasInput() {
		return target != null;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getTitle() {
		return "Merge Specs";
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
	}
}
