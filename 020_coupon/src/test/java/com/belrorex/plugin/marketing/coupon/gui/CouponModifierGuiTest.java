package com.belrorex.plugin.marketing.coupon.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.test.Dialogs;
import com.belrorex.data.factory.CatFactory;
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

	/**
	 * Coupon Detail > Edit of SPRING10 with the field showing shown set to typed: refused after the
	 * warning titled title.
	 */
	private static MarketCouponClient refused(String shown, String typed, String title) {
		System.setProperty("belrorex.user", "admin");
		Shell shell = new Shell(Display.getDefault());
		try {
			CouponModifierGui gui = new CouponModifierGui();
			gui.createContents(shell);
			MarketCouponClient spring = MarketFactory.getInstance().loadMarketCoupon(1L, gui.getClientTag());
			gui.setInput(spring);
			field(shell, shown).setText(typed);
			String[] warned = { null };
			Dialogs.answer(title, s -> {
				warned[0] = s.getText();
				Dialogs.press(s, "OK");
			});
			assertFalse(gui.validateInput());
			assertEquals(title, warned[0]);
			return spring;
		} finally {
			shell.dispose();
		}
	}

	/** Coupon Detail > Edit: a name emptied is refused as a name left unset is, and the coupon keeps its own. */
	@Test
	public void anEmptiedNameIsRefused() {
		assertEquals("SPRING10", refused("SPRING10", "", "NO NAME").getName());
	}

	/** Coupon Detail > Edit: a coupon aimed at one product is saved aimed at it still, not at the default product. */
	@Test
	public void aCouponKeepsItsProductWhenSaved() throws Exception {
		System.setProperty("belrorex.user", "admin");
		Shell shell = new Shell(Display.getDefault());
		try {
			CouponModifierGui gui = new CouponModifierGui();
			gui.createContents(shell);
			MarketCouponClient spring = MarketFactory.getInstance().loadMarketCoupon(1L, gui.getClientTag());
			spring.setCatProductLocal(CatFactory.getInstance().loadCatProductLocal(3L, gui.getClientTag()));
			gui.setInput(spring);
			assertTrue(gui.validateInput());
			assertEquals(3L, (long) spring.getCatProductLocal().getProductLocalId());
		} finally {
			shell.dispose();
		}
	}

	/** Coupon Detail > Edit: a value typed with a decimal comma is refused with a warning. */
	@Test
	public void aValueWithADecimalCommaIsRefused() {
		refused("10.0", "10,5", "Error");
	}
}
