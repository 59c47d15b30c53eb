/*
 * Acts as the drag source for a product tree and offers the selection as text. dragStart decides
 * whether a drag may begin by checking the selected local products. dragSetData later fills in the
 * text from the viewer's current first selected element. Both read the viewer's selection at call
 * time and keep no copy.
 */
package com.belrorex.plugin.order.quotation.tool.tree;

import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.service.exception.FetchException;

import java.util.Calendar;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;

public class TreeObjectDragListener extends DragSourceAdapter {

	private StructuredViewer viewer;
	final static Logger logger = Logger.getLogger(TreeObjectDragListener.class);

	public TreeObjectDragListener(StructuredViewer structuredViewer) {
		this.viewer = structuredViewer;
	}

	/*
	 * @see org.eclipse.swt.dnd.DragSourceListener#dragFinished(org.eclipse.swt.dnd.DragSourceEvent)
	 */
	@Override
	public void dragFinished(DragSourceEvent event) {
		int detail = event.detail;
	}

	/*
	 * @see org.eclipse.swt.dnd.DragSourceListener#dragSetData(org.eclipse.swt.dnd.DragSourceEvent)
	 */
	@Override
	public void dragSetData(DragSourceEvent event) {
		// Here you do the convertion to the type which is expected.
		if (TextTransfer.getInstance().isSupportedType(event.dataType)) {
			ITreeObject o = (ITreeObject) ((IStructuredSelection) viewer
					.getSelection()).getFirstElement();
			// Only a local product node sets the text data; for any other node, event.data is left
			// as it was.
			if (o.getNodeObject() instanceof CatProductLocalClient) {
				event.data = o.getName();
			}
		}
	}

	/*
	 * @see org.eclipse.swt.dnd.DragSourceListener#dragStart(org.eclipse.swt.dnd.DragSourceEvent)
	 */
	@Override
	public void dragStart(DragSourceEvent event) {
		// An empty selection cancels the drag. A non-empty one starts out allowed and can only be
		// turned off by the checks below.
		event.doit = !viewer.getSelection().isEmpty();
		if (event.doit && !viewer.getSelection().isEmpty()) {
			if (((ITreeSelection) viewer.getSelection()).getFirstElement() instanceof ITreeObject) {
				ITreeObject o = (ITreeObject) ((IStructuredSelection) viewer
						.getSelection()).getFirstElement();
				// When the first selected node is not a local product, the method returns with the
				// drag still allowed. The per-item checks run only when the first node is a
				// product.
				if (!(o.getNodeObject() instanceof CatProductLocalClient))
					return;

				Iterator<ITreeObject> iter = ((ITreeSelection) viewer.getSelection()).iterator();
				while(iter.hasNext()){
					ITreeObject obj = iter.next();
					if(obj.getNodeObject() instanceof CatProductLocalClient){
						CatProductLocalClient prod = (CatProductLocalClient) obj.getNodeObject();
						try {
							// One retired or unreliable product anywhere in the selection cancels
							// the whole drag. A product whose catalog entry cannot be fetched is
							// logged and does not block the drag.
							if(prod.getCatProduct().getEndOfLifeDate().before(Calendar.getInstance().getTime())
									|| !prod.getCatProduct().isReliable()){
								event.doit = false;
								return;
							}
						} catch (FetchException e) {
							logger.error("Unable to fetch cat product for cat product local" + prod.getProductLocalId(), e);
						}
					}
				}
			}
		}
	}
}
