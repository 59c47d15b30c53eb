/*
 * Drag source for a structured viewer. A drag starts only when the viewer selection is not empty.
 * For text transfers the data is the name of the first selected tree object, provided its node is
 * a SiteWebTreeClient. dragFinished only prints whether the operation was a move.
 */
package com.belrorex.plugin.web.webeditor.tool;

import com.belrorex.data.site.SiteWebTreeClient;
import com.belrorex.common.treetools.ITreeObject;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;

public class TreeObjectDragListener extends DragSourceAdapter {

	private StructuredViewer viewer;

	public TreeObjectDragListener(StructuredViewer _viewer) {
		viewer = _viewer;
	}

	@Override
	public void dragFinished(DragSourceEvent event) {

		if (event.detail == DND.DROP_MOVE) {
			System.out.println("dragMoveFinished");
		} else {
			System.out.println("dragCopyFinished");
		}
	}

	@Override
	public void dragSetData(DragSourceEvent event) {
		System.out.println(event.detail);
		if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
			ITreeObject o = (ITreeObject) ((IStructuredSelection) viewer
					.getSelection()).getFirstElement();
			// Any other node type leaves event.data unset, and later selected items are not tried.
			if (o.getNodeObject() instanceof SiteWebTreeClient)
				event.data = o.getName();
		}
	}

	@Override
	public void dragStart(DragSourceEvent event) {
		event.doit = !viewer.getSelection().isEmpty();
	}

}
