package com.belrorex.plugin.tools.mktfeed.views;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketComparatorDetailClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.tools.mktfeed.gui.ComparatorDetailViewGui;
import com.belrorex.utils.HashMapToLists;

/** The feed settings and rules of the comparator selected in ComparatorView. */
public class ComparatorDetailView extends BelrorexView {

	public static final String ID = ComparatorDetailView.class.getCanonicalName();

	@Override
	public IGuiBelrorex newGui() {
		// The part's own controler exists only after the gui; the gui's logo button marks this one.
		return new ComparatorDetailViewGui(new DirtyControler());
	}

	@Override
	public IClient save(IClient daoToSave) {
		return MarketFactory.getInstance().saveComparator((MarketComparatorDetailClient) daoToSave,
				UserContextSGS.getInstance().getSystemUserId(), 2, gui.getClientTag());
	}

	@Override
	public IClient cancelUpdate(IClient daoToCancel) {
		return MarketFactory.getInstance().loadComparatorDetailById(
				((MarketComparatorDetailClient) daoToCancel).getComparatorDetailId(), gui.getClientTag());
	}

	/** The rules checked in the view, as the result computation takes them. */
	public HashMapToLists getParams() {
		return ((ComparatorDetailViewGui) gui).getParams();
	}
}
