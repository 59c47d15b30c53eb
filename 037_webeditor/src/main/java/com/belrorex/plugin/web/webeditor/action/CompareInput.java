/*
 * Supplies the compare editor's model. prepareInput wraps the same web tree node twice, as its
 * editable test content and as its read-only current content, and returns them in one diff node
 * with the test side on the left.
 */
package com.belrorex.plugin.web.webeditor.action;

import com.belrorex.data.site.SiteWebTreeClient;

import org.eclipse.compare.CompareConfiguration;
import org.eclipse.compare.CompareEditorInput;
import org.eclipse.compare.structuremergeviewer.DiffNode;
import org.eclipse.compare.structuremergeviewer.Differencer;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.viewers.Viewer;

class CompareInput extends CompareEditorInput
{
  
  private SiteWebTreeClient webTree;
  private Viewer viewer;
  
  
  
  
  public CompareInput(Viewer _viewer, SiteWebTreeClient _webTree)
  {
    super(new CompareConfiguration());
    viewer=_viewer;
    webTree=_webTree;
  }

  protected Object prepareInput(IProgressMonitor pm)
  {
    CompareItem left=new CompareItem(viewer,webTree,true);
    CompareItem right=new CompareItem(viewer,webTree,false);
    return new DiffNode(null,
        Differencer.CONFLICTING, left, left, right
        );
  }

}
