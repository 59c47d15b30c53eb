/*
 * Renders one cell of the marketing event table: the column descriptor given at construction picks
 * which field of a MarketMarcomEventClient becomes the text. Dates are formatted as
 * day/month/year, only the created-date column shows an icon, every row gets a white background,
 * and foreground and font are left null.
 */
package com.belrorex.plugin.tools.mktdrtf.table;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.market.MarketMarcomEventClient;
import com.belrorex.utils.Convertion;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class MarcomEventLabelProvider extends AbstractCellLabelProvider {

	public MarcomEventLabelProvider(TableViewer _tableViewer,IColumnDescriptor cDexcriptor) {
		super(_tableViewer,cDexcriptor);
	}

	protected boolean isChecked(Object element) {
			return false;
	}

	/**
	 * The cast holds only when the provider is built with a MarcomEventColumnDescriptor, as
	 * getCellLabelProvider does.
	 */
	private MarcomEventColumnDescriptor getColumnDescriptor() {return (MarcomEventColumnDescriptor)columnDescriptor;}

	protected String  getText(Object element) {
		// Each row element is cast to MarketMarcomEventClient, so the table's input must hold only
		// those clients.
		MarketMarcomEventClient mEvent = (MarketMarcomEventClient) element;

		 switch (getColumnDescriptor()) {
		 case CREA_DATE  :  		return Convertion.date2String(mEvent.getCreatedDate(),"dd/MM/yyyy");
		 case EVENT_DATE : 			return Convertion.date2String(mEvent.getEventDate(),"dd/MM/yyyy");
		 case END_DATE   : 			return Convertion.date2String(mEvent.getEndDate(),"dd/MM/yyyy");
		 case MARCOM_NAME: 			return mEvent.getName();
		 case ACTION	 : 			return mEvent.getAction();
		 case PHONE		 : 			return mEvent.getPublishedPhoneNumber();
		 // Reached for NEW, which shows empty text.
		 default: {
			 return "";
		 }
			 }
	}

	protected Image getImage(Object element) {
		switch (getColumnDescriptor()) {
		case CREA_DATE  :		return ImagesResourcesManager.getImage("icons/SMALL/MARCOM_SMALL.png");
		case EVENT_DATE : 		return null;
		case END_DATE   : 		return null;
		case MARCOM_NAME: 		return null;
		case ACTION	 :			return null;
		case PHONE		:		return null;
		default: return null;
		}
	}

	protected Color getBackground(Object element) {
		return GuiUtils.getColor(255, 255, 255);
	}

	protected Color getForeground(Object element) {
		return null;
	}

	protected Font getFont(Object element) {
		return null ;
	}


}
