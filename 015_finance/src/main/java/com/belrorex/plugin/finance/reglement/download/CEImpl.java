/*
 * Reads a fixed-width movement line through CELineImport and stores its dates, label, reference
 * and amount in the inherited fields.
 */
package com.belrorex.plugin.finance.reglement.download;

import com.belrorex.utils.Convertion;

public class CEImpl extends BankInputAbstract {
	
	public CEImpl(FileType _fileType){			
		this.fileType = _fileType;
	}
	
	/**
	 * formatRecord
	 * @see com.belrorex.plugin.finance.reglement.download.IBankInput#formatRecord(java.lang.String)
	 */
	@Override
	public boolean formatRecord(String record){
		
		// Only lines that start with record code "04" are read, and every other line returns
		// false.
		if(!record.startsWith("04")) return false;
		
		CELineImport line = new CELineImport(record);
		
		operationDate = Convertion.toDate(line.getOpDate(), "ddMMyy");
		valueDate = Convertion.toDate(line.getDateValeur(), "ddMMyy");
		label = line.getLabel().trim();
		reference = line.getRef().trim();
		// The amount string has two implied decimals, so a value that parses to 12342 is stored as
		// 123.42.
		amount = Convertion.toFormatedDouble(line.getAmount(), "##0.00")/100;
		return true;
	}
}
