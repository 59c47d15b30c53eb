package com.belrorex.common.treetools;

import com.belrorex.data.pool.ClientTag;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.gui.GuiUtil;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Root of a tree shown by a TreeViewerControler. A subclass fills the tree from its input in
 * basicRebuild, loads children lazily in expandTreeNode, says what may be pasted or dropped on
 * it, and which saved or deleted clients concern it (isClassStoredInTree, isClientInterresting,
 * getParentDaoClass, getNonDaoParent), so the tree follows the changes made elsewhere.
 */
public abstract class ITreeDataModel extends TreeObject {

	private static final Logger logger = Logger.getLogger(ITreeDataModel.class);

	private IClient input;
	private ClientTag clientTag;
	private final List<TreeViewerControler> viewers = new CopyOnWriteArrayList<TreeViewerControler>();

	public ITreeDataModel(Object nodeObject) {
		super(nodeObject);
		setExpended(true);
		clientTag = new ClientTag(String.valueOf(nodeObject));
	}

	public IClient getInput() {
		return input;
	}

	public void setInput(IClient input) {
		this.input = input;
	}

	public ClientTag getClientTag() {
		return clientTag;
	}

	public void setClientTag(ClientTag clientTag) {
		this.clientTag = clientTag;
	}

	/** Builds the tree again from the current input; the viewers showing it, on their thread, follow. */
	public void rebuildTree() {
		basicRebuild();
		for (TreeViewerControler viewer : viewers)
			if (viewer.getControl().isDisposed())
				viewers.remove(viewer);
			else if (viewer.getControl().getDisplay().getThread() == Thread.currentThread())
				viewer.refresh();
			else
				GuiUtil.asyncRefresh(viewer);
	}

	void addViewer(TreeViewerControler viewer) {
		if (!viewers.contains(viewer))
			viewers.add(viewer);
	}

	void removeViewer(TreeViewerControler viewer) {
		viewers.remove(viewer);
	}

	/** Sets the input and builds the tree again from it. */
	public void rebuiltTree(IClient input) {
		setInput(input);
		rebuildTree();
	}

	/** Empties the tree; subclasses then add their nodes. */
	public void basicRebuild() {
		clear();
		setExpended(true);
	}

	/** Loads the children of a node being opened; by default only marks it expanded. */
	protected void expandTreeNode(ITreeObject treeNode) {
		treeNode.setExpended(true);
	}

	/** expandTreeNode, with the time it took in the debug log. */
	protected void timedExpandTreeNode(ITreeObject treeNode) {
		long start = System.currentTimeMillis();
		expandTreeNode(treeNode);
		if (logger.isDebugEnabled())
			logger.debug(treeNode.getName() + " expanded in " + (System.currentTimeMillis() - start) + " ms");
	}

	/////////////////////////////// PASTE / DROP ///////////////////////////////

	/** Whether the user may drop source on target (the viewer asks it while dragging); a paste made by code is its caller's choice. */
	public boolean isCopyPasteAllowed(ITreeObject target, ITreeObject source) {
		return false;
	}

	/** 0: pasted nodes go under the root; 1: under the target. */
	public int getCopyPasteLevel(ITreeObject target, ITreeObject source) {
		return target == null ? 0 : 1;
	}

	/**
	 * Applies a paste or drop of source on target; returns the nodes to show under the target. By
	 * default it is the adding of source under target.
	 */
	public List<ITreeObject> dropTreeNode(ITreeObject target, ITreeObject source, int dndOperation) {
		return addTreeNode(target, source);
	}

	/** Applies the adding of a node under target; returns the nodes to show under the target. */
	public List<ITreeObject> addTreeNode(ITreeObject target, ITreeObject treeNode) {
		List<ITreeObject> nodes = new ArrayList<ITreeObject>();
		nodes.add(treeNode);
		return nodes;
	}

	/** Applies the deletion of a node (the node itself is then taken out of the tree). */
	public void deleteTreeNode(ITreeObject treeNode) {
	}

	/** Applies the changes made to the object of a node. */
	public void saveTreeNode(ITreeObject treeNode) {
	}

	/////////////////////////////// CLIENT CHANGES ///////////////////////////////

	/** True when clients of that class (canonical name) may be shown by this tree. */
	public boolean isClassStoredInTree(String daoClass) {
		return false;
	}

	/** True when the given client belongs in this tree; by default every client of a class the tree stores. */
	public boolean isClientInterresting(IClient daoClient) {
		return isClassStoredInTree(daoClient.getClass().getCanonicalName());
	}

	/**
	 * Canonical name of the class of the client under which the given one is shown, or null. The
	 * parent client is read from the child by its getter named after that class (getOmOrder for
	 * OmOrderClient).
	 */
	public String getParentDaoClass(IClient child) {
		return null;
	}

	/** Nodes showing the client of class daoClass (canonical name) with that key. */
	public List<ITreeObject> findTreeObject(String daoClass, String daoKey) {
		return getTreeObject(daoClass, daoKey);
	}

	/** Node under which a client with no parent client is shown; the root by default. */
	public ITreeObject getNonDaoParent(IClient child) {
		return this;
	}

	/**
	 * Pastes source on target: the tree model applies it, then the nodes it returns are put under
	 * the target (or the root, at level 0). Returns those nodes.
	 */
	List<ITreeObject> pasteTreeNode(ITreeObject target, ITreeObject source, int dndOperation) {
		List<ITreeObject> nodes = dropTreeNode(target, source, dndOperation);
		ITreeObject parent = (target == null || getCopyPasteLevel(target, source) == 0) ? this : target;
		attach(nodes, parent);
		return nodes == null ? Collections.<ITreeObject> emptyList() : nodes;
	}

	/** Adds node under target through addTreeNode. */
	List<ITreeObject> addNewTreeNode(ITreeObject target, ITreeObject treeNode) {
		List<ITreeObject> nodes = addTreeNode(target, treeNode);
		attach(nodes, target == null ? this : target);
		return nodes == null ? Collections.<ITreeObject> emptyList() : nodes;
	}

	/** Deletes node through deleteTreeNode and takes it out of the tree. */
	void removeTreeNode(ITreeObject treeNode) {
		deleteTreeNode(treeNode);
		if (treeNode.getParent() != null)
			treeNode.getParent().removeChild(treeNode);
	}

	/**
	 * Nodes of this tree are moved under parent; nodes from elsewhere are shown under parent unless
	 * it already shows their object (a node still held by another tree is copied). A parent from
	 * outside the tree stands for the node of the tree holding the same object.
	 */
	void attach(List<ITreeObject> nodes, ITreeObject parent) {
		if (nodes == null)
			return;
		if (parent != this && !isAncestor(this, parent)) {
			// a node standing for one of this tree (a copy shown in a dialog): its twin is used
			List<ITreeObject> twins = getTreeObject(parent.getNodeObject());
			if (twins.isEmpty())
				return;
			parent = twins.get(0);
		}
		for (ITreeObject node : nodes) {
			if (node == null || node == parent || isAncestor(node, parent))
				continue;
			if (isAncestor(this, node)) {
				if (node.getParent() != parent)
					parent.addChild(node);
			} else if (!holdsChildObject(parent, node.getNodeObject())) {
				parent.addChild(node.getParent() == null ? node : new TreeObject(node.getNodeObject()));
			}
		}
	}

	/** True when ancestor is above node. */
	static boolean isAncestor(ITreeObject ancestor, ITreeObject node) {
		for (ITreeObject p = node.getParent(); p != null; p = p.getParent())
			if (p == ancestor)
				return true;
		return false;
	}

	private static boolean holdsChildObject(ITreeObject parent, Object object) {
		for (ITreeObject child : parent.getChildren())
			if (child.getNodeObject() != null && child.getNodeObject().equals(object))
				return true;
		return false;
	}

	/**
	 * Follows a saved (client given) or deleted (client null) client of class daoClass with key:
	 * its nodes are removed when it is deleted or no more wanted, updated when present (and moved
	 * when they sit under another client than their parent client now), created under their
	 * parent otherwise. Returns true when the tree changed.
	 */
	boolean updateClient(String daoClass, String key, IClient client) {
		if (daoClass == null || !isClassStoredInTree(daoClass))
			return false;
		List<ITreeObject> nodes = findTreeObject(daoClass, key);
		if (client == null || !isClientInterresting(client)) {
			for (ITreeObject node : nodes)
				if (node.getParent() != null)
					node.getParent().removeChild(node);
			return !nodes.isEmpty();
		}
		List<ITreeObject> parents = getParentNodes(client);
		if (nodes.isEmpty()) {
			// its nodes are gone already (the deleting action took them out): the viewer shows it
			if (isDeletedRecord(client))
				return true;
			for (ITreeObject parent : parents)
				parent.addChild(new TreeObject(client));
			return !parents.isEmpty();
		}
		String parentClass = getParentDaoClass(client);
		for (ITreeObject node : nodes) {
			node.setNodeObject(client);
			ITreeObject parent = node.getParent();
			if (parentClass != null && !parents.isEmpty() && parent != null && !parents.contains(parent)
					&& parent.getNodeObject() != null
					&& parent.getNodeObject().getClass().getCanonicalName().equals(parentClass)
					&& !holdsChildObject(parents.get(0), client))
				parents.get(0).addChild(node);
		}
		if (parentClass != null && refersToItsOwnClass(client, parentClass))
			adoptReferred(client, nodes);
		return true;
	}

	/**
	 * The records of the tree's own class that a saved record now refers to (a condition's new
	 * operand) leave the top of the tree for its opened nodes, as referringNodes places them.
	 */
	private void adoptReferred(IClient client, List<ITreeObject> nodes) {
		ITreeObject top = getNonDaoParent(client);
		for (PropertyDescriptor p : properties(client.getClass())) {
			if (p.getReadMethod() == null || p.getPropertyType() != client.getClass())
				continue;
			Object referred;
			try {
				referred = p.getReadMethod().invoke(client);
			} catch (Exception e) {
				logger.error(p.getName(), e);
				continue;
			}
			if (referred == null || referred.equals(client))
				continue;
			for (ITreeObject shown : getTreeObject(referred))
				if (shown.getParent() == top) {
					top.removeChild(shown);
					for (ITreeObject node : nodes)
						if (node.wasExpended() && !holdsChildObject(node, referred))
							node.addChild(new TreeObject(referred));
				}
		}
	}

	/** A record saved as deleted (isDeleted() true): not added to a tree, as the loaders leave it out. */
	static boolean isDeletedRecord(IClient client) {
		try {
			return Boolean.TRUE.equals(client.getClass().getMethod("isDeleted").invoke(client));
		} catch (Exception e) {
			return false;
		}
	}

	/** Nodes under which the client is shown. */
	List<ITreeObject> getParentNodes(IClient client) {
		String parentClass = getParentDaoClass(client);
		if (parentClass == null) {
			ITreeObject parent = getNonDaoParent(client);
			List<ITreeObject> parents = new ArrayList<ITreeObject>();
			if (parent != null)
				parents.add(parent);
			return parents;
		}
		String parentKey = getParentKey(client, parentClass);
		if (parentKey != null)
			return getTreeObject(parentClass, parentKey);
		if (refersToItsOwnClass(client, parentClass))
			return referringNodes(client);
		Object parentClient = getParentClient(client, parentClass);
		if (parentClient == null)
			return new ArrayList<ITreeObject>();
		return getTreeObject(parentClient);
	}

	/**
	 * Parents of a record of the tree's own class that names none (a workflow condition, whose
	 * operands are conditions): the opened nodes whose records refer to it (a closed node reads its
	 * children when opened), or, when no record refers to it, the node of the records with no parent.
	 */
	private List<ITreeObject> referringNodes(IClient client) {
		List<ITreeObject> parents = new ArrayList<ITreeObject>();
		boolean referred = false;
		for (ITreeObject node : getTreeObjects(this)) {
			Object o = node.getNodeObject();
			if (o == null || o.getClass() != client.getClass() || o.equals(client))
				continue;
			for (PropertyDescriptor p : properties(o.getClass()))
				try {
					if (p.getReadMethod() != null && p.getPropertyType() == client.getClass() && client.equals(p.getReadMethod().invoke(o))) {
						referred = true;
						if (node.wasExpended())
							parents.add(node);
						break;
					}
				} catch (Exception e) {
					logger.error(p.getName(), e);
				}
		}
		if (!referred && getNonDaoParent(client) != null)
			parents.add(getNonDaoParent(client));
		return parents;
	}

	/** A record under records of its own class that names no parent of it but refers to others of its class (its operands). */
	private static boolean refersToItsOwnClass(IClient client, String parentClass) {
		if (!parentClass.equals(client.getClass().getCanonicalName()) || parentGetter(client, parentClass) != null)
			return false;
		for (PropertyDescriptor p : properties(client.getClass()))
			if (p.getReadMethod() != null && p.getPropertyType() == client.getClass())
				return true;
		return false;
	}

	private static PropertyDescriptor[] properties(Class<?> type) {
		try {
			return Introspector.getBeanInfo(type).getPropertyDescriptors();
		} catch (IntrospectionException e) {
			return new PropertyDescriptor[0];
		}
	}

	private static List<ITreeObject> getTreeObjects(ITreeObject node) {
		List<ITreeObject> all = new ArrayList<ITreeObject>();
		for (ITreeObject child : node.getChildren()) {
			all.add(child);
			all.addAll(getTreeObjects(child));
		}
		return all;
	}

	/** The getter of the parent client: named after its class, or for the client's own class that name ending in Parent. */
	private static Method parentGetter(IClient client, String parentClass) {
		String simpleName = parentClass.substring(parentClass.lastIndexOf('.') + 1);
		if (simpleName.endsWith("Client"))
			simpleName = simpleName.substring(0, simpleName.length() - "Client".length());
		for (String name : new String[] { "get" + simpleName, "get" + simpleName + "Parent" })
			try {
				return client.getClass().getMethod(name);
			} catch (NoSuchMethodException e) {
				// the other name
			}
		return null;
	}

	/**
	 * Key of a parent of the client's own class that the client names only by its key, through a
	 * getter named getParent...Id (CatBasicTreeClient: getParentTreeId); null when it has none or
	 * a getter of the parent client itself.
	 */
	static String getParentKey(IClient client, String parentClass) {
		if (!client.getClass().getCanonicalName().equals(parentClass) || parentGetter(client, parentClass) != null)
			return null;
		for (Method getter : client.getClass().getMethods())
			if (getter.getName().startsWith("getParent") && getter.getName().endsWith("Id")
					&& getter.getParameterCount() == 0)
				try {
					Object key = getter.invoke(client);
					return key == null ? null : key.toString();
				} catch (Exception e) {
					return null;
				}
		return null;
	}

	/**
	 * Reads the parent client by the getter named after its class (OmOrderClient: getOmOrder), or,
	 * for a parent of the client's own class, by that name ending in Parent (getCatAppTreeParent).
	 */
	static Object getParentClient(IClient client, String parentClass) {
		String simpleName = parentClass.substring(parentClass.lastIndexOf('.') + 1);
		if (simpleName.endsWith("Client"))
			simpleName = simpleName.substring(0, simpleName.length() - "Client".length());
		try {
			Method getter;
			try {
				getter = client.getClass().getMethod("get" + simpleName);
			} catch (NoSuchMethodException e) {
				if (!client.getClass().getCanonicalName().equals(parentClass))
					throw e;
				getter = client.getClass().getMethod("get" + simpleName + "Parent");
			}
			return getter.invoke(client);
		} catch (Exception e) {
			logger.error("no parent " + parentClass + " for " + client.getClass().getCanonicalName(), e);
			return null;
		}
	}
}
