/*
 * Describes the columns of the marketing event table. Each constant carries its header text, the
 * field name given by getTableColumnName, a width, a style and a rank, and init maps a header text
 * or a rank back to a constant. NEW is the fallback with rank -1 and no width, and init returns it
 * for any unknown name or number. getColumnHeader and getCellLabelProvider go through init(int),
 * so columns are built in rank order with one MarcomEventLabelProvider per column.
 */
package com.belrorex.plugin.tools.mktdrtf.table;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Table;

public enum MarcomEventColumnDescriptor implements IColumnDescriptor{
	NEW("--"),
	CREA_DATE("Crea. Date"),
	EVENT_DATE("Event Date"),
	END_DATE("End Date"),
	MARCOM_NAME("Event Name"),
	ACTION("Action"),
	PHONE("Phone")
	;

	String columnName;
	/**
	 * Counts only the six ranked columns, ranks 0 to 5; NEW is not among them.
	 */
	int totalColumn = 6;

	private MarcomEventColumnDescriptor(String _column) {
		this.columnName = _column;
	}

	public String getColumnName() {
		return columnName;
	}

	public int getTotalColumn() {
		return totalColumn;
	}


	@Override
	public MarcomEventColumnDescriptor init(String _columnName) {
		// Exact, case-sensitive match against the header texts; "--" or any unmatched text yields
		// NEW.
		if(_columnName.equals(CREA_DATE.getColumnName())) return CREA_DATE;
		else if(_columnName.equals(EVENT_DATE.getColumnName())) return EVENT_DATE;
		else if(_columnName.equals(END_DATE.getColumnName())) return END_DATE;
		else if(_columnName.equals(MARCOM_NAME.getColumnName())) return MARCOM_NAME;
		else if(_columnName.equals(ACTION.getColumnName())) return ACTION;
		else if(_columnName.equals(PHONE.getColumnName())) return PHONE;
		else return NEW;
	}

	@Override
	public MarcomEventColumnDescriptor init(int columnNum) {
		// Example: 3 matches MARCOM_NAME's rank and returns it, while 6 or -1 match nothing and
		// return NEW.
		if(columnNum == CREA_DATE.getRank()) return CREA_DATE;
		else if(columnNum == EVENT_DATE.getRank()) return EVENT_DATE;
		else if(columnNum == END_DATE.getRank()) return END_DATE;
		else if(columnNum == MARCOM_NAME.getRank()) return MARCOM_NAME;
		else if(columnNum == ACTION.getRank()) return ACTION;
		else if(columnNum == PHONE.getRank()) return PHONE;
		else return NEW;
	}

	public String getTableColumnName() {
		String collumnName = "";
		switch (this) {
		case CREA_DATE:	 collumnName = "createdDate";break;
		case EVENT_DATE: collumnName = "eventDate"; break;
		case END_DATE:	 collumnName = "endDate"; 	break;
		case MARCOM_NAME:collumnName = "name"; 		break;
		case ACTION:	 collumnName = "action"; 	break;
		case PHONE:		 collumnName = "publishedPhoneNumber"; break;
		// NEW falls here, so it maps to the created-date field like CREA_DATE.
		default:collumnName = "createdDate";
		}
		return collumnName;
	}


	public int getColumnWidth() {
		// Stays -1 for NEW, which has no case.
		int getColumnWidth = -1;
		switch (this) {
		case CREA_DATE:	 getColumnWidth = 90;	break;
		case EVENT_DATE: getColumnWidth = 90; break;
		case END_DATE:	 getColumnWidth = 90; 	break;
		case MARCOM_NAME:getColumnWidth = 250; 	break;
		case ACTION:	 getColumnWidth = 180; 	break;
		case PHONE:		 getColumnWidth = 70; 	break;
		}
		return getColumnWidth;
	}

	public int getColumnStyle() {
		int getColumnStyle = SWT.NONE;
		switch (this) {
		case CREA_DATE:	 getColumnStyle = SWT.LEFT;	break;
		case EVENT_DATE: getColumnStyle = SWT.LEFT; break;
		case END_DATE:	 getColumnStyle = SWT.LEFT; 	break;
		case MARCOM_NAME:getColumnStyle = SWT.LEFT; 	break;
		case ACTION:	 getColumnStyle = SWT.LEFT; 	break;
		case PHONE:		 getColumnStyle = SWT.LEFT; 	break;
		}
		return getColumnStyle;
	}

	public int getRank() {
		// NEW keeps -1, which puts it outside the 0 to 5 range that init(int) and getColumnHeader
		// walk.
		int getRank = -1;
		switch (this) {
		case CREA_DATE:	 getRank = 0;	break;
		case EVENT_DATE: getRank = 1; break;
		case END_DATE:	 getRank = 2; 	break;
		case MARCOM_NAME:getRank = 3; 	break;
		case ACTION:	 getRank = 4; 	break;
		case PHONE:		 getRank = 5; 	break;
		}
		return getRank;
	}


	public CellEditor getCellEditor(Table table) {
		// Every branch leaves the editor null, so no column is editable; getCellModifier likewise
		// returns null.
		CellEditor editor = null;
		switch (this) {
		case NEW:editor =  null;
		case CREA_DATE:	 editor =  null;	break;
		case EVENT_DATE: editor =  null; break;
		case END_DATE:	 editor =  null; 	break;
		case MARCOM_NAME:editor =  null; 	break;
		case ACTION:	 editor =  null; 	break;
		case PHONE:		 editor =  null; 	break;
		}

		return editor;
	}

	public AbstractCellLabelProvider getCellLabelProvider(TableViewer _tableViewer, int _col) {
		// The column number is turned into a descriptor by rank, so the provider renders the field
		// for that rank.
		return new MarcomEventLabelProvider(_tableViewer,init(_col));
	}

	public ICellModifier getCellModifier() {
		return null;
	}


	public String[] getColumnHeader() {
		String[] s = new String[getTotalColumn()];
		// Yields the six headers from "Crea. Date" to "Phone" in rank order; NEW's "--" is never
		// included.
		for(int i=0;i<getTotalColumn();i++) s[i] = init(i).getColumnName();
		return s;
	}

}
