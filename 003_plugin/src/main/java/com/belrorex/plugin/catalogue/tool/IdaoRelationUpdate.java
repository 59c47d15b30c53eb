/*
 * Contract for re-parenting an object, resetting it to a default parent, and reporting its parent
 * id.
 */
package com.belrorex.plugin.catalogue.tool;

public interface IdaoRelationUpdate {

	void updateParent(Object _object);

	void updateToDefault();

	String getParentId();

}
