/*
 * Builds a panel that pages through catalogue specs, found either by a text match on spec names or
 * as the specs of a chosen application tree node. Each search button clears the tree and this
 * panel's client tag, sets the page total on the NavRecord, loads the current page and adds it
 * under the SpecTreeImpl root. The searchingName flag and the searchAppTree snapshot record which
 * search ran last, so navRecordChanged can reload a new page with the same query. setInput only
 * stores the node and relabels the AppTree button; the search takes that node when the button is
 * pressed. createContents must run before any method that touches the widgets or the tree, because
 * it creates all of them.
 */
package com.belrorex.plugin.searchengine.gui;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.navRecord.INavRecordChangedListener;
import com.belrorex.common.navRecord.NavRecord;
import com.belrorex.common.navRecord.NavRecordChangedEvent;
import com.belrorex.common.treetools.FilterAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.action.ext.AddSpecAction;
import com.belrorex.plugin.searchengine.action.ext.DeleteSpecAction;
import com.belrorex.plugin.searchengine.action.ext.MergeSpecsAction;
import com.belrorex.plugin.searchengine.tree.SpecTreeImpl;
import com.belrorex.plugin.searchengine.treeContentCompare.TreeObjectComparator;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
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
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.model.BaseWorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class SpecTreeGui implements IGuiBelrorex, INavRecordChangedListener {

	/**
	 * The canonical class name serves as the GUI id, the viewer id and the prefix of the
	 * controlled-part key built in getGuiPartsToControl.
	 */
	public static final String ID = SpecTreeGui.class.getCanonicalName();
	final static Logger logger = Logger.getLogger(SpecTreeGui.class);

	
	TreeViewerControler viewerSpec;
	SpecTreeImpl rootSpec;

	Text appTreeFilter;

	AddSpecAction addSpec;
	DeleteSpecAction deleteSpec;
	MergeSpecsAction mergeSpec;

	Composite parent;

	// Le menu contextuel
	private MenuManager contextMenuMgr;

	
	// ****** TAG *******
	private ClientTag clientTag = null;

	Button btnSearchName;
	
	private Button btnSearchAppTree;
	
	FilterAction filterNewSpec;

	CatAppTreeClient input;
	CatAppTreeClient searchAppTree;
	
	Label lblAppTree;
	
	NavRecord navRecord;

	
	/**
	 * True after a name search and false after an AppTree search; navRecordChanged reads it to
	 * pick which query to repeat. It starts true, so paging before any search uses the name filter
	 * text.
	 */
	boolean searchingName = true;


	private List<GuiPartToControl> partToControl;
	
	/**
	 * Created through the pool tagger on first call and reused afterwards; every load here passes
	 * this tag, and clearTree and navRecordChanged clear it by name before reloading.
	 */
	public ClientTag getClientTag() {
		if (clientTag == null) {
			clientTag = ClientPoolTagger.getInstance().createClientTag(
					this.getClass());
		}
		return clientTag;
	}


	@Override
	public void createContents(Composite _parent) {

		// Kept for getControl, repaint, and the shell lookup in the focus listener.
		parent = _parent;
		// on utilise le layout
		FormLayout parentLayout = new FormLayout();
		parentLayout.spacing = 2;
		// marge en px à partir du composite parent
		parentLayout.marginWidth = 5;
		parentLayout.marginHeight = 5;

		parent.setLayout(parentLayout);
		parent.setBackgroundMode(SWT.INHERIT_FORCE);

		btnSearchName = new Button(parent, SWT.NONE);
		btnSearchName.setText("Search Name");
		FormData fd_btnSearch = new FormData();
		fd_btnSearch.top = new FormAttachment(0, 0);
		fd_btnSearch.left = new FormAttachment(0, 0);
		btnSearchName.setLayoutData(fd_btnSearch);

		btnSearchAppTree = new Button(parent, SWT.PUSH);
		btnSearchAppTree.setText("Search AppTree");

		FormData fd_checkAppTree = new FormData();
		// The AppTree button sits under Search Name, aligned on its left edge, and the status
		// label to its right stretches to the parent's right edge.
		fd_checkAppTree.top = new FormAttachment(btnSearchName, 0, SWT.BOTTOM);
		fd_checkAppTree.left = new FormAttachment(btnSearchName, 0, SWT.LEFT);
		btnSearchAppTree.setLayoutData(fd_checkAppTree);

		lblAppTree = new Label(parent, SWT.NONE);
		lblAppTree.setText("Not Searching");
		FormData fd_lblAppTree = new FormData();
		fd_lblAppTree.top = new FormAttachment(btnSearchAppTree, 0, SWT.CENTER);
		fd_lblAppTree.left = new FormAttachment(btnSearchAppTree, 0, SWT.RIGHT);
		fd_lblAppTree.right = new FormAttachment(100, 0);
		lblAppTree.setLayoutData(fd_lblAppTree);
		
		
		btnSearchName.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				// Clearing before the load keeps nodes and tagged clients of the previous result
				// from mixing with the new one.
				clearTree();
				searchingName = true;
				try{
				List<CatSpecClient> nodeList = new ArrayList<CatSpecClient>();
				// The total is set before loading so the NavRecord's first record and page size
				// apply to the new query; the long count is narrowed to int.
				navRecord.setTotalRecord((int) CatFactory.getInstance()
						.countCatSpecLikeName(appTreeFilter.getText()));
				nodeList = CatFactory.getInstance().loadCatSpecLikeName(
						appTreeFilter.getText(), navRecord.getFirstRecord(),
						navRecord.getNumRecordsPerPage(), getClientTag());
				rootSpec.addNodeList2Tree(nodeList);
				viewerSpec.refresh();
				}catch (RecordNotFoundException_Exception e1) {
					// A not-found error is only logged, leaving the tree empty since clearTree
					// already ran.
					logger.error("", e1);
				}
			}
		});
		
		btnSearchAppTree.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				
				
				clearTree();
				
				
				List<CatSpecClient> nodeList = new ArrayList<CatSpecClient>();
				// The label is reset before the input check, so with no input the method returns
				// with an empty tree, "Not Searching" shown and searchingName unchanged.
				lblAppTree.setText("Not Searching");
				
				if (input == null) return;
				searchingName = false;
				
			
				// Snapshot of the current input: later setInput calls change input, but paging
				// keeps querying searchAppTree until this button is pressed again.
				searchAppTree = input;
				
	
				
				lblAppTree.setText("Searching " + searchAppTree.getName());
				
				

				navRecord.setTotalRecord((int) CatFactory.getInstance()	.countCatSpec4AppTree(searchAppTree.getAppTreeId()));
				nodeList = CatFactory.getInstance().loadCatSpec4AppTree(searchAppTree.getAppTreeId(), 
						navRecord.getFirstRecord(),	navRecord.getNumRecordsPerPage(), getClientTag());
				rootSpec.addNodeList2Tree(nodeList);
				viewerSpec.refresh();
				
			}
		});
		
		
		// *************** BARRE DE RECHERCHE DU FILTRE DE L'ARBRE *****
		appTreeFilter = new Text(parent, SWT.BORDER);
		FormData fd_appTreeFilter = new FormData();
		fd_appTreeFilter.right = new FormAttachment(100, 0);
		// The filter field is centred vertically on Search Name, starts at its right edge and
		// stretches to the parent's right edge.
		fd_appTreeFilter.top = new FormAttachment(btnSearchName, 0, SWT.CENTER);
		fd_appTreeFilter.left = new FormAttachment(btnSearchName, 0, SWT.RIGHT);
		appTreeFilter.setLayoutData(fd_appTreeFilter);

		// While the field has focus, Search Name is the shell's default button, so Enter in the
		// field runs the name search; losing focus removes it so Enter elsewhere does not.
		appTreeFilter.addFocusListener(new FocusListener() {
			@Override
			public void focusLost(final FocusEvent e) {
				GuiUtils.removeDefaultButton(parent.getShell());
			}

			@Override
			public void focusGained(final FocusEvent e) {
				parent.getShell().setDefaultButton(btnSearchName);
			}
		});

		// *************** L'ARBRE DES SPECS *****
		rootSpec = new SpecTreeImpl();
		// Workbench label and content providers read labels and children from rootSpec, and the
		// comparator orders siblings.
		viewerSpec = new TreeViewerControler(parent, SWT.MULTI | SWT.V_SCROLL | SWT.BORDER,
				ID);
		FormData fd_viewerSpec = new FormData();
		fd_viewerSpec.left = new FormAttachment(0, 0);
		fd_viewerSpec.right = new FormAttachment(100, 0);
		fd_viewerSpec.top = new FormAttachment(btnSearchAppTree, 0, SWT.BOTTOM);
		viewerSpec.getTree().setLayoutData(fd_viewerSpec);

		viewerSpec.setLabelProvider(new WorkbenchLabelProvider());
		viewerSpec.setContentProvider(new BaseWorkbenchContentProvider());

		viewerSpec.setInput(rootSpec);
		viewerSpec.setComparator(new TreeObjectComparator());
		viewerSpec.expandToLevel(2);
		
		

		// ****** ACTION *********
		filterNewSpec = new FilterAction(viewerSpec, false, "SpecBuild", 
				ImagesResourcesManager.getImageDescriptor("icons/SMALL/SPEC_SMALL.png"),
				ImagesResourcesManager.getImageDescriptor("icons/SMALL/SPECKO_SMALL.png"));
		
		// With the filter action off every element passes; with it on only nodes whose
		// CatSpecClient is a newly imported spec are shown. The casts need each element to be an
		// ITreeObject wrapping a CatSpecClient.
		viewerSpec.addFilter(new ViewerFilter() {
			@Override
			public boolean select(Viewer viewer, Object parentElement,
					Object element) {
				if (filterNewSpec.isFiltering() == false)
					return true;
				if (((CatSpecClient) (((ITreeObject) element).getNodeObject())).isNewImportedSpec()
						&& filterNewSpec.isFiltering())
					return true;
				return false;
			}
		});
		
		// **************** NAVRECORD ********************
		navRecord = new NavRecord(parent, SWT.NONE);
		FormData fd_navRecord = new FormData();
		fd_navRecord.right = new FormAttachment(100, 0);
		fd_navRecord.bottom = new FormAttachment(100, 0);
		navRecord.setLayoutData(fd_navRecord);
		
		// The tree's bottom can only be attached once navRecord exists, so the tree fills the
		// space between the AppTree button and the pager.
		fd_viewerSpec.bottom = new FormAttachment(navRecord, 0, SWT.TOP);
		
		// Page changes on the pager call navRecordChanged.
		navRecord.addNavRecordChangedListener(this);
		
		
		// ****** ACTIONS *********
		// On charge les actions concernant ce viewer
		addSpec = (AddSpecAction) ExtensionPointManager
				.getViewerOpener("com.belrorex.common.viewerAction",
						"com.belrorex.plugin.searchengine.action.ext.AddSpecAction",
						viewerSpec);
		deleteSpec = (DeleteSpecAction) ExtensionPointManager
				.getViewerOpener(
						"com.belrorex.common.viewerAction",
						"com.belrorex.plugin.searchengine.action.ext.DeleteSpecAction",
						viewerSpec);

		mergeSpec = (MergeSpecsAction) ExtensionPointManager
				.getViewerOpener(
						"com.belrorex.common.viewerAction",
						"com.belrorex.plugin.searchengine.action.ext.MergeSpecsAction",
						viewerSpec);

		// Must follow the action lookups, because the menu listener adds those fields.
		createContextMenu();

	}

	

	@Override
	public List<Action> getActions() {

		List<Action> actions = new ArrayList<Action>();
		// Order here is add, delete, merge, then the new-spec filter.
		actions.add(addSpec);
		actions.add(deleteSpec);
		actions.add(mergeSpec);
		actions.add(filterNewSpec);
		
		return actions;
	}

	// Menu contextuel (click droit) sur l'arbre des specs
	protected void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// The menu is emptied each time it opens, so the listener re-adds the three actions once
		// per showing instead of piling up duplicates.
		contextMenuMgr.setRemoveAllWhenShown(true);

		contextMenuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(final IMenuManager mgr) {
				mgr.add(addSpec);
				mgr.add(deleteSpec);
				mgr.add(mergeSpec);
				

			}
		});

	}

	
	@Override
	public List<ContexteMenu> getContexteMenus() {

		List<ContexteMenu> menu = new ArrayList<ContexteMenu>();
		// Pairs the menu manager with the spec viewer; this class does not attach the menu to the
		// tree control itself.
		menu.add(new ContexteMenu(contextMenuMgr, viewerSpec));
		return menu;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {

		// Built once and cached, so each call returns the same list; it reads viewerSpec, so it
		// must run after createContents.
		if (partToControl == null) {

			partToControl = new ArrayList<GuiPartToControl>();
			partToControl.add(new GuiPartToControl(ID, viewerSpec, ID
					+ ".viewerSpec", false, false));

		}

		return partToControl;
	}

	@Override
	public IClient getInput() {
		return input;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return viewerSpec;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean isSameInput(final IClient daoClient) {
		// Null input never matches; otherwise equality follows CatAppTreeClient.equals.
		if (input != null && input.equals(daoClient))
			return true;

		return false;
	}

	@Override
	public boolean isValidCandidateInput(final IClient daoClient) {

		// On ne peut avoir en input qu'une appTree noeud terminal
		// (derniere branche)
		if (daoClient != null && daoClient instanceof CatAppTreeClient
				&& ((CatAppTreeClient) daoClient).isLastNode())
			return true;
		return false;
	}

	@Override
	public void repaint() {
		viewerSpec.refresh();
		parent.layout();
	}

	@Override
	public void setInput(final IClient _input) {

		// Input and label are reset first, so null clears the stored node and restores the default
		// text; the tree itself is not reloaded here.
		input = null;
		
		btnSearchAppTree.setText("Search AppTree");
		
		if (_input != null) {
			input = (CatAppTreeClient) _input;
			btnSearchAppTree.setText("Search in " + input.getName());
		}
		
	}

	@Override
	public boolean validateInput() {
		return true;
	}

	@Override
	public boolean hasInput() {
		if (input != null)
			return true;
		return false;
	}

	@Override
	public Control getControl() {
		return parent;
	}


	@Override
	public void navRecordChanged(NavRecordChangedEvent event) {
		
		// Same clearing as clearTree, so the new page replaces the old nodes and releases their
		// tagged clients.
		rootSpec.rebuildTree();
		ClientPoolTagger.getInstance().clearClientTag(this.getClientTag().getName());

		try{

			List<CatSpecClient> nodeList = new ArrayList<CatSpecClient>();

			// searchAppTree is always set when searchingName is false, since the flag only turns
			// false right after that assignment.
			if (searchingName == false)
				nodeList = CatFactory.getInstance().loadCatSpec4AppTree(searchAppTree.getAppTreeId(), 
						navRecord.getFirstRecord(),	navRecord.getNumRecordsPerPage(), getClientTag());
			else
				nodeList = CatFactory.getInstance().loadCatSpecLikeName(
						appTreeFilter.getText(), navRecord.getFirstRecord(),
						navRecord.getNumRecordsPerPage(), getClientTag());

			
			
			rootSpec.addNodeList2Tree(nodeList);
			viewerSpec.refresh();
		}catch (RecordNotFoundException_Exception e) {
			logger.error("", e);
		}
	
	}

	
	@Override
	public String getTitle() {	return "SpecTree";	}

	@Override
	public void requestFocus() {	}

	/**
	 * Empties the tree and clears the clients tagged by this panel, creating the tag first if no
	 * load has run yet.
	 */
	public void clearTree() {
		rootSpec.rebuildTree();
		ClientPoolTagger.getInstance().clearClientTag(this.getClientTag().getName());
	}
	
public void clearNewSpecFilter() {
		
		// Does nothing when the action is unchecked; otherwise it unchecks it and then runs it, so
		// the action acts on the unchecked state.
		if (filterNewSpec.isChecked()){
			filterNewSpec.setChecked(false);
			filterNewSpec.run();	
		}
	}


	@Override
	public boolean isWritable() {
		return true;
	}


	@Override
	public void setAccessToUncontrolledParts() { }

	@Override
	public void setAccessReadOnlyToUncontrolledParts() { }
	
	@Override
	public void softRefresh() { }
}
