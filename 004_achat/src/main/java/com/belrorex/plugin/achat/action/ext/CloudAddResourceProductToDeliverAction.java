/*
 * Adds a subscription resource-consumption product to an order that is in sourcing or supplying
 * status. exec takes the order from the first selected item and lets the user pick a product
 * through the catalogue selection action. It rejects the product unless it is a Cloud or
 * CostPerPage subscription resource product that is not already on the order. addProductToOrder
 * then looks through the order's existing buy order lines for a buy order whose supplier stocks
 * that product. It saves a new order line, contract line and buy order line, each for quantity 1,
 * and then recomputes the order.
 */
package com.belrorex.plugin.achat.action.ext;

import com.belrorex.common.action.ext.ExtensionPointManager;
import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.utils.gui.GuiUtils;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.cat.CatSupplierClient;
import com.belrorex.data.cust.CustContractClient;
import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;

public class CloudAddResourceProductToDeliverAction extends ViewerActionAbstract {

	public static final String ID = CloudAddResourceProductToDeliverAction.class.getCanonicalName();
	private static final Logger logger = Logger.getLogger(CloudAddResourceProductToDeliverAction.class);
	private List<Class> selectables = null;
	/**
	 * Looked up once per action instance from the viewer action extension point. Running it shows
	 * the product selection, and its selected clients are read afterwards.
	 */
	private ViewerActionAbstract searchProduct = ExtensionPointManager.getViewerOpener("com.belrorex.common.viewerAction", 
			   "com.belrorex.plugin.catalogue.action.ext.SelectProductAction", null);

	public CloudAddResourceProductToDeliverAction() {
		super(ID);
	}

	@Override
	protected void exec() {
		try{
			OmOrderClient order = null;
			// Only the first selected item is used; any other type leaves order null and the
			// action does nothing.
			if(this.getSelectedClients().get(0) instanceof OmOrderClient ){
				order = (OmOrderClient) this.getSelectedClients().get(0);
			}else if(this.getSelectedClients().get(0) instanceof OmBuyOrderDetailClient ){
				order = ((OmBuyOrderDetailClient) this.getSelectedClients().get(0)).getOmOrder();
			}
			if( order == null  ) return;

			searchProduct.run();
			// A null or empty selection means the user picked nothing, so the action ends without
			// changes.
			if( searchProduct.getSelectedClients() == null || searchProduct.getSelectedClients().isEmpty() )
				return;
			CatProductLocalClient productLocalTarget = ((CatProductLocalClient)searchProduct.getSelectedClients().get(0));
			////////// checks
			{
				// Each failed check appends its own line, so the user sees every reason at once
				// rather than only the first.
				String badProduct = "";
				if (!productLocalTarget.getCatProduct().getLuProductType().getProductTypeId().equals(LuFactory.getInstance().getCloudProductType().getProductTypeId()) && !productLocalTarget.getCatProduct().getLuProductType().getProductTypeId().equals(LuFactory.getInstance().getCPPProductType().getProductTypeId()))
					badProduct += "Your product is not Cloud nor CostPerPage\n";
				if( !productLocalTarget.getCatProduct().isSubscription() )
					badProduct += "Your product is not a subscription\n";
				if( !productLocalTarget.getCatProduct().isRessourceConsomation() )
					badProduct += "Your product is not a resource consomation\n";

				// Rejects the pick if any existing order line already carries the same local
				// product id.
				for(OmOrderDetailClient oDetail : order.getOmOrderDetails() ){
					if( oDetail.getCatProductLocal().getProductLocalId().equals(productLocalTarget.getProductLocalId()) )
						badProduct += "Your product "
							+ productLocalTarget.getCatProduct().getManufacturerRef()
							+" "+productLocalTarget.getCatProduct().getName()
							+" is already in the order line "+oDetail.getOrderLineSorting()  
							+"\n";
				}

				if( !(badProduct == null || badProduct.isEmpty()) ){
					GuiUtils.asyncMessageInfo("ERROR", "You can't add ressource Product because :\n"+badProduct);
					return;
				}
			}


			addProductToOrder(order, productLocalTarget);
		}catch (Exception e) {
			logger.error("", e);
		}


	}

	@Override
	public boolean canEnableAction(IClient selectedClient) {
		try{
			if( selectedClient instanceof OmOrderClient ){
				// Enabled when the order, taken directly or from the selected buy order line, is
				// in supplying or sourcing status. Any other case, or any exception, gives false.
				if( ((OmOrderClient)selectedClient).getCurrentStatut().getOrderStatutId().equals(LuFactory.getInstance().getSupplyingOrderStatus().getOrderStatutId())  
						|| ((OmOrderClient)selectedClient).getCurrentStatut().getOrderStatutId().equals(LuFactory.getInstance().getSourcingOrderStatus().getOrderStatutId())  )
					return true;
			}else if( selectedClient instanceof OmBuyOrderDetailClient ) {
				OmOrderClient order = ((OmBuyOrderDetailClient)selectedClient).getOmOrder();
				if( order.getCurrentStatut().getOrderStatutId().equals(LuFactory.getInstance().getSupplyingOrderStatus().getOrderStatutId()) 
						|| order.getCurrentStatut().getOrderStatutId().equals(LuFactory.getInstance().getSourcingOrderStatus().getOrderStatutId()) )
					return true;
			}


		}catch( Exception e ){
			logger.error("", e);
		}
		return false;
	}

	@Override
	public List<Class> getSelectableCandidateClasses() {
		if (selectables == null) {
			selectables = new ArrayList<Class>();
			selectables.add(OmOrderClient.class);
			selectables.add(OmBuyOrderDetailClient.class);
		}
		return selectables;
	}

	@Override
	public String getMenuLabel() {
		return "Cloud Add Resource Product to Deliver";
	}

	@Override
	public String getImageString() {
		return "icons/SMALL/DELIVERED_SMALL.png";
	}

	@Override
	public boolean isDirtyControled() {
		return true;
	}

	private void addProductToOrder( OmOrderClient order, CatProductLocalClient productLocal ){
		try{
			List<CatStockClient> stocks = CatFactory.getInstance().loadCatStocks(productLocal.getProductLocalId(), getClientTag() );
			// Maps each supplier to one of its stock records for the product; if a supplier has
			// several, the last one loaded wins.
			HashMap<CatSupplierClient, CatStockClient> suppliers = new HashMap<>();
			for( CatStockClient stock : stocks ){
				suppliers.put(stock.getCatSupplier(), stock);
			}
			OmBuyOrderClient bOrder = null;
			CustContractClient contract = null;
			CatStockClient stock = null;
			// Scans the order lines and their buy order lines for the first buy order whose
			// supplier is in the map. The inner break and the outer continue stop further lookups
			// once a match is found, so stock keeps the matching record.
			for( OmOrderDetailClient oDetail  : order.getOmOrderDetails() ){
				if( bOrder != null ) continue;
				List<OmBuyOrderDetailClient> bods = OmFactory.getInstance().loadOmBuyOrderDetail4OmOrderDetail(oDetail.getOrderDetailId(), getClientTag());
				for( OmBuyOrderDetailClient bod : bods ){
					stock = suppliers.get(bod.getOmBuyOrder().getCatSupplier());
					if( bOrder != null ) continue;
					if( stock != null ){
						bOrder = bod.getOmBuyOrder() ;
						// The contract comes from the contract detail of the existing order line
						// that led to the match, not from the new line.
						contract = CustFactory.getInstance().loadCustContractDetail4OrderLine(oDetail.getOrderDetailId(), getClientTag()).getCustContract();
						break;
					}
				}
			}

			{
				String error = "";
				// contract is only set together with bOrder, so a missing buy order always shows
				// up here as a missing contract.
				if(contract == null )
					error += "I can't find any contract\n";
				if( stock == null )
					error += "I can't find any stock\n";
				if( !error.isEmpty() && bOrder == null )
					error += "I can't find any buyOrder\n";

				if( !(error == null || error.isEmpty()) ){
					GuiUtils.asyncMessageInfo("ERROR", "You can't add ressource Product because :\n"+error);
					return;
				}
			}


			// The order line is saved first because the saved instance is what the buy order line
			// and the contract line are then attached to.
			OmOrderDetailClient od = OmFactory.getInstance().createVolatileOmOrderDetail(order, productLocal, getClientTag());
			od.setQuantity(1L);
			od = OmFactory.getInstance().saveOmOrderDetail(od, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
			if( bOrder != null ){
				OmBuyOrderDetailClient bDetail = OmFactory.getInstance().createVolatileOmBuyOrderDetailClient(bOrder, od, stock);
				bDetail.setQuantityOrdered(1L);
				bDetail.setQuantityOrderedInitial(1L);
				bDetail.setOmOrder(order);
				// CONTRACT
				CustContractDetailClient cDetail = CustFactory.getInstance().createVolatileCustContractDetailClient(contract, od);
				cDetail.setQuantity(1L);
				// The start date is the first day of the current month moved back one month, which
				// is the first day of the previous month. The stop date comes from endOfTime.
				cDetail.setSubscriptionStartDate( Convertion.dateAddMonths(Convertion.dateSetDayOfMonth(Convertion.currentDate(), 1), -1) );
				cDetail.setSubscriptionStopDate( Convertion.endOfTime() );
				cDetail = CustFactory.getInstance().saveCustContractDetail(cDetail, UserContextSGS.getInstance().getSystemUserId(), 0, getClientTag());
				// A null save result only raises a warning; the buy order line below is still
				// saved.
				if( cDetail == null )
					GuiUtils.asyncMessageInfo("WARNING", "Can't load last Contract");

				bDetail= OmFactory.getInstance().saveOmBuyOrderDetail(bDetail, UserContextSGS.getInstance().getSystemUserId(), 0,  getClientTag());
			}else{
				GuiUtils.asyncMessageInfo("WARNING", "I didn't find a suitable buyorder.\nYou'll need to source the order line" );
			}

			// Compute order
			OmFactory.getInstance().computeChangedOrder(order.getOrderId(), UserContextSGS.getInstance().getSystemUserId(), false);
			
		}catch (Exception e) {
			// Any failure is only logged: records saved before it stay saved and the order is not
			// recomputed.
			logger.error("", e);
		}
	}

}
