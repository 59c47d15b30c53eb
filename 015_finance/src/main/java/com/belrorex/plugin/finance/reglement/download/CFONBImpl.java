/*
 * Parses the fixed-width movement lines of a statement, keeping only lines for the account
 * configured for this FileType. The constructor looks up that account record, and formatRecord
 * compares each line's account number with its RIB before filling the inherited fields from
 * CFONBLineImport.
 */
package com.belrorex.plugin.finance.reglement.download;

import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.lu.LuBankClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;

/**
 * 
 * CFONBImpl class
 * 
 * <li> 01 Enregistrement Ancien Solde </li>
 * <li> 02 Enregistrement Valeurs "à l'Ouverture" </li>
 * <li> 04 Enregistrement Mouvement </li>
 * <li> 07 Enregistrement Nouveau Solde </li>
 * <li> 08 Enregistrement Total </li>
 * 
 * 
 */
public class CFONBImpl extends BankInputAbstract {
	
	//log4j logger
	private Logger logger = Logger.getLogger(this.getClass());
	
	/**
	 * Stays null if the lookup in the constructor fails, and then formatRecord rejects every line.
	 */
	private LuBankClient lubank;
	
	public CFONBImpl(FileType _fileType){			
		this.fileType = _fileType;
		try {
			// The lookup uses the enum's numeric type code as the key. If no record is found, the
			// error is logged and the object is still created.
			lubank = LuFactory.getInstance().loadLubank(fileType.getType(), ClientPoolTagger.getInstance().getGenericTag());
		} catch (RecordNotFoundException_Exception e) {
			logger.error("", e);	
		}
	}
	
	/**
	 * formatRecord
	 * @see com.belrorex.plugin.finance.reglement.download.IBankInput#formatRecord(java.lang.String)
	 */
	@Override
	public boolean formatRecord(String record){
		
		// The checks run in this order so that no line is sliced when no account is loaded, and
		// only "04" movement lines are read.
		if(lubank == null) return false;
		if(!record.startsWith("04")) return false;
		
		CFONBLineImport line = new CFONBLineImport(record);
					
		line.getAmount();
		
		// Characters 21 to 31 must equal the loaded RIB exactly, with no trimming. A line for
		// another account returns false and leaves the fields as they were.
		if(line.getBankAccountNumber().equals(lubank.getRibCompte())){
			
			operationDate = Convertion.toDate(line.getOpDate(), "ddMMyy");
			valueDate = Convertion.toDate(line.getDateValeur(), "ddMMyy");
			label = line.getLabel().trim();
			reference = line.getRef().trim();
			// The amount has two implied decimals, so a string that parses to -12342 becomes
			// -123.42.
			this.amount = Convertion.toFormatedDouble(line.getAmount(), "##0.00")/100;
			return true;
		}
		
		return false;
	}
}
