package com.belrorex.plugin.ccare.action;

import static org.junit.Assert.assertEquals;

import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.om.OmOrderReturnDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import org.junit.Test;

/** Runs against the seeded MariaDB: order 3 is a delivered customer's order. */
public class ReturnActionTest {

	/** As ReturnAction builds it: a line once, its error source still to choose ("--", which ReturnRequestGui refuses). */
	@Test
	public void aReturnRequestHoldsEachLineOnceWithNoErrorSourceChosen() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		OmOrderDetailClient line = OmFactory.getInstance().loadOmOrder(3L, tag).getOmOrderDetails().get(0);
		OmOrderReturnClient oReturn = OmFactory.getInstance().createVolatileOmOrderReturnClient(tag);
		OmOrderReturnDetailClient detail = OmFactory.getInstance().createVolatileOmOrderReturnDetailClient(oReturn, line, tag);
		oReturn.addOmOrderReturnDetail(detail);

		assertEquals(1, oReturn.getOmOrderReturnDetails().size());
		assertEquals(Long.valueOf(1), detail.getLuOrderReturnErrorSource().getOrderReturnErrorSourceId());
		assertEquals("", detail.getDescription());
	}
}
