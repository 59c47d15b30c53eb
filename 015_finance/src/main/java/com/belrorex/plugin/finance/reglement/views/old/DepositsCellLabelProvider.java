/*
 * Gives per-cell presentation for the deposits table by extending AbstractCellLabelProvider with a
 * viewer and a column descriptor. Every hook answers with no value: unchecked, with null colour,
 * font, image and text. It also carries two static counters that the constructor resets to zero.
 */
package com.belrorex.plugin.finance.reglement.views.old;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * Label provider class for the table viewer.
 */
public class DepositsCellLabelProvider extends AbstractCellLabelProvider{
	/**
	 * One log4j logger shared by all instances.
	 */
	final static Logger logger = Logger.getLogger(DepositsCellLabelProvider.class);

		public DepositsCellLabelProvider(TableViewer viewer,
			IColumnDescriptor cDexcriptor) {
		super(viewer, cDexcriptor);
		// These fields are static, so building any provider resets the counters that every other
		// instance sees.
		compteur=0;
		modulo=0;
	}

	protected boolean isChecked(Object element) {
		return (false);
	}

	/**
	 * A single pair of counters is held at class level, not per cell or per provider.
	 */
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
