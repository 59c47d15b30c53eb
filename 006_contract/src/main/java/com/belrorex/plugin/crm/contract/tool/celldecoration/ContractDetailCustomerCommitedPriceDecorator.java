/*
 * Column text for the customer committed price kept on the contract detail itself, with row
 * colours and fonts inherited from ContractDetailDecorator. The cell is empty for lines that are
 * not unit-priced, for elements of any other type, and whenever reading the line throws.
 */
package com.belrorex.plugin.crm.contract.tool.celldecoration;

import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.om.OmOrderDetailClient;

import org.apache.log4j.Logger;

public class ContractDetailCustomerCommitedPriceDecorator extends ContractDetailDecorator{
	
	private final Logger logger=Logger.getLogger(ContractDetailCustomerCommitedPriceDecorator.class);

	public ContractDetailCustomerCommitedPriceDecorator() {
		super();
	}

	public String getText(Object element){
		try{
			if(element instanceof CustContractDetailClient){
				CustContractDetailClient cd=(CustContractDetailClient)element;
				OmOrderDetailClient detail=cd.getOmOrderDetail();
				try{
					// A null order detail or line type throws here; the exception is logged and
					// the method falls through to the empty string at the end.
					if(!detail.getLuLineType().isUnitPrice()){
						return "";
					}
					return String.valueOf(cd.getCustomerCommitedPrice());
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
