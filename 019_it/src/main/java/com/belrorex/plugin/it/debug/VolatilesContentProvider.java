/*
 * Tree content provider over ITreeObject nodes. While the filter action is on, it hides children
 * whose rendered label marks them as non-volatile, so it depends on the label formats produced by
 * the GuiVolatiles label provider.
 */
package com.belrorex.plugin.it.debug;

import com.belrorex.common.treetools.FilterAction;
import com.belrorex.common.treetools.ITreeObject;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;

public class VolatilesContentProvider implements ITreeContentProvider {
	private LabelProvider labelProvider;
	private FilterAction filter; 
	
	public VolatilesContentProvider(FilterAction _filter, LabelProvider _labelProvider) {
		filter = _filter;
		labelProvider = _labelProvider;
	}

	@Override public Object[] getChildren(Object parentElement) {
		// With the filter off, the children array is returned as is.
		if (!filter.isFiltering()) 
			return ((ITreeObject)parentElement).getChildren();

		
		List<ITreeObject> list = new ArrayList<ITreeObject>();
		for(ITreeObject child : ((ITreeObject)parentElement).getChildren()) {
			String name = labelProvider.getText(child); 
            // Hides pool nodes with zero volatiles, such as "Foo : 0/5", and clients shown with
            // the "id : " prefix; "Foo : 2/5" is kept.
            if (!name.contains(": 0/") && !name.contains("id : "))
            	list.add(child);
		}
		return list.toArray();
	}

	@Override public Object getParent(Object element) {
		return ((ITreeObject)element).getParent();
	}

	@Override public boolean hasChildren(Object element) {
		return ((ITreeObject)element).hasChildren();
	}

	@Override public Object[] getElements(Object inputElement) {
		// Top-level elements are not filtered, so the root stays visible whatever the filter
		// state.
		return ((ITreeObject)inputElement).getChildren();
	}

	@Override public void dispose() {	}
	@Override public void inputChanged(Viewer viewer, Object oldInput, Object newInput) { }

}
