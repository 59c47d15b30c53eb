/*
 * Cell editor that toggles whether a document must be sent with a quote. Unlike the mandatory
 * editor, it checks no permission. canModify refuses mandatory (legal) documents and non-pdf
 * files, showing a message for each. getValue reports the current flag, and modify flips it and
 * saves right away.
 */
package com.belrorex.plugin.crm.ged.tree;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatProductDocumentClient;
import com.belrorex.data.cust.CustDocumentClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;

public class SendDocWithQuoteCellBeanEditor implements ICellBeanModifier {
	
	private ColumnDefinitionBean bean;
	private static final Logger logger = Logger.getLogger(ColumnDefinitionBean.class);
	
	
	@Override
	public boolean canModify(Object element, String property) {
		// A product document is unwrapped to its document. Any other element is cast directly to
		// CustDocumentClient.
		CustDocumentClient doc = null; 
		if (element instanceof CatProductDocumentClient){
			try {
				doc = ((CatProductDocumentClient)element).getCustDocument();
			} catch (FetchException e) {
				logger.error("",e);
			}
		}else{
			doc = (CustDocumentClient) element;
		}
		
		if (doc != null){
			// The mandatory editor forces this flag on when a document becomes mandatory, so
			// refusing here keeps that flag from being switched off.
			if (doc.isMandatoryContractDoc()){
				GuiUtils.asyncMessageInfo("Error", "Only normal document (Not Legal) can be switched printable or not.");
				return false;
			}else{
				// endsWith is case-sensitive, so only a lowercase pdf ending passes.
				if (doc.getDocFilePath().endsWith("pdf")){
					return true;
				}
				GuiUtils.asyncMessageInfo("Error", "Only pdf files are allowed to be printed with quote" );
				return false;
			}
		}
		
		// Reached when no document was resolved, for example after a logged fetch error. No
		// message is shown in that case.
		return false;
	}

	@Override
	public Object getValue(Object element, String property) {
		CustDocumentClient doc = null; 
		if (element instanceof CatProductDocumentClient){
			try {
				doc = ((CatProductDocumentClient)element).getCustDocument();
			} catch (FetchException e) {
				logger.error("",e);
			}
		}else{
			// Here a non-product element is resolved through the bean, whereas canModify casts the
			// element itself.
			doc = (CustDocumentClient) bean.getDaoObject(element);
		}
		
		if (doc != null){
			return doc.isMustBeSentWithQuote();
		}
		return false;
	}

	@Override
	public void modify(Object element, String property, Object value) {
		CustDocumentClient doc =null;
		if (bean.getDaoObject(element) instanceof CatProductDocumentClient){
			try {
				doc = ((CatProductDocumentClient)bean.getDaoObject(element)).getCustDocument();
			} catch (Exception e) {
				logger.error("",e);
			}
		}else{
			doc = (CustDocumentClient) bean.getDaoObject(element);
		}
		
		
		
		if (doc != null){
			// The value argument is ignored. For example, true becomes false and false becomes
			// true, and the mandatory flag is not touched.
			boolean senDocWithQuote = doc.isMustBeSentWithQuote();
			
			//switch it
			doc.setMustBeSentWithQuote(!senDocWithQuote);
			
			// Saved immediately with the system user and the generic pool tag.
			CustFactory.getInstance().saveCustDocument(doc, UserContextSGS.getInstance().getSystemUserId(), 0,ClientPoolTagger.getInstance().getGenericTag());
		}
		
	}

	@Override
	public ColumnDefinitionBean getBean() {
		return this.bean;
	}

	@Override
	public void setBean(ColumnDefinitionBean _bean) {
		this.bean = _bean;
	}

	@Override
	public boolean isForceSaving() {
		return true;
	}

	@Override
	public void setForceSaving(boolean forceSaving) {
	
	}

}
