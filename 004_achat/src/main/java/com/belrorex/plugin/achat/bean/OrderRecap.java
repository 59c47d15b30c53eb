/*
 * Holds purchase totals for one supplier, split into product amounts and freight amounts for both
 * price and cost, and derives with-freight totals and margins from them. A null supplier marks a
 * grand total row.
 */
package com.belrorex.plugin.achat.bean;

import com.belrorex.data.cat.CatSupplierClient;

public class OrderRecap {

	private CatSupplierClient supplier;
	private double totalFreightPrice;
	private double totalFreightCost;
	private double totalProductCostWithoutFreight;
	private double totalProductPriceWithoutFreight;

	/**
	 * Every total starts at zero, so the with-freight getters return the freight amounts until the
	 * product totals are set.
	 */
	public OrderRecap (CatSupplierClient _supplier){
		supplier = _supplier;
		totalProductPriceWithoutFreight = 0;
		totalProductCostWithoutFreight = 0;
		totalFreightCost = 0;
		totalFreightPrice = 0;
	}

	public void setSupplier(CatSupplierClient _supplier){
		supplier=_supplier;
	}

	public void setTotalFreightPrice(double _totalFreightPrice){
		totalFreightPrice= _totalFreightPrice;
	}

	public void setTotalFreightCost(double _totalFreightCost){
		totalFreightCost= _totalFreightCost;
	}

	public void setTotalProductPriceWithoutFreight(double totalProductPrice){
		totalProductPriceWithoutFreight= totalProductPrice;
	}

	public void setTotalProductCostWithoutFreight(double totalProductCost){
		totalProductCostWithoutFreight= totalProductCost;
	}

	public CatSupplierClient getSupplier(){
		return supplier;
	}

	/**
	 * A null supplier is shown as "Total", the label of the overall summary row.
	 */
	public String getSupplierName(){
		if(supplier==null){
			return "Total";
		}else{
			return supplier.getName();
		}
	}

	/**
	 * Example: a product price of 100 plus a freight price of 20 gives 120.
	 */
	public double getTotalProductPriceWithFreight(){
		return totalProductPriceWithoutFreight + totalFreightPrice;
	}

	public double getTotalProductCostWithFreight(){
		return totalProductCostWithoutFreight + totalFreightCost;
	}

	public double getTotalFreightPrice(){
		return totalFreightPrice;
	}

	public double getTotalFreightCost(){
		return totalFreightCost;
	}

	/**
	 * Margin is price with freight minus cost with freight, for example 120 minus 90 gives 30.
	 */
	public double getTotalMarginValueWithFreight(){
		return getTotalProductPriceWithFreight() - getTotalProductCostWithFreight();
	}

	/**
	 * Returned as a fraction, not multiplied by 100: 30 over 120 gives 0.25; a zero price with
	 * freight returns 0 to avoid dividing by zero.
	 */
	public double getTotalMarginPercentWithFreight(){
		if(getTotalProductPriceWithFreight() == 0){
			return 0;
		}else{
			return getTotalMarginValueWithFreight()/getTotalProductPriceWithFreight();
		}
	}

	public double getTotalProductPrice(){
		return totalProductPriceWithoutFreight;
	}

	public double getTotalProductCost(){
		return totalProductCostWithoutFreight;
	}
}
