/*
 * Regenerates the search values of every selected search spec. The selection listener rebuilds the
 * list of tree nodes that hold a CatSearchSpecClient, and resetMenu enables the action while that
 * list is non-empty. On run each spec's search rule id and spec id go to CatFactory, one call per
 * spec.
 */
package com.belrorex.plugin.searchengine.action;

import com.belrorex.data.cat.CatSearchSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;

public class RegenerateSearchComboAction extends BelrorexAllowedAction
		implements ISelectionChangedListener {
	public static final String ID = RegenerateSearchComboAction.class
			.getCanonicalName();
	private static final Logger logger = Logger
			.getLogger(RegenerateSearchComboAction.class);
	private TreeViewerControler viewerSpec;
	/**
	 * Replaced on each selection event and holding only CatSearchSpecClient nodes, so the casts in
	 * regenerateSearchCombo hold.
	 */
	private List<ITreeObject> inputList = new ArrayList<ITreeObject>();

	public RegenerateSearchComboAction(final TreeViewerControler viewerSpec) {
		super(ID);
		setText("Regenerate SearchValues");
		setToolTipText("Regenerate SearchValues");
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/REFRESH_SMALL.png"));

		this.viewerSpec = viewerSpec;
		// Only a permitted action listens; otherwise inputList stays empty and the action stays
		// disabled.
		if (isAllowed()) {
			this.viewerSpec.addSelectionChangedListener(this);
		}

		
		resetMenu();
	}

	@Override
	public void run() {
		regenerateSearchCombo();
	}

	/**
	 * Regenerate the search values of the selected search specs
	 */
	private void regenerateSearchCombo() {
		// Each spec is handled on its own, and a FetchException for one is logged while the loop
		// goes on with the next.
		for (ITreeObject input : inputList) {
			try {
				// Both arguments come from the spec's composite id.
				CatFactory.getInstance().generateCatSearchCombo4NewSearchSpec(
						((CatSearchSpecClient) input.getNodeObject()).getId().getSearchRuleId(),
						((CatSearchSpecClient) input.getNodeObject()).getId().getSpecId());
			} catch (FetchException e) {
				logger.error("", e);
			}
		}

	}

	public void selectionChanged(SelectionChangedEvent event) {
		logger.debug("start");

		// get the selection
		inputList = new ArrayList<ITreeObject>();
		IStructuredSelection selection = (IStructuredSelection) event
				.getSelection();
		for (Object sel : selection.toList()) {
			if (sel instanceof ITreeObject) {
				ITreeObject tri = (ITreeObject) sel;
				if (tri.getNodeObject() instanceof CatSearchSpecClient) {
					inputList.add(tri);
				}
			}
		}
		resetMenu();
	}

	/**
	 * Reset the menu to the new status
	 */
	private void resetMenu() {
		// Enabled only with permission and at least one qualifying node.
		setEnabled(isAllowed() && this.inputList.size() > 0);
	}
}
