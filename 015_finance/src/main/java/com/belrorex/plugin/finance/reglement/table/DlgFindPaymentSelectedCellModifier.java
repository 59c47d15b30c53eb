/*
 * Controls in-place editing of the payment-map table, where only the ALL_PAID column can be
 * edited. canModify, getValue and modify each turn the column property into a descriptor constant
 * through cDescriptor.init. getValue returns the received payment's all-paid flag as a Boolean.
 * modify writes the new value back to that payment, then asks the dialog to refresh if one was
 * given.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.plugin.finance.columnDescriptor.DlgFindPaymentSelectedColumnDescriptor;
import com.belrorex.plugin.finance.reglement.dialogs.DlgFindPayment;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.widgets.TableItem;

public class DlgFindPaymentSelectedCellModifier implements ICellModifier {

	private static final Logger logger = Logger.getLogger(DlgFindPaymentSelectedCellModifier.class);
	private DlgFindPaymentSelectedColumnDescriptor cDescriptor;
	private DlgFindPayment view;
	

	public DlgFindPaymentSelectedCellModifier(DlgFindPaymentSelectedColumnDescriptor descriptor) {
		cDescriptor = descriptor;
	}

	/**
	 * A null dialog is ignored, leaving view null so that modify skips the refresh.
	 */
	public DlgFindPaymentSelectedCellModifier(DlgFindPaymentSelectedColumnDescriptor descriptor, DlgFindPayment v) {
		this(descriptor);
		if (v != null) this.view=v;
	}

	@Override
	public boolean canModify(Object element, String property) {
		DlgFindPaymentSelectedColumnDescriptor cd = cDescriptor.init(property);

		switch (cd) {
		case TRANSAC_DATE:
			return false;
		case TRANSAC_NUM:
			return false;
		case CUST_NAME:
			return false;
		case PMODE:
			return false;
		case AMOUNT:
			return false;
		case AMOUNT_REMAINING:
			return false;
		case ALL_PAID:
			return true;
		default:
			return false;
		}
	}

	@Override
	public Object getValue(Object element, String property) {

		// Rows that are not maps and every column other than ALL_PAID yield null; a fetch failure
		// is logged and also yields null.
		if (element instanceof OmPaymentMapClient) {
			DlgFindPaymentSelectedColumnDescriptor cd = cDescriptor.init(property);
			try {
				OmPaymentMapClient pMap = (OmPaymentMapClient) element;
				OmPaymentReceivedClient pReceived = pMap.getOmPaymentReceived();
				switch (cd) {
				case ALL_PAID:
					return pReceived.isAllPaid();
				}
			} catch (FetchException e) {
				logger.error("", e);
				return null;
			}
			return null;
		}

		return null;
	}

	@Override
	public void modify(Object element, String property, Object value) {

		if (element != null) {
			// modify receives the TableItem rather than the row object, so the map is read from
			// the item's data.
			TableItem ti = (TableItem) element;
			Object o = ti.getData();
			if (o instanceof OmPaymentMapClient) {
				DlgFindPaymentSelectedColumnDescriptor cd = cDescriptor.init(property);
				try {
					OmPaymentMapClient pMap = (OmPaymentMapClient) o;
					OmPaymentReceivedClient pReceived = pMap.getOmPaymentReceived();
					switch (cd) {
					case ALL_PAID:
						// The value is cast to Boolean, the same type getValue returns for this
						// column.
						pReceived.setAllPaid((Boolean) value);
						if (view!=null) view.refresh();
						break;
					default:
					}
				} catch (FetchException e) {
					logger.error("", e);
				}
			}
		}
	}
}
