package com.belrorex.plugin.tools.mktdrtf.search;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.sql.SqlTableViewer;
import com.belrorex.data.factory.PhoneFactory;
import com.belrorex.data.phone.PhoneNumTypeClient;
import com.belrorex.data.phone.PhonePlanDeNumClient;
import com.belrorex.data.pool.ClientPoolTagger;

import java.util.Collections;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.backend.Store;

/** Runs against the seeded MariaDB: number 7002 (plan 3) is "Marketing fixed" (type 3), type 4 is "Direct line". Needs a display. */
public class PlanNumSearcherPartTest {

	@BeforeClass
	public static void signIn() {
		System.setProperty("belrorex.user", "admin");
	}

	/** The Plan Num list's Type cell stores the type picked at once; the number's type is put back after. */
	@Test
	public void aTypePickedInTheTypeCellIsStoredAtOnce() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		PhonePlanDeNumClient plan = PhoneFactory.getInstance().loadPhonePlanDeNum4IncomingExt("7002", ClientPoolTagger.getInstance().getGenericTag());
		PhoneNumTypeClient was = plan.getPhoneNumType();
		try {
			SqlTableViewer table = new SqlTableViewer(shell, "plan", SWT.NONE, new PlanNumSearcherPart().getColumnDefinitionBeans(), null, null);
			table.getTableViewer().setInput(Collections.singletonList(plan));
			table.getTableViewer().getCellModifier().modify(table.getTableViewer().getTable().getItem(0), "Type",
					Store.get().load(PhoneNumTypeClient.class, 4L));
			assertEquals(Long.valueOf(4), Store.get().load(PhonePlanDeNumClient.class, plan.getPlanDeNumId()).getPhoneNumType().getNumTypeId());
		} finally {
			plan.setPhoneNumType(was);
			PhoneFactory.getInstance().savePhonePlanDeNum(plan, 2L, 0, ClientPoolTagger.getInstance().getGenericTag());
			shell.dispose();
		}
	}
}
