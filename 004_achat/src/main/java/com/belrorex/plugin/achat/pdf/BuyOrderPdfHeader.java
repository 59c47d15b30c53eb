package com.belrorex.plugin.achat.pdf;

import com.belrorex.app.IReservationStatus;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmDeliveryClient;
import com.belrorex.data.om.OmOrderReservationClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.enumeration.LineType;
import com.belrorex.pdf.PdfDataAddress;
import com.belrorex.pdf.PdfDataHeader;
import com.belrorex.pdf.PdfDataLine;
import com.belrorex.pdf.PdfDataTax;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * The Class BuyOrderPdfHeader.
 */
public class BuyOrderPdfHeader extends PdfDataHeader {

	/** The Constant logger. */
	private static final Logger logger = Logger
			.getLogger(BuyOrderPdfHeader.class);
	
	/** The buy order. */
	private OmBuyOrderClient buyOrder = null;
	
	/** The delivery address. */
	private PdfDataAddress deliveryAddress;
	
	/** The invoice address. */
	private PdfDataAddress invoiceAddress;
	
	/** The pdf lines. */
	private List<PdfDataLine> pdfLines;
	
	/** The taxes. */
	private HashMap<PdfDataTax, HashMap<taxKey, Double>> taxes = null;
	
	/** The map subscription. */
	private HashMap<String, Double> mapSubscription = null;
	
	/** The client number. */
	private String clientNumber = "";
	
	/** The order number. */
	private String orderNumber = "";
	
	/** The buyorder contact elements. */
	private String[] buyorderContactElements;
	
	/** The order id. */
	private long orderId = 0;
	
	/** The display bl. */
	private boolean displayBL;
	
	/** The lib fret. */
	private String libFret;
	
	/** The lib escompte. */
	private String libEscompte;
	
	/** The supplier address lines. */
	private String line1, line2, line4, line3, line5, line6;
	
	/** The telephone, mail and fax. */
	private String tel, mail, fax;
	
	/** The footer texts and the bank details. */
	private String pdfWarning, pdfSiret, rib1, libRib1, rib2, libRib2, ribCloud, libRibCloud;
	/**
	 * These three flags come from boolean parameters read at the end of the first try block. If an
	 * earlier step there throws, all three stay false.
	 */
	private boolean displayManufRef, displayQuoteRef, deliveryComments;

	/**
	 * Instantiates a new buy order pdf header.
	 *
	 * @param buyOrder
	 *            the buy order
	 */
	public BuyOrderPdfHeader(OmBuyOrderClient buyOrder) {
		this.buyOrder = buyOrder;

		try {

			// The delivery note display is switched on only when the parameter is exactly the text
			// "true".
			this.displayBL = ParameterPool.getInstance()
					.getStringParam("pdf.order.displaydeliverynote")
					.equals("true");
			this.deliveryAddress = new BuyOrderPdfAddress(buyOrder,
					"Livraison", true);
			String invoiceAddresse = ParameterPool.getInstance()
					.getStringParam("pdf.order.buyorderinvoiceto");
			String boContact = ParameterPool.getInstance().getStringParam(
					"pdf.order.buyordercontact");
			// The limit of 3 keeps any extra ';' inside the third part. The parts are read as
			// salesman name [0], phone [1] and mail [2], so a value with fewer than three parts
			// fails later in those getters.
			this.buyorderContactElements = boContact.split(";", 3);
			// There must be at least 11 ';'-separated parts, in this order: city, company,
			// contact, country, email, fax, phone, postal, street1, street2, street3. Fewer parts
			// throw here, and the catch below ends the rest of this block.
			String[] invoiceAddresseElements = invoiceAddresse
					.split(";", 11);

			this.invoiceAddress = new BuyOrderPdfAddress(
					invoiceAddresseElements[0],
					invoiceAddresseElements[1],
					invoiceAddresseElements[2],
					invoiceAddresseElements[3],
					invoiceAddresseElements[4],
					invoiceAddresseElements[5],
					invoiceAddresseElements[6],
					invoiceAddresseElements[7],
					invoiceAddresseElements[8],
					invoiceAddresseElements[9],
					invoiceAddresseElements[10], "Facturation", true);

			this.libFret = ParameterPool.getInstance().getStringParam(
					"pdf.order.libfret");
			this.libEscompte = ParameterPool.getInstance().getStringParam(
					"pdf.order.escompte");

			// The supplier is reloaded by id, and its name and address fill the header lines.
			// line6 is never set.
			CatSupplierClient supplier = CatFactory.getInstance()
					.loadCatSupplier(buyOrder.getCatSupplier().getSupplierId(),
							ClientPoolTagger.getInstance().getGenericTag());
			this.line1 = supplier.getName();
			this.line2 = supplier.getStreet1();
			this.line3 = supplier.getStreet2();
			this.line4 = supplier.getStreet3();
			// Postal code and city share one line, for example "75001 Paris".
			this.line5 = supplier.getPostalCode() + " " + supplier.getCity();
			this.tel = null;

			this.fax = null;
			this.mail = null;
			this.pdfWarning = ParameterPool.getInstance().getStringParam(
					"pdf.order.warning");
			this.pdfSiret = ParameterPool.getInstance().getStringParam(
					"pdf.order.identifiant");
			this.rib1 = ParameterPool.getInstance().getStringParam(
					"pdf.order.rib1");
			// A label is set only when the parameter is present and non-empty.
			if(this.rib1 !=null && ! this.rib1.isEmpty()){
				this.libRib1 = "RIB";
			}
			this.rib2 = ParameterPool.getInstance().getStringParam("pdf.order.rib2");
			if(this.rib2 !=null && ! this.rib2.isEmpty()){
				if (this.libRib1 != null) {
					this.libRib1+=" 1";
				}
				this.libRib2 = "RIB2 Administration";
			}
			this.ribCloud = ParameterPool.getInstance().getStringParam("pdf.order.ribCloud");
			if(this.ribCloud !=null && ! this.ribCloud.isEmpty()){
				if (this.libRib1 != null && this.libRib2 == null) {
					this.libRib1+=" 1";
				}
				this.libRibCloud = "RIB";
			}

			String rib4 = ParameterPool.getInstance().getStringParam(
					"pdf.order.rib4");
			boolean isUseFactor = ParameterPool.getInstance()
					.getBooleanParam("export.factor.usefactor");
			// enCondition() is always false in this class, so only the factor parameter decides
			// whether rib4 replaces rib1. The rib1 label is left unchanged.
			if (enCondition() || isUseFactor) {
				this.rib1 = rib4;
			}
			this.displayManufRef = ParameterPool.getInstance().getBooleanParam("pdf.order.displaymanufref");
			this.displayQuoteRef = ParameterPool.getInstance().getBooleanParam("pdf.order.displayquote");
			this.deliveryComments = ParameterPool.getInstance().getBooleanParam("pdf.order.displaydeliverycomment");
		}

		catch (Exception e) {
		
			// Any failure above leaves every field that was not yet set at its default. The
			// freight and discount labels are reset to empty text.
			logger.error("", e);
			this.libFret = "";
			this.libEscompte = "";
		}
		try {

			// The client number and order id come from the order of the first detail line. This
			// needs at least one detail, and only FetchException is caught here.
			clientNumber = String
					.valueOf(buyOrder
							.getOmBuyOrderDetails().get(0).getOmOrder()
							.getCustAccountBusiness().getAccountId());
			this.orderId = buyOrder
					.getOmBuyOrderDetails().get(0).getOmOrder().getOrderId();
			// The client reference is the text "Order:" followed by the order id.
			orderNumber = "Order:" + this.orderId;

		} catch (FetchException e) {
			logger.error("", e);
		}
		

	}

	/**
	 * Gets the client number.
	 *
	 * @return the client number
	 * @see com.belrorex.pdf.PdfDataHeader#getClientNumber()
	 */
	@Override
	public String getClientNumber() {
		return clientNumber;
	}

	/**
	 * Gets the client ref.
	 *
	 * @return the client ref
	 * @see com.belrorex.pdf.PdfDataHeader#getClientRef()
	 */
	@Override
	public String getClientRef() {
		return orderNumber;
	}

	/**
	 * Gets the top address.
	 *
	 * @return the top address
	 * @see com.belrorex.pdf.PdfDataHeader#getTopAddress()
	 */
	@Override
	public PdfDataAddress getTopAddress() {
		return deliveryAddress;
	}

	/**
	 * Gets the doc date.
	 *
	 * @return the doc date
	 * @see com.belrorex.pdf.PdfDataHeader#getDocDate()
	 */
	@Override
	public Date getDocDate() {
		return buyOrder.getSentDate();
	}

	/**
	 * Gets the doc ref.
	 *
	 * @return the doc ref
	 * @see com.belrorex.pdf.PdfDataHeader#getDocRef()
	 */
	@Override
	public String getDocRef() {
		return buyOrder.getBuyOrderId().toString();
	}

	/**
	 * Gets the doc type.
	 *
	 * @return the doc type
	 * @see com.belrorex.pdf.PdfDataHeader#getDocType()
	 */
	@Override
	public String getDocType() {
		// This fixed document type marks the PDF as a purchase document.
		return "ACHAT";
	}

	/**
	 * Gets the eco tax.
	 *
	 * @return the eco tax
	 * @see com.belrorex.pdf.PdfDataHeader#getEcoTax()
	 */
	@Override
	public double getEcoTax() {
		// The sum runs over the list cached by getLines(), so getLines() must have been called
		// first.
		double deee = 0;
		for (PdfDataLine line : pdfLines)
			deee += line.getEcoTax();
		return deee;
	}

	/**
	 * Gets the bottom address.
	 *
	 * @return the bottom address
	 * @see com.belrorex.pdf.PdfDataHeader#getBottomAddress()
	 */
	@Override
	public PdfDataAddress getBottomAddress() {
		return invoiceAddress;
	}

	/**
	 * Gets the limit date.
	 *
	 * @return null, no limit date for a buy order
	 * @see com.belrorex.pdf.PdfDataHeader#getLimitDate()
	 */
	@Override
	public Date getLimitDate() {
		return null;
	}

	/**
	 * Gets the payment date.
	 *
	 * @return the payment date
	 * @see com.belrorex.pdf.PdfDataHeader#getPaymentDate()
	 */
	@Override
	public Date getPaymentDate() {
		try {
			// The due date is derived from the sent date, the supplier's payment term days and the
			// day of its term delay. If loading fails, the far-future date from endOfTime() is
			// returned.
			return Convertion.computeEcheance(buyOrder.getSentDate(), buyOrder
					.getCatSupplier().getLuPaymentTerm().getDays(), buyOrder
					.getCatSupplier().getLuPaymentTermDelay().getOnDay());
		} catch (FetchException e) {

			logger.error("", e);
			return Convertion.endOfTime();
		}
	}

	/**
	 * Gets the payment rule.
	 *
	 * @return the payment rule
	 * @see com.belrorex.pdf.PdfDataHeader#getPaymentRule()
	 */
	@Override
	public String getPaymentRule() {
		try {
			return buyOrder.getCatSupplier().getLuPaymentTerm().getName()
					+ " "
					+ buyOrder.getCatSupplier().getLuPaymentTermDelay()
							.getName();
		} catch (FetchException e) {

			logger.error("", e);
			// On a fetch failure, this marker text is printed in place of the payment rule.
			return "<----Fetch-Exception----->";

		}
	}

	/**
	 * Gets the sales man.
	 *
	 * @return the sales man
	 * @see com.belrorex.pdf.PdfDataHeader#getSalesMan()
	 */
	@Override
	public String getSalesMan() {
		return this.buyorderContactElements[0];
	}

	/**
	 * Gets the sales man mail.
	 *
	 * @return the sales man mail
	 * @see com.belrorex.pdf.PdfDataHeader#getSalesManMail()
	 */
	@Override
	public String getSalesManMail() {
		return this.buyorderContactElements[2];
	}

	/**
	 * Gets the sales man phone.
	 *
	 * @return the sales man phone
	 * @see com.belrorex.pdf.PdfDataHeader#getSalesManPhone()
	 */
	@Override
	public String getSalesManPhone() {
		return this.buyorderContactElements[1];
	}

	/**
	 * Checks if is web user.
	 *
	 * @return true, if is web user
	 * @see com.belrorex.pdf.PdfDataHeader#isWebUser()
	 */
	@Override
	public boolean isWebUser() {
		return false;
	}

	/**
	 * Checks if is cloud order.
	 *
	 * @return true, if is cloud order
	 * @see com.belrorex.pdf.PdfDataHeader#isCloudOrder()
	 */
	@Override
	public boolean isCloudOrder() {
		return false;
	}

	/**
	 * Gets the lines.
	 *
	 * @return the lines
	 * @see com.belrorex.pdf.PdfDataHeader#getLines()
	 */
	@Override
	public List<PdfDataLine> getLines() {
		// The lines are built once and cached. If loading fails, the list keeps the lines added
		// before the failure.
		if (pdfLines == null) {
			try {
				pdfLines = new ArrayList<PdfDataLine>();
				for (OmBuyOrderDetailClient buyOrderDetail : buyOrder
						.getOmBuyOrderDetails()) {
					PdfDataLine pdfLine = new BuyOrderPdfLine(buyOrderDetail);
					pdfLines.add(pdfLine);
				}
			} catch (FetchException e) {

				logger.fatal("OmBuyOrderClient not properly fetched", e);
			}
		}
		return pdfLines;
	}

	/**
	 * Gets the total subscription ttc.
	 *
	 * @return the total subscription ttc
	 * @see com.belrorex.pdf.PdfDataHeader#getTotalSubscriptionTTC()
	 */
	@Override
	public HashMap<String, Double> getTotalSubscriptionTTC() {
		return mapSubscription;
	}

	/**
	 * Gets the cloud payment term delay.
	 *
	 * @return the cloud payment term delay
	 * @see com.belrorex.pdf.PdfDataHeader#getCloudPaymentTermDelay()
	 */
	@Override
	public int getCloudPaymentTermDelay() {
		return 0;
	}

	/**
	 * Gets the total ht.
	 *
	 * @return the total ht
	 * @see com.belrorex.pdf.PdfDataHeader#getTotalHT()
	 */
	@Override
	public double getTotalHT() {

		// The totals come from the buy order's own supplier amounts, not from a sum over the PDF
		// lines.
		return buyOrder.getSupplierProductPrice();
	}

	/**
	 * Gets the total ttc.
	 *
	 * @return the total ttc
	 * @see com.belrorex.pdf.PdfDataHeader#getTotalTTC()
	 */
	@Override
	public double getTotalTTC() {
		// The TTC total is HT plus VAT, for example 100 + 20 = 120.
		return getTotalHT() + getTotalVAT();
	}

	/**
	 * Gets the total vat.
	 *
	 * @return the total vat
	 * @see com.belrorex.pdf.PdfDataHeader#getTotalVAT()
	 */
	@Override
	public double getTotalVAT() {
		return buyOrder.getSupplierVatPrice();
	}

	/**
	 * Gets the vat.
	 *
	 * @return the vat
	 * @see com.belrorex.pdf.PdfDataHeader#getVat()
	 */
	@Override
	public HashMap<PdfDataTax, HashMap<taxKey, Double>> getVat() {

		// The result is computed once and cached. Lines whose getTax() keys are equal are merged
		// into one entry. The tax value is a percentage; for example, a line of 100 at 20 adds 20
		// to TotalTva, 100 to TotalHt and 120 to TotalTtc.
		if (taxes == null) {
			taxes = new HashMap<PdfDataTax, HashMap<PdfDataHeader.taxKey, Double>>();
			List<PdfDataLine> lines = this.getLines();
			for (int i = 0; i < lines.size(); i++) {
				PdfDataLine od = lines.get(i);
				// Only STANDARD lines count. Every BuyOrderPdfLine reports STANDARD.
				if (od.getLineType().equals(LineType.STANDARD)) {

					PdfDataTax key = od.getTax();
					HashMap<taxKey, Double> vals;
					if ((vals = taxes.get(key)) != null) {
						vals.put(taxKey.TotalTva,
								vals.get(taxKey.TotalTva) + od.getTotalPrice()
										* od.getTax().getValue() / 100);
						vals.put(taxKey.TotalHt,
								vals.get(taxKey.TotalHt) + od.getTotalPrice());
						vals.put(
								taxKey.TotalTtc,
								vals.get(taxKey.TotalTtc)
										+ od.getTotalPrice()
										+ od.getTotalPrice()
										* od.getTax().getValue() / 100);

					} else {
						vals = new HashMap<PdfDataHeader.taxKey, Double>();

						vals.put(taxKey.TotalTva, od.getTotalPrice()
								* od.getTax().getValue() / 100);
						vals.put(taxKey.TotalHt, od.getTotalPrice());
						vals.put(taxKey.TotalTtc,
								od.getTotalPrice() + od.getTotalPrice()
										* od.getTax().getValue() / 100);
						taxes.put(key, vals);

					}

				}

			}
		}
		return taxes;
	}

	/**
	 * Gets the fret ht.
	 *
	 * @return the fret ht
	 * @see com.belrorex.pdf.PdfDataHeader#getFretHT()
	 */
	@Override
	public double getFretHT() {

		// The freight amount is passed through Convertion.roundDouble before display.
		return Convertion.roundDouble(buyOrder.getSupplierFreightPrice());
	}

	/**
	 * Gets the fret rate.
	 *
	 * @return the fret rate
	 * @see com.belrorex.pdf.PdfDataHeader#getFretRate()
	 */
	@Override
	public double getFretRate() {
		// The parameter must be a whole number, such as "20", which gives 0.2. A non-integer value
		// throws NumberFormatException.
		return Long.parseLong(ParameterPool.getInstance().getStringParam(
				"all.freight.tva"))
				/ 100.;
	}

	/**
	 * Gets the comments.
	 *
	 * @return the comments
	 * @see com.belrorex.pdf.PdfDataHeader#getComments()
	 */
	@Override
	public String getComments() {
		String msg = "";
		// The buy order comment comes first, followed by one line per matching reservation.
		if (buyOrder.getComment() != null)
			msg += buyOrder.getComment();
		try {
			// Only reservations of the first detail's order are listed, and only those that are
			// RESERVED or ORDERED with this buy order's supplier.
			if (!buyOrder.getOmBuyOrderDetails().isEmpty()) {
				List<OmOrderReservationClient> tmpResas = OmFactory
						.getInstance()
						.loadOmOrderReservation4Order(
								buyOrder
										.getOmBuyOrderDetails().get(0)
										.getOmOrder().getOrderId(),
								ClientPoolTagger.getInstance().getGenericTag());
				for (OmOrderReservationClient res : tmpResas) {
					if ((res.getLuOrderReservationStatut()
							.getOrderReservationStatutId()
							.equals(IReservationStatus.RESERVED) || res
							.getLuOrderReservationStatut()
							.getOrderReservationStatutId()
							.equals(IReservationStatus.ORDERED))
							&& res.getCatSupplier()
									.getSupplierId()
									.equals(buyOrder.getCatSupplier()
											.getSupplierId())) {
						List<CatStockClient> stocks = CatFactory.getInstance()
								.loadCatStock4SupplierProduct(
										res.getCatSupplier().getSupplierId(),
										res.getCatProductLocal()
												.getProductLocalId(),
										ClientPoolTagger.getInstance()
												.getGenericTag());
						// A reservation is shown only if a stock row exists for that supplier and
						// product. The first stock row's supplier reference is used, followed by
						// the manufacturer reference in brackets.
						if (stocks.size() > 0)
							msg += "R\u00e9servation N\u00b0: "
									+ res.getSupplierReservationRef()
									+ " pour la r\u00e9f\u00e9rence:"
									+ stocks.get(0).getSupplierRef() + "("
									+ res.getCatProductLocal().getCatProduct()
											.getManufacturerRef() + ")\n";
					}
				}
			}
		} catch (FetchException e) {

			logger.error("", e);

		}
		return msg;
	}

	/**
	 * Gets the delivery comments.
	 *
	 * @return the delivery comments
	 * @see com.belrorex.pdf.PdfDataHeader#getDeliveryComments()
	 */
	@Override
	public String getDeliveryComments() {
		try {
			// This reads the web order comment of the first detail's order. It needs at least one
			// detail line.
			OmBuyOrderDetailClient first = buyOrder
					.getOmBuyOrderDetails().get(0);
			return OmFactory.getInstance().loadWebOrderComment(
					first.getOmOrder().getOrderId());
		} catch (FetchException e) {
			logger.error("buyOrderId:" + buyOrder.getBuyOrderId(), e);
			return "";
		}
	}

	/**
	 * Gets the invoice payment value.
	 *
	 * @return the invoice payment value
	 * @see com.belrorex.pdf.PdfDataHeader#getInvoicePaymentValue()
	 */
	@Override
	public double getInvoicePaymentValue() {
		return 0;
	}

	/**
	 * Gets the invoice payment date.
	 *
	 * @return the invoice payment date
	 * @see com.belrorex.pdf.PdfDataHeader#getInvoicePaymentDate()
	 */
	@Override
	public Date getInvoicePaymentDate() {
		return null;
	}

	/**
	 * En condition.
	 *
	 * @return true, if successful
	 * @see com.belrorex.pdf.PdfDataHeader#enCondition()
	 */
	@Override
	public boolean enCondition() {
		return false;

	}

	/**
	 * Gets the doc refs.
	 *
	 * @return the doc refs
	 * @see com.belrorex.pdf.PdfDataHeader#getDocRefs()
	 */
	@Override
	public List<String> getDocRefs() {
		return null;
	}

	/**
	 * Gets the bl.
	 *
	 * @return the bl
	 * @see com.belrorex.pdf.PdfDataHeader#getBL()
	 */
	@Override
	public String getBL() {
		// This returns null when the display parameter is off, when no order id was resolved, or
		// when no delivery list is returned.
		if (this.displayBL && orderId != 0) {
			List<OmDeliveryClient> dels = OmFactory.getInstance()
					.loadOmDeliveryForOrder(this.orderId,
							ClientPoolTagger.getInstance().getGenericTag());
			if (dels != null) {
				String bls = "";
				Set<String> seen = new HashSet<String>();
				for (OmDeliveryClient del : dels) {
					// A tracking number is skipped if the same number was already added. Each
					// number added is followed by a space.
					if (seen.add(del.getSupplierTrackingNumber()))
						bls += del.getSupplierTrackingNumber() + " ";
				}
				return bls;
			}
		}
		return null;
	}

	/**
	 * Gets the lib fret.
	 *
	 * @return the lib fret
	 * @see com.belrorex.pdf.PdfDataHeader#getLibFret()
	 */
	@Override
	public String getLibFret() {
		return this.libFret;
	}

	/**
	 * Gets the lib escompte.
	 *
	 * @return the lib escompte
	 * @see com.belrorex.pdf.PdfDataHeader#getLibEscompte()
	 */
	@Override
	public String getLibEscompte() {
		return this.libEscompte;
	}

	/**
	 * Gets the line1.
	 *
	 * @return the line1
	 * @see com.belrorex.pdf.PdfDataHeader#getLine1()
	 */
	@Override
	public String getLine1() {
		return this.line1;
	}

	/**
	 * Gets the line2.
	 *
	 * @return the line2
	 * @see com.belrorex.pdf.PdfDataHeader#getLine2()
	 */
	@Override
	public String getLine2() {
		return this.line2;
	}

	/**
	 * Gets the line3.
	 *
	 * @return the line3
	 * @see com.belrorex.pdf.PdfDataHeader#getLine3()
	 */
	@Override
	public String getLine3() {
		return this.line3;
	}

	/**
	 * Gets the line4.
	 *
	 * @return the line4
	 * @see com.belrorex.pdf.PdfDataHeader#getLine4()
	 */
	@Override
	public String getLine4() {
		return this.line4;
	}

	/**
	 * Gets the line5.
	 *
	 * @return the line5
	 * @see com.belrorex.pdf.PdfDataHeader#getLine5()
	 */
	@Override
	public String getLine5() {
		return this.line5;
	}

	/**
	 * Gets the telephone.
	 *
	 * @return the telephone
	 * @see com.belrorex.pdf.PdfDataHeader#getTelephone()
	 */
	@Override
	public String getTelephone() { 		
		return this.tel;
	}

	/**
	 * Gets the telecopie.
	 *
	 * @return the telecopie
	 * @see com.belrorex.pdf.PdfDataHeader#getTelecopie()
	 */
	@Override
	public String getTelecopie() { 
		return this.fax;
	}

	/**
	 * Gets the email.
	 *
	 * @return the email
	 * @see com.belrorex.pdf.PdfDataHeader#getEmail()
	 */
	@Override
	public String getEmail() {
		return mail;
	}

	/**
	 * Gets the footer siret.
	 *
	 * @return the footer siret
	 * @see com.belrorex.pdf.PdfDataHeader#getFooterSiret()
	 */
	@Override
	public String getFooterSiret() {
		return this.pdfSiret;
	}

	/**
	 * Gets the warning.
	 *
	 * @return the warning
	 * @see com.belrorex.pdf.PdfDataHeader#getWarning()
	 */
	@Override
	public String getWarning() {
		return this.pdfWarning;
	}

	/**
	 * Gets the rib1 label.
	 *
	 * @return the rib1 label
	 * @see com.belrorex.pdf.PdfDataHeader#getRib1Lib()
	 */
	@Override
	public String getRib1Lib() {
		return this.libRib1;
	}

	/**
	 * Gets the rib2lib.
	 *
	 * @return the rib2lib
	 * @see com.belrorex.pdf.PdfDataHeader#getRib2Lib()
	 */
	@Override
	public String getRib2Lib() {
		return this.libRib2;
	}
	
	@Override
	public String getRibCloudLib() {
		return this.libRibCloud;
	}
	
	/**
	 * Gets the rib1.
	 *
	 * @return the rib1
	 * @see com.belrorex.pdf.PdfDataHeader#getRib1()
	 */
	@Override
	public String getRib1() {
		return this.rib1;
	}
	
	/**
	 * Gets the rib2.
	 *
	 * @return the rib2
	 * @see com.belrorex.pdf.PdfDataHeader#getRib2()
	 */
	@Override
	public String getRib2() {
		return this.rib2;
	}
	
	@Override
	public String getRibCloud() {
		return this.ribCloud;
	}

	/**
	 * Display manuf ref.
	 *
	 * @return true, if successful
	 * @see com.belrorex.pdf.PdfDataHeader#displayManufRef()
	 */
	@Override
	public boolean displayManufRef(){
		return this.displayManufRef;
	}

    /**
     * Display quote ref
     * @return the value of the pdf.order.displayquote parameter
     * @see com.belrorex.pdf.PdfDataHeader#displayQuoteRef()
     */
    @Override
    public boolean displayQuoteRef() {
        return this.displayQuoteRef;
    }

    /**
     * Add the delivery comments on Buy Order
     * @return the value of the pdf.order.displaydeliverycomment parameter
     * @see com.belrorex.pdf.PdfDataHeader#addDeliveryComments()
     */
    @Override
    public boolean addDeliveryComments() {
      return this.deliveryComments;
    }

    /**
	 * Gets the payment mode.
	 *
	 * @return the payment mode
	 */
	@Override
	public String getPaymentMode() {
		return null;
	}

	/**
	 * Checks if is payment mode prelevement.
	 *
	 * @return true, if is payment mode prelevement
	 */
	@Override
	public boolean isPaymentModePrelevement() {
		return false;
	}

	/**
	 * Checks if is payment mode presentation.
	 *
	 * @return true, if is payment mode presentation
	 */
	@Override
	public boolean isPaymentModePresentation() {
		return false;
	}

	/**
	 * Gets the reserve.
	 *
	 * @return the reserve
	 */
	@Override
	public String getReserve() {
		return null;
	}

	/**
	 * Gets the printable documents.
	 *
	 * @return the printable documents
	 */
	@Override
	public List<String> getPrintableDocuments() {
		return null;
	}

	/**
	 * Gets the sao url.
	 *
	 * @return the sao url
	 */
	@Override
	public String getSAOURL() {
		return null;
	}

	/**
	 * Gets the sao txt.
	 *
	 * @return the sao txt
	 */
	@Override
	public String getSAOTXT() {
		return null;
	}

	/**
	 * @return always true
	 * @see com.belrorex.pdf.PdfDataHeader#isInvoiceStartMonth()
	 */
	@Override
	public boolean isInvoiceStartMonth() {
		return true;
	}

	/**
	 * @return always false
	 * @see com.belrorex.pdf.PdfDataHeader#isCloudResourceConsommation()
	 */
	@Override
	public boolean isCloudResourceConsommation() {
		return false;
	}

	/**
	 * @return always false
	 * @see com.belrorex.pdf.PdfDataHeader#isAutoGeneratedCloudOrder()
	 */
	@Override
	public boolean isAutoGeneratedCloudOrder() {
		return false;
	}

	@Override
	public Date getSourceDate() {
		return null;
	}

	@Override
	public Date getBookDate() { return null; }


}
