package com.belrorex.utils.gui;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ColumnViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Layout and message helpers of the older guis. Forms use a FormLayout: a label column of
 * LABEL_WIDTH pixels, each field under the one given as "above", stretched to the right edge
 * unless a width is given or it is a button.
 */
public class GuiUtil {
	private static final Logger logger = Logger.getLogger(GuiUtil.class);

	public static final int MARGIN = 5;
	public static final int LABEL_WIDTH = 110;
	public static final int BIG_FIELD_HEIGHT = 60;

	private static final Map<String, Font> fonts = new HashMap<String, Font>();

	public static void setControlEnable(Control control, boolean enable) {
		if (control != null && !control.isDisposed())
			control.setEnabled(enable);
	}

	public static void setRecurseControlEnable(Control control, boolean enable) {
		setControlEnable(control, enable);
		if (control instanceof Composite)
			for (Control c : ((Composite) control).getChildren())
				setRecurseControlEnable(c, enable);
	}

	/** The bold variant of a font, made once. */
	public static synchronized Font applyBoldFont(Font font) {
		FontData[] data = font.getFontData();
		String key = data[0].toString();
		Font f = fonts.get(key);
		if (f == null || f.isDisposed()) {
			for (FontData fd : data)
				fd.setStyle(fd.getStyle() | SWT.BOLD);
			f = new Font(Display.getDefault(), data);
			fonts.put(key, f);
		}
		return f;
	}

	// ---- form layouts

	/** Makes the control fill its parent. */
	public static void expandForm(Control control) {
		setFormData(null, control, null, -1, -1);
	}

	/** A FormLayout on composite, placed between top and bottom (the parent's edges when null). */
	public static void setFormLayoutData(Control top, Composite composite, Control bottom, int width, int height) {
		FormLayout l = new FormLayout();
		l.marginWidth = MARGIN;
		l.marginHeight = MARGIN;
		l.spacing = MARGIN;
		composite.setLayout(l);
		setFormData(top, composite, bottom, width, height);
	}

	/** Between top and bottom across the whole width; width or height above 0 is a size hint. */
	private static void setFormData(Control top, Control control, Control bottom, int width, int height) {
		if (!(control.getParent() != null && control.getParent().getLayout() instanceof FormLayout)) {
			control.setLayoutData(gridData(width, height, true));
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

	private static GridData gridData(int width, int height, boolean fillDown) {
		GridData gd = new GridData(SWT.FILL, fillDown ? SWT.FILL : SWT.TOP, true, fillDown);
		if (width > 0)
			gd.widthHint = width;
		if (height > 0)
			gd.heightHint = height;
		return gd;
	}

	/** Under above (the top when null); width -1 = to the right edge, height -1 = to the bottom, 0 = natural. */
	private static void place(Control control, Control above, int width, int height) {
		if (!(control.getParent().getLayout() instanceof FormLayout)) {
			control.setLayoutData(gridData(width, height, height < 0));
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

	/** As the six-argument form stretched to the right edge; a button (check box, radio, push) keeps its own width. */
	public static Label standardPositionField(Composite parent, String label, Control field, Control above) {
		return standardPositionField(parent, label, field, above, field instanceof Button ? 0 : -1, 0);
	}

	/** As the four-argument form, the label on the given background. */
	public static Label standardPositionField(Composite parent, String label, Control field, Control above, Color labelBackground) {
		Label l = standardPositionField(parent, label, field, above);
		if (l != null && labelBackground != null)
			l.setBackground(labelBackground);
		return l;
	}

	/**
	 * The field under above (the top when null) after a label in the label column. Width -1
	 * stretches it to the right edge, height -1 down to the bottom; width or height above 0 is a size
	 * hint. A parent with no layout or a FillLayout (a sash pane) gets a FormLayout. Returns the label.
	 */
	public static Label standardPositionField(Composite parent, String label, Control field, Control above, int width, int height) {
		if (parent.getLayout() == null || parent.getLayout() instanceof FillLayout)
			parent.setLayout(new FormLayout());
		FormData fd = new FormData();
		fd.top = above == null ? new FormAttachment(0, MARGIN) : new FormAttachment(above, MARGIN, SWT.BOTTOM);
		fd.left = new FormAttachment(0, label == null ? MARGIN : LABEL_WIDTH);
		if (width < 0)
			fd.right = new FormAttachment(100, -MARGIN);
		else if (width > 0)
			fd.width = width;
		if (height < 0)
			fd.bottom = new FormAttachment(100, -MARGIN);
		else if (height > 0)
			fd.height = height;
		field.setLayoutData(fd);
		if (label == null)
			return null;
		Label l = new Label(parent, SWT.RIGHT);
		l.setText(label);
		FormData lfd = new FormData();
		lfd.top = new FormAttachment(field, 0, height > 0 ? SWT.TOP : SWT.CENTER);
		lfd.left = new FormAttachment(0, MARGIN);
		lfd.right = new FormAttachment(field, -MARGIN);
		l.setLayoutData(lfd);
		return l;
	}

	/** A multi-line text keeps the width of its FormData and takes a taller height. */
	public static void bigFieldLayout(Text text) {
		Object data = text.getLayoutData();
		FormData fd = data instanceof FormData ? (FormData) data : new FormData();
		fd.height = BIG_FIELD_HEIGHT;
		text.setLayoutData(fd);
	}

	/**
	 * In a GridLayout: a label, then a new widget of the named class built with (parent, style)
	 * and given the width hint. Returns the widget.
	 */
	public static Object gridField(Composite parent, String className, String label, int style, int width) {
		Label l = new Label(parent, SWT.NONE);
		l.setText(label);
		l.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false));
		Control field;
		try {
			Class<?> cl = Class.forName(className, true, GuiUtil.class.getClassLoader());
			Constructor<?> ctor = cl.getConstructor(Composite.class, int.class);
			field = (Control) ctor.newInstance(parent, style);
		} catch (Exception e) {
			logger.error(className, e);
			field = new Text(parent, style);
		}
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		gd.widthHint = width;
		field.setLayoutData(gd);
		return field;
	}

	// ---- containers

	/** A titled group with a FormLayout, under above; see place for width and height. */
	public static Group createGroup(Composite parent, String title, Control above, int width, int height) {
		Group g = new Group(parent, SWT.NONE);
		g.setText(title);
		FormLayout l = new FormLayout();
		l.marginWidth = MARGIN;
		l.marginHeight = MARGIN;
		g.setLayout(l);
		place(g, above, width, height);
		return g;
	}

	/** A sash with one composite per weight (reachable through getChildren()), under above. */
	public static SashForm createSash(Composite parent, int[] weights, int style, Control above, int width, int height) {
		SashForm sash = new SashForm(parent, style);
		for (int i = 0; i < weights.length; i++)
			new Composite(sash, SWT.NONE).setLayout(new FillLayout());
		sash.setWeights(weights);
		place(sash, above, width, height);
		return sash;
	}

	/** A titled section that folds under above, with a client composite in a FormLayout (its third child). */
	public static Section createSection(FormToolkit toolkit, Composite parent, String title, Control above, int width, int height) {
		Section s = toolkit.createSection(parent, Section.TWISTIE | Section.TITLE_BAR | Section.EXPANDED);
		s.setText(title);
		Composite client = toolkit.createComposite(s);
		FormLayout l = new FormLayout();
		l.marginWidth = MARGIN;
		l.marginHeight = MARGIN;
		client.setLayout(l);
		s.setClient(client);
		place(s, above, width, height);
		return s;
	}

	/** A scrolled composite filling the parent, with its content composite set. */
	public static ScrolledComposite createScrolledComposite(Composite parent) {
		ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		Composite content = new Composite(sc, SWT.NONE);
		content.setLayout(new FormLayout());
		sc.setContent(content);
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		if (parent.getLayout() instanceof FormLayout)
			expandForm(sc);
		return sc;
	}

	/** Recomputes the scrolled area after the content changed. */
	public static void repaintScrolledComposite(ScrolledComposite sc) {
		Control content = sc.getContent();
		if (content == null)
			return;
		Point size = content.computeSize(SWT.DEFAULT, SWT.DEFAULT);
		sc.setMinSize(size);
		if (content instanceof Composite)
			((Composite) content).layout(true, true);
	}

	// ---- viewers

	/** Position of a property among the viewer's column properties, -1 when absent. */
	public static int getViewerPropertyIndex(ColumnViewer viewer, String property) {
		Object[] props = viewer.getColumnProperties();
		if (props != null)
			for (int i = 0; i < props.length; i++)
				if (props[i] != null && props[i].equals(property))
					return i;
		return -1;
	}

	public static void packColumns(Tree tree) {
		for (TreeColumn c : tree.getColumns())
			c.pack();
	}

	public static void packColumns(TreeViewer viewer) {
		packColumns(viewer.getTree());
	}

	public static void packColumns(Table table) {
		for (TableColumn c : table.getColumns())
			c.pack();
	}

	public static void packColumns(TableViewer viewer) {
		packColumns(viewer.getTable());
	}

	/** Refreshes the viewer later in the UI thread; a viewer not built yet (null) is left alone. */
	public static void asyncRefresh(final Viewer viewer) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (viewer != null && viewer.getControl() != null && !viewer.getControl().isDisposed())
					viewer.refresh();
			}
		});
	}

	// ---- shells and messages

	/** Centres dialog over parent (over the primary monitor without a parent). */
	public static void centerDialog(Shell parent, Shell dialog) {
		Rectangle area = parent != null ? parent.getBounds() : dialog.getDisplay().getPrimaryMonitor().getBounds();
		Point size = dialog.getSize();
		dialog.setLocation(area.x + (area.width - size.x) / 2, area.y + (area.height - size.y) / 2);
	}

	/** Return in a text no longer presses the shell's default button. */
	public static void removeDefaultButton(Shell shell) {
		shell.setDefaultButton(null);
	}

	public static void asyncMessageWarning(final String title, final String message) {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				MessageDialog.openWarning(Display.getDefault().getActiveShell(), title, message);
			}
		});
	}
}
