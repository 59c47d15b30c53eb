/*
 * Lists the current pricing rules of one shop account, grouped by rule level under four fixed
 * category nodes. basicRebuild re-adds the category nodes and files each loaded rule under the
 * node for its level, with level 0 and unknown levels placed at the root. getNonDaoParent applies
 * the same mapping to a single rule, and isClientInterresting accepts only rules of the input shop
 * account. The input must be a SiteShopAccountClient, since toString, basicRebuild and
 * isClientInterresting cast it.
 */
package com.belrorex.plugin.catalogue.tree;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.cat.CatPricingRuleClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.site.SiteShopAccountClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * L'arbre sera structure comme ca:
 *   "1 Manufacturer Rule"
 *   "2 BasicTree Rule"
 *   "3 Manufacturer-BasicTree Rule"
 *   "4 Product Rule"
 */
public class TreePricingRuleImpl
		extends ITreeDataModel {

	public static final String ID = TreePricingRuleImpl.class.getCanonicalName();
	private final static Logger logger = Logger
			.getLogger(TreePricingRuleImpl.class);
	/**
	 * Fixed category nodes, created once per model. Every rebuild empties them and adds these same
	 * objects back under the root.
	 */
	private ITreeObject manufacturerRule = new TreeObject("1 Manufacturer Rule");
	private ITreeObject basicTreeRule = new TreeObject("2 BasicTree Rule");
	private ITreeObject manufBtTreeRule = new TreeObject("3 Manufacturer-BasicTree Rule");
	private ITreeObject productRule = new TreeObject("4 Product Rule");
	
	public TreePricingRuleImpl() {
		super("TreePricingRuleImpl");
		rebuildTree();
	}

	/**
	 * These return the fixed category nodes themselves, so callers keep valid references across
	 * rebuilds.
	 */
	public ITreeObject getManufPricingTree() {		return manufacturerRule;	}
	public ITreeObject getBasicTreePricingTree() {		return basicTreeRule;	}
	public ITreeObject getProductPricingTree() {		return productRule;	}
	
	
	
	/**
	 * Looks for a child of the target holding a rule with the source's pricing rule id. If one
	 * exists, that child is returned and nothing is added; otherwise the source is added under the
	 * target and returned. E.g. dropping rule 42 onto a node that already holds rule 42 returns
	 * the existing node. Every child of the target must hold a CatPricingRuleClient, or the cast
	 * fails.
	 */
	@Override
	public List<ITreeObject> dropTreeNode(ITreeObject target, ITreeObject source, int _dndOperation) {
		ITreeObject[] maListe = target.getChildren();
		long sourceId = ((CatPricingRuleClient) source.getNodeObject()).getPricingRuleId();
		int j=0;
		boolean found=false;
		for (int i = 0; i < maListe.length; i++) {
			if (((CatPricingRuleClient) maListe[i].getNodeObject()).getPricingRuleId().equals(sourceId)) {
				j=i;
				found=true;
				break;
			}
		}
		if (!found) {
			target.addChild(source);
			List<ITreeObject> t = new ArrayList<ITreeObject>();
			t.add(source);
			return t;
		} else {
			List<ITreeObject> t = new ArrayList<ITreeObject>();
			t.add(maListe[j]);
			return t;
		}
	}

	@Override
	public void basicRebuild() {
		super.basicRebuild();
		
		try {
			this.setExpended(true);
			/** on ajoute les 4 noeuds de categories */
			manufacturerRule.clear();
			basicTreeRule.clear();
			manufBtTreeRule.clear();
			productRule.clear();
			addChild(manufacturerRule);
			addChild(basicTreeRule);
			addChild(manufBtTreeRule);
			addChild(productRule);
			
			// Without an input only the empty category nodes are shown. With one, a rule of level
			// 3 goes under the Manufacturer-BasicTree node, while level 0 or 7 goes directly under
			// the root.
			if (getInput()!=null) {
				List<CatPricingRuleClient> priceRules =CatFactory
						.getInstance().loadCatPricingRulesCurrent(((SiteShopAccountClient)getInput()).getShopAccountId(), getClientTag());
				for (CatPricingRuleClient pr: priceRules) {
					boolean added=false;
					switch (pr.getPricingRuleLevel()) {
					case 0: addChild(new TreeObject(pr)); added=true; break;
					case 1: manufacturerRule.addChild(new TreeObject(pr)); added=true; break;
					case 2: basicTreeRule.addChild(new TreeObject(pr)); added=true; break;
					case 3: manufBtTreeRule.addChild(new TreeObject(pr)); added=true; break;
					case 4: productRule.addChild(new TreeObject(pr)); added=true; break;
					default: addChild(new TreeObject(pr)); added=true; break;
					}
					if (!added)
						addChild(new TreeObject(pr));
				}
			}
			/** les noeuds de categories sont deplies */
			manufacturerRule.setExpended(true);
			basicTreeRule.setExpended(true);
			manufBtTreeRule.setExpended(true);
			productRule.setExpended(true);
		} catch (RecordNotFoundException_Exception e) {
			logger.info(this.toString(), e);
		} catch (Exception e) {
			logger.error(this.toString(), e);
		}

	}

	/**
	 * Serves as the log message in basicRebuild, giving the shop account id or a note that the
	 * input is null.
	 */
	@Override
	public String toString() {
		if (this.getInput()==null)
			return "Input is null";
		return "ShopId:"+((SiteShopAccountClient)getInput()).getShopAccountId();
	}
	
	@Override
	public boolean isClassStoredInTree(String daoClass) {
		// Only pricing rules count as stored here.
		if (daoClass.equals(CatPricingRuleClient.class.getCanonicalName()))
			return true;
		return false;

	}
	
	/**
	 * ON va envoyer la PricingRule sous l'un des 5 niveaux, selon ce qu'il y a dedans
	 */
	@Override
	public ITreeObject getNonDaoParent(IClient child) {
		// Non-rule clients, level 0 and levels outside 1 to 4 go to the root, the same placement
		// basicRebuild uses.
		if ((child instanceof CatPricingRuleClient)) {
			CatPricingRuleClient pr = null;
			pr=(CatPricingRuleClient) child;
			switch (pr.getPricingRuleLevel()) {
			case 0: return this;
			case 1: return manufacturerRule;
			case 2: return basicTreeRule;
			case 3: return manufBtTreeRule;
			case 4: return productRule;
			}
		} 
		return this;
	}
	
	@Override
	public boolean isClientInterresting(IClient daoClient) {
		// The client is cast unchecked, so it must be a CatPricingRuleClient. It counts only if
		// its shop account equals the input; a fetch failure is logged and counts as not
		// interesting.
		try {
			return ((CatPricingRuleClient)daoClient).getSiteShopAccount().equals(getInput());
		} catch (FetchException e) {
			logger.error("", e);
			return false;
		}
	}


}
