/*
 * Parses semicolon-delimited HSBC lines whose first two characters are "04" into the inherited
 * fields, mapping each of the 19 columns through the FileType. Any exception while parsing is
 * logged with the record, and the method returns false.
 */
package com.belrorex.plugin.finance.reglement.download;

import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;

public class HSBCImpl extends BankInputAbstract {
	
	/**
	 * 
	 * log4j logger
	 */
	private final Logger logger = Logger.getLogger(HSBCImpl.class);
	
	public HSBCImpl(FileType _fileType){			
		this.fileType = _fileType;
	}
	
	/**
	 * formatRecord
	 * @see com.belrorex.plugin.finance.reglement.download.IBankInput#formatRecord(java.lang.String)
	 */
	@Override
	public boolean formatRecord(String record){
		
		try {
			// A line shorter than two characters throws here, and the catch turns that into a
			// logged false.
			if(record.substring(0,2).equals("04")){
				
				// The limit of -1 keeps trailing empty fields, so a line with empty last cells
				// still counts all 19 columns.
				String[] fields = record.split(fileType.getSeparator(), -1);
				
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
							// on supprime les espaces de sécurité
							String value = fields[i].replace(" ", "");					
							// Removing the spaces first lets a padded value such as " 1 234.56"
							// parse as 1234.56.
							this.amount = Convertion.toFormatedDouble(value, "##0.00");
							break;
						}				
					}
					return true;
				}
			}
			
		} catch (Exception e) {
			// Fields set before the failure keep their new values, so a rejected line can leave
			// the object partly updated.
			logger.error("record:"+record, e);
		}
		
		return false;
	}
}
