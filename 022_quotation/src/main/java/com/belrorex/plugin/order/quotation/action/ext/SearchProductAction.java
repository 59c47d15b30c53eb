/*
 * Searches catalogue products by the manufacturer reference typed into a text field and lists the
 * results in a tree viewer. Both widgets come from the constructor. exec requires at least four
 * characters, builds a ProductHQLRequest from the text, and under a busy indicator clears the tree
 * model, runs the query through CatFactory and adds the results. The action is always enabled and
 * may run with nothing selected.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.order.quotation.perspective.Perspective;
import com.belrorex.utils.ProductHQLRequest;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

public class SearchProductAction extends ViewerActionAbstract {
	public static final String ID = SearchProductAction.class.getCanonicalName();
	private Text searchField;
	private TreeViewerControler resultTree;
	
	public SearchProductAction(){
		// The no-argument form leaves both widgets null, while exec reads searchField and
		// resultTree. The two-argument constructor must be used before exec can run.
		this(null,null);
	}
	/**
	 * Constructeur
	 * 
	 */
	public SearchProductAction(Text _searchField, TreeViewerControler _resultTree) {
		super(ID);
		addRestrictedPerspectiveId(Perspective.ID);
		searchField = _searchField;
		resultTree = _resultTree;
	}
	/* (non-Javadoc)
	 * @see com.belrorex.common.action.ext.ViewerActionAbstract#exec()
	 */
	@Override
	protected void exec() {
		// A three-character entry such as "ABC" gets an error dialog and no search; "ABCD" passes.
		// A null text is rejected the same way.
		if(searchField.getText() == null ||  searchField.getText().length() < 4){
			MessageDialog.openError(Display.getCurrent().getActiveShell(),"Search Error","Manuf Ref is too short.\nNeed at least 4 characters.");
		}
		else{
			// The request is final so the anonymous Runnable can capture it. The typed reference
			// is its second argument, and the remaining arguments are fixed, including "name" as
			// the sort field.
			final ProductHQLRequest req = new ProductHQLRequest("", searchField.getText(),-1L, -1L, true, 
					false, false, false, 0, 0, "name", false, false, false);
			// showWhile runs the Runnable on the calling UI thread and shows a busy cursor until
			// it returns.
			BusyIndicator.showWhile(Display.getDefault(), new Runnable(){
				public void run(){
					((ITreeDataModel)resultTree.getInput()).basicRebuild();
					List<CatProductLocalClient> prods = CatFactory.getInstance().searchProducts(req.getHQL(),resultTree.getClientTag());
					// A null result is treated as a server error. An empty list takes the else
					// branch and just adds no nodes.
					if(prods==null){
						MessageDialog.openError(Display.getCurrent().getActiveShell(),"Search Error","Internal Server Error during product's search, contact IT.");
					}
					else{
						((ITreeDataModel)resultTree.getInput()).addNodeList2Tree(prods,true);
					}
					// The refresh and the column packing run in both branches, so the cleared tree
					// is redrawn even after an error.
					resultTree.refresh();
					GuiUtils.packColumns(resultTree);
				}
			});			
		}
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.action.ext.ViewerActionAbstract#canEnableAction(com.belrorex.interfaces.IClient)
	 */
	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.belrorex.common.action.ext.ViewerActionAbstract#getSelectableCandidateClasses()
	 */
	@Override
	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.action.ext.ViewerActionAbstract#getMenuLabel()
	 */
	@Override
	public String getMenuLabel() {
		return "Search Ref";
	}
	/* (non-Javadoc)
	 * @see com.belrorex.common.action.ext.ViewerActionAbstract#getImageString()
	 */
	@Override
	public String getImageString() {
		return "icons/SMALL/SEARCH_SMALL.png";
	}
	/* (non-Javadoc)
	 * @see com.belrorex.common.action.ext.ViewerActionAbstract#isDirtyControled()
	 */
	@Override
	public boolean isDirtyControled() {
		return false;
	}
	
}
