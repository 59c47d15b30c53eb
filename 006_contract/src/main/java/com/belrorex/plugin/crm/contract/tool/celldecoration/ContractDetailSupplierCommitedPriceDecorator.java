/*
 * Column text for the supplier committed price held on the contract detail, with colours and fonts
 * from the base decorator. The cell is blank for lines that are not unit-priced, for other element
 * types, and when any lookup throws.
 */
package com.belrorex.plugin.crm.contract.tool.celldecoration;

import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.om.OmOrderDetailClient;

import org.apache.log4j.Logger;

public class ContractDetailSupplierCommitedPriceDecorator extends ContractDetailDecorator{
	
	private final Logger logger=Logger.getLogger(ContractDetailSupplierCommitedPriceDecorator.class);

	public ContractDetailSupplierCommitedPriceDecorator() {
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
					// No number formatting is applied; the value is shown in its plain string
					// form.
					return String.valueOf(cd.getSupplierCommitedPrice());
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
