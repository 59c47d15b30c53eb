package com.belrorex.common.treetools;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.widgets.Text;

/**
 * Keeps the rows whose label contains the text of a search box (case ignored), and the rows
 * above them so they can be reached. An empty box keeps every row. The text is read at each
 * refresh of the viewer.
 */
public class TreeFilter extends ViewerFilter {

	private final TreeViewer viewer;
	private final Text searchBox;

	public TreeFilter(TreeViewer viewer, Text searchBox) {
		this.viewer = viewer;
		this.searchBox = searchBox;
	}

	@Override
	public boolean select(Viewer v, Object parentElement, Object element) {
		IContentProvider content = viewer.getContentProvider();
		IBaseLabelProvider label = viewer.getLabelProvider();
		return isShown(element, searchBox.getText(), content instanceof ITreeContentProvider ? (ITreeContentProvider) content
				: null, label instanceof ILabelProvider ? (ILabelProvider) label : null);
	}

	/** True when the text is empty, or the element's label or one below it contains the text. */
	static boolean isShown(Object element, String text, ITreeContentProvider content, ILabelProvider label) {
		if (text == null || text.trim().length() == 0)
			return true;
		return matches(element, text.trim().toUpperCase(), content, label);
	}

	private static boolean matches(Object element, String text, ITreeContentProvider content, ILabelProvider label) {
		if (labelOf(element, label).toUpperCase().contains(text))
			return true;
		if (content == null || !content.hasChildren(element))
			return false;
		Object[] children = content.getChildren(element);
		if (children == null)
			return false;
		for (Object child : children)
			if (matches(child, text, content, label))
				return true;
		return false;
	}

	private static String labelOf(Object element, ILabelProvider label) {
		String text = null;
		if (label != null)
			text = label.getText(element);
		else if (element instanceof ITreeObject)
			text = ((ITreeObject) element).getName();
		else if (element != null)
			text = element.toString();
		return text == null ? "" : text;
	}
}
