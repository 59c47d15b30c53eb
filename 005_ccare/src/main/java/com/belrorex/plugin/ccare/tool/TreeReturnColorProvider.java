package com.belrorex.plugin.ccare.tool;

import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderReturnClient;
import com.belrorex.data.om.OmOrderReturnDetailClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.luParams.IDefaultParams;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;

/**
 * Colors and fonts for the return tree. Detail lines get a background color; buy order detail
 * children get a foreground and font that depend on matching their line.
 */
public class TreeReturnColorProvider extends TreeListObjectViewerColorAdapter{
	
	private final Logger logger = Logger.getLogger(this.getClass().getCanonicalName());
	private OmOrderReturnClient input;
	
	public void setInput(OmOrderReturnClient input) {
		this.input = input;
	}
	
	/**
	 * A detail line gets SWT.COLOR_DARK_GREEN only when its buy order detail is fetched and its id differs from
	 * IDefaultParams.BDD_DEFAULT_LONG_ID. Otherwise, including on failure, it gets the fixed RGB
	 * color. Other elements get SWT.COLOR_WHITE.
	 */
	public Color getBackground(Object element) {
		
		if (element instanceof ITreeObject) {
			if (((ITreeObject)element).getNodeObject() instanceof OmOrderReturnDetailClient ) {
				OmOrderReturnDetailClient client = (OmOrderReturnDetailClient) ((ITreeObject)element).getNodeObject();
				try {
					if (client.isOmBuyOrderDetailFetched() && 
						!client.getOmBuyOrderDetail().getBuyOrderDetailId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID)) {
						return GuiUtils.getColor(SWT.COLOR_DARK_GREEN);
					}
				} catch (FetchException e) {
					logger.error("", e);
				}
				return GuiUtils.getColor(243, 189, 189);
				
			} else {
				return GuiUtils.getColor(SWT.COLOR_WHITE);
			}
		} else {
			return GuiUtils.getColor(SWT.COLOR_WHITE);
		}
		
		
	}
	
	/**
	 * A buy order detail node gets SWT.COLOR_BLACK when its id equals the parent line's buy order detail
	 * id, and SWT.COLOR_GRAY otherwise or on failure. The parent node must hold a return detail.
	 * Anything else gets null.
	 */
	public Color getForeground(Object element) {
		
		if (element instanceof ITreeObject) {
			if (((ITreeObject)element).getNodeObject() instanceof OmBuyOrderDetailClient ) {
				OmBuyOrderDetailClient child = (OmBuyOrderDetailClient)((ITreeObject)element).getNodeObject();
				OmOrderReturnDetailClient parent = (OmOrderReturnDetailClient)((ITreeObject)element).getParent().getNodeObject();
				
				try {
					if (!parent.getOmBuyOrderDetail().getBuyOrderDetailId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID) &&
						parent.getOmBuyOrderDetail().getBuyOrderDetailId().equals(child.getBuyOrderDetailId())) {
						return GuiUtils.getColor(SWT.COLOR_BLACK);
					}
				} catch (FetchException e) {
					logger.error("", e);
				}
				return GuiUtils.getColor(SWT.COLOR_GRAY);
				
			}
		} 
		return null;
	}
	
	/**
	 * Same match rule as the foreground: bold size 8 for the matching buy order detail, italic for
	 * the rest and on failure, null for other elements.
	 */
	public Font getFont(Object element) {
		
		if (element instanceof ITreeObject) {
			if (((ITreeObject)element).getNodeObject() instanceof OmBuyOrderDetailClient ) {
				OmBuyOrderDetailClient child = (OmBuyOrderDetailClient)((ITreeObject)element).getNodeObject();
				OmOrderReturnDetailClient parent = (OmOrderReturnDetailClient)((ITreeObject)element).getParent().getNodeObject();
				
				try {
					if (!parent.getOmBuyOrderDetail().getBuyOrderDetailId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID) &&
						parent.getOmBuyOrderDetail().getBuyOrderDetailId().equals(child.getBuyOrderDetailId())) {
						return GuiUtils.getFont(8, SWT.BOLD);
					}
				} catch (FetchException e) {
					logger.error("", e);
				}
				return GuiUtils.getFont(8, SWT.ITALIC);
				
			}
		} 
		return null;
	}

	public boolean isTreeObjectElement() {
		return true;
	}

}
