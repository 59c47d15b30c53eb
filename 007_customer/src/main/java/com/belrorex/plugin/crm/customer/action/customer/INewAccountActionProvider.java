/*
 * Describes a provider for a new-account action: the ID, label and image it shows, plus the
 * account category and owner user it supplies.
 */
package com.belrorex.plugin.crm.customer.action.customer;

import com.belrorex.data.emp.EmpUserClient;
import com.belrorex.data.lu.LuAccountCategoryClient;

public interface INewAccountActionProvider {
    public String getID();
    public String getLabel();
    public String getImage();
    /**
     * Return a client of type LuAccountCategory
     */
    public LuAccountCategoryClient getAccountCategory();
    public EmpUserClient getOwner();
}
