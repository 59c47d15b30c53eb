/*
 * Gives per-cell presentation for a deposit detail table column by extending
 * AbstractCellLabelProvider, which receives the viewer and the column descriptor at construction.
 * Every hook answers with no value: unchecked, and null for colour, font, image and text, so the
 * base class's handling of null decides how cells look.
 */
package com.belrorex.plugin.finance.reglement.views.old;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class DepositDetailCellLabelProvider extends AbstractCellLabelProvider{
	
	/**
	 * One log4j logger shared by all instances of this class.
	 */
	final static Logger logger = Logger.getLogger(DepositDetailCellLabelProvider.class);
	

	public DepositDetailCellLabelProvider(TableViewer _tableViewer, IColumnDescriptor cDexcriptor) {
		// DepositDetailColumnDescriptor_old.getCellLabelProvider passes the descriptor it resolved
		// from a column index, so each provider is tied to one column.
		super(_tableViewer, cDexcriptor);
		
	}

	@Override
	protected boolean isChecked(Object element) {
		
		return false;
	}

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
