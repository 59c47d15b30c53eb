/*
 * Cell editor that toggles a document's mandatory contract flag. Permission is checked once when
 * the editor is constructed. Editing is allowed only for product documents whose file path ends in
 * pdf. Each edit flips the flag, forces the send-with-quote flag on when the document becomes
 * mandatory, and saves the document immediately.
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
import com.belrorex.plugin.crm.ged.action.ext.ToggleMandatoryDocumentAction;

import org.apache.log4j.Logger;

public class MandatoryDocCellBeanEditor implements ICellBeanModifier {

	private ColumnDefinitionBean bean;
	private static final Logger logger = Logger.getLogger(ColumnDefinitionBean.class);
	private boolean allowed;

	public MandatoryDocCellBeanEditor() {
		// Evaluated once, so a rights change after construction is not seen by this instance.
		this.allowed = UserContextSGS.getInstance().canExecuteComponent(ToggleMandatoryDocumentAction.class.getCanonicalName());
	}
	
	@Override
	public boolean canModify(Object element, String property) {
		if (!this.allowed){
			return false;
		}
		try{
			// endsWith is case-sensitive: "a.pdf" passes, "a.PDF" does not. A fetch exception is
			// logged and falls through to the refusal message.
			if (element instanceof CatProductDocumentClient && ((CatProductDocumentClient)element).getCustDocument().getDocFilePath().endsWith("pdf")){
				return true;
			}
		}catch (Exception e) {
			logger.error("",e);
		}
		// Shown for every refusal once permission has passed: a non-pdf file, an element of
		// another type, or a fetch error.
		GuiUtils.asyncMessageInfo("Error", "Only pdf files are allowed to be printed with quote" );
		return false;
	}

	@Override
	public Object getValue(Object element, String property) {
		if (element instanceof CatProductDocumentClient){
			try {
				// Other element types and fetch errors yield false.
				return ((CatProductDocumentClient)element).getCustDocument().isMandatoryContractDoc();
			} catch (Exception e) {
				logger.error("",e);
			}
		}
		return false;
	}

	@Override
	public void modify(Object element, String property, Object value) {
		CustDocumentClient doc =null;
		// Resolves the row through the bean, so setBean must have been called before modify,
		// otherwise this throws a NullPointerException.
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
			// The value argument is ignored, and the current flag is flipped. For example, false
			// becomes true and mustBeSentWithQuote is set to true. True becomes false and
			// mustBeSentWithQuote is left unchanged.
			boolean mandatory = doc.isMandatoryContractDoc();
			
			//switch it
			doc.setMandatoryContractDoc(!mandatory);
			if (doc.isMandatoryContractDoc()){
				doc.setMustBeSentWithQuote(true);
			}

			// Saved at once with the generic pool tag, which matches isForceSaving returning true.
			CustFactory.getInstance().saveCustDocument(doc, UserContextSGS.getInstance().getSystemUserId(), 0,ClientPoolTagger.getInstance().getGenericTag());
		}
		
	}

	@Override
	public ColumnDefinitionBean getBean() {
		return this.bean;
	}
	
	@Override
	public void setBean(ColumnDefinitionBean _bean){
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
