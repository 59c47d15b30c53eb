package com.belrorex.pdf;

import java.util.List;

import com.belrorex.enumeration.LineType;

/** One line of a document's lines table. */
public interface PdfDataLine {

	Long getLineNumber();

	LineType getLineType();

	/** The product reference (the manufacturer's one). */
	String getRef();

	long getProductIdentifier();

	String getName();

	long getQuantity();

	double getUnitPrice();

	/** The line total, without tax. */
	double getTotalPrice();

	PdfDataTax getTax();

	double getEcoTax();

	String getQuoteReference();

	List<String> getSerialNumbers();

	/** The invoiced subscription period, or null. */
	String getSubscriptionPeriodForInvoice();
}
