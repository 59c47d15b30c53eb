package com.belrorex.common.dirtytools;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.utils.SingletonProviderGeneric;

import java.util.List;

import org.eclipse.swt.widgets.Control;

/**
 * Enables the parts of a gui from the edit state and the user's rights. Controlled parts are
 * enabled while the gui is writable, unless the user's roles refuse writing them; right-only parts
 * when the user may execute their component.
 */
public class GuiPartsRightSGS {

	private GuiPartsRightSGS() {
	}

	public static GuiPartsRightSGS getInstance() {
		return (GuiPartsRightSGS) SingletonProviderGeneric.getUiSessionInstance4Class(GuiPartsRightSGS.class,
				GuiPartsRightSGS.class.getClassLoader());
	}

	/**
	 * Whether a part may be used: rights for a right-only part, the edit state for the others, unless
	 * the user's roles name the part's component without the write right (a ".ro" copy of a form).
	 */
	public static boolean isPartEnabled(GuiPartToControl part, boolean editing, UserContextSGS user) {
		if (part.isReadOnly())
			return false;
		if (part.isRightOnly())
			return user.canExecuteComponent(part.getPartId());
		return editing && (user.getComponentRight(part.getPartId()) == 0 || user.canWriteComponent(part.getPartId()));
	}

	/** Access while editing. */
	public void setAccess(IGuiBelrorex gui) {
		apply(gui, gui.isWritable());
		if (gui.isWritable())
			gui.setAccessToUncontrolledParts();
		else
			gui.setAccessReadOnlyToUncontrolledParts();
	}

	/** Access while not editing. */
	public void setReadOnly(IGuiBelrorex gui) {
		apply(gui, false);
		gui.setAccessReadOnlyToUncontrolledParts();
	}

	private void apply(IGuiBelrorex gui, boolean editing) {
		List<GuiPartToControl> parts = gui.getGuiPartsToControl();
		if (parts == null)
			return;
		UserContextSGS user = UserContextSGS.getInstance();
		for (GuiPartToControl part : parts) {
			// a gui nested in another (a quotation's full header and addresses): its own parts follow too,
			// read only while it shows nothing (a template's publication detail with none picked)
			if (part.getPart() instanceof IGuiBelrorex)
				apply((IGuiBelrorex) part.getPart(), editing && ((IGuiBelrorex) part.getPart()).hasInput());
			if (!part.isControled() && !part.isRightOnly())
				continue;
			Control c = part.getControl();
			if (c != null && !c.isDisposed())
				c.setEnabled(isPartEnabled(part, editing, user));
		}
	}
}
