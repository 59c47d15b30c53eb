/*
 * Shows the site web tree in an Eclipse view. It loads every SiteWebTreeClient record under this
 * view's client tag and links them into TreeObject nodes under a hidden root. It also sets up drag
 * and drop, double-click opening and a context menu whose entries depend on the selection. Other
 * code can add, remove or rebuild nodes through the public methods, each of which refreshes the
 * viewer afterwards.
 */
package com.belrorex.plugin.web.webeditor.views;

import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.main.tool.BelrorexContentProvider;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.plugin.web.webeditor.action.DeleteAction;
import com.belrorex.plugin.web.webeditor.action.EditAction;
import com.belrorex.plugin.web.webeditor.action.GoLiveAction;
import com.belrorex.plugin.web.webeditor.action.NewFileAction;
import com.belrorex.plugin.web.webeditor.action.NewFolderAction;
import com.belrorex.plugin.web.webeditor.action.OpenModelEditorsAction;
import com.belrorex.plugin.web.webeditor.compare.CompareAction;
import com.belrorex.plugin.web.webeditor.tool.TreeObjectDragListener;
import com.belrorex.plugin.web.webeditor.tool.TreeObjectDropAdapter;
import com.belrorex.plugin.web.webeditor.tool.TreeObjectLabelProvider;
import com.belrorex.service.exception.FetchException;

import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.ViewPart;

public class WebTreeView extends ViewPart implements IMenuListener{
	public final static String ID = WebTreeView.class.getCanonicalName();
	/**
	 * Created once per view instance and passed to every load made by initData.
	 */
	public final ClientTag TAG = ClientPoolTagger.getInstance().createClientTag(ID);
	private Tree tree;
	private TreeViewer viewer;
	private IWorkbenchWindow workWindow;
	private NewFileAction newFile;
	private NewFolderAction newFolder;
	private EditAction edit;
	private DeleteAction delete;
	private CompareAction compare;
	private GoLiveAction goLive;
	OpenModelEditorsAction openSiteEditor;
	private static final Logger logger = Logger.getLogger(WebTreeView.class);

	public WebTreeView(){
		super();
	}

	public void createPartControl(Composite parent){
		Transfer[] transfers = new Transfer[] { TextTransfer.getInstance() };
		parent.setLayout(new FormLayout());
		viewer = new TreeViewer(parent, SWT.BORDER | SWT.MULTI | SWT.H_SCROLL | SWT.V_SCROLL );
		tree = viewer.getTree();
		FormData fd_tree = new FormData();
		fd_tree.top = new FormAttachment(0, 0);
		fd_tree.bottom = new FormAttachment(100, 0);
		fd_tree.right = new FormAttachment(100, 0);
		fd_tree.left = new FormAttachment(0, 0);
		tree.setLayoutData(fd_tree);
		viewer.setLabelProvider(new TreeObjectLabelProvider());
		viewer.setContentProvider(BelrorexContentProvider.getInstance());
		getSite().setSelectionProvider(viewer);
		workWindow = getSite().getWorkbenchWindow();
		viewer.addDoubleClickListener(new IDoubleClickListener(){
			public void doubleClick(DoubleClickEvent event){
				// openSiteEditor is only assigned in createActions, which createPartControl runs
				// before returning, so it is set before any double-click can arrive.
				openSiteEditor.run();
			}
		});
		viewer.addDragSupport(DND.DROP_COPY | DND.DROP_MOVE, transfers, new TreeObjectDragListener(
				viewer));
		viewer.addDropSupport(DND.DROP_COPY | DND.DROP_MOVE, transfers, new TreeObjectDropAdapter(this,
				viewer));
		// initData needs the viewer and its content provider already in place, because it ends by
		// setting the viewer input.
		initData();
		createActions();
		createContextMenu();
	}

	public void initData(){
		// Maps each web tree id to its node, so a later record can find its parent node by parent
		// id.
		HashMap<Long,ITreeObject> categObject = new HashMap<Long, ITreeObject>();
		ITreeObject root = new TreeObject(null);
		java.util.List<SiteWebTreeClient> listePages = SiteFactory.getInstance().loadAllSiteWebTree(TAG);
		ITreeObject obj;
		ITreeObject parent;
		for(SiteWebTreeClient pages : listePages){
			
			obj = new TreeObject(pages);
			parent = null;
			// Id 1 hangs directly under the hidden root; every other record needs its parent to
			// appear earlier in the list. For example, records 1, 5 (parent 1) and 7 (parent 5)
			// give root→1→5→7. If 7 came before 5, it would be logged and skipped.
			if(pages.getWebTreeId().equals(1L))
				parent = root;
			else{
				parent = categObject.get(pages.getParentTreeId());
			}
			if (parent == null){
				logger.error("parent shouldn't be null " + pages.getFileName() + pages.getWebTreeId());
				// A skipped record is never put in the map, so its own children are skipped as
				// well.
				continue;
			}
			parent.addChild(obj);
			categObject.put(pages.getWebTreeId(), obj);
		}
		viewer.setInput(root);
		// Opens the first three levels so the top of the site is visible at once.
		viewer.expandToLevel(3);	
		categObject.clear();
		
	}

	private void createActions(){
		newFile = new NewFileAction(); newFile.addToViewer(viewer);
		newFolder = new NewFolderAction(); newFolder.addToViewer(viewer);
		edit = new EditAction(); edit.addToViewer(viewer);
		// Unlike most actions here, compare and openSiteEditor get the viewer and window through
		// their constructors rather than addToViewer.
		compare = new CompareAction(viewer,workWindow);
		goLive = new GoLiveAction(); goLive.addToViewer(viewer);
		openSiteEditor = new OpenModelEditorsAction(viewer,workWindow);
		delete = new DeleteAction(); delete.addToViewer(viewer);
	}

	private void createContextMenu(){
		final MenuManager menuMgr = new MenuManager();
		// The menu is emptied before each showing, so menuAboutToShow rebuilds it from the current
		// selection every time.
		menuMgr.setRemoveAllWhenShown(true);
		menuMgr.addMenuListener(this);
		Menu menu = menuMgr.createContextMenu(viewer.getControl());
		viewer.getControl().setMenu(menu);
	}

	public void menuAboutToShow(IMenuManager manager){
		// An empty selection leaves the menu with no entries.
		if( !viewer.getSelection().isEmpty()){
			try {
				// Stays true only when no selected item has web tree type id 1; one such item is
				// enough to hide goLive.
				boolean filesOnly= true;
				java.util.List<?> listeItem = ((IStructuredSelection)viewer.getSelection()).toList();
				for(Object item :listeItem){
					if(((SiteWebTreeClient)((ITreeObject)item).getNodeObject()).getLuWebTreeType().getWebTreeTypeId().equals(1L)){
						filesOnly=false;
						break;
					}
				}
				// A single selection gets compare if its type id is not 1, or new folder and new
				// file if it is. Edit and delete are added for any non-empty selection.
				if(listeItem.size()==1){
					Object item = ((IStructuredSelection)viewer.getSelection()).getFirstElement();
					SiteWebTreeClient webTree = (SiteWebTreeClient)((ITreeObject)item).getNodeObject();
					if(!webTree.getLuWebTreeType().getWebTreeTypeId().equals(1L)){
						manager.add(compare);
					}
					else{
						manager.add(newFolder);
						manager.add(newFile);
					}
				}
				if(filesOnly){
					manager.add(goLive);
				}	
				manager.add(edit);
				manager.add(delete);
			} catch (FetchException e){
				logger.error("",e);
			}
		}
	}

	public void setFocus(){
		viewer.getControl().setFocus();
	}

	public void refresh(){
		viewer.refresh();
	}

	/**
	 * Reloads all records and replaces the viewer input with a newly built tree.
	 */
	public void refreshTree(){
		initData();
		viewer.refresh();
	}

	/**
	 * parent must be an ITreeObject already in the viewer's tree. The new node is returned so the
	 * caller can keep working with it.
	 */
	public ITreeObject addITreeObject(SiteWebTreeClient newItem, Object parent){
		ITreeObject obj = new TreeObject(newItem);
		((ITreeObject)parent).addChild(obj);
		viewer.refresh();
		return obj;
	}

	public void deleteITreeObject(ITreeObject item){
		// item must have a parent, so the hidden root cannot be removed this way.
		item.getParent().removeChild(item);
		viewer.refresh();
	}

}
