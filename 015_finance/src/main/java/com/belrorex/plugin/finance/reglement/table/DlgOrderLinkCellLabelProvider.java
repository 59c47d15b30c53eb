/*
 * Supplies the text, foreground colour, font and alternating background colour for a table of
 * orders, each provider rendering the column named by its descriptor. An order counts as cancelled
 * when its current status id equals a parameter-pool value, and cancelled orders are drawn in dark
 * red bold italic in the five listed columns. Background striping uses static counters and a
 * static colour shared by every instance, and the constructor resets the counters.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.plugin.finance.columnDescriptor.DlgOrderLinkColumnDescriptor;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class DlgOrderLinkCellLabelProvider extends AbstractCellLabelProvider
{
	static final Logger logger = Logger.getLogger(DlgOrderLinkCellLabelProvider.class);
	/**
	 * These colours are static, so the stripe colour carries over between instances, and old
	 * starts as blue.
	 */
	private static Color blue = GuiUtils.getColor(198, 229, 246);
	private static Color white = GuiUtils.getColor(255, 255, 255);
	private static Color old = blue;
	
	/**
	 * c'est la variable qui contient le nombre total d'appel de la fonction de couleur.
	 */
	protected static int compteur = 0;
	/**
	 * la variable qui contient le modulo de la ligne
	 */
	protected static int modulo = 0;
	
	public DlgOrderLinkCellLabelProvider(TableViewer viewer, IColumnDescriptor cDexcriptor)
	{

		super(viewer, cDexcriptor);
		
                //Compteur doit etre remis a zero a la creation de chaque instance.
                //sinon la couleur commence au millieu de la NavTable.
                compteur = 0;
                modulo = 0;
                
	}

	protected String getText(Object element)
	{
		try
		{
		  OmOrderClient oOrder = (OmOrderClient) element;
		  // Any column not listed falls out of the switch and, like a fetch failure, shows an
		  // empty string.
		  switch(getColumnDescriptor())
			{
			// The book date uses a fixed day/month/year pattern.
			case TRANSAC_DATE: return Convertion.date2String(oOrder.getBookDate(), "dd/MM/yyyy");
			case ORDER_ID: return oOrder.getDocRef();
			case CUST_NAME: return oOrder.getCustAccountBusiness().getName();
			case TOTAL_TTC: return Convertion.formatPrice(oOrder.getTotalPriceTtc());
			case TOTAL_DUE: return Convertion.formatPrice(oOrder.getAmountDue());
			}
		}
		catch (FetchException e)
		{
			logger.error("",e);
		}
		return "";
	}
	
	private DlgOrderLinkColumnDescriptor getColumnDescriptor()
	{
		return (DlgOrderLinkColumnDescriptor) this.columnDescriptor;
	}

	protected Image getImage(Object element)
	{
		return null;
	}
	
	
	protected Color getBackground(Object element) {
		// The call count divided by the column count gives the row index. With 5 columns, calls 0
		// to 4 are row 0, and call 5 starts row 1 and flips the colour.
		int tmpModulo = compteur / getColumnDescriptor().getTotalColumn();
                if ( tmpModulo > modulo )
                {
                        modulo = tmpModulo;
                        old = old == white ? blue : white;
                }
                
		
        // Expects the viewer input to be a non-empty List of orders. Every cell of its first
        // element resets the stripe to blue.
        List<OmOrderClient> records = (List<OmOrderClient>)tableViewer.getInput();
		OmOrderClient firstRecord = records.get(0);
		if( element.equals(firstRecord) ){
			old = blue;
		}
                compteur++;
                return old;
	}


	protected Color getForeground(Object element)
	{
		// The cancel status id is read from the parameter pool on every call.
		Long orderStatusCancel = ParameterPool.getInstance().getLongParam("www.id.luOrderStatut.cancel");
		OmOrderClient order = (OmOrderClient)element;
		boolean canceled = false;
		try
		{
			// A fetch failure leaves canceled false, so the order is drawn normally.
			canceled = order.getCurrentStatut().getOrderStatutId().equals(orderStatusCancel);
		}
		catch (FetchException e1)
		{
			logger.error("",e1);
		}
		switch(getColumnDescriptor())
		{
		// In each of the five order columns a cancelled order gets dark red, and any other column
		// keeps the default colour.
		case TRANSAC_DATE:if(canceled)return GuiUtils.getColor(SWT.COLOR_DARK_RED);return null;
		case ORDER_ID:if(canceled)return GuiUtils.getColor(SWT.COLOR_DARK_RED);return null;
		case CUST_NAME:if(canceled)return GuiUtils.getColor(SWT.COLOR_DARK_RED);return null;
		case TOTAL_TTC:if(canceled)return GuiUtils.getColor(SWT.COLOR_DARK_RED);return null;
		case TOTAL_DUE:if(canceled)return GuiUtils.getColor(SWT.COLOR_DARK_RED);return null;
		

		default:
			return null;
		}
	}

	
	

	protected Font getFont(Object element)
	{
		Long orderStatusCancel = ParameterPool.getInstance().getLongParam("www.id.luOrderStatut.cancel");
		OmOrderClient order = (OmOrderClient)element;
		boolean canceled = false;
		try
		{
			canceled = order.getCurrentStatut().getOrderStatutId().equals(orderStatusCancel);
		}
		catch (FetchException e1)
		{
			logger.error("",e1);
		}
		switch(getColumnDescriptor())
		{
		// In the same five columns a cancelled order uses an 8-point bold italic font.
		case TRANSAC_DATE:if(canceled)return GuiUtils.getFont(8,SWT.BOLD | SWT.ITALIC);return null;
		case ORDER_ID:if(canceled)return GuiUtils.getFont(8,SWT.BOLD | SWT.ITALIC);return null;
		case CUST_NAME:if(canceled)return GuiUtils.getFont(8,SWT.BOLD | SWT.ITALIC);return null;
		case TOTAL_TTC:if(canceled)return GuiUtils.getFont(8,SWT.BOLD | SWT.ITALIC);return null;
		case TOTAL_DUE:if(canceled)return GuiUtils.getFont(8,SWT.BOLD | SWT.ITALIC);return null;

		default:
			return null;
		}
	}

	/**
	 * No cell of this table shows a check mark.
	 */
	protected boolean isChecked(Object element)
	{
		return false;
	}

}
