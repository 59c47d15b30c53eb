/*
 * Reads a query from a supplied Text control, runs it through CatFactory.searchProducts and adds
 * the matching products to the tree that is the viewer's input. The action is restricted to the
 * Perspective ID and can run with nothing selected. rebuildTree is called before the query is
 * checked, and the viewer is refreshed on both branches. So an empty query still rebuilds and
 * refreshes the tree, after showing a warning.
 */
package com.belrorex.plugin.web.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treeImpls.SimpleTreeContainerImpl;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.tplproduit.Perspective;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Text;

public class HqlPreviewAction extends ViewerActionAbstract {
	public final static String ID = HqlPreviewAction.class.getCanonicalName();
	
	private Text hqlQueryTextControl = null;

	public HqlPreviewAction() {
		this(null);
	}
	
	public HqlPreviewAction(Text _hqlQueryTextControl) {
		super(ID);
		setToolTipText("Run the query to preview the selected records thru query");
		hqlQueryTextControl = _hqlQueryTextControl;
		addRestrictedPerspectiveId(Perspective.ID);
	}

	@Override
	protected void exec() {
		
		// The viewer's input must be a SimpleTreeContainerImpl, or this cast fails before anything
		// runs.
		final SimpleTreeContainerImpl tree = (SimpleTreeContainerImpl)getViewer().getInput();
		tree.rebuildTree();
		final String hql = hqlQueryTextControl.getText();
		
		if(hql!=null && !hql.equals("")){
					    	// BusyIndicator.showWhile runs the Runnable on the calling thread and
					    	// returns only when it finishes, so the refresh below sees the nodes
					    	// it added.
					    	BusyIndicator.showWhile(getShell().getDisplay(),new Runnable() {
									@SuppressWarnings("unchecked")
									@Override
									public void run() {
										// The query text is passed as typed, with the action's
										// client tag.
										List<CatProductLocalClient> prods = CatFactory.getInstance().searchProducts(hql, getClientTag());
										tree.addNodeList2Tree(prods);
									}
								}
							);					
		}else MessageDialog.openWarning(getShell(),"No Query to run", "No Query to run");
		getViewer().refresh();
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "Preview Records";
	}
	
	@Override
	public String getImageString() {
		return "icons/SMALL/SEARCH_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
