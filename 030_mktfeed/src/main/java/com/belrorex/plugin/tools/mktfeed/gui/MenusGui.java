/*
 * Builds a search box above a checkbox tree that starts disabled and is turned on or off as an
 * input is set or cleared. The tree is fed by its content and label providers from a single root
 * tree object. The search box is passed to a tree filter added to the viewer, and a shared
 * comparator orders the nodes. Only customer account clients are accepted as candidate input,
 * validation always passes, and repaint merely re-lays out the parent.
 */
package com.belrorex.plugin.tools.mktfeed.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.ViewerComparatorProvider;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeFilter;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktfeed.tree.AppTreeContentProvider;
import com.belrorex.plugin.tools.mktfeed.tree.AppTreeLabelProvider;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.CheckboxTreeViewer;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class MenusGui implements IGuiBelrorex {

    private final Logger logger = Logger.getLogger(getClass());
    public static final String ID = MenusGui.class.getCanonicalName();
    public ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());
    private CustAccountClient input;
    private ITreeObject root;

    private Composite parent;
    private CheckboxTreeViewer viewer;
    private Text searchBox;

    @Override
    public void createContents(Composite _parent) {
	// All layout data below is FormData, which SWT only honours under a FormLayout; this method
	// does not set one on the parent.
	this.parent = _parent;

	Label searchLabel = new Label(parent, SWT.NONE);
	FormData fd_searchLabel = new FormData();
	// The label is pinned at fixed offsets from the parent's top-left corner: x from 5 to 50 and y
	// from 11 to 25 pixels.
	fd_searchLabel.right = new FormAttachment(0, 50);
	fd_searchLabel.top = new FormAttachment(0, 11);
	fd_searchLabel.bottom = new FormAttachment(0, 25);
	fd_searchLabel.left = new FormAttachment(0, 5);
	searchLabel.setLayoutData(fd_searchLabel);
	searchLabel.setText("Search :");

	searchBox = new Text(parent, SWT.BORDER);
	FormData fd_searchBox = new FormData();
	fd_searchBox.right = new FormAttachment(100, -5);
	// The box starts 2 pixels right of the label, stretches to 5 pixels short of the parent's
	// right edge and spans y 7 to 30, so it grows with the parent's width.
	fd_searchBox.left = new FormAttachment(searchLabel, 2, SWT.DEFAULT);
	fd_searchBox.top = new FormAttachment(0, 7);
	fd_searchBox.bottom = new FormAttachment(0, 30);
	searchBox.setLayoutData(fd_searchBox);

	viewer = new CheckboxTreeViewer(parent, SWT.BORDER | SWT.V_SCROLL);
	FormData fd_tree = new FormData();
	// The tree starts 5 pixels below the search box and fills the remaining space, keeping a
	// 5-pixel margin on the other sides.
	fd_tree.top = new FormAttachment(searchBox, 5, SWT.BOTTOM);
	fd_tree.bottom = new FormAttachment(100, -5);
	fd_tree.right = new FormAttachment(100, -5);
	fd_tree.left = new FormAttachment(0, 5);
	viewer.getTree().setLayoutData(fd_tree);

	viewer.setLabelProvider(new AppTreeLabelProvider());
	viewer.setContentProvider(new AppTreeContentProvider());

	root = new TreeObject("root");
	viewer.setInput(root);
	// Starts disabled, and setInput turns it on once a non-null input arrives.
	viewer.getControl().setEnabled(false);

	viewer.addFilter(new TreeFilter(viewer, searchBox));
	viewer.setComparator(ViewerComparatorProvider.catAppTreeElseByTreeObjectName);

    }

    @Override
    public Control getControl() {
	return parent;
    }

    @Override
    public ClientTag getClientTag() {
	return tag;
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
	// Only toggles whether the tree is enabled; the passed input is neither stored nor displayed.
	if (input == null) {
	    viewer.getControl().setEnabled(false);
	} else {
	    viewer.getControl().setEnabled(true);
	}
    }

    @Override
    public boolean inputNeedLocking() {
	return false;
    }

    @Override
    public boolean validateInput() {

	return true;
    }

    @Override
    public boolean isValidCandidateInput(IClient daoClient) {
	// Because of instanceof, a null candidate is rejected along with any client that is not an
	// account.
	return daoClient instanceof CustAccountClient;
    }

    @Override
    public boolean isSameInput(IClient daoClient) {
	return daoClient.equals(input);
    }

    @Override
    public void repaint() {
	// Re-lays out the parent's children and reloads no data.
	parent.layout();
    }

    @Override
    public String getGuiId() {
	return ID;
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
    public String getTitle() {
	return "Menus";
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
