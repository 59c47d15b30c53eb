package com.belrorex.plugin.web.tplproduit.tree;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeObject;
import com.belrorex.data.cat.CatAppTreeClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePublicationClient;
import com.belrorex.data.site.SiteTemplateClient;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.metier.exception.RecordNotFoundException_Exception;
import com.belrorex.utils.Convertion;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Tree node carrying a status where lower is worse: 0 empty, 1 nearly empty, 3 OK. A change is
 * saved on the template and pushed up to the parent.
 */
public class PageTreeObject extends TreeObject{

	private int status;
	private ClientTag tag;


	public final static int STATUS_OK 				= 3;
	public final static int STATUS_NEARLY_EMPTY 	= 1;
	public final static int STATUS_EMPTY 			= 0;

	private final static Logger logger = Logger.getLogger(PageTreeObject.class);

	public PageTreeObject(Object nodeObject, ClientTag _tag) {
		super(nodeObject);
		tag = _tag;
		// Only template nodes take their stored statut. Any other node starts at OK, so on its own
		// it never lowers a parent's minimum.
		if (nodeObject instanceof SiteTemplateClient)
			status = ((SiteTemplateClient)nodeObject).getStatut().intValue();
		else
			status = STATUS_OK;
	}
	/*
	 * Multi-level roots d'abord. On teste les enfants en premier
	 */
	public void checkDownForPublication() {
		ITreeObject[] children = this.getChildren();
		// Only leaves are evaluated. Inner nodes get their status from their children through
		// checkParentState.
		if (children.length>0) {
			for (ITreeObject child: children) {
				((PageTreeObject)child).checkDownForPublication();
			}
		}else {
			
			this.checkForPublication();
			
		}
	}
	public void checkForPublication() {
		if (this.getNodeObject() instanceof SiteTemplateClient) {
			int _status=STATUS_EMPTY;
			List<SitePublicationClient> pubs;
			SiteTemplateClient tpl = (SiteTemplateClient)this.getNodeObject();
			String type;
			try {
				// On a fetch failure the type becomes a text that matches no type check, so the
				// product rules and the limit of 4 are skipped.
				type = tpl.getSiteTemplateStyle().getSiteTemplateType().getTemplateTypeId();
			} catch (FetchException e) {
				type="Fetch Exception";
			}
			pubs = null;
			try {
				pubs = tpl.getSitePublications();

			}catch (FetchException e) {
				try {
					// If the publications are not fetched, they are loaded from the factory. If
					// none exist, pubs stays null and the status ends EMPTY.
					pubs = SiteFactory.getInstance().loadAllPublications(tpl.getTemplateId(), tag);
				} catch (RecordNotFoundException_Exception e1) {
					logger.info("TemplateId:"+tpl.getTemplateId()+" sans publication.", e);
				}
				setStatus(((SiteTemplateClient)this.getNodeObject()).getStatut().intValue());
			}
			try {
				if (pubs != null && pubs.size() > 0) {
					int pubOk,pubNearly,pubNok;
					pubOk=pubNearly=pubNok=0;
					for (SitePublicationClient pub:pubs) {
						// The window starts at midnight today: tomorrow is today plus 1 day,
						// endate is today plus 7 days. For example, Monday 00:00 gives Tuesday
						// 00:00 and the next Monday 00:00.
						Calendar cDate=Convertion.resetHour(Calendar.getInstance());
						Date today = cDate.getTime();
						cDate.add(Calendar.DAY_OF_MONTH, 1);
						Date tomorrow = cDate.getTime();
						cDate.add(Calendar.DAY_OF_MONTH, 6);
						Date endate = cDate.getTime();
						if (!pub.isDeleted() && pub.isPubliable()) {
							if (type.equals("produit.product")) {
								CatProductLocalClient prodL = pub.getCatProductLocal();
								CatProductClient prod = prodL.getCatProduct();

								// A product publication still running whose product is out of
								// stock, at zero price or offline counts as failing and is not
								// checked further.
								if ((prod.getQuantityAvail() ==0 || prodL.getSellPrice() == 0 || !prod.isOnline()) && pub.getEndDate().after(today)) {
									pubNok++;
									continue;
								}
									
							}
							// OK means it started before tomorrow and ends after the 7-day mark.
							// Nearly means it started by today and has not ended before today.
							if ( pub.getStartDate().before(tomorrow) && pub.getEndDate().after(endate)) {
								pubOk++;
							}else
								if (!pub.getStartDate().after(today) && !pub.getEndDate().before(today)) {
									pubNearly++;
								}

						}
					}
					// A product template needs 4 OK publications to be OK; any other template
					// needs 1.
					int pubLimit=1;
					if (type.equals("produit.product")) {
						pubLimit=4;
					}
					_status = computeStatus(pubNok, pubOk, pubNearly, pubLimit);
				} else
					_status = STATUS_EMPTY;
			}catch (Exception e) {
				// An exception here leaves _status at EMPTY, which is then saved.
				logger.error("TemplateId:"+tpl.getTemplateId()+" avec une pub dont le product local est mal fetch\ufffd.", e);// Donc non affichable.
			}
			setStatus(_status);
		}

	}
	/**
	 * Any failing publication forces EMPTY. Next, pubOk >= pubLimit gives OK, and some OK or
	 * nearly publications give NEARLY_EMPTY. With a limit of 4, 3 OK gives 1 and 4 OK gives 3.
	 */
	private int computeStatus(int pubNok,int pubOk,int pubNearly,int pubLimit) {
		int _status=STATUS_EMPTY;
		if (pubNok > 0) {
			_status = STATUS_EMPTY;// Une pub ne venant pas et non détruite est grave....
		}else if (pubOk >= pubLimit)
			_status = STATUS_OK;
		else if ( (pubOk >0 && pubOk<= pubLimit) || pubNearly > 0)
			_status = STATUS_NEARLY_EMPTY;
		else
			_status = STATUS_EMPTY;
		return _status;
	}
	/*
	 * L'idée est d'ajouter le nouveau noeud dans la liste est 
	 * l'objet de passer à OK, et de remonter dans les parents, si il faut mettre à jour
	 */
	protected void checkParentState(PageTreeObject childNode) {
		// Propagation stops at a root or under a parent that is not a PageTreeObject.
		if (childNode.getParent() == null || !(childNode.getParent() instanceof PageTreeObject))
			return;
		PageTreeObject parent = (PageTreeObject)childNode.getParent();
		try {
			// A worse child lowers the parent directly, unless it is an offline CatAppTreeClient.
			// In that case, or when the child is not worse, the parent recomputes from all its
			// children, since its status may rise.
			if (childNode.getStatus() < parent.getStatus()) {		
				// On ne prendra pas que le status le plus bas si ce sont des catAppTree
				if (childNode.getNodeObject() instanceof CatAppTreeClient && !((CatAppTreeClient)childNode.getNodeObject()).isIsOnline()){
					parent.checkNodeState();// On cherche le niveau d'erreur suivant
				}else
					parent.setStatus(childNode.getStatus());
			} else {
				parent.checkNodeState();
			}
		}catch (Exception e) {
			logger.error("",e);
		}
	}
	/*
	 * Lister les enfants et après l'avoir fait, si il y a quelque chose de moins bon que le statut actuel, le passer dans le nouveau
	 */
	protected void checkNodeState() {
		ITreeObject childs[] = null;
		childs = this.getChildren();
		// Takes the minimum over the children, skipping offline CatAppTreeClient nodes. With no
		// children the result is OK.
		int _status = STATUS_OK;
		for (ITreeObject child:childs) {
			if (((PageTreeObject)child).getStatus() < _status) {
				// On ne prendra pas que le status le plus bas si ce sont des catAppTree
				if (!(child.getNodeObject() instanceof CatAppTreeClient) || ((CatAppTreeClient)child.getNodeObject()).isIsOnline())
					_status = ((PageTreeObject)child).getStatus();
			}
		}
		if (_status != this.getStatus())
			setStatus(_status);

	}



	public int getStatus() {
		return status;
	}

	protected synchronized void setStatus(int _status) {
		boolean changed = status != _status;
		status = _status;
		if (this.getNodeObject() instanceof SiteTemplateClient) {
			// Saving and propagating happen only when the stored statut differs. This stops the
			// setStatus and checkParentState recursion once values settle.
			if (!((SiteTemplateClient)this.getNodeObject()).getStatut().equals(new Long(status))) {
				((SiteTemplateClient)this.getNodeObject()).setStatut(new Long(status));
				SiteFactory.getInstance().saveSiteTemplate((SiteTemplateClient)this.getNodeObject(), UserContextSGS.getInstance().getSystemUserId(), 0, tag);	
				checkParentState(this);
			}
		} else if (changed) {
			checkParentState(this);
		}
	}
	@Override
	public synchronized ITreeObject addChild (ITreeObject child) {
		ITreeObject ret = super.addChild(child);
		// The child is attached first so that checkParentState can find its parent.
		checkForPublication();
		checkParentState((PageTreeObject)child);
		return ret;
	}

	public void removeChild(ITreeObject child) {
		super.removeChild(child);
		checkParentState((PageTreeObject)child);
	}

	public void setParent(ITreeObject parent) {
		// The old parent is kept so it can recompute once it has lost this node.
		ITreeObject oldParent = getParent();
		super.setParent(parent);
		this.checkParentState(this);
		if (oldParent instanceof PageTreeObject)
			((PageTreeObject)oldParent).checkNodeState();

	}
}
