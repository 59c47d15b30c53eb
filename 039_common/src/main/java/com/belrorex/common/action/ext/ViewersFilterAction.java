package com.belrorex.common.action.ext;

import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.Viewer;

/**
 * A check action whose filters live in the viewers: toggling it refreshes them all.
 */
public class ViewersFilterAction extends Action {
	private final List<? extends Viewer> viewers;

	public ViewersFilterAction(List<? extends Viewer> viewers, boolean checked) {
		super("Filter", IAction.AS_CHECK_BOX);
		this.viewers = viewers;
		setChecked(checked);
		setToolTipText("Hide the records that are no longer current");
	}

	@Override
	public void run() {
		for (Viewer v : viewers)
			if (v.getControl() != null && !v.getControl().isDisposed())
				v.refresh();
	}
}
