/*
 * Holds one shared, in-memory list of product relation types, loaded through the catalogue factory
 * under a client tag named after this class on first use and replaced on each reload.
 */
package com.belrorex.plugin.catalogue.tool;

import com.belrorex.data.cat.CatProductRelationTypeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;

import java.util.List;

public class ProductRelationType {

    public static final String ID = ProductRelationType.class.getCanonicalName();

    private static ProductRelationType instance = null;
    private List<CatProductRelationTypeClient> relationType = null;
    /**
     * Field initializers run before the constructor body, so this tag already exists when the
     * constructor's first load uses it.
     */
    private ClientTag clientTag = ClientPoolTagger.getInstance().createClientTag(ID);

    private ProductRelationType() {
        relationType = this.reloadAllSupplierStrategies();
    }

    /**
     * Synchronized so concurrent first calls create only one instance and run the initial load
     * once.
     */
    public static synchronized ProductRelationType getInstance() {
        if (null == instance) {
            instance = new ProductRelationType();
        }
        return instance;
    }
    public List<CatProductRelationTypeClient> getAllSupplierStrategies() {
        return this.relationType;
    }
    /**
     * loads all product relation types and stores them in memory
     * 
     * @return the loaded product relation types
     */
    public List<CatProductRelationTypeClient> reloadAllSupplierStrategies() {
        // The tag is cleared by name before each load, and the new list then replaces the cached
        // one.
        ClientPoolTagger.getInstance().clearClientTag(clientTag.getName());
        this.relationType = CatFactory.getInstance().loadAllCatProductRelationType(clientTag);
        return this.relationType;
    }
}
