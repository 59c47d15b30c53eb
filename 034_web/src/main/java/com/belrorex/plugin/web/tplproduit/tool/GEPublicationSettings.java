/*
 * Supplies fixed display settings for publication bars in a Gantt chart and builds their tooltip,
 * with one shared instance handed out by getInstance. makeTooltip fills the shell it receives with
 * labels stacked through FormLayout attachments. Title, picture and date range come first. Below
 * them go either the product details (price and margin on one row, then stock, a separator and the
 * description) or a flash URL. The shell is then packed. Events whose data is not a
 * PublicationGEObject get the shell back untouched.
 */
package com.belrorex.plugin.web.tplproduit.tool;

import com.belrorex.data.site.SitePublicationClient;
import com.belrorex.plugin.web.beans.PublicationGEObject;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.service.utils.DateServiceUtil;
import com.belrorex.utils.FormatterUtil;
import com.belrorex.utils.gui.GuiUtil;

import org.apache.log4j.Logger;
import org.eclipse.nebula.widgets.ganttchart.IColorManager;
import org.eclipse.nebula.widgets.ganttchart.IGanttEvent;
import org.eclipse.nebula.widgets.ganttchart.IGanttEventSettings;
import org.eclipse.nebula.widgets.ganttchart.ISettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Gantt event settings for publication bars, with a custom tooltip.
 */
public class GEPublicationSettings implements IGanttEventSettings {

	/**
	 * Stays null until the first getInstance call creates it.
	 */
	private static GEPublicationSettings instance; 
	/**
	 * Used only to record a FetchException raised while the tooltip is being filled.
	 */
	private static final Logger logger = Logger.getLogger(GEPublicationSettings.class);

	/**
	 * Private, so the only instance is the one getInstance creates.
	 */
	private GEPublicationSettings() { 
		
	}
	
	/**
	 * The first call creates the instance and every later call returns that same object.
	 */
	public static GEPublicationSettings getInstance() {
		if (instance == null) {
			instance = new GEPublicationSettings();
		}
		
		return instance; 
	}
	
	public int getEventHeight() {
		// Publication bars are 17 high, taller than the 12 used by GETemplateSettings.
		return 17; 
	}

	public String getTextDisplayFormat() {
		// Same display format string as GETemplateSettings.
		return "(#nd#D) #n#"; 
	}

	public boolean showDeleteMenuOption() {
		return true;
	}

	public boolean showGradientBars() {
		return true;
	}

	public boolean showPropertiesMenuOption() {
		return true;
	}

	public boolean showToolTips() {
		return true;
	}

	public boolean writeOnBar() {
		return true;
	}

	/**
	 * Returning true sends tooltip building to makeTooltip below rather than the chart's own
	 * tooltip.
	 */
	public boolean hasCustomToolTip() {
		return true;
	}
	
	/**
	 * Builds into the shell supplied by the caller and returns that same shell, so nothing is
	 * created for data of other types.
	 */
	public Shell makeTooltip(Shell shell, IGanttEvent event, IColorManager colorManager, ISettings settings) {
		
		Object eventGEObject = event.getData();
		
		// Any other data type skips both the widgets and pack, so the shell comes back as it was
		// given.
		if (eventGEObject instanceof PublicationGEObject) {
			SitePublicationClient pub =((PublicationGEObject)eventGEObject).getPublication();
			
			//***********************************************************************
			// We design the tooltip widgets
			//-----------------------------------------------------------------------
			shell.setLayout(new FormLayout());
			// Each label repeats the tooltip background so it blends into the shell.
			shell.setBackground(colorManager.getTooltipBackgroundColor());
			
			// Title - name of the publication
			CLabel title = new CLabel(shell, SWT.LEFT);
			title.setBackground(colorManager.getTooltipBackgroundColor());
			title.setForeground(colorManager.getTooltipForegroundColor());
			title.setText(pub.getName());
			// Swaps the title's current font for the bold one GuiUtil returns.
			Font cur = title.getFont();
			cur = GuiUtil.applyBoldFont(cur);
			title.setFont(cur);
			FormData fd_title = new FormData();
			fd_title.top = new FormAttachment(0, 0);
			fd_title.left = new FormAttachment(0, 0);
			title.setLayoutData(fd_title);
			
			// image of the product
			CLabel image = new CLabel(shell, SWT.LEFT);
			image.setBackground(colorManager.getTooltipBackgroundColor());
			image.setForeground(colorManager.getTooltipForegroundColor());
			image.setImage(event.getPicture());
			FormData fd_image = new FormData();
			// Attaching to the bottom of the previous widget stacks each row under the one before
			// it.
			fd_image.top = new FormAttachment(title, 0, SWT.BOTTOM);
			fd_image.left = new FormAttachment(0, 0);
			image.setLayoutData(fd_image);
		
			// period 01/01/2008 - 05/02/2008 (35 days)
			long days = DateServiceUtil.daysBetween(event.getStartDate(), event.getEndDate());
			CLabel dates = new CLabel(shell, SWT.LEFT);
			dates.setBackground(colorManager.getTooltipBackgroundColor());
			dates.setForeground(colorManager.getTooltipForegroundColorFaded());
			// The singular form is chosen only for exactly 1 or -1 days, so 35 gives "(35 days)",
			// 1 gives "(1 day)" and 0 gives "(0 days)".
			dates.setText(DateServiceUtil.date2String(event.getStartDate().getTime(), "dd/MM/yyyy") + " - " + 
					DateServiceUtil.date2String(event.getEndDate().getTime(), "dd/MM/yyyy") + 
					" (" + days + " day" + ((days == 1 || days == -1)?")":"s)"));
			FormData fd_dates = new FormData();
			fd_dates.top = new FormAttachment(image, 0, SWT.BOTTOM);
			fd_dates.left = new FormAttachment(0, 0);
			dates.setLayoutData(fd_dates);		
			
			// The product and flash lookups can throw FetchException. Widgets created before the
			// failure stay on the shell, and pack still runs after the catch.
			try {
				// Any product-local id other than 1 takes the product branch. An id of exactly 1
				// falls through to the flash check.
				if (!pub.getCatProductLocal().getProductLocalId().equals(1L)) {
					// price of the product
					CLabel price = new CLabel(shell, SWT.LEFT);
					price.setBackground(colorManager.getTooltipBackgroundColor());
					price.setForeground(colorManager.getTooltipForegroundColorFaded());
					price.setText(String.valueOf(Convertion.roundDouble(pub.getCatProductLocal().getSellPrice()))
										+ " \ufffd");
					FormData fd_price = new FormData();
					fd_price.top = new FormAttachment(dates, 0, SWT.BOTTOM);
					fd_price.left = new FormAttachment(0, 0);
					price.setLayoutData(fd_price);		
					
					// margin of the product
					CLabel margin = new CLabel(shell, SWT.LEFT);
					margin.setBackground(colorManager.getTooltipBackgroundColor());
					margin.setForeground(colorManager.getTooltipForegroundColorFaded());
					// The margin sits on the same row as the price, attached to its right edge and
					// under the dates.
					margin.setText(FormatterUtil.customFormat("##0.00 %", pub.getCatProductLocal().getMargin()));
					FormData fd_margin = new FormData();
					fd_margin.top = new FormAttachment(dates, 0, SWT.BOTTOM);
					fd_margin.left = new FormAttachment(price, 0, SWT.RIGHT);
					margin.setLayoutData(fd_margin);		
					
					// quantity of the product
					CLabel stock = new CLabel(shell, SWT.LEFT);
					stock.setBackground(colorManager.getTooltipBackgroundColor());
					stock.setForeground(colorManager.getTooltipForegroundColorFaded());
					stock.setText(pub.getCatProductLocal().getCatProduct().getQuantityAvail() + " In Stock");
					FormData fd_stock = new FormData();
					// The stock row hangs under the margin label rather than the price, but starts
					// again at the left edge.
					fd_stock.top = new FormAttachment(margin, 0, SWT.BOTTOM);
					fd_stock.left = new FormAttachment(0, 0);
					stock.setLayoutData(fd_stock);		

					// separator
					Label sep = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
					FormData fd_sep = new FormData();
					// The fixed width of 300 on the separator and description sets the tooltip's
					// width. The right attachment at 100 stretches the separator to the shell's
					// edge.
					fd_sep.width = 300;
					fd_sep.top = new FormAttachment(stock, 5, SWT.BOTTOM);
					fd_sep.left = new FormAttachment(0, 0);
					fd_sep.right = new FormAttachment(100, 0);
					sep.setLayoutData(fd_sep);		

					// description of the product
					Label desc = new Label(shell, SWT.LEFT | SWT.WRAP);
					desc.setBackground(colorManager.getTooltipBackgroundColor());
					desc.setForeground(colorManager.getTooltipForegroundColorFaded());
					desc.setText(pub.getCatProductLocal().getCatProduct().getShortDesc());
					FormData fd_desc = new FormData();
					fd_desc.width = 300;
					fd_desc.top = new FormAttachment(sep, 5, SWT.BOTTOM);
					fd_desc.left = new FormAttachment(0, 5);
					// The -5 offsets on the bottom and right leave a 5-pixel margin around the
					// wrapped description.
					fd_desc.bottom = new FormAttachment(100, -5);
					fd_desc.right = new FormAttachment(100, -5);
					desc.setLayoutData(fd_desc);		
				} else {
					// When both ids equal 1, nothing is added below the date row.
					if (!pub.getSitePubFlash().getPubFlashId().equals(1L)) {
						// url of the flash publication
						CLabel container = new CLabel(shell, SWT.LEFT);
						container.setBackground(colorManager.getTooltipBackgroundColor());
						container.setForeground(colorManager.getTooltipForegroundColorFaded());
						container.setText(pub.getSitePubFlash().getUrl());
						FormData fd_container = new FormData();
						fd_container.top = new FormAttachment(dates, 0, SWT.BOTTOM);
						fd_container.left = new FormAttachment(0, 0);
						container.setLayoutData(fd_container);		
					}
				}
			} catch (FetchException e) {
				// The message is empty, and the tooltip still shows whatever rows were built
				// before the failure.
				logger.error("", e);
			}
			
			// Sizes the shell to fit the labels attached above.
			shell.pack();
		}

		return shell;
	}

}
