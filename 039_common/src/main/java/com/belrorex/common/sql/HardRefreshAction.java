package com.belrorex.common.sql;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.navRecord.INavRecordChangedListener;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.StructuredViewer;

/**
 * Reads again what a viewer shows: a tree model drops its records (and their tag) and builds itself
 * again, and a view that loads its rows page by page counts them again (resetNavTotalRecords, as its
 * own Hard Refresh did), which has its pager load its first page; any other viewer is refreshed.
 */
public class HardRefreshAction extends ViewerActionAbstract {

	public static final String ID = HardRefreshAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(HardRefreshAction.class);

	public HardRefreshAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		if (!(getViewer() instanceof StructuredViewer))
			return;
		StructuredViewer viewer = (StructuredViewer) getViewer();
		if (viewer.getInput() instanceof ITreeDataModel) {
			ITreeDataModel model = (ITreeDataModel) viewer.getInput();
			if (model.getClientTag() != null)
				ClientPoolTagger.getInstance().clearClientTag(model.getClientTag().getName());
			model.rebuildTree();
		}
		Object gui = getCometPart() instanceof BelrorexView ? ((BelrorexView) getCometPart()).getGui() : null;
		if (gui instanceof INavRecordChangedListener)
			try {
				gui.getClass().getMethod("resetNavTotalRecords").invoke(gui);
			} catch (ReflectiveOperationException e) {
				logger.error("resetNavTotalRecords", e);
			}
		viewer.refresh();
	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		return true;
	}

	@Override
	public boolean canRunOnEmptySelection() {
		return true;
	}

	@Override
	public boolean isMultiSelectionAllowed() {
		return true;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<Class> getSelectableCandidateClasses() {
		return null;
	}

	@Override
	public String getMenuLabel() {
		return "Hard Refresh";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/HARDREFRESH_SMALL.png";
	}
}
