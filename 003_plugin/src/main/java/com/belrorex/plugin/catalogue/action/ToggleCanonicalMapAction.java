/*
 * Makes the selected tree-map node its parent's canonical map. selectionChanged tracks the
 * selected CatTreeMapClient node. run clears the canonical flag on every sibling that has it,
 * saving each, then sets and saves the flag on the selected node and refreshes the viewer. If
 * anything throws, the earlier flags are restored and re-saved, and an error dialog is shown.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.data.cat.CatTreeMapClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.main.Activator;
import com.belrorex.main.ApplicationContext;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;

public class ToggleCanonicalMapAction extends BelrorexAllowedAction implements ISelectionChangedListener
{
	public static final String ID = ToggleCanonicalMapAction.class.getCanonicalName();

	private static final Logger logger = Logger.getLogger(ToggleCanonicalMapAction.class);

	private ITreeObject input;

	private TreeViewer viewerControler;

	public ToggleCanonicalMapAction(final TreeViewer _viewerControler)
	{
		super(ID);
		viewerControler = _viewerControler;
		// Registration here depends on permission, whereas setTreeViewerControler registers on the
		// new viewer unconditionally.
		if (isAllowed())
			viewerControler.addSelectionChangedListener(this);
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/CANONICAL_SMALL.png"));
		setText("CanonicalMap");
		setToolTipText("Set this Node to be the Canonical Node");
		input = null;
		reset();
	}

	public void setTreeViewerControler(final TreeViewer _viewerControler)
	{
		// Detaching from the old viewer first keeps the action from listening to two viewers at
		// once.
		if (viewerControler != null)
			viewerControler.removeSelectionChangedListener(this);
		viewerControler = _viewerControler;
		viewerControler.addSelectionChangedListener(this);
	}

	public void resetInput()
	{
		input = null;
		reset();
	}

	@Override
	public void run()
	{
		if (input == null)
			return;
		// Records each sibling whose flag was cleared, so the catch block knows what to restore.
		final List<CatTreeMapClient> cleared = new ArrayList<CatTreeMapClient>();
		try
		{
			final ITreeObject parent = input.getParent();
			if (parent != null)
			{
				// clear the canonical flag on the siblings first
				for (final ITreeObject enfant : parent.getChildren())
				{
					// With the action enabled, the selected node is not canonical, so this loop
					// only clears siblings.
					if (enfant.getNodeObject() instanceof CatTreeMapClient && ((CatTreeMapClient) enfant.getNodeObject()).isCanonicalMap())
					{
						final CatTreeMapClient resetMap = (CatTreeMapClient) enfant.getNodeObject();
						resetMap.setCanonicalMap(false);
						// Added before the save so that a sibling whose save throws is still
						// restored. Example: X is canonical and Y is selected; X is cleared and
						// saved, then if saving Y throws, Y is set back to false and X back to
						// true and re-saved.
						cleared.add(resetMap);
						CatFactory.getInstance().saveCatTreeMap(resetMap, ApplicationContext.getInstance().getSystemUserId(), 0,
									ClientPoolTagger.getInstance().getGenericTag());
					}
				}
			}
			((CatTreeMapClient) input.getNodeObject()).setCanonicalMap(true);
			CatFactory.getInstance().saveCatTreeMap((CatTreeMapClient) input.getNodeObject(), ApplicationContext.getInstance().getSystemUserId(), 0, ClientPoolTagger
						.getInstance().getGenericTag());
			viewerControler.refresh();
		}
		catch (final Exception e)
		{
			logger.error("", e);
			// Put the previous canonical flags back so the parent keeps its canonical map.
			((CatTreeMapClient) input.getNodeObject()).setCanonicalMap(false);
			for (final CatTreeMapClient restoreMap : cleared)
			{
				restoreMap.setCanonicalMap(true);
				// Each restore save has its own try, so one failure doesn't stop the remaining
				// siblings from being restored.
				try
				{
					CatFactory.getInstance().saveCatTreeMap(restoreMap, ApplicationContext.getInstance().getSystemUserId(), 0,
								ClientPoolTagger.getInstance().getGenericTag());
				}
				catch (final Exception e2)
				{
					logger.error("", e2);
				}
			}
			viewerControler.refresh();
			MessageDialog.openError(viewerControler.getControl().getShell(), "CanonicalMap", "The canonical map could not be saved.");
		}
	}

	private void reset()
	{
		try
		{
			// Enabled only for allowed users with a selected node that is not yet canonical and
			// whose CatAppTree is online. A FetchException from getCatAppTree disables the action.
			setEnabled(isAllowed() && input != null && !((CatTreeMapClient) input.getNodeObject()).isCanonicalMap()
						&& ((CatTreeMapClient) input.getNodeObject()).getCatAppTree().isIsOnline());
		}
		catch (final FetchException e)
		{
			setEnabled(false);
			logger.error("", e);
		}
	}

	@Override
	public void selectionChanged(final SelectionChangedEvent event)
	{
		logger.debug("start");
		final IStructuredSelection selection = (IStructuredSelection) event.getSelection();
		final Object sel = selection.getFirstElement();
		if (sel instanceof ITreeObject)
		{
			final ITreeObject tri = (ITreeObject) sel;
			if (tri.getNodeObject() instanceof CatTreeMapClient)
			{
				input = tri;
				reset();
				return;
			}
		}
		input = null;
		reset();
	}
}
