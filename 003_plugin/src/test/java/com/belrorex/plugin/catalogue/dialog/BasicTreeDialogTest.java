package com.belrorex.plugin.catalogue.dialog;

import static com.belrorex.common.test.Dialogs.answer;
import static com.belrorex.common.test.Dialogs.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.belrorex.common.comet.CometObserverSGS;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.data.cat.CatBasicTreeClient;
import com.belrorex.data.factory.CatFactory;
import com.belrorex.data.pool.ClientPoolTagger;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.BeforeClass;
import org.junit.Test;

/** The basic tree node dialog on node 5 (Network). Needs the seeded MariaDB and a display. */
public class BasicTreeDialogTest {

	@BeforeClass
	public static void signIn() {
		// the dialog locks its node for the user signed in, whom the session keeps for the other tests
		System.setProperty("belrorex.user", "admin");
	}

	/** Cancel leaves the node as it was, a margin pool that is no number too, and the closed dialog hears of no later save. */
	@Test
	public void cancelLeavesTheNodeAsItWasAndLetsTheDialogGo() throws Exception {
		CatBasicTreeClient node = CatFactory.getInstance().loadCatBasicTree(5L, ClientPoolTagger.getInstance().getGenericTag());
		Shell parent = new Shell(Display.getDefault());
		try {
			final BasicTreeDialog dialog = new BasicTreeDialog(parent);
			answer(s -> s == dialog.getShell(), shell -> {
				for (GuiPartToControl part : dialog.getGui().getGuiPartsToControl())
					if (part.getPart() instanceof Text)
						((Text) part.getPart()).setText(part.getPartId().endsWith("marginPool") ? "abc" : "");
				press(shell, "Cancel");
			});
			assertNull(dialog.openClient(node));
			assertEquals("Network", node.getName());
			assertFalse(CometObserverSGS.getInstance().getParts().contains(dialog));
		} finally {
			parent.dispose();
		}
	}

	/** A Cancel after an OK that read the name and failed on the margin pool leaves the node as it was given. */
	@Test
	public void cancelAfterAFailedOkLeavesTheNodeAsItWas() throws Exception {
		CatBasicTreeClient node = CatFactory.getInstance().loadCatBasicTree(5L, ClientPoolTagger.getInstance().getGenericTag());
		Shell parent = new Shell(Display.getDefault());
		try {
			final BasicTreeDialog dialog = new BasicTreeDialog(parent);
			answer(s -> s == dialog.getShell(), shell -> {
				for (GuiPartToControl part : dialog.getGui().getGuiPartsToControl())
					if (part.getPartId().endsWith(".name") || part.getPartId().endsWith("marginPool"))
						((Text) part.getPart()).setText(part.getPartId().endsWith(".name") ? "Network X" : "abc");
				try {
					press(shell, "OK");
				} catch (NumberFormatException e) {
					// as the workbench's event loop, the dialog goes on
				}
				press(shell, "Cancel");
			});
			assertNull(dialog.openClient(node));
			assertEquals("Network", node.getName());
		} finally {
			parent.dispose();
		}
	}
}
