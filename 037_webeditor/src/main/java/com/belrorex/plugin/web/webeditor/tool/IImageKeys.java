/*
 * Holds icon file paths under icons/ as string constants, for use by image lookups.
 */
package com.belrorex.plugin.web.webeditor.tool;

public interface IImageKeys {

	String ADD_GROUP_SMALL = "icons/ADD_GROUP_SMALL.png";

	/**
	 * DOSSIER_OK points at the APPTREE_SMALL image file, not a file named after the key.
	 */
	String DOSSIER_OK = "icons/APPTREE_SMALL.png";
	
	String QUOTATION_SMALL = "icons/QUOTATION_SMALL.png";
	String QUOTATIONS_SMALL = "icons/QUOTATIONS_SMALL.png";
	
	String PUSHED_SMALL = "icons/PUSHED_SMALL.png";

	String PAGE_SMALL= "icons/PAGE_SMALL.png";

	String PAGE_OK = "icons/page_ok.png";
	String PAGE_NOK = "icons/page_nok.png";

	String DOSSIER_NOK = "icons/dossiers_nok.png";
	
}
