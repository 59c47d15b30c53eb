/*
 * Adds products as components of the bundle headed by the input local product. setInput must
 * supply that product and the delete-component action first. allowCopyPaste uses the action's part
 * lock, its permission and its viewer contents to vet the dragged product. dropNode wraps the
 * product into a bundle entry with the head and returns it. These drops need no confirmation and
 * do not count as saving.
 */
package com.belrorex.plugin.catalogue.tool;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.data.cat.CatBundleClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.Viewer;

public class BundleComponentDndOperation implements IDnDOperations{

	private static final Logger logger = Logger.getLogger(BundleComponentDndOperation.class);		
	private CatProductLocalClient input=null;
	private ViewerActionAbstract deleteComponentAction;
	private Viewer viewer;
	
	public void setInput(CatProductLocalClient _input, ViewerActionAbstract _action) {
		input = _input;
		deleteComponentAction = _action;
	}

	@Override
	public void expandNode(IClient client2expand) {}

	@Override
	public List<IClient> dropNode(IClient targetClient, IClient dragClient,
			int _dndOperation) {
		 List<IClient> lines=new ArrayList<IClient>();

 		try {

			// Each dragged type is reduced to a catalogue product: a product as is, a local
			// product through its catalogue product, and an existing bundle entry through its
			// component.
			CatProductClient product=null;
			CatBundleClient bundlePart=null;
			if (dragClient instanceof CatProductClient) 
				product=(CatProductClient)dragClient;
			if (dragClient instanceof CatProductLocalClient) 
				product=((CatProductLocalClient)dragClient).getCatProduct();
			if (dragClient instanceof CatBundleClient) 
				product=((CatBundleClient)dragClient).getComponent();
			 
			// If there is no product, or creation fails, the list comes back empty; a null input
			// also ends here through the caught exception.
			if (product!=null){
				bundlePart=CatFactory.getInstance().createVolatileCatBundle(input.getCatProduct(), product);
				((List)lines).add(bundlePart);
			}
		} 
		catch (Exception e) { 
			logger.error("",e);
		}
		return lines;
	}

	@Override
	public boolean allowCopyPaste(IClient targetClient, IClient sourceClient) {
		try {
			// A drop is only possible while the part is locked and the action is allowed; every
			// other path returns false.
			if (deleteComponentAction.getCometPart() != null && input != null){
				if (deleteComponentAction.getCometPart().isLocking()){
					if (deleteComponentAction.isAllowed()){
						if ((sourceClient instanceof CatProductClient) || (sourceClient instanceof CatProductLocalClient)){
							CatProductClient product=null;
		 					if (sourceClient instanceof CatProductClient) 
		 						product=(CatProductClient)sourceClient;
							if (sourceClient instanceof CatProductLocalClient)
								product=((CatProductLocalClient)sourceClient).getCatProduct();
							if (product != null){
								if (product.getPublicPrice()==0) return false; // only product with price can be attached to a bundle
								
								// looping all component and head to detect if we already have a componant or a head pointing on the same source product than product
								long sourceProductId=product.getProductId();
								// The viewer input is read as the current bundle entries, so a
								// product already present as head or component is refused.
								List<CatBundleClient> bundleComponents = (List)deleteComponentAction.getViewer().getInput();
								for (CatBundleClient bundleComponent: bundleComponents){
									if (bundleComponent.getHead().getProductId().longValue()==sourceProductId || bundleComponent.getComponent().getProductId().longValue()==sourceProductId) return false;
								}
								// After the consumption check comes the subscription rule.
								// Example: a head with subscription period 3 accepts a
								// subscription product of period 3 and refuses one of period 5,
								// and a non-subscription head refuses any subscription product.
								if (input.getCatProduct().isRessourceConsomation()) return false; 
								// never allow to add along with consumation product
								
								if (input.getCatProduct().isSubscription() && product.isSubscription()) {
									// case of subscription
									if (input.getCatProduct().getLuSubscriptionPeriod().getSubscriptionPeriodId()==product.getLuSubscriptionPeriod().getSubscriptionPeriodId())
										return true;
									else return false;
								}
								else if (!input.getCatProduct().isSubscription() && !product.isSubscription())
									return true; // we allow only adding product no subscription along to non head product
								else return false;
							}
						}
						
					}
					return false;
				}
			}
		}
		catch (Exception e) { 
			logger.error("",e);
			return false;
		}
		
		return false;
	}
	@Override
	public boolean isNeedDropConfirm() {
		return false;
	}
	@Override
	public boolean dropIsSaving() {
		return false;
	}
	public Viewer getViewer() {
		return viewer;
	}
	public void setViewer(Viewer _viewer) {
		viewer = _viewer;
	}

}
