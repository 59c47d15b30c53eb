package com.belrorex.common.swt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.belrorex.data.lu.LuPhoneTypeNumberClient;

import java.util.Arrays;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** Needs a display. */
public class ComboViewerCellEditorTest {

	/**
	 * A contact's Phones list (007 PhoneBooksGui) gives its Type cell a selection and reads a selection
	 * back; the account's Parc table gives and takes the record.
	 */
	@Test
	public void theValueComesBackInTheFormItWasGiven() {
		Shell shell = new Shell(Display.getDefault());
		try {
			LuPhoneTypeNumberClient fixed = type(1L, "Fixed");
			LuPhoneTypeNumberClient mobile = type(2L, "Mobile");
			ComboViewerCellEditor editor = new ComboViewerCellEditor(shell);
			editor.setInput(Arrays.asList(fixed, mobile));
			editor.setValue(new StructuredSelection(mobile));
			assertEquals(new StructuredSelection(mobile), editor.getValue());
			editor.setValue(fixed);
			assertSame(fixed, editor.getValue());
		} finally {
			shell.dispose();
		}
	}

	private static LuPhoneTypeNumberClient type(Long id, String name) {
		LuPhoneTypeNumberClient type = new LuPhoneTypeNumberClient();
		type.setPhoneTypeNumberId(id);
		type.setName(name);
		return type;
	}
}
