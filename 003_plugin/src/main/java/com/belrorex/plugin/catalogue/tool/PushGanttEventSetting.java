/*
 * Tells a Nebula Gantt chart how to draw product push bars: a fixed height, flat bars, text on the
 * bar, no delete or properties menu entries, and a custom tooltip. makeTooltip resolves the bar's
 * data to a local product and fills the given shell with labels chained by FormLayout attachments.
 * These show the product name, picture, dates, prices, stock and a wrapped description. Bars whose
 * data is not a product get the shell back with nothing added.
 */
package com.belrorex.plugin.catalogue.tool;

import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;
import com.belrorex.service.utils.DateServiceUtil;
import com.belrorex.utils.FormatterUtil;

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

public class PushGanttEventSetting implements IGanttEventSettings {
	private static final Logger logger = Logger.getLogger(PushGanttEventSetting.class);
	@Override
	public int getEventHeight() {
		return 16;
	}

	@Override
	public boolean hasCustomToolTip() {
		return true;
	}

	@Override
	public Shell makeTooltip(Shell shell, IGanttEvent event, IColorManager colorManager, ISettings settings) {
		
		// Any data other than the two product types returns the shell untouched.
		if (!(event.getData() instanceof CatProductClient)
				&&
				!(event.getData() instanceof CatProductLocalClient))
				return shell;
			
			CatProductLocalClient productLocal;
			
			// Unlike the listener, the lookup here uses the generic pool tag, because this class
			// holds no gui reference.
			if (event.getData() instanceof CatProductClient)
				productLocal = CatFactory.getInstance().getCatProductLocal(((CatProductClient)event.getData()).getProductId(),
						ClientPoolTagger.getInstance().getGenericTag());
			else
				productLocal = (CatProductLocalClient)event.getData();
			
		// Only FetchException is caught. If it is raised partway, the labels already added stay in
		// the shell and pack is skipped; any other exception propagates to the caller.
		try{
	        shell.setLayout(new FormLayout());
	        shell.setBackground(colorManager.getTooltipBackgroundColor());
	        
	        // Each label's top is attached to the label above, so removing or reordering a label
	        // means re-pointing the next label's top attachment.
	        CLabel title = new CLabel(shell, SWT.LEFT);
	        title.setBackground(colorManager.getTooltipBackgroundColor());
	        title.setForeground(colorManager.getTooltipForegroundColor());
	        title.setText(productLocal.getCatProduct().getName());
	        Font cur = title.getFont();
	        cur = GuiUtils.applyBoldFont(cur);
	        title.setFont(cur);
	        FormData fd_title = new FormData();
	        fd_title.top = new FormAttachment(0, 0);
	        fd_title.left = new FormAttachment(0, 0);
	        title.setLayoutData(fd_title);
	        
	        CLabel image = new CLabel(shell, SWT.LEFT);
	        image.setBackground(colorManager.getTooltipBackgroundColor());
	        image.setForeground(colorManager.getTooltipForegroundColor());
	        image.setImage(event.getPicture());
	        FormData fd_image = new FormData();
	        fd_image.top = new FormAttachment(title, 0, SWT.BOTTOM);
	        fd_image.left = new FormAttachment(0, 0);
	        image.setLayoutData(fd_image);
	        
	        // The suffix is singular only for exactly 1 or -1 days: 3 gives "(3 days)", 0 gives
	        // "(0 days)" and 1 gives "(1 day)".
	        long days = DateServiceUtil.daysBetween(event.getStartDate(), event.getEndDate());
	        CLabel dates = new CLabel(shell, SWT.LEFT);
	        dates.setBackground(colorManager.getTooltipBackgroundColor());
	        dates.setForeground(colorManager.getTooltipForegroundColorFaded());
	        dates.setText(
						DateServiceUtil.date2String(event.getStartDate().getTime(), 
								"dd/MM/yyyy")
								+ " - " +
							DateServiceUtil.date2String(event.getEndDate().getTime(), 
									"dd/MM/yyyy")
									+ " (" +
	        				days +
                      " day" +
                      (days != 1 && days != -1 ? "s)" : ")")
                 );
	        FormData fd_dates = new FormData();
	        fd_dates.top = new FormAttachment(image, 0, SWT.BOTTOM);
	        fd_dates.left = new FormAttachment(0, 0);
	        dates.setLayoutData(fd_dates);       

	        
	     CLabel price = new CLabel(shell, SWT.LEFT);
	        price.setBackground(colorManager.getTooltipBackgroundColor());
	        price.setForeground(colorManager.getTooltipForegroundColorFaded());
	        price.setText(
	        					String.valueOf(Convertion.roundDouble(productLocal.getSellPrice()))
					        					+" \uFFFD");
	        FormData fd_price = new FormData();
	        fd_price.top = new FormAttachment(dates, 0, SWT.BOTTOM);
	        fd_price.left = new FormAttachment(0, 0);
	        price.setLayoutData(fd_price);      
	        
	        CLabel margin = new CLabel(shell, SWT.LEFT);
	        margin.setBackground(colorManager.getTooltipBackgroundColor());
	        margin.setForeground(colorManager.getTooltipForegroundColorFaded());
	        margin.setText(FormatterUtil.customFormat("##0.00 %",productLocal.getMargin()));
	        FormData fd_margin = new FormData();
	        // Margin shares the price's top attachment, below dates, and is attached to the
	        // price's right edge, which puts the two labels on one row.
	        fd_margin.top = new FormAttachment(dates, 0, SWT.BOTTOM);
	        fd_margin.left = new FormAttachment(price, 0, SWT.RIGHT);
	        margin.setLayoutData(fd_margin);   
	        
	        
		     CLabel stock = new CLabel(shell, SWT.LEFT);
		        stock.setBackground(colorManager.getTooltipBackgroundColor());
		        stock.setForeground(colorManager.getTooltipForegroundColorFaded());
		        stock.setText(
		        					String.valueOf(productLocal.getCatProduct().getQuantityAvail())+
		        					" In Stock");
		        FormData fd_stock = new FormData();
		        // Stock hangs below margin, and margin is on the same row as price, so stock
		        // starts under that shared row.
		        fd_stock.top = new FormAttachment(margin, 0, SWT.BOTTOM);
		        fd_stock.left = new FormAttachment(0, 0);
		        stock.setLayoutData(fd_stock);      
		        
	        Label sep = new Label(shell,  SWT.SEPARATOR | SWT.HORIZONTAL);
	        FormData fd_sep = new FormData();
	        fd_sep.width = 300;
	        // The separator sits 5 pixels below stock and stretches from the left edge to 100% of
	        // the shell width, with a preferred width of 300.
	        fd_sep.top = new FormAttachment(stock, 5, SWT.BOTTOM);
	        fd_sep.left = new FormAttachment(0, 0);
	        fd_sep.right = new FormAttachment(100, 0);     
	        sep.setLayoutData(fd_sep);
	        
	        
		    // SWT.WRAP with a width of 300 makes long descriptions wrap. The -5 offsets on the
		    // bottom and right attachments leave a 5-pixel gap, matching the 5-pixel left offset.
		    Label desc = new Label(shell,  SWT.LEFT | SWT.WRAP);
		    desc.setBackground(colorManager.getTooltipBackgroundColor());
		    desc.setForeground(colorManager.getTooltipForegroundColorFaded());
		    desc.setText(productLocal.getCatProduct().getShortDesc());
		    FormData fd_desc = new FormData();
		    fd_desc.width = 300;
		    fd_desc.top = new FormAttachment(sep, 5, SWT.BOTTOM);
		    fd_desc.left = new FormAttachment(0, 5);
		    fd_desc.bottom = new FormAttachment(100, -5);
		    fd_desc.right = new FormAttachment(100, -5);		    
		    desc.setLayoutData(fd_desc);	
	        
		    // pack sizes the shell from the preferred sizes these attachments produce; it runs
		    // only when every label was built without a FetchException.
		    shell.pack();
		}catch (FetchException e){
			logger.error("",e);
		}
		return shell;
	}

	@Override
	public boolean showDeleteMenuOption() {
		return false;
	}

	@Override
	public boolean showGradientBars() {
		return false;
	}

	@Override
	public boolean showPropertiesMenuOption() {
		return false;
	}

	@Override
	public boolean showToolTips() {
		return true;
	}

	@Override
	public boolean writeOnBar() {
		return true;
	}

	@Override
	public String getTextDisplayFormat() {
		return "(#nd#D) #n#";
	}

}
