/*
 * Reads fixed-layout CFONB lines through CFONBLineImport, accepting only operation records and
 * converting their dates and amount.
 */
package com.belrorex.plugin.finance.reglement.download;

import com.belrorex.utils.Convertion;

public class SMCImpl extends BankInputAbstract {

	public SMCImpl(FileType _fileType) {
		fileType = _fileType;
	}

	@Override
	public boolean formatRecord(String _record) {

		// only CFONB operation records (code 04) are imported
		if (_record.startsWith("04")) {

			CFONBLineImport line = new CFONBLineImport(_record);

			operationDate = Convertion.toDate(line.getOpDate(), "ddMMyy");

			valueDate = Convertion.toDate(line.getDateValeur(), "ddMMyy");

			label = line.getLabel().trim();
			reference = line.getRef().trim();
			// The amount field holds hundredths, so a parsed 12345 becomes 123.45.
			amount = ((double) Convertion.toFormatedDouble(line.getAmount(), "##0.00")) / 100;
			return true;
		}
		return false;
	}

}
