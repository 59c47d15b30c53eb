/*
 * Supplies column layouts for product tables, and maps several kinds of catalogue record to the
 * local product they concern. The two column builders produce the same eight columns in the same
 * order. They differ only in the row class and in the property path, which for favorites starts
 * one step further out, at catProductLocal. isValidCandidateInput and getProduct follow one type
 * dispatch: the first answers whether a record points to a product id above 1, and the second
 * returns or loads that local product. Both log and swallow exceptions, answering false or null
 * instead of throwing.
 */
package com.belrorex.plugin.catalogue.tool;

import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.treetools.ITreeListObjectViewerColorProvider;
import com.belrorex.common.treetools.TreeListObjectViewerColorAdapter;
import com.belrorex.data.cat.CatBundleClient;
import com.belrorex.data.cat.CatProductClient;
import com.belrorex.data.cat.CatProductFavoriteClient;
import com.belrorex.data.cat.CatProductLocalClient;
import com.belrorex.data.cat.CatStockClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.Convertion;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;

public class ProductTools {

	/**
	 * These dotted paths are built with stackDaoFields, whereas the column definitions below build
	 * their field paths with stackUFields; SELLPRICE, MARGIN and COST are bare names with no path.
	 */
	public static final String MANUFREF = StringUtil.stackDaoFields("catProduct","manufacturerRef"); 
	public static final String PRODNAME = StringUtil.stackDaoFields("catProduct","name"); 
	public static final String QTYSTOCK = StringUtil.stackDaoFields("catProduct","quantityAvail"); 
	public static final String SELLPRICE = "sellPrice";
	public static final String MARGIN = "Margin";
	public static final String COST = "cost";
	public static final String PUBPRICE = StringUtil.stackDaoFields("catProduct","publicPrice");
	public static final String MANUFNAME = StringUtil.stackDaoFields("catProduct","catManufacturer","name");
	
	private static final Logger logger = Logger.getLogger(ProductTools.class);
	
	/**
	 * Builds the columns for rows of CatProductLocalClient: text columns are left-aligned with no
	 * formatter, and money columns are right-aligned with the decimal formatter.
	 */
	public static List<ColumnDefinitionBean> getProductDefinitionBeans(){
		List<ColumnDefinitionBean> _columnBeans = new ArrayList<ColumnDefinitionBean>();
		
		// Margin is built first but added fifth, between Sell and Cost. It is the only column with
		// the percent formatter and the only one made unsortable, and its field is the bare MARGIN
		// string rather than a path through catProduct.
		ColumnDefinitionBean marginBean = new ColumnDefinitionBean(CatProductLocalClient.class, 
				SWT.RIGHT, MARGIN, MARGIN, 
				100, 
				getProductColorProvider(),
				Convertion.percentFormater,null,null,GroupOperationType.NOOP );
		marginBean.setSortable(false);
		
		_columnBeans.add(new ColumnDefinitionBean(CatProductLocalClient.class,  SWT.LEFT, 
				StringUtil.stackUFields("catProduct","manufacturerRef"), 
				"Manuf. Ref.", 
				150, getProductColorProvider(),null,null,null,GroupOperationType.NOOP ));
		
		_columnBeans.add(new ColumnDefinitionBean(CatProductLocalClient.class,  SWT.LEFT, 
				StringUtil.stackUFields("catProduct","name"), 
				"Name", 
				200, getProductColorProvider(),null,null,null,GroupOperationType.NOOP ));
		_columnBeans.add(new ColumnDefinitionBean(CatProductLocalClient.class,  SWT.LEFT, 
				StringUtil.stackUFields("catProduct","quantityAvail"), 
				"Stock", 
				50, getProductColorProvider(),null,null,null,GroupOperationType.NOOP ));
		// Sell price and cost are named without the catProduct prefix; upFirstChar only raises
		// their first letter.
		_columnBeans.add(new ColumnDefinitionBean(CatProductLocalClient.class,  SWT.RIGHT, 
				StringUtil.upFirstChar(SELLPRICE), 
				"Sell", 
				100, getProductColorProvider(),Convertion.decimalFormatter,null,null,GroupOperationType.NOOP ));
		
		_columnBeans.add(marginBean);
		
		_columnBeans.add(new ColumnDefinitionBean(CatProductLocalClient.class,  SWT.RIGHT, 
				StringUtil.upFirstChar(COST), 
				"Cost", 
				100, getProductColorProvider(),Convertion.decimalFormatter,null,null,GroupOperationType.NOOP ));
		
		_columnBeans.add(new ColumnDefinitionBean(CatProductLocalClient.class,  SWT.RIGHT, 
				StringUtil.stackUFields("catProduct","publicPrice"), 
				"Public", 
				100, getProductColorProvider(),Convertion.decimalFormatter,null,null,GroupOperationType.NOOP ));
		_columnBeans.add(new ColumnDefinitionBean(CatProductLocalClient.class,  SWT.RIGHT, 
				StringUtil.stackUFields("catProduct","catManufacturer","name"), 
				"Manuf.", 
				150, getProductColorProvider() ,null,null,null,GroupOperationType.NOOP ));
		
		return _columnBeans;
	}
	
	
	/**
	 * Builds the same columns in the same order as getProductDefinitionBeans, but for
	 * CatProductFavoriteClient rows. Each path gains a leading catProductLocal step, so Sell, Cost
	 * and Margin sit one level deep and product fields two levels deep, for example
	 * catProductLocal, catProduct, name.
	 */
	public static List<ColumnDefinitionBean> getProductFavDefinitionBeans(){
		List<ColumnDefinitionBean> _columnBeans = new ArrayList<ColumnDefinitionBean>();
		
		ColumnDefinitionBean marginBean = new ColumnDefinitionBean(CatProductFavoriteClient.class, 
				SWT.RIGHT, 
				StringUtil.stackUFields("catProductLocal",MARGIN), MARGIN, 
				100, 
				getProductColorProvider(),
				Convertion.percentFormater,null,null,GroupOperationType.NOOP );
		marginBean.setSortable(false);
		
		_columnBeans.add(new ColumnDefinitionBean(CatProductFavoriteClient.class,  SWT.LEFT, 
				StringUtil.stackUFields("catProductLocal","catProduct","manufacturerRef"), 
				"Manuf. Ref.", 
				150, getProductColorProvider(),null,null,null,GroupOperationType.NOOP ));
		
		_columnBeans.add(new ColumnDefinitionBean(CatProductFavoriteClient.class,  SWT.LEFT, 
				StringUtil.stackUFields("catProductLocal","catProduct","name"), 
				"Name", 
				200, getProductColorProvider(),null,null,null,GroupOperationType.NOOP ));
		_columnBeans.add(new ColumnDefinitionBean(CatProductFavoriteClient.class,  SWT.LEFT, 
				StringUtil.stackUFields("catProductLocal","catProduct","quantityAvail"), 
				"Stock", 
				50, getProductColorProvider(),null,null,null,GroupOperationType.NOOP ));
		_columnBeans.add(new ColumnDefinitionBean(CatProductFavoriteClient.class,  SWT.RIGHT, 
				StringUtil.stackUFields("catProductLocal",SELLPRICE), "Sell", 
				100, getProductColorProvider(),Convertion.decimalFormatter,null,null,GroupOperationType.NOOP ));
		
		// Margin is added fifth here as well, so both layouts keep the same column positions.
		_columnBeans.add(marginBean);
		
		_columnBeans.add(new ColumnDefinitionBean(CatProductFavoriteClient.class,  SWT.RIGHT, 
				StringUtil.stackUFields("catProductLocal",COST), "Cost", 
				100, getProductColorProvider(),Convertion.decimalFormatter,null,null,GroupOperationType.NOOP ));
		
		_columnBeans.add(new ColumnDefinitionBean(CatProductFavoriteClient.class,  SWT.RIGHT, 
				StringUtil.stackUFields("catProductLocal","catProduct","publicPrice"), "Public", 
				100, getProductColorProvider(),Convertion.decimalFormatter,null,null,GroupOperationType.NOOP ));
		_columnBeans.add(new ColumnDefinitionBean(CatProductFavoriteClient.class,  SWT.RIGHT, 
				StringUtil.stackUFields("catProductLocal","catProduct","catManufacturer","name"), "Manuf.", 
				150, getProductColorProvider() ,null,null,null,GroupOperationType.NOOP ));
		
		return _columnBeans;
	}
	
	/**
	 * Returns a new adapter on each call, so every column built above holds its own provider
	 * instance.
	 */
	public static ITreeListObjectViewerColorProvider getProductColorProvider(){
		return new TreeListObjectViewerColorAdapter();
	}
	
	/**
	 * A volatile client passes only if it is a CatProductLocalClient; its id is not checked. Any other
	 * client needs an id greater than 1, so ids 0 and 1 are rejected. Unlisted types and any
	 * exception give false.
	 */
	public static boolean isValidCandidateInput(IClient daoClient){
		// If a nested getter such as getCatProduct, getHead or getCatProductLocal returns null,
		// the next call on it throws, and the catch below turns that into false.
		try{
			if (daoClient.isVolatile())		return daoClient instanceof CatProductLocalClient ;
			
			else if (daoClient instanceof CatProductLocalClient)
				return ( ((CatProductLocalClient)daoClient).getProductLocalId()> 1 ? true : false);
			else if (daoClient instanceof CatProductClient)
				return ( ((CatProductClient)daoClient).getProductId()> 1 ? true : false);
			else if (daoClient instanceof CatStockClient)
				return ( ((CatStockClient)daoClient).getCatProduct().getProductId()> 1 ? true : false);
			else if (daoClient instanceof CatBundleClient)
				return ( ((CatBundleClient)daoClient).getHead().getProductId()> 1 ? true : false);	
			else if (daoClient instanceof OmOrderDetailClient)
				return ( ((OmOrderDetailClient)daoClient).getCatProductLocal().getProductLocalId()> 1 ? true : false);	
			else if (daoClient instanceof CatProductFavoriteClient)
				return ( ((CatProductFavoriteClient)daoClient).getCatProductLocal().getProductLocalId()> 1 ? true : false);	
			
		}catch (Exception e){
			// The exception is logged with an empty message, and control then falls through to the
			// shared false below.
			logger.error("",e);
		}
				return false;
	}
	
	/**
	 * Returns the record itself for a local product, and the embedded local product for order
	 * details and favorites. For other types it loads one from CatFactory by product id, using
	 * tag. Null input or any exception yields null.
	 */
	public static CatProductLocalClient getProduct(IClient daoClient, ClientTag tag){
		
		try{
			if (daoClient==null) return null;
			
			if (daoClient.isVolatile() && daoClient instanceof CatProductLocalClient)
				return (CatProductLocalClient) daoClient;
			
			else if (daoClient instanceof CatProductLocalClient)
				return ((CatProductLocalClient)daoClient);
			else if (daoClient instanceof OmOrderDetailClient)
				return ((OmOrderDetailClient)daoClient).getCatProductLocal();
			else if (daoClient instanceof CatProductFavoriteClient)
				return ((CatProductFavoriteClient)daoClient).getCatProductLocal();
			else{
				// productId stays 0 unless one of the three checks below matches, so an unmatched
				// type reaches loadCatProductLocal with id 0. A CatProductClient with product id
				// 42 leads to a load of local product 42.
				long productId = 0;
			
				if (daoClient instanceof CatStockClient)
					productId = ((CatStockClient)daoClient).getCatProduct().getProductId();
				
				if (daoClient instanceof CatProductClient)
					productId = ((CatProductClient)daoClient).getProductId();
				
				if (daoClient instanceof CatBundleClient)
					productId = ((CatBundleClient)daoClient).getHead().getProductId();
			
				// The tag is used only here; the other branches do not use it.
				return CatFactory.getInstance().loadCatProductLocal(productId, tag);
			}
			
		}catch (Exception e){
			// Any exception, including one thrown inside the factory load, is logged, and the
			// method gives null.
			logger.error("",e);
		}
				return null;
	}
}
