/*
 * Builds a tree model around one MarketMarcomDrtfClient given as input. A rebuild loads that
 * client's drtf list as nodes, and the filter methods decide which changed clients concern this
 * tree by matching drtf ids against the input's id.
 */
package com.belrorex.plugin.tools.mktdrtf.tool;

import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.service.exception.FetchException;

import org.apache.log4j.Logger;

public class DrtfBookTree extends ITreeDataModel
{

	public static final String ID = DrtfBookTree.class.getCanonicalName();

	private final static Logger logger = Logger.getLogger(DrtfBookTree.class);

	public DrtfBookTree(final Object rootElem)
	{
		super(rootElem);
	}

	@Override
	public void basicRebuild()
	{
		super.basicRebuild();
		// A volatile input gets only the base rebuild, so its list is never fetched.
		if (getInput() == null || getInput().isVolatile())
			return;

		try
		{
			final MarketMarcomDrtfClient drtfCli = (MarketMarcomDrtfClient) getInput();
			// Any exception while fetching or adding the list is logged with the input's drtf id
			// and ends the rebuild.
			this.addNodeList2Tree(drtfCli.getMarketMarcomDrtfs(), true);
		} catch (final Exception e)
		{
			logger.error("contactId:" + ((MarketMarcomDrtfClient) getInput()).getMarcomDrtfId(), e);
		}

	}

	@Override
	protected void expandTreeNode(final ITreeObject treeNode)
	{
		// Only sets the expanded flag, and only on first expansion; no children are loaded here.
		if (!treeNode.wasExpended())
		{
			treeNode.setExpended(true);
		}
	}

	@Override
	public boolean isClassStoredInTree(final String daoClientClassName)
	{
		// Exact match on the canonical class name, so subclasses do not match.
		return daoClientClassName.equals(MarketMarcomDrtfClient.class.getCanonicalName());
	}

	@Override
	public boolean isClientInterresting(final IClient daoClient)
	{
		if (daoClient == null || this.getInput() == null)
			return false;

		try
		{
			final MarketMarcomDrtfClient cli = (MarketMarcomDrtfClient) daoClient;
			// True only when the client's drtf has the same id as the input's. A FetchException is
			// logged and answered with false.
			return cli.getMarketMarcomDrtf().getMarcomDrtfId().equals(((MarketMarcomDrtfClient) this.getInput()).getMarcomDrtfId());
		} catch (final FetchException e)
		{
			logger.error("contactId:" + ((MarketMarcomDrtfClient) this.getInput()).getMarcomDrtfId(), e);
			return false;
		}

	}

}
