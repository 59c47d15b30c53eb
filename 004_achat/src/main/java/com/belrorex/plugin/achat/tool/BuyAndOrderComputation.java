/*
 * Computes purchasing totals on in-memory client objects. computeBuyOrderTotal fills a buy order's
 * supplier product, freight, VAT and all-taxes totals and can move it to the delivered status.
 * computeOrderTotal rolls each customer order line's buy lines up into quantities and an average
 * buy price, then sets the order's sourced and delivered flags, real freight and final cost. Its
 * freight step reads the supplier product price and freight fields that computeBuyOrderTotal
 * fills. getBuyPrice prorates cloud-product costs through the line's contract detail. Values are
 * only set through setters here, and any exception is logged and swallowed, so a caller gets no
 * failure signal.
 */
package com.belrorex.plugin.achat.tool;

import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.LuFactory;
import com.belrorex.data.factory.ParameterPool;
import com.belrorex.data.om.OmBuyOrderClient;
import com.belrorex.data.om.OmBuyOrderDetailClient;
import com.belrorex.data.om.OmOrderClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.enumeration.LineType;
import com.belrorex.service.utils.FactoredCode;
import com.belrorex.utils.Convertion;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.log4j.Logger;

public class BuyAndOrderComputation {
    private static final Logger logger=Logger.getLogger(BuyAndOrderComputation.class);
    
    /**
     * Delegates to LuFactory. computeBuyOrderTotal calls it only when the rounded supplier product
     * total is nonzero.
     */
    public  static double getFreight(OmBuyOrderClient buyOrder){
        return LuFactory.getInstance().getFreightCost(buyOrder);
    }
    
    /** update the transient buy order cli object totals */
    public  static void computeBuyOrderTotal(OmBuyOrderClient buyOrder,boolean prorata){
        // Sums are accumulated unrounded across all detail lines. Each sum is rounded once after
        // the loop, before freight and VAT are derived from it.
        double productSupplierPrice=0;
        double customerPrice=0;
        double totVat=0;
        try{
            // Starts true, so a buy order with no detail lines ends with alldelivered still true.
            boolean alldelivered=true;
            for (OmBuyOrderDetailClient buyOrderDetail : buyOrder.getOmBuyOrderDetails()) {
                double productSupplierUnitPriceLine=buyOrderDetail.getProductSupplierPrice();
                // With prorata set, only subscription products are prorated, and only when a
                // contract detail exists for the order line. Otherwise the line's plain supplier
                // unit price is used.
                if(prorata && buyOrderDetail.getOmOrderDetail().getCatProductLocal().getCatProduct().isSubscription()){
                    CustContractDetailClient contractDetail=CustFactory.getInstance().loadCustContractDetail4OrderLine(buyOrderDetail.getOmOrderDetail().getOrderDetailId(), ClientPoolTagger.getInstance().getGenericTag());
                    if(contractDetail!=null){
                        productSupplierUnitPriceLine=Convertion.computePriceProrata(buyOrderDetail.getOmOrder().getBookDate(), contractDetail.getSubscriptionStartDate(), contractDetail.getSubscriptionStopDate()
                                , productSupplierUnitPriceLine, contractDetail.getLuSubscriptionPeriod().getNumberOfMonth(), contractDetail.isRessourceConsomation(),contractDetail.isAutoSubscription());                
                    }
                }
                productSupplierPrice+=productSupplierUnitPriceLine*buyOrderDetail.getQuantityOrdered();
                customerPrice+=buyOrderDetail.getQuantityOrdered()*buyOrderDetail.getProductCustomerPrice();
                // A line counts as delivered only when ordered equals delivered and ordered is
                // nonzero. For example, 5 ordered and 5 delivered passes, while 0 and 0 fails.
                alldelivered&=(buyOrderDetail.getQuantityOrdered().equals(buyOrderDetail.getQuantityDelivered()) && buyOrderDetail.getQuantityOrdered()!=0L);
            }
            double freight=0;
            productSupplierPrice= Convertion.roundDouble(productSupplierPrice);
            customerPrice = Convertion.roundDouble(customerPrice);
            // A zero product total skips the freight lookup, leaving freight at 0.
            if(productSupplierPrice!=0){
                freight=getFreight(buyOrder);
            }
            // The parameter is divided by 10000, so a value of 2000 gives a 0.20 rate. With
            // products at 100 and freight at 10, VAT is 22 and the all-taxes total is 132.
            double tauxTva=ParameterPool.getInstance().getLongParam("all.freight.tva")/10000.0;
            totVat=Convertion.roundDouble((freight+productSupplierPrice)*tauxTva);
            buyOrder.setSupplierProductPrice(productSupplierPrice);
            buyOrder.setSupplierFreightPrice(freight);
            // Both freight fields receive the same freshly computed value.
            buyOrder.setSupplierFreightInitial(freight);
            buyOrder.setTotalProductPriceNoFreight(customerPrice);
            buyOrder.setSupplierVatPrice(totVat);
            buyOrder.setSupplierTtcPrice(productSupplierPrice+freight+totVat);
            // The status is only ever raised to delivered here, never lowered. The id check avoids
            // reassigning a status the order already has.
            if(alldelivered && !buyOrder.getCurrentStatut().getBuyStatutId().equals(LuFactory.getInstance().getBuyOrderStatutDelivered())){
                buyOrder.setCurrentStatut(LuFactory.getInstance().getBuyOrderStatutDelivered());
            }
        }catch (Exception e) {
            // The setters run after the loop, so a failure inside the loop leaves every total on
            // the buy order unchanged.
            logger.error("",e);
        }
    }
    
    /** adjust ORDER_COST_FINAL field of order */
    public static void computeOrderTotal(OmOrderClient order){
        // Gathers the buy orders reached through non-empty buy lines. Their freight is summed once
        // after the line loop.
        HashSet<OmBuyOrderClient> buyOrders=new HashSet<OmBuyOrderClient>();
        try {
            double costFinal=0;
            double freightCostReal=0;
            // Both flags start false for an order with no lines, so such an order is never sourced
            // or delivered.
            boolean allSourced=order.getOmOrderDetails().size()>0;
            boolean allDelivered=order.getOmOrderDetails().size()>0;
            List<OmOrderDetailClient> bundleHeads=new ArrayList<OmOrderDetailClient>();
            long allCustomerProductQty=0;
            for (OmOrderDetailClient orderDetail : order.getOmOrderDetails()) {
            	long totalQuantityOrdered=0;
            	long totalQuantityDelivered=0;
            	long totalCustomerQuantity=orderDetail.getQuantity();
            	double totalBuyPrice=0;
                for (OmBuyOrderDetailClient buyOrderDetail : orderDetail.getOmBuyOrderDetails()) {
                	// Buy lines with nothing ordered and nothing delivered add no quantity or
                	// cost, and do not pull their buy order into the freight sum.
                	if(buyOrderDetail.getQuantityOrdered().equals(0L) && buyOrderDetail.getQuantityDelivered().equals(0L)) continue;
                	if(!buyOrders.contains(buyOrderDetail.getOmBuyOrder())){
                		buyOrders.add(buyOrderDetail.getOmBuyOrder());
                	}
                	totalQuantityOrdered+=buyOrderDetail.getQuantityOrdered();
                	totalQuantityDelivered+=buyOrderDetail.getQuantityDelivered();
                	totalBuyPrice+=buyOrderDetail.getQuantityOrdered()*getBuyPrice(buyOrderDetail.getOmOrderDetail(),buyOrderDetail.getProductSupplierPrice());
                }
                // Bundle heads and coupons are set aside. They add nothing to costFinal or
                // allCustomerProductQty, and their own ordered and delivered quantities are left
                // unchanged.
                if(LineType.isBUNDLEHEAD(orderDetail.getLuLineType().getLineTypeId()) || LineType.isCOUPON(orderDetail.getLuLineType().getLineTypeId())){
    				bundleHeads.add(orderDetail);
                } else {
                	orderDetail.setQuantityOrdered(totalQuantityOrdered);
                	orderDetail.setQuantityDelivered(totalQuantityDelivered);
                	// Example: customer quantity 10, with 6 bought at 5 each and a fallback cost
                	// of 7. The total is 6×5 + 4×7 = 58, so the buy price becomes 5.8.
                	if(totalCustomerQuantity>totalQuantityOrdered){
                		//the quantity not covered by buy orders is costed with the product or quote cost
                		double cost=orderDetail.getCatProductLocal().getCost();
                		// A quote detail id of 1 is treated as no quote, so the catalog product
                		// cost is kept.
                		if(!orderDetail.getOmQuoteDetail().getQuoteDetailId().equals(1L)) cost=orderDetail.getOmQuoteDetail().getProductCost();
                		cost=getBuyPrice(orderDetail, cost);
                		totalBuyPrice+=(totalCustomerQuantity-totalQuantityOrdered)*cost;
                	}
                	// A zero customer quantity leaves the line's existing buy price untouched
                	// instead of dividing by zero.
                	if(totalCustomerQuantity!=0){
                		orderDetail.setBuyPrice(totalBuyPrice/totalCustomerQuantity);
                	}
                	costFinal+=totalBuyPrice;
                	allCustomerProductQty+=totalCustomerQuantity;
                }
                // Coupons still take part in the flags, while bundle heads do not. A line with
                // quantity 0 counts as both delivered and sourced.
                if (!LineType.isBUNDLEHEAD(orderDetail.getLuLineType().getLineTypeId())) {
                	allDelivered=allDelivered && (orderDetail.getQuantity()<=orderDetail.getQuantityDelivered() || orderDetail.getQuantity().equals(0L));
                	allSourced=allSourced && (orderDetail.getQuantity()<=orderDetail.getQuantityOrdered() || orderDetail.getQuantity().equals(0L));
                }
                
            }
            // Bundle heads are priced only after every other line has been processed.
            for (OmOrderDetailClient bundleHead : bundleHeads) {
            	bundleHead.setBuyPrice(FactoredCode.getBundleCost(bundleHead));
			}
            for (OmBuyOrderClient buyOrder : buyOrders) {
            	// A buy order contributes freight only when its stored supplier product price is
            	// nonzero.
            	if(buyOrder.getSupplierProductPrice()!=0){
            		freightCostReal+=buyOrder.getSupplierFreightPrice();
            	}
			}
            // The source date is set only on the first move to fully sourced, while it still
            // equals Convertion.creationBelrorex().
            if(!order.isAllSource() && allSourced && allCustomerProductQty>0 && order.getSourceDate().equals(Convertion.creationBelrorex())){
            	order.setSourceDate(Convertion.currentDate());
            }
            // Both flags also require a positive total customer quantity over the costed lines.
            order.setAllSource(allSourced && allCustomerProductQty>0);
            order.setAllDelivered(allDelivered && allCustomerProductQty>0);
            if(!order.isAllSource()){
            	// An order that is not fully sourced adds its estimated freight on top of the real
            	// freight from its buy orders.
            	freightCostReal+=order.getFreightCostEstimated();
            }
            order.setFreightCostReal(freightCostReal);
            // The final cost is the sum of the non-bundle, non-coupon line costs plus the real
            // freight.
            order.setCostFinal(costFinal+order.getFreightCostReal());
        }catch (Exception e) {
            logger.error("Pb compute totals for OrderId:"+order.getOrderId(),e);
        }
    }
    
    /** evaluates the buy price of the orderDetail, prorated for cloud products.
     * The price of a bundle is computed in the FactoredCode.getBundleCost function */
    public static double getBuyPrice(OmOrderDetailClient orderDetail, double normalCost){
    	try{
    		// Every product type other than the cloud type gets normalCost back unchanged.
    		if(!orderDetail.getCatProductLocal().getCatProduct().getLuProductType().getProductTypeId().equals(LuFactory.getInstance().getCloudProductType().getProductTypeId())){
    			return normalCost;
    		}
        	CustContractDetailClient contractDetailClient=CustFactory.getInstance().loadCustContractDetail4OrderLine(orderDetail.getOrderDetailId(), ClientPoolTagger.getInstance().getGenericTag());
        	Date bookDate=orderDetail.getOmOrder().getBookDate();
        	// When a contract detail exists, its subscription dates, period, consumption flag and
        	// auto-subscription flag drive the proration.
        	if(contractDetailClient!=null){
        		Date subStartDate=contractDetailClient.getSubscriptionStartDate();
        		Date subStopDate=contractDetailClient.getSubscriptionStopDate();
        		boolean ressourceConso=contractDetailClient.isRessourceConsomation();
        		boolean autoSub=contractDetailClient.isAutoSubscription();
            	return Convertion.computePriceProrata(bookDate, subStartDate, subStopDate, normalCost,contractDetailClient.getLuSubscriptionPeriod().getNumberOfMonth(), ressourceConso,autoSub);
        	}
        	// Without a contract detail, the subscription is assumed to run 12 months from today.
        	// It uses the catalog product's period, with both flags false.
        	return Convertion.computePriceProrata(bookDate, Convertion.currentDate()
        			, Convertion.dateAddMonths(Convertion.currentDate(), 12), normalCost, orderDetail.getCatProductLocal().getCatProduct().getLuSubscriptionPeriod().getNumberOfMonth(), false,false);
    	}catch(Exception e){
    		logger.error("orderDetailId:"+orderDetail.getOrderDetailId(),e);
    		// Any failure during the lookup or the proration falls back to the unprorated cost.
    		return normalCost;
    	}
    	
    }
}
