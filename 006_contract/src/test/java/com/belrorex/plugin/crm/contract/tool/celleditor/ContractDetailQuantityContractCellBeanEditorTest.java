/*
 * Checks when a contract line's quantity cell may be edited. It builds a line whose order detail
 * carries a line type with a chosen type id and unit price flag. It then asks the quantity editor,
 * through canModify, about the "Quantity" property.
 */
package com.belrorex.plugin.crm.contract.tool.celleditor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.lu.LuLineTypeClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.enumeration.LineType;

public class ContractDetailQuantityContractCellBeanEditorTest {

	/**
	 * Only the type id and the unit price flag vary between calls; the editor's column bean is the
	 * same each time.
	 */
	private boolean canModify(LineType type, boolean unitPrice) {
		LuLineTypeClient lineType = new LuLineTypeClient();
		lineType.setLineTypeId((long) type.getTypeId());
		lineType.setUnitPrice(unitPrice);
		OmOrderDetailClient orderDetail = new OmOrderDetailClient();
		orderDetail.setLuLineType(lineType);
		CustContractDetailClient line = new CustContractDetailClient();
		line.setOmOrderDetail(orderDetail);
		ContractDetailQuantityContractCellBeanEditor editor = new ContractDetailQuantityContractCellBeanEditor();
		editor.setBean(new ColumnDefinitionBean(CustContractDetailClient.class, 0, "Quantity", "Qty", 40, null, null,
				null, null, GroupOperationType.NOOP));
		return editor.canModify(line, "Quantity");
	}

	@Test
	public void couponLineQuantityIsNeverEditable() {
		assertFalse(canModify(LineType.COUPON, true));
	}

	@Test
	public void onlyUnitPriceLinesHaveAnEditableQuantity() {
		// For a standard line, the unit price flag alone decides: true gives an editable quantity,
		// false a locked one.
		assertTrue(canModify(LineType.STANDARD, true));
		assertFalse(canModify(LineType.STANDARD, false));
	}
}
