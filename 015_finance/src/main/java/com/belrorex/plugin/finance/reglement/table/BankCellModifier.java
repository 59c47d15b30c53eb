/*
 * Cell modifier for the bank operation table in the split dialog, where only the amount column of
 * an OmBankOperationClient row can be edited. getValue gives the current amount to the cell editor
 * as a string. modify parses the edited string back into the operation and then, if a dialog was
 * supplied, asks it to refresh.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.data.om.OmBankOperationClient;
import com.belrorex.plugin.finance.columnDescriptor.DlgBankColumnDescriptor;
import com.belrorex.plugin.finance.reglement.dialogs.DlgBankOpSplit;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.TableItem;

public class BankCellModifier implements ICellModifier {
	
	private DlgBankColumnDescriptor cDescriptor;
	private DlgBankOpSplit dialog;

	public BankCellModifier(DlgBankColumnDescriptor descriptor)
	{
		cDescriptor= descriptor;
	}

	/**
	 * The dialog is kept only when it is non-null, and it is cast to DlgBankOpSplit, so a non-null
	 * dialog of any other type throws ClassCastException here.
	 */
	public BankCellModifier(DlgBankColumnDescriptor descriptor, Dialog _dialog)
	{
		this(descriptor);
		if (_dialog!= null)
			dialog= (DlgBankOpSplit)_dialog;
	}

	@Override
	public boolean canModify(Object element, String property) {
		// Maps the column property name to its descriptor constant so the switch can select the
		// column.
		DlgBankColumnDescriptor cd= cDescriptor.init(property);
		switch (cd)
		{
		case OP_DATE:
			return false;
		case REFERENCE:
			return false;
		case LABEL:
			return false;
		case BANK:
			return false;
		case AMOUNT:
			if (element instanceof OmBankOperationClient)
				return true;
			return false;
		case VALUE_DATE:
			return false;
		}
		return false;
	}

	@Override
	public Object getValue(Object element, String property) {
		if (element instanceof OmBankOperationClient)
		{
			DlgBankColumnDescriptor cd= cDescriptor.init(property);
			switch (cd)
			{
			case AMOUNT:
				return String.valueOf(((OmBankOperationClient)element).getAmount());
			}
		}						
		return null;
	}

	@Override
	public void modify(Object element, String property, Object value) {
		if (element != null)
		{
			// Unlike in getValue, the element here is the TableItem, so the row object has to be
			// read through getData().
			TableItem ti = (TableItem) element;
			Object o = ti.getData();
			if (o instanceof OmBankOperationClient)
			{
				DlgBankColumnDescriptor cd= cDescriptor.init(property);
				OmBankOperationClient obp = (OmBankOperationClient) o;
				switch(cd)
				{
				case AMOUNT:								
					try {
						// Text that is not a number, such as "12,5", throws here; the break then
						// leaves the amount unchanged and skips the dialog refresh.
						obp.setAmount(Double.parseDouble((String)value));
					} catch (NumberFormatException e) {
						break;
					}
					if (dialog != null)
						dialog.refresh();
					break;												
				}
			}
		}
	}
}
