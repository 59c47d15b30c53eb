package com.belrorex.common.utils.gui;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

import com.belrorex.utils.gui.GuiUtil;

/**
 * Layout, colour, font and message helpers shared by all guis. Forms are laid out in a
 * FormLayout: a label column of LABEL_WIDTH pixels on the left, each field under the one given
 * as "above" and stretched to the right edge unless a width is given or it is a button.
 */
public class GuiUtils extends GuiUtil {
	private static final Logger logger = Logger.getLogger(GuiUtils.class);

	private static final Map<RGB, Color> colors = new HashMap<RGB, Color>();
	private static final Map<String, Font> fonts = new HashMap<String, Font>();

	public static boolean isRap() {
		return GuiEngineStrategy.getInstance().isRap();
	}

	public static void openFile(String fullFilePathName, boolean silent) {
		GuiToolStrategy.getInstance().openFile(fullFilePathName, silent);
	}

	// ---- colours and fonts

	/** A system colour (SWT.COLOR_*). */
	public static Color getColor(int systemColor) {
		return Display.getDefault().getSystemColor(systemColor);
	}

	/** A colour made once and kept for the session. */
	public static synchronized Color getColor(int red, int green, int blue) {
		RGB rgb = new RGB(red, green, blue);
		Color c = colors.get(rgb);
		if (c == null || c.isDisposed()) {
			c = new Color(Display.getDefault(), rgb);
			colors.put(rgb, c);
		}
		return c;
	}

	public static Font getFont(int height, int style) {
		return GuiFontStrategy.getInstance().getFont(height, style);
	}

	/** A font by name (the system font for an empty name), made once and kept for the session. */
	public static synchronized Font getFont(String name, int height, int style) {
		if (name == null || name.length() == 0)
			return getFont(height, style);
		String key = name + "|" + height + "|" + style;
		Font f = fonts.get(key);
		if (f == null || f.isDisposed()) {
			f = new Font(Display.getDefault(), name, height, style);
			fonts.put(key, f);
		}
		return f;
	}

	// ---- enabling

	/**
	 * Shows a field as editable or not while leaving it usable: a read-only text can still be
	 * selected and copied.
	 */
	public static void paintControlEnable(Control control, boolean enable) {
		if (control == null || control.isDisposed())
			return;
		if (control instanceof Text)
			((Text) control).setEditable(enable);
		else
			control.setEnabled(enable);
		control.setBackground(enable ? getColor(SWT.COLOR_LIST_BACKGROUND) : getColor(SWT.COLOR_WIDGET_BACKGROUND));
	}

	// ---- form layouts

	private static FormLayout formLayout(int margin, int spacing) {
		FormLayout l = new FormLayout();
		l.marginWidth = margin;
		l.marginHeight = margin;
		l.spacing = spacing;
		return l;
	}

	public static void setFormLayout(Composite composite) {
		composite.setLayout(formLayout(MARGIN, MARGIN));
	}

	/** FormLayout with the given margin and spacing. */
	public static void setFormMarginLayout(Composite composite, int margin) {
		composite.setLayout(formLayout(margin, margin));
	}

	/** FormLayout with the standard margin and no spacing. */
	public static void setFormMarginNoLayout(Composite composite) {
		composite.setLayout(formLayout(MARGIN, 0));
	}

	/** FormLayout with neither margin nor spacing. */
	public static void setFormNoMarginLayout(Composite composite) {
		composite.setLayout(formLayout(0, 0));
	}

	public static void setMaxFormMarginLayout(Composite composite, int margin) {
		maximiseComposite(composite);
		setFormMarginLayout(composite, margin);
	}

	public static void setMaxFormMarginNoLayout(Composite composite) {
		maximiseComposite(composite);
		setFormMarginNoLayout(composite);
	}

	/** Makes the control fill its parent. */
	public static void maximiseComposite(Control control) {
		setFormData(null, control, null, -1, -1);
	}

	/** Makes the control fill its parent. */
	public static void expandForm(Control control) {
		maximiseComposite(control);
	}

	/**
	 * Places the control between top and bottom (the parent's edges when null), across the whole
	 * width; a width or height above 0 is a size hint.
	 */
	public static void setFormData(Control top, Control control, Control bottom, int width, int height) {
		if (!(control.getParent() != null && control.getParent().getLayout() instanceof FormLayout)) {
			GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
			if (width > 0)
				gd.widthHint = width;
			if (height > 0)
				gd.heightHint = height;
			control.setLayoutData(gd);
			return;
		}
		FormData fd = new FormData();
		fd.top = top == null ? new FormAttachment(0) : new FormAttachment(top);
		fd.bottom = bottom == null ? new FormAttachment(100) : new FormAttachment(bottom);
		fd.left = new FormAttachment(0);
		fd.right = new FormAttachment(100);
		if (width > 0)
			fd.width = width;
		if (height > 0)
			fd.height = height;
		control.setLayoutData(fd);
	}

	public static void setFormLayoutAndData(Control top, Composite composite, Control bottom, int width, int height) {
		setFormLayout(composite);
		setFormData(top, composite, bottom, width, height);
	}

	/**
	 * Puts the composite under above (the top when null), across the width. Height -1 fills down to
	 * the bottom, 0 keeps the natural height, more is a height hint.
	 */
	public static void stackUnderComposite(Composite composite, Control above, int height) {
		place(composite, above, -1, height);
	}

	/** FormData under above; width -1 = to the right edge, height -1 = to the bottom, 0 = natural. */
	private static void place(Control control, Control above, int width, int height) {
		if (!(control.getParent().getLayout() instanceof FormLayout)) {
			GridData gd = new GridData(SWT.FILL, height < 0 ? SWT.FILL : SWT.TOP, true, height < 0);
			if (width > 0)
				gd.widthHint = width;
			if (height > 0)
				gd.heightHint = height;
			control.setLayoutData(gd);
			return;
		}
		FormData fd = new FormData();
		fd.top = above == null ? new FormAttachment(0) : new FormAttachment(above, MARGIN, SWT.BOTTOM);
		fd.left = new FormAttachment(0);
		if (width < 0)
			fd.right = new FormAttachment(100);
		else if (width > 0)
			fd.width = width;
		if (height < 0)
			fd.bottom = new FormAttachment(100);
		else if (height > 0)
			fd.height = height;
		control.setLayoutData(fd);
	}

	// ---- labelled fields

	/**
	 * Two labelled fields on one line under above: the first of width1 after the label column,
	 * the second after its own label, of width2 (-1 stretches it to the right edge).
	 */
	public static void standardPositionDualField(Composite parent, String label1, String label2, Control field1, Control field2,
			Control above, int width1, int width2) {
		standardPositionField(parent, label1, field1, above, width1 < 0 ? 100 : width1, 0);
		FormData fd = new FormData();
		fd.top = new FormAttachment(field1, 0, SWT.CENTER);
		if (width2 < 0)
			fd.right = new FormAttachment(100, -MARGIN);
		else
			fd.width = width2;
		Control leftOf = field1;
		if (label2 != null && label2.length() > 0) {
			Label l = new Label(parent, SWT.RIGHT);
			l.setText(label2);
			FormData lfd = new FormData();
			lfd.top = new FormAttachment(field1, 0, SWT.CENTER);
			lfd.left = new FormAttachment(field1, MARGIN);
			l.setLayoutData(lfd);
			leftOf = l;
		}
		fd.left = new FormAttachment(leftOf, MARGIN);
		field2.setLayoutData(fd);
	}

	/**
	 * Two composites side by side under above, down to the bottom: the first of width1, the second
	 * of width2, -1 sharing what is left (half each when both are -1).
	 */
	public static void standardPositionDualField(Composite parent, Composite first, Composite second, Control above, int width1, int width2) {
		FormData f1 = new FormData();
		FormData f2 = new FormData();
		f1.top = f2.top = above == null ? new FormAttachment(0) : new FormAttachment(above, MARGIN, SWT.BOTTOM);
		f1.bottom = f2.bottom = new FormAttachment(100);
		f1.left = new FormAttachment(0);
		f2.right = new FormAttachment(100);
		if (width1 > 0) {
			f1.width = width1;
			f2.left = new FormAttachment(first, MARGIN);
		} else if (width2 > 0) {
			f2.width = width2;
			f1.right = new FormAttachment(second, -MARGIN);
		} else {
			f1.right = new FormAttachment(50);
			f2.left = new FormAttachment(first, MARGIN);
		}
		first.setLayoutData(f1);
		second.setLayoutData(f2);
	}

	/** A field on the line of leftOf, just to its right; fillRight stretches it to the edge. */
	public static void standardFieldToTheRight(Composite parent, Control field, Control leftOf, int width, int height, boolean fillRight) {
		FormData fd = new FormData();
		fd.top = new FormAttachment(leftOf, 0, SWT.TOP);
		fd.left = new FormAttachment(leftOf, MARGIN);
		if (fillRight)
			fd.right = new FormAttachment(100, -MARGIN);
		if (width > 0)
			fd.width = width;
		if (height > 0)
			fd.height = height;
		field.setLayoutData(fd);
	}

	/** A multi-line text keeps the width its FormData gives and takes a taller height. */
	public static void bigFieldLayout(Text text) {
		bigFieldLayout(text, -1, BIG_FIELD_HEIGHT);
	}

	public static void bigFieldLayout(Text text, int width, int height) {
		Object data = text.getLayoutData();
		FormData fd = data instanceof FormData ? (FormData) data : new FormData();
		if (width > 0)
			fd.width = width;
		if (height > 0)
			fd.height = height;
		text.setLayoutData(fd);
	}

	public static void bigFieldLayout(Label label, Text text, int width, int height) {
		bigFieldLayout(text, width, height);
		Object data = label.getLayoutData();
		if (data instanceof FormData)
			((FormData) data).top = new FormAttachment(text, 0, SWT.TOP);
	}

	// ---- grid fields

	/**
	 * In a GridLayout: the label (when given) right-aligned, then the field over span columns.
	 * Returns the field.
	 */
	public static Object standardGridPosition(Composite parent, String label, Label lbl, Object field, int span) {
		if (lbl != null) {
			lbl.setText(label == null ? "" : label);
			lbl.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		}
		Control c = controlOf(field);
		if (c != null)
			c.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, span, 1));
		return field;
	}

	/**
	 * A label and a new field of the named widget class (an interface name gives the class of the
	 * same name without the leading I), built with (parent, style). Returns the field.
	 */
	public static Object gridField(Composite parent, String className, String label, int style, int width) {
		Label l = new Label(parent, SWT.NONE);
		l.setText(label);
		l.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		Object field;
		try {
			field = newWidget(className, parent, style);
		} catch (Exception e) {
			logger.error(className, e);
			field = new Text(parent, style);
		}
		Control c = controlOf(field);
		if (c != null) {
			GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
			gd.widthHint = width;
			c.setLayoutData(gd);
		}
		return field;
	}

	private static Object newWidget(String className, Composite parent, int style) throws Exception {
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		Class<?> cl;
		try {
			cl = Class.forName(className, true, GuiUtils.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			cl = Class.forName(className, true, loader);
		}
		if (cl.isInterface()) {
			int dot = className.lastIndexOf('.');
			String name = className.substring(0, dot + 1) + className.substring(dot + 2);
			cl = Class.forName(name, true, cl.getClassLoader());
		}
		Constructor<?> ctor = cl.getConstructor(Composite.class, int.class);
		return ctor.newInstance(parent, style);
	}

	/** The control of a widget or of an object holding one (getControl). */
	private static Control controlOf(Object field) {
		if (field instanceof Control)
			return (Control) field;
		if (field instanceof Viewer)
			return ((Viewer) field).getControl();
		if (field == null)
			return null;
		try {
			Method m = field.getClass().getMethod("getControl");
			Object c = m.invoke(field);
			return c instanceof Control ? (Control) c : null;
		} catch (Exception e) {
			return null;
		}
	}

	// ---- containers

	/** A form toolkit for the controls made under parent, disposed with parent. */
	public static FormToolkit createToolkit(Composite parent) {
		final FormToolkit toolkit = new FormToolkit(parent.getDisplay());
		parent.addListener(SWT.Dispose, e -> toolkit.dispose());
		return toolkit;
	}

	/** A titled group under above; see place for width and height. */
	public static Group createGroup(Composite parent, String title, Control above, int width, int height) {
		Group g = new Group(parent, SWT.NONE);
		g.setText(title);
		setFormLayout(g);
		place(g, above, width, height);
		return g;
	}

	/** A scrolled composite filling the parent, with its content composite set. */
	public static ScrolledComposite createScrolledComposite(Composite parent, int... styles) {
		int style = SWT.NONE;
		for (int s : styles)
			style |= s;
		ScrolledComposite sc = new ScrolledComposite(parent, style);
		Composite content = new Composite(sc, SWT.NONE);
		sc.setContent(content);
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		if (parent.getLayout() instanceof FormLayout)
			maximiseComposite(sc);
		return sc;
	}

	/** Recomputes the scrolled area after the content changed; -1 keeps a size free. */
	public static void repaintScrolledComposite(ScrolledComposite sc, int width, int height) {
		Control content = sc.getContent();
		if (content == null)
			return;
		Point size = content.computeSize(width < 0 ? SWT.DEFAULT : width, height < 0 ? SWT.DEFAULT : height);
		sc.setMinSize(size);
		if (content instanceof Composite)
			((Composite) content).layout(true, true);
	}

	public static Section createSectionFullThemeColor(FormToolkit toolkit, Composite parent, String title, Layout layout, Control above,
			int width, int height, boolean expandable) {
		Section s = createSection(toolkit, parent, title, layout, above, width, height, expandable);
		s.getClient().setBackground(s.getTitleBarGradientBackground() != null ? s.getTitleBarGradientBackground() : s.getBackground());
		return s;
	}

	public static Section createSectionTitleThemeColor(FormToolkit toolkit, Composite parent, String title, Layout layout, Control above,
			int width, int height, boolean expandable) {
		return createSection(toolkit, parent, title, layout, above, width, height, expandable);
	}

	public static Section createSectionFullParentBgColor(FormToolkit toolkit, Composite parent, String title, Layout layout, Control above,
			int width, int height, boolean expandable) {
		Section s = createSection(toolkit, parent, title, layout, above, width, height, expandable);
		s.setBackground(parent.getBackground());
		s.getClient().setBackground(parent.getBackground());
		return s;
	}

	/** A titled section under above, with a client composite laid out by layout. */
	private static Section createSection(FormToolkit toolkit, Composite parent, String title, Layout layout, Control above, int width,
			int height, boolean expandable) {
		int style = Section.TITLE_BAR | (expandable ? Section.TWISTIE | Section.EXPANDED : Section.EXPANDED);
		Section s = toolkit.createSection(parent, style);
		s.setText(title);
		Composite client = toolkit.createComposite(s);
		client.setLayout(layout);
		s.setClient(client);
		place(s, above, width, height);
		return s;
	}

	/**
	 * A column of buttons at the right edge of the parent, one per action, following the actions'
	 * enablement. Returns the top button, null when there is none.
	 */
	public static Button createRightViewerActionBar(Composite parent, List<? extends Action> actions) {
		Button first = null;
		Button previous = null;
		for (final Action action : actions) {
			if (action == null)
				continue;
			final Button b = new Button(parent, SWT.PUSH);
			if (action.getImageDescriptor() != null) {
				final org.eclipse.swt.graphics.Image img = action.getImageDescriptor().createImage(false);
				if (img != null) {
					b.setImage(img);
					b.addListener(SWT.Dispose, new Listener() {
						public void handleEvent(Event event) {
							img.dispose();
						}
					});
				}
			}
			if (b.getImage() == null)
				b.setText(action.getText() == null ? "?" : action.getText());
			b.setToolTipText(action.getToolTipText() != null ? action.getToolTipText() : action.getText());
			b.setEnabled(action.isEnabled());
			b.addListener(SWT.Selection, new Listener() {
				public void handleEvent(Event event) {
					action.run();
				}
			});
			final IPropertyChangeListener enabledListener = e -> {
				if (!b.isDisposed() && Action.ENABLED.equals(e.getProperty()))
					b.setEnabled(action.isEnabled());
			};
			action.addPropertyChangeListener(enabledListener);
			b.addListener(SWT.Dispose, new Listener() {
				public void handleEvent(Event event) {
					action.removePropertyChangeListener(enabledListener);
				}
			});
			FormData fd = new FormData();
			fd.top = previous == null ? new FormAttachment(0) : new FormAttachment(previous, MARGIN);
			fd.right = new FormAttachment(100);
			b.setLayoutData(fd);
			if (first == null)
				first = b;
			previous = b;
		}
		return first;
	}

	// ---- viewers

	// ---- shells and messages

	public static void asyncMessageInfo(final String title, final String message) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				MessageDialog.openInformation(Display.getDefault().getActiveShell(), title, message);
			}
		});
	}

	/** Shows the message in the status line of the active part. */
	public static void displayStatusMessage(final String message) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (!PlatformUI.isWorkbenchRunning())
					return;
				IWorkbenchWindow w = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
				if (w == null || w.getActivePage() == null)
					return;
				IWorkbenchPart part = w.getActivePage().getActivePart();
				IStatusLineManager status = null;
				if (part instanceof IViewPart)
					status = ((IViewPart) part).getViewSite().getActionBars().getStatusLineManager();
				else if (w.getActivePage().getActiveEditor() != null)
					status = w.getActivePage().getActiveEditor().getEditorSite().getActionBars().getStatusLineManager();
				if (status != null)
					status.setMessage(message);
			}
		});
	}
}
