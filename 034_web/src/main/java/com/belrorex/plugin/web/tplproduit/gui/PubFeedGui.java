/*
 * Lists the publication feeds in a tree built over PubFeedTreeImpl with the shared label provider.
 * Seven actions are bound to the viewer: edit, delete and one add action for each feed kind. The
 * context menu shows all seven, while getActions gives the toolbar only the five add actions,
 * picked by their position in viewerActions. The viewer is registered as a controlled part, and
 * setInput only stores the input.
 */
package com.belrorex.plugin.web.tplproduit.gui;

import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.common.tools.BelrorexLabelProviderSGA;
import com.belrorex.plugin.web.action.AddFeedPubFlashAction;
import com.belrorex.plugin.web.action.AddFeedPubHqlAction;
import com.belrorex.plugin.web.action.AddFeedPubHtmlAction;
import com.belrorex.plugin.web.action.AddFeedPubMenuAction;
import com.belrorex.plugin.web.action.AddFeedPubRssAction;
import com.belrorex.plugin.web.action.DeleteFeedAction;
import com.belrorex.plugin.web.action.EditFeedAction;
import com.belrorex.plugin.web.tplproduit.tree.PubFeedTreeImpl;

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
import org.eclipse.ui.model.BaseWorkbenchContentProvider;

/**
 * The feeds (flash, menu, rss, hql, html) that publications can show, by kind.
 */
public class PubFeedGui implements IGuiBelrorex {

	public static final String ID = PubFeedGui.class.getCanonicalName();

	/**
	 * Created on first request and reused afterwards.
	 */
	private ClientTag clientTag;

	protected Composite parent;
	private TreeViewerControler viewer;
	private PubFeedTreeImpl rootTree;
	private IClient input;
	private MenuManager contextMenuMgr;
	/**
	 * Order matters: getActions skips the first two entries.
	 */
	private final List<ViewerActionAbstract> viewerActions = new ArrayList<ViewerActionAbstract>();

	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		parent.setLayout(new FillLayout());
		viewer = new TreeViewerControler(parent, SWT.BORDER | SWT.V_SCROLL, ID);
		rootTree = new PubFeedTreeImpl();
		viewer.setLabelProvider(BelrorexLabelProviderSGA.getInstance());
		viewer.setContentProvider(new BaseWorkbenchContentProvider());
		viewer.setInput(rootTree);
		// Shows the top two levels as soon as the input is set.
		viewer.expandToLevel(2);

		// Edit and delete must stay at positions 0 and 1, which the toolbar leaves out.
		viewerActions.add(new EditFeedAction());
		viewerActions.add(new DeleteFeedAction());
		viewerActions.add(new AddFeedPubFlashAction());
		viewerActions.add(new AddFeedPubMenuAction());
		viewerActions.add(new AddFeedPubRssAction());
		viewerActions.add(new AddFeedPubHqlAction());
		viewerActions.add(new AddFeedPubHtmlAction());
		for (ViewerActionAbstract action : viewerActions)
			action.setViewer(viewer);

		contextMenuMgr = new MenuManager();
		// The menu is emptied and refilled with all seven actions each time it opens.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager manager) {
				for (ViewerActionAbstract action : viewerActions)
					manager.add(action);
			}
		});
	}

	@Override
	public List<Action> getActions() {
		// subList(2, 7) holds the five add actions; they are copied into a new list rather than
		// returned as a view of viewerActions. createContents must run first, as with fewer than
		// two actions subList throws.
		return new ArrayList<Action>(viewerActions.subList(2, viewerActions.size()));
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
		// The part is named after the gui id with ".viewer" appended.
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
		return "Feeds";
	}

	@Override
	public void requestFocus() {
		// Focus goes to the SWT tree inside the viewer.
		viewer.getTree().setFocus();
	}
}
