/*
 * Supplies the text, status icon and background colour for each cell of a table whose rows are the
 * OmPaymentMapClient entries of an OmPaymentReceivedClient. Each row is resolved to its
 * OmOrderClient, and the column descriptor this instance carries decides which value or icon is
 * returned. Row banding relies on counters and a colour held in static fields, so every instance
 * of this class shares them. Each getBackground call advances the cell count and flips the colour
 * once a full row of columns has been counted. The constructor resets the counters, and the first
 * record of the input always gets blue.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmPaymentMapClient;
import com.belrorex.data.om.OmPaymentReceivedClient;
import com.belrorex.plugin.finance.columnDescriptor.DlgPaymentPropertyColumnDescriptor;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * 
 *	A table witch for each order attached to the payment get:
 *	Order ID | Customer | Order Description | Order Total | Order remaining
 *
 */

public class DlgPaymentPropertyCellLabelProvider extends AbstractCellLabelProvider  {

static final Logger logger = Logger.getLogger(DlgPaymentPropertyCellLabelProvider.class); 
	
	private Color blue =  GuiUtils.getColor(198,229,246);
	private Color white =  GuiUtils.getColor(255,255,255);
	/**
	 * Colour of the current band, shared by all instances. It starts null, so cells before the
	 * first flip get the table default unless they belong to the first record.
	 */
	private static Color old = null;
	
	
	/**
	 * Number of getBackground calls made since the last constructor call, counted per cell rather
	 * than per row.
	 */
	protected static int compteur = 0;
	/**
	 * Last band index reached, where a band index is compteur divided by the number of columns.
	 */
	protected static int  modulo = 0; 
	
	public DlgPaymentPropertyCellLabelProvider(TableViewer tv, IColumnDescriptor cd) {
		super(tv, cd);
		// Because the counters are static, this restarts the banding for every instance of this
		// class, not only this one.
		compteur = 0;
		modulo  =0;
	}	

	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.AbstractCellLabelProvider#isChecked(java.lang.Object)
	 */
	protected boolean isChecked(Object element){
		return false;
	}
	
	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.AbstractCellLabelProvider#getText(java.lang.Object)
	 */
	protected String getText(Object element) {
		OmPaymentMapClient pMap = (OmPaymentMapClient) element;
	try{	
	// getOmOrder may throw FetchException. The catch below then logs it and the cell shows an
	// empty string.
	OmOrderClient  oOrder = pMap.getOmOrder();
		// Column descriptors not listed here, such as CLEARED, have no text and fall through to
		// the empty string.
		switch(getColumnDescriptor()){
		case ORDER_ID : return oOrder.getDocRef();
		case CUST_NAME : return oOrder.getCustAccountBusiness().getName();
		case ORDER_DESC : return oOrder.getNameV();
		case PRICE_TTC : return Convertion.formatPrice(oOrder.getTotalPriceTtc());
		case AMOUNT_DUE : return Convertion.formatPrice(oOrder.getAmountDue());
		}
	}catch(FetchException fetch){
		logger.error("", fetch);
	}
		return  "";
	}

	
	/**
	 * conveniance method for cast 
	 * @return
	 */
	private DlgPaymentPropertyColumnDescriptor getColumnDescriptor() {
		// Requires the inherited columnDescriptor to be a DlgPaymentPropertyColumnDescriptor,
		// otherwise a ClassCastException is thrown.
		return (DlgPaymentPropertyColumnDescriptor)columnDescriptor;
	}
	
	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.AbstractCellLabelProvider#getImage(java.lang.Object)
	 */
	@Override
	protected Image getImage(Object element) {
		OmPaymentMapClient pMap = ((OmPaymentMapClient)element);
		try{
			OmOrderClient  oOrder = pMap.getOmOrder();
		switch(getColumnDescriptor()){
		case CLEARED:{
			// The status id test comes first, so an order whose current status id equals 100 shows
			// the cancel icon even when it is blocked or fully paid.
			if(oOrder.getCurrentStatut().getOrderStatutId().equals(100L) ){
				return ImagesResourcesManager.getImage("icons/SMALL/CANCEL_SMALL.png");
			}
			
			// Blocked takes precedence over the paid state.
			if(oOrder.isBlocked())
				return ImagesResourcesManager.getImage("icons/SMALL/BLOCK_ORDER_SMALL.png");
			
			// Paid and secured gives the green LED, and paid but not secured gives the tick.
			// Unpaid with force release gives the force icon, otherwise the work-in-progress icon.
			if(oOrder.isAllPaid()){
				if(oOrder.isSecuredPayment())
					return ImagesResourcesManager.getImage("icons/SMALL/GREEN_LED_SMALL.png");
				else
					return ImagesResourcesManager.getImage("icons/SMALL/TRUE_SMALL.png");
			}else{
				if(oOrder.isForceRelease())
					return ImagesResourcesManager.getImage("icons/SMALL/FORCE_RELEASE_SMALL.png");
				else
					return ImagesResourcesManager.getImage("icons/SMALL/WIP_SMALL.png");
			}
		}
		// Only the CLEARED column carries an icon.
		default : return null;
		}
	}catch(FetchException fetch){
		logger.error("", fetch);
	}
		return  null;
	}

	
	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.AbstractCellLabelProvider#getBackground(java.lang.Object)
	 */
	@Override
	protected Color getBackground(Object element) {
		
		// With 5 columns, calls 0 to 4 give band 0 and call 5 gives band 1, which triggers one
		// flip.
		int tmpModulo =  compteur / getColumnDescriptor().getTotalColumn();
	
		if(tmpModulo > modulo  ){
			modulo = tmpModulo;
			// On the first flip old is still null, which is not white, so the colour becomes
			// white.
			old = (old == white)? blue : white;			
		}		
		
		OmPaymentReceivedClient input = (OmPaymentReceivedClient)tableViewer.getInput();
		OmPaymentMapClient firstRecord = null;
		try{
			List<OmPaymentMapClient> records = input.getOmPaymentMaps();
			firstRecord = records.get(0);
		}catch(FetchException fetch){
			logger.error("", fetch);
		}
		
		// Forcing blue on every cell of the first record makes the banding start blue at the top,
		// whatever the counters held from earlier repaints.
		if(firstRecord != null && element.equals(firstRecord)){
			old = blue;
		}
		// Incremented after the colour is chosen, so the count covers the cell just painted.
		compteur ++;
		return old;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.AbstractCellLabelProvider#getForeground(java.lang.Object)
	 */
	@Override
	protected Color getForeground(Object element) {
	
		return null;
	}

	/* (non-Javadoc)
	 * @see com.belrorex.common.navTable.AbstractCellLabelProvider#getFont(java.lang.Object)
	 */
	@Override
	protected Font getFont(Object element) {
		return null;
	}

}
