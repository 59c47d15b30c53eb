package com.belrorex.plugin.searchengine.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.LockManagerSGA;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatSpecClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.searchengine.dialog.SpecMergeDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.Display;

/**
 * Merges several selected specs into one target spec chosen in a dialog.
 */
public class MergeSpecsAction extends ViewerActionAbstract  {
	
	public static final String ID = MergeSpecsAction.class.getCanonicalName();
	
	private static final Logger logger = Logger.getLogger(MergeSpecsAction.class);
	private List<Class> selectables = null;
	
	public MergeSpecsAction() {
		super(ID);
	}
	@Override
	protected void exec() {		
		List<ITreeObject> sl = getSelectedNodes();

		// A merge needs at least two specs; fewer returns without any message.
		if (sl.size() <2)
			return;
		
		SpecMergeDialog specDial = new SpecMergeDialog(Display.getDefault().getActiveShell());
		specDial.setInput(sl);
		logger.debug("tata");
		
		// The dialog starts on the first selected spec. Its result is the target, or null on
		// cancel.
		CatSpecClient sp = (CatSpecClient) specDial.openClient((IClient)sl.get(0).getNodeObject());

		if (sp != null){
			logger.debug("Merging/....");
			// get Target Id
			long targetId =  sp.getSpecId();

			// create the list of Spec Id to be merged
			List<Long> mergedSpecIds = new ArrayList<>();
			
			List<CatSpecClient> targets = new ArrayList<>();
			// get the list of lockable Object

			for (ITreeObject mergedSpec: sl){
				
				CatSpecClient target = (CatSpecClient)mergedSpec.getNodeObject(); 
				Long id = target.getSpecId(); 
				
				// lock Spec
				String lockerString = LockManagerSGA.getInstance().openLock(target);
				// A spec is merged only if this session holds its lock. Specs locked elsewhere are
				// skipped silently and survive.
				boolean locked = LockManagerSGA.getInstance().iAmLocking(lockerString);

				// Add the spec to the merge list only if it is not the target and is locked
				if ( !id.equals(targetId) && locked){
					// The target is excluded. Example: ids 5, 7 and 9 all locked, target 7, merges
					// [5, 9] into 7.
					targets.add(target);
					mergedSpecIds.add(id);
				} else if (locked) {
					// The target is not merged, but its lock is released with the others.
					targets.add(target);
				}
			}
			
			// Merge all the specs
			CatFactory.getInstance().mergeCatSpec(targetId, mergedSpecIds, ClientPoolTagger.getInstance().getGenericTag());
			
			// release the lock
			for (CatSpecClient target : targets){
				// Locks are released only after the merge call returns, so merged specs stay
				// locked throughout it.
				LockManagerSGA.getInstance().releaseLock(target);
			}
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<>();
			selectables.add(CatSpecClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Merge Specs";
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
