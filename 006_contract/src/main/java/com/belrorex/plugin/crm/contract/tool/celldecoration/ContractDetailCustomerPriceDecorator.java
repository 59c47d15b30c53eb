/*
 * Column text for the customer price stored on the order detail behind a contract detail, not on
 * the contract detail. Lines that are not unit-priced, other element types and failures all give
 * an empty cell.
 */
package com.belrorex.plugin.crm.contract.tool.celldecoration;

import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.om.OmOrderDetailClient;

import org.apache.log4j.Logger;

public class ContractDetailCustomerPriceDecorator extends ContractDetailDecorator{
	
	private final Logger logger=Logger.getLogger(ContractDetailCustomerPriceDecorator.class);

	public String getText(Object element){
		try{
			if(element instanceof CustContractDetailClient){
				CustContractDetailClient cd=(CustContractDetailClient)element;
				OmOrderDetailClient detail=cd.getOmOrderDetail();
				try{
					if(!detail.getLuLineType().isUnitPrice()){
						return "";
					}
					// This is the same order-detail field that the customer price cell editor
					// writes before it saves the detail.
					return String.valueOf(cd.getOmOrderDetail().getCustomerPrice());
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
