/*
 * Handles drag and drop of a drtf onto a drtf group. allowCopyPaste decides whether a drop is
 * accepted, and dropNode moves the drtf into the group and saves it at once. Drops ask for no
 * confirmation and report that they save.
 */
package com.belrorex.plugin.tools.mktdrtf.tool;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.luParams.IDefaultParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.Viewer;

public class DrtfDnDOperation implements IDnDOperations
{
	private final Logger logger = Logger.getLogger(DrtfDnDOperation.class);

	/**
	 * Viewer passed to setViewer; only stored and returned here.
	 */
	private Viewer viewer;
	
	@Override
	public void expandNode(final IClient client2expand)
	{
		//empty
	}

	@Override
	public List<IClient> dropNode(final IClient targetClient, final IClient dragClient, final int _dndOperation)
	{
		try
		{
			final MarketMarcomDrtfGroupClient campain = (MarketMarcomDrtfGroupClient) targetClient;
			MarketMarcomDrtfClient drtf = (MarketMarcomDrtfClient) dragClient;
			// The group is set on the drtf before saving, so the save writes the new group link.
			// The save uses the system user id, 0 and the generic pool tag.
			drtf.setMarketMarcomDrtfGroup(campain);
			drtf = MarketFactory.getInstance().saveDrtf(drtf, UserContextSGS.getInstance().getSystemUserId(), 0, 
					ClientPoolTagger.getInstance().getGenericTag());

		} catch (final Exception e)
		{
			// A failed cast or save is logged, and the drop still returns normally.
			logger.error("", e);
		}

		// Always a new empty list, whether the save succeeded or not.
		return new ArrayList<IClient>();
	}

	@Override
	public boolean allowCopyPaste(final IClient targetClient, final IClient sourceClient)
	{
		if (targetClient == null)
			return false;

		try
		{
			// A null source also fails this instanceof test and is refused.
			if( (! (targetClient instanceof MarketMarcomDrtfGroupClient)) || (! (sourceClient instanceof MarketMarcomDrtfClient))  )
			{
				return false;
			}

			MarketMarcomDrtfGroupClient campain = (MarketMarcomDrtfGroupClient) targetClient;
			MarketMarcomDrtfClient drtf = (MarketMarcomDrtfClient) sourceClient;
			// Refuses a drtf that still has the default id, and a drtf already in the target
			// group, e.g. dropping a drtf of group 7 onto group 7.
			if(drtf.getMarcomDrtfId().equals(IDefaultParams.BDD_DEFAULT_LONG_ID) || drtf.getMarketMarcomDrtfGroup().getMarcomDrtfGroupId().equals(campain.getMarcomDrtfGroupId()))
			{
				return false;
			}
			
			return true;
		} catch (final Exception e)
		{
			// Any exception while reading the ids is logged, and the drop is refused.
			logger.error("", e);
		}

		return false;
	}

	@Override
	public boolean isNeedDropConfirm()
	{
		return false;
	}

	@Override
	public boolean dropIsSaving()
	{
		return true;
	}
	
	@Override
	public Viewer getViewer()
	{
		return viewer;
	}

	@Override
	public void setViewer(final Viewer _viewer)
	{
		viewer = _viewer;
	}


}
