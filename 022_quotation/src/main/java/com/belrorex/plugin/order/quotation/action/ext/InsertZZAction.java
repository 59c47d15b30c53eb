/*
 * Inserts a standard line, built from the default local product, into the selected order. It
 * reuses the shared insertion and then sets the line type to standard. The action is enabled only
 * where the base rules allow it and OmFactory reports neither a cloud nor a cpp product in the
 * order.
 */
package com.belrorex.plugin.order.quotation.action.ext;

import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.interfaces.IClient;

import org.apache.log4j.Logger;

public class InsertZZAction extends InsertOrderDetailAction
{
	public static final String ID = InsertZZAction.class.getCanonicalName();
	private final Logger logger = Logger.getLogger(InsertZZAction.class);

	public InsertZZAction()
	{
		super(ID);
		addRestrictedPerspectiveId("com.belrorex.plugin.order.quotation.perspective.Perspective");
	}

	public void exec()
	{
		super.exec();
		if(getInsertedLine() != null)
		{
			// The quantity is left as creation set it, unlike the comment, title and total
			// actions, which set it to zero.
			getInsertedLine().setLuLineType(LuFactory.getInstance().getLineTypeStandard());
		}
	}
	public String getMenuLabel()
	{
		return "Insert ZZ";
	}
	public String getImageString()
	{
		return "icons/SMALL/ZZ_SMALL.png";
	}

	public CatProductLocalClient getProductLocal()
	{
		return CatFactory.getInstance().getDefaultProductLocal();
	}

	public boolean canEnableAction(IClient selectedClient)
	{
		// The base checks run first, so the product scan below happens only on a locking part for
		// an order that is still open to insertion.
		if(!super.canEnableAction(selectedClient)){
			return false;
		}
		try{
			OmOrderClient order  = null;
			if(selectedClient instanceof OmOrderClient){
				order = (OmOrderClient)selectedClient;
			}
			else
			{
				order = ((OmOrderDetailClient)selectedClient).getOmOrder();
			}
			if(order == null){
				return false;
			}
			// forbid create ZZ lines in orders of cloud or cpp product
			if (OmFactory.orderContainsCloudProduct(order)  || OmFactory.orderContainsCppProduct(order) )
			{
				return false;
			}
			return true;
		}
		catch (Exception e)
		{
			logger.error("", e);
		}
		return false;
	}

}
