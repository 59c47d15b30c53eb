/*
 * Tree content provider for a debug view of client pools. The roots are the pools that
 * ClientPoolManager reports, a pool's children are its values, and a client's children are the
 * values of its tag list from ClientPoolTagger. Any other element is a leaf.
 */
package com.belrorex.plugin.it.debug;

import com.belrorex.data.pool.ClientPool;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;

public class ClientPoolContentProvider implements ITreeContentProvider {

	@Override
	public Object[] getChildren(Object parentElement) {
		// getChildren and hasChildren must use the same type checks, so that a node shown as
		// expandable actually returns children.
		if (parentElement instanceof ClientPool) {
			//Pools
			return ((ClientPool) parentElement).values().toArray();
		} else if (parentElement instanceof IClient) {
			//IClients
			return ClientPoolTagger.getInstance().getIClientTagList((IClient) parentElement).values().toArray();
		} else {
			//ClientTags
			return new Object[0];
		}
	}

	@Override
	public Object getParent(Object element) {
		return null;
	}

	@Override
	public boolean hasChildren(Object element) {
		if (element instanceof ClientPool) {
			if (((ClientPool) element).values().size() > 0) {
				return true;
			}
			return false;
		} else if (element instanceof IClient) {
			// Unlike ClientBean, this looks up the tag list by the client object itself, not by a
			// class-and-key string.
			if (ClientPoolTagger.getInstance().getIClientTagList((IClient) element).size() > 0) {
				return true;
			}
			return false;
		} else {
			return false;
		}
	}

	@Override
	public Object[] getElements(Object inputElement) {
		// The input element is ignored, and the roots are read from the manager again on every
		// call.
		return ClientPoolManager.getInstance().dbgGetPools().toArray();
	}

	@Override
	public void dispose() {}

	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
}
