/*
 * Merges several selected specs into one spec chosen in a dialog. The action listens to the tree
 * viewer's selection. It records the selection when its first element wraps a CatSpecClient, and
 * resetMenu derives the enabled state from that record. On run it opens a SpecMergeDialog over the
 * whole selection. It then locks every other selected spec, hands their ids to CatFactory for
 * merging into the chosen spec, and releases the locks it took.
 */
package com.belrorex.plugin.searchengine.action;

import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.main.dirtytools.LockManager;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.plugin.searchengine.dialog.SpecMergeDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;

public class MergeSpecsAction extends BelrorexAllowedAction implements
		ISelectionChangedListener {
	/**
	 * The canonical class name serves as the action id given to the superclass.
	 */
	public static final String ID = MergeSpecsAction.class.getCanonicalName();
	private static final Logger logger = Logger
			.getLogger(MergeSpecsAction.class);
	/**
	 * Holds the first selected node while it wraps a CatSpecClient, otherwise null; it only acts
	 * as the flag in resetMenu.
	 */
	private ITreeObject input;

	/**
	 * Keeps the last selection whose first element qualified and is not cleared afterwards, so
	 * resetMenu relies on input being null to skip reading it.
	 */
	private IStructuredSelection selectionList;

	public MergeSpecsAction(TreeViewerControler viewer) {
		super(ID);
		setText("Merge Specs");
		setToolTipText("Merge All selected specs in One");
	
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/MERGE_SMALL.png"));
		// Without permission the listener is never added, so input stays null and the action stays
		// disabled.
		if (isAllowed()) {
			viewer.addSelectionChangedListener(this);
		}

		input = null;
		// selectionList is still null here, and resetMenu reads it only after the null input has
		// short-circuited the test.
		resetMenu();
	}

	@Override
	public void run() {
		mergeSpecs();
	}

	private void mergeSpecs() {

		// Only the first element was checked in selectionChanged, so the merge loop skips the
		// nodes that hold no CatSpecClient.
		List<ITreeObject> sl = selectionList.toList();
		if (sl.size() == 0) {
			return;
		}

		SpecMergeDialog specDial = new SpecMergeDialog(Display.getDefault().getActiveShell()); 

		specDial.setInput(sl);
		logger.debug("tata");
		// The dialog receives the first node's object as the starting client, and a null result
		// skips the merge entirely.
		CatSpecClient sp=(CatSpecClient)specDial.open((IClient)(sl.get(0).getNodeObject()));
		if (sp!=null)
		{
			logger.debug("Merging/....");
			// Example: with specs 5, 7 and 9 selected and 7 chosen, targetId is 7 and
			// mergedSpecIds becomes [5, 9] if both locks open.
			long targetId= sp.getSpecId();
			List<Long> mergedSpecIds=new ArrayList<Long>();
			List<CatSpecClient> targets=new ArrayList<CatSpecClient>();
			for (ITreeObject x:sl) {
				if (!(x.getNodeObject() instanceof CatSpecClient)) {
					continue;
				}
				CatSpecClient target=(CatSpecClient)x.getNodeObject();
				Long id=target.getSpecId();
				if (!id.equals(targetId)) {
					// A spec whose lock cannot be opened is left out of both lists, so it is
					// neither merged nor released.
					if (LockManager.getInstance().openLock(target))
					{
						targets.add(target);
						mergedSpecIds.add(id);
					}
				}
			}
			// The merge is one call carrying all collected ids, tagged with the pool's generic
			// tag.
			CatFactory.getInstance().mergeCatSpec(targetId, mergedSpecIds,ClientPoolTagger.getInstance().getGenericTag());
			// Releases exactly the locks opened in the loop above.
			for (CatSpecClient target:targets) {
				LockManager.getInstance().releaseLock(target);
			}
		}
		// After a run the action stays disabled until the next qualifying selection event.
		input = null;
		resetMenu();

	}

	public void selectionChanged(SelectionChangedEvent event) {
		logger.debug("start");

		// get the selection
		IStructuredSelection selection = (IStructuredSelection) event
				.getSelection();
		Object sel = selection.getFirstElement();
		if (sel instanceof ITreeObject) {
			ITreeObject tri = (ITreeObject) sel;
			if (tri.getNodeObject() instanceof CatSpecClient) {

				selectionList = selection;
				input = tri;

				resetMenu();
				return;
			}
		}
		input = null;
		resetMenu();
	}

	/**
	 * Reset the menu to the new status
	 */
	private void resetMenu() {
		// Enabling needs permission, a qualifying first element and at least two selected
		// elements; a single spec cannot be merged.
		setEnabled(isAllowed() && input != null && selectionList.toList().size()>1);
	}
}
