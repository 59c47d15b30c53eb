/*
 * Searches the product catalog by manufacturer reference typed into a text field and shows the
 * hits in a tree. run rejects input shorter than four characters. It then builds an HQL request
 * from the text and, under a busy cursor, clears the tree model, queries the catalog with the
 * tree's client tag and adds the results. resetMenu sets the label, icon and the permission-based
 * enabled state.
 */
package com.belrorex.plugin.order.quotation.action;

import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.utils.ProductHQLRequest;
import com.belrorex.utils.gui.GuiUtil;

import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

public class SearchProductAction extends BelrorexAllowedAction {
	public final static String ID = SearchProductAction.class.getCanonicalName();

	private Text searchField;
	private TreeViewerControler resultTree;
	
	public SearchProductAction(Text _searchField, TreeViewerControler _resultTree) {
		super(ID);
		this.searchField = _searchField;
		this.resultTree = _resultTree;
		resetMenu();
	}
	
	@Override
	public void run() {
		// For example, "abc" has length 3 and shows the error, while "abcd" proceeds.
		if (searchField.getText() == null || searchField.getText().length() < 4) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), "Search Error", "Manuf Ref is too short.\nNeed at least 4 characters.");
			return;
		}
		
		final ProductHQLRequest req = new ProductHQLRequest("", searchField.getText(), -1L, -1L, true, false, false, false, 0, 0, "name", false, false, false);
		
		BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
			
			@Override
			public void run() {
				((ITreeDataModel)resultTree.getInput()).basicRebuild();
				List<CatProductLocalClient> prods = CatFactory.getInstance().searchProducts(req.getHQL(), resultTree.getClientTag());
				// A null list is treated as a server-side failure; an empty list just adds no
				// nodes.
				if (prods == null) {
					MessageDialog.openError(Display.getCurrent().getActiveShell(), "Search Error", "Internal Server Error during product's search, contact IT.");
				} else {
					((ITreeDataModel)resultTree.getInput()).addNodeList2Tree(prods, true);
				}
				// Refresh and column packing run after both outcomes so the view matches the
				// model.
				resultTree.refresh();
				GuiUtil.packColumns(resultTree);
			}
		});
	}
	
	public void resetMenu() {
		setText("Search");
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/SEARCH_SMALL.png"));
		// Enablement comes from isAllowed at the time of this call.
		this.setEnabled(isAllowed());
	}
}
