/*
 * Saves and reverts a catalogue app-tree node edited through one ModuleEditorGui form page, and
 * also saves a shop account taken from that form. save first writes the shop, and adds a pricing
 * rule when the shop was new. It then pushes a changed access-restricted flag down to the node's
 * children, saves the node, and saves its online flag. getFormPages creates editorGui, which save
 * and cancelUpdate both read, so it must run before them.
 */
package com.belrorex.plugin.web.menu.editor;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexEditor;
import com.belrorex.common.dirtytools.BelrorexFormPage;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatPricingRuleClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.site.SiteShopAccountClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.menu.editor.gui.ModuleEditorGui;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.PricingRuleException_Exception;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class ModuleEditor extends BelrorexEditor {

	public static final String ID = ModuleEditor.class.getCanonicalName();
	
	private final Logger logger = Logger.getLogger(this.getClass());

	private List<BelrorexFormPage> pages;
	private ModuleEditorGui editorGui;
	
	@Override
	public IClient save(IClient input) {
		try {
			
			SiteShopAccountClient shop = editorGui.getShop();
			
			// Save Shop
			if (shop != null) {
				// Read before the call below, because shop is then reassigned to the save result.
				boolean newshop = shop.isVolatile();
				shop = SiteFactory.getInstance().saveSiteShopAccount(shop, UserContextSGS.getInstance().getSystemUserId(), 0, editorGui.getClientTag());
				
				// Create a PricingRule copied from the default site rule if it is a new shop
				if (newshop) {
					try {
						// A fresh volatile rule gets the shop, plus the strategy, type, dates and
						// value of the rule that choosePricingRule returns for the fixed arguments
						// given.
						CatPricingRuleClient defaultRule = CatFactory.getInstance().createVolatileCatPricingRuleClient();
						CatPricingRuleClient defaultSiteRule = CatFactory.getInstance().choosePricingRule(1L, 1L, editorGui.getClientTag());
						
						defaultRule.setSiteShopAccount(shop);
						defaultRule.setCatPreferedSupplierStrategy(defaultSiteRule.getCatPreferedSupplierStrategy());
						defaultRule.setCatPricingRuleType(defaultSiteRule.getCatPricingRuleType());
						defaultRule.setCatPreferedSupplierStrategy(defaultSiteRule.getCatPreferedSupplierStrategy());
						defaultRule.setStartDate(defaultSiteRule.getStartDate());
						defaultRule.setEndDate(defaultSiteRule.getEndDate());
						defaultRule.setValue(defaultSiteRule.getValue());						
						
						CatFactory.getInstance().saveCatPricingRule(defaultRule, UserContextSGS.getInstance().getSystemUserId(), 0, editorGui.getClientTag());
						
					} catch (Exception e) {
						// A failure here is only logged, so the shop stays saved and the rest of
						// save still runs.
						logger.error("", e);
					}
				}//end if
			}//end if			

			// Propagation runs only when the flag differs from the state the form recorded.
			// Example: it was false and is now true, so each child still false is set to true and
			// saved, and children already true are skipped.
			if(((CatAppTreeClient)input).isAccessRestricted() != editorGui.getAccessRestrictedInitalState()){
				CatAppTreeClient appTree = (CatAppTreeClient)input;				
								
				List<CatAppTreeClient> chilList = CatFactory.getInstance().loadAllAppTreeChild(appTree.getAppTreeId(), editorGui.getClientTag());
				for(CatAppTreeClient aTree: chilList){
					if(aTree.isAccessRestricted() != appTree.isAccessRestricted()){
						aTree.setAccessRestricted(appTree.isAccessRestricted());
						CatFactory.getInstance().saveCatAppTree(
								aTree,
								UserContextSGS.getInstance().getSystemUserId(),
								0,
								editorGui.getClientTag());						
					}//end if
				}//end for				
			}//end if
			
			// Save App Tree
			input = CatFactory.getInstance().saveCatAppTree((CatAppTreeClient)input, UserContextSGS.getInstance().getSystemUserId(), 0, editorGui.getClientTag());
			
			// App tree Online
			if (editorGui.getOnlineInitialState() != ((CatAppTreeClient)input).isIsOnline())
				CatFactory.getInstance().saveAppTreeOnline(((CatAppTreeClient)input).getAppTreeId(), ((CatAppTreeClient)input).isIsOnline(), UserContextSGS.getInstance().getSystemUserId());
				
		} catch (Exception e) {
			// Any failure above yields null, and this method does not undo saves already done to
			// the shop, rule or children.
			logger.error("input:" + input + " key:" + input.getKey(), e);
			return null;
		}
		return input;
	}

	@Override
	public IClient cancelUpdate(IClient input) {
		// A stored node is reloaded by id to drop edits, a volatile node has no stored copy and is
		// returned as is, and a missing record gives null.
		if (!input.isVolatile()) {
			try {
				return CatFactory.getInstance().loadCatAppTree(((CatAppTreeClient)input).getAppTreeId(), editorGui.getClientTag());
			} catch (RecordNotFoundException_Exception e) {
				logger.error("", e);
				return null;
			}
		} else {
			return input;
		}
	}

	@Override
	public List<BelrorexFormPage> getFormPages() {
		// The GUI and its single page are created on the first call, and the same list is returned
		// afterwards.
		if (pages == null) {
			editorGui = new ModuleEditorGui();
			pages = new ArrayList<BelrorexFormPage>();
			pages.add(new BelrorexFormPage(this, ModuleEditorGui.class.getCanonicalName(), editorGui));
		}
		return pages;
	}

}
