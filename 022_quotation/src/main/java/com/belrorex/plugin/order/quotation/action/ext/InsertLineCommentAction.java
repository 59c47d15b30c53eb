/*
 * Adds a comment line to the selected order. The shared insertion builds the line from the default
 * local product, and exec then makes it a comment line with zero quantity.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.LuFactory;

public class InsertLineCommentAction extends InsertOrderDetailAction
{
	public static final String ID = InsertLineCommentAction.class.getCanonicalName();

	public InsertLineCommentAction()
	{
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.order.quotation.perspective.Perspective");
	}

	public void exec()
	{
		super.exec();
		// The line is null when the base insertion stopped early, so nothing is changed in that
		// case.
		if(getInsertedLine() != null)
		{
			getInsertedLine().setLuLineType(LuFactory.getInstance().getLineTypeComment());
			getInsertedLine().setQuantity(0L);
		}
	}
	public String getMenuLabel()
	{
		return "Insert Comment";
	}
	public String getImageString()
	{
		return "icons/SMALL/OLINECOMMENT_SMALL.png";
	}
	public CatProductLocalClient getProductLocal()
	{
		return CatFactory.getInstance().getDefaultProductLocal();
	}
}
