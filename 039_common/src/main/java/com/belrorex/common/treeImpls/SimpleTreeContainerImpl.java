package com.belrorex.common.treeImpls;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;

/**
 * Tree with no source and no rules of its own: its owner fills it (search results, a pick list,
 * pasted records) and empties it with rebuildTree.
 */
public class SimpleTreeContainerImpl extends ITreeDataModel {

	public SimpleTreeContainerImpl() {
		super(SimpleTreeContainerImpl.class.getCanonicalName());
	}

	/** Anything may be pasted. */
	@Override
	public boolean isCopyPasteAllowed(ITreeObject target, ITreeObject source) {
		return true;
	}
}
