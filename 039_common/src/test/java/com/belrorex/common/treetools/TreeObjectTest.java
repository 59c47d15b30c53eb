/*
 * Checks the tree node model: reparenting on addChild, hasChildren before and after expansion,
 * lookup by wrapped object or by class and key at any depth, and how a node's name is derived.
 */
package com.belrorex.common.treetools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.treeImpls.ForgeryIClient;

import org.junit.Test;

public class TreeObjectTest {

	@Test
	public void addChildTakesTheNodeFromItsFormerParent() {
		TreeObject a = new TreeObject("a");
		TreeObject b = new TreeObject("b");
		TreeObject node = new TreeObject("n");
		a.addChild(node);
		// Adding node to b takes it out of a, so a is left with no children.
		b.addChild(node);
		assertEquals(0, a.getChildren().length);
		assertSame(b, node.getParent());
	}

	@Test
	public void aNodeMayHaveChildrenUntilExpanded() {
		TreeObject node = new TreeObject("n");
		// Before it is expanded, a node reports children even though none was added.
		assertTrue(node.hasChildren());
		node.setExpended(true);
		assertFalse(node.hasChildren());
	}

	@Test
	public void nodesAreFoundByObjectAtAnyDepth() {
		TreeObject root = new TreeObject("root");
		TreeObject child = new TreeObject("c");
		root.addChild(child);
		child.addChild(new TreeObject("x"));
		assertEquals(1, root.getTreeObject("x").size());
		// Nodes match by the object they wrap: a new node wrapping "x" is found under root, but
		// child does not count as its own child.
		assertTrue(root.isMyChild(new TreeObject("x")));
		assertFalse(child.isMyChild(new TreeObject("c")));
	}

	@Test
	public void clientNodesAreFoundByClassAndKey() {
		TreeObject root = new TreeObject("root");
		root.addNodeList2Tree(java.util.Arrays.asList(new ForgeryIClient("1", null), new ForgeryIClient("2", null)));
		assertEquals(1, root.getTreeObject(ForgeryIClient.class.getCanonicalName(), "2").size());
		assertEquals(0, root.getTreeObject(String.class.getCanonicalName(), "2").size());
	}

	@Test
	public void nameIsTheObjectNameElseItsText() {
		assertEquals("x", new TreeObject("x").getName());
		// A Thread gives its getName value, an Integer its text.
		assertEquals("Thread-n", new TreeObject(new Thread("Thread-n")).getName());
		assertEquals("7", new TreeObject(Integer.valueOf(7)).getName());
	}
}
