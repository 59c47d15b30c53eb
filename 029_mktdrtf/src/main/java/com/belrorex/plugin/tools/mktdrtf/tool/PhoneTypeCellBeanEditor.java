/*
 * Edits the phone number type column of a table of PhonePlanDeNumClient rows. getValue reads the
 * current type, and modify writes the chosen one and saves the row straight away.
 */
package com.belrorex.plugin.tools.mktdrtf.tool;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.ICellBeanModifier;
import com.belrorex.data.factory.PhoneFactory;
import com.belrorex.data.phone.PhoneNumTypeClient;
import com.belrorex.data.phone.PhonePlanDeNumClient;
import com.belrorex.data.pool.ClientPoolTagger;

import org.apache.log4j.Logger;
import org.eclipse.swt.widgets.TableItem;

public class PhoneTypeCellBeanEditor implements ICellBeanModifier
{
	
	private ColumnDefinitionBean bean;
	private final static Logger logger = Logger.getLogger(ColumnDefinitionBean.class);
	
	public PhoneTypeCellBeanEditor()
	{
		
	}

	@Override
	public boolean canModify(final Object element, final String property)
	{
		return true;
	}

	@Override
	public Object getValue(final Object element, final String property)
	{
		final PhonePlanDeNumClient pn = (PhonePlanDeNumClient)element;
		try
		{
			// Here the element is the row object itself. An exception while reading is logged and
			// the cell gets null.
			return pn.getPhoneNumType();
		
		} catch (final Exception e)
		{
			logger.error("", e);
		}
		return null;
	}

	@Override
	public void modify(final Object element, final String property, final Object value)
	{
		// Unlike getValue, modify receives the TableItem and takes the row from its data. The
		// value must be a PhoneNumTypeClient or the cast fails.
		final PhonePlanDeNumClient pn = (PhonePlanDeNumClient)((TableItem)element).getData();
		pn.setPhoneNumType((PhoneNumTypeClient)value);
		// Saved with the system user id, 0 and the generic pool tag, so each edit is stored as
		// soon as it is made.
		PhoneFactory.getInstance().savePhonePlanDeNum(pn, UserContextSGS.getInstance().getSystemUserId(), 0, 
				ClientPoolTagger.getInstance().getGenericTag());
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
		return true;
	}

	@Override
	public void setForceSaving(final boolean forceSaving)
	{
		
	}

}
