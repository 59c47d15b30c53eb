/*
 * Stand-in for the Nebula date chooser combo, which no registry serves: a date field (text in
 * dd/MM/yyyy, empty for none) with a button opening an SWT calendar.
 */
package org.eclipse.nebula.widgets.datechooser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class DateChooserCombo extends Composite implements IDateChooserCombo {

	private final Text text;
	private final Button button;
	private final boolean withTime;
	private Date value;
	private Shell popup;

	public DateChooserCombo(Composite parent, int style) {
		this(parent, style, false);
	}

	/** With time, the field reads dd/MM/yyyy HH:mm and the popup also has a time spinner. */
	protected DateChooserCombo(Composite parent, int style, boolean withTime) {
		super(parent, SWT.NONE);
		this.withTime = withTime;
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		layout.horizontalSpacing = 0;
		super.setLayout(layout);

		text = new Text(this, SWT.SINGLE | (style & SWT.BORDER));
		GridData gd = new GridData(SWT.FILL, SWT.CENTER, true, false);
		GC gc = new GC(text);
		gd.widthHint = gc.textExtent(withTime ? "00/00/0000 00:00" : "00/00/0000").x + 8;
		gc.dispose();
		text.setLayoutData(gd);

		button = new Button(this, SWT.ARROW | SWT.DOWN);
		button.setLayoutData(new GridData(SWT.CENTER, SWT.FILL, false, true));
		button.addListener(SWT.Selection, e -> openPopup());
		// a new value is told as a change of the chooser itself, the control that the screens register
		addModifyListener(e -> notifyListeners(SWT.Modify, new Event()));
	}

	private SimpleDateFormat format() {
		SimpleDateFormat f = new SimpleDateFormat(withTime ? "dd/MM/yyyy HH:mm" : "dd/MM/yyyy");
		f.setLenient(false);
		return f;
	}

	@Override
	public Date getValue() {
		checkWidget();
		String s = text.getText().trim();
		if (s.isEmpty()) {
			return null;
		}
		// An untouched field gives back the date as set, with its full time.
		if (value != null && s.equals(format().format(value))) {
			return value;
		}
		try {
			// a date half typed ("31/12/20", year 20) is none
			Date d = format().parse(s);
			return s.matches(".*/\\d{4}.*") ? d : null;
		} catch (ParseException e) {
			return null;
		}
	}

	@Override
	public void setValue(Date date) {
		checkWidget();
		value = date;
		text.setText(date == null ? "" : format().format(date));
	}

	@Override
	public Date getSelection() {
		return getValue();
	}

	@Override
	public void setSelection(Date date) {
		setValue(date);
	}

	@Override
	public Control getControl() {
		return this;
	}

	@Override
	public Composite getComposite() {
		return this;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		text.setEnabled(enabled);
		button.setEnabled(enabled);
	}

	@Override
	public void setEditable(boolean editable) {
		checkWidget();
		text.setEditable(editable);
		button.setEnabled(editable);
	}

	/** Told of a new value: a date, or none when the field is emptied; not of a date half typed. */
	@Override
	public void addModifyListener(ModifyListener listener) {
		text.addModifyListener(e -> {
			if (text.getText().trim().isEmpty() || getValue() != null)
				listener.modifyText(e);
		});
	}

	/** The text and button keep their own layout: a layout given from outside is not used. */
	@Override
	public void setLayout(Layout layout) {
		checkWidget();
	}

	@Override
	public void setBackground(Color color) {
		super.setBackground(color);
		text.setBackground(color);
	}

	@Override
	public boolean setFocus() {
		return text.setFocus();
	}

	private void openPopup() {
		if (popup != null && !popup.isDisposed()) {
			popup.dispose();
			return;
		}
		popup = new Shell(getShell(), SWT.NO_TRIM | SWT.ON_TOP);
		popup.setLayout(new GridLayout(2, false));
		// The popup shows SWT's native DateTime calendar, whereas Nebula's combo pops up its own
		// DateChooser calendar widget.
		final DateTime calendar = new DateTime(popup, SWT.CALENDAR);
		calendar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		final DateTime time = withTime ? new DateTime(popup, SWT.TIME | SWT.SHORT) : null;
		if (time != null) {
			time.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		}
		Calendar c = Calendar.getInstance();
		Date current = getValue();
		if (current != null) {
			c.setTime(current);
		}
		calendar.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		if (time != null) {
			time.setTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), 0);
		}

		Button ok = new Button(popup, SWT.PUSH);
		ok.setText("OK");
		ok.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Button none = new Button(popup, SWT.PUSH);
		none.setText("None");
		none.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		Runnable choose = () -> {
			Calendar chosen = Calendar.getInstance();
			chosen.clear();
			chosen.set(calendar.getYear(), calendar.getMonth(), calendar.getDay());
			if (time != null) {
				chosen.set(Calendar.HOUR_OF_DAY, time.getHours());
				chosen.set(Calendar.MINUTE, time.getMinutes());
			}
			setValue(chosen.getTime());
			popup.dispose();
		};
		ok.addListener(SWT.Selection, e -> choose.run());
		calendar.addListener(SWT.DefaultSelection, e -> choose.run());
		none.addListener(SWT.Selection, e -> {
			setValue(null);
			popup.dispose();
		});
		popup.addListener(SWT.Deactivate, e -> getDisplay().asyncExec(() -> {
			if (popup != null && !popup.isDisposed()) {
				popup.dispose();
			}
		}));

		popup.pack();
		Point size = popup.getSize();
		Rectangle bounds = getDisplay().map(this, null, getClientArea());
		Rectangle screen = getMonitor().getClientArea();
		int x = Math.min(bounds.x, screen.x + screen.width - size.x);
		int y = bounds.y + bounds.height;
		if (y + size.y > screen.y + screen.height) {
			y = bounds.y - size.y;
		}
		popup.setLocation(x, y);
		popup.open();
	}
}
