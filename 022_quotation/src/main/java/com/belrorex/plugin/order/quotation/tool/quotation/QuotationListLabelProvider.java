/*
 * Supplies the icon, text, font and tooltip for each row of a tree holding orders, OmQuoteClient
 * quotes, project containers, customer projects and customer accounts. Each method unwraps an
 * ITreeObject node to its node object and branches on that object's type. Quote expiry is measured
 * against the current time on every call, so the same row can change between refreshes. The
 * canceled status id is read once, when the provider is built, and getImage uses it.
 */
package com.belrorex.plugin.order.quotation.tool.quotation;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustProjectClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmProjectContainerClient;
import com.belrorex.data.om.OmQuoteClient;
import com.belrorex.enumeration.MANUF_QUOTE_STATUS;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.text.DateFormat;

import org.apache.commons.lang.IllegalClassException;
import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class QuotationListLabelProvider extends ColumnLabelProvider  implements ILabelProvider
{ 

	/**
	 * Fixed at construction; orders whose status id is strictly greater than this one get the
	 * normal icon.
	 */
	Long canceledOrderId = LuFactory.getInstance().getCanceledOrderStatus().getOrderStatutId();
	
	private final static Logger logger = Logger.getLogger(QuotationListLabelProvider.class);
	/**
	 * One static formatter serves every date in texts and tooltips.
	 */
	private final static DateFormat dateFormat = Convertion.dateFormatter_dd_MM_yyyy;
	
   public Image getImage(final Object elt) {
      if (elt ==  null)
         throw new NullPointerException("Null argument elt.");
      
      Object element = elt ;
      // getImage accepts both tree nodes and raw objects, unlike the other methods.
      if (element instanceof ITreeObject) element = ((ITreeObject)element).getNodeObject();
      // TODO: put this in conf
      if (element instanceof OmQuoteClient) {
		OmQuoteClient manufQuote = (OmQuoteClient) element;
		// Status 0 gets the in-progress icon and 1 the refused icon; any other value gets the
		// validated icon.
		switch (manufQuote.getStatut()) {
			case 0: return ImagesResourcesManager.getImage("icons/SMALL/MANUF_QUOTE_INPROGRESS_SMALL.png");
			case 1: return ImagesResourcesManager.getImage("icons/SMALL/MANUF_QUOTE_REFUSED_SMALL.png");
			default: return ImagesResourcesManager.getImage("icons/SMALL/MANUF_QUOTE_VALIDATED_SMALL.png");
		}
      }
      if (element instanceof OmOrderClient)
      {
    
     	try {
 			// Example: with canceled id 5, status 6 gets the normal icon, while status 5 or 4 gets
 			// the canceled icon.
 			if ( ((OmOrderClient)element).getCurrentStatut().getOrderStatutId() > canceledOrderId) return ImagesResourcesManager.getImage("icons/SMALL/QUOTATION_SMALL.png");
 			else  return ImagesResourcesManager.getImage("icons/SMALL/QUOTATIONCANCELED_SMALL.png");

 		} catch (FetchException e) {
 			// After a fetch failure, control goes on to the later type checks and ends with null
 			// unless one of them matches.
 			logger.error("", e);
 		}
      }
         
      if (element instanceof OmProjectContainerClient) return ImagesResourcesManager.getImage("icons/SMALL/QUOTATION_SMALL.png");
      
      if (element instanceof CustProjectClient) return ImagesResourcesManager.getImage("icons/SMALL/PROJECT_SMALL.png");
      
      if (element instanceof CustAccountClient) return ImagesResourcesManager.getImage("icons/SMALL/CUSTOMER_SMALL.png");
      return null;
   }
  
  
   public String getText(final Object element) {
      
      // Non-node elements, null included, fall through to UNKNOWN.
      if (element instanceof ITreeObject) {
    	    final Object obj = ((ITreeObject)element).getNodeObject();
            if (obj instanceof OmOrderClient) return ((OmOrderClient)obj).getDocRef() + " " + ((OmOrderClient)obj).getNameV();
            if (obj instanceof OmProjectContainerClient) {
            	OmProjectContainerClient cont = (OmProjectContainerClient)obj;
            	// Appends the creation date in parentheses only when it is set.
            	return ((ITreeObject)element).getName() + ((cont.getCreatedDate() != null) ? " (" + dateFormat.format(cont.getCreatedDate()) + ")" : "");
            }
            if (obj instanceof OmQuoteClient) {
            	// A quote counts as expired when its valid date is strictly before now; the same
            	// test drives the italic font in getFont.
            	long validDate = ((OmQuoteClient)obj).getQuoteValidDate().getTime();
            	long now = System.currentTimeMillis();
            	return ((ITreeObject)element).getName() + ((validDate < now) ?  " (Expired)" : "");
            }
   		  else  {	return ((ITreeObject)element).getName();	}
         }
         
         return "UNKNOWN";
   }
   
   /**
    * Built once and reused for every expired quote row.
    */
   private static final Font EXPIRED_MANUFACTURER_QUOTATION = GuiUtils.getFont(8, SWT.ITALIC);
   
   @Override
   public Font getFont(Object element)
   {
	   // Only expired quotes (italic 8) and customer accounts (bold 10) change font; every other
	   // element gets the default from the superclass.
	   if (element instanceof ITreeObject) {
		   Object obj = ((ITreeObject) element).getNodeObject();
		   if (obj instanceof OmQuoteClient) {
			   OmQuoteClient manufQuote = (OmQuoteClient)obj;
			   boolean expired = manufQuote.getQuoteValidDate().getTime() < System.currentTimeMillis();
			   if (expired) return EXPIRED_MANUFACTURER_QUOTATION;
		   }
		   else if (obj instanceof  CustAccountClient) {
			   return GuiUtils.getFont(10, SWT.BOLD);
		   }
	   }
		return super.getFont(element);
	}
   
    /**
     * No property change ever calls for a relabel.
     */
    public boolean isLabelProperty(final Object element, final String property) { return false; }
	
	public String getToolTipText(Object element) {
		// Here the concrete TreeObject class is required; any other element throws
		// IllegalClassException below.
		if (element instanceof TreeObject) {
			Object o = ((TreeObject) element).getNodeObject();
			String toReturn = "";
			if (o instanceof CustAccountClient) {
				// Null means no tooltip for accounts and for containers.
				return null;
			} else if (o instanceof CustProjectClient) {
				CustProjectClient prj = (CustProjectClient) o;	
				toReturn += "Creation Date : " + dateFormat.format(prj.getCreatedDate());
			} else if (o instanceof OmProjectContainerClient) {
				return null;
			} else if (o instanceof OmOrderClient) {
				OmOrderClient order = (OmOrderClient)o;
				toReturn += "Creation Date : " + dateFormat.format(order.getCreatedDate()) + "\n";
				
				toReturn += "Expired Date : " + dateFormat.format(order.getQuoteValidLimit()) + "\n";
				toReturn += "Total HT : " + order.getProductPrice() + " €\n";
				
				if (order.getCustomerPrice() != 0) {
					// Example: cost 80 and customer price 100 give (1 - 0.8) * 100 = 20 %; a zero
					// price skips the line instead of dividing by it.
					final double margin = (1 - (order.getCost() / order.getCustomerPrice()) ) * 100;
					toReturn += "Margin : " + Convertion.decimalFormatter.format(margin) + " %";
				}
				
				try {
					// If the status cannot be fetched, the tooltip is still returned, without its
					// status line.
					toReturn += "\nStatus : " + order.getCurrentStatut().getName();
				} catch (FetchException e) { logger.error("", e); }
			} else if (o instanceof OmQuoteClient) {
				OmQuoteClient quote = (OmQuoteClient)o;
				
				// The numeric status is used as an index into MANUF_QUOTE_STATUS.values(), so a
				// value outside that range throws.
				toReturn += "Status : " + MANUF_QUOTE_STATUS.values()[quote.getStatut().intValue()].getStatusName() + "\n";
				toReturn += "Creation date : " + dateFormat.format(quote.getCreatedDate()) + "\n";
				toReturn += "Response date : " + dateFormat.format(quote.getQuoteLastManufacturerResponseDate() )+ "\n";
				toReturn += "Valid date : " + dateFormat.format(quote.getQuoteValidDate());
			}
			
			// Node objects of any other type give an empty tooltip.
			return toReturn;
		}
		throw new IllegalClassException(TreeObject.class, element.getClass());
	}

	/**
	 * Lists each child's doc ref and name, then follows each child's chain of first children,
	 * indenting four spaces per level; every node is cast to OmOrderClient.
	 */
	private String buildToolTipText(TreeObject containerNode) {
		String s = "";
		String depth = "";
		for (ITreeObject node : containerNode.getChildren()) {
			s += ((OmOrderClient) node.getNodeObject()).getDocRef() + " "
					+ ((OmOrderClient) node.getNodeObject()).getNameV() + "\n";
			depth = "";
			while (node.hasChildren()) {
				depth += "    ";
				node = node.getChildren()[0];
				s += depth + ((OmOrderClient) node.getNodeObject()).getDocRef()
						+ " "
						+ ((OmOrderClient) node.getNodeObject()).getNameV()
						+ "\n";
			}
		}
		// Drops the final newline; with no children s is empty and substring(0, -1) throws.
		return s.substring(0, s.length() - 1);
	}
	  

	   /**
	    * Custom, non-native tooltips shown after 300 ms.
	    */
	   public int getToolTipDisplayDelayTime(Object object) { return 300; }
	   public boolean useNativeToolTip(Object object) { return false; }
	  
	}
