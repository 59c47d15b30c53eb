/*
 * Nebula Gantt chart event settings for publication bars, with one instance per UI session
 * obtained through getInstance. Most settings are constants: event height, the text format, and
 * enabled delete and properties menus, gradient bars, tooltips and text on bars. Because
 * hasCustomToolTip returns true, makeTooltip fills the supplied shell for PublicationGEObject
 * events. It adds a vertical column of labels (title, image, dates), then either product details
 * or a flash URL, and finally packs the shell. Data fetch failures during the second part are
 * logged, and the shell keeps whatever labels were already added.
 */
package com.belrorex.plugin.web.tplproduit.tool;

import com.belrorex.common.utils.SingletonProviderGeneric;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.site.SitePublicationClient;
import com.belrorex.plugin.web.beans.PublicationGEObject;
import com.belrorex.plugin.web.tplproduit.Activator;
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

public class GEPublicationSettingsSGS implements IGanttEventSettings {

    /**
     * Private so instances come only from getInstance.
     */
    private GEPublicationSettingsSGS() {
    }

    public static GEPublicationSettingsSGS getInstance() {
        // The session singleton is created with the plugin Activator's class loader.
        return (GEPublicationSettingsSGS) SingletonProviderGeneric.getUiSessionInstance4Class(
                GEPublicationSettingsSGS.class, Activator.class.getClassLoader());
    }

    /*
     * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventSettings#getEventHeight()
     */
    public int getEventHeight() {
        // Bar height for publication events. Template bars use a smaller value.
        return 17;
    }

    /*
     * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventSettings#getTextDisplayFormat()
     */
    public String getTextDisplayFormat() {
        return "(#nd#D) #n#";
    }

    /*
     * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventSettings#showDeleteMenuOption()
     */
    public boolean showDeleteMenuOption() {
        return true;
    }

    /*
     * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventSettings#showGradientBars()
     */
    public boolean showGradientBars() {
        return true;
    }

    /*
     * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventSettings#showPropertiesMenuOption()
     */
    public boolean showPropertiesMenuOption() {
        return true;
    }

    /*
     * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventSettings#showToolTips()
     */
    public boolean showToolTips() {
        return true;
    }

    /*
     * @see org.eclipse.nebula.widgets.ganttchart.IGanttEventSettings#writeOnBar()
     */
    public boolean writeOnBar() {
        return true;
    }

    public boolean hasCustomToolTip() {
        // True makes the chart use makeTooltip below instead of its own tooltip.
        return true;
    }

    public Shell makeTooltip(Shell shell, IGanttEvent event, IColorManager colorManager,ISettings settings) {
        // For events with other data, the shell is returned unchanged and unpacked.
        if (event.getData() instanceof PublicationGEObject) {
            SitePublicationClient pub = ((PublicationGEObject) event.getData()).getPublication();
            shell.setLayout(new FormLayout());
            shell.setBackground(colorManager.getTooltipBackgroundColor());
            // Title in bold with the publication name, pinned to the shell's top-left corner.
            // Every later row attaches to the bottom of the row above it.
            CLabel title = new CLabel(shell, SWT.LEFT);
            title.setBackground(colorManager.getTooltipBackgroundColor());
            title.setForeground(colorManager.getTooltipForegroundColor());
            title.setText(pub.getName());
            Font cur = title.getFont();
            // GuiUtils derives a bold variant of the label's current font.
            cur = GuiUtils.applyBoldFont(cur);
            title.setFont(cur);
            FormData fd_title = new FormData();
            fd_title.top = new FormAttachment(0, 0);
            fd_title.left = new FormAttachment(0, 0);
            title.setLayoutData(fd_title);

            CLabel image = new CLabel(shell, SWT.LEFT);
            image.setBackground(colorManager.getTooltipBackgroundColor());
            image.setForeground(colorManager.getTooltipForegroundColor());
            // Reuses the picture already set on the Gantt event, which may be the image from the
            // label provider.
            image.setImage(event.getPicture());
            FormData fd_image = new FormData();
            fd_image.top = new FormAttachment(title, 0, SWT.BOTTOM);
            fd_image.left = new FormAttachment(0, 0);
            image.setLayoutData(fd_image);

            // The day count comes from DateServiceUtil. The suffix drops the "s" only for 1 or -1,
            // so 0 gives "(0 days)" and 1 gives "(1 day)".
            long days = DateServiceUtil.daysBetween(event.getStartDate(), event.getEndDate());

            CLabel dates = new CLabel(shell, SWT.LEFT);
            dates.setBackground(colorManager.getTooltipBackgroundColor());
            dates.setForeground(colorManager.getTooltipForegroundColorFaded());
            // Both ends are shown in the dd/MM/yyyy pattern, using the calendars' times.
            dates.setText(DateServiceUtil.date2String(event.getStartDate().getTime(), "dd/MM/yyyy")
                    + " - "
                    + DateServiceUtil.date2String(event.getEndDate().getTime(), "dd/MM/yyyy")
                    + " (" + days + " day" + ((days == 1 || days == -1) ? "" : "s") + ")");
            FormData fd_dates = new FormData();
            fd_dates.top = new FormAttachment(image, 0, SWT.BOTTOM);
            fd_dates.left = new FormAttachment(0, 0);
            dates.setLayoutData(fd_dates);
            
            try {
                // Publications whose local product id is not 1 show product details. All others
                // may show the flash container URL.
                if (!pub.getCatProductLocal().getProductLocalId().equals(1L)) {
                    // produit sélectionné
    
                    CLabel price = new CLabel(shell, SWT.LEFT);
                    price.setBackground(colorManager.getTooltipBackgroundColor());
                    price.setForeground(colorManager.getTooltipForegroundColorFaded());
                    // The sell price is rounded through Convertion.roundDouble before being turned
                    // into text.
                    price.setText(String.valueOf(Convertion.roundDouble(pub.getCatProductLocal().getSellPrice())) + " \ufffd");
                    FormData fd_price = new FormData();
                    fd_price.top = new FormAttachment(dates, 0, SWT.BOTTOM);
                    fd_price.left = new FormAttachment(0, 0);
                    price.setLayoutData(fd_price);
    
                    CLabel margin = new CLabel(shell, SWT.LEFT);
                    margin.setBackground(colorManager.getTooltipBackgroundColor());
                    margin.setForeground(colorManager.getTooltipForegroundColorFaded());
                    // The margin is formatted by FormatterUtil with the given percentage pattern.
                    margin.setText(FormatterUtil.customFormat("##0.00 %", pub.getCatProductLocal().getMargin()));
                    FormData fd_margin = new FormData();
                    // Top attaches to dates and left to the price's right edge, so price and
                    // margin share one row.
                    fd_margin.top = new FormAttachment(dates, 0, SWT.BOTTOM);
                    fd_margin.left = new FormAttachment(price, 0, SWT.RIGHT);
                    margin.setLayoutData(fd_margin);
    
                    CLabel stock = new CLabel(shell, SWT.LEFT);
                    stock.setBackground(colorManager.getTooltipBackgroundColor());
                    stock.setForeground(colorManager.getTooltipForegroundColorFaded());
                    stock.setText(String.valueOf(pub.getCatProductLocal().getCatProduct().getQuantityAvail()) + " In Stock");
                    FormData fd_stock = new FormData();
                    // The stock row sits below margin, which is on the same row as price.
                    fd_stock.top = new FormAttachment(margin, 0, SWT.BOTTOM);
                    fd_stock.left = new FormAttachment(0, 0);
                    stock.setLayoutData(fd_stock);
    
                    Label sep = new Label(shell, SWT.SEPARATOR | SWT.HORIZONTAL);
                    FormData fd_sep = new FormData();
                    // The fixed width, together with left and right attachments at 0 and 100
                    // percent, makes the separator span the tooltip.
                    fd_sep.width = 300;
                    fd_sep.top = new FormAttachment(stock, 5, SWT.BOTTOM);
                    fd_sep.left = new FormAttachment(0, 0);
                    fd_sep.right = new FormAttachment(100, 0);
                    sep.setLayoutData(fd_sep);
    
                    // SWT.WRAP with a fixed width of 300 makes long short-descriptions wrap
                    // instead of widening the tooltip.
                    Label desc = new Label(shell, SWT.WRAP | SWT.LEFT);
                    desc.setBackground(colorManager.getTooltipBackgroundColor());
                    desc.setForeground(colorManager.getTooltipForegroundColorFaded());
                    desc.setText(pub.getCatProductLocal().getCatProduct().getShortDesc());
                    FormData fd_desc = new FormData();
                    fd_desc.width = 300;
                    fd_desc.top = new FormAttachment(sep, 5, SWT.BOTTOM);
                    fd_desc.left = new FormAttachment(0, 5);
                    // The negative offsets leave a 5 pixel margin on the bottom and right. The
                    // description also gets a 5 pixel left indent.
                    fd_desc.bottom = new FormAttachment(100, -5);
                    fd_desc.right = new FormAttachment(100, -5);
                    desc.setLayoutData(fd_desc);
                } else {
                    // The container URL row appears only when the publication's flash id is not 1.
                    // Otherwise the tooltip ends at the dates row.
                    if (!pub.getSitePubFlash().getPubFlashId().equals(1L)) {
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
            }catch (FetchException e) {
                // Logged with an empty message. Execution continues, so the shell is still packed
                // with the labels created so far.
                logger.error("",e);
            }
            
            // Sizes the shell to fit the labels and their form attachments.
            shell.pack();
        }
        return shell;
    }
    /**
     * Shared logger, used only by the catch in makeTooltip.
     */
    private static final Logger logger = Logger.getLogger(GEPublicationSettingsSGS.class);
}
