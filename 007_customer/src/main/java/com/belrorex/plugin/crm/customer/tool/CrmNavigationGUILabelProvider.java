/*
 * Supplies the text, icon, font and colour for nodes of a navigation tree built from ITreeObject
 * wrappers. Each method unwraps the node object and chooses by its type: fixed header strings,
 * customer groups and customer accounts. Accounts are split further by their account entity. A
 * fetch failure while reading an entity is logged and falls back to no image or the default font.
 * Elements that are not tree nodes get the text "Unknown", no image and black.
 */
package com.belrorex.plugin.crm.customer.tool;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.cust.CustGroupClient;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.plugin.crm.customer.tree.PortfolioTreeImplSGS;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class CrmNavigationGUILabelProvider extends ColumnLabelProvider implements IBaseLabelProvider {
	/**
	 * Messages from this provider are logged under the PortfolioTreeImplSGS logger name.
	 */
	private static final Logger logger = Logger.getLogger(PortfolioTreeImplSGS.class);

	public String getText(Object element) {
		// A String node object is shown as it is, which is how header nodes get their label; any
		// other node shows the name held by its tree object.
		if (element instanceof ITreeObject) {
			Object obj = ((ITreeObject) element).getNodeObject();
			if (obj instanceof String)
				return obj.toString();
			else
				return ((ITreeObject) element).getName();
		}
		return "Unknown";
	}

	/**
	 * Displays an appropriate image for each kind of element
	 */
	public Image getImage(Object element) {

		if (element instanceof ITreeObject) {
			Object obj = ((ITreeObject) element).getNodeObject();
			// The header strings must match exactly, including the trailing space and colon; any
			// other string gets no image.
			if (obj instanceof String && ((String) obj).toString().equals("Search Result : "))
				return (ImagesResourcesManager.getImage("icons/SMALL/DOCUMENT_SMALL.png"));
			else
				if (obj instanceof String && ((String) obj).toString().equals("Leasers : "))
					return (ImagesResourcesManager.getImage("icons/SMALL/LEASER_SMALL.png"));
				else
					if (obj instanceof CustGroupClient)
						return (ImagesResourcesManager.getImage("icons/SMALL/GROUP_SMALL.png"));
					else
						if (obj instanceof CustAccountClient) {
							try {
								// The entity id test runs first, so an account with entity id 2
								// gets the first icon even if its entity also equals the address
								// entity from LuFactory; all other accounts get the plain customer
								// icon.
								if (((CustAccountClient) obj).getLuAccountEntity().getAccountEntityId() == 2)
									return (ImagesResourcesManager.getImage("icons/SMALL/CUSTOMER_HQ_SMALL.png"));
								else
									if (((CustAccountClient) obj).getLuAccountEntity().equals(
											LuFactory.getInstance().getAccountEntityAddress()))
										return (ImagesResourcesManager.getImage("icons/SMALL/DELIVERY_SMALL.png"));
									else
										return (ImagesResourcesManager.getImage("icons/SMALL/CUSTOMER_SMALL.png"));

							}
							catch (FetchException e) {
								logger.error("", e);
							}
						}

		}
		// Reached for non-tree elements, other node types and after a logged FetchException,
		// giving no image.
		return null;
	}

	public Font getFont(Object element) {
		if (element instanceof ITreeObject) {
			Object obj = ((ITreeObject) element).getNodeObject();
			if (obj instanceof CustAccountClient) {
				try {
				// Mirrors the icon choice: entity id 2 is bold at size 10 and the address entity
				// is italic at size 8. Other accounts fall through to null, the default font.
				if (((CustAccountClient) obj).getLuAccountEntity().getAccountEntityId() == 2)
					return GuiUtils.getFont(10, SWT.BOLD);
				else
					if (((CustAccountClient) obj).getLuAccountEntity().equals(
							LuFactory.getInstance().getAccountEntityAddress()))
						return GuiUtils.getFont(8, SWT.ITALIC);
				}
				catch (FetchException e) {
					logger.error("", e);
				}
			}
		}
		return null;

	}

	@Override
	public String getToolTipText(Object element) {
		return super.getToolTipText(element);
	}

	@Override
	public boolean useNativeToolTip(Object object) {
		return false;
	}

	@Override
	public boolean isLabelProperty(Object element, String property) {
		return super.isLabelProperty(element, property);
	}

	@Override
	public int getToolTipDisplayDelayTime(Object object) {
		return super.getToolTipDisplayDelayTime(object);
	}

	@Override
	public Color getForeground(Object element) {
		// Groups not flagged as project-scheduled show in red and such accounts in dark red; every
		// other case, including scheduled ones and non-tree elements, is black.
		if (element instanceof ITreeObject) {
			Object obj = ((ITreeObject) element).getNodeObject();
			if (obj instanceof CustGroupClient) {
				if (!((CustGroupClient) obj).isProjectScheduled())
					return GuiUtils.getColor(SWT.COLOR_RED);
			}
			else
				if (obj instanceof CustAccountClient)
				if (!((CustAccountClient) obj).isProjectScheduled())
					return GuiUtils.getColor(SWT.COLOR_DARK_RED);
		}
		return (GuiUtils.getColor(SWT.COLOR_BLACK));

	}
}
