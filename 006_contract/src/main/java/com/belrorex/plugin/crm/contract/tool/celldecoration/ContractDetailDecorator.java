/*
 * Base styling for contract detail rows, which the column decorators extend by adding getText.
 * Foreground colour and font come from the line type of the linked order detail. The background is
 * flagged when the product's end-of-life date has passed or the product is not reliable. Each
 * method returns null for elements that are not contract details and for cases that match no rule.
 * If any link in the detail, line type or product chain throws, the method logs the error and also
 * returns null.
 */
package com.belrorex.plugin.crm.contract.tool.celldecoration;

import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.enumeration.LineType;

import java.util.Calendar;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

public class ContractDetailDecorator extends TreeListObjectViewerColorAdapter{

	private final Logger logger=Logger.getLogger(ContractDetailDecorator.class);

	@Override
	public Color getForeground(Object element){
		if(element instanceof CustContractDetailClient){
			CustContractDetailClient contractDetail=(CustContractDetailClient)element;

			try{
				OmOrderDetailClient detail=contractDetail.getOmOrderDetail();
				// The checks run in order and the first match wins. Comment lines get grey 122,
				// title, subtotal and coupon lines get grey 92, and bundle components get the
				// lighter grey 153.
				if(LineType.isCOMMENT(detail.getLuLineType().getLineTypeId())){
					return GuiUtils.getColor(122,122,122);
				}
				if(LineType.isTITLE(detail.getLuLineType().getLineTypeId())){
					return GuiUtils.getColor(92,92,92);
				}
				if(LineType.isSUBTOTAL(detail.getLuLineType().getLineTypeId())){
					return GuiUtils.getColor(92,92,92);
				}
				if(LineType.isBUNDLECOMPO(detail.getLuLineType().getLineTypeId())){
					return GuiUtils.getColor(153,153,153);
				}
				if(LineType.isCOUPON(detail.getLuLineType().getLineTypeId())){
					return GuiUtils.getColor(92,92,92);
				}
			}
			catch(Exception e){
				logger.error("",e);
			}
		}
		return null;
	}

	@Override
	public Color getBackground(Object element){
		if(element instanceof CustContractDetailClient){
			CustContractDetailClient contractDetail=(CustContractDetailClient)element;

			try{
				OmOrderDetailClient detail=contractDetail.getOmOrderDetail();
				// A row turns orange (255,102,51) when the product's end-of-life date is before
				// now, or when the product is not reliable. A null end-of-life date throws here;
				// the error is logged and no highlight is shown.
				if(detail.getCatProductLocal().getCatProduct().getEndOfLifeDate().before(Calendar.getInstance().getTime())
						||!detail.getCatProductLocal().getCatProduct().isReliable()){
					// Rows whose product local id is 1 are never highlighted, whatever the date or
					// reliability.
					if(!detail.getCatProductLocal().getProductLocalId().equals(1l)){
						return GuiUtils.getColor(255,102,51);
					}
				}
			}
			catch(Exception e){
				logger.error("",e);
			}
		}
		return null;
	}

	@Override
	public Font getFont(Object element){
		if(element instanceof CustContractDetailClient){
			CustContractDetailClient contractDetail=(CustContractDetailClient)element;

			try{
				OmOrderDetailClient detail=contractDetail.getOmOrderDetail();
				// Fonts follow the same order as the colours: comment size 8 italic, title 9 bold
				// italic, subtotal 8 bold, bundle component 7 italic. Coupon lines get a special
				// colour but no special font.
				if(LineType.isCOMMENT(detail.getLuLineType().getLineTypeId())){
					return GuiUtils.getFont(8,SWT.ITALIC);
				}
				if(LineType.isTITLE(detail.getLuLineType().getLineTypeId())){
					return GuiUtils.getFont(9,SWT.ITALIC| SWT.BOLD);
				}
				if(LineType.isSUBTOTAL(detail.getLuLineType().getLineTypeId())){
					return GuiUtils.getFont(8,SWT.BOLD);
				}
				if(LineType.isBUNDLECOMPO(detail.getLuLineType().getLineTypeId())){
					return GuiUtils.getFont(7,SWT.ITALIC);
				}
			}
			catch(Exception e){
				logger.error("",e);
			}
		}
		return null;
	}
}
