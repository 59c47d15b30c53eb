/*
 * Merges several manufacturers selected in a tree into one. selectionChanged keeps the whole
 * selection when its first node is a manufacturer. run asks through SelectIClientDialog which
 * selected manufacturer to keep, then locks each of the others. It passes the kept id and the
 * locked ids to CustFactory.mergeCustAccountManufacturer, releases those locks and clears input.
 */
package com.belrorex.plugin.catalogue.action;

import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.main.Activator;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.common.dialog.SelectIClientDialog;
import com.belrorex.main.dirtytools.LockManager;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.gui.GuiUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.widgets.Display;

public class MergeManufacturersAction extends BelrorexAllowedAction implements ISelectionChangedListener
{

	public static final String ID = "com.belrorex.plugin.searchengine.action.MergeManufacturersAction";
	private static final Logger logger = Logger.getLogger(MergeManufacturersAction.class);

	private TreeViewerControler viewerManufacturer;
	private ITreeObject input;
	/**
	 * Assigned together with input in selectionChanged; resetMenu reads it only after input !=
	 * null has passed, so it is never dereferenced there while unset.
	 */
	private IStructuredSelection selectionList;

	public MergeManufacturersAction(final TreeViewerControler _viewerManufacturer)
	{
		super(ID);
		viewerManufacturer = _viewerManufacturer;
		setText("Merge Manufacturers");
		setToolTipText("Merge All selected manufacturers in One");
		setImageDescriptor(Activator.getImageDescriptor("icons/SMALL/MERGE_SMALL.png"));
		if (isAllowed())
			viewerManufacturer.addSelectionChangedListener(this);
		input = null;
		resetMenu();
	}

	@Override
	public void run()
	{
		mergeManufs();
	}

	private void mergeManufs()
	{
		final List<ITreeObject> sl = selectionList.toList();
		// Same rule as the size check in resetMenu; an empty or single selection gets a warning
		// and nothing is merged.
		if (sl.size() <= 1)
		{
			GuiUtil.asyncMessageWarning("ERROR", "Select more than one Manufacturer to merge them !");
			return;
		}

		final List<IClient> sClients = new ArrayList<IClient>();
		// Every selected node object is cast to IClient here and to CatManufacturerClient below,
		// so the whole selection must consist of manufacturers. selectionChanged checks only the
		// first element.
		for (final ITreeObject selection : sl)
			sClients.add((IClient) selection.getNodeObject());

		final SelectIClientDialog selectContactDialog = new SelectIClientDialog(Display.getDefault().getActiveShell());
		final IClient manuf = selectContactDialog
					.open("Select the Manufacturer to keep.\nIt will be the target to merge other manufacturers.", sClients);

		final List<CatManufacturerClient> targets = new ArrayList<CatManufacturerClient>();
		// When the dialog returns null, no lock or merge happens, but input is still cleared
		// below.
		if (manuf != null)
		{
			logger.debug("Merging/....");
			final long targetId = ((CatManufacturerClient) manuf).getManufacturerId();
			final List<Long> mergedManufIds = new ArrayList<Long>();
			for (final ITreeObject mergedManufTree : sl)
			{
				final CatManufacturerClient target = (CatManufacturerClient) mergedManufTree.getNodeObject();
				Long id = target.getManufacturerId();
				// targetId is autoboxed, so equals compares values. The kept manufacturer is
				// skipped, and any manufacturer whose lock is refused is silently left out.
				// Example: select ids 1, 2 and 3 and keep 2, with 3 locked elsewhere; only 1 is
				// locked, and the call becomes merge(2, [1]).
				if (!id.equals(targetId) && LockManager.getInstance().openLock(target))
				{
					targets.add(target);
					mergedManufIds.add(id);
				}
			}
			try
			{
				// Called even when mergedManufIds is empty, for instance when every other
				// manufacturer was already locked.
				CustFactory.getInstance().mergeCustAccountManufacturer(targetId, mergedManufIds);
			}
			catch (final RecordNotFoundException_Exception e)
			{
				logger.debug("How to merge in a Not found record id " + targetId, e);
				GuiUtil.asyncMessageWarning("ERROR", "The Manufacturer to keep was not found, manufacturers were not merged !");
			}
			finally
			{
				// Only the manufacturers locked above are released, whether or not the merge threw.
				for (final CatManufacturerClient target : targets)
					LockManager.getInstance().releaseLock(target);
			}
		}
		input = null;
		resetMenu();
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
			if (tri.getNodeObject() instanceof CatManufacturerClient)
			{
				selectionList = selection;
				input = tri;
				resetMenu();
				return;
			}
		}
		input = null;
		resetMenu();
	}

	private void resetMenu()
	{
		// Enabled only for allowed users with at least two selected items, the first of which is a
		// manufacturer.
		setEnabled(isAllowed() && input != null && selectionList.toList().size() > 1);
	}
}
