/*
 * Label provider for order table cells that supplies no text, image, font or colour and never
 * marks a cell as checked: every override returns null or false.
 */
package com.belrorex.plugin.finance.reglement.views.old;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.data.factory.ParameterPool;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class OrderCellLabelProvider extends AbstractCellLabelProvider {

	static final Logger logger = Logger.getLogger(OrderCellLabelProvider.class); 
	
	private long orderStatusCancel;	
	public OrderCellLabelProvider(TableViewer viewer, IColumnDescriptor cDexcriptor) {
		super(viewer, cDexcriptor);
		// compteur and modulo are static, so building any provider resets them to 0 for all
		// instances.
		compteur = 0;
		modulo = 0;
		// Reads the cancelled-order status id from the parameter pool; a non-numeric value makes
		// Long.parseLong throw NumberFormatException, and the provider is not built.
		this.orderStatusCancel = Long.parseLong(ParameterPool.getInstance().getStringParam("www.id.luOrderStatut.cancel"));
	}

	@Override
	protected boolean isChecked(Object element) {
		return false;
	}
	
	protected static int compteur = 0;
	protected static int modulo = 0;
	
	@Override
	protected Color getForeground(Object element) {
		return null;
	}


	@Override
	protected Font getFont(Object element) {
		return null;
	}
	

	@Override
	protected Color getBackground(Object element) {
		return null;				
	}


	@Override
	protected Image getImage(Object element) {
		return null;
	}

	@Override
	protected String getText(Object element) {
		return null;	
	}

}
