/*
 * Makes each selected tree map the canonical map for its site among its siblings. For each
 * selected node, sibling maps under the same parent with the same site that are canonical are
 * unflagged and saved. The selected map is then flagged and saved, and the viewer is refreshed. On
 * any failure, the flags changed for that node are restored and saved again, and an error dialog
 * is shown.
 */
package com.belrorex.plugin.catalogue.action.ext;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.cat.CatTreeMapClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;

public class ToggleCanonicalMapAction extends ViewerActionAbstract {

	public static final String ID = ToggleCanonicalMapAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(ToggleCanonicalMapAction.class);
	private List<Class> selectables = null;
	
	public ToggleCanonicalMapAction() {
		super(ID);
	}
	
	@Override
	protected void exec() {
		// Each node gets its own try, so a failure is undone and shown and the next node is still handled.
		for(ITreeObject input : this.getSelectedNodes()) {
			// Collects the siblings unflagged for this node so the catch block knows which ones to
			// restore.
			List<CatTreeMapClient> cleared = new ArrayList<>();
			// Read before any change so the selected map's own flag can be put back on failure.
			boolean wasCanonical = ((CatTreeMapClient)input.getNodeObject()).isCanonicalMap();
			try {
			ITreeObject parent = input.getParent();
			if(parent != null) {
				// reset the canonical flag of sibling maps on the same site
				for(ITreeObject enfant : parent.getChildren()) {
					// A sibling is unflagged only if it holds a CatTreeMapClient, its tree's site
					// equals the selected map's site, and it is canonical. The selected map itself
					// matches when it is already canonical, and it is flagged again just below.
					if(enfant.getNodeObject() instanceof CatTreeMapClient && ((Object)((CatTreeMapClient)enfant.getNodeObject()).getCatAppTree().getSiteSite()).equals(((CatTreeMapClient)input.getNodeObject()).getCatAppTree().getSiteSite()) && ((CatTreeMapClient)enfant.getNodeObject()).isCanonicalMap()) {
						CatTreeMapClient resetMap = ((CatTreeMapClient)enfant.getNodeObject());
						resetMap.setCanonicalMap(false);
						cleared.add(resetMap);
						CatFactory.getInstance().saveCatTreeMap(resetMap, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
					}
				}
			}
			((CatTreeMapClient)input.getNodeObject()).setCanonicalMap(true);
			// Example: with A canonical and B plain on the same site, selecting B saves A as
			// false, then B as true. If saving B fails, A is set and saved as true again and B
			// goes back to false.
			CatFactory.getInstance().saveCatTreeMap(((CatTreeMapClient)input.getNodeObject()), UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
			this.getViewer().refresh();
			} catch (Exception e) {
				logger.error("", e);
				// Put the previous canonical flags back so the parent keeps its canonical map.
				((CatTreeMapClient)input.getNodeObject()).setCanonicalMap(wasCanonical);
				for(CatTreeMapClient restoreMap : cleared) {
					restoreMap.setCanonicalMap(true);
					// Each restoring save has its own try, so one failed restore does not stop the
					// others.
					try {
						CatFactory.getInstance().saveCatTreeMap(restoreMap, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
					} catch (Exception e2) {
						logger.error("", e2);
					}
				}
				this.getViewer().refresh();
				MessageDialog.openError(getShell(), "CanonicalMap", "The canonical map could not be saved.");
			}
		}
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}
	
	@Override
	public List<Class> getSelectableCandidateClasses() {
		if(selectables == null) {
			selectables = new ArrayList<>();
			selectables.add(CatTreeMapClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "CanonicalMap";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/CANONICAL_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return false;
	}

}
