/*
 * Describes the page table's columns for the shared navigation table framework. PAGE_NAME is the
 * one real column: left-aligned, width 100, bound to the table column name pageId. NEW is the
 * fallback for any unknown name or index, with width -1, no style and rank -1. Lookups by name or
 * by index both resolve to one of these two constants. getColumnHeader and getCellLabelProvider
 * use the index lookup, so rank 0 is what ties the first column to PAGE_NAME.
 */
package com.belrorex.plugin.web.page.table;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum PageColumnDescriptor implements IColumnDescriptor {
    NEW("--"),
    PAGE_NAME("");
    
    
    String columnName;
    /**
     * Both constants share this value, fixed at 1, so getColumnHeader builds a one-entry array
     * holding the column name of init(0), which is PAGE_NAME.
     */
    int totalColumn = 1;
    
    private PageColumnDescriptor(String _column) {
        this.columnName = _column;
    }

    public String getColumnName() {
        return this.columnName;
    }
    
    public int getTotalColumn() {
        return totalColumn;
    }
    
    @Override
    public String getTableColumnName() {
        switch (this) {
        case PAGE_NAME:
            return "pageId";
             default :
                 return "";
        }
    }
    @Override
    public PageColumnDescriptor init(String _columnName) {
        if (_columnName.equals(PAGE_NAME.getColumnName())) {
            return PAGE_NAME;
        } 
        
        return NEW;
    }
    @Override
    public PageColumnDescriptor init(int columnNum) {
        if (columnNum == (PageColumnDescriptor.PAGE_NAME.getRank())) {
            return PAGE_NAME;
        } 
        
        return NEW;
    }

    @Override
    public int getColumnWidth() {
        switch (this) {
        case PAGE_NAME:
            return 100;
             default :
                 return -1;
        }
    }

    @Override
    public int getColumnStyle() {
        switch (this) {
        case PAGE_NAME:
            return SWT.LEFT;
             default :
                 return SWT.NONE;
        }
    }

    @Override
    public int getRank() {
        switch (this) {
        case PAGE_NAME:
            return 0;
             default :
                 return -1;
        }
    }

    @Override
    public CellEditor getCellEditor(Table table) {
        return null;
    }

    @Override
    public AbstractCellLabelProvider getCellLabelProvider(TableViewer viewer, int colIndex) {
        // The provider's column comes from colIndex, not from this constant: index 0 yields
        // PAGE_NAME and any other index yields NEW.
        return new PageLabelProvider(viewer, init(colIndex));
    }

    @Override
    public ICellModifier getCellModifier() {
        return null;
    }

    @Override
    public String[] getColumnHeader() {
        String[] s = new String[getTotalColumn()];
        for (int i =0; i<getTotalColumn();i++) {
            s[i] = init(i).getColumnName();
        }
        return s;
    }
    
}
