package com.belrorex.plugin.order.quotation.tool;

import com.belrorex.data.om.OmOrderDetailClient;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TextTransfer;

/**
 * Drag source listener that transfers the description of the selected
 * OmOrderDetailClient of a viewer as plain text.
 */
public class OmOrderDetailClientDragListener extends DragSourceAdapter {
	 
	 /**
	  * The drag reads the viewer's selection at drag time, not at construction.
	  */
	 private StructuredViewer viewer;
	 
	 /**
 	 * Instantiates a new om order detail client drag listener.
 	 *
 	 * @param viewer the viewer
 	 */
 	public OmOrderDetailClientDragListener( StructuredViewer viewer ) {
		  this.viewer = viewer;
	 }
	 
	 /* (non-Javadoc)
 	 * @see org.eclipse.swt.dnd.DragSourceAdapter#dragFinished(org.eclipse.swt.dnd.DragSourceEvent)
 	 */
 	public void dragFinished( DragSourceEvent event ) {
		 // keine Aktion notwendig
	 }
	 
	 /* (non-Javadoc)
 	 * @see org.eclipse.swt.dnd.DragSourceAdapter#dragSetData(org.eclipse.swt.dnd.DragSourceEvent)
 	 */
 	public void dragSetData( DragSourceEvent event ) {
			// Daten werden im Format Text gefordert
			if ( TextTransfer.getInstance().isSupportedType( event.dataType ) ) {
				 // dragStart only lets a drag begin with a non-empty selection. Every element must
				 // be an OmOrderDetailClient, or the cast fails.
				 IStructuredSelection selection = ( IStructuredSelection )viewer.getSelection();
				 // Only the first selected element is transferred, even when several are selected.
				 OmOrderDetailClient orderDetail = ( OmOrderDetailClient )selection.getFirstElement();
				 // Beschreibung des gewaehlten Elements als reinen Text uebergeben
				 event.data = orderDetail.getDescription();
			}
	 }
	 
	 /* (non-Javadoc)
 	 * @see org.eclipse.swt.dnd.DragSourceAdapter#dragStart(org.eclipse.swt.dnd.DragSourceEvent)
 	 */
 	public void dragStart( DragSourceEvent event ) {
			// Drag and Drop zulassen, wenn Element selektiert wurde
			event.doit = !viewer.getSelection().isEmpty();
	 }
	 
}
