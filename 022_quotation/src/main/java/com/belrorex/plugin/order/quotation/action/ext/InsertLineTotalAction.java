/*
 * Adds a subtotal line to the selected order. After the shared insertion builds the line from the
 * default local product, exec makes it a subtotal line, sets its quantity to zero and gives it a
 * fixed description.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.LuFactory;

public class InsertLineTotalAction extends InsertOrderDetailAction
{
	public static final String ID = InsertLineTotalAction.class.getCanonicalName();

	public InsertLineTotalAction()
	{
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.order.quotation.perspective.Perspective");
	}
    
    public void exec(){
        super.exec();
        
        // Skipped when the base insertion returned without creating a line, for example on an
        // empty selection.
        if(getInsertedLine() != null){
            getInsertedLine().setLuLineType(LuFactory.getInstance().getLineTypeSubTotal());
            getInsertedLine().setQuantity(0L);
            getInsertedLine().setDescription("Sous Total");
        }
    }

	public String getMenuLabel()
	{
		return "Insert Total";
	}
	public String getImageString()
	{
		return "icons/SMALL/OLINETOTAL_SMALL.png";
	}
	public CatProductLocalClient getProductLocal()
	{
		return CatFactory.getInstance().getDefaultProductLocal();
	}
}
