/*
 * Parses one delimited bank statement line into the inherited fields, using the FileType for the
 * separator, the expected column count and the mapping of file columns to table columns. Any
 * column whose mapping is COL_AMOUNT is read as an amount, and a non-empty amount at index 3 is
 * negated.
 */
package com.belrorex.plugin.finance.reglement.download;

import com.belrorex.utils.Convertion;

public class BNPImpl extends BankInputAbstract {
	
	public BNPImpl(FileType _fileType){			
		this.fileType = _fileType;
	}
	
	/**
	 * formatRecord
	 * @see com.belrorex.plugin.finance.reglement.download.IBankInput#formatRecord(java.lang.String)
	 */
	@Override
	public boolean formatRecord(String record){
		
		// The separator is used as a regex, and split without a limit drops trailing empty fields,
		// so a line ending in empty cells gives fewer fields and is rejected.
		String[] fields = record.split(fileType.getSeparator()); 
		
		if (fields.length == fileType.getFileNumColumn()) {
			for (int i = 0; i < fileType.getFileNumColumn(); i++) {
				
				switch (fileType.getTableColumn(i)) {
				case FileType.COL_OP_DATE:
					this.operationDate = Convertion.toDate(fields[i], "dd/MM/yyyy");
					break;	
				case FileType.COL_LABEL:
					this.label = fields[i];
					break;	
				case FileType.COL_VAL_DATE:
					this.valueDate = Convertion.toDate(fields[i], "dd/MM/yyyy");
					break;	
				case FileType.COL_AMOUNT:
					
					// Spaces are removed before parsing, so "1 234.56" becomes "1234.56". An empty
					// cell is skipped, so amount keeps the value from an earlier record.
					String tmp = fields[i].replace(" ", "");
					if(!tmp.isEmpty()){
						// Index 3 is a debit column, so for example "1234.56" there is stored as
						// "-1234.56". A value at another amount index keeps its own sign.
						if(i == 3) tmp = "-"+tmp;
						this.amount = Convertion.toFormatedDouble(tmp, "##0.00");
					}					
					break;
				}				
			}
			return true;
		}
		return false;
	}
}
