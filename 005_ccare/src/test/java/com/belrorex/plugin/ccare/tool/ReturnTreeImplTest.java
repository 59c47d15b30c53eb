package com.belrorex.plugin.ccare.tool;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import org.junit.Test;

/** Runs against the seeded MariaDB: order 3's line was bought on buy order 3 from Distri Pro. */
public class ReturnTreeImplTest {

	/** The return dialog's tree: Select this record takes the supplier of the line's stock. */
	@Test
	public void aReturnLineOpensOnItsBuyOrderLineOnceWithItsSupplier() throws Exception {
		ClientTag tag = ClientPoolTagger.getInstance().getGenericTag();
		OmFactory om = OmFactory.getInstance();
		OmOrderDetailClient line = om.loadOmOrder(3L, tag).getOmOrderDetails().get(0);
		OmOrderReturnClient oReturn = om.createVolatileOmOrderReturnClient(tag);
		oReturn.addOmOrderReturnDetail(om.createVolatileOmOrderReturnDetailClient(oReturn, line, tag));
		ReturnTreeImpl tree = new ReturnTreeImpl();
		tree.setClientTag(tag);
		tree.rebuiltTree(oReturn);

		ITreeObject node = tree.getChildren()[0];
		tree.expandTreeNode(node);
		assertEquals(1, node.getChildren().length);
		OmBuyOrderDetailClient bought = (OmBuyOrderDetailClient) node.getChildren()[0].getNodeObject();
		assertEquals("Distri Pro", bought.getCatStock().getCatSupplier().getName());
	}
}
