/*
 * Wraps one site publication with its page, parent template and client tag for display in a Nebula
 * Gantt chart, and works out the item's colours and displayed dates. The constructor maps the
 * template type id to a TPL_ constant and caches the publication's product, flash, menu, rss and
 * html parts. Both colour methods branch on that type; for products they also check stock, sell
 * price and online status through CatFactory. saveOrUpdate attaches a new product or RSS
 * publication to its template, saves the whole template and refreshes the Page view. Most getters
 * and setters pass straight through to the publication.
 */
package com.belrorex.plugin.web.beans;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.data.site.SitePubFlashClient;
import com.belrorex.data.site.SitePubHtmlClient;
import com.belrorex.data.site.SitePubMenuClient;
import com.belrorex.data.site.SitePubRssClient;
import com.belrorex.data.site.SitePublicationClient;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.plugin.web.tplproduit.view.Page;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.Convertion;

import java.util.Calendar;
import java.util.Date;

import org.apache.log4j.Logger;
import org.eclipse.nebula.widgets.ganttchart.ColorCacheFactory;
import org.eclipse.swt.graphics.Color;
import org.eclipse.ui.PlatformUI;

public class PublicationGEObject {
	
    private SitePageClient page;
    private SiteTemplateClient templateParent;
    private SitePublicationClient pub;
    /**
     * Holds one of the TPL_ constants; an unmatched type id leaves it at its default 0, which is
     * TPL_PRODUIT.
     */
    private int type;
    private CatProductClient prod;
    private SitePubFlashClient flash;
    private SitePubMenuClient menu;
    private SitePubRssClient rss;
    private SitePubHtmlClient html;
    /**
     * Used for the local product lookups in the colour methods and passed to checkPublications
     * after a save.
     */
    private ClientTag tag;
	
	private static final Logger logger = Logger.getLogger(PublicationGEObject.class);
	
	/**
	 * saveOrUpdate compares type with the literals 0 and 1, so these first two values are tied to
	 * that check.
	 */
	public static final int TPL_PRODUIT = 0;
	public static final int TPL_RSS = 1;
	public static final int TPL_FLASH = 2;
	public static final int TPL_MENU = 3;
	public static final int TPL_HTML = 4;
	
	public PublicationGEObject(SitePageClient _page, SiteTemplateClient template, SitePublicationClient pubt, ClientTag _tag) {
		page = _page;
		templateParent = template;
		pub = pubt;
		tag = _tag;

		// Init du type de template
		try {
			// The five tests are separate ifs with exact, case-sensitive equals, so at most one
			// matches; for example "RSS" matches none and leaves type at 0.
			String sType = template.getSiteTemplateStyle().getSiteTemplateType().getTemplateTypeId();
			if (sType.equals("produit")) type = TPL_PRODUIT;
			if (sType.equals("rss"))  type = TPL_RSS;
			if (sType.equals("flash"))type = TPL_FLASH;
			if(sType.equals("menu")) type = TPL_MENU;
			if(sType.equals("html")) type = TPL_HTML;

			// All five reads share one try, so a FetchException at any step leaves that field and
			// every later one null, with only a log entry.
			prod = pub.getCatProductLocal().getCatProduct();
			flash = pub.getSitePubFlash();
			menu = pub.getSitePubMenu();
			rss = pub.getSitePubRss();
			html = pub.getSitePubHtml();
		} catch (FetchException e) {
			logger.error("", e);
		}
	}
	
	public boolean saveOrUpdate(){
		// Only product and RSS publications are attached here, and only when their id is still
		// null, meaning they are not yet stored.
		if(type == 0 || type == 1){
			if(getPublication().getPublicationId()==null){
				pub.setSiteTemplate(templateParent);
				try {
					templateParent.addSitePublication(pub);
					// The ordering is the publication count after adding, so the new one goes
					// last: with 3 existing publications it gets ordering 4.
					Integer size = templateParent.getSitePublications().size();
					pub.setOrdering(size.longValue());
				} catch (FetchException e) {
					logger.error(new StringBuilder("Could not add publication to this template --").append(templateParent.getTemplateId()).toString(), e);
					return false;
				}
			}
		}
		// The whole template is saved, whatever the type, with the generic tag. The Page view is
		// then found in the active workbench page and told to recheck the template's publications.
		SiteFactory.getInstance().saveSiteTemplate(templateParent, UserContextSGS.getInstance().getSystemUserId(),2,ClientPoolTagger.getInstance().getGenericTag());
		Page pageView = (Page) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().findView(Page.ID);
		pageView.getPageGui().checkPublications(templateParent,tag);
		pageView.getPageGui().repaint();
		return true;
	}
	
	public Color getStatusColor(){
		// A deleted publication is light grey in every type, before the type is looked at.
		if(isDeleted()){
			return ColorCacheFactory.getColorCacheInstance().getColor(201, 201, 201);
		}
		else{
			switch (type) {
				case TPL_PRODUIT:
					CatProductLocalClient prodL = null;
					// The local product is looked up again on every call; a missing local product,
					// zero quantity, zero sell price or an offline product all give red.
					prodL = CatFactory.getInstance().getCatProductLocal(prod.getProductId(), tag);
					if(prodL != null){
						if((prod.getQuantityAvail() == 0 || prodL.getSellPrice()==0 || !prod.isOnline()))
							return ColorCacheFactory.getColorCacheInstance().getColor(238, 176, 166);// Rouge
						else
							return ColorCacheFactory.getColorCacheInstance().getColor(224,224,224);// Gris
					}
					else{
						return  ColorCacheFactory.getColorCacheInstance().getColor(238, 176, 166);// Rouge
					}
					
				case TPL_RSS: return ColorCacheFactory.getColorCacheInstance().getColor(247, 210, 177);
				case TPL_FLASH: return ColorCacheFactory.getColorCacheInstance().getColor(196, 147, 195);
				case TPL_MENU:case TPL_HTML: return ColorCacheFactory.getColorCacheInstance().getColor(240, 240, 240);
				default: return ColorCacheFactory.getColorCacheInstance().getColor(0, 0, 0);
			}
		}
			
	}
	
	public Color getGradientStatusColor(){
		// Grey covers both deleted and not-publishable publications. A permanent one is white,
		// whatever its type.
		if(!isDeleted() && isPubliable()){
			if(isPermanent()){
				return ColorCacheFactory.getColorCacheInstance().getColor(255, 255, 255);// Blanc
			}
			else{
				switch (type) {
					case TPL_PRODUIT:
						CatProductLocalClient prodL = null;
						// The same product tests as in getStatusColor apply, but with stronger
						// shades: red for a problem, blue otherwise.
						prodL = CatFactory.getInstance().getCatProductLocal(prod.getProductId(), tag);
						if(prodL != null){
							if((prod.getQuantityAvail() == 0 || prodL.getSellPrice()==0 || !prod.isOnline()))
								return ColorCacheFactory.getColorCacheInstance().getColor(255, 51, 0);// Rouge
							else
								return ColorCacheFactory.getColorCacheInstance().getColor(81,173,224);// Bleu
						}
						else{
							return  ColorCacheFactory.getColorCacheInstance().getColor(255, 51, 0);// Rouge
						}
						
					case TPL_RSS: return ColorCacheFactory.getColorCacheInstance().getColor(252, 185, 135);
					case TPL_FLASH: return ColorCacheFactory.getColorCacheInstance().getColor(226, 147, 210);
					case TPL_MENU:case TPL_HTML: return ColorCacheFactory.getColorCacheInstance().getColor(152,203,251);
					default: return ColorCacheFactory.getColorCacheInstance().getColor(0, 0, 0);
				}
			}
			
			
		}
		else{
			return ColorCacheFactory.getColorCacheInstance().getColor(201, 201, 201);
		}
	}
	
	public boolean isPermanent(){
		// Both bounds must equal the sentinel values from Convertion; a publication with only one
		// open bound is not permanent.
		if(pub.getStartDate().equals(Convertion.creationBelrorex()) &&
			pub.getEndDate().equals(Convertion.endOfTime())){
			return true;
		}	
		return false;
	}
	
	public Date getStartDate(){
		// A permanent publication is drawn from one year before the current moment, so the bar
		// start moves with each call instead of using the stored sentinel.
		if(isPermanent()){
			Calendar start = Calendar.getInstance();
			start.add(Calendar.YEAR, -1);
			return start.getTime();
		}

		return pub.getStartDate();

	}
	
	public Date getEndDate(){
		// The end of a permanent publication is shown as three years after the current moment,
		// giving a four-year bar around now.
		if(isPermanent()){
			Calendar stop = Calendar.getInstance();
			stop.add(Calendar.YEAR, 3);
			return stop.getTime();
		}

		return pub.getEndDate();

	}
	//////////////////////////////////Getter/////////////////////////
	
	public SitePageClient getPage(){return page;}
	public SiteTemplateClient getTemplate(){return templateParent;}
	public SitePublicationClient getPublication(){return pub;}
	public CatProductClient getProd(){return prod;}
	public SitePubFlashClient getFlash(){return flash;}
	public SitePubMenuClient getMenu(){return menu;}
	public SitePubRssClient getRss(){return rss;}
	public SitePubHtmlClient getHtml(){return html;}
	public int getType(){return type;}
	public String getTemplateName(){return templateParent.getTemplateId();}
	public String getPublicationName(){return pub.getName();}
	public boolean isDeleted(){return pub.isDeleted();}
    public boolean isPubliable(){return pub.isPubliable();}
	public String getXmlFeedPath(){return rss.getXmlFeedPath();}
	public String getXslFormaterPath(){return rss.getXslFormaterPath();}
	public String getLink(){return rss.getLink();}
	
	//////////////////////Setter///////////////////////////
	public void setPublicationName(String name){ pub.setName(name); }
	public void setDeleted(boolean status){pub.setDeleted(status);}
	public void setPubliable(boolean status){pub.setPubliable(status);}
	/**
	 * The date setters write to the publication directly; setting both sentinel values makes
	 * isPermanent true.
	 */
	public void setStartDate(Date date){pub.setStartDate(date);}
	public void setEndDate(Date date){pub.setEndDate(date);}
	/**
	 * setRss updates both the cached field and the publication, so getRss and the RSS path getters
	 * see the new part; the other cached parts are only set in the constructor.
	 */
	public void setRss(SitePubRssClient _rss){rss = _rss;pub.setSitePubRss(rss);}
	
	//////////////////////EnTete TableTree///////////////////////////

	public String getCreatorName(){
		String name = "";
		try {
			// Builds "LastName FirstName"; String.valueOf turns a null last name into the text
			// "null". A fetch failure returns the empty string.
			name = new StringBuilder(String.valueOf(pub.getCreatedByEmp().getLastName())).append(" ").append(pub.getCreatedByEmp().getFirstName()).toString();
		} catch (FetchException e) {
			logger.warn("EmpUser must be fetched!");
		}
		return name;
	}
	
	public String getModificatorName(){
		String name = "";
		try {
			name = new StringBuilder(String.valueOf(pub.getModifiedByEmp().getLastName())).append(" ").append(pub.getModifiedByEmp().getFirstName()).toString();
		} catch (FetchException e) {
			logger.warn("EmpUser must be fetched!");
		}
		return name;
	}
	public Date getCreatedDate(){
		// A missing date shows as the current time instead of null; getModifiedDate does the same.
		if(pub.getCreatedDate() == null)
			return new Date();
		return pub.getCreatedDate();
	}
	public Date getModifiedDate(){
		if(pub.getModifiedDate() == null)
			return new Date();
		return pub.getModifiedDate();
	}
}
