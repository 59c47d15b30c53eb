/*
 * Holds the shop-access rows for the app tree open in a ModuleEditorGui and reloads them from
 * SiteFactory on demand. The constructor runs the first load with no direction or column, so the
 * editor must already answer getAppTreeId. Each later update replaces the list, optionally passing
 * a direction and a column name to the loader. The candidate and membership checks accept only a
 * SiteShopAccessClient, and a candidate must belong through its shop account to the editor's main
 * app tree.
 */
package com.belrorex.plugin.web.menu.table;

import com.belrorex.common.tools.table.ITableInput;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SiteShopAccessClient;
import com.belrorex.interfaces.IClient;
import com.belrorex.plugin.web.menu.editor.gui.ModuleEditorGui;
import com.belrorex.service.exception.FetchException;
import com.belrorex.utils.HashMapToLists;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public class ShopAccessTableInput implements ITableInput<SiteShopAccessClient> {

	private final static Logger logger = Logger.getLogger(ShopAccessTableInput.class);
	
	private ClientTag tag; 
	
	private ModuleEditorGui editor;
	
	/**
	 * Replaced whole by each update; getInput hands out this same list.
	 */
	private List<SiteShopAccessClient> input = new ArrayList<SiteShopAccessClient>();
	
	public ShopAccessTableInput(ModuleEditorGui _editor, ClientTag _tag) {
		editor = _editor;
		tag = _tag;
		input = update(null, null);
	}
	@Override
	public ClientTag getClientTag() {
		// Without a tag of its own, loads use the pool's generic tag.
		if( tag == null )
			return ClientPoolTagger.getInstance().getGenericTag();
		else
			return tag;
	}

	@Override
	public List<SiteShopAccessClient> getInput() {
		return input;
	}

	@Override
	public int size() {
		return input.size();
	}

	@Override
	public boolean isObjectStoredInTable(IClient client) {
		// Tries the list's own equality first, then compares ids against each row; the cast to
		// Object lets equals be called even when the id is a primitive.
		if (input.contains(client)) {
			return true;
		} else if ((input.size() > 0) && (client != null) && (client instanceof SiteShopAccessClient)) {
			for (SiteShopAccessClient access : input) {
				try {
					if (((Object) access.getId()).equals(((SiteShopAccessClient) client).getId())) {
						return true;
					}
				} catch (FetchException e) {
					logger.error("", e);
					// A fetch failure stops the scan, and the client counts as absent.
					return false;
				}
			}
		}
		return false;
	}
	@Override
	public boolean isValideCandidate(IClient client) {
		if( client != null && client instanceof SiteShopAccessClient ) {
			SiteShopAccessClient access = (SiteShopAccessClient) client; 
			try {
				// Accepts the access only when its shop account's main app tree id equals the
				// editor's; a fetch failure is logged and counts as a rejection.
				if( access.getSiteShopAccount().getCatAppTreeMain().getAppTreeId().equals(editor.getAppTreeId()))
					return true;
				else 
					return false;
			} catch (FetchException e) {
				logger.error("", e);
			}
		}
		return false;
	}
	@Override
	public boolean isValideCandidate(String className) {
		// Exact match on the canonical class name.
		if( className.equals(SiteShopAccessClient.class.getCanonicalName() ))
			return true;
		else
			return false; 
	}
	@Override
	public List<SiteShopAccessClient> update(Integer dir, String colName ) {
		final HashMapToLists map = new HashMapToLists();
		// Both values are added only when a direction and a non-empty column name are both given;
		// otherwise the map stays empty.
		if( dir != null && colName != null && !colName.isEmpty() ) {
			map.put("dir", dir); 
			map.put("colName", colName);
		}
		// Shows a busy cursor on the current display while the load runs; the loop body runs once,
		// because state becomes true after the first load.
		BusyIndicator.showWhile(Display.getCurrent(), new Runnable() {
			boolean state = false;
			public void run() {
				while( !state ) {
					input = SiteFactory.getInstance().loadSiteShopAccess(editor.getAppTreeId(), map.getListKey(), map.getListValue(), getClientTag());
					state = true;
				}
		}});
		// Returns the freshly loaded list, which has also replaced the field.
		return input;
	}
	@Override
	public SiteShopAccessClient getFirstElement() {
		// Null when there are no rows.
		if( input != null && input.size()>0 ) {
			return input.get(0);
		} else {
			return null;
		}
	}
}
