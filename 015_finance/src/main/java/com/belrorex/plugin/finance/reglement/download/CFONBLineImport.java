/*
 * Gives access to one fixed-width statement line by character position, including the account
 * number used for filtering. The char array fields only record the field widths. The amount is
 * built from the digits at positions 90 to 102 plus a last character at 103 that encodes both the
 * final digit and the sign.
 */
package com.belrorex.plugin.finance.reglement.download;

import java.util.Arrays;

public class CFONBLineImport {
	
	private char[] codeEnregistrement = new char[2];
	private char[] codeBanque = new char[5];
	private char[] codeOpeInterne = new char[4];
	private char[] codeGuichet = new char[5];
	private char[] codeDevise = new char[3];
	private char[] nbDecimal = new char[1];
	private char[] zr1 = new char[1];
	private char[] numCompte = new char[11];
	private char[] codeOpeInterBancaire = new char[2];
	private char[] dateComptabilisationOpe = new char[6];
	private char[] codeMotifRejet = new char[2];
	private char[] dateValeur = new char[6];
	private char[] label = new char[31];
	private char[] zr2 = new char[2];
	private char[] numEcriture = new char[7];
	private char[] indiceExoCommission = new char[1];
	private char[] indiceIndispo = new char[1];
	private char[] montantMouvement = new char[14];
	private char[] ref = new char[16];
	
	private char[] record = new char[120];
	
	public CFONBLineImport(String _record){	
		this.record = _record.toCharArray();
	}
	
	/**
	 * Positions 21 to 31 hold the 11-character account number, which CFONBImpl compares with the
	 * bank's RIB.
	 */
	public String getBankAccountNumber(){
		return String.valueOf(Arrays.copyOfRange(record,21, 32));
	}
	
	public String getOpDate(){
		return String.valueOf(Arrays.copyOfRange(record,34,40));
	}
	
	public String getLabel(){
		return String.valueOf(Arrays.copyOfRange(record,48,79));
	}
	
	public String getRef(){
		return String.valueOf(Arrays.copyOfRange(record, 104, 120));
	}
	
	public String getDateValeur(){
		return String.valueOf(Arrays.copyOfRange(record, 42, 48));
	}
	
	/**
	 * The sign prefix and the trailing digit both come from the same position-103 character. For
	 * example, "A" after "0000000001234" gives "00000000012341", which CFONBImpl divides by 100 to
	 * get 123.41.
	 */
	public String getAmount(){
		
		String s = String.valueOf(Arrays.copyOfRange(record, 103, 104));
		int d = getLastDecimal(s);
		
		return (isNegatif(s) ? "-" : "")+String.valueOf(Arrays.copyOfRange(record, 90, 103))+d;
	}
	
	/**
	 * Negative markers are "}" and J to R. A to I, and any other character, leave the amount
	 * positive.
	 */
	private boolean isNegatif(String s){
		if(s.equals("}") ||s.equals("J") ||s.equals("K") 
				||s.equals("L") ||s.equals("M") 
				||s.equals("N") ||s.equals("O")
				||s.equals("P") ||s.equals("Q") ||s.equals("R")){
			return true;
		}	
		return false;
	}
	
	/**
	 * Gives the last digit: 0 for "}" or an unknown character, and 1 to 9 for J to R (negative) or
	 * A to I (positive).
	 */
	private int getLastDecimal(String s){
		
		if(s.equals("}")||s.equals("}")) return 0;
		
		if(s.equals("J")||s.equals("A")) return 1;
		if(s.equals("K")||s.equals("B")) return 2;
		if(s.equals("L")||s.equals("C")) return 3;
		if(s.equals("M")||s.equals("D")) return 4;
		if(s.equals("N")||s.equals("E")) return 5;
		if(s.equals("O")||s.equals("F")) return 6;
		if(s.equals("P")||s.equals("G")) return 7;
		if(s.equals("Q")||s.equals("H")) return 8;
		if(s.equals("R")||s.equals("I")) return 9;
		
		return 0;
	}
}
