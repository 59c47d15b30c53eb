/*
 * Lazily builds one LuPoolManager per provider object and returns that same manager on every later
 * call.
 */
package com.belrorex.data.lu.pool;

import com.belrorex.service.utils.ISingletonProvider;

public class LuPoolManagerImpl implements ISingletonProvider {

    private LuPoolManager instance = null ;

    @Override
    public synchronized LuPoolManager getInstanceInternal() {
        // The method's lock keeps concurrent first callers from each building their own manager.
        if(instance == null ) instance = new LuPoolManager();
        return instance;
    }
}
