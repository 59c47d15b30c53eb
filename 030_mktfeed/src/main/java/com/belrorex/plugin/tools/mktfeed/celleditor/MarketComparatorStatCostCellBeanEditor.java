/*
 * Edits the cost cell of a market comparator statistics row. It shows the stored cost rounded, as
 * a string, and parses the edited text back to a number. Each edit is saved at once through
 * MarketFactory, under the system user and the generic pool tag. setBean must be called before
 * getValue or modify, since both resolve the row through the bean.
 */
package com.belrorex.plugin.tools.mktfeed.celleditor;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketComparatorStatClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.utils.Convertion;

import org.apache.log4j.Logger;

public class MarketComparatorStatCostCellBeanEditor implements ICellBeanModifier {

	private ColumnDefinitionBean bean;
	private static final Logger logger = Logger.getLogger(ColumnDefinitionBean.class);
	private boolean				enabled;

	@Override
	public boolean canModify(Object element, String property) {
		return true;
	}

	@Override
	public Object getValue(Object element, String property) {
		// The bean turns the table element into its MarketComparatorStatClient.
		MarketComparatorStatClient od = (MarketComparatorStatClient) bean.getDaoObject(element);
		double newCost = Convertion.roundDouble(od.getCost());
		return String.valueOf(newCost);
	}

	@Override
	public void modify(Object element, String property, Object value) {
		MarketComparatorStatClient od = (MarketComparatorStatClient) bean.getDaoObject(element);
		double newCost = 0.0;
		// "=*x" means a cost of x per click
		if (((String) value).startsWith("=*")) {
			// Every "=*" is removed and the rest is multiplied by the click count; for example,
			// "=*0.5" with 40 clicks gives a cost of 20.0.
			newCost = Convertion.toDouble(((String) value).replace("=*", "")) * od.getClick();
		} else {
			// Any other text is taken as the total cost as it stands.
			newCost = Convertion.toDouble((String) value);
		}

		od.setCost(newCost);

		MarketFactory.getInstance().saveMarketComparatorStat(od, UserContextSGS.getInstance().getSystemUserId(), 0, ClientPoolTagger.getInstance().getGenericTag());
	}

	@Override
	public ColumnDefinitionBean getBean() {
		return bean;
	}

	@Override
	public void setBean(ColumnDefinitionBean _bean) {
		bean = _bean;
	}

	@Override
	public boolean isForceSaving() {
		
		// Force saving is always false, and the setter below ignores its argument.
		return false;
	}

	@Override
	public void setForceSaving(boolean forceSaving) {

	}

}
