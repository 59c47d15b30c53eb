package com.belrorex.common.sql;

import static org.junit.Assert.assertEquals;

import com.belrorex.common.comet.ICometPart;
import com.belrorex.common.dirtytools.BelrorexView;
import com.belrorex.common.dirtytools.IGuiBelrorex;
import com.belrorex.common.navRecord.INavRecordChangedListener;
import com.belrorex.common.tools.BelrorexContentProviderSGA;
import com.belrorex.common.treeImpls.ForgeryIClient;
import com.belrorex.common.treetools.ITreeDataModel;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.interfaces.IClient;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Needs a display (the build runs under Xvfb). */
public class HardRefreshActionTest {

	/** As 017 InvoicesNotPaidGui: counting its rows again has its pager tell it to load its first page. */
	public interface PagedGui extends IGuiBelrorex, INavRecordChangedListener {
		void resetNavTotalRecords();
	}

	/**
	 * 017 Invoicing > NotPaid > Hard Refresh: the view fills its tree with the page its pager shows,
	 * which the tree's own rebuild empties; it counts its rows again and the tree shows them again.
	 */
	@Test
	public void aViewLoadingItsRowsPageByPageShowsItsPageAgain() {
		Shell shell = new Shell(Display.getDefault());
		try {
			final ITreeDataModel tree = new ITreeDataModel("notPaid") {
			};
			final IGuiBelrorex paged = (IGuiBelrorex) Proxy.newProxyInstance(IGuiBelrorex.class.getClassLoader(),
					new Class<?>[] { PagedGui.class }, (proxy, m, args) -> {
						if (m.getName().equals("resetNavTotalRecords")) {
							tree.rebuildTree();
							tree.addNodeList2Tree(Arrays.asList(new ForgeryIClient("40", null)));
						}
						return m.getReturnType() != boolean.class ? null : false;
					});
			shell.setData(ICometPart.class.getName(), new BelrorexView() {
				{
					gui = paged;
				}

				public IGuiBelrorex newGui() {
					return null;
				}

				public IClient save(IClient daoToSave) {
					return null;
				}

				public IClient cancelUpdate(IClient daoToCancel) {
					return null;
				}
			});
			TreeViewerControler viewer = new TreeViewerControler(shell, SWT.NONE, "notPaid");
			viewer.setContentProvider(BelrorexContentProviderSGA.getInstance());
			viewer.setInput(tree);
			((PagedGui) paged).resetNavTotalRecords();
			HardRefreshAction action = new HardRefreshAction();
			action.setViewer(viewer);
			action.exec();
			assertEquals(1, viewer.getTree().getItemCount());
		} finally {
			shell.dispose();
		}
	}
}
