/*
 * Merges several selected manufacturers into one that the user picks. The tree selection must hold
 * at least two nodes, and their objects are listed in a selection dialog. Each other manufacturer
 * that this user manages to lock is passed by id to mergeCatManufacturer along with the chosen
 * target id. Manufacturers that cannot be locked are left out of the merge without any message,
 * and the kept manufacturer itself is not locked.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dialog.SelectIClientDialog;
import com.belrorex.common.dirtytools.LockManagerSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatManufacturerClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

public class MergeManufacturersAction extends ViewerActionAbstract {
	public static final String ID =  MergeManufacturersAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(MergeManufacturersAction.class);
	
	private List<Class> selectables = null;
	
	public MergeManufacturersAction() {
		super(ID);
	}
	
	

	@Override
	protected void exec() {
		List<ITreeObject> sl = getSelectedNodes();
		// With zero or one selected node, a warning is shown and nothing else happens.
		if (sl.size()<=1){
			GuiUtils.asyncMessageWarning("ERROR", "Select more than one Manufacturer to merge them !");
			return;
		}
		List<IClient> sClients = new ArrayList<>();
		for (ITreeObject selection : sl){
			// Node objects are collected as plain clients so the dialog can list them.
			sClients.add((IClient) selection.getNodeObject());
		}
		SelectIClientDialog selectContactDialog = new SelectIClientDialog(Display.getDefault().getActiveShell());
		// A null result means no manufacturer was chosen, and exec returns without locking or
		// merging anything.
		IClient manuf = selectContactDialog.open("Select the Manufacturer to keep.\nIt will be the target to merge other manufacturers.",sClients);
		List<CatManufacturerClient> targets = new ArrayList<>();
		if (manuf != null){
			logger.debug("Merging/....");
			// Example: selecting ids 10, 11 and 12 and keeping 11 gives targetId 11 and merged ids
			// 10 and 12, provided both locks are obtained.
			long targetId = ((CatManufacturerClient) manuf).getManufacturerId();
			List<Long> mergedManufIds = new ArrayList<>();
			CatManufacturerClient target;
			Long id;
			for (ITreeObject mergedManufTree:sl){
				target = (CatManufacturerClient) mergedManufTree.getNodeObject();
				id = target.getManufacturerId();
				// id is a Long and targetId a long, and equals boxes targetId, so the two are
				// compared by value.
				if (! id.equals(targetId)){
					// Only manufacturers locked by this user are merged and recorded for release.
					if(LockManagerSGA.getInstance().iAmLocking(LockManagerSGA.getInstance().openLock(target))){
						targets.add(target);
						mergedManufIds.add(id);
					}
				}
			}
			try {
				// Also called when no lock was obtained, in which case the merged id list is
				// empty.
				CatFactory.getInstance().mergeCatManufacturer(targetId,mergedManufIds);
			} catch (RecordNotFoundException_Exception e) {
				// Only a missing kept manufacturer is caught and reported, and any other exception
				// propagates after the finally block.
				logger.debug("How to merge in a Not found record id "+ targetId,e);
				GuiUtils.asyncMessageWarning("ERROR", "The Manufacturer to keep was not found, nothing was merged !");
			} finally {
				// Only locks actually acquired are released, whether or not the merge threw.
				for (CatManufacturerClient targetDone : targets){
					LockManagerSGA.getInstance().releaseLock(targetDone);
				}
			}
			return;
		}
		return;
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables==null){
			selectables = new ArrayList<>();
			selectables.add(CatManufacturerClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Merge Manufacturers";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/MERGE_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
