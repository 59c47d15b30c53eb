package com.belrorex.common.treetools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.treeImpls.ForgeryIClient;
import com.belrorex.interfaces.IClient;

import org.junit.Test;

public class ITreeDataModelTest {

	/** A group client and an account client shown under its group (read by getTestGroup). */
	public static class TestGroupClient extends ForgeryIClient {
		public TestGroupClient(String key) {
			super(key, null);
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof TestGroupClient && ((TestGroupClient) o).getKey().equals(getKey());
		}

		@Override
		public int hashCode() {
			return getKey().hashCode();
		}
	}

	public static class TestAccountClient extends ForgeryIClient {
		private final TestGroupClient group;
		private final boolean wanted;

		public TestAccountClient(String key, TestGroupClient group, boolean wanted) {
			super(key, null);
			this.group = group;
			this.wanted = wanted;
		}

		public TestGroupClient getTestGroup() {
			return group;
		}
	}

	/** Accepts every paste; level 0 when the target is "root-level". */
	static class Model extends ITreeDataModel {
		Model() {
			super("model");
		}

		@Override
		public boolean isCopyPasteAllowed(ITreeObject target, ITreeObject source) {
			return !"refused".equals(source.getNodeObject());
		}

		@Override
		public int getCopyPasteLevel(ITreeObject target, ITreeObject source) {
			return target == null || "root-level".equals(target.getNodeObject()) ? 0 : 1;
		}

		@Override
		public boolean isClassStoredInTree(String daoClass) {
			return daoClass.equals(TestGroupClient.class.getCanonicalName())
					|| daoClass.equals(TestAccountClient.class.getCanonicalName());
		}

		@Override
		public boolean isClientInterresting(IClient client) {
			return !(client instanceof TestAccountClient) || ((TestAccountClient) client).wanted;
		}

		@Override
		public String getParentDaoClass(IClient child) {
			return child instanceof TestAccountClient ? TestGroupClient.class.getCanonicalName() : null;
		}
	}

	private static final String ACCOUNT = TestAccountClient.class.getCanonicalName();

	@Test
	public void aRefusedPasteChangesNothing() {
		Model model = new Model();
		model.pasteTreeNode(null, new TreeObject("refused"), 1);
		assertEquals(0, model.getChildren().length);
	}

	@Test
	public void theLevelTellsWhetherTheNodeGoesUnderTheTargetOrTheRoot() {
		Model model = new Model();
		TreeObject target = new TreeObject("t");
		TreeObject rootLevel = new TreeObject("root-level");
		model.addChild(target);
		target.addChild(rootLevel);
		model.pasteTreeNode(target, new TreeObject("a"), 1);
		model.pasteTreeNode(rootLevel, new TreeObject("b"), 1);
		assertEquals("a", target.getChildren()[1].getNodeObject());
		assertEquals("b", model.getChildren()[1].getNodeObject());
	}

	@Test
	public void aNodeOfTheTreeIsMovedUnderTheTarget() {
		Model model = new Model();
		TreeObject target = new TreeObject("t");
		TreeObject node = new TreeObject("n");
		model.addChild(target);
		model.addChild(node);
		model.pasteTreeNode(target, node, 1);
		assertEquals(1, model.getChildren().length);
		assertSame(target, node.getParent());
	}

	@Test
	public void aNodeOfAnotherTreeIsCopiedOnceOnly() {
		Model model = new Model();
		TreeObject other = new TreeObject("other");
		TreeObject node = new TreeObject("n");
		other.addChild(node);
		model.pasteTreeNode(null, node, 1);
		model.pasteTreeNode(null, node, 1);
		assertEquals(1, model.getChildren().length);
		assertSame(other, node.getParent());
	}

	@Test
	public void aTargetFromOutsideTheTreeStandsForItsTwin() {
		Model model = new Model();
		TreeObject group = new TreeObject("g");
		TreeObject node = new TreeObject("n");
		model.addChild(group);
		model.addChild(node);
		model.pasteTreeNode(new TreeObject("g"), node, 1);
		assertSame(group, node.getParent());
	}

	@Test
	public void aSavedClientIsShownUnderItsParentClient() {
		Model model = new Model();
		TestGroupClient group = new TestGroupClient("g");
		model.addNodeList2Tree(java.util.Arrays.asList(group));
		assertTrue(model.updateClient(ACCOUNT, "1", new TestAccountClient("1", new TestGroupClient("g"), true)));
		assertEquals(1, model.getChildren()[0].getChildren().length);
	}

	@Test
	public void aSavedClientMovesWhenItsParentChanges() {
		Model model = new Model();
		model.addNodeList2Tree(java.util.Arrays.asList(new TestGroupClient("g1"), new TestGroupClient("g2")));
		model.getChildren()[0].addChild(new TreeObject(new TestAccountClient("1", new TestGroupClient("g1"), true)));
		model.updateClient(ACCOUNT, "1", new TestAccountClient("1", new TestGroupClient("g2"), true));
		assertEquals(0, model.getChildren()[0].getChildren().length);
		assertEquals(1, model.getChildren()[1].getChildren().length);
	}

	@Test
	public void aDeletedOrUnwantedClientLeavesTheTree() {
		Model model = new Model();
		model.addNodeList2Tree(java.util.Arrays.asList(new TestGroupClient("g")));
		ITreeObject group = model.getChildren()[0];
		group.addChild(new TreeObject(new TestAccountClient("1", new TestGroupClient("g"), true)));
		group.addChild(new TreeObject(new TestAccountClient("2", new TestGroupClient("g"), true)));
		model.updateClient(ACCOUNT, "1", null);
		model.updateClient(ACCOUNT, "2", new TestAccountClient("2", new TestGroupClient("g"), false));
		assertEquals(0, group.getChildren().length);
	}

	@Test
	public void aClientOfAnotherClassIsIgnored() {
		Model model = new Model();
		assertEquals(false, model.updateClient(String.class.getCanonicalName(), "1", new ForgeryIClient("1", null)));
	}
}
