/*
 * Tree-viewer action labelled remove. For each selected node whose node object is a ClientTagBean,
 * it clears that tag by name in the ClientPoolTagger singleton. Any other node type in the
 * selection is ignored.
 */
package com.belrorex.plugin.it.debug;

import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.pool.ClientPoolTagger;

import java.util.Iterator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

@Deprecated
public class ClearAction extends Action {

	TreeViewer viewer = null;

	GuiTaggedObjects gui = null;

	public ClearAction(TreeViewer 		viewer,
			            GuiTaggedObjects gui) {
		super("remove");
		this.viewer 			= viewer;
		this.gui 				= gui;
	}

	@Override
	public String getToolTipText() {
		return "remove";
	}

	public void run() {
		ISelection selection = this.viewer.getSelection();
		System.out.println(selection);
		// A selection that is not a TreeSelection is skipped entirely.
		if (selection instanceof TreeSelection) {
			TreeSelection treeSel = (TreeSelection) selection;
			Iterator<TreeObject> it = treeSel.iterator();
			while (it.hasNext()) {
				TreeObject treeObj = it.next();
				final Object obj = treeObj.getNodeObject();
				// Each node is handled in its own BusyIndicator call, so the busy cursor appears
				// around every clear. obj is final so the runnable can capture it.
				BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
					public void run() {

						if (obj instanceof ClientTagBean) {
							ClientTagBean tagged = (ClientTagBean) obj;
							ClientPoolTagger.getInstance().clearClientTag(tagged.getName());
						}
					}
				});
			}
		}
	}
}
