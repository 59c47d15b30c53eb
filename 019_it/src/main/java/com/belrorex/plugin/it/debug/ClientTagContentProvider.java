package com.belrorex.plugin.it.debug;

import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * Tree content: roots are the tags, a tag's children are the clients it holds, and clients are
 * leaves.
 */
public class ClientTagContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getChildren(Object parentElement) {
		if (parentElement instanceof ClientTag)
			return ((ClientTag) parentElement).getIClients().toArray();
		return new Object[0];
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		return element instanceof ClientTag && !((ClientTag) element).getIClients().isEmpty();
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// Ignores the input and always lists the tags from ClientPoolTagger.
		return ClientPoolTagger.getInstance().dbgGetTags().toArray();
	}

	@Override
	public void dispose() {}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
}
