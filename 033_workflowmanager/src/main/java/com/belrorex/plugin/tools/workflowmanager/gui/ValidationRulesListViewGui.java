/*
 * Shows every validation rule in a multi-column tree and offers edit, add and remove actions on
 * it. createContents builds a tree viewer that fills the parent, and it uses the shared
 * ValidationRulesListImplSGS instance as the viewer input. It also hands the controller back to
 * that instance, so both sides hold a reference to each other. The columns read properties of
 * OmValidationRuleClient rows. The three actions are loaded from an extension point and are reused
 * by double-click, the context menu and getActions. createContents must run before getActions or
 * getContexteMenus, since the fields they return are assigned there.
 */
package com.belrorex.plugin.tools.workflowmanager.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.workflowmanager.gui.components.providers.ValidationRuleTreeColorProvider;
import com.belrorex.plugin.tools.workflowmanager.gui.tree.formatters.RecipentFormatter;
import com.belrorex.plugin.tools.workflowmanager.gui.tree.formatters.RecipentTypeFormatter;
import com.belrorex.plugin.tools.workflowmanager.gui.tree.node.ValidationRulesListImplSGS;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Tree;

public class ValidationRulesListViewGui implements IGuiBelrorex {

	/**
	 * Tree style: a border, a vertical scrollbar, selection of several rows and highlighting of
	 * the whole row.
	 */
	private static final int STYLE = SWT.BORDER
			| SWT.V_SCROLL | 
			SWT.MULTI | SWT.FULL_SELECTION;
	
	static Logger logger = Logger.getLogger(ValidationRulesListViewGui.class);
	
	public static final String ID = ValidationRulesListViewGui.class.getCanonicalName();
	/**
	 * Created once per instance and keyed by this class. It is also passed to the recipient column
	 * formatter through getClientTag.
	 */
	private final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(this.getClass());

	private Tree tree;
	private TreeViewerControler treeViewerController = null;
	private MenuManager contextMenuMgr;
	
	private ViewerActionAbstract editValidationRule; 
	private ViewerActionAbstract addNewValidationRuleAction;
	private ViewerActionAbstract removeValidationRuleAction;
	
	/**
	 * Create contents of the window
	 * @wbp.parser.entryPoint
	 */
	@Override
	public void createContents(Composite parent) {
		
		parent.setLayout(new FormLayout());
		
		// The controller is registered under ID, the canonical name of this class.
		treeViewerController = new TreeViewerControler(parent, STYLE, ID); 
		tree = treeViewerController.getTree();
		FormData fd_tree = new FormData();
		// An offset of 10 on the 0% edges and -10 on the 100% edges keeps a 10-pixel margin on all
		// four sides of the tree.
		fd_tree.top = new FormAttachment(0, 10);
		fd_tree.left = new FormAttachment(0, 10);
		fd_tree.bottom = new FormAttachment(100, -10);
		fd_tree.right = new FormAttachment(100, -10);
		tree.setLayoutData(fd_tree);
		
		treeViewerController.setContentProvider(BelrorexContentProviderSGA
				.getInstance());
		
		treeViewerController
			.setInput(ValidationRulesListImplSGS.getInstance());
		// The same singleton that is the viewer input is given this controller, so it keeps a
		// reference to this viewer.
		ValidationRulesListImplSGS.getInstance()
			.setTreeViewercontroller(treeViewerController);
		
		treeViewerController
			.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				// editValidationRule is assigned later in createContents by createActions. A
				// double-click can only arrive after createContents returns, so the field is set
				// by then.
				editValidationRule.run();	
			}
		});
		
//		 Color
		TreeListObjectViewerColorAdapter style = new ValidationRuleTreeColorProvider();

		// Arguments: controller, row class, alignment, property name, header text, width, color
		// provider, formatter (none here) and a flag.
		TreeListObjectColumnBuilder
			.addColumn(
					treeViewerController, 
					OmValidationRuleClient.class, 
					SWT.LEFT, 
					"ValidationRuleId", 
					"Identifier", 
					50, 
					style, 
					null, 
					false);
		
		TreeListObjectColumnBuilder
			.addColumn(
					treeViewerController, 
					OmValidationRuleClient.class, 
					SWT.LEFT, 
					"Name", 
					"Name", 
					120, 
					style, 
					null, 
					false);
		
		TreeListObjectColumnBuilder
			.addColumn(
					treeViewerController, 
					OmValidationRuleClient.class, 
					SWT.LEFT, 
					"RuleValidationClass", 
					"Validation Rule Class", 
					320, 
					style, 
					null, 
					false);
		
		// This and the next two columns pass an extra trailing argument of 0.
		TreeListObjectColumnBuilder
			.addColumn(
					treeViewerController, 
					OmValidationRuleClient.class, 
					SWT.LEFT, 
					"RecepientType", 
					"Recepient type", 
					70, 
					style, 
					new RecipentTypeFormatter(),
					false,
					0);

		// Binds to ValidationRuleId, the same property as the first column, and relies on
		// RecipentFormatter, built with this view's client tag, to turn it into the displayed
		// text.
		TreeListObjectColumnBuilder
			.addColumn(
					treeViewerController, 
					OmValidationRuleClient.class, 
					SWT.LEFT, 
					"ValidationRuleId", 
					"Recepient", 
					80, 
					style, 
					new RecipentFormatter(getClientTag()),
					false,
					0);
		
		TreeListObjectColumnBuilder
			.addColumn(
					treeViewerController, 
					OmValidationRuleClient.class, 
					SWT.LEFT, 
					"Approval", 
					"Approval", 
					50, 
					style, 
					null, 
					false,
					0);
		
		TreeListObjectColumnBuilder
			.addColumn(
					treeViewerController, 
					OmValidationRuleClient.class, 
					SWT.LEFT, 
					"Description", 
					"Description", 
					600, 
					style, 
					null, 
					false);		
		
		// Runs after the controller exists, because each action is bound to treeViewerController.
		createActions();
		createContextMenu();
		
		treeViewerController.getTree().setHeaderVisible(true);
		treeViewerController.getTree().setLinesVisible(true);
		// Fills and expands the tree once the columns and headers are in place.
		refreshTree();
	}
	
	private void refreshTree(){
		// Refreshes first so that expandAll also opens nodes that were just loaded.
		treeViewerController.refresh();
		treeViewerController.expandAll();
	}

	@Override
	public List<Action> getActions() {
		// A new list is built on each call. Before createContents its three entries are null.
		List<Action> actions = new ArrayList<Action>();
		actions.add(editValidationRule);
		actions.add(addNewValidationRuleAction);
		actions.add(removeValidationRuleAction);
		return actions;
	}

	@Override
	public ClientTag getClientTag() {
		return TAG;
	}
	
	private void createActions() {
		// Each action is found by the shared extension point id and its own action id, and it is
		// bound to the tree controller.
		editValidationRule = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction",  
				"com.belrorex.plugin.tools.workflowmanager.action.ext.EditValidationRule", treeViewerController);				
		addNewValidationRuleAction = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", 
				"com.belrorex.plugin.tools.workflowmanager.action.ext.AddNewValidationRuleAction", treeViewerController);
		removeValidationRuleAction = ExtensionPointManager.getViewerOpener(
				"com.belrorex.common.viewerAction", 
				"com.belrorex.plugin.tools.workflowmanager.action.ext.RemoveValidationRuleAction", treeViewerController);
	}
	
	protected void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// The menu is emptied before each showing, so the listener adds the three actions anew
		// each time instead of stacking duplicates.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			public void menuAboutToShow(IMenuManager mgr) {	
				mgr.add(editValidationRule);
				mgr.add(addNewValidationRuleAction);
				mgr.add(removeValidationRuleAction);
			}
		});
		
	}
	
	@Override
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> list = new ArrayList<ContexteMenu>();
		// Pairs the menu manager with the tree controller. contextMenuMgr is null until
		// createContents has run.
		list.add(new ContexteMenu(contextMenuMgr, treeViewerController));
		return list;
	}

	/**
	 * Returns null; the tree is reached through the controller and the selection provider.
	 */
	public Control getControl() {
		return null;
	}

	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		return new ArrayList<GuiPartToControl>();
	}

	public IClient getInput() {
		return null;
	}

	public ISelectionProvider getSelectionProvider() {
		// Selections in the tree are exposed through the controller.
		return treeViewerController;
	}

	public String getTitle() {
		return "Validation rule list";
	}

	/**
	 * This view has no single input of its own: hasInput is false, getInput is null and setInput
	 * does nothing.
	 */
	public boolean hasInput() {
		return false;
	}

	/**
	 * Returns true even though this view holds no input.
	 */
	public boolean inputNeedLocking() {
		return true;
	}

	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	public void setInput(IClient input) {
		
	}

	public boolean validateInput() {
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	@Override
	public void repaint() {
		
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
