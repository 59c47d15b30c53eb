/*
 * Adapts one invoice detail record to the PdfDataLine interface and reads each value (name,
 * reference, prices, quantity, tax, serial numbers, subscription period) from the wrapped record
 * on every call, with nothing cached. Lookups that can fail are caught and logged and give a
 * fallback value, except the product identifier, which is rethrown unchecked. Bundle component
 * lines get their quantity from FactoredCode and never report a subscription period.
 */
package com.belrorex.plugin.invoice.pdf;

import com.belrorex.common.pdf.order.PdfTaxProvider;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmInvoiceDetailClient;
import com.belrorex.data.om.OmSerialClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.enumeration.LineType;
import com.belrorex.pdf.PdfDataLine;
import com.belrorex.pdf.PdfDataTax;
import com.belrorex.pdf.PdfTaxFactory;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.utils.FactoredCode;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class InvoicePdfLine implements PdfDataLine { 

	private static final Logger logger = Logger.getLogger(InvoicePdfLine.class);
	/**
	 * Set once in the constructor and read by every getter.
	 */
	private OmInvoiceDetailClient invoiceLine;
	
	public InvoicePdfLine(OmInvoiceDetailClient _invoiceLine) { 
		invoiceLine = _invoiceLine;
	}

	public double getEcoTax() { 
		// Per-unit para-fiscal tax times the line quantity: 0.5 per unit and 4 units gives 2.0. If
		// the quantity lookup fails it returns 0, so this gives 0.
		return invoiceLine.getParaFiscalTax()*getQuantity();
	}
	
	public Long getLineNumber() { 
		return invoiceLine.getOrderingLineSorting();
	}
	
	@Override
	public LineType getLineType() {
		try{
			// If the line type cannot be fetched, the error is logged and the line is treated as
			// STANDARD.
			return LineType.getType(invoiceLine.getLuLineType().getLineTypeId().intValue());
		}catch(FetchException fe){
			logger.error("",fe);
		}
		return LineType.STANDARD;
	}

	public String getName() {
		return this.invoiceLine.getProductDescription();
	}

	public long getQuantity() {
		try{
			
			// Lines that are not bundle components use the invoiced quantity. Bundle components
			// take theirs from FactoredCode.getBundleQty.
			if(!LineType.isBUNDLECOMPO(invoiceLine.getLuLineType().getLineTypeId()))
				return invoiceLine.getQuantityInvoiced();
			
			return FactoredCode.getBundleQty(invoiceLine);
				
				
		}catch(Exception e){
			logger.error("",e);
		}
		// Reached only after an exception, so a failed lookup shows as a quantity of zero.
		return 0L;
	}

	public String getRef() {
		return invoiceLine.getProductManufacturerRef();
	}

	@Override
	public PdfDataTax getTax() {
		try{
			return PdfTaxFactory.getInstance().getPdfTax(invoiceLine.getCatTax(), PdfTaxProvider.class);
		}catch(FetchException fe){
			logger.error("",fe);
		}
		// Callers get null when the tax category cannot be fetched.
		return null;
	}

	@Override
	public double getTotalPrice() {
		return invoiceLine.getTotalPrice();
	}

	public double getUnitPrice(){ 
		return this.invoiceLine.getProductCustomerPrice();
	}

	public long getProductIdentifier() {
		try {
			return invoiceLine.getCatProductLocal().getProductLocalId();
		} catch (FetchException fe) {
			// Unlike the other getters, a fetch failure here is not swallowed and propagates as an
			// unchecked exception.
			throw new RuntimeException(fe);
		}
	}

	public String getQuoteReference() {
		return "";
	}
	
	public List<String> getSerialNumbers(){ 
		List<String> serials = new ArrayList<String>();
		try{	
			// Serials are loaded through the order detail linked to this invoice line, using the
			// pool's generic tag.
			List<OmSerialClient> omSerials = OmFactory.getInstance().loadOmSerial4OrderDetail(invoiceLine.getOmOrderDetail().getOrderDetailId(),ClientPoolTagger.getInstance().getGenericTag());
			for(OmSerialClient serial:omSerials)
				serials.add(serial.getSerialName());
		
		}catch(Exception e){ 
			logger.error("invoiceLineId:"+invoiceLine.getInvoiceDetailId(), e);
		
		}
		// On any failure the list holds whatever was added before the error, which can be empty.
		return serials;
	}
	
    public String getSubscriptionPeriodForInvoice(){
        try{
        	// No period is shown when the product's subscription has zero or fewer months, or when
        	// the line is a bundle component.
        	if(invoiceLine.getCatProductLocal().getCatProduct().getLuSubscriptionPeriod().getNumberOfMonth()<=0 || LineType.isBUNDLECOMPO(invoiceLine.getLuLineType().getLineTypeId()))
        		return null;
        	
        	// The period is computed from the order's source date and the product's number of
        	// subscription months. Any exception along the chain yields null.
        	return Convertion.datePeriod(invoiceLine.getOmOrder().getSourceDate(),invoiceLine.getCatProductLocal().getCatProduct().getLuSubscriptionPeriod().getNumberOfMonth());
        }catch(Exception e){
        	logger.error("invoiceLineId:"+invoiceLine.getInvoiceDetailId(), e);
        }
        return null;
    }
	
}
