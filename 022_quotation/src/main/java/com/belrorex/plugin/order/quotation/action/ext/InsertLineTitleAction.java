/*
 * Adds a title line to the selected order. The shared insertion builds the line from the default
 * local product, and exec then makes it a title line with zero quantity.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.LuFactory;

public class InsertLineTitleAction extends InsertOrderDetailAction
{
	public static final String ID = InsertLineTitleAction.class.getCanonicalName();

	public InsertLineTitleAction()
	{
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.order.quotation.perspective.Perspective");
	}

	public void exec()
	{
		super.exec();
		// Null means the base insertion stopped before creating a line.
		if(getInsertedLine() != null)
		{
			getInsertedLine().setLuLineType(LuFactory.getInstance().getLineTypeTitle());
			getInsertedLine().setQuantity(0L);
		}
	}
	public String getMenuLabel()
	{
		return "Insert Title";
	}
	public String getImageString()
	{
		return "icons/SMALL/OLINETITLE_SMALL.png";
	}
	public CatProductLocalClient getProductLocal()
	{
		return CatFactory.getInstance().getDefaultProductLocal();
	}
}
