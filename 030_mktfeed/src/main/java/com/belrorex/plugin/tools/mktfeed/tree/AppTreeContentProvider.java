/*
 * Builds the tree of app tree categories for the current site's main module on first request and
 * exposes it to a JFace tree viewer. getElements loads the category list once. It attaches level-1
 * entries to the given root and every other entry under its parent, and records each placed node
 * in an id map that getNodeObjects hands out. The navigation methods delegate to ITreeObject.
 */
package com.belrorex.plugin.tools.mktfeed.tree;

import com.belrorex.common.context.BiorimContextSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.plugin.tools.mktfeed.views.AppTreeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class AppTreeContentProvider implements ITreeContentProvider {
	
	public static final String ID = AppTreeContentProvider.class.getCanonicalName();
	
	private static final Logger logger = Logger.getLogger(AppTreeContentProvider.class);
	

	private ITreeObject root=null;
	/**
	 * Maps the app tree id of each placed category to its node; getElements fills it and uses it
	 * to find parents.
	 */
	private Map<Long, ITreeObject> nodeObject = new HashMap<Long, ITreeObject>();

	@Override
	public void dispose() {
		//Nothing to do.
	}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		//Nothing to do.
	}

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof ITreeObject)
			return ((ITreeObject) parentElement).getChildren();
		return null;
	}

	@Override
	public Object getParent(Object element) {
		if (element instanceof ITreeObject)
			return ((ITreeObject) element).getParent();
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof ITreeObject)
			return ((ITreeObject) element).hasChildren();
		return false;
	}

	/*
	 * The tree is built once; its root is the inputElement.
	 */
	@Override
	public Object[] getElements(Object inputElement) {	
		// Loading happens only on the first call whose input is an ITreeObject named "root"; later
		// calls return the children of the existing root.
		if(root==null &&
				(inputElement instanceof ITreeObject) &&
				((ITreeObject) inputElement).getName().equals("root"))
		{
			List<CatAppTreeClient> categories = CatFactory.getInstance().loadOnlineOffLineCatAppTree4MainModule(BiorimContextSGA.getInstance().getSiteId(), AppTreeView.tag);

			root=(ITreeObject)inputElement;	
			ITreeObject obj=null;
			for(CatAppTreeClient categ :categories) {
				obj=new TreeObject(categ);
				if(categ.getLevel()==1){
					root.addChild(obj);
				}
				else {
					// A category that is its own parent is skipped and never put into the map.
					if(categ.getAppTreeId().equals(categ.getParentAppTreeId()))
					{
						logger.debug("ROOT tree skipped");
						continue;
					}
					
					// Parents are looked up only among nodes already placed, so a parent must come
					// before its children in the list. An orphan is logged and dropped, and its
					// descendants are then dropped the same way.
					ITreeObject parent = nodeObject.get(categ.getParentAppTreeId());
					if(parent==null)
					{
						logger.error("cannot find TreeObject for AppTreeId "+ categ.getParentAppTreeId()+ " parent of AppTreeId "+ categ.getAppTreeId());
						continue;
					}
					
					parent.addChild(obj);
				}
				nodeObject.put(categ.getAppTreeId(),obj);
			}
		}
		return root.getChildren();
	}
	
	public Map<Long, ITreeObject> getNodeObjects() {
		return nodeObject;
	}
}
