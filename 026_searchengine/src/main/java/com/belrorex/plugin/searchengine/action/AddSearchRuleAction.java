/*
 * Creates a search rule through a dialog. On confirm it adds the rule as a child node under the
 * root rule object of the search-rule viewer and refreshes the viewer. On cancel the unsaved
 * volatile rule is handed back to the pool manager.
 */
package com.belrorex.plugin.searchengine.action;

import com.belrorex.data.cat.CatSearchRuleClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.searchengine.dialog.SearchRuleDialog;
import com.belrorex.plugin.searchengine.tree.SearchRuleImpl;

import org.eclipse.swt.widgets.Display;

public class AddSearchRuleAction extends BelrorexAllowedAction{

	public static final String ID = AddSearchRuleAction.class.getCanonicalName();


	private TreeViewerControler viewerSearchRule;

	public AddSearchRuleAction(TreeViewerControler _viewerSearchRule) {
		super(ID);

		this.viewerSearchRule = _viewerSearchRule;

		setText("Add Search Rule");
		setToolTipText("Add a Search Rule");
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/ADD_SMALL.png"));
	}

	@Override
	public void run() {
		CatSearchRuleClient sr = CatFactory.getInstance().createVolatileCatSearchRuleClient();

		// Only whether the dialog returns null is checked; the new node wraps the sr object
		// created above, not the dialog's return value.
		if (new SearchRuleDialog( Display.getDefault().getActiveShell()).open(sr) == null){
		 	ClientPoolManager.getInstance().cancelVolatile(sr);
		 	sr = null;
		} else {
			ITreeObject sourceNode = new TreeObject(sr);
			// The viewer's input must be a SearchRuleImpl; any other input type makes this cast
			// throw ClassCastException.
			SearchRuleImpl srMain = (SearchRuleImpl)viewerSearchRule.getInput();
	        viewerSearchRule.addNode(srMain, sourceNode );
	        viewerSearchRule.refresh();

		}
	}
}
