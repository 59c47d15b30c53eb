package com.belrorex.common.sql;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.ViewerFilter;

/**
 * A tool bar toggle that adds its filter to the result viewer when checked and takes it off when not;
 * the image shows the state.
 */
public class SQLFilterAction extends Action {

	private final ImageDescriptor offImage;
	private final ImageDescriptor onImage;
	private final ViewerFilter filter;
	private StructuredViewer viewer;

	public SQLFilterAction(boolean checked, String text, ImageDescriptor offImage, ImageDescriptor onImage,
			ViewerFilter filter) {
		super(text, AS_CHECK_BOX);
		this.offImage = offImage;
		this.onImage = onImage;
		this.filter = filter;
		setChecked(checked);
		setImageDescriptor(checked ? onImage : offImage);
	}

	public ViewerFilter getFilter() {
		return filter;
	}

	/** The viewer filtered; the filter is added at once when the action is checked. */
	public void setViewer(StructuredViewer viewer) {
		this.viewer = viewer;
		apply();
	}

	@Override
	public void run() {
		apply();
	}

	private void apply() {
		setImageDescriptor(isChecked() ? onImage : offImage);
		if (viewer == null || viewer.getControl().isDisposed())
			return;
		viewer.removeFilter(filter);
		if (isChecked())
			viewer.addFilter(filter);
	}
}
