package com.belrorex.common.treetools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.junit.Test;

public class TreeFilterTest {

	private static final ITreeContentProvider CONTENT = new ITreeContentProvider() {
		public Object[] getElements(Object input) {
			return ((ITreeObject) input).getChildren();
		}

		public Object[] getChildren(Object parent) {
			return ((ITreeObject) parent).getChildren();
		}

		public Object getParent(Object element) {
			return ((ITreeObject) element).getParent();
		}

		public boolean hasChildren(Object element) {
			return ((ITreeObject) element).getChildren().length > 0;
		}
	};

	private static ITreeObject tree() {
		TreeObject sales = new TreeObject("Sales");
		sales.addChild(new TreeObject("Invoice Editor"));
		return sales;
	}

	@Test
	public void anEmptySearchShowsEverything() {
		assertTrue(TreeFilter.isShown(tree(), " ", CONTENT, new LabelProvider()));
	}

	@Test
	public void aRowIsShownWhenItOrARowBelowMatchesCaseIgnored() {
		ITreeObject sales = tree();
		assertTrue(TreeFilter.isShown(sales, "invoice", CONTENT, new LabelProvider()));
		assertTrue(TreeFilter.isShown(sales.getChildren()[0], "EDITOR", CONTENT, new LabelProvider()));
	}

	@Test
	public void aRowWithNoMatchIsHidden() {
		assertFalse(TreeFilter.isShown(tree(), "order", CONTENT, new LabelProvider()));
	}
}
