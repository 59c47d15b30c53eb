/*
 * Renders one column of the drtf table. Each instance keeps the column descriptor it was built
 * with, and getText and getImage switch on that descriptor to choose what a MarketMarcomDrtfClient
 * row shows. The check state, colors and font are left unset by returning false or null.
 */
package com.belrorex.plugin.tools.mktdrtf.table;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class DrtfLabelProvider extends AbstractCellLabelProvider {
	 static final Logger logger = Logger.getLogger(DrtfLabelProvider.class);
	
	public DrtfLabelProvider(TableViewer _tableViewer, IColumnDescriptor cDexcriptor) {
		super(_tableViewer, cDexcriptor);
	}

	private DrtfColumnDescriptor getColumnDescriptor() {
		// Assumes the descriptor given to the constructor is a DrtfColumnDescriptor; any other
		// type throws ClassCastException here.
		return (DrtfColumnDescriptor) columnDescriptor;
	}

	@Override
	protected boolean isChecked(Object element) {
		return false;
	}

	@Override
	protected String getText(Object element) {
		MarketMarcomDrtfClient drtf = (MarketMarcomDrtfClient) element;
		String s = "";
		switch (getColumnDescriptor()) {
		case DRTF:
			// The DRTF column shows the value of getOldDrtf.
			return drtf.getOldDrtf();
		case NAME:
			return drtf.getName();
		case DESCRIPTION:
			return drtf.getDescription();
		case MARCOM:
			// Phone and extension read the linked event, which can throw FetchException. The error
			// is logged and the cell shows an empty string.
			try {
				return drtf.getMarketMarcomEvent().getPublishedPhoneNumber();
			} catch (FetchException e) {
				logger.error("", e);
			}
			return "";
		case EXTEN:
			try {
				return drtf.getMarketMarcomEvent().getIncomingPhoneNumber();
			} catch (FetchException e) {
				logger.error("", e);
			}
			return "";
		default:
			return s;
		}
	}

	@Override
	protected Image getImage(Object element) {
		switch (getColumnDescriptor()) {
		case DRTF:
			// Only the DRTF column gets the bookmark icon; every other column has no image.
			return ImagesResourcesManager.getImage("icons/SMALL/BOOKMARK_SMALL.png");
		default:
			return null;
		}
	}

	@Override
	protected Color getBackground(Object element) {
		return null;
	}

	@Override
	protected Color getForeground(Object element) {
		return null;
	}

	@Override
	protected Font getFont(Object element) {
		return null;
	}
}
