/*
 * Shows an application tree in a viewer that fills its parent composite, as one GUI part behind
 * IGuiBelrorex. createContents must run first, because it creates the root model and the viewer.
 * repaint, softRefresh, getSelectionProvider and getGuiPartsToControl all use the fields it sets.
 * softRefresh asks the current input to rebuild itself and then refreshes the viewer. The part
 * takes no client input, so its input methods only return fixed answers or do nothing.
 */
package com.belrorex.plugin.searchengine.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.ViewerComparatorProvider;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.tree.AppTreeImpl;
import com.belrorex.plugin.searchengine.treeContentCompare.AppTreeContentProvider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class AppTreeGui implements IGuiBelrorex {

	public static final String ID = AppTreeGui.class.getCanonicalName();

	/**
	 * Created in createContents, so until then it is null and getSelectionProvider returns null.
	 */
	TreeViewerControler viewerAppTree;
	private AppTreeImpl rootAppTree;
	private Composite parent;


	private ClientTag clientTag = null;

	/**
	 * Creates the tag on the first call and returns that same tag on every later call for this
	 * instance.
	 */
	@Override
	public ClientTag getClientTag() {
		if (this.clientTag == null) {
			this.clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return this.clientTag;
	}

	@Override
	public void createContents(Composite _parent) {

		this.parent = _parent;
		this.parent.setLayout(new FormLayout());


//-----------------------------------
		this.rootAppTree = new AppTreeImpl();
		// The tree allows multiple selection and vertical scrolling. The FormData below attaches
		// all four edges to the parent at 0 and 100 percent, so the tree takes the parent's whole
		// area.
		viewerAppTree = new TreeViewerControler(this.parent, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER ,ID);

		FormData fd_arbre = new FormData();
		fd_arbre.left = new FormAttachment(0);
		fd_arbre.bottom = new FormAttachment(100, 0);
		fd_arbre.right = new FormAttachment(100, 0);
		fd_arbre.top = new FormAttachment(0);
		viewerAppTree.getTree().setLayoutData(fd_arbre);

		this.viewerAppTree.setLabelProvider(new WorkbenchLabelProvider());
		AppTreeContentProvider appTreeContentProvider = new AppTreeContentProvider();
		// The content provider is used with its filter switched off, so it does not narrow what
		// this tree shows.
		appTreeContentProvider.setAppTreeFilter(false);
		this.viewerAppTree.setContentProvider(appTreeContentProvider);

		this.viewerAppTree.setInput(this.rootAppTree);

		// The comparator is set after the input, and the viewer sorts the elements it shows with
		// it.
		this.viewerAppTree.setComparator(ViewerComparatorProvider.catAppTreeClientByOrderNumber);

		// Opens the first two levels of the tree on first display instead of leaving it fully
		// collapsed.
		this.viewerAppTree.expandToLevel(2);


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
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> als = new ArrayList<GuiPartToControl>();
		// Registers only the viewer, under the key ID plus ".viewerAppTree". Call it after
		// createContents, or the part wraps a null viewer.
		als.add(new GuiPartToControl(ID, this.viewerAppTree, ID + ".viewerAppTree", false));
		return als;
	}

	@Override
	public IClient getInput() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return this.viewerAppTree;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	@Override
	public void repaint() {
		this.parent.layout();
	}

	@Override
	public void setInput(IClient input) {
	}

	@Override
	public boolean validateInput() {
		return false;
	}

	@Override
	public boolean hasInput() {
		return false;
	}

	@Override
	public Control getControl() {
		return this.parent;
	}

	@Override
	public String getTitle() {
		return "AppTree";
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

	/**
	 * The viewer input must implement ITreeDataModel, or the cast throws ClassCastException. The
	 * model is rebuilt first so that the refresh after it reads the new content rather than the
	 * old.
	 */
	@Override
	public void softRefresh() {
			// Refresh the tree
			((ITreeDataModel) this.viewerAppTree.getInput()).rebuildTree();
			this.viewerAppTree.refresh();
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}


	//----------------------------------------------------------------

}
