package com.belrorex.plugin.finance.reglement.download;

import java.util.Date;

/**
 * Reader for one bank layout. Only after formatRecord returns true do the getters hold that
 * record's values.
 */
public interface IBankInput {
	
	/**
	 * 
	 * @param record
	 * @return true if the record was read
	 */
	public boolean formatRecord(String record);
	
	
	/**
	 * 
	 * @return operationDate
	 */
	public Date getOperationDate();
	
	/**
	 * 
	 * @return Label
	 */
	public String getLabel();
	
	/**
	 * 
	 * @return Reference
	 */
	public String getReference();
	
	/**
	 * 
	 * @return ValueDate
	 */
	public Date getValueDate();
	
	
	/**
	 * 
	 * @return Amount
	 */
	public Double getAmount();


	/**
	 * 
	 * @return FileType
	 */
	public FileType getFileType();
}
