/*
 * Column text for the quantity on the order line behind a contract detail, beside the contract
 * quantity column. Unit-priced lines show the order detail's quantity and bundle components show
 * their FactoredCode bundle quantity. Anything else, or any failure, gives an empty cell.
 */
package com.belrorex.plugin.crm.contract.tool.celldecoration;

import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.enumeration.LineType;
import com.belrorex.service.utils.FactoredCode;

import org.apache.log4j.Logger;

public class ContractDetailQuantityOrderDecorator extends ContractDetailDecorator{
	
	private final Logger logger=Logger.getLogger(ContractDetailQuantityOrderDecorator.class);

	public String getText(Object element){
		try{
			if(element instanceof CustContractDetailClient){
				CustContractDetailClient cd=(CustContractDetailClient)element;
				OmOrderDetailClient detail=cd.getOmOrderDetail();
				try{
					if(detail.getLuLineType().isUnitPrice()){

						// Reads the order detail's quantity, so it is unaffected by the contract
						// quantity editor, which changes only contract details.
						return String.valueOf(cd.getOmOrderDetail().getQuantity());
					}
					if(LineType.isBUNDLECOMPO(detail.getLuLineType().getLineTypeId())){
						return String.valueOf(FactoredCode.getBundleQty(detail));
					}
				}
				catch(Exception e){
					logger.error("",e);
				}
			}
		}
		catch(Exception e){
			logger.error("",e);
		}
		return "";
	}
}
