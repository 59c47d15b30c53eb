package com.belrorex.common.treetools;

import java.util.Collection;
import java.util.List;

/**
 * A node of a tree shown by a viewer: it wraps one object (a client, a label...) and holds its
 * child nodes. A node not yet expanded may still get children loaded by its tree model.
 */
public interface ITreeObject {

	Object getNodeObject();

	void setNodeObject(Object nodeObject);

	/** Text of the node: the wrapped string, the object's name, or its text form. */
	String getName();

	ITreeObject getParent();

	void setParent(ITreeObject parent);

	ITreeObject[] getChildren();

	/** True when the node has children, or was never expanded and may still get some. */
	boolean hasChildren();

	/** Adds the node as last child, taking it from its former parent. */
	ITreeObject addChild(ITreeObject child);

	void removeChild(ITreeObject child);

	/** Removes every child. */
	void clear();

	/** Adds one child node for each object of the list. */
	void addNodeList2Tree(Collection<?> list);

	/** Adds one child node for each object of the list; expended marks them as already loaded. */
	void addNodeList2Tree(Collection<?> list, boolean expended);

	/** Nodes under this one whose object equals the given one. */
	List<ITreeObject> getTreeObject(Object nodeObject);

	/** Nodes under this one holding a client of that class (canonical name) and key. */
	List<ITreeObject> getTreeObject(String daoClass, String key);

	/** True when a node under this one holds the object of the given node. */
	boolean isMyChild(ITreeObject node);

	boolean wasExpended();

	void setExpended(boolean expended);

	boolean isModified();

	void setModified(boolean modified);
}
