/*
 * Cell label provider that BankColumnDescriptor_old builds for each bank table column. It passes
 * the viewer and the column descriptor to AbstractCellLabelProvider. It answers every styling hook
 * with a fixed value: false for the checked state, and null for font, colours, image and text.
 */
package com.belrorex.plugin.finance.reglement.views.old;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class BankCellLabelProvider extends AbstractCellLabelProvider {
	static final Logger logger = Logger.getLogger(BankCellLabelProvider.class);
	/**
	 * These counters are static, so all instances share them, and each constructor call sets both
	 * back to zero.
	 */
	protected static int compteur=0,modulo=0;
	
	public BankCellLabelProvider(TableViewer _viewer, IColumnDescriptor _cDexcriptor) {
		super(_viewer, _cDexcriptor);
		compteur=0;modulo=0;
	}

    protected boolean isChecked(Object element) {
        return false;
    }
    
    protected Font getFont(Object element) {
        return null;
    }
    
    protected Color getForeground(Object element) {
        return null;
    }
    
    protected Color getBackground(Object element) {
        return null;
    }
	
	protected Image getImage(Object element) {
		return null;
	}
	
    protected String getText(Object element) {
        return null;
    }


}
