/*
 * Parses one delimited bank statement line into the inherited fields. The line is accepted only if
 * it splits into exactly getFileNumColumn fields, and each field goes where getTableColumn maps
 * it. Columns mapped to -1 fall through the switch and are ignored.
 */
package com.belrorex.plugin.finance.reglement.download;

import com.belrorex.utils.Convertion;

public class BPSImpl extends BankInputAbstract {
	
	public BPSImpl(FileType _fileType){			
		this.fileType = _fileType;
	}
	
	/**
	 * formatRecord
	 * @see com.belrorex.plugin.finance.reglement.download.IBankInput#formatRecord(java.lang.String)
	 */
	@Override
	public boolean formatRecord(String record){
		
		String[] fields = record.split(fileType.getSeparator()); 
		
		// A line with any other field count returns false and sets no field. For BPS_FILE the line
		// needs 7 fields, with data in columns 2 to 6.
		if (fields.length == fileType.getFileNumColumn()) {
			for (int i = 0; i < fileType.getFileNumColumn(); i++) {
				
				switch (fileType.getTableColumn(i)) {
				case FileType.COL_OP_DATE:
					this.operationDate = Convertion.toDate(fields[i], "dd/MM/yyyy");
					break;	
				case FileType.COL_LABEL:
					this.label = fields[i];
					break;	
				case FileType.COL_REF:
					this.reference = fields[i];
					break;
				case FileType.COL_VAL_DATE:
					this.valueDate = Convertion.toDate(fields[i], "dd/MM/yyyy");
					break;	
				case FileType.COL_AMOUNT:
					// The amount is parsed as is, with no space stripping and no sign change.
					this.amount = Convertion.toFormatedDouble(fields[i], "##0.00");
					break;
				}				
			}
			return true;
		}
		return false;
	}
}
