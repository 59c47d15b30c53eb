/*
 * Holds the list of one site's pages that backs the page table, loading it through SiteFactory
 * when constructed and whenever update is called. Each load is given the client tag from
 * construction, or the generic pool tag if that was null. Membership checks match either by
 * equality or by page id. Candidate checks accept only SitePageClient objects or that class's
 * canonical name.
 */
package com.belrorex.plugin.web.page.table;

import com.belrorex.common.tools.table.ITableInput;
import com.belrorex.data.factory.SiteFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.data.site.SitePageClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public class PageTableInput implements ITableInput<SitePageClient> {
    private ClientTag tag;
    Long siteId;
    List<SitePageClient> input = new ArrayList<SitePageClient>();
    
    
    public PageTableInput(Long _siteId,ClientTag _tag) {
        siteId = _siteId;
        tag = _tag;
        // Field initializers run before this body, so with a null siteId update leaves the initial
        // empty list in place and returns it.
        input = update(null,null);
    }
    
    @Override
    public ClientTag getClientTag() {
        if (tag == null) {
            return ClientPoolTagger.getInstance()
                    .getGenericTag();
        }
        return tag;
    }

    @Override
    public List<SitePageClient> getInput() {
        return input;
    }

    @Override
    public int size() {
        return input.size();
    }
    
    @Override
    public boolean isObjectStoredInTable(IClient client) {
        // Falls back to comparing page ids, so a different SitePageClient instance for the same
        // page still counts as stored.
        if (input.contains(client)) {
            return true;
        }
        if (input.size() >0 && client != null && client instanceof SitePageClient) {
            for (SitePageClient pClient : input) {
                if (pClient.getPageId().equals(((SitePageClient)client).getPageId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isValideCandidate(IClient client) {
        if (client != null && client instanceof SitePageClient) {
            return true;
        }
        return false;
    }

    public boolean isValideCandidate(String className) {
        // The class name must not be null, since equals is called on it.
        if (className.equals(SitePageClient.class.getCanonicalName())) {
            return true;
        }
        return false;
    }

    
    public List<SitePageClient> update(final Integer dir, final String colName) {
        if (siteId != null) {
            // showWhile runs the load synchronously on the calling thread while a busy cursor is
            // shown, so input has already been replaced when update returns.
            BusyIndicator.showWhile(Display.getCurrent(),
                    new Runnable() {
                        boolean state = false;
                        @Override
                        public void run() {
                            while(state == false) {
                                input = SiteFactory.getInstance()
                                        .loadAllPages4Site(siteId,
                                                getClientTag());
                                state = true;
                            } 
                            
                        }
                    });
        }
            return input;
    }

    @Override
    public SitePageClient getFirstElement() {
        if (input != null && input.size() >0) {
            return input.get(0);
        }
        return null;
    }
}
