package com.belrorex.common.treetools;

import com.belrorex.common.dirtytools.IGuiBelrorex;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.Viewer;

/**
 * On/off switch of a filter that the view's own ViewerFilter or content provider reads through
 * isFiltering. Each run turns it over, shows the matching image and refreshes the viewer (or
 * repaints the gui) it was made for.
 */
public class FilterAction extends Action {

	private final Object target;
	private final ImageDescriptor image;
	private final ImageDescriptor filteringImage;
	private boolean filtering;

	/**
	 * target: the viewer to refresh or the gui to repaint. image: shown while not filtering;
	 * filteringImage: while filtering.
	 */
	public FilterAction(Object target, boolean filtering, String text, ImageDescriptor image,
			ImageDescriptor filteringImage) {
		super(text, IAction.AS_CHECK_BOX);
		this.target = target;
		this.image = image;
		this.filteringImage = filteringImage;
		setToolTipText(text);
		setState(filtering);
	}

	public boolean isFiltering() {
		return filtering;
	}

	@Override
	public void run() {
		setState(!filtering);
		if (target instanceof Viewer)
			((Viewer) target).refresh();
		else if (target instanceof IGuiBelrorex)
			((IGuiBelrorex) target).repaint();
	}

	private void setState(boolean filtering) {
		this.filtering = filtering;
		setChecked(filtering);
		setImageDescriptor(filtering ? filteringImage : image);
	}
}
