/*
 * Action that inserts a new order line, built on the default local product, into the quotation
 * shown in a tree viewer, placed relative to the first selected line. The new line is created for
 * the viewer's input order and passed to QuotationGUI.insertDetail together with the selected
 * line, or null. The tree is then refreshed, the new line selected, the columns resized and the
 * totals recomputed.
 */
package com.belrorex.plugin.order.quotation.action.editor;

import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.main.action.BelrorexAllowedAction;
import com.belrorex.plugin.order.quotation.editor.QuotationGUI;

import java.util.Iterator;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.TreeColumn;

public class InsertZZAction extends BelrorexAllowedAction {

	public final static String ID=InsertZZAction.class.getCanonicalName();
	private TreeViewer viewer;
	private QuotationGUI gui;

	public InsertZZAction(TreeViewer viewer, QuotationGUI gui) {
		super(ID);
		setText("Insert ZZ");
		this.viewer=viewer;
		this.gui=gui;
	}

	@Override
	public void run() {
		Iterator<?> sel =((StructuredSelection)viewer.getSelection()).iterator();
		OmOrderClient order=(OmOrderClient)viewer.getInput();
		OmOrderDetailClient zz=OmFactory.getInstance().createVolatileOmOrderDetail(order,CatFactory.getInstance().getDefaultProductLocal());
		OmOrderDetailClient detail=null;
		// With an empty selection the reference line stays null and insertDetail alone decides
		// where the line goes.
		if(sel.hasNext()){
			detail=(OmOrderDetailClient)sel.next();
		}
		gui.insertDetail(zz, detail,false);
		viewer.refresh();
		// The refresh comes first so the tree has an item for the new line to select.
		viewer.setSelection(new StructuredSelection(zz));
		// Columns are packed so they fit the new row's content.
		for (TreeColumn col : viewer.getTree().getColumns()) {
			col.pack();
		}
		gui.refreshTotal(true,true);
	}
}
