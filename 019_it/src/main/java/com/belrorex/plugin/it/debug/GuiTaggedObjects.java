/*
 * Builds a debug view of client pools and their tags as two JFace trees side by side in a
 * horizontal sash: the left tree lists tags with their clients, and the right tree lists
 * ClientPool entries, their clients and tags. createContents must run first, since it creates both
 * viewers and the expand and collapse actions that getActions, getContexteMenus and
 * getSelectionProvider return or use. Tree content comes from ClientTagContentProvider and
 * ClientPoolContentProvider, while this class supplies labels, ordering, expansion tracking and a
 * refresh action that can also run on a timer. The IGuiBelrorex input and access methods are
 * mostly inert because the view has no single client input.
 */
package com.belrorex.plugin.it.debug;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.pool.ClientPool;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuListener;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.ITreeViewerListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeExpansionEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

public class GuiTaggedObjects implements IGuiBelrorex {

	public final static String ID = GuiTaggedObjects.class.getCanonicalName();

	private TreeViewer treeViewerTag;
	private TreeViewer treeViewerClient;

	private MenuManager contextMenuMgr;
	/**
	 * Created lazily by getClientTag, once per instance, and tied to this class.
	 */
	private ClientTag clientTag = null;

	/**
	 * Node objects of client-tree branches the user has expanded, kept in step by the listener in
	 * initClientTree.
	 */
	private Set<String> expandedClient = new HashSet<String>();
	/**
	 * ClientTags of expanded tag-tree nodes, kept in step by the listener in initTagTree.
	 */
	private Set<ClientTag> expandedTag = new HashSet<ClientTag>();
	private Composite parent;
	private ViewerActionAbstract expandAllAction, collapseAllAction;

	
	public ClientTag getClientTag() {
		if (clientTag == null)
			clientTag = ClientPoolTagger.getInstance().createClientTag(this.getClass());
		return clientTag;
	}
	/**
	 * Create contents of the dialog.
	 * 
	 * @param _parent
	 */
	public void createContents(Composite _parent) {
		
		parent = _parent;
		parent.setLayout(new FillLayout());
		// The outer sash holds a nested sash with the tag tree on the left and the client tree on
		// the right.
		SashForm sashForm = new SashForm(parent, SWT.HORIZONTAL);

		SashForm sashForm2 = new SashForm(sashForm, SWT.HORIZONTAL);
		treeViewerTag = new TreeViewer(sashForm2);
		// Tag labels show the name and client count, e.g. a tag named red holding 3 clients reads
		// red[3]; client labels show class and key.
		treeViewerTag.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				if (element instanceof ClientTag)
					return ((ClientTag) element).getName()+"["+((ClientTag) element).getIClients().size()+"]";
				else if (element instanceof IClient )
					return  ((IClient)element).getClass()+":"+((IClient)element).getKey();
				else return "unknow type : "+element.getClass();
			}
		});
		treeViewerTag.setContentProvider(new ClientTagContentProvider());
		// Tags are ordered by name and clients by class name only when both elements are the same
		// kind; mixed pairs fall back to the default label comparison.
		treeViewerTag.setComparator(new ViewerComparator() {
			public int compare(Viewer viewer, Object e1, Object e2) {
				if (e1 instanceof ClientTag && e2 instanceof ClientTag) {
					return ((ClientTag) e1).getName().compareTo(((ClientTag) e2).getName());
				} else if (e1 instanceof IClient && e2 instanceof IClient) {
					return ((IClient) e1).getClass().getCanonicalName().compareTo(((IClient) e2).getClass().getCanonicalName());
				} else {
					return super.compare(viewer, e1, e2);
				}
			}
		});

		treeViewerClient = new TreeViewer(sashForm);
		treeViewerClient.setLabelProvider(new LabelProvider() {
			public String getText(Object element) {
				// Pool labels give the canonical class name and pool size; client labels give the
				// key and the number of tags the tagger holds for that client, e.g. K1[2].
				if (element instanceof ClientPool)
					return ((ClientPool) element).getClazz().getCanonicalName()+"["+((ClientPool) element).values().size()+"]";
				else if (element instanceof IClient ) {
					return  ((IClient)element).getKey()+"["+ClientPoolTagger.getInstance().getIClientTagList((IClient)element).size()+"]";
				} else if (element instanceof ClientTag )
					return  ((ClientTag)element).getName();
				else return "unknow type : "+element.getClass();
			}
		});
		treeViewerClient.setContentProvider(new ClientPoolContentProvider());
		treeViewerClient.setComparator(new ViewerComparator() {
			// Siblings must be of one kind: the branch is chosen from e1 alone, and e2 is cast to
			// the same type.
			public int compare(Viewer viewer, Object e1, Object e2) {
				if (e1 instanceof ClientPool) {
					return ((ClientPool) e1).getClazz().getCanonicalName()
							.compareTo(((ClientPool) e2).getClazz().getCanonicalName());
				} else if (e1 instanceof IClient ) {
					return  ((IClient)e1).getKey().compareTo(((IClient)e2).getKey());
				} else if (e1 instanceof ClientTag ) {
					return  ((ClientTag)e1).getName().compareTo(((ClientTag)e2).getName());
				} else {
					return super.compare(viewer, e1, e2);
				}
			}
		});

		// createActions needs treeViewerClient to exist, so it runs after both viewers are built.
		createActions();
		
		initClientTree();
		initTagTree();
		
		createContextMenu();
	}
	
	private void initTagTree() {
		// The viewer input is a holder node with a null object whose single child carries an empty
		// string; the content provider receives this two-level stub.
		ITreeObject root = new TreeObject("");
		ITreeObject input = new TreeObject(null);
		input.addChild(root);
		treeViewerTag.setInput(input);
		treeViewerTag.addTreeListener(new ITreeViewerListener() {

			@Override
			public void treeCollapsed(TreeExpansionEvent _event) {
				// Tag nodes are ITreeObject wrappers around ClientTagBean, and collapse and expand
				// keep expandedTag in step with the ClientTag inside each one.
				if( _event.getElement() instanceof ITreeObject && 
					((ITreeObject)_event.getElement()).getNodeObject() instanceof ClientTagBean	
					)
					expandedTag.remove(((ClientTagBean)((ITreeObject)_event.getElement()).getNodeObject()).getClientTag());						
			}

			@Override
			public void treeExpanded(TreeExpansionEvent _event) {
				if( _event.getElement() instanceof ITreeObject && 
					((ITreeObject)_event.getElement()).getNodeObject() instanceof ClientTagBean	
				)
					expandedTag.add(((ClientTagBean)((ITreeObject)_event.getElement()).getNodeObject()).getClientTag());
				
			}			
		});
	}
	private void initClientTree() {
		ITreeObject root = new TreeObject("");
		ITreeObject input = new TreeObject(null);
		input.addChild(root);
		treeViewerClient.setInput(input);
		treeViewerClient.addTreeListener(new ITreeViewerListener() {

			@Override
			public void treeCollapsed(TreeExpansionEvent _event) {
				// Only branches whose node object is a String are tracked in expandedClient.
				if( _event.getElement() instanceof ITreeObject && 
					((ITreeObject)_event.getElement()).getNodeObject() instanceof String 
					)
					expandedClient.remove(((ITreeObject)_event.getElement()).getNodeObject());						
			}

			@Override
			public void treeExpanded(TreeExpansionEvent _event) {
				if( _event.getElement() instanceof ITreeObject && 
					((ITreeObject)_event.getElement()).getNodeObject() instanceof String 
				)
					expandedClient.add((String)((ITreeObject)_event.getElement()).getNodeObject());				
			}			
		});
	}
	private void createActions() {
		
		// Both actions are looked up by extension id and bound to the client tree only.
		expandAllAction = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.common.action.ext.ExpandAllAction", treeViewerClient);
		collapseAllAction = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction",
				"com.belrorex.common.action.ext.CollapseAllAction", treeViewerClient);
	}

	public List<Action> getActions() {
		List<Action> list = new ArrayList<Action>();

		Action refresh = new Action("Refresh",
				ImagesResourcesManager.getImageDescriptor("icons/SMALL/REFRESH_SMALL.png")) {
			public void run() {
				
				// asyncExec makes the viewers refresh on the UI thread, whichever thread calls
				// run, including the timer.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						treeViewerClient.refresh();
						treeViewerTag.refresh();
					}
				});
			}
		};
		list.add(refresh);

		list.add(expandAllAction);
		list.add(collapseAllAction);
		
		// Each call registers the refresh as a timer task named GuiTaggedObjectsRefresh with
		// interval 10000 and then calls switchStatus on it; the Switch Auto-Refresh action calls
		// switchStatus again for that same name.
		TimerRefreshSGS.getInstance().addAndStartRefreshTask("GuiTaggedObjectsRefresh", 10000, -1, refresh);		
		TimerRefreshSGS.getInstance().switchStatus("GuiTaggedObjectsRefresh");
		
		list.add(new Action("Switch Auto-Refresh",ImagesResourcesManager.getImageDescriptor("icons/SMALL/REFRESH_SMALL.png")) {
			@Override
			public void run() {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						TimerRefreshSGS.getInstance().switchStatus("GuiTaggedObjectsRefresh");
					}
				});				
			}			
		});

		return list;
	}

	// create context menu
	protected void createContextMenu() {
		contextMenuMgr = new MenuManager();
		// Items are removed before every showing; menuAboutToShow is called at that point and adds
		// none back.
		contextMenuMgr.setRemoveAllWhenShown(true);
		contextMenuMgr.addMenuListener(new IMenuListener() {
			@Override
			public void menuAboutToShow(IMenuManager mgr) {
			}
		});
	}

	/**
	 * The context menu is attached to the tag tree only.
	 */
	public List<ContexteMenu> getContexteMenus() {
		List<ContexteMenu> menus = new ArrayList<ContexteMenu>();
		menus.add(new ContexteMenu(contextMenuMgr, treeViewerTag));
		return menus;
	}

	@Override
	public String getGuiId() {
		return ID;
	}

	@Override
	public List<GuiPartToControl> getGuiPartsToControl() {
		return null;
	}

	/**
	 * With no single client input, the input getters return null or false and setInput ignores its
	 * argument.
	 */
	@Override
	public IClient getInput() {
		return null;
	}

	@Override
	public ISelectionProvider getSelectionProvider() {
		return treeViewerTag;
	}

	@Override
	public boolean hasInput() {
		return false;
	}

	@Override
	public boolean inputNeedLocking() {
		return false;
	}

	@Override
	public boolean isSameInput(IClient daoClient) {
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
	public void setInput(IClient input) {
	}

	@Override
	public boolean validateInput() {
		return true;

	}

	@Override
	public Control getControl() {
		// This is the composite given to createContents, so it is null before that call.
		return parent;
	}

	@Override
	public String getTitle() {
		return null;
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
