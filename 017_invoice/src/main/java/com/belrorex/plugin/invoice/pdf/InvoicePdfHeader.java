/*
 * Supplies header, footer and totals data for one invoice or credit note PDF. The constructor
 * reloads the invoice, builds both address blocks, works out the paid amount and date, and reads
 * display text, bank details and flags from the parameter pool. Any failure there becomes
 * IllegalStateException. Lines, eco tax and the VAT breakdown are computed lazily. getVat calls
 * getLines, which fills pdfLines and totalEcoTax once, so getEcoTax returns 0 until getLines has
 * run. Most lookup getters log a FetchException and return a marker string, null, false or -1
 * instead of throwing.
 */
package com.belrorex.plugin.invoice.pdf;

import com.belrorex.data.factory.EmpFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmDeliveryClient;
import com.belrorex.data.om.OmInvoiceClient;
import com.belrorex.data.om.OmInvoiceDetailClient;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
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
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class InvoicePdfHeader extends PdfDataHeader {
	private static final Logger logger = Logger.getLogger(InvoicePdfHeader.class);

	public static final String ID = InvoicePdfHeader.class.getCanonicalName();

	private OmInvoiceClient invoice = null;
	private PdfDataAddress invoiceAddress;
	private PdfDataAddress mailingAddress;
	private List<PdfDataLine> pdfLines;
	/**
	 * Running TVA, HT and TTC sums for each tax, filled once by getVat.
	 */
	private HashMap<PdfDataTax, HashMap<taxKey, Double>> taxes = null;

	/**
	 * Added to only in getLines, as the sum over lines of quantity invoiced times para-fiscal tax.
	 */
	private double totalEcoTax = 0; // Eco Tax
	/**
	 * Returned in place of text by getters whose lookup throws FetchException, so it shows on the
	 * PDF.
	 */
	private final String fetchE = "<----Fetch-Exception----->";
	
	private double paiementValue = 0;
	private Date paiementDate = null;
	
	private boolean displayBL;
	
	private String libFret, libEscompte, line1, line2, line3, line4, line5, tel, fax, mail, pdfWarning, pdfSiret;
	private String rib1, libRib1, rib2, libRib2;
	private String ribCloud, libRibCloud;
	private boolean displayManufRef,displayQuoteRef,deliveryComments;
	private ClientTag tag;
	private String contact;
	private boolean cloudResourceConso;
	
	/**
	 * Synchronized so that concurrent first calls create a single tag. It lives as long as this
	 * object, unlike the short-lived tag in the constructor.
	 */
	public synchronized ClientTag getClientTag() {
		if (tag == null) {
			tag = ClientPoolTagger.getInstance().createClientTag(getClass());
		}
		return tag;
	}
	
	/**
	 * All later reads use the reloaded invoice, not _invoice, except the resource-consumption scan
	 * further down. If any step throws, the constructor throws IllegalStateException.
	 */
	public InvoicePdfHeader(OmInvoiceClient _invoice, boolean invertAddress) {
		try {
			this.invoice = OmFactory.getInstance().loadOmInvoice(_invoice.getInvoiceId(), getClientTag()); 
			// Only the exact parameter text "true" enables delivery-note numbers in getBL.
			this.displayBL = ParameterPool.getInstance().getStringParam("pdf.order.displaydeliverynote").equals("true");
			
			this.invoiceAddress = new InvoicePdfAddress(this.invoice, true,invertAddress);
			this.mailingAddress = new InvoicePdfAddress(this.invoice, false,invertAddress);
			
			// A separate tag just for the payment lookup. The finally block below removes it even
			// when the lookup throws.
			ClientTag tag = ClientPoolTagger.getInstance().createClientTag(getClass());  
			
			try {
			OmPaymentMapClient paiementMap = OmFactory.getInstance().getInvoicePayment(this.invoice.getInvoiceId(), tag);
			
			
			if(paiementMap != null){
				this.paiementValue = paiementMap.getAmountUsed();
				this.paiementDate = paiementMap.getOmPaymentReceived().getDateTransaction();
			}
			
			// For a fully paid invoice the amount becomes getTotalTTC, overriding the map amount.
			// For example, HT 100 and VAT 20 with a map amount of 50 gives 120. The date from the
			// map is kept if present, otherwise the invoice payment date is used.
			if(this.invoice.isAllPaid()){
				this.paiementValue = this.getTotalTTC();
				if (this.paiementDate == null){
					this.paiementDate = this.invoice.getPaymentDate();
				}
			}
			
			} finally {
			ClientPoolTagger.getInstance().removeTag(tag);
			}
			
			this.libFret = ParameterPool.getInstance().getStringParam("pdf.order.libfret");
			this.libEscompte = ParameterPool.getInstance().getStringParam("pdf.order.escompte");
						
			final String leftHeaderSite = ParameterPool.getInstance().getStringParam("pdf.order.coordonnees");
			// Parts 1 to 5 become header lines. Parts 6 and 7 go through getSplitOccurrence with
			// ":" and 1. A part 8 only switches on a fixed email, and its own text is not used.
			// Parts not present leave their fields null.
			String split[] = leftHeaderSite.split(";");
			
			if(split.length > 0) this.line1 = split[0]; // line 1
			if(split.length > 1) this.line2 = split[1]; // line 2
			if(split.length > 2) this.line3 = split[2]; // line 3
			if(split.length > 3) this.line4 = split[3]; // line 4
			if(split.length > 4) this.line5 = split[4]; // line 5
			if(split.length > 5) this.tel = Convertion.getSplitOccurrence(split[5],":",1); // tel
			if(split.length > 6) this.fax = Convertion.getSplitOccurrence(split[6],":",1); // fax
			if(split.length > 7) this.mail = "comptabilite@company.example"; // email
			this.pdfWarning = ParameterPool.getInstance().getStringParam("pdf.order.warning");
			this.pdfSiret = ParameterPool.getInstance().getStringParam("pdf.order.identifiant");

			// RIB
			this.rib1 = ParameterPool.getInstance().getStringParam("pdf.order.rib1");
			// Labels: rib1 alone gives "RIB". Adding rib2 turns it into "RIB 1" and labels rib2.
			if(rib1!=null && !rib1.isEmpty())
				this.libRib1 = "RIB";
			
			this.rib2 = ParameterPool.getInstance().getStringParam("pdf.order.rib2");
			if(rib2!=null && !rib2.isEmpty()){
				if(libRib1!=null) this.libRib1 += " 1";
				this.libRib2 = "RIB2 Administration";
			}
			
			this.ribCloud = ParameterPool.getInstance().getStringParam("pdf.order.ribCloud");
			if(ribCloud!=null && !ribCloud.isEmpty()){
				// The libRib2 check stops " 1" from being appended a second time when rib2 already
				// added it.
				if(libRib1!=null && libRib2==null) this.libRib1 += " 1";
				this.libRibCloud = "RIB";
			}
					
			final String rib4 = ParameterPool.getInstance().getStringParam("pdf.order.rib4");
			final boolean isUseFactor = ParameterPool.getInstance().getBooleanParam("export.factor.usefactor");
			
			// enCondition reads this.invoice, so this must run after the reload. Only rib1's value
			// is swapped for rib4, and the labels computed above stay as they are.
			if(enCondition() && isUseFactor){
				this.rib1 = rib4;
			}
			
			this.displayManufRef = ParameterPool.getInstance().getBooleanParam("pdf.order.displaymanufref");
			this.displayQuoteRef = ParameterPool.getInstance().getBooleanParam("pdf.order.displayquote");
			this.deliveryComments = ParameterPool.getInstance().getBooleanParam("pdf.order.displaydeliverycomment");
			// When set, the salesman getters take the name, phone and mail from this text instead
			// of the invoice's salesman.
			this.contact = ParameterPool.getInstance().getStringParam("pdf.order.invoicecontact");//nom;phone;mail
			
			cloudResourceConso = false;
			// Scans the passed-in _invoice, not the reloaded one, and stops at the first
			// resource-consumption product.
			if(_invoice != null){
				for(OmInvoiceDetailClient ood : _invoice.getOmInvoiceDetails()){
					if(ood.getCatProductLocal().getCatProduct().isRessourceConsomation()){
						cloudResourceConso = true;
						break;
					}
				}
			}
			
			
		} catch (Exception e) {
			// No PDF is built from a half-read header: the callers skip the invoice.
			throw new IllegalStateException(e);
		}
	}

	public String getClientNumber() {
		try {
			return String.valueOf(invoice.getCustAccountBusiness().getAccountancyNumber());
		} catch (FetchException e) {
			logger.error("",e);
			return fetchE;
		}
	}

	public String getClientRef() {
		return invoice.getCustOrderReference();
	}

	public PdfDataAddress getTopAddress() {
		return this.invoiceAddress;
	}

	public Date getDocDate() {
		return this.invoice.getInvoiceDate();
	}

	public String getDocRef() {
		return String.valueOf(this.invoice.getInvoiceId()); 
	}

	public String getDocType() {
		return this.invoice.isInvoice() ? "FACTURE" : "AVOIR";
	}

	public double getEcoTax() {
		return this.totalEcoTax;
	}

	public PdfDataAddress getBottomAddress() {
		return mailingAddress;
	}

	public Date getLimitDate() {
		return null;
	}

	public List<PdfDataLine> getLines() {
		// Built once and cached. If a FetchException stops the loop, the lines added so far stay
		// cached and are not retried, and totalEcoTax covers only those lines.
		if(pdfLines == null){
			try {
				pdfLines = new ArrayList<PdfDataLine>();
	
				for(OmInvoiceDetailClient invoiceDetail : invoice.getOmInvoiceDetails()) {
					// For example, quantity 3 with a para-fiscal tax of 0.5 adds 1.5.
					totalEcoTax += invoiceDetail.getQuantityInvoiced() * invoiceDetail.getParaFiscalTax();
					pdfLines.add(new InvoicePdfLine(invoiceDetail));
				}
			} catch (FetchException e) {
				logger.fatal("OmInvoiceClient not properly fetched", e);
			}
		}
		return pdfLines;
	}

	public Date getPaymentDate() {
		return this.invoice.getEcheance();
	}

	public String getPaymentRule() {
		try {
			return invoice.getLuPaymentTerm().getName() + " " + invoice.getLuPaymentTermDelay().getName();
		} catch (FetchException e) {
			logger.error("",e);
			return fetchE;
		}
	}

	public String getSalesMan() {
		try {
			// The contact text needs at least three ";" parts for the phone and mail getters. With
			// fewer parts they throw, because only FetchException is caught.
			if(contact == null)
				return invoice.getSalesMan().getFirstName() + " " + invoice.getSalesMan().getLastName();
			else
				return contact.split(";")[0];
		} catch (FetchException e) {
			logger.error("",e);
			return fetchE;
		}
	}

	public String getSalesManPhone() {
		try {
			if(contact == null)
				return invoice.getSalesMan().getPhoneWork();
			else
				return contact.split(";")[1];
		} catch (FetchException e) {
			logger.error("",e);
			return fetchE;
		}
	}

	public String getSalesManMail() {
		try {
			if(contact == null)
				return invoice.getSalesMan().getWorkEmail();
			else
				return contact.split(";")[2];
		} catch (FetchException e) {
			logger.error("",e);
			return fetchE;
		}
	}

	public boolean isWebUser() {
		try {
			// True only when the invoice salesman has the same user id as the configured web user.
			return invoice.getSalesMan().getUserId().equals(EmpFactory.getInstance().getWebUser().getUserId());
		} catch (FetchException e) {
			logger.error("",e);
		}
		return false;
		
	}
	
	public boolean isCloudOrder() {
		Boolean b = false;
		b = OmFactory.invoiceContainsCloudProduct(invoice);
		
		return b;
	}

	public HashMap<String, Double> getTotalSubscriptionTTC() {
		Map<Double,Double> valuesByTaxe = new HashMap<Double, Double>();
		HashMap<String, Double> map = new HashMap<String, Double>();
		try {
			for(OmInvoiceDetailClient ooD : invoice.getOmInvoiceDetails()){
				if(ooD.getCatProductLocal().getCatProduct().isSubscription()){
					final String subName = ooD.getCatProductLocal().getCatProduct().getLuSubscriptionPeriod().getName();
					final Double taxe = Convertion.roundDouble(ooD.getCatTax().getTaxAmount());
					Double value = valuesByTaxe.get(taxe);
					if(value == null){
						value = 0.0;
					}
					final double lineValue = ooD.getQuantityInvoiced() * ooD.getProductCustomerPrice();
					value += lineValue;
					valuesByTaxe.put(taxe, value);
					
					final Double count = map.get(subName);
					// A stored 0 is treated like an absent entry, and both paths give the same
					// total.
					if(count != null && count != 0){
						map.put(subName, (count+lineValue));
					}else{
						map.put(subName, lineValue);
					}
				}
			}
		} catch (Exception e) {
			logger.error("", e);
		}
		return map;
	}

	@Override
	public int getCloudPaymentTermDelay() {
		// Stays 0 when the delay lookup fails.
		int onDay = 0;
		try {
			onDay = invoice.getLuPaymentTermDelay().getOnDay();
		} catch (FetchException e) {
			logger.error("", e);
		}
		return onDay;
	}
	
	public double getTotalHT() {
		return this.invoice.getCustomerPrice();
	}

	public double getTotalTTC() {
		// Taken from the invoice's own HT and VAT fields, not from summing the lines.
		return this.getTotalHT() + this.getTotalVAT();
	}

	public double getTotalVAT() {
		return this.invoice.getVat();
	}

	public HashMap<PdfDataTax, HashMap<taxKey, Double>> getVat() {
		// Only STANDARD and COUPON lines count. Each line adds totalPrice × rate / 100 as TVA. For
		// example, 200 at 20 gives TVA 40, HT 200 and TTC 240, and a second line of 100 at the
		// same tax raises them to 60, 300 and 360. Grouping relies on PdfDataTax equality.
		if(taxes == null) {
			taxes = new HashMap<PdfDataTax, HashMap<taxKey, Double>>();

			final List<PdfDataLine> lines = getLines();
			for(int i=0; i<lines.size(); i++) {
				PdfDataLine od = lines.get(i);
				if(od.getLineType().equals(LineType.STANDARD) || od.getLineType().equals(LineType.COUPON)) {
					final PdfDataTax key = od.getTax();
					HashMap<taxKey, Double> vals = null;
	
					if((vals = taxes.get(key)) != null) {
						vals.put(taxKey.TotalTva, vals.get(taxKey.TotalTva) + ((od.getTotalPrice() * od.getTax().getValue())/100));
						vals.put(taxKey.TotalHt, vals.get(taxKey.TotalHt) + (od.getTotalPrice()));
						vals.put(taxKey.TotalTtc, vals.get(taxKey.TotalTtc) + (od.getTotalPrice() + ((od.getTotalPrice() * od.getTax().getValue())/100)));
					} else {
						vals = new HashMap<taxKey, Double>();
	
						vals.put(taxKey.TotalTva, (od.getTotalPrice() * od.getTax().getValue())/100);
						vals.put(taxKey.TotalHt, od.getTotalPrice());
						vals.put(taxKey.TotalTtc, (od.getTotalPrice() + ((od.getTotalPrice() * od.getTax().getValue())/100)));
	
						taxes.put(key, vals);
					}
				}
			}
		}
		return taxes;
	}

	public double getFretHT() {
		return (Convertion.roundDouble(invoice.getFreightPrice()));
	}

	public double getFretRate() {
		try {
			return invoice.getCatTaxFreight().getTaxAmount();
		} catch (FetchException e) {
			logger.error("", e);
		}
		// -1 marks a failed freight tax lookup.
		return -1;
	}

	public String getComments() {
		// A null comment is printed as an empty string.
		if(invoice.getComment() == null){
			return "";
		}else{
			return invoice.getComment(); 
		}
	}

	public String getDeliveryComments() {
		return "";
	}

	public double getInvoicePaymentValue(){
		return paiementValue;
	}

	public Date getInvoicePaymentDate() {
		return paiementDate;
	}

	public boolean enCondition(){
		Date docDate = this.getDocDate();
		Date dueDate = this.getPaymentDate();
		
		if (docDate != null && dueDate != null){
			// True only when both dates exist and the due date is strictly later, so a due date
			// equal to the invoice date gives false.
			if (dueDate.getTime() > docDate.getTime()){
				return true;
			}else return false;
		}
		
		return false;

	}
	
	public List<String> getDocRefs(){
		List<String> refs = new ArrayList<String>();
		try {
			// Keeps distinct order references in detail order. On a FetchException it returns
			// those gathered so far.
			for (OmInvoiceDetailClient invoiceDetail : invoice.getOmInvoiceDetails()){
				String docRef = invoiceDetail.getOmOrder().getDocRef();
				if (!refs.contains(docRef)){
					refs.add(docRef);
				}
			}
		} catch (FetchException e) {
			logger.error("invoiceId:" + invoice.getInvoiceId(), e);
		}
		
		return refs;
	}
	
	public String getBL(){
		
		// Returns null when the display is off or the deliveries fail to load. Otherwise it
		// returns distinct tracking numbers, each followed by a space, and no deliveries give "".
		if (displayBL){

			List<OmDeliveryClient> dels = null;
			try {
				dels = OmFactory.getInstance().loadOmDeliveryForOrder(this.invoice.getOmOrder().getOrderId(), ClientPoolTagger.getInstance().getGenericTag());
			} catch (FetchException e) {
				logger.error("invoiceId:" + invoice.getInvoiceId(), e);
			}
	
			if (dels != null){
				String bls = "";
				Set<String> seen = new HashSet<String>();
				for (OmDeliveryClient del : dels){
					if (seen.add(del.getSupplierTrackingNumber()))
						bls = bls + del.getSupplierTrackingNumber() + " " ;
				}
				return bls;
			}
		}
		return null;
	}


	
	public String getLibFret() {
		return libFret;
	}

	public String getLibEscompte() {
		return libEscompte;
	}
	
	public String getLine1() {
		return line1;
	}
	
	public String getLine2() {
		return line2;
	}
	
	public String getLine3() {
		return line3;
	}
	
	public String getLine4() {
		return line4;
	}
	
	public String getLine5() {
		return line5;
	}
	
	public String getTelephone() {
		return tel;
	}
	
	public String getTelecopie() {
		return fax;
	}
	
	public String getEmail() {
		return mail;
	}
	
	@Override
	public String getFooterSiret() {
		return pdfSiret;
	}
	
	@Override
	public String getWarning() {
		return pdfWarning;
	}
	
	@Override
	public String getRib1Lib() {
		return libRib1;
	}
	
	@Override
	public String getRib2Lib() {
		return libRib2;
	}
	
	@Override
	public String getRibCloudLib() {
		return libRibCloud;
	}
	
	@Override
	public String getRib1() {
		return cleanRib(rib1);
	}
	
	@Override
	public String getRib2() {
		return cleanRib(rib2);
	}
	
	@Override
	public String getRibCloud() {
		return cleanRib(ribCloud);
	}
	
	// Keeps the value after a "label:" prefix, or the whole text when there is none
	private String cleanRib(String _rib){
		if(_rib == null){
			return "";
		}
		// "label: value" gives "value", and "a:b:c" gives "b" because only the second part is
		// kept. Text that is only ":" splits to no parts and gives "".
		String rib[] = _rib.split(":");
		if(rib.length == 1){
			return rib[0];
		}else if(rib.length > 1){
			return rib[1].trim();
		}
		return "";
	}

	@Override
	public boolean displayManufRef() {
		return displayManufRef;
	}

	@Override
	public boolean displayQuoteRef() {
		return displayQuoteRef;
	}

	@Override
	public boolean addDeliveryComments() {
		return deliveryComments;
	}

	@Override
	public String getPaymentMode() {
		try {
			return invoice.getLuPaymentMode().getName();
		} catch (FetchException e) {
			logger.error("",e);
		}
		return null;
	}

	@Override
	public boolean isPaymentModePrelevement() {
		try {
			// Compares the invoice payment mode id with the configured id. A failed lookup gives
			// false.
			if(invoice.getLuPaymentMode().getPaymentModeId().equals(ParameterPool.getInstance().getLongParam("all.id.payment.cloud.luPaymentMode")))
				return true;
		} catch (FetchException e) {
			logger.error("",e);
		}
		return false;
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

	@Override
	public boolean isPaymentModePresentation() {
		try {
			// Matches either of two configured payment mode ids.
			if(invoice.getLuPaymentMode().getPaymentModeId().equals(ParameterPool.getInstance().getLongParam("all.id.payment.lcr.luPaymentMode")) 
					|| invoice.getLuPaymentMode().getPaymentModeId().equals(ParameterPool.getInstance().getLongParam("all.id.payment.lcrAccepte.luPaymentMode"))
					)
				return true;
		} catch (FetchException e) {
			logger.error("",e);
		}
		return false;
	}

	@Override
	public boolean isInvoiceStartMonth() {
		return this.invoice.isInvoiceStartMonth();
	}

	@Override
	public Date getSourceDate() {
		try {
			return invoice.getOmOrder().getSourceDate();
		} catch (Exception e) {
			logger.error("",e);
		}
		return null;
	}

	@Override
	public Date getBookDate() {
		try {
			return invoice.getOmOrder().getBookDate();
		} catch (Exception e) {
			logger.error("",e);
		}
		return null;
	}

	@Override
	public boolean isCloudResourceConsommation() {
		return cloudResourceConso;
	}

	@Override
	public boolean isAutoGeneratedCloudOrder() {
		try {
			// Needs the order name to match exactly. Any exception, including a missing order, is
			// logged and the method returns false.
			return invoice.getOmOrder().getName().equals("Auto generated Cloud order");
		} catch (Exception e) {
			logger.error("", e);
			return false;
		}
	}
	
}
