package com.belrorex.plugin.finance.supplier.tree;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.data.om.OmSupplierInvoiceDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;
import org.eclipse.swt.graphics.Image;

/**
 * Icon variant that flags invoice details whose price disagrees with the buy order.
 */
public class TreeColorProviderImagePricingGood extends TreeColorProvider 
{

	private final Logger	logger	= Logger.getLogger(TreeColorProviderImagePricingGood.class);

	public Image getImage(Object element) 
	{
		try {
		if( element == null ||
			!(element instanceof OmSupplierInvoiceDetailClient)
				) {
			return null;
		} else if( ((OmSupplierInvoiceDetailClient)element).getOmBuyOrderDetail() == null ||
				((OmSupplierInvoiceDetailClient)element).getOmBuyOrderDetail().isVolatile() ||
				((OmSupplierInvoiceDetailClient)element).getOmBuyOrderDetail().getBuyOrderDetailId().equals(1L)) {
				return null;
		} else {
			
			// Both prices go through Convertion.roundDouble before the exact comparison. The line's
			// price excludes ecotax and the buy-order price includes it, so ecotax is added here.
			double price = Convertion.roundDouble(((OmSupplierInvoiceDetailClient)element).getSupplierProductPrice() + ((OmSupplierInvoiceDetailClient)element).getEcotax());
			double buyPrice = Convertion.roundDouble(((OmSupplierInvoiceDetailClient)element).getOmBuyOrderDetail().getProductSupplierPrice());
			
			// si on a un prix different, on affiche une erreur
			if(price != buyPrice) {
				return ImagesResourcesManager.getImage("icons/SMALL/FALSE_SMALL.png");
			} else {
				
				double initBuy = Convertion.roundDouble(((OmSupplierInvoiceDetailClient)element).getOmBuyOrderDetail().getProductSupplierPriceInitial());
				// The buy-order price, ecotax included, must still equal the initial buy price.
				if(buyPrice == initBuy) {
					return null;
				} else {
					return ImagesResourcesManager.getImage("icons/SMALL/FALSE_SMALL.png");
				}
			}
		}
		} catch (Exception e) {
			// element is never null here, because null returns before anything that can throw.
			String msg = "elementClass:"+element.getClass();
			if(element instanceof IClient) {
				msg += " key:"+((IClient)element).getKey();
			}
			// Errors are logged with the class and key, and the cell shows no icon.
			logger.error(msg, e);
		}
		return null;
	}
}
