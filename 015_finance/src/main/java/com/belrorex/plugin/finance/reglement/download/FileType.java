/*
 * Describes each supported bank statement format: its numeric type code, label, charset,
 * separator, header lines to skip, column count and column mapping. getBankInputImpl returns the
 * parser for a format, and the parsers call getSeparator, getFileNumColumn and getTableColumn on
 * their FileType to read each line. NEW is the fallback with no parser.
 */
package com.belrorex.plugin.finance.reglement.download;

public enum FileType {
	
	/**
	 * Declaration order does not follow the codes (SG_FILE is 2 and BPS_FILE is 3), so use getType
	 * rather than ordinal for the code.
	 */
	NEW(1)
	, BPS_FILE(3)
	, SG_FILE(2)
	, HSBC_FILE(4)
	, OSEO(5)
	, BNP(6)
	, BNP_FACTO(7)
	, CE(8)
	, SMC(9);

	/**
	 * The numeric code that init matches against and CFONBImpl passes to the bank lookup.
	 */
	int type;
	
	/**
	 * Target columns returned by getTableColumn, which the parsers switch on. Ignored file columns
	 * map to -1, which matches none of them.
	 */
	public final static int COL_OP_DATE		= 0;
	public final static int COL_LABEL		= 1;
	public final static int COL_REF			= 2;
	public final static int COL_VAL_DATE	= 3;
	public final static int COL_AMOUNT		= 4;
	
	FileType(int _type){
		this.type = _type;
	}
	
	/**
	 * Does not depend on the constant it is called on. It compares the id with each code and
	 * returns NEW for an unmatched id, for example 1 or 42.
	 */
	public FileType init(long luBankId){
		
		if(luBankId == BPS_FILE.getType()){
			return FileType.BPS_FILE;
		}else if(luBankId == SG_FILE.getType()){
			return FileType.SG_FILE;
		}else if(luBankId == HSBC_FILE.getType()){
			return FileType.HSBC_FILE;
		}else if(luBankId == OSEO.getType()){
			return FileType.OSEO;
		}else if(luBankId == BNP.getType()){
			return FileType.BNP;
		}else if(luBankId == BNP_FACTO.getType()){
			return FileType.BNP_FACTO;
		}else if(luBankId == CE.getType()){
			return FileType.CE;
		}else if(luBankId == SMC.getType()){
			return FileType.SMC;
		}
		
		return FileType.NEW;
	}
	
	public String getLabel() {
		
		switch (this) {
		case BPS_FILE:
			return "BPS";
		case SG_FILE:
			return "SG";
		case HSBC_FILE:
			return "HSBC";
		case OSEO:
			return "OSEO";
		case BNP:
			return "BNP";
		case BNP_FACTO:
			return "BNP_FACTO";
		case CE:
			return "CE";
		case SMC:
			return "SMC";
		default:
			return "--";
		}	
	}
	
	
	public int getType() {		
		return this.type;
	}	
	
	/**
	 * Every bank format reads as ISO-8859-1, and only NEW uses UTF-8.
	 */
	public String getEncoding() {
		
		switch (this) {
			case BPS_FILE:
				return "ISO-8859-1";
			case SG_FILE:
				return "ISO-8859-1";
			case HSBC_FILE:
				return "ISO-8859-1";
			case OSEO:
				return "ISO-8859-1";
			case BNP:
				return "ISO-8859-1";
			case BNP_FACTO:
				return "ISO-8859-1";
			case CE:
				return "ISO-8859-1";
			case SMC:
				return "ISO-8859-1";
			default:
				return "UTF-8";
		}	
	}
	
	/**
	 * Splits only on '/', so a path using backslashes comes back whole. A path ending in '/' does
	 * not return an empty name, because split drops trailing empty strings.
	 */
	public String getFileName(String filePath) {
		
		String[] s = filePath.split("/");
		
		return s[s.length-1];
	}
	
	
	/**
	 * The value is used as a regex by String.split, which matters for any separator that is a
	 * regex metacharacter.
	 */
	public String getSeparator(){
		 switch (this) {
			case BPS_FILE:
				return ";";
			case SG_FILE: // SG
				return ";";
			case HSBC_FILE:
				return ";";
			case OSEO:
				return ";";
			case BNP:
				return "";
			case BNP_FACTO:
				return "";
			case CE:
				return "";
			case SMC:
				return "";
			default:
				return ";";
			}	
	}
	
	/**
	 * 
	 * @return number of leading lines to skip in the file
	 */
	public int numLine2Skip(){
		
		// Codes not listed, meaning NEW, skip nothing.
		switch (this) {
		case BPS_FILE:
			return 1;
		case SG_FILE:
			return 7;
		case HSBC_FILE:
			return 1;
		case OSEO:
			return 6;
		case BNP:
			return 0;
		case BNP_FACTO:
			return 0;
		case CE:
			return 0;
		case SMC:
			return 0;
		default:
			return 0;
		}			
	}
	
	/**
	 * 
	 * @param numColFromFile column index in the file
	 * @return matching COL_* table column, or -1 if the column is ignored
	 */
	public int getTableColumn(int numColFromFile){
		
		// Indices are zero-based positions after splitting. Two SG_FILE columns, 2 and 3, both map
		// to COL_AMOUNT, so a parser writes the amount twice for that format.
		switch (this) {
		case BPS_FILE:
			if(numColFromFile == 2) return COL_OP_DATE;
			if(numColFromFile == 3) return COL_LABEL;
			if(numColFromFile == 4) return COL_REF;
			if(numColFromFile == 5) return COL_VAL_DATE;
			if(numColFromFile == 6) return COL_AMOUNT;
			break;
		case SG_FILE:
			if(numColFromFile == 0) return COL_OP_DATE;
			if(numColFromFile == 1) return COL_LABEL;
			if(numColFromFile == 2) return COL_AMOUNT;
			if(numColFromFile == 3) return COL_AMOUNT;// col prélèvement
			if(numColFromFile == 5) 
				return COL_VAL_DATE;
			break;
		case HSBC_FILE:
			if(numColFromFile == 9) return COL_OP_DATE;
			if(numColFromFile == 12) return COL_LABEL;
			if(numColFromFile == 18) return COL_REF;
			if(numColFromFile == 11) return COL_VAL_DATE;
			if(numColFromFile == 17) return COL_AMOUNT;
			break;
		case OSEO:
			if(numColFromFile == 0) return COL_OP_DATE;
			if(numColFromFile == 4) return COL_LABEL;
			if(numColFromFile == 2) return COL_AMOUNT;
			break;
		case BNP:
		case BNP_FACTO:
		case CE:
		case SMC:
			if(numColFromFile == 0) return COL_OP_DATE;
			if(numColFromFile == 1) return COL_VAL_DATE;
			if(numColFromFile == 2) return COL_LABEL;
			if(numColFromFile == 3) return COL_REF;
			if(numColFromFile == 4) return COL_AMOUNT;
			break;
		default:
		}	
		
		return -1;
	}	
	
	
	/**
	 * 
	 * @return expected number of columns in a file record
	 */
	public int getFileNumColumn(){
		// NEW gives -1, which no split length can equal, so a delimited parser using NEW rejects
		// every line.
		switch (this) {
		case BPS_FILE:
			return 7;
		case SG_FILE:
			return 7;
		case HSBC_FILE:
			return 19;
		case OSEO:
			return 5;
		case BNP:
			return 5;
		case BNP_FACTO:
			return 5;
		case CE:
			return 5;
		case SMC:
			return 5;
		default:
			return -1;
		}	
	}
	
	
	/**
	 * All four fixed-width formats share CFONBImpl, which also filters lines by account. NEW
	 * returns null, so callers must check the result before calling formatRecord.
	 */
	public IBankInput getBankInputImpl(){
		switch (this) {
		case BPS_FILE:
			return new BPSImpl(this);
		case SG_FILE:
			return new SGImpl(this);		
		case HSBC_FILE:
			return new HSBCImpl(this);
		case OSEO:
			return new OSEOImpl(this);
		case BNP:
			return new CFONBImpl(this);
		case BNP_FACTO:
			return new CFONBImpl(this);
		case CE:
			return new CFONBImpl(this);
		case SMC:
			return new CFONBImpl(this);
		default:
			return null;
		}
	}
}
