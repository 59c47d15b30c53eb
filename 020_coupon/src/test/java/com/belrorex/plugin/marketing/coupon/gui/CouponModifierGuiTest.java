package com.belrorex.plugin.marketing.coupon.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belrorex.common.test.Dialogs;
import com.belrorex.data.factory.MarketFactory;
import com.belrorex.data.market.MarketCouponClient;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.Test;

/** Runs against the MariaDB of bin/db.sh with the marketing seed (coupon 1 SPRING10) and needs a display. */
public class CouponModifierGuiTest {

	/** The field showing that text within c. */
	private static Text field(Composite c, String text) {
		for (Control k : c.getChildren()) {
			Text found = k instanceof Text && text.equals(((Text) k).getText()) ? (Text) k
					: k instanceof Composite ? field((Composite) k, text) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/** Coupon Detail > Edit: a name emptied is refused as a name left unset is, and the coupon keeps its own. */
	@Test
	public void anEmptiedNameIsRefused() {
		System.setProperty("belrorex.user", "admin");
		Shell shell = new Shell(Display.getDefault());
		try {
			CouponModifierGui gui = new CouponModifierGui();
			gui.createContents(shell);
			MarketCouponClient spring = MarketFactory.getInstance().loadMarketCoupon(1L, gui.getClientTag());
			gui.setInput(spring);
			field(shell, "SPRING10").setText("");
			String[] warned = { null };
			Dialogs.answer("NO NAME", s -> {
				warned[0] = s.getText();
				Dialogs.press(s, "OK");
			});
			assertFalse(gui.validateInput());
			assertEquals("NO NAME", warned[0]);
			assertEquals("SPRING10", spring.getName());
		} finally {
			shell.dispose();
		}
	}
}
