/*
 * Tree node that holds one object, its child nodes and a back link to its parent. addChild and
 * removeChild keep those parent links in step with the child lists. The node reports children
 * until it is marked as expanded, so a tree model can load them later. A node's name is derived
 * from its object by reflection, and the searches walk the whole subtree depth first.
 */
package com.belrorex.common.treetools;

import com.belrorex.interfaces.IClient;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

/**
 * Plain tree node. It adapts to IWorkbenchAdapter, so the workbench content and label providers
 * can show it too.
 */
public class TreeObject implements ITreeObject, IAdaptable {

	private Object nodeObject;
	private ITreeObject parent;
	private final List<ITreeObject> children = new ArrayList<ITreeObject>();
	/**
	 * Starts false, so a new empty node still reports children until its loader marks it expanded.
	 */
	private boolean expended = false;
	private boolean modified = false;

	public TreeObject(Object nodeObject) {
		this.nodeObject = nodeObject;
	}

	public Object getNodeObject() {
		return nodeObject;
	}

	public void setNodeObject(Object nodeObject) {
		this.nodeObject = nodeObject;
	}

	public String getName() {
		return nameOf(nodeObject);
	}

	/**
	 * A string is its own name; an object with a getName() gives that, a person (getFirstName,
	 * getLastName) first and last name; a record without either its key; any other its text form.
	 */
	static String nameOf(Object o) {
		if (o == null)
			return "";
		if (o instanceof String)
			return (String) o;
		try {
			Method m = o.getClass().getMethod("getName");
			// getName counts only when it is declared to return String; a null result falls
			// through to the next rule.
			if (m.getReturnType() == String.class) {
				Object name = m.invoke(o);
				if (name != null)
					return (String) name;
			}
		} catch (Exception e) {
			// no usable name: the key or the text form is used
		}
		try {
			// Both getters must exist, or the exception skips this rule; with first null and last
			// "X", the name is " X" trimmed to "X".
			Object first = o.getClass().getMethod("getFirstName").invoke(o);
			Object last = o.getClass().getMethod("getLastName").invoke(o);
			if (first != null || last != null)
				return ((first == null ? "" : first) + " " + (last == null ? "" : last)).trim();
		} catch (Exception e) {
			// not a person
		}
		// String.valueOf turns a null key into the text "null".
		if (o instanceof IClient)
			return String.valueOf(((IClient) o).getKey());
		return o.toString();
	}

	public ITreeObject getParent() {
		return parent;
	}

	public void setParent(ITreeObject parent) {
		this.parent = parent;
	}

	public ITreeObject[] getChildren() {
		return children.toArray(new ITreeObject[children.size()]);
	}

	public boolean hasChildren() {
		// Example: a new node with no children gives true, but once setExpended(true) is called it
		// gives false.
		return !children.isEmpty() || !expended;
	}

	/** A record this node already shows keeps its node: a tree lists each record once under a parent. */
	public ITreeObject addChild(ITreeObject child) {
		// Only IClient objects are checked, against a child of the same class and key; when one is
		// found, that node is returned and the given child is left unattached.
		ITreeObject shown = child.getNodeObject() instanceof IClient ? shown(child.getNodeObject()) : null;
		if (shown != null && shown != child)
			return shown;
		ITreeObject former = child.getParent();
		// The child leaves its former parent first, so it never appears in two child lists.
		if (former != null && former != this)
			former.removeChild(child);
		// Identity check, so adding a child again to the same parent does not list it twice.
		if (!containsNode(child))
			children.add(child);
		child.setParent(this);
		return child;
	}

	private boolean containsNode(ITreeObject child) {
		for (ITreeObject c : children)
			if (c == child)
				return true;
		return false;
	}

	public void removeChild(ITreeObject child) {
		for (int i = 0; i < children.size(); i++) {
			if (children.get(i) == child) {
				children.remove(i);
				// The parent link is cleared only if it still points here, so a node already moved
				// elsewhere keeps its new parent.
				if (child.getParent() == this)
					child.setParent(null);
				return;
			}
		}
	}

	public void clear() {
		for (ITreeObject child : children)
			if (child.getParent() == this)
				child.setParent(null);
		children.clear();
	}

	public void addNodeList2Tree(Collection<?> list) {
		addNodeList2Tree(list, false);
	}

	public void addNodeList2Tree(Collection<?> list, boolean expended) {
		if (list == null)
			return;
		for (Object o : list) {
			// Objects already shown are skipped silently, whether they are the same instance or a
			// record with the same class and key.
			if (shown(o) != null)
				continue;
			ITreeObject node = new TreeObject(o);
			// Marking the new node as expanded makes hasChildren false while it is empty, so the
			// tree shows no expand arrow for it.
			node.setExpended(expended);
			addChild(node);
		}
	}

	/** The child that already shows this object (a record: one of the same class and key), or null. */
	private ITreeObject shown(Object o) {
		for (ITreeObject c : children) {
			Object n = c.getNodeObject();
			// A record with a null key matches only by identity.
			if (n == o || (n instanceof IClient && o instanceof IClient && n.getClass() == o.getClass()
					&& ((IClient) n).getKey() != null && ((IClient) n).getKey().equals(((IClient) o).getKey())))
				return c;
		}
		return null;
	}

	public List<ITreeObject> getTreeObject(Object object) {
		List<ITreeObject> found = new ArrayList<ITreeObject>();
		collect(this, object, found);
		return found;
	}

	private static void collect(ITreeObject node, Object object, List<ITreeObject> found) {
		for (ITreeObject child : node.getChildren()) {
			// Uses equals and collects matches at any depth, including matches below other
			// matches; this node itself is never tested.
			if (child.getNodeObject() == null ? object == null : child.getNodeObject().equals(object))
				found.add(child);
			collect(child, object, found);
		}
	}

	public List<ITreeObject> getTreeObject(String daoClass, String key) {
		List<ITreeObject> found = new ArrayList<ITreeObject>();
		collectClients(this, daoClass, key, found);
		return found;
	}

	private static void collectClients(ITreeObject node, String daoClass, String key, List<ITreeObject> found) {
		for (ITreeObject child : node.getChildren()) {
			Object o = child.getNodeObject();
			// The class must match the canonical name exactly; a null key finds nothing.
			if (o instanceof IClient && o.getClass().getCanonicalName().equals(daoClass) && key != null
					&& key.equals(((IClient) o).getKey()))
				found.add(child);
			collectClients(child, daoClass, key, found);
		}
	}

	public boolean isMyChild(ITreeObject node) {
		if (node == null)
			return false;
		for (ITreeObject child : getChildren()) {
			// A node matches by identity or by an equal object, either directly or anywhere below
			// a child.
			if (child == node || (child.getNodeObject() != null && child.getNodeObject().equals(node.getNodeObject())))
				return true;
			if (child.isMyChild(node))
				return true;
		}
		return false;
	}

	public boolean wasExpended() {
		return expended;
	}

	public void setExpended(boolean expended) {
		this.expended = expended;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	@SuppressWarnings("unchecked")
	public <T> T getAdapter(Class<T> adapter) {
		// Only IWorkbenchAdapter is supported; any other type gets null.
		if (adapter == IWorkbenchAdapter.class)
			return (T) WORKBENCH_ADAPTER;
		return null;
	}

	@Override
	public String toString() {
		return getName();
	}

	/**
	 * One shared adapter with no state; it casts every argument to ITreeObject.
	 */
	private static final IWorkbenchAdapter WORKBENCH_ADAPTER = new IWorkbenchAdapter() {
		public Object[] getChildren(Object o) {
			return ((ITreeObject) o).getChildren();
		}

		public ImageDescriptor getImageDescriptor(Object object) {
			return null;
		}

		public String getLabel(Object o) {
			return ((ITreeObject) o).getName();
		}

		public Object getParent(Object o) {
			return ((ITreeObject) o).getParent();
		}
	};
}
