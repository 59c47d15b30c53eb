/*
 * Builds a tree view that groups the clients of every pool known to the client pool manager under
 * one node per pool. For each pool, and for all pools together, it shows how many clients have a
 * key starting with the service prefix. createContents puts the label provider, the filtering
 * content provider and the comparator on one viewer, then creates the expand and collapse actions
 * and fills the tree through initData. The label provider's "id : " prefix and the pool text "Name
 * : n/m" are what the content provider matches when the filter is on, so those label formats and
 * the filter must change together. getActions reads fields set in createContents and must be
 * called after it.
 */
package com.belrorex.plugin.it.debug;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.ContexteMenu;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.tools.DaoClientProviderSGA;
import com.belrorex.common.treetools.FilterAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * Debug view listing each client pool and how many of its clients have a key under
 * "com.belrorex.service.metier", counted as volatiles.
 */
public class GuiVolatiles implements IGuiBelrorex {
	public final static String ID = GuiVolatiles.class.getCanonicalName();
	
	private ClientTag clientTag = null;	
	public ClientTag getClientTag() {
		// Created on the first call and reused afterwards for this instance.
		if (clientTag==null) clientTag = ClientPoolTagger.getInstance().createClientTag(GuiVolatiles.this.getClass());
		return clientTag;
	}

	private TreeViewer viewer;
	private FilterAction filter;
	private Composite parent;
	
	@Override public void createContents(Composite _parent) {
		parent = _parent;
		parent.setLayout(new FillLayout());
		
		viewer = new TreeViewer(parent);

		// Filter volatiles and non volatiles
		filter = new FilterAction(viewer, false, "Non Volatiles", ImagesResourcesManager.getImageDescriptor("icons/SMALL/VOLATILE_SMALL.png"), ImagesResourcesManager.getImageDescriptor("icons/SMALL/VOLATILE_SMALL.png"));

		// Specific label provider for listDialogInputs and volatiles
		viewer.setLabelProvider(new LabelProvider() {
		      public String getText(Object element) {
		    	  
		    	  // Pool nodes carry a VolatileBean and show its summary text, e.g. "Foo : 2/5".
		    	  if (((ITreeObject)element).getNodeObject() instanceof VolatileBean) {
		    		  return ((VolatileBean)((ITreeObject)element).getNodeObject()).getName();
		    	  }
		    	  else if (((ITreeObject)element).getNodeObject() instanceof IClient){
		    		  IClient client = (IClient)((ITreeObject)element).getNodeObject(); 
		    		  String name = "implements DaoClientProvider.getName(IClient)";
		    		  try{
		    			  // If the lookup throws, the placeholder text set above stays as the
		    			  // name.
		    			  name = DaoClientProviderSGA.getInstance().getName(client);
		    		  }
		    		  catch(Exception e){}
		    		  // Keys with the service prefix show as the bare key; any other key gets the
		    		  // "id : " prefix, which the filter uses to hide it. Key "42" named "X" shows
		    		  // as "id : 42 (X)".
		    		  return client.getKey().startsWith("com.belrorex.service.metier")? client.getKey()+" ("+name+")" : "id : "+client.getKey()+" ("+name+")"; 
		    	  }
		    	  else return ((ITreeObject)element).getName();
		    	  
		    	  
		      }
			});

		// Specific content provider which filter the listDialogInputs if display only the non-volatiles
		viewer.setContentProvider(new VolatilesContentProvider(filter, (LabelProvider)viewer.getLabelProvider()));
		
		// Specific comparator to sort the elements
		viewer.setComparator(new ViewerComparator() {
			@Override public int compare(Viewer _viewer, Object e1, Object e2) {
				// Two pool nodes are ordered by their tree names; any other pair falls back to
				// ViewerComparator's default, which compares label texts.
				if ((((ITreeObject)e1).getNodeObject() instanceof VolatileBean) && (((ITreeObject)e2).getNodeObject() instanceof VolatileBean))
					return ((ITreeObject)e1).getName().compareTo(((ITreeObject)e2).getName());
				else 
					return super.compare(_viewer, e1, e2);
			}
		});
		
		// Must run before initData and before getActions, which puts these actions in its list.
		createActions();
		
		initData();
	}
	

	/**
	 * Rebuilds the whole tree on each call and replaces the viewer input, so a refresh discards
	 * the previous nodes. Example: pool A has 3 clients, 1 with a prefixed key, and pool B has 2
	 * clients, none prefixed; this gives "A : 1/3", "B : 0/2" and a root of "Total : 1/5".
	 */
	void initData() {
		ITreeObject root = new TreeObject(null);
		int total = 0, totalV = 0;
		Collection<Class> pools = ClientPoolManager.getInstance().dbgGetKeys();
		for(Class<?> key : pools) {
			// First, we calculate the number of volatiles
			int sub=0;
			@SuppressWarnings("unchecked") Collection<IClient> clients = ClientPoolManager.getInstance().getClientPool(key).values();
			total += clients.size();
			
			// Counts only clients whose key starts with the service prefix, the same test the
			// label provider uses to choose the displayed text.
			for(IClient client : clients) if (client.getKey().startsWith("com.belrorex.service.metier")) sub++;
			
			// A VolatileBean allows us to sort the filter the node
			ITreeObject obj = new TreeObject(new VolatileBean(key, sub, clients.size()));
			// Each client of the pool becomes a child of that pool's node.
			obj.addNodeList2Tree(clients);
			root.addChild(obj);
			//Add the total to the global total
			totalV +=sub;
		}
		// The root holds a plain String rather than a bean, so its text comes from the label
		// provider's last branch.
		root.setNodeObject("Total : "+totalV+"/"+total);
		
		// An extra unlabeled node wraps the root because getElements returns the input's children,
		// which makes the "Total" node the single top item.
		ITreeObject input = new TreeObject(null);
		input.addChild(root);
		
		viewer.setInput(input);
		//Set the second level expanded since we will always have two levels of tree
		viewer.expandToLevel(2);
	}
	
	
	private ViewerActionAbstract expandAllAction, collapseAllAction;

	/**
	 * Both actions are looked up by extension id and bound to this viewer.
	 */
	private void createActions() {
		expandAllAction = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.common.action.ext.ExpandAllAction", viewer);
		collapseAllAction = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", "com.belrorex.common.action.ext.CollapseAllAction", viewer);
	}



	//*** API ***/
	
	@Override public boolean hasInput() { return false; }
	@Override public void setInput(IClient input) { }
	@Override public IClient getInput() { return null; }
	@Override public boolean validateInput() { return true; }
	@Override public boolean isValidCandidateInput(IClient candidate) { return false; }
	@Override public boolean isSameInput(IClient candidate) { return false; }
	@Override public boolean inputNeedLocking() { return false; }
	@Override public void repaint() { }
	@Override public ISelectionProvider getSelectionProvider() { return null; }
	
	@Override public String getGuiId() { return ID; }
	@Override public List<GuiPartToControl> getGuiPartsToControl() { return null; }
	/**
	 * Returns the composite passed to createContents, not the tree itself, and null until
	 * createContents has run.
	 */
	@Override public Control getControl() { return parent; }
	@Override public String getTitle() { return null; }
	@Override public void requestFocus() { }
	@Override public boolean isWritable() { return true; }
	@Override public void setAccessToUncontrolledParts() {	}
	@Override public void softRefresh() { }
	@Override public void setAccessReadOnlyToUncontrolledParts() { }
	
	/** Actions and Context Menu */
	@Override public List<Action> getActions() {
		// A new list is built on each call. filter and the two viewer actions are the instances
		// made in createContents, so they go into the list as null if this runs first.
		List<Action> list = new ArrayList<Action>();
		list.add(new Action("Refresh", ImagesResourcesManager.getImageDescriptor("icons/SMALL/REFRESH_SMALL.png")) {
			@Override public void run() {
				// Posts the rebuild to the display thread rather than running it inside the
				// action's run.
				Display.getDefault().asyncExec(new Runnable() {
					@Override public void run() {
						initData();	
					}
				});
			}
		});
		list.add(filter);
		list.add(expandAllAction);
		list.add(collapseAllAction);
		return list;
	}
	
	@Override public List<ContexteMenu> getContexteMenus() {
		return null;
	}
}
