/*
 * Shows the site pages and templates in a single-selection tree built over PageTreeImpl, with a
 * page label provider and sorter. The context menu carries four viewer actions and the toolbar
 * only the hard refresh. The viewer is registered as a controlled part. checkPublications
 * re-evaluates the nodes holding a template on each call but queues the planner repaint only once
 * per burst of calls, through the plannerRepaintPending flag and Display.asyncExec. setInput only
 * stores the input; the tree shows rootTree whatever the input is.
 */
package com.belrorex.plugin.web.tplproduit.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.ViewerComparatorProvider;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.action.DeleteTemplatePageMapAction;
import com.belrorex.plugin.web.action.EditMarcomNumberAction;
import com.belrorex.plugin.web.action.EditTemplatePageMapAction;
import com.belrorex.plugin.web.action.HardRefreshAction;
import com.belrorex.plugin.web.action.TemplatePublicationsAction;
import com.belrorex.plugin.web.tplproduit.tree.PageLabelProvider;
import com.belrorex.plugin.web.tplproduit.tree.PageTreeImpl;
import com.belrorex.plugin.web.tplproduit.tree.PageTreeObject;
import com.belrorex.plugin.web.tplproduit.view.TplPlanner;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;

/**
 * The site's app trees, their pages and templates, each coloured by the state of its
 * publications.
 */
public class PageGui implements IGuiBelrorex {

	/**
	 * Used as the gui id, as the viewer's id and as the prefix of the controlled part's name.
	 */
	public static final String ID = PageGui.class.getCanonicalName();

	/** Tag of the page tree, shared by the dialogs that save its pages. */
	public static final ClientTag clientTag = ClientPoolTagger.getInstance().createClientTag(PageGui.class);

	protected Composite parent;
	private TreeViewerControler viewer;
	private PageTreeImpl rootTree;
	private IClient input;
	private MenuManager contextMenuMgr;
	private final List<ViewerActionAbstract> viewerActions = new ArrayList<ViewerActionAbstract>();
	private HardRefreshAction hardRefreshAction;
	/**
	 * True from the first checkPublications call until the queued repaint runs; while it is set,
	 * further calls queue nothing.
	 */
	private boolean plannerRepaintPending;

	public ClientTag getClientTag() {
		return clientTag;
	}

	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		parent.setLayout(new FillLayout());
		viewer = new TreeViewerControler(parent, SWT.BORDER | SWT.V_SCROLL, ID);
		rootTree = new PageTreeImpl();
		viewer.setLabelProvider(new PageLabelProvider());
		viewer.setContentProvider(new BaseWorkbenchContentProvider());
		viewer.setComparator(ViewerComparatorProvider.forTplProduit);
		viewer.setInput(rootTree);
		// Shows the top two levels as soon as the input is set.
		viewer.expandToLevel(2);

		viewerActions.add(new TemplatePublicationsAction());
		viewerActions.add(new EditTemplatePageMapAction());
		viewerActions.add(new DeleteTemplatePageMapAction());
		viewerActions.add(new EditMarcomNumberAction());
		// Each action gets the viewer whose selection it works on.
		for (ViewerActionAbstract action : viewerActions)
			action.setViewer(viewer);
		hardRefreshAction = new HardRefreshAction(this);

		contextMenuMgr = new MenuManager();
		// The menu is emptied and refilled with the four actions each time it opens.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				for (ViewerActionAbstract action : viewerActions)
					manager.add(action);
			}
		});
	}

	/**
	 * Recomputes the state of the tree nodes holding the template, and of their parents. The
	 * planner calls it for each template it loads: once it has them all, it is redrawn.
	 */
	public void checkPublications(SiteTemplateClient template, ClientTag tag) {
		// A template can sit at several nodes, and each PageTreeObject among them recomputes its
		// state.
		for (ITreeObject node : rootTree.getTreeObject(template))
			if (node instanceof PageTreeObject)
				((PageTreeObject) node).checkForPublication();
		// Redrawn on every call, so the colours follow each template as it is checked.
		viewer.refresh();
		// Calls made before the queued repaint runs stop here: ten templates loaded in one go give
		// ten checks and refreshes but one repaint.
		if (plannerRepaintPending)
			return;
		plannerRepaintPending = true;
		// asyncExec runs the repaint after the UI work under way, so it follows the last template
		// of the burst.
		parent.getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				// Cleared before repainting, so a check made during or after this repaint queues a
				// new one.
				plannerRepaintPending = false;
				IViewPart planner = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(TplPlanner.ID);
				// When the planner view is not open in the active page, findView returns null and
				// nothing is repainted.
				if (planner instanceof TplPlanner)
					((TplPlanner) planner).repaint();
			}
		});
	}

	/** Reloads the whole tree from the back-end. */
	public void hardRefresh() {
		rootTree.rebuildTree();
		viewer.refresh();
		// Expands again to the top two levels, as in createContents, after the rebuild.
		viewer.expandToLevel(2);
	}

	@Override
	public List<Action> getActions() {
		List<Action> actions = new ArrayList<Action>();
		// The hard refresh is the only toolbar action; the others are reached through the context
		// menu.
		actions.add(hardRefreshAction);
		return actions;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		menus.add(new ContexteMenu(contextMenuMgr, viewer));
		return menus;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	/** The tree, so that it follows the records saved or deleted elsewhere. */
	public List<GuiPartToControl> getGuiPartsToControl() {
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		parts.add(new GuiPartToControl(ID, viewer, ID + ".viewer", false));
		return parts;
	}

	@Override
	public IClient getInput() {
		return input;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return viewer;
	}

	@Override
	public TreeObject getViewerSelection() {
		// Null when nothing is selected; otherwise the first selected element, cast to TreeObject.
		if (viewer.getSelection().isEmpty())
			return null;
		return (TreeObject) ((StructuredSelection) viewer.getSelection()).getFirstElement();
	}

	@Override
	public boolean hasInput() {
		return input != null;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// A null input never matches, even a null candidate.
		return input != null && input.equals(daoClient);
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		// Any client is accepted as input.
		return true;
	}

	@Override
	public void repaint() {
		viewer.refresh();
	}

	@Override
	public void setInput(IClient _input) {
		input = _input;
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public Control getControl() {
		return parent;
	}

	@Override
	public String getTitle() {
		return "Pages";
	}

	@Override
	public void requestFocus() {
		// Focus goes to the SWT tree inside the viewer.
		viewer.getTree().setFocus();
	}
}
