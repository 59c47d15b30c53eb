/*
 * Supplies text, icon and colours for cells of the page table, where each row element is a
 * SitePageClient and the column is chosen through PageColumnDescriptor. Only the PAGE_NAME column
 * shows content, namely the page id and a small page icon; every other column gets empty text and
 * no image.
 */
package com.belrorex.plugin.web.page.table;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.site.SitePageClient;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class PageLabelProvider extends AbstractCellLabelProvider {
    public PageLabelProvider(TableViewer _tableViewer,
            IColumnDescriptor cDexcriptor) {
        super(_tableViewer,cDexcriptor);
    }

    private PageColumnDescriptor getColumnDescriptor() {
        // Assumes the descriptor passed to the constructor is a PageColumnDescriptor; any other
        // IColumnDescriptor makes this cast throw ClassCastException.
        return (PageColumnDescriptor) columnDescriptor;
    }

    @Override
    protected boolean isChecked(Object element) {
        return false;
    }

    @Override
    protected String getText(Object element) {
        SitePageClient page = (SitePageClient)element;
        switch (getColumnDescriptor()) {
        case PAGE_NAME:
            return page.getPageId();
             default :
                 return "";
        }
    }

    @Override
    protected Image getImage(Object element) {
        switch (getColumnDescriptor()) {
        case PAGE_NAME:
            return ImagesResourcesManager.getImage("icons/SMALL/PAGE_SMALL.png");
             default :
                 return null;
        }
    }

    @Override
    protected Color getBackground(Object element) {
        // Every cell gets a white background, whatever the element or column.
        return GuiUtils.getColor(255,255,255);
    }

    @Override
    protected Color getForeground(Object element) {
        return null;
    }

    @Override
    protected Font getFont(Object element) {
        return null;
    }
}
