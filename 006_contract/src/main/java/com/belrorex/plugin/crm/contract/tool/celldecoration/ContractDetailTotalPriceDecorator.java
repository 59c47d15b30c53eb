/*
 * Column text for the total price of the order line behind a contract detail, shown only for
 * unit-priced lines. Other lines, other element types and lookup failures all give an empty cell,
 * and row styling comes from the base decorator.
 */
package com.belrorex.plugin.crm.contract.tool.celldecoration;

import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.om.OmOrderDetailClient;

import org.apache.log4j.Logger;

public class ContractDetailTotalPriceDecorator extends ContractDetailDecorator{

	private final Logger logger=Logger.getLogger(ContractDetailTotalPriceDecorator.class);

	public ContractDetailTotalPriceDecorator() {
		super();
	}

	public String getText(Object element){
		try{
			if(element instanceof CustContractDetailClient){
				CustContractDetailClient cd=(CustContractDetailClient)element;
				OmOrderDetailClient detail=cd.getOmOrderDetail();
				try{
					if(!detail.getLuLineType().isUnitPrice()){
						return "";
					}
					// Read from the order detail rather than derived from the contract quantity,
					// so editing the contract quantity column does not change this value.
					return String.valueOf(detail.getTotalPrice());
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
