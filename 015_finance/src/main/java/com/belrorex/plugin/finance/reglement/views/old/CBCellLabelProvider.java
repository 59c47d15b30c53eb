/*
 * Cell label provider that CBColumnDescriptor_old builds for each column. It passes the viewer and
 * the descriptor to AbstractCellLabelProvider. It returns fixed answers from every hook: false for
 * the checked state, and null for colours, font, image and text.
 */
package com.belrorex.plugin.finance.reglement.views.old;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class CBCellLabelProvider extends AbstractCellLabelProvider {
	static final Logger logger = Logger.getLogger(CBCellLabelProvider.class);
	
	public CBCellLabelProvider(TableViewer _viewer, IColumnDescriptor _cDexcriptor) {
		super(_viewer, _cDexcriptor);
		// Sets the static counters declared below back to zero; all instances share them, so each
		// new provider resets them for every other provider.
		compteur=0;modulo=0;
	}
    
    protected boolean isChecked(Object element) {
        return false;
    }
    /**
     * Static, so all instances of this class share one copy.
     */
    protected static int compteur=0,modulo=0;
    @Override
	protected Color getForeground(Object element) {
		return null;
	}

	protected Font getFont(Object element) {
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
