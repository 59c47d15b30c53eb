/*
 * Supplies the column layout for a table of MarketMarcomEventClient rows through a static factory.
 * The class also acts as an ICellBeanModifier that reports every cell as editable and asks for
 * saving. The bean passed to setBean is kept only to be handed back by getBean.
 */
package com.belrorex.plugin.tools.mktdrtf.tool;

import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.data.market.MarketMarcomEventClient;
import com.belrorex.enumeration.GroupOperationType;
import com.belrorex.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.SWT;

public class DrtfCellBeanEditor implements ICellBeanModifier
{

	/**
	 * Column definition given to setBean; null until that call.
	 */
	private ColumnDefinitionBean bean;
	private final static Logger logger = Logger.getLogger(ColumnDefinitionBean.class);


	public DrtfCellBeanEditor()
	{

	}

	/**
	 * Builds a new list on each call: five MarketMarcomEventClient columns, each bound to one
	 * field, all with no group operation. The three date columns are 200 wide and use SWT.LEFT.
	 * Action and Phone are 100 wide and use SWT.RIGHT.
	 */
	public static List<ColumnDefinitionBean> getEventDefinitionBeans()
	{
		final List<ColumnDefinitionBean> _columnBeans = new ArrayList<ColumnDefinitionBean>();

		// Columns appear in the order they are added: CreatedDate, EventDate, EndDate, Action,
		// Phone. Each column is bound through stackDaoFields to the one field named in its array.
		_columnBeans.add(new ColumnDefinitionBean(MarketMarcomEventClient.class,
				SWT.LEFT, StringUtil.stackDaoFields(new String[]
				{ "createdDate" }), "CreatedDate", 200, null, null, null, null,
				GroupOperationType.NOOP));

		_columnBeans.add(new ColumnDefinitionBean(MarketMarcomEventClient.class,
				SWT.LEFT, StringUtil.stackDaoFields(new String[]
				{ "eventDate" }), "EventDate", 200, null, null, null, null, GroupOperationType.NOOP));

		_columnBeans.add(new ColumnDefinitionBean(MarketMarcomEventClient.class,
				SWT.LEFT, StringUtil.stackDaoFields(new String[]
				{ "endDate" }), "EndDate", 200, null, null, null, null, GroupOperationType.NOOP));

		_columnBeans.add(new ColumnDefinitionBean(MarketMarcomEventClient.class,
				SWT.RIGHT, StringUtil.stackDaoFields(new String[]
				{ "action" }), "Action", 100, null, null, null, null, GroupOperationType.NOOP));

		_columnBeans.add(new ColumnDefinitionBean(MarketMarcomEventClient.class,
				SWT.RIGHT, StringUtil.stackDaoFields(new String[]
				{ "publishedPhoneNumber" }), "Phone", 100, null, null, null, null,
				GroupOperationType.NOOP));

		return _columnBeans;
	}

	@Override
	public boolean canModify(final Object element, final String property)
	{
		// Every element and property is reported editable, with no check on either argument.
		return true;
	}

	@Override
	public Object getValue(final Object element, final String property)
	{
		final MarketMarcomDrtfClient tmDrtf = (MarketMarcomDrtfClient) element;
		return null;
	}

	@Override
	public void modify(final Object element, final String property, final Object value)
	{

	}

	@Override
	public ColumnDefinitionBean getBean()
	{
		return bean;
	}

	@Override
	public void setBean(final ColumnDefinitionBean _bean)
	{
		bean = _bean;

	}

	@Override
	public boolean isForceSaving()
	{
		// Returns true on every call; setForceSaving below stores nothing, so this answer does not
		// change.
		return true;
	}

	@Override
	public void setForceSaving(final boolean forceSaving)
	{
	}

}
