/*
 * Builds a panel that shows a tree of search rules, rooted at a new SearchRuleImpl and sorted by
 * TreeObjectComparator. createContents must run first: it sets up the layout, the viewer and its
 * root model, then gets the add and delete actions from the extension point manager, bound to the
 * viewer, and builds the context menu. getActions, getContexteMenus, getSelectionProvider, repaint
 * and softRefresh all read the fields that createContents fills. The panel takes no client input:
 * the input methods return null or false, and setInput does nothing.
 */
package com.belrorex.plugin.searchengine.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.action.ext.AddSearchRuleAction;
import com.belrorex.plugin.searchengine.action.ext.DeleteSearchRuleAction;
import com.belrorex.plugin.searchengine.tree.SearchRuleImpl;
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

public class RuleTreeGui implements IGuiBelrorex  {
	/**
	 * The canonical class name, used both as the tree viewer's identifier and as the value
	 * returned by getGuiId.
	 */
	public static final String ID = RuleTreeGui.class.getCanonicalName();
		

	private TreeViewerControler viewerSearchRule;
	private  SearchRuleImpl rootSearchRule;
	
	AddSearchRuleAction addSearchRule;
	DeleteSearchRuleAction deleteSearchRule;
	
	//My editor
	private Composite parent;
	
	//MENU CONTEXTUEL DE L'ARBRE
	private MenuManager contextMenuMgr;
	
	private ClientTag clientTag = null;

	/**
	 * The tag is created lazily: the first call asks the pool tagger for a tag keyed on this
	 * class, and later calls return that same tag.
	 */
	@Override
	public ClientTag getClientTag() { if(this.clientTag == null) { this.clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass()); } return this.clientTag; }
	
	/**
	 * Create contents of the view part.
	 * @param _parent
	 */
	@Override
	public void createContents(Composite _parent) {
		this.parent = _parent;
		// A FormLayout on the parent is needed for the FormData set on the tree below to have any
		// effect.
		this.parent.setLayout(new FormLayout());
		
		//Le modele de donnees
		rootSearchRule = new SearchRuleImpl();
		
		//L'arbre
		viewerSearchRule = new TreeViewerControler(parent, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER, ID);
		// Every edge is attached at 0% or 100% with a zero offset, so the tree fills the whole
		// parent and resizes with it.
		FormData fd_arbre = new FormData();
		fd_arbre.left = new FormAttachment(0, 0);
		fd_arbre.bottom = new FormAttachment(100, 0);
		fd_arbre.right = new FormAttachment(100, 0);
		fd_arbre.top = new FormAttachment(0, 0);
		viewerSearchRule.getTree().setLayoutData(fd_arbre);
		viewerSearchRule.setLabelProvider(new WorkbenchLabelProvider());
		viewerSearchRule.setContentProvider(new BaseWorkbenchContentProvider());
		// softRefresh later casts the viewer input to ITreeDataModel, so whatever is set here must
		// implement it, or that cast throws ClassCastException.
		viewerSearchRule.setInput(rootSearchRule);
		viewerSearchRule.setComparator(new TreeObjectComparator());
		// Opens the top levels of the tree when it is first shown, so the user doesn't have to
		// expand the root by hand.
		viewerSearchRule.expandToLevel(2);
		
		/* On cree nos actions*/
		addSearchRule = (AddSearchRuleAction)ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.searchengine.action.ext.AddSearchRuleAction", viewerSearchRule);
		deleteSearchRule = (DeleteSearchRuleAction)ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.searchengine.action.ext.DeleteSearchRuleAction", viewerSearchRule);
		
		createContextMenu();
	}
	
	/**
	 * The manager built here is not attached to any control in this class; getContexteMenus hands
	 * it out together with the viewer, so that the caller can install it.
	 */
	protected void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// The menu is emptied before each showing, so the listener's two adds don't pile up
		// duplicate entries on repeated right-clicks.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
				// The action fields are read when the menu is about to show, not when the listener
				// is created.
				mgr.add(addSearchRule);
				mgr.add(deleteSearchRule);
			}
		});
	}
	
	
	@Override
	public List<Action> getActions() { //Contexte de l'eleement selectionne
		// Each call returns a fresh list, but it holds the same two action instances that the
		// context menu uses.
		List<Action> actions = new ArrayList<Action>();
		actions.add(addSearchRule);
		actions.add(deleteSearchRule);
		return actions;
	}
	
	@Override
	public List<ContexteMenu> getContexteMenus() { //Contexte de l'element selectionne
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		// Before createContents has run, both the manager and the viewer are still null here.
		menus.add(new ContexteMenu(contextMenuMgr, viewerSearchRule));
		return menus;
	}

	@Override
	public String getGuiId() { return ID; }

	/**
	 * None of the tree's widgets are registered for access control.
	 */
	@Override
	public List<GuiPartToControl> getGuiPartsToControl() { return null; }

	@Override
	public IClient getInput() {return null;}

	@Override
	public ISelectionProvider getSelectionProvider() {
		// The tree viewer is the selection provider, so other parts can follow which rules are
		// selected.
		return this.viewerSearchRule;
	}

	@Override
	public boolean inputNeedLocking() { return false; }

	@Override
	public boolean isSameInput(IClient inputFromNavigator) { return false; }

	@Override
	public boolean isValidCandidateInput(IClient inputFromNavigator) { return false; }

	/**
	 * Permet de recharger la gui
	 */
	@Override
	public void repaint() {
		// The viewer is refreshed before the parent is laid out again, so any rows that were added
		// or removed are sized correctly.
		this.viewerSearchRule.refresh();
		this.parent.layout();
	}

	@Override
	public void setInput(IClient input) {}

	@Override
	public boolean validateInput() { return false; }
	
	public boolean hasInput() { return false; }

	@Override
	public Control getControl() {return this.parent;}
	
	@Override
	public String getTitle() {return "Rule Tree";}

	@Override
	public void requestFocus() {}
	
	@Override
	public boolean isWritable() { return true; }

	@Override
	public void setAccessToUncontrolledParts() {}
	
	@Override
	public void setAccessReadOnlyToUncontrolledParts() {}

	/**
	 * Unlike repaint, this first rebuilds the model behind the viewer and then refreshes the
	 * viewer; it doesn't lay out the parent again.
	 */
	@Override
	public void softRefresh() {
		((ITreeDataModel)this.viewerSearchRule.getInput()).rebuildTree();
		this.viewerSearchRule.refresh();
	}

	
}
