/*
 * Picks the small SWT image shown for a site publication. If the publication's local product id is
 * anything other than 1, the product's thumbnail is loaded through ImagesResourcesManager and kept
 * in imgMap, so each product is fetched once per provider instance. Otherwise the publication's
 * template type id selects one of several fixed icons. Any exception is logged with the
 * publication's name and id, and the unknown icon is returned instead.
 */
package com.belrorex.plugin.web.tplproduit.tool;

import com.belrorex.common.context.BiorimContextSGA;
import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.site.SitePublicationClient;
import com.belrorex.data.site.SiteTemplateTypeClient;
import com.belrorex.service.exception.FetchException;

import java.util.HashMap;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;

public class GEPublicationLabelProvider {

    private static final Logger logger = Logger.getLogger(GEPublicationLabelProvider.class);

    /**
     * Thumbnail cache keyed by CatProductClient. HashMap lookups use that class's equals and
     * hashCode, and entries are never removed for the life of this provider.
     */
    HashMap<CatProductClient, Image> imgMap = new HashMap<CatProductClient, Image>();

    public GEPublicationLabelProvider() {
    }

    public Image getImage(SitePublicationClient pub) {
        try {
            // Throws if the local product or its id is null. The general catch below turns that
            // into the unknown icon.
            if (!pub.getCatProductLocal().getProductLocalId().equals(1L)) {

                // Cache hit: the thumbnail URL is neither computed nor loaded again for the same
                // product.
                Image img = imgMap.get(pub.getCatProductLocal().getCatProduct());
                if (img == null) {
                    // The thumb picture path is resolved to a full URL by the session context
                    // before the image manager loads it.
                    img = ImagesResourcesManager.getImage(BiorimContextSGA.getInstance().computeImageUrl(
                            pub.getCatProductLocal().getCatProduct().getThumbPic()));
                    imgMap.put(pub.getCatProductLocal().getCatProduct(), img);
                }
                return img;
            } else {
                // Template-based publications get an icon chosen from the type id of their
                // template style's type.
                SiteTemplateTypeClient type = pub.getSiteTemplate().getSiteTemplateStyle().getSiteTemplateType();
                // Each comparison calls equals on the type id, so a null id throws
                // NullPointerException. The general catch then falls back to the unknown icon.
                if (type.getTemplateTypeId().equals("flash")) {
                    return ImagesResourcesManager.getImage("icons/SMALL/FLASH_OK_SMALL.png");
                } else if (type.getTemplateTypeId().equals("html")) {
                    return ImagesResourcesManager.getImage("icons/SMALL/HTML_OK_SMALL.png");
                } else if (type.getTemplateTypeId().equals("menu")) {
                    return ImagesResourcesManager.getImage("icons/SMALL/MENU_OK_SMALL.png");
                } else if (type.getTemplateTypeId().equals("phone")) {
                    return ImagesResourcesManager.getImage("icons/SMALL/PHONE_OK_SMALL.png");
                } else if (type.getTemplateTypeId().equals("produit.apptree")) {
                    return ImagesResourcesManager.getImage("icons/SMALL/PRODUIT_APPTREE_OK_SMALL.png");
                } else if (type.getTemplateTypeId().equals("produit.hql")) {
                    return ImagesResourcesManager.getImage("icons/SMALL/PRODUIT_HQL_OK_SMALL.png");
                } else if (type.getTemplateTypeId().equals("produit.product")) {
                    return ImagesResourcesManager.getImage("icons/SMALL/PRODUIT_PRODUCT_OK_SMALL.png");
                } else if (type.getTemplateTypeId().equals("rss")) {
                    return ImagesResourcesManager.getImage("icons/SMALL/RSS_OK_SMALL.png");
                } else {
                    return ImagesResourcesManager.getImage("icons/SMALL/UNKNOWN_SMALL.png");
                }
            }
        } catch (FetchException e) {
            // A fetch failure is logged separately from other exceptions, but both fall through to
            // the same fallback.
            logger.error("Fetch Exception for pub> " + pub.getName() + ":" + pub.getPublicationId(), e);
        } catch (Exception e) {
            logger.error("Exception for pub> " + pub.getName() + ":" + pub.getPublicationId(), e);
        }
        // Reached only after an exception has been logged. Both branches above return directly.
        return ImagesResourcesManager.getImage("icons/SMALL/UNKNOWN_SMALL.png");
    }

    public void getToolTip(Shell shell, SitePublicationClient t) {

    }

}
