/*
 * Tree view of the catalogue application trees, built over an AppTreeImpl root, with delete,
 * filter-edit and three open actions looked up from an extension point. createContents builds the
 * viewer, the actions and the context menu and must run before any method that reads those fields.
 * A double click runs the open action matching each selected node's client type. The view has no
 * single client input, so the input methods return null, false or do nothing, and softRefresh
 * rebuilds the model before refreshing the viewer.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObjectComparator;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatTreeMapClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.catalogue.tree.AppTreeImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class AppTreeTreeGui implements IGuiBelrorex
{
	/**
	 * Canonical class name, used both as the viewer's id and as this gui's id.
	 */
	public static final String ID = AppTreeTreeGui.class.getCanonicalName();
	
	private ClientTag clientTag = null;
	@Override
	public ClientTag getClientTag()
	{
		// Created on first request and reused afterwards, so every save and lookup from this view
		// shares one tag.
		if (null == clientTag)
		{
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	private TreeViewerControler viewerAppTree;
	private ViewerActionAbstract deleteAppTreeChild;
	private ViewerActionAbstract editAppTreeFilter;
	private ViewerActionAbstract openTreeMap;
	private ViewerActionAbstract openAppTree;
	private ViewerActionAbstract openbasicTree;
	private Composite parent;
	private MenuManager contextMenuMgr;
	private AppTreeImpl appTreeImpl;
	/**
	 * The menu is emptied before each showing and the listener re-adds all five actions; without
	 * setRemoveAllWhenShown the items would pile up on every opening.
	 */
	protected void createContextMenu()
	{
		contextMenuMgr = new MenuManager();
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener()
		{
			@Override
			public void menuAboutToShow(final IMenuManager mgr)
			{
				mgr.add(deleteAppTreeChild);
				mgr.add(editAppTreeFilter);
				mgr.add(openTreeMap);
				mgr.add(openAppTree);
				mgr.add(openbasicTree);
			}
		});
	}

	@Override
	public void createContents(final Composite _parent)
	{
		this.parent = _parent;
		// FillLayout makes the single tree viewer take the whole parent area.
		parent.setLayout(new FillLayout());
		
		appTreeImpl = new AppTreeImpl();

		// SWT.MULTI allows several nodes to be selected, which the double-click handler iterates
		// one by one.
		viewerAppTree = new TreeViewerControler(parent, SWT.MULTI | SWT.BORDER
				| SWT.V_SCROLL, AppTreeTreeGui.ID);

		// Labels and children come from the workbench adapters of the tree objects, starting from
		// appTreeImpl as the input.
		viewerAppTree.setLabelProvider(new WorkbenchLabelProvider());
		viewerAppTree.setContentProvider(new BaseWorkbenchContentProvider());
		viewerAppTree.setInput(appTreeImpl);
		viewerAppTree.setComparator(new TreeObjectComparator());
		// Shows the first two levels of the tree open when the view appears.
		viewerAppTree.expandToLevel(2);

		// Each action is looked up by extension point id and action class name and is handed this
		// viewer.
		deleteAppTreeChild = ExtensionPointManager
				.getViewerOpener(
						"com.belrorex.common.viewerAction",
						"com.belrorex.plugin.catalogue.action.ext.DeleteAppTreeChildAction",
						viewerAppTree);

		editAppTreeFilter = ExtensionPointManager
				.getViewerOpener(
						"com.belrorex.common.viewerAction",
						"com.belrorex.plugin.catalogue.action.ext.EditAppTreeManufacturerFilterAction",
						viewerAppTree);

		openTreeMap = ExtensionPointManager
				.getViewerOpener(
						"com.belrorex.common.viewerAction",
						"com.belrorex.plugin.catalogue.action.ext.OpenSimpleTreeMap",
						viewerAppTree);

		openAppTree = ExtensionPointManager
				.getViewerOpener(
						"com.belrorex.common.viewerAction",
						"com.belrorex.plugin.catalogue.action.ext.OpenSimpleAppTree",
						viewerAppTree);

		openbasicTree = ExtensionPointManager
				.getViewerOpener(
						"com.belrorex.common.viewerAction",
						"com.belrorex.plugin.catalogue.action.ext.OpenSimpleBasicTree",
						viewerAppTree);

		// Double click opens the editor matching the type of the selected node
		viewerAppTree.addDoubleClickListener(new IDoubleClickListener()
		{
			@Override
			public void doubleClick(final DoubleClickEvent event)
			{
				final ISelection selected = event.getSelection();

				if (selected instanceof TreeSelection)
				{
					final TreeSelection treeSelect = (TreeSelection) selected;
					final Iterator treeSelectIt = treeSelect.iterator();
					while (treeSelectIt.hasNext())
					{
						// Only nodes whose object is an IClient of one of three types trigger
						// anything; every other selection is skipped.
						final Object currentSelection = treeSelectIt.next();

						IClient element = null;
						if (currentSelection instanceof ITreeObject)
						{
							if (null != ((ITreeObject) currentSelection).getNodeObject())
							{
								if (((ITreeObject) currentSelection).getNodeObject() instanceof IClient)
								{
									element = (IClient) ((ITreeObject) currentSelection).getNodeObject();
								}

								if (null != element)
								{
									if (element instanceof CatTreeMapClient)
									{
										// The action is run once per matching node, so selecting a
										// tree map and a basic tree runs openTreeMap and then
										// openbasicTree; isAllowed gates each run.
										if (openTreeMap.isAllowed())
										{
											openTreeMap.run();
										}
										// continue skips the remaining type checks for this node.
										continue;
									}
									if (element instanceof CatAppTreeClient)
									{
										if (openAppTree.isAllowed())
										{
											openAppTree.run();
										}
										continue;
									}
									if (element instanceof CatBasicTreeClient)
									{
										if (openbasicTree.isAllowed())
										{
											openbasicTree.run();
										}
										continue;
									}
								}
							}
						}
					}
				}
			}
		});

		// Built after the actions exist so getContexteMenus has a manager to pair with the viewer.
		createContextMenu();
	}

	@Override
	public List<Action> getActions()
	{
		// Only delete and filter-edit are exposed here; the three open actions are reached through
		// the context menu and double-click.
		final List<Action> actions = new ArrayList<Action>();

		actions.add(deleteAppTreeChild);
		actions.add(editAppTreeFilter);

		return actions;
	}

	@Override
	public List<ContexteMenu> getContexteMenus()
	{
		final List<ContexteMenu> menus = new ArrayList<ContexteMenu>();

		menus.add(new ContexteMenu(contextMenuMgr, viewerAppTree));

		return menus;
	}

	@Override
	public String getGuiId()
	{
		return AppTreeTreeGui.ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl()
	{
		// No parts of this view are handed over for access control.
		return null;
	}

	@Override
	public IClient getInput()
	{
		// getInput, setInput, validateInput, hasInput, isSameInput and isValidCandidateInput
		// return null, false or do nothing, since the view edits no single client.
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider()
	{
		return viewerAppTree;
	}

	@Override
	public boolean inputNeedLocking()
	{
		return false;
	}

	@Override
	public boolean isSameInput(final IClient daoClient)
	{
		return false;
	}

	@Override
	public boolean isValidCandidateInput(final IClient daoClient)
	{
		return false;
	}

	@Override
	public void repaint()
	{
		// Redraws from the current model without rebuilding it, unlike softRefresh, then re-lays
		// out the parent.
		viewerAppTree.refresh();
		parent.layout();
	}

	public AppTreeTreeGui()
	{
		super();
	}

	@Override
	public void setInput(final IClient input)
	{

	}

	@Override
	public boolean validateInput()
	{
		return false;
	}

	@Override
	public boolean hasInput()
	{
		return false;
	}

	@Override
	public Control getControl()
	{
		// The composite given to createContents; null before that call.
		return parent;
	}

	@Override
	public String getTitle()
	{
		return "Tree AppTree";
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
		// The model is rebuilt first so the refresh that follows shows current data rather than
		// the old tree.
		appTreeImpl.rebuildTree();
		viewerAppTree.refresh();
	}

	@Override
	public void setAccessReadOnlyToUncontrolledParts()
	{
		
	}
}
