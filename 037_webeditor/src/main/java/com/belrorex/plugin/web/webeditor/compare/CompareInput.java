/*
 * Feeds the compare editor one diff node for a single web tree node, with the test content on the
 * left and the current content on the right.
 */
package com.belrorex.plugin.web.webeditor.compare;

import com.belrorex.data.site.SiteWebTreeClient;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareEditorInput;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.compare.structuremergeviewer.Differencer;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.Viewer;

class CompareInput extends CompareEditorInput {

    private SiteWebTreeClient webTree;
    private Viewer viewer;

    public CompareInput(final Viewer _viewer, final SiteWebTreeClient _webTree) {
        super(new CompareConfiguration());
        this.viewer = _viewer;
        this.webTree = _webTree;
    }

    @Override
    protected Object prepareInput(final IProgressMonitor _pm) {
        CompareItem left = new CompareItem(viewer, webTree, true);
        CompareItem right = new CompareItem(viewer, webTree, false);
        // No parent, kind CONFLICTING, and the left item doubles as ancestor, so the three-way
        // view's ancestor always equals the test side.
        return new DiffNode(null, Differencer.CONFLICTING, left, left, right);
    }

}
