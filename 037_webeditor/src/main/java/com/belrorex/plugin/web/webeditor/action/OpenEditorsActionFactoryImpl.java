/*
 * Concrete factory for the web tree editors. It creates the open-editor action and the compare
 * action, and registers each on the given viewer before returning it to the caller.
 */
package com.belrorex.plugin.web.webeditor.action;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.plugin.web.webeditor.tool.ContentType;

import org.eclipse.jface.viewers.Viewer;

public class OpenEditorsActionFactoryImpl
    extends OpenEditorsActionFactory
{

  @Override
  ViewerActionAbstract createOpenEditorsActionInternal(Viewer viewer, boolean _readOnly,
                                                       ContentType cType)
  {
    OpenWebTreeEditorAction open = new OpenWebTreeEditorAction();
    open.addToViewer(viewer);
    return open;
  }

  @Override
  ViewerActionAbstract createCompareEditorsActionInternal(Viewer viewer)
  {
    CompareAction compare = new CompareAction();
    compare.addToViewer(viewer);
    return compare;
  }

}
