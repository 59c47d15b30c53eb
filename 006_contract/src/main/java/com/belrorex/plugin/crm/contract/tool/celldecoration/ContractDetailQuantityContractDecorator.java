/*
 * Column text for the quantity committed on the contract detail. Unit-priced lines show the
 * contract detail's own quantity, and bundle component lines show the per-bundle quantity that
 * FactoredCode computes from the order detail. Every other case gives an empty cell.
 */
package com.belrorex.plugin.crm.contract.tool.celldecoration;

import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.enumeration.LineType;
import com.belrorex.service.utils.FactoredCode;

import org.apache.log4j.Logger;

public class ContractDetailQuantityContractDecorator extends ContractDetailDecorator{
	
	private final Logger logger=Logger.getLogger(ContractDetailQuantityContractDecorator.class);

	public ContractDetailQuantityContractDecorator() {
		super();
	}

	public String getText(Object element){
		try{
			if(element instanceof CustContractDetailClient){
				CustContractDetailClient cd=(CustContractDetailClient)element;
				OmOrderDetailClient detail=cd.getOmOrderDetail();
				try{
					// The unit-price test runs first, so a line that is both unit-priced and a
					// bundle component shows the contract quantity, not the bundle quantity.
					if(detail.getLuLineType().isUnitPrice()){
						return String.valueOf(cd.getQuantity());
					}
					// Reached only for lines that are not unit-priced; comments, titles and other
					// such lines fall through to the empty string.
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
