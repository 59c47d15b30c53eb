package com.belrorex.plugin.achat.pdf;

import com.belrorex.common.pdf.order.PdfTaxProvider;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmSerialClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.enumeration.LineType;
import com.belrorex.pdf.PdfDataLine;
import com.belrorex.pdf.PdfDataTax;
import com.belrorex.pdf.PdfTaxFactory;
import com.belrorex.service.exception.FetchException;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * The Class BuyOrderPdfLine.
 */
public class BuyOrderPdfLine implements PdfDataLine {

	/** The Constant logger. */
	private static final Logger logger = Logger.getLogger(BuyOrderPdfLine.class);

	/** The buy order line. */
	private OmBuyOrderDetailClient buyOrderLine;

	/**
	 * Instantiates a new buy order pdf line.
	 *
	 * @param buyOrderLine
	 *            the buy order line
	 */
	public BuyOrderPdfLine(OmBuyOrderDetailClient buyOrderLine) {
		// The detail line is kept as it is, and every getter reads from it on each call.
		this.buyOrderLine = buyOrderLine;

	}

	/**
	 * Gets the eco tax.
	 *
	 * @return the eco tax
	 * @see com.belrorex.pdf.PdfDataLine#getEcoTax()
	 */
	@Override
	public double getEcoTax() {
		// The eco tax is the per-unit parafiscal tax times the ordered quantity, for example 0.5 ×
		// 4 = 2.0.
		return buyOrderLine.getParaFiscalTax() * buyOrderLine.getQuantityOrdered().longValue();
	}

	/**
	 * Gets the line number.
	 *
	 * @return the line number
	 * @see com.belrorex.pdf.PdfDataLine#getLineNumber()
	 */
	@Override
	public Long getLineNumber() {
		return buyOrderLine.getOrderLineSorting();
	}

	/**
	 * Gets the line type.
	 *
	 * @return the line type
	 * @see com.belrorex.pdf.PdfDataLine#getLineType()
	 */
	@Override
	public LineType getLineType() {
		return LineType.STANDARD;
	}

	/**
	 * Gets the name.
	 *
	 * @return the name
	 * @see com.belrorex.pdf.PdfDataLine#getName()
	 */
	@Override
	public String getName() {
		return buyOrderLine.getProductSupplierDescription();
	}

	/**
	 * Gets the quantity.
	 *
	 * @return the quantity
	 * @see com.belrorex.pdf.PdfDataLine#getQuantity()
	 */
	@Override
	public long getQuantity() {
		// The ordered quantity is narrowed to int before being widened back to long.
		return buyOrderLine.getQuantityOrdered().intValue();
	}

	/**
	 * Gets the tax.
	 *
	 * @return the tax
	 * @see com.belrorex.pdf.PdfDataLine#getTax()
	 */
	@Override
	public PdfDataTax getTax() {
		try {
			// On a fetch failure, this logs the error and returns null instead of a tax.
			return PdfTaxFactory.getInstance().getPdfTax(buyOrderLine.getCatTax(), PdfTaxProvider.class);
		} catch (FetchException e) {

			logger.error("", e);
			return null;
		}
	}

	/**
	 * Gets the total price.
	 *
	 * @return the total price
	 * @see com.belrorex.pdf.PdfDataLine#getTotalPrice()
	 */
	@Override
	public double getTotalPrice() {
		// The line total is the unit supplier price times the ordered quantity, for example 12.5 ×
		// 4 = 50.0.
		return buyOrderLine.getProductSupplierPrice() * buyOrderLine.getQuantityOrdered().longValue();
	}

	/**
	 * Gets the unit price.
	 *
	 * @return the unit price
	 * @see com.belrorex.pdf.PdfDataLine#getUnitPrice()
	 */
	@Override
	public double getUnitPrice() {
		return buyOrderLine.getProductSupplierPrice();
	}

	@Override
	public String getRef() {
		String ref = buyOrderLine.getProductSupplierReference();
        try {
            // When the manufacturer reference differs from the supplier reference, it is added on
            // a second line in brackets, for example "ABC\n(XYZ)". Any failure leaves the supplier
            // reference alone.
            if(!buyOrderLine.getCatProductLocal().getCatProduct().getManufacturerRef().equals(ref)){
                ref +="\n" +"(" + buyOrderLine.getCatProductLocal().getCatProduct().getManufacturerRef() + ")";
            }
        }catch(Exception e){
            logger.error("",e);
        }
        return ref;
	}

	@Override
	public long getProductIdentifier() {
		try {
			return buyOrderLine.getCatProductLocal().getProductLocalId();
		} catch (FetchException e) {
			// The checked FetchException is rethrown unchecked, because this signature declares
			// none.
			throw new RuntimeException(e);
		}
	}

    @Override
    public String getQuoteReference() {
		try {
			// A quote detail id of 1 gives an empty reference. On a fetch failure, this logs the
			// error and returns null instead of a reference.
			if(buyOrderLine.getOmOrderDetail().getOmQuoteDetail().getQuoteDetailId().equals(1L)){
				return "";
			} else {
				return buyOrderLine.getOmOrderDetail().getOmQuoteDetail().getOmQuote().getManufacturerInternalQuoteRef();
			}
		} catch (FetchException e) {
			logger.error("buyOrderLineId:" + buyOrderLine.getBuyOrderDetailId(), e);
			return null;
		}
	}

	@Override
	public List<String> getSerialNumbers() {
		// This never returns null. If loading fails, the list is empty.
		List<String> serials = new ArrayList<>();
		try {
			List<OmSerialClient> omSerials = OmFactory.getInstance()
					.loadOmSerial4OrderDetail(buyOrderLine.getOmOrderDetail().getOrderDetailId(), ClientPoolTagger.getInstance().getGenericTag());
			for (OmSerialClient serial : omSerials ){
				serials.add(serial.getSerialName());
			}
		} catch (FetchException e) {
			logger.error("buyOrderLineId:" + buyOrderLine.getBuyOrderDetailId(), e);
		}
		return serials;
	}

	@Override
	public String getSubscriptionPeriodForInvoice() {
		return null;
	}
}
