/*
 * Shared singleton action that inserts the current spec (source) under the root of a search rule's
 * spec viewer. setSource and setViewer each recompute the enabled state. The action is enabled
 * only when the viewer, its input and that input's own input are set, the viewer allows pasting
 * the source at its root, and the user is allowed. After one insertion it disables itself until
 * the next reset.
 */
package com.belrorex.plugin.searchengine.action;

import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.searchengine.tree.SearchRuleDetailSpecTreeImpl;

public class AddSearchSpecAction extends BelrorexAllowedAction{

	public static final String ID = AddSearchSpecAction.class.getCanonicalName();
	/**
	 * Created lazily and shared; DeleteSpecAction also reaches it to call resetMenu after a
	 * deletion.
	 */
	private static AddSearchSpecAction instance = null;

	private TreeViewerControler viewerRuleSpecs = null;
	private CatSpecClient source = null;

	private AddSearchSpecAction(){
		super(ID);

		viewerRuleSpecs = null;
		source = null;

		setText("Add Spec to SearchRule");
		setToolTipText("Insert the Current Spec in the Current Search Rule");
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/ADD_SMALL.png"));

		resetMenu();
	}

	/**
	 * synchronized so that concurrent first calls still create a single instance.
	 */
	public static synchronized AddSearchSpecAction getInstance(){
		if (instance == null){
			instance = new AddSearchSpecAction();
		}
		return instance;
	}

	public void setSource(CatSpecClient _source) {
		source = _source;

		resetMenu();
	}

	public void setViewer(TreeViewerControler _viewerSpec) {
		viewerRuleSpecs = _viewerSpec;

		resetMenu();
	}

	@Override
	public void run() {
		viewerRuleSpecs.addNode((ITreeObject)viewerRuleSpecs.getInput(),new TreeObject(source));
		// Disabled right after adding, so the same spec cannot be inserted again until a setter or
		// resetMenu re-enables it.
		setEnabled(false);

	}

	public void resetMenu(){
		// Starts disabled so that each early return below leaves the action off.
		setEnabled(false);

		if (viewerRuleSpecs == null || viewerRuleSpecs.getInput() == null){
			return;
		}
		 SearchRuleDetailSpecTreeImpl tree = (SearchRuleDetailSpecTreeImpl)viewerRuleSpecs.getInput();
		 if (tree.getInput() == null){
			 return;
		 }
		 // Enabled only if the viewer accepts the source spec as a child of its root; even then, a
		 // user without permission keeps it disabled.
		 if (viewerRuleSpecs.allowCopyPaste((ITreeObject)viewerRuleSpecs.getInput(),new TreeObject(source)) == true){
			 setEnabled(isAllowed());
		 }
	}
}
