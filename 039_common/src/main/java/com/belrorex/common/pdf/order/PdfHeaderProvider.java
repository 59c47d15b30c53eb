/*
 * Fills the PdfDataHeader fields from one OmOrderClient. Most getters pass an order field through;
 * lookups that may throw FetchException are logged and replaced by a fallback (null, FETCH_ERROR,
 * 0, -1 or a default type). Site details come from one semicolon-separated setting, split once in
 * the constructor. Lines are built once from the order details and kept, and the tax sums are then
 * built from those kept lines. The nested Address and Line classes wrap an order address and an
 * order detail.
 */
package com.belrorex.common.pdf.order;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmAddresseClient;
import com.belrorex.data.om.OmDeliveryClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmSerialClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.enumeration.LineType;
import com.belrorex.pdf.PdfDataAddress;
import com.belrorex.pdf.PdfDataHeader;
import com.belrorex.pdf.PdfDataLine;
import com.belrorex.pdf.PdfDataTax;
import com.belrorex.pdf.PdfTaxFactory;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

/**
 * A customer quotation or order as a document: "DEVIS" at the valid-quotation status, "COMMANDE"
 * past it, "PROFORMA" when asked. Delivery address on top, billing address in the window.
 */
public class PdfHeaderProvider extends PdfDataHeader {

	private static final Logger logger = Logger.getLogger(PdfHeaderProvider.class);
	/**
	 * Returned in place of a text value whose load threw FetchException, so a failed load can be
	 * told apart from a missing value (null).
	 */
	private static final String FETCH_ERROR = "<----Fetch-Exception----->";

	private final OmOrderClient order;
	private final boolean proforma;
	private final ParameterPool params = ParameterPool.getInstance();
	/**
	 * The setting pdf.order.coordonnees split on ';': indexes 0-4 are the five site lines, 5 the
	 * telephone, 6 the fax, 7 the e-mail. It is empty when the setting is absent.
	 */
	private final String[] site;
	/**
	 * Kept by getLines; null until first built, and null again after a failed build.
	 */
	private List<PdfDataLine> lines;
	/**
	 * Kept by getVat; built from the kept lines, so it matches the lines as first built.
	 */
	private HashMap<PdfDataTax, HashMap<taxKey, Double>> taxes;

	public PdfHeaderProvider(OmOrderClient order, boolean proforma) {
		this.order = order;
		this.proforma = proforma;
		String coordinates = params.getStringParam("pdf.order.coordonnees");
		// split drops trailing empty strings, so "A;B;;" gives two entries, and site() then
		// answers null for the rest.
		this.site = coordinates == null ? new String[0] : coordinates.split(";");
	}

	private String site(int index) {
		// An out-of-range index gives null rather than an exception; with three entries,
		// getTelephone (index 5) gives null.
		return index < site.length ? site[index] : null;
	}

	/** The value after the "label:" of the setting, or the whole setting without one. */
	private String setting(String id) {
		String value = params.getStringParam(id);
		if (value == null || value.isEmpty())
			return null;
		// A limit of 2 splits at the first colon only, so "Bank: x:y" gives "x:y"; a value without
		// a colon comes back untrimmed.
		String[] parts = value.split(":", 2);
		return parts.length == 2 ? parts[1].trim() : value;
	}

	@Override
	public String getDocType() {
		if (proforma)
			return "PROFORMA";
		try {
			// The order is a quotation only while its current status id equals the valid-quotation
			// one; any other status gives COMMANDE.
			return order.getCurrentStatut().getOrderStatutId().equals(LuFactory.getInstance().getValidQuotationStatut().getOrderStatutId()) ? "DEVIS" : "COMMANDE";
		} catch (FetchException e) {
			logger.error("orderId:" + order.getOrderId(), e);
			// Falling back to COMMANDE also makes getDocDate prefer the book date and getLimitDate
			// give null.
			return "COMMANDE";
		}
	}

	@Override
	public String getDocRef() {
		return order.getDocRef();
	}

	@Override
	public Date getDocDate() {
		// Quotations show their creation date; orders show the book date when it is set, else the
		// creation date. getDocType runs again here, status lookup included.
		return order.getBookDate() != null && !"DEVIS".equals(getDocType()) ? order.getBookDate() : order.getCreatedDate();
	}

	@Override
	public List<String> getDocRefs() {
		return null;
	}

	/** The delivery notes' tracking numbers, each followed by a space, when they are shown. */
	@Override
	public String getBL() {
		// With the setting off the result is null, as for an order with no deliveries.
		if (!params.getBooleanParam("pdf.order.displaydeliverynote"))
			return null;
		List<OmDeliveryClient> deliveries = OmFactory.getInstance().loadOmDeliveryForOrder(order.getOrderId(), ClientPoolTagger.getInstance().getGenericTag());
		if (deliveries == null || deliveries.isEmpty())
			return null;
		String bls = "";
		Set<String> seen = new HashSet<String>();
		for (OmDeliveryClient delivery : deliveries) {
			// Deliveries without a tracking number are skipped, and the set skips repeats: numbers
			// A, B, A give "A B ".
			if (delivery.getSupplierTrackingNumber() != null && seen.add(delivery.getSupplierTrackingNumber()))
				bls += delivery.getSupplierTrackingNumber() + " ";
		}
		// When no delivery has a tracking number, the result is the empty string, not null.
		return bls;
	}

	@Override
	public String getClientNumber() {
		try {
			return String.valueOf(order.getCustAccountBusiness().getAccountancyNumber());
		} catch (FetchException e) {
			logger.error("orderId:" + order.getOrderId(), e);
			return FETCH_ERROR;
		}
	}

	@Override
	public String getClientRef() {
		return order.getCustOrderReference();
	}

	@Override
	public PdfDataAddress getTopAddress() {
		try {
			// Address turns a null delivery address into an empty one, so the block still has its
			// title; only a failed load gives no block.
			return new Address("Livraison", order.getDeliveryAddresse());
		} catch (FetchException e) {
			logger.error("orderId:" + order.getOrderId(), e);
			return null;
		}
	}

	@Override
	public PdfDataAddress getBottomAddress() {
		try {
			return new Address("Facturation", order.getInvoiceAddresse());
		} catch (FetchException e) {
			logger.error("orderId:" + order.getOrderId(), e);
			return null;
		}
	}

	/** Quotations are valid until their limit. */
	@Override
	public Date getLimitDate() {
		// getDocType is evaluated again here, with its status lookup.
		return "DEVIS".equals(getDocType()) ? order.getQuoteValidLimit() : null;
	}

	@Override
	public Date getSourceDate() {
		return order.getSourceDate();
	}

	@Override
	public Date getBookDate() {
		return order.getBookDate();
	}

	@Override
	public String getSalesMan() {
		try {
			// Each branch calls getSalesMan again; a missing first or last name prints as "null"
			// in the concatenated text.
			return order.getSalesMan() == null ? null : order.getSalesMan().getFirstName() + " " + order.getSalesMan().getLastName();
		} catch (FetchException e) {
			logger.error("orderId:" + order.getOrderId(), e);
			return FETCH_ERROR;
		}
	}

	@Override
	public String getSalesManPhone() {
		try {
			return order.getSalesMan() == null ? null : order.getSalesMan().getPhoneWork();
		} catch (FetchException e) {
			logger.error("orderId:" + order.getOrderId(), e);
			return FETCH_ERROR;
		}
	}

	@Override
	public String getSalesManMail() {
		try {
			return order.getSalesMan() == null ? null : order.getSalesMan().getWorkEmail();
		} catch (FetchException e) {
			logger.error("orderId:" + order.getOrderId(), e);
			return FETCH_ERROR;
		}
	}

	@Override
	public boolean isWebUser() {
		// False when either the order's salesman id or the web user is missing; otherwise it
		// compares the two ids with equals.
		return order.getSalesManId() != null && EmpFactory.getInstance().getWebUser() != null
				&& order.getSalesManId().equals(EmpFactory.getInstance().getWebUser().getUserId());
	}

	@Override
	public boolean isCloudOrder() {
		return OmFactory.orderContainsCloudProduct(order);
	}

	@Override
	public boolean isCloudResourceConsommation() {
		return false;
	}

	@Override
	public boolean isAutoGeneratedCloudOrder() {
		// Recognised only by this exact, case-sensitive order name.
		return "Auto generated Cloud order".equals(order.getName());
	}

	@Override
	public boolean isInvoiceStartMonth() {
		return true;
	}

	/** Built once, in the order of the order's details. */
	@Override
	public List<PdfDataLine> getLines() {
		if (lines == null) {
			lines = new ArrayList<PdfDataLine>();
			try {
				for (OmOrderDetailClient detail : order.getOmOrderDetails())
					lines.add(new Line(detail));
			} catch (FetchException e) {
				logger.error("orderId:" + order.getOrderId(), e);
				// Clearing the cache before rethrowing unchecked makes the next call retry the
				// whole load instead of returning a partial list.
				lines = null;
				throw new RuntimeException(e);
			}
		}
		return lines;
	}

	@Override
	public double getTotalHT() {
		// The totals come from the order's stored prices, not from summing the lines.
		return order.getCustomerPrice();
	}

	@Override
	public double getTotalVAT() {
		return order.getVat();
	}

	@Override
	public double getTotalTTC() {
		// Derived rather than stored: 100.0 HT plus 20.0 VAT gives 120.0.
		return getTotalHT() + getTotalVAT();
	}

	/** The standard and coupon lines, totalled per tax. */
	@Override
	public HashMap<PdfDataTax, HashMap<taxKey, Double>> getVat() {
		// If getLines throws on its first build, taxes stays null, so the next call tries again.
		if (taxes == null)
			taxes = sumTaxes(getLines(), LineType.STANDARD, LineType.COUPON);
		return taxes;
	}

	@Override
	public double getEcoTax() {
		return 0;
	}

	@Override
	public double getFretHT() {
		// The freight price is rounded through Convertion.roundDouble; the other totals are passed
		// as the order holds them.
		return Convertion.roundDouble(order.getFreightPrice());
	}

	@Override
	public double getFretRate() {
		try {
			return order.getCatTaxFreight() == null ? 0 : order.getCatTaxFreight().getTaxAmount();
		} catch (FetchException e) {
			logger.error("orderId:" + order.getOrderId(), e);
			// No freight tax category gives 0, while a failed load gives -1, so the two cases can
			// be told apart.
			return -1;
		}
	}

	@Override
	public HashMap<String, Double> getTotalSubscriptionTTC() {
		return null;
	}

	@Override
	public int getCloudPaymentTermDelay() {
		try {
			// Gives 0 when the delay or its day is missing, or when the load fails; getOnDay is
			// unboxed only after its null check.
			return order.getLuPaymentTermDelay() == null || order.getLuPaymentTermDelay().getOnDay() == null ? 0 : order.getLuPaymentTermDelay().getOnDay();
		} catch (FetchException e) {
			logger.error("orderId:" + order.getOrderId(), e);
			return 0;
		}
	}

	/** The due date of an order, from its book date and payment terms; none for quotations. */
	@Override
	public Date getPaymentDate() {
		try {
			// Any missing input gives null. Otherwise the book date, the term's day count and the
			// delay's day go to Convertion.computeEcheance.
			if (order.getBookDate() == null || order.getLuPaymentTerm() == null || order.getLuPaymentTermDelay() == null)
				return null;
			return Convertion.computeEcheance(order.getBookDate(), order.getLuPaymentTerm().getDays(), order.getLuPaymentTermDelay().getOnDay());
		} catch (FetchException e) {
			logger.error("orderId:" + order.getOrderId(), e);
			return null;
		}
	}

	@Override
	public String getPaymentRule() {
		try {
			if (order.getLuPaymentTerm() == null)
				return null;
			// The term name, then a space and the delay name when there is a delay: "30 jours" and
			// "fin de mois" give "30 jours fin de mois".
			return order.getLuPaymentTerm().getName() + (order.getLuPaymentTermDelay() == null ? "" : " " + order.getLuPaymentTermDelay().getName());
		} catch (FetchException e) {
			logger.error("orderId:" + order.getOrderId(), e);
			return FETCH_ERROR;
		}
	}

	@Override
	public String getPaymentMode() {
		try {
			return order.getLuPaymentMode() == null ? null : order.getLuPaymentMode().getName();
		} catch (FetchException e) {
			logger.error("orderId:" + order.getOrderId(), e);
			return null;
		}
	}

	@Override
	public boolean isPaymentModePrelevement() {
		return isPaymentMode("all.id.payment.cloud.luPaymentMode");
	}

	@Override
	public boolean isPaymentModePresentation() {
		// Two settings count as presentation modes, and either match is enough.
		return isPaymentMode("all.id.payment.lcr.luPaymentMode") || isPaymentMode("all.id.payment.lcrAccepte.luPaymentMode");
	}

	private boolean isPaymentMode(String param) {
		try {
			// No mode, or a mode without an id, is never a match.
			return order.getLuPaymentMode() != null && order.getLuPaymentMode().getPaymentModeId() != null
					&& order.getLuPaymentMode().getPaymentModeId().equals(params.getLongParam(param));
		} catch (FetchException e) {
			logger.error("orderId:" + order.getOrderId(), e);
			return false;
		}
	}

	@Override
	public boolean enCondition() {
		Date due = getPaymentDate();
		// The payment date is looked up once into due. The result is true only when payment falls
		// strictly after the document date; a same-day due date gives false.
		return getDocDate() != null && due != null && due.after(getDocDate());
	}

	@Override
	public double getInvoicePaymentValue() {
		return 0;
	}

	@Override
	public Date getInvoicePaymentDate() {
		return null;
	}

	@Override
	public String getComments() {
		return null;
	}

	@Override
	public String getDeliveryComments() {
		// Loaded on each call, not kept.
		return OmFactory.getInstance().loadWebOrderComment(order.getOrderId());
	}

	@Override
	public boolean addDeliveryComments() {
		return params.getBooleanParam("pdf.order.displaydeliverycomment");
	}

	@Override
	public boolean displayManufRef() {
		return params.getBooleanParam("pdf.order.displaymanufref");
	}

	@Override
	public boolean displayQuoteRef() {
		return params.getBooleanParam("pdf.order.displayquote");
	}

	@Override
	public String getLibFret() {
		return params.getStringParam("pdf.order.libfret");
	}

	@Override
	public String getLibEscompte() {
		return params.getStringParam("pdf.order.escompte");
	}

	@Override
	public String getLine1() {
		return site(0);
	}

	@Override
	public String getLine2() {
		return site(1);
	}

	@Override
	public String getLine3() {
		return site(2);
	}

	@Override
	public String getLine4() {
		return site(3);
	}

	@Override
	public String getLine5() {
		return site(4);
	}

	@Override
	public String getTelephone() {
		return site(5) == null ? null : Convertion.getSplitOccurrence(site(5), ":", 1);
	}

	@Override
	public String getTelecopie() {
		return site(6) == null ? null : Convertion.getSplitOccurrence(site(6), ":", 1);
	}

	@Override
	public String getEmail() {
		// The e-mail entry is returned whole, while the telephone and fax entries go through
		// getSplitOccurrence.
		return site(7);
	}

	@Override
	public String getFooterSiret() {
		return params.getStringParam("pdf.order.identifiant");
	}

	@Override
	public String getWarning() {
		return params.getStringParam("pdf.order.warning");
	}

	@Override
	public String getRib1Lib() {
		return "RIB";
	}

	@Override
	public String getRib1() {
		// rib1, rib2 and ribCloud all go through setting(), so an empty setting gives null and a
		// labelled one gives only its value.
		return setting("pdf.order.rib1");
	}

	@Override
	public String getRib2Lib() {
		return "RIB2 Administration";
	}

	@Override
	public String getRib2() {
		return setting("pdf.order.rib2");
	}

	@Override
	public String getRibCloudLib() {
		return "RIB";
	}

	@Override
	public String getRibCloud() {
		return setting("pdf.order.ribCloud");
	}

	@Override
	public String getReserve() {
		return null;
	}

	@Override
	public List<String> getPrintableDocuments() {
		return null;
	}

	@Override
	public String getSAOURL() {
		return null;
	}

	@Override
	public String getSAOTXT() {
		return null;
	}

	/** An order address as an address block. */
	private static class Address implements PdfDataAddress {

		private final String title;
		private final OmAddresseClient address;

		Address(String title, OmAddresseClient address) {
			this.title = title;
			// A null address becomes an empty OmAddresseClient, so the getters below read that
			// empty record instead of failing.
			this.address = address == null ? new OmAddresseClient() : address;
		}

		public String getTitle() {
			return title;
		}

		public String getCompany() {
			return address.getCompanyName();
		}

		public String getContact() {
			return address.getContactName();
		}

		public boolean showContact() {
			return true;
		}

		public String getStreet1() {
			return address.getStreet1();
		}

		public String getStreet2() {
			return address.getStreet2();
		}

		public String getStreet3() {
			return address.getStreet3();
		}

		public String getPostal() {
			return address.getPostalCode();
		}

		public String getCity() {
			return address.getCity();
		}

		public String getCountry() {
			return address.getCountry();
		}

		public String getPhone() {
			return address.getPhoneNumber();
		}

		public String getFax() {
			return null;
		}

		public String getEmail() {
			return address.getContactEmail();
		}

		public String getVatNumber() {
			try {
				// A failed account load gives no VAT number instead of stopping the address block.
				return address.getCustAccount() == null ? null : address.getCustAccount().getIntraVat();
			} catch (FetchException e) {
				logger.error("addresseId:" + address.getAddresseId(), e);
				return null;
			}
		}
	}

	/** An order detail as a document line. */
	private static class Line implements PdfDataLine {

		private final OmOrderDetailClient detail;

		Line(OmOrderDetailClient detail) {
			this.detail = detail;
		}

		public Long getLineNumber() {
			return detail.getOrderLineSorting();
		}

		public LineType getLineType() {
			try {
				// A failed load falls back to STANDARD, so the line still enters the tax sums of
				// getVat.
				return LineType.getType(detail.getLuLineType().getLineTypeId().intValue());
			} catch (FetchException e) {
				logger.error("orderDetailId:" + detail.getOrderDetailId(), e);
				return LineType.STANDARD;
			}
		}

		public String getRef() {
			try {
				return detail.getCatProductLocal().getCatProduct().getManufacturerRef();
			} catch (FetchException e) {
				logger.error("orderDetailId:" + detail.getOrderDetailId(), e);
				return FETCH_ERROR;
			}
		}

		public long getProductIdentifier() {
			try {
				return detail.getCatProductLocal().getProductLocalId();
			} catch (FetchException e) {
				// Unlike the other getters, this one has no fallback: a failed load becomes a
				// RuntimeException.
				throw new RuntimeException(e);
			}
		}

		public String getName() {
			return detail.getDescription();
		}

		public long getQuantity() {
			// A null quantity counts as 0.
			return detail.getQuantity() == null ? 0 : detail.getQuantity();
		}

		public double getUnitPrice() {
			return detail.getCustomerPrice();
		}

		public double getTotalPrice() {
			return detail.getTotalPrice();
		}

		public PdfDataTax getTax() {
			try {
				// PdfTaxProvider.class is passed to PdfTaxFactory with the detail's VAT category;
				// a failed load gives a line with no tax.
				return PdfTaxFactory.getInstance().getPdfTax(detail.getCatTaxVat(), PdfTaxProvider.class);
			} catch (FetchException e) {
				logger.error("orderDetailId:" + detail.getOrderDetailId(), e);
				return null;
			}
		}

		public double getEcoTax() {
			return 0;
		}

		/** The manufacturer's quote reference; none for the default quote detail (id 1). */
		public String getQuoteReference() {
			try {
				// Long.valueOf(1).equals avoids unboxing, so a null quote detail id simply does
				// not match. A missing quote detail and id 1 both give the empty string; a failed
				// load gives null.
				if (detail.getOmQuoteDetail() == null || Long.valueOf(1).equals(detail.getOmQuoteDetail().getQuoteDetailId()))
					return "";
				return detail.getOmQuoteDetail().getOmQuote().getManufacturerInternalQuoteRef();
			} catch (FetchException e) {
				logger.error("orderDetailId:" + detail.getOrderDetailId(), e);
				return null;
			}
		}

		public List<String> getSerialNumbers() {
			List<String> serials = new ArrayList<String>();
			// Loaded on each call with the generic pool tag, not kept, in the order OmFactory
			// returns them.
			for (OmSerialClient serial : OmFactory.getInstance().loadOmSerial4OrderDetail(detail.getOrderDetailId(), ClientPoolTagger.getInstance().getGenericTag()))
				serials.add(serial.getSerialName());
			return serials;
		}

		public String getSubscriptionPeriodForInvoice() {
			return null;
		}
	}
}
