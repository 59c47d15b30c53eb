/*
 * Panel that shows the shared app-tree product tree, filtered down to app-tree nodes, and selects
 * the node matching the client it receives. createContents must run before setInput, because it
 * builds the viewer that setInput selects in. The stored input drives hasInput and isSameInput,
 * and the viewer is handed out as the selection provider. Most other interface methods return null
 * or true, or do nothing.
 */
package com.belrorex.plugin.web.tplproduit.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.ViewerComparatorProvider;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.tplproduit.tree.AppTreeProductsTreeImplSGS;
import com.belrorex.plugin.web.tplproduit.tree.PageLabelProvider;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;

public class FeedAppTreeGui implements IGuiBelrorex
{
	public static final String	ID		= FeedAppTreeGui.class.getCanonicalName();

	protected Composite			parent;

	private ClientTag			clientTag	= null;

	private TreeViewerControler	viewer;
	private AppTreeProductsTreeImplSGS	rootTree;

	private IClient				input		= null;

	/**
	 * Creates the tag once per instance on first request and returns that same tag afterwards.
	 */
	public ClientTag getClientTag()
	{
		if (clientTag == null)
		{
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	@Override
	public void createContents(final Composite _parent)
	{
		parent = _parent;

		// The form layout keeps a 5-pixel margin on each side and 2 pixels between children; the
		// tree below is attached to all four edges, so it fills the rest.
		FormLayout parentLayout = new FormLayout();
		parentLayout.spacing = 2;
		parentLayout.marginWidth = 5;
		parentLayout.marginHeight = 5;

		parent.setLayout(parentLayout);

		parent.setSize(200, 400);

		designAppTreeGroup(parent);

	}

	private void designAppTreeGroup(final Composite _composite)
	{
		viewer = new TreeViewerControler(_composite, SWT.BORDER | SWT.V_SCROLL, ID);

		// The root comes from a shared singleton, so this viewer shows the same tree object as any
		// other caller of getInstance.
		rootTree = AppTreeProductsTreeImplSGS.getInstance();

		final FormData fd_tree = new FormData();
		fd_tree.top = new FormAttachment(0, 0);
		fd_tree.left = new FormAttachment(0, 0);
		fd_tree.bottom = new FormAttachment(100, 0);
		fd_tree.right = new FormAttachment(100, 0);
		viewer.getTree().setLayoutData(fd_tree);

		viewer.setLabelProvider(new PageLabelProvider());
		viewer.setContentProvider(new BaseWorkbenchContentProvider());
		viewer.setInput(rootTree);

		viewer.expandToLevel(2);

		// only app tree nodes are shown
		viewer.addFilter(new ViewerFilter()
		{
			@Override
			public boolean select(Viewer _viewer, Object parentElement, Object element)
			{
				// Each element is cast to TreeObject, so the content provider must yield only
				// TreeObject elements. A node that is not an app tree is hidden together with
				// everything below it, because the viewer asks for children only of shown
				// elements.
				TreeObject treeObject = (TreeObject) element;
				Object nodeObject = treeObject.getNodeObject();
				if (nodeObject instanceof CatAppTreeClient)
				{
					return true;
				}
				else return false;
			}
		});

		viewer.setComparator(ViewerComparatorProvider.forTplProduit);

	}

	@Override
	public List<Action> getActions()
	{
		return null;
	}

	@Override
	public List<ContexteMenu> getContexteMenus()
	{
		return null;
	}

	@Override
	public String getGuiId()
	{
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl()
	{
		return null;
	}

	@Override
	public IClient getInput()
	{
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider()
	{
		return viewer;
	}

	@Override
	public boolean hasInput()
	{
		if (input != null)
		{
			return true;
		}
		else return false;
	}

	@Override
	public boolean inputNeedLocking()
	{
		return false;
	}

	@Override
	public boolean isSameInput(final IClient daoClient)
	{
		// False whenever no input is stored, even if daoClient is null; otherwise the result rests
		// on the input's equals.
		if (input != null && input.equals(daoClient))
		{
			return true;
		}
		else return false;
	}

	@Override
	public boolean isValidCandidateInput(final IClient daoClient)
	{
		return true;
	}

	@Override
	public void repaint()
	{
		// Only re-lays out the parent composite; the tree's content is not refreshed.
		parent.layout();
	}

	@Override
	public void setInput(final IClient _input)
	{
		// A null input clears both the stored client and the viewer selection. A non-null one is
		// wrapped in a one-element selection, so the viewer selects the item holding that element
		// if it has one.
		if (_input != null)
		{
			input = _input;
			viewer.setSelection(new StructuredSelection(input));
		}
		else
		{
			input = null;
			viewer.setSelection(StructuredSelection.EMPTY);
		}

	}

	@Override
	public boolean validateInput()
	{
		return true;
	}

	@Override
	public Control getControl()
	{
		// Returns the composite given to createContents, not the tree control, and null before
		// createContents has run.
		return parent;
	}

	@Override
	public String getTitle()
	{
		return "Feed AppTree";
	}

	@Override
	public void requestFocus()
	{

	}

	@Override
	public boolean isWritable()
	{
		return true;
	}

	@Override
	public void setAccessToUncontrolledParts()
	{

	}

	@Override
	public void softRefresh()
	{

	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts()
	{
		//rien a faire
	}


}
