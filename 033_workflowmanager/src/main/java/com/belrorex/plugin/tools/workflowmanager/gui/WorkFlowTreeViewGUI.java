/*
 * Shows the WorkFlowTreeImplSGS model in a multi-column tree, with a vertical toolbar of node
 * actions on its right. createContents lays out the toolbar and tree, gives the model this view's
 * controller and client tag, defines the columns for order statut rows and validation pattern
 * rows, then calls setInput(null). setInput empties the model's pending save and delete lists,
 * rebuilds the model from the given client and refreshes and fully expands the tree. The view has
 * no single client as input: getInput returns null, hasInput is always true, and only a null
 * candidate is accepted.
 */
package com.belrorex.plugin.tools.workflowmanager.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treetools.TreeListObjectColumnBuilder;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.lu.LuOrderStatutClient;
import com.belrorex.data.om.OmValidationPatternClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.workflowmanager.gui.tree.WorkFlowTreeColorAdapter;
import com.belrorex.plugin.tools.workflowmanager.gui.tree.WorkFlowTreeLabelProvider;
import com.belrorex.plugin.tools.workflowmanager.gui.tree.formatters.CallBackFormatter;
import com.belrorex.plugin.tools.workflowmanager.gui.tree.formatters.NextStatutIdFormatter;
import com.belrorex.plugin.tools.workflowmanager.gui.tree.formatters.RecipentFormatter;
import com.belrorex.plugin.tools.workflowmanager.gui.tree.formatters.RecipentTypeFormatter;
import com.belrorex.plugin.tools.workflowmanager.gui.tree.node.WorkFlowTreeImplSGS;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ToolBar;

public class WorkFlowTreeViewGUI implements IGuiBelrorex
{
	/**
	 * Multiple selection, vertical scrolling, a border and whole-row selection for the tree.
	 */
	private static int STYLE = SWT.MULTI | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION;
	public static String ID = WorkFlowTreeViewGUI.class.getCanonicalName();
	/**
	 * Created with the instance and kept for its life; the model and the recipient formatter both
	 * receive this tag.
	 */
	private ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(this.getClass());
	/**
	 * Viewer actions loaded from the extension point, each bound to the tree controller.
	 */
	private ViewerActionAbstract moveNodeUp,moveNodeDown,addNode,deleteNode;
	private ToolBar toolBar = null;
	private TreeViewerControler treeViewerController = null;
	/**
	 * Taken from getInstance in createContents; it then receives this view's controller and tag
	 * before it is used as tree input.
	 */
	private WorkFlowTreeImplSGS workFlowTreeImpl = null;
	private Composite parent;

	
	@Override
	public void createContents(Composite _parent)
	{
		parent = _parent;
		parent.setLayout(new FormLayout());
		
		toolBar = new ToolBar(parent, SWT.RIGHT | SWT.VERTICAL);
		FormData fd_toolBar = new FormData();
		// Pins the toolbar to the right edge: 28 pixels wide, with 10-pixel margins at top and
		// bottom.
		fd_toolBar.top = new FormAttachment(0, 10);
		fd_toolBar.bottom = new FormAttachment(100, -10);
		fd_toolBar.left = new FormAttachment(100, -28);
		fd_toolBar.right = new FormAttachment(100, 0);
		toolBar.setLayoutData(fd_toolBar);
		
		
		// The controller must exist before the model, the actions and the columns, since all of
		// them are given this controller.
		treeViewerController = new TreeViewerControler(parent,STYLE,ID);			
		workFlowTreeImpl = WorkFlowTreeImplSGS.getInstance();		
		
		workFlowTreeImpl.setTreeViewerController(treeViewerController);		
		workFlowTreeImpl.setClientTag(getClientTag());
		
		treeViewerController.setContentProvider(BelrorexContentProviderSGA.getInstance());		
		
		WorkFlowTreeColorAdapter colors = new WorkFlowTreeColorAdapter();

		ToolBarManager mgr = new ToolBarManager(toolBar);
		// Each lookup passes the viewerAction extension point id and one action id. The results
		// are added to the toolbar as up, down, separator, add, delete.
		addNode = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.web.menu.action.AddNode", treeViewerController);
		deleteNode = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.tools.workflowmanager.action.ext.DeleteNodeAction", treeViewerController);
		moveNodeUp = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.tools.workflowmanager.action.ext.MoveNodeUpAction", treeViewerController);
		moveNodeDown = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.tools.workflowmanager.action.ext.MoveNodeDownAction", treeViewerController);
		
		mgr.add(moveNodeUp);
		mgr.add(moveNodeDown);	
		mgr.add(new Separator());
		mgr.add(addNode);	
		mgr.add(deleteNode);
		
		// Forces the toolbar items to be built now so that pack can size the toolbar from them.
		mgr.update(true);
		toolBar.pack();
		
		
		// The class argument and property path choose which row type fills a column. The first
		// column uses WorkFlowTreeLabelProvider; the other columns share one color adapter, and
		// some add a formatter.
		TreeListObjectColumnBuilder.addColumn(treeViewerController, LuOrderStatutClient.class,SWT.LEFT, "OrderStatutId", "Order statut ID", 85,new WorkFlowTreeLabelProvider(),null,false,SWT.NONE);
		TreeListObjectColumnBuilder.addColumn(treeViewerController, LuOrderStatutClient.class,SWT.LEFT, "NextValidOrderStatutId", "Next Valid Order Statut", 40,colors,new NextStatutIdFormatter(),false,SWT.NONE);
		TreeListObjectColumnBuilder.addColumn(treeViewerController, LuOrderStatutClient.class,SWT.LEFT, "Name", "Name", 92,colors,null,false,SWT.NONE);
		TreeListObjectColumnBuilder.addColumn(treeViewerController, LuOrderStatutClient.class,SWT.LEFT, "AutoNext", "Auto Next", 40,colors,new CallBackFormatter(),false,SWT.NONE);			
		TreeListObjectColumnBuilder.addColumn(treeViewerController, LuOrderStatutClient.class,SWT.LEFT, "CallBackClass", "Call Back", 110,colors,new CallBackFormatter(),false,SWT.NONE);
		// Validation pattern rows fill these columns, and dotted paths such as
		// OmValidationRule.Name read through the pattern's rule.
		TreeListObjectColumnBuilder.addColumn(treeViewerController, OmValidationPatternClient.class,SWT.LEFT, "Sequence", "Sequence", 130,colors,null,false,SWT.NONE);
		TreeListObjectColumnBuilder.addColumn(treeViewerController, OmValidationPatternClient.class,SWT.LEFT, "OmValidationRule.Name", "Rule name", 130,colors,null,false,SWT.NONE);
		TreeListObjectColumnBuilder.addColumn(treeViewerController, OmValidationPatternClient.class, SWT.LEFT, "BlockingRule", "Blocking", 58, colors, null, false, SWT.NONE);
		TreeListObjectColumnBuilder.addColumn(treeViewerController, OmValidationPatternClient.class, SWT.LEFT, "Active", "Active", 50, colors, null, false, SWT.NONE);
		TreeListObjectColumnBuilder.addColumn(treeViewerController, OmValidationPatternClient.class,SWT.LEFT, "OmValidationRule.RecepientType", "Recepient type", 70,colors,new RecipentTypeFormatter(),false,SWT.NONE);
		TreeListObjectColumnBuilder.addColumn(treeViewerController, OmValidationPatternClient.class,SWT.LEFT, "OmValidationRule.ValidationRuleId", "Recepient ", 80,colors,new RecipentFormatter(this.getClientTag()),false,SWT.NONE);
		TreeListObjectColumnBuilder.addColumn(treeViewerController, OmValidationPatternClient.class,SWT.LEFT, "OmValidationRule.Approval", "Approval", 60,colors,null,false,SWT.NONE);		
		// The Description column also gets a sub-element, so validation pattern rows show their
		// rule's description in it.
		TreeListObjectColumnBuilder.addColumn(treeViewerController, LuOrderStatutClient.class,SWT.LEFT, "Description", "Description", 300,colors,null,false,SWT.NONE)
			.addSubElement(OmValidationPatternClient.class, SWT.LEFT, "OmValidationRule.Description");
		
	    FormData fd_tree = new FormData();
		// The tree's bottom lines up with the toolbar's bottom, and its right edge stops 6 pixels
		// left of the toolbar.
		fd_tree.bottom = new FormAttachment(toolBar, 0, SWT.BOTTOM);
		fd_tree.right = new FormAttachment(toolBar, -6);
		fd_tree.top = new FormAttachment(0, 10);
		fd_tree.left = new FormAttachment(0, 10);
		
		treeViewerController.getTree().setLayoutData(fd_tree);
		
		// The model is set as input only after the content provider and columns are in place.
		treeViewerController.setInput(workFlowTreeImpl);
		treeViewerController.getTree().setHeaderVisible(true);
		treeViewerController.getTree().setLinesVisible(true);
		
		// The shared model may have been built before the view (the rules list reads it): it is
		// read again, so that the view shows the patterns stored since.
		setInput(null);
	}

	
	private void refreshTree()
	{
		treeViewerController.refresh();
		// Expanding after each refresh keeps rebuilt nodes visible instead of collapsed.
		treeViewerController.expandAll();
	}

	@Override
	public List<Action> getActions()
	{
		return null;
	}

	@Override
	public ClientTag getClientTag()
	{
		return TAG;
	}

	@Override
	public List<ContexteMenu> getContexteMenus()
	{
		return null;
	}

	@Override
	public Control getControl()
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
		// A new list on each call. The tree is followed, not controlled: its model's moves and
		// deletes make the view dirty.
		List<GuiPartToControl> lgptc= new ArrayList<GuiPartToControl>();
		// The whole view is controlled through one part: the tree controller under the view id,
		// with the flag false.
		lgptc.add(new GuiPartToControl(ID, treeViewerController, ID, false));
		return lgptc;
	}

	@Override
	public IClient getInput()
	{
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider()
	{
		return treeViewerController;
	}

	@Override
	public String getTitle()
	{
		return "Work Flow View";
	}

	@Override
	public boolean hasInput()
	{
		// The tree is its input: the view saves the records of the tree, with no one record.
		return true;
	}

	@Override
	public boolean inputNeedLocking()
	{
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient)
	{
		// Any non-null client counts as the same input; only null does not.
		if(daoClient != null)
			return true;
		return false;
	}

	@Override
	public boolean isValidCandidateInput(IClient daoClient)
	{
		// Only null is accepted as a candidate, which matches the setInput(null) call that
		// createContents makes.
		if(daoClient == null)
			return true;
		return false;
	}

	@Override
	public void repaint()
	{		
	}

	@Override
	public void requestFocus()
	{
		// Needs createContents to have run, since the controller is created there.
		treeViewerController.getControl().setFocus();		
	}

	@Override
	public void setInput(IClient input)
	{
		// Rebuilds the shared model from the given client, which may be null, and then refreshes
		// and re-expands the tree. The changes held for saving go with the tree read again.
		workFlowTreeImpl.getIClientToSave().clear();
		workFlowTreeImpl.getIClientToDelete().clear();
		workFlowTreeImpl.rebuiltTree(input);
		refreshTree();	
	}

	@Override
	public boolean validateInput()
	{
		return true;
	}

	
	@Override
	protected void finalize() throws Throwable 
	{
		// Drops the references to the tag, actions, toolbar, controller and model before the
		// superclass finalizer runs.
		TAG = null;
		addNode = null;
		moveNodeDown = null;
		moveNodeUp = null;
		deleteNode = null;
		toolBar = null;
		treeViewerController = null;
		workFlowTreeImpl = null;
		super.finalize();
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
	}
}
