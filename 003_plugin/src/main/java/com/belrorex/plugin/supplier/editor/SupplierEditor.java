/*
 * A two-page editor for a supplier: the supplier form comes first, then the list of its contacts,
 * and both GUIs are found by id through the extension point. getFormPages creates the GUIs once
 * and must run before save, because save reads the client tag from the supplier form. save stores
 * the supplier, and if the result has an accountancy number of 0, it derives one from the supplier
 * id and saves a second time.
 */
package com.belrorex.plugin.supplier.editor;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexEditor;
import com.belrorex.common.dirtytools.BelrorexFormPage;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class SupplierEditor extends BelrorexEditor {
	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

	private List<BelrorexFormPage> pages;
	/**
	 * Supplier form GUI. It is null until getFormPages runs; save reads its client tag.
	 */
	private IGuiBelrorex 			gui;
	private IGuiBelrorex 			guiContact;
	@Override
	public IClient save(IClient _newInput) {
		CatSupplierClient csclient = (CatSupplierClient)_newInput;
		 csclient = CatFactory.getInstance().saveCatSupplier(
				 	(CatSupplierClient) _newInput,
				 	UserContextSGS.getInstance().getSystemUserId(), 
				 	0, 
				 	gui.getClientTag());

			// The check is made on the object the factory returned, after the first save.
			if (csclient!=null && csclient.getAccountancyNumber()==0) {
		      // Example: a supplier with id 57 gets 4010000057. Suppliers that already have a
		      // non-zero number are saved only once.
		      csclient.setAccountancyNumber(4010000000L + csclient.getSupplierId());
		      csclient = CatFactory.getInstance().saveCatSupplier(csclient, 
		    		  					UserContextSGS.getInstance().getSystemUserId(), 
		                                0, 
		                                gui.getClientTag());
		    }				
		 

		return csclient;

	}


	@Override
	public IClient cancelUpdate(IClient _newInput) {
		// Returns null and discards nothing; there is no editor-level undo.
		return null;
	}

	@Override
	public List<BelrorexFormPage> getFormPages() {
		
		
		// The pages and both GUIs are created only on the first call; later calls return the same
		// list.
		if (pages==null){
			gui = (IGuiBelrorex)ExtensionPointManager.getOpener(
					"com.belrorex.common.belrorexGui",
		   			"com.belrorex.plugin.catalogue.gui.SupplierGui"
		   			);
			
			guiContact = (IGuiBelrorex)ExtensionPointManager.getOpener(
					"com.belrorex.common.belrorexGui",
		   			"com.belrorex.plugin.supplier.gui.ContactsList4SupplierGui"); 			
			
			pages = new ArrayList<BelrorexFormPage>();

			pages.add(new BelrorexFormPage(this, SupplierEditor.class.getCanonicalName(), gui));
			pages.add(new BelrorexFormPage(this, SupplierEditor.class.getCanonicalName(), guiContact));


		}

		return pages;
	}
}
