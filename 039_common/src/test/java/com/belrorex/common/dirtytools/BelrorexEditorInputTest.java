/*
 * Checks the name BelrorexEditorInput gives a record. An order shows "id-version / name" (12, 2
 * and Printers give "12-2 / Printers"). A user shows first and last name. A supplier without a
 * name shows New until it is named. The same input then reports the new name, so the name is read
 * on each call rather than fixed at construction.
 */
package com.belrorex.common.dirtytools;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.om.OmOrderClient;

import org.junit.Test;

public class BelrorexEditorInputTest {

	@Test
	public void editorIsNamedAfterTheRecord() {
		OmOrderClient order = new OmOrderClient();
		order.setOrderId(12L);
		order.setVersionNumber(2L);
		order.setNameV("Printers");
		assertEquals("12-2 / Printers", new BelrorexEditorInput(order).getName());

		EmpUserClient user = new EmpUserClient();
		user.setFirstName("Ann");
		user.setLastName("Lee");
		assertEquals("Ann Lee", new BelrorexEditorInput(user).getName());

		CatSupplierClient supplier = new CatSupplierClient();
		BelrorexEditorInput input = new BelrorexEditorInput(supplier);
		assertEquals("New", input.getName());
		supplier.setName("Acme");
		assertEquals("Acme", input.getName());
	}
}
