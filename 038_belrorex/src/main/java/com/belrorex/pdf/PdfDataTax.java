package com.belrorex.pdf;

/** A tax rate of the lines; lines with equal taxes are totalled together. */
public interface PdfDataTax {

	String getName();

	/** The rate in percent: 20 for 20 %. */
	double getValue();
}
