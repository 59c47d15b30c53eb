/*
 * Shows a tree of new values under a search field and lets the user rebuild it from the field's
 * text. createContents lays out the Search button and the text field, then calls buildTree.
 * buildTree creates the viewer below the field, with a root built from a null argument. Each
 * Search click replaces the root with one built from the current text, sets it as the viewer input
 * and refreshes. While the field has focus, Search is the shell's default button, so pressing
 * Enter runs a search. The part takes no client input.
 */
package com.belrorex.plugin.searchengine.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.tree.NewValueTreeImpl;
import com.belrorex.plugin.searchengine.treeContentCompare.TreeObjectComparator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class NewValueTreeGui implements IGuiBelrorex {

	public static final String ID = NewValueTreeGui.class.getCanonicalName();

	/**
	 * Created by buildTree and null until createContents has run, which getSelectionProvider and
	 * repaint rely on.
	 */
	TreeViewerControler viewerSpec;
	/**
	 * Replaced on every search. Each place that assigns it also sets it as the viewer input, so
	 * the two stay in step.
	 */
	NewValueTreeImpl rootSpec;
	Text appTreeFilter;

	Composite parent;


	private ClientTag clientTag = null;

	Button btnFilter;

	@Override
	public ClientTag getClientTag() {
		if (this.clientTag == null) {
			this.clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return this.clientTag;
	}

	/**
	 * Must run after appTreeFilter exists, because the tree's top edge is attached 5 pixels below
	 * that field.
	 */
	private void buildTree() {
		// The first root is built with a null argument, before any search text has been typed.
		this.rootSpec = new NewValueTreeImpl(null);

//-----------------------------------
		this.viewerSpec = new TreeViewerControler(this.parent, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER ,ID);
		FormData fd_arbre = new FormData();
		fd_arbre.left = new FormAttachment(0);
		fd_arbre.bottom = new FormAttachment(100, 0);
		fd_arbre.right = new FormAttachment(100, 0);
		fd_arbre.top = new FormAttachment(this.appTreeFilter, 5, SWT.BOTTOM);
		this.viewerSpec.getTree().setLayoutData(fd_arbre);

		this.viewerSpec.setLabelProvider(new WorkbenchLabelProvider());
		this.viewerSpec.setContentProvider(new BaseWorkbenchContentProvider());

		this.viewerSpec.setInput(this.rootSpec);
		// Elements shown by the viewer are sorted with TreeObjectComparator.
		this.viewerSpec.setComparator(new TreeObjectComparator());
		this.viewerSpec.expandToLevel(2);
	}

	/**
	 * Create the composite
	 * @param _parent
	 */
	@Override
	public void createContents(Composite _parent) {

		this.parent = _parent;
		FormLayout parentLayout = new FormLayout();
		parentLayout.spacing = 2;
		// Children sit 5 pixels in from the parent's edges and 2 pixels apart from each other.
		parentLayout.marginWidth = 5;
		parentLayout.marginHeight = 5;
		this.parent.setLayout(parentLayout);
		this.parent.setBackgroundMode(SWT.INHERIT_FORCE);

		//======================
		this.btnFilter = new Button(this.parent, SWT.NONE);
		this.btnFilter.setText("Search");
		FormData fd_btnFilter = new FormData();
		fd_btnFilter.top = new FormAttachment(0);
		fd_btnFilter.left = new FormAttachment(0);
		this.btnFilter.setLayoutData(fd_btnFilter);

		// Builds a new root from the current text. For example, typing "abc" and clicking passes
		// "abc" to NewValueTreeImpl. The old root is dropped, and refresh redraws the tree from
		// the new input.
		this.btnFilter.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				NewValueTreeGui.this.rootSpec = new NewValueTreeImpl(NewValueTreeGui.this.appTreeFilter.getText());
				NewValueTreeGui.this.viewerSpec.setInput(NewValueTreeGui.this.rootSpec);
				NewValueTreeGui.this.viewerSpec.refresh();
			}
		});


		//-----------------------------------
		this.appTreeFilter = new Text(this.parent, SWT.BORDER);
		FormData fd_appTreeFilter = new FormData();
		fd_appTreeFilter.right = new FormAttachment(100, 0);
		// The field is centred vertically on the button and runs from the button's right edge to
		// the parent's right edge.
		fd_appTreeFilter.top = new FormAttachment(this.btnFilter, 0, SWT.CENTER);
		fd_appTreeFilter.left = new FormAttachment(this.btnFilter, 0, SWT.RIGHT);
		this.appTreeFilter.setLayoutData(fd_appTreeFilter);
		// Search is the default button only while the field has focus, so Enter in the field
		// triggers a search. Losing focus removes the default button, so Enter elsewhere does not
		// start a search.
		this.appTreeFilter.addFocusListener(new FocusListener() {

			@Override
			public void focusGained(FocusEvent e) {
				NewValueTreeGui.this.parent.getShell().setDefaultButton(NewValueTreeGui.this.btnFilter);

			}

			@Override
			public void focusLost(FocusEvent e) {
				GuiUtils.removeDefaultButton(NewValueTreeGui.this.parent.getShell());
			}
		});

		//-----------------------------------
		buildTree();
	}

	/**
	 * Returns an empty list, whereas getContexteMenus and getGuiPartsToControl return null.
	 */
	@Override
	public List<Action> getActions() {
		return new ArrayList<Action>();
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
		return null;
	}

	@Override
	public IClient getInput() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return this.viewerSpec;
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

	/**
	 * Unlike the other parts, this also refreshes the viewer from its current root before laying
	 * out the parent.
	 */
	@Override
	public void repaint() {
		this.viewerSpec.refresh();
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
		//TODO Internationalize...
		return "New Value Tree";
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
	public void softRefresh() {

	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts() {
	}
}
