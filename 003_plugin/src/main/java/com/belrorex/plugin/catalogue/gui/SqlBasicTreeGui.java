/*
 * Shows catalogue basic trees as a two-column tree: each basic-tree record lists its tree-map
 * records and its child basic trees. createContents must run first, because setInput, softRefresh
 * and getSelectionProvider use the root node and viewer it creates. It describes both record
 * kinds, their columns and two parent-to-child relations, then loads the root record with
 * IDefaultParams.BDD_DEFAULT_LONG_ID and gives the wrapped root to a TreeViewer. Children are
 * loaded node by node: expandNode runs when a node is selected or a new input is set. The
 * ClientTag from getClientTag is created once and passed to every CatFactory load.
 */
package com.belrorex.plugin.catalogue.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.sql.SqlQueryCondition;
import com.belrorex.common.sql.SqlQueryConditionFactory;
import com.belrorex.common.sql.viewer.SqlNodeData;
import com.belrorex.common.sql.viewer.SqlNodeObjectDefinition;
import com.belrorex.common.sql.viewer.SqlNodeRelationDefinition;
import com.belrorex.common.sql.viewer.SqlTreeObjectContentProvider;
import com.belrorex.common.sql.viewer.SqlTreeObjectLabelProvider;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.cat.CatTreeMapClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.StringUtil;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SqlBasicTreeGui implements IGuiBelrorex {

	public static final String ID =  SqlBasicTreeGui.class.getCanonicalName();
	private final Logger logger = Logger.getLogger(SqlBasicTreeGui.class);
	private Composite parent;

	private ViewerActionAbstract editBasicTree;
	private ClientTag clientTag = null;
	private IClient input;
	private TreeViewer viewerBasicTree;
	private SqlNodeData rootBasicTree;
	private List<GuiPartToControl> parts;
	@Override
	public ClientTag getClientTag() {
		// Created on first call and kept, so every load from this GUI passes the same tag.
		if (clientTag == null){
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return clientTag;
	}

	@Override
	public IClient getInput() {
		// This GUI reports no editable input: getInput returns null and hasInput returns false,
		// whatever tree is shown.
		return null;
	}

	/**
	 * A null argument reloads the default root. If loading throws, the error is logged, input
	 * keeps its previous value, and the root node is still reset to that value.
	 */
	public void setInput(IClient newInput) {
		try {
			if (newInput != null) {
				input = newInput;	
			}else{
				input =CatFactory.getInstance().loadCatBasicTree(IDefaultParams.BDD_DEFAULT_LONG_ID,getClientTag());
			}
		} catch (Exception e) {
			logger.error("",e);
		}

		/*
		 * Set the root node & variables
		 */
		rootBasicTree.setNode(input);
		// Children are loaded into the root node before refresh, so the viewer shows them at once.
		rootBasicTree.expandNode();
		viewerBasicTree.refresh();

	}

	public void createContents(Composite parentComposite) {
		try {
			
			parent = parentComposite;
			FormLayout parentLayout = new FormLayout();
			parentLayout.spacing =2;
			parentLayout.marginWidth =5;
			parentLayout.marginHeight =5;
			parent.setLayout(parentLayout);
			

			// Column i of btColumns and column i of treeMapColumns share one viewer column. For
			// example, column 0 shows basicTreeId on basic-tree rows and catAppTree then appTreeId
			// on tree-map rows.
			List<ColumnDefinitionBean> btColumns = new ArrayList<ColumnDefinitionBean>();
			btColumns.add(new ColumnDefinitionBean(CatBasicTreeClient.class, SWT.NONE , "basicTreeId", "Id", 100,null,null,null,null, GroupOperationType.NOOP));
			btColumns.add(new ColumnDefinitionBean(CatBasicTreeClient.class, SWT.NONE , "name", "Name", 200,null,null,null,null, GroupOperationType.NOOP));
			List<ColumnDefinitionBean> treeMapColumns = new ArrayList<ColumnDefinitionBean>();
			// StringUtil.stackDaoFields turns the two names into one field path, read from the
			// tree map's catAppTree.
			treeMapColumns.add(new ColumnDefinitionBean(CatTreeMapClient.class, SWT.NONE , StringUtil.stackDaoFields(new String[]{"catAppTree","appTreeId"}) , "Id", 100,null,null,null,null, GroupOperationType.NOOP));
			treeMapColumns.add(new ColumnDefinitionBean(CatTreeMapClient.class, SWT.NONE , StringUtil.stackDaoFields(new String[]{"catAppTree","path"}) , "Name", 200,null,null,null,null, GroupOperationType.NOOP));

			SqlNodeObjectDefinition btDdef = new SqlNodeObjectDefinition(
					CatBasicTreeClient.class, btColumns,null);
			SqlNodeObjectDefinition treeMapdef = new SqlNodeObjectDefinition(
					CatTreeMapClient.class,treeMapColumns,null);

			List<SqlNodeRelationDefinition> relations = new ArrayList<SqlNodeRelationDefinition>();
			// Links a basic tree's basicTreeId to the catBasicTree then basicTreeId path of
			// tree-map records.
			relations.add(new SqlNodeRelationDefinition(btDdef, treeMapdef, "basicTreeId",StringUtil.stackDaoFields(new String[]{"catBasicTree","basicTreeId"}),null));

			// looping relation, to manage CatBasicTree multiple levels
			List<SqlQueryCondition> moreCond = new ArrayList<SqlQueryCondition>(); 
			// Rows whose basicTreeId equals the default root id are excluded from the self
			// relation, so the root loaded below is not offered again as a child.
			SqlQueryCondition pas1L=SqlQueryConditionFactory.getNewSqlQueryConditionOnStringValue(QueryConditionOperator.NE, "basicTreeId", String.valueOf(IDefaultParams.BDD_DEFAULT_LONG_ID));
			moreCond.add(pas1L );
			relations.add(new SqlNodeRelationDefinition(btDdef, btDdef, "basicTreeId","parentTreeId",moreCond));
			
			// Loads the same default root that setInput(null) loads, so the tree has content
			// before any setInput call.
			input =CatFactory.getInstance().loadCatBasicTree(IDefaultParams.BDD_DEFAULT_LONG_ID,getClientTag());
			rootBasicTree= new SqlNodeData(input, btDdef);
			viewerBasicTree = new TreeViewer(parent);
			viewerBasicTree.setContentProvider(new SqlTreeObjectContentProvider());

			viewerBasicTree.getTree().setHeaderVisible(true);
			viewerBasicTree.getTree().setLinesVisible(true);
			// The viewer input is the SqlNodeData wrapper, not the client; the content provider
			// walks the tree from it.
			viewerBasicTree.setInput(rootBasicTree);
			
			FormData fd_tree = new FormData();
			fd_tree.top = new FormAttachment(0, 0);
			fd_tree.right = new FormAttachment(100, 0);
			fd_tree.left = new FormAttachment(0, 0);
			fd_tree.bottom = new FormAttachment(100, 0);
			viewerBasicTree.getTree().setLayoutData(fd_tree);
			
			// i walks treeMapColumns in step with btColumns. Both lists hold two entries here, so
			// each viewer column gets a definition for both classes.
			int i =0;
			for (ColumnDefinitionBean defBean : btColumns ){
				// A new map for each column; the label provider gets the column definition of each
				// row's class from it.
				HashMap<Class, ColumnDefinitionBean> labelProviderDef = new HashMap<Class, ColumnDefinitionBean>();
				labelProviderDef.put(defBean.getClasse(), defBean);
				if (treeMapColumns.size()>i){
					// the tree map columns may be fewer than the basic tree columns
					labelProviderDef.put(treeMapColumns.get(i).getClasse(), treeMapColumns.get(i));
				}
				TreeViewerColumn instrumentViewerColumns = new TreeViewerColumn(viewerBasicTree, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER);
				instrumentViewerColumns.getColumn().setWidth(defBean.getWidth());
				instrumentViewerColumns.getColumn().setText(defBean.getColumnName());
				instrumentViewerColumns.setLabelProvider(new SqlTreeObjectLabelProvider(labelProviderDef));
				i++;
			}
			// Resolved by extension point and action id, and bound to this viewer.
			editBasicTree  = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.plugin.catalogue.action.ext.EditBasicTreeAction",viewerBasicTree);
			viewerBasicTree.addSelectionChangedListener(new ISelectionChangedListener() {
				public void selectionChanged(SelectionChangedEvent event) {
					
					// TreeViewer selections are structured, so the cast holds for events from this
					// viewer.
					IStructuredSelection selection = (IStructuredSelection) event
					.getSelection();
					Object[] selections = selection.toArray();
					for (int i = 0; i < selections.length; i++)
					{
						// Selecting a node loads its children, then opens it. Selected entries
						// that are not SqlNodeData are skipped.
						if (selections[i] instanceof SqlNodeData){
							((SqlNodeData)selections[i]).expandNode();
							viewerBasicTree.setExpandedState(selections[i], true);
						}
					}
				}
			});
			viewerBasicTree.expandToLevel(1);
		} catch (Exception e) {
			logger.error("",e);
		}
	}

	public String getGuiId() {
		return ID;
	}

	public List<GuiPartToControl> getGuiPartsToControl() {
		if (parts == null){
			parts = new ArrayList<GuiPartToControl>();
			// Built once, so the viewer stored here is whatever viewerBasicTree held at the first
			// call; call this after createContents.
			parts.add(new GuiPartToControl(ID,viewerBasicTree,ID+".viewerBasicTree",false));
		}
		return parts;
	}

	public boolean validateInput() {
		return true;
	}

	public List<Action> getActions() {
		return new ArrayList<Action>();
	}

	public List<ContexteMenu> getContexteMenus() {
		return new ArrayList<ContexteMenu>();
	}

	public ISelectionProvider getSelectionProvider() {
		return viewerBasicTree;
	}

	@Override
	public void repaint() {
		parent.layout();
	}

	public boolean isValidCandidateInput(IClient daoClient) {
		return false;
	}

	public boolean isSameInput(IClient daoClient) {
		return false;
	}

	public boolean inputNeedLocking() {
		return false;
	}

	public boolean hasInput() {
		return false;
	}

	public Control getControl() {
		return parent;
	}

	public String getTitle() {
		return "BasicTree";
	}

	public void requestFocus() {

	}

	public boolean isWritable() {
		return true;
	}

	public void setAccessToUncontrolledParts() {

	}

	/**
	 * Redraws from the current node data without calling expandNode, so children are not reloaded.
	 */
	public void softRefresh() {
		viewerBasicTree.refresh();
		
	}

	public void setAccessReadOnlyToUncontrolledParts() {
		
	}

}
