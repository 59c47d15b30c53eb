package com.belrorex.common.action.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belrorex.data.om.OmGroupDepositClient;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Needs a display (the build runs under Xvfb). */
public class ViewerActionAbstractTest {

	private static class Action extends ViewerActionAbstract {
		Action() {
			super("test");
		}

		@Override
		protected void exec() {
		}

		@Override
		public boolean canEnableAction(IClient selectedClient) {
			return true;
		}

		@SuppressWarnings("rawtypes")
		@Override
		public List<Class> getSelectableCandidateClasses() {
			return new ArrayList<Class>(Arrays.asList(OmGroupDepositClient.class));
		}

		@Override
		public String getMenuLabel() {
			return "Test";
		}
	}

	/** An action's job forked off the UI thread (a progress dialog's run) reads the viewer's selection. */
	@Test
	public void theSelectionIsReadFromAnotherThread() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		try {
			OmGroupDepositClient first = new OmGroupDepositClient(), second = new OmGroupDepositClient();
			TableViewer viewer = new TableViewer(shell);
			viewer.setContentProvider(ArrayContentProvider.getInstance());
			viewer.setInput(Arrays.asList(first, second));
			viewer.setSelection(new StructuredSelection(second));
			final Action action = new Action();
			action.setViewer(viewer);
			final List<IClient> read = new ArrayList<IClient>();
			Thread job = new Thread(() -> read.addAll(action.getSelectedClients()));
			job.start();
			while (job.isAlive())
				if (!Display.getDefault().readAndDispatch())
					Thread.sleep(5);
			assertEquals(1, read.size());
			assertSame(second, read.get(0));
		} finally {
			shell.dispose();
		}
	}

	/**
	 * An action that names no class takes the record handed to it when it has no viewer (the menu
	 * picker), a row of its viewer when it needs one (the workflow tree's node actions), but no row
	 * when it runs on none (the factor and bank actions, enabled with none selected only).
	 */
	@Test
	public void anActionNamingNoClassTakesARowOnlyWhenItNeedsOne() {
		Shell shell = new Shell(Display.getDefault());
		try {
			OmGroupDepositClient row = new OmGroupDepositClient();
			final boolean[] runsOnNone = { false };
			Action action = new Action() {
				@SuppressWarnings("rawtypes")
				@Override
				public List<Class> getSelectableCandidateClasses() {
					return new ArrayList<Class>();
				}

				@Override
				public boolean canRunOnEmptySelection() {
					return runsOnNone[0];
				}
			};
			action.setViewer(null);
			assertTrue(action.isCandidate(row));
			action.setViewer(new TableViewer(shell));
			assertTrue(action.isCandidate(row));
			runsOnNone[0] = true;
			assertFalse(action.isCandidate(row));
		} finally {
			shell.dispose();
		}
	}
}
