/*
 * Enumerates the comment categories, each pairing a display label with an event type id. ALL uses
 * -1, and the other ids are read from ParameterPool when the enum class initialises.
 */
package com.belrorex.plugin.achat.tool;

import com.belrorex.data.factory.ParameterPool;

public enum COMMENTS_TYPE{
    /**
     * The -1 id is not taken from the parameter pool.
     */
    ALL("All",new Long(-1)),
    COMMENTS("Comments",ParameterPool.getInstance().getLongParam("all.bdd.LuEventType.comment")),
    ORDER_ISSUE("Order Issues",ParameterPool.getInstance().getLongParam("all.bdd.LuEventType.commentOrderIssue")),
    CLOUD_ORDER_ISSUE("Cloud Order Issues",ParameterPool.getInstance().getLongParam("all.bdd.LuEventType.commentOrderIssueCloud"));
    
    private String label=null;
    private Long identifier=null;
    private COMMENTS_TYPE(String lbl, Long id){
        label=lbl;identifier=id;
    }
    public String getLabel() {
        return label;
    }
    public Long getIdentifier() {
        return identifier;
    }
}
