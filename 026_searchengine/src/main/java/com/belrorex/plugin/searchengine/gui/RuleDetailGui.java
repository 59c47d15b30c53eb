/*
 * Edits one catalogue search rule. Name and description fields sit above two tree viewers: the
 * rule's specs on the left and its app trees on the right, each over a root object that builds its
 * children from the rule. createContents must run before any other method, because it creates the
 * widgets, roots, viewers, actions and menus that the rest reads. setInput pushes the rule into
 * the fields and both roots, getInput writes the fields back into the held rule, and softRefresh
 * rebuilds both trees without being given a rule. Each viewer gets its own actions and context
 * menu, and only the spec viewer is exposed as the selection provider.
 */
package com.belrorex.plugin.searchengine.gui;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatSearchRuleClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.action.ext.DeleteAppTreeSearchRuleAction;
import com.belrorex.plugin.searchengine.action.ext.EditSearchSpecAction;
import com.belrorex.plugin.searchengine.action.ext.RegenerateSearchComboAction;
import com.belrorex.plugin.searchengine.action.ext.SwitchSearchComboAction;
import com.belrorex.plugin.searchengine.action.ext.UpDownSpecAction;
import com.belrorex.plugin.searchengine.tree.SearchRuleDetailAppTreeImpl;
import com.belrorex.plugin.searchengine.tree.SearchRuleDetailSpecTreeImpl;
import com.belrorex.plugin.searchengine.treeContentCompare.SearchSpecTreeContentProvider;
import com.belrorex.plugin.searchengine.treeContentCompare.SearchSpecTreeObjectComparator;
import com.belrorex.plugin.searchengine.treeContentCompare.TreeObjectComparator;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * One search rule: its name and description, the ordered search specs with their search values,
 * and the app trees using the rule. Specs and last-node app trees are dropped in from the other
 * trees of the perspective.
 */
public class RuleDetailGui implements IGuiBelrorex {
	public static final String ID = RuleDetailGui.class.getCanonicalName();

	/**
	 * The rule shown, or null when none is set. getInput, hasInput and isSameInput all treat null
	 * as having no input.
	 */
	private CatSearchRuleClient input;
	private Composite parent;
	private Text name;
	private Text description;
	private TreeViewerControler viewerSpecs;
	private TreeViewerControler viewerAppTrees;
	private SearchRuleDetailSpecTreeImpl rootSpecs;
	private SearchRuleDetailAppTreeImpl rootAppTrees;
	private MenuManager specMenu;
	private MenuManager appTreeMenu;

	private ViewerActionAbstract editSearchSpec;
	private UpDownSpecAction upSpec;
	private UpDownSpecAction downSpec;
	private ViewerActionAbstract regenerateSearchCombo;
	private ViewerActionAbstract switchSearchCombo;
	private ViewerActionAbstract deleteAppTree;

	private ClientTag clientTag = null;

	@Override
	public ClientTag getClientTag() {
		// The tag is created on the first call and reused afterwards, so the spec root built in
		// createContents and later callers share one tag.
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		}
		return clientTag;
	}

	/** Copies the fields into the input before returning it. */
	@Override
	public IClient getInput() {
		if (input != null) {
			input.setName(name.getText());
			input.setDescription(description.getText());
		}
		return input;
	}

	/** Shows the rule and rebuilds both trees on it; anything else clears the gui. */
	@Override
	public void setInput(IClient _input) {
		input = _input instanceof CatSearchRuleClient ? (CatSearchRuleClient) _input : null;
		// Null names and descriptions are shown as empty text, since SWT Text does not accept
		// null.
		name.setText(input == null || input.getName() == null ? "" : input.getName());
		description.setText(input == null || input.getDescription() == null ? "" : input.getDescription());
		// Both roots are rebuilt before their viewers refresh, so each viewer reads the new
		// children.
		rootSpecs.rebuiltTree(input);
		rootAppTrees.rebuiltTree(input);
		viewerSpecs.refresh();
		viewerAppTrees.refresh();
	}

	@Override
	public void createContents(Composite _parent) {
		parent = _parent;
		parent.setLayout(new FormLayout());

		Group ruleGroup = new Group(parent, SWT.NONE);
		ruleGroup.setFont(GuiUtils.getFont(10, SWT.ITALIC));
		ruleGroup.setText("Search Rule");
		ruleGroup.setLayout(new GridLayout(2, false));
		FormData fd_ruleGroup = new FormData();
		fd_ruleGroup.top = new FormAttachment(0, 0);
		fd_ruleGroup.left = new FormAttachment(0, 5);
		fd_ruleGroup.right = new FormAttachment(100, -5);
		ruleGroup.setLayoutData(fd_ruleGroup);

		new Label(ruleGroup, SWT.NONE).setText("Name");
		name = new Text(ruleGroup, SWT.BORDER);
		// Typing is limited to 45 characters in the name and, below, to 255 in the description.
		name.setTextLimit(45);
		name.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		new Label(ruleGroup, SWT.NONE).setText("Description");
		description = new Text(ruleGroup, SWT.MULTI | SWT.WRAP | SWT.BORDER);
		description.setTextLimit(255);
		GridData gd_description = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd_description.heightHint = 43;
		description.setLayoutData(gd_description);

		// The spec root takes the gui's client tag, which getClientTag creates here if needed. The
		// app-tree root takes none.
		rootSpecs = new SearchRuleDetailSpecTreeImpl(getClientTag());
		viewerSpecs = new TreeViewerControler(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL, ID + ".specs");
		viewerSpecs.setLabelProvider(new WorkbenchLabelProvider());
		viewerSpecs.setContentProvider(new SearchSpecTreeContentProvider());
		viewerSpecs.setComparator(new SearchSpecTreeObjectComparator());
		viewerSpecs.setInput(rootSpecs);

		rootAppTrees = new SearchRuleDetailAppTreeImpl();
		viewerAppTrees = new TreeViewerControler(parent, SWT.BORDER | SWT.MULTI | SWT.V_SCROLL, ID + ".appTrees");
		viewerAppTrees.setLabelProvider(new WorkbenchLabelProvider());
		viewerAppTrees.setContentProvider(new BaseWorkbenchContentProvider());
		viewerAppTrees.setComparator(new TreeObjectComparator());
		viewerAppTrees.setInput(rootAppTrees);

		// Specs take the left 60% under the rule fields, app trees the rest.
		FormData fd_specs = new FormData();
		fd_specs.top = new FormAttachment(ruleGroup, 5, SWT.BOTTOM);
		fd_specs.bottom = new FormAttachment(100, -5);
		fd_specs.left = new FormAttachment(0, 5);
		fd_specs.right = new FormAttachment(60, 0);
		viewerSpecs.getTree().setLayoutData(fd_specs);
		FormData fd_appTrees = new FormData();
		fd_appTrees.top = new FormAttachment(ruleGroup, 5, SWT.BOTTOM);
		fd_appTrees.bottom = new FormAttachment(100, -5);
		// The app-tree viewer is attached to the right edge of the spec viewer. It therefore spans
		// from 60% plus 5 pixels to 5 pixels short of the right edge.
		fd_appTrees.left = new FormAttachment(viewerSpecs.getTree(), 5, SWT.RIGHT);
		fd_appTrees.right = new FormAttachment(100, -5);
		viewerAppTrees.getTree().setLayoutData(fd_appTrees);

		// All five spec actions must exist before the loop below calls specActions. Otherwise that
		// list would hand null entries to addToViewer.
		editSearchSpec = new EditSearchSpecAction();
		upSpec = new UpDownSpecAction();
		// The same action class moves a spec up or down depending on setUp.
		upSpec.setUp(true);
		downSpec = new UpDownSpecAction();
		downSpec.setUp(false);
		regenerateSearchCombo = new RegenerateSearchComboAction();
		switchSearchCombo = new SwitchSearchComboAction();
		for (ViewerActionAbstract action : specActions())
			action.addToViewer(viewerSpecs);
		deleteAppTree = new DeleteAppTreeSearchRuleAction();
		deleteAppTree.addToViewer(viewerAppTrees);

		specMenu = new MenuManager();
		// The menu is emptied each time it opens, and the listener adds the current action
		// instances again.
		specMenu.setRemoveAllWhenShown(true);
		specMenu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				for (ViewerActionAbstract action : specActions())
					mgr.add(action);
			}
		});
		appTreeMenu = new MenuManager();
		appTreeMenu.setRemoveAllWhenShown(true);
		appTreeMenu.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {
				mgr.add(deleteAppTree);
			}
		});
	}

	/**
	 * Returns a new list in a fixed order on every call, so getActions can append to it without
	 * changing what the viewer and menu receive.
	 */
	private List<ViewerActionAbstract> specActions() {
		List<ViewerActionAbstract> actions = new ArrayList<ViewerActionAbstract>();
		actions.add(editSearchSpec);
		actions.add(upSpec);
		actions.add(downSpec);
		actions.add(regenerateSearchCombo);
		actions.add(switchSearchCombo);
		return actions;
	}

	@Override
	public boolean validateInput() {
		// An empty name fails validation and shows an error dialog. The description may stay
		// empty.
		if (name.getText() == null || name.getText().equals("")) {
			MessageDialog.openError(parent.getShell(), "Error", "You must input a NAME for your Search Rule");
			return false;
		}
		return true;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		// Name, description and both viewers are reported under ids built from ID, in a new list
		// on every call.
		List<GuiPartToControl> parts = new ArrayList<GuiPartToControl>();
		parts.add(new GuiPartToControl(ID, name, ID + ".name"));
		parts.add(new GuiPartToControl(ID, description, ID + ".description"));
		parts.add(new GuiPartToControl(ID, viewerSpecs, ID + ".viewerSpecs", false));
		parts.add(new GuiPartToControl(ID, viewerAppTrees, ID + ".viewerAppTrees", false));
		return parts;
	}

	@Override
	public List<Action> getActions() {
		// The five spec actions followed by the app-tree delete action, six in all.
		List<Action> actions = new ArrayList<Action>(specActions());
		actions.add(deleteAppTree);
		return actions;
	}

	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		menus.add(new ContexteMenu(specMenu, viewerSpecs));
		menus.add(new ContexteMenu(appTreeMenu, viewerAppTrees));
		return menus;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		// Only the spec viewer's selection is published. The app-tree viewer's selection is not.
		return viewerSpecs;
	}

	@Override
	public void repaint() {
		parent.layout();
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return daoClient instanceof CatSearchRuleClient;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
		// Returns false when either side is null; otherwise the held rule's equals decides.
		return daoClient != null && input != null && input.equals(daoClient);
	}

	@Override
	public boolean inputNeedLocking() {
		return true;
	}

	@Override
	public boolean hasInput() {
		return input != null;
	}

	@Override
	public Control getControl() {
		// Returns the composite passed to createContents, which is null before that call.
		return parent;
	}

	@Override
	public String getTitle() {
		return "Search Rule Detail";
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
		// Unlike setInput, this rebuilds both roots without being given a rule and leaves the name
		// and description fields as they are.
		rootSpecs.rebuildTree();
		rootAppTrees.rebuildTree();
		viewerSpecs.refresh();
		viewerAppTrees.refresh();
	}
}
