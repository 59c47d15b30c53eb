package com.belrorex.common.sql;

import com.belrorex.common.action.ext.ViewerActionAbstract;
import com.belrorex.common.interfaces.ISetInputClient;
import com.belrorex.common.tools.combos.ComboControler;
import com.belrorex.common.tools.combos.ComboDaoDataAbstract;
import com.belrorex.enumeration.QueryConditionOperator;
import com.belrorex.enumeration.Separator;
import com.belrorex.interfaces.IClient;
import com.belrorex.utils.ReflectUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * One filter of a search: an operator on a field path of the record queried (omOrder.currentStatut.orderStatutId)
 * and a value taken from a control (text, combo, check button, dates), from a fixed string, from the
 * workbench selection or from an action; or two conditions joined by AND / OR; or raw SQL given by an
 * ISqlSubQuery. getSql gives its WHERE part with the values as JDBC parameters; an empty filter gives
 * null and is left out. SqlQueryConditionFactory makes them.
 */
public class SqlQueryCondition {

	/** Where the value comes from. */
	enum Kind {
		TEXT, VALUE, COMBO, MULTI_SELECT, DATE, DATE_PERIOD, BUTTON, BUTTON_TRUE, COMPLEX_BUTTON, ORDER, SELECTION,
		FIELDS, CONDITIONS, TITLE, VIEWER_ACTION
	}

	/** Stands for the queried table's alias in given SQL. */
	public static final String ALIAS_TOKEN = "{alias}";

	private final Kind kind;
	private final QueryConditionOperator operator;
	private final String fieldName;
	private final String textLabel;
	private Object value;
	private Boolean initialValue;
	private String secondFieldName;
	private SqlQueryCondition left;
	private SqlQueryCondition right;
	private ISqlSubQuery subQuery;
	private ComboDaoDataAbstract comboData;
	private ViewerActionAbstract viewerAction;
	private String selectionClassName;
	private String selectionProperty;
	private ISetInputClient callBackOnInputChange;
	private boolean sqlConditionGuiNeededForCallBackReloadCondition;
	private Runnable onChange;

	private Text text;
	private ComboControler combo;
	private CheckboxTableViewer multi;
	private Button button;
	private Button dateCheck;
	private DateTime date;
	private Button endCheck;
	private DateTime end;
	private Label valueLabel;

	SqlQueryCondition(Kind kind, QueryConditionOperator operator, String fieldName, String textLabel) {
		this.kind = kind;
		this.operator = operator;
		this.fieldName = fieldName;
		this.textLabel = textLabel;
	}

	Kind getKind() {
		return kind;
	}

	public QueryConditionOperator getOperator() {
		return operator;
	}

	public String getFieldName() {
		return fieldName;
	}

	public String getTextLabel() {
		return textLabel;
	}

	void setInitialValue(Boolean initialValue) {
		this.initialValue = initialValue;
		this.value = kind == Kind.BUTTON ? initialValue : Boolean.TRUE.equals(initialValue) ? Boolean.TRUE : null;
	}

	void setValue(Object value) {
		this.value = value;
	}

	void setSecondFieldName(String secondFieldName) {
		this.secondFieldName = secondFieldName;
	}

	void setConditions(SqlQueryCondition left, SqlQueryCondition right) {
		this.left = left;
		this.right = right;
	}

	SqlQueryCondition getLeft() {
		return left;
	}

	public ISqlSubQuery getSubQuery() {
		return subQuery;
	}

	void setSubQuery(ISqlSubQuery subQuery) {
		this.subQuery = subQuery;
	}

	void setComboData(ComboDaoDataAbstract comboData) {
		this.comboData = comboData;
	}

	void setViewerAction(ViewerActionAbstract viewerAction) {
		this.viewerAction = viewerAction;
	}

	void setSelection(String className, String property) {
		this.selectionClassName = className;
		this.selectionProperty = property;
	}

	public void setCallBackOnInputChange(ISetInputClient callBack) {
		this.callBackOnInputChange = callBack;
	}

	public boolean isSqlConditionGuiNeededForCallBackReloadCondition() {
		return sqlConditionGuiNeededForCallBackReloadCondition;
	}

	/** true: a change of this condition's value changes the list of conditions, which the gui builds again. */
	public void setSqlConditionGuiNeededForCallBackReloadCondition(boolean needed) {
		this.sqlConditionGuiNeededForCallBackReloadCondition = needed;
	}

	/** Called when the user changes the value or presses Enter in the control. */
	public void setOnChange(Runnable onChange) {
		this.onChange = onChange;
	}

	/** Whether the condition shows a control of its own. */
	public boolean hasControl() {
		return kind != Kind.VALUE && kind != Kind.FIELDS && kind != Kind.CONDITIONS && kind != Kind.SELECTION;
	}

	/** The value the condition filters on now; null when its filter is empty. */
	public Object getControlValue() {
		switch (kind) {
		case TEXT:
		case ORDER:
			if (alive(text)) {
				String s = text.getText().trim();
				return s.isEmpty() ? null : s;
			}
			return value;
		case COMBO:
			return combo != null && alive(combo.getCombo()) ? combo.getSelection() : value;
		case MULTI_SELECT:
			if (alive(multi == null ? null : multi.getControl())) {
				List<Object> checked = new ArrayList<Object>();
				for (Object o : multi.getCheckedElements())
					checked.add(o);
				return checked.isEmpty() ? null : checked;
			}
			return value;
		case DATE:
			if (alive(dateCheck))
				return dateCheck.getSelection() ? toDate(date) : null;
			return value;
		case DATE_PERIOD:
			if (alive(dateCheck)) {
				Date from = dateCheck.getSelection() ? toDate(date) : null;
				Date to = endCheck.getSelection() ? toDate(end) : null;
				if (from == null && to == null)
					return null;
				ArrayList<Date> period = new ArrayList<Date>();
				period.add(from);
				period.add(to);
				return period;
			}
			return value;
		case BUTTON:
			if (alive(button))
				return button.getGrayed() ? null : Boolean.valueOf(button.getSelection());
			return value;
		case BUTTON_TRUE:
			if (alive(button))
				return button.getSelection() ? Boolean.TRUE : null;
			return value;
		case COMPLEX_BUTTON:
			if (alive(button))
				return Boolean.valueOf(button.getSelection());
			return value == null ? Boolean.FALSE : value;
		default:
			return value;
		}
	}

	/** Keeps the value of the control, before the control is disposed and built again. */
	public void keepValue() {
		if (kind == Kind.CONDITIONS || kind == Kind.TITLE || !hasControl())
			return;
		Object v = getControlValue();
		text = null;
		combo = null;
		multi = null;
		button = null;
		dateCheck = null;
		endCheck = null;
		valueLabel = null;
		value = v;
	}

	/** Sets the value as if the user had entered it. */
	public void setControlValue(String controlValue) {
		value = controlValue;
		if (alive(text))
			text.setText(controlValue == null ? "" : controlValue);
		if (alive(valueLabel))
			valueLabel.setText(controlValue == null ? "" : controlValue);
	}

	/** Empties the filter (buttons go back to their first state). */
	public void clearControl() {
		if (kind == Kind.VALUE || kind == Kind.FIELDS || kind == Kind.SELECTION)
			return;
		if (kind == Kind.CONDITIONS) {
			left.clearControl();
			right.clearControl();
			return;
		}
		value = null;
		if (kind == Kind.BUTTON || kind == Kind.BUTTON_TRUE || kind == Kind.COMPLEX_BUTTON)
			setInitialValue(initialValue);
		if (alive(text))
			text.setText("");
		if (combo != null && alive(combo.getCombo()))
			combo.setSelection(null);
		if (multi != null && alive(multi.getControl()))
			multi.setAllChecked(false);
		if (alive(dateCheck))
			dateCheck.setSelection(false);
		if (alive(endCheck))
			endCheck.setSelection(false);
		if (alive(button))
			showButton();
		if (alive(valueLabel))
			valueLabel.setText("");
	}

	/**
	 * Takes the value from a record selected elsewhere when it is of the class the condition follows:
	 * the value is its property; the call-back is given the record. Tells whether the value changed.
	 */
	public boolean setSelectedInput(Object selected) {
		if (kind != Kind.SELECTION || selected == null || !isOfClass(selected.getClass(), selectionClassName))
			return false;
		Object newValue = ReflectUtil.getDaoFieldValueThruPath(selected, selectionProperty);
		if (callBackOnInputChange != null && selected instanceof IClient)
			callBackOnInputChange.setInput((IClient) selected);
		boolean changed = newValue == null ? value != null : !newValue.equals(value);
		value = newValue;
		return changed;
	}

	private static boolean isOfClass(Class<?> type, String className) {
		for (Class<?> t = type; t != null; t = t.getSuperclass())
			if (t.getName().equals(className) || className.equals(t.getCanonicalName()))
				return true;
		return false;
	}

	/**
	 * The WHERE part of the condition, its values appended to params in order; null when the filter is
	 * empty. column gives the SQL column of a field path.
	 */
	public String getSql(Function<String, String> column, List<Object> params) {
		switch (kind) {
		case TITLE:
			return null;
		case CONDITIONS:
			return join(column, params);
		case COMPLEX_BUTTON:
			if (!Boolean.TRUE.equals(getControlValue()))
				return null;
			return left != null ? left.getSql(column, params) : column.apply(fieldName) + " = ?" + add(params, Boolean.TRUE);
		case FIELDS:
			return operatorSql(column.apply(fieldName), column.apply(secondFieldName));
		default:
			break;
		}
		Object v = getControlValue();
		if (subQuery != null || operator == QueryConditionOperator.SQL || operator == QueryConditionOperator.INSQL) {
			String sql = subQuery != null ? subQuery.getSubQueryValue(false, null, v) : v == null ? null : v.toString();
			if (sql == null || sql.trim().isEmpty())
				return null;
			sql = sql.replace(ALIAS_TOKEN, column.apply(null));
			if (operator == QueryConditionOperator.INSQL || operator == QueryConditionOperator.IN)
				return column.apply(fieldName) + " IN " + parenthesis(sql);
			return parenthesis(sql);
		}
		if (v == null)
			return null;
		if (kind == Kind.DATE_PERIOD) {
			List<?> period = (List<?>) v;
			String col = "DATE(" + column.apply(fieldName) + ")";
			String from = period.get(0) == null ? null : col + " >= ?" + add(params, day((Date) period.get(0)));
			String to = period.get(1) == null ? null : col + " <= ?" + add(params, day((Date) period.get(1)));
			return from == null ? to : to == null ? from : from + " AND " + to;
		}
		String col = column.apply(kind == Kind.ORDER ? orderPath() : fieldName);
		switch (operator) {
		case ISNULL:
			return col + (Boolean.FALSE.equals(v) ? " IS NOT NULL" : " IS NULL");
		case LIKE:
			return col + " LIKE ?" + add(params, "%" + v + "%");
		case START:
			return col + " LIKE ?" + add(params, v + "%");
		case IN:
		case EQ:
			if (operator == QueryConditionOperator.IN || v instanceof List) {
				List<Object> values = new ArrayList<Object>();
				if (v instanceof List)
					values.addAll((List<?>) v);
				else
					for (String s : v.toString().split(Separator.BETWEEN_VALUES.getSepName()))
						if (!s.trim().isEmpty())
							values.add(s.trim());
				if (values.isEmpty())
					return null;
				StringBuilder in = new StringBuilder(col).append(" IN (");
				for (int i = 0; i < values.size(); i++) {
					in.append(i == 0 ? "?" : ", ?");
					params.add(param(values.get(i)));
				}
				return in.append(")").toString();
			}
			break;
		default:
			break;
		}
		if (v instanceof Date)
			return operatorSql("DATE(" + col + ")", "?") + add(params, day((Date) v));
		return operatorSql(col, "?") + add(params, param(v));
	}

	private String join(Function<String, String> column, List<Object> params) {
		String leftSql = left.getSql(column, params);
		String rightSql = right.getSql(column, params);
		if (leftSql == null || rightSql == null)
			return leftSql == null ? rightSql : leftSql;
		return "(" + leftSql + (operator == QueryConditionOperator.OR ? " OR " : " AND ") + rightSql + ")";
	}

	private String operatorSql(String leftOperand, String rightOperand) {
		switch (operator) {
		case NE:
		case NEPROP:
			return leftOperand + " <> " + rightOperand;
		case GT:
			return leftOperand + " > " + rightOperand;
		case GE:
			return leftOperand + " >= " + rightOperand;
		case LT:
			return leftOperand + " < " + rightOperand;
		case LE:
			return leftOperand + " <= " + rightOperand;
		default:
			return leftOperand + " = " + rightOperand;
		}
	}

	private String orderPath() {
		return fieldName == null || fieldName.isEmpty() ? "orderId" : fieldName + ".orderId";
	}

	private static String parenthesis(String sql) {
		String s = sql.trim();
		return s.startsWith("(") && s.endsWith(")") ? s : "(" + s + ")";
	}

	/** Appends the value to params; gives "" to be chained after the SQL text. */
	private static String add(List<Object> params, Object value) {
		params.add(value);
		return "";
	}

	/** A record stands for its key; "true" and "false" for the boolean. */
	static Object param(Object v) {
		if ("true".equals(v) || "false".equals(v))
			return Boolean.valueOf((String) v);
		return v instanceof IClient ? ((IClient) v).getKey() : v;
	}

	private static java.sql.Date day(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return new java.sql.Date(c.getTimeInMillis());
	}

	// ---- widgets

	private static boolean alive(Control c) {
		return c != null && !c.isDisposed();
	}

	private void changed() {
		if (onChange != null)
			onChange.run();
	}

	/**
	 * Builds the label and control of the condition in parent, which has a grid layout of two columns
	 * per condition; nothing for conditions with no control.
	 */
	public void createControl(Composite parent) {
		if (!hasControl())
			return;
		if (kind == Kind.TITLE) {
			Label title = new Label(parent, SWT.NONE);
			title.setText(textLabel == null ? "" : textLabel);
			title.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			return;
		}
		Label label = new Label(parent, SWT.NONE);
		label.setText(textLabel == null ? (kind == Kind.ORDER ? "Order:" : "") : textLabel);
		switch (kind) {
		case TEXT:
		case ORDER:
			text = new Text(parent, SWT.BORDER);
			GridData field = new GridData(SWT.FILL, SWT.CENTER, true, false);
			// a field sharing a narrow line with wider ones keeps room to type in
			field.minimumWidth = 80;
			text.setLayoutData(field);
			text.setText(value == null ? "" : value.toString());
			text.addListener(SWT.DefaultSelection, e -> changed());
			break;
		case COMBO:
			Composite holder = new Composite(parent, SWT.NONE);
			holder.setLayout(new org.eclipse.swt.layout.FillLayout());
			holder.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			combo = new ComboControler(holder, comboData);
			if (value instanceof IClient)
				combo.setSelection((IClient) value);
			combo.getCombo().addListener(SWT.Selection, e -> changed());
			break;
		case MULTI_SELECT:
			multi = CheckboxTableViewer.newCheckList(parent, SWT.BORDER | SWT.V_SCROLL);
			GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
			gd.heightHint = 60;
			multi.getControl().setLayoutData(gd);
			multi.setContentProvider(ArrayContentProvider.getInstance());
			multi.setLabelProvider(comboData.getLabelProvider());
			multi.setInput(comboData.getAllDaoObjects());
			if (value instanceof List)
				multi.setCheckedElements(((List<?>) value).toArray());
			multi.addCheckStateListener(e -> changed());
			break;
		case DATE:
		case DATE_PERIOD:
			Composite dates = new Composite(parent, SWT.NONE);
			dates.setLayout(new GridLayout(kind == Kind.DATE ? 2 : 4, false));
			dates.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			dateCheck = new Button(dates, SWT.CHECK);
			dateCheck.setToolTipText(kind == Kind.DATE ? textLabel : "From");
			date = new DateTime(dates, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
			date.addListener(SWT.Selection, e -> dateCheck.setSelection(true));
			if (kind == Kind.DATE_PERIOD) {
				endCheck = new Button(dates, SWT.CHECK);
				endCheck.setToolTipText("To");
				end = new DateTime(dates, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
				end.addListener(SWT.Selection, e -> endCheck.setSelection(true));
			}
			if (value instanceof Date)
				showDate(dateCheck, date, (Date) value);
			else if (kind == Kind.DATE_PERIOD && value instanceof List) {
				List<?> period = (List<?>) value;
				showDate(dateCheck, date, (Date) period.get(0));
				showDate(endCheck, end, (Date) period.get(1));
			}
			break;
		case BUTTON:
		case BUTTON_TRUE:
		case COMPLEX_BUTTON:
			button = new Button(parent, SWT.CHECK);
			showButton();
			button.addListener(SWT.Selection, e -> {
				if (kind == Kind.BUTTON) {
					// three states: not used (grayed), true, false; SWT has toggled the box already, so the
					// state shown before the click is the one kept in value
					value = value == null ? Boolean.TRUE : Boolean.TRUE.equals(value) ? Boolean.FALSE : null;
					showButton();
				}
				changed();
			});
			break;
		case VIEWER_ACTION:
			Composite pick = new Composite(parent, SWT.NONE);
			pick.setLayout(new GridLayout(2, false));
			pick.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			Button choose = new Button(pick, SWT.PUSH);
			choose.setText("...");
			valueLabel = new Label(pick, SWT.NONE);
			valueLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			valueLabel.setText(label(value));
			choose.addListener(SWT.Selection, e -> {
				// the action takes the record picked as its input, and keeps the one it is given when cancelled
				viewerAction.setInput(value instanceof IClient ? (IClient) value : null);
				viewerAction.run();
				if (viewerAction.getInput() != value) {
					value = viewerAction.getInput();
					valueLabel.setText(label(value));
					changed();
				}
			});
			break;
		default:
			break;
		}
	}

	private void showButton() {
		Object v = value;
		button.setGrayed(kind == Kind.BUTTON && v == null);
		button.setSelection(kind == Kind.BUTTON ? v == null || Boolean.TRUE.equals(v) : Boolean.TRUE.equals(v));
	}

	private static Date toDate(DateTime d) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(d.getYear(), d.getMonth(), d.getDay());
		return c.getTime();
	}

	private static void showDate(Button check, DateTime d, Date v) {
		if (v == null)
			return;
		Calendar c = Calendar.getInstance();
		c.setTime(v);
		d.setDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		check.setSelection(true);
	}

	/** The text shown for a record: its name, label or description, else its key. */
	static String label(Object o) {
		if (o == null)
			return "";
		for (String getter : new String[] { "getName", "getLabel", "getDescription" }) {
			try {
				Method m = o.getClass().getMethod(getter);
				Object v = m.invoke(o);
				if (v != null)
					return v.toString();
			} catch (ReflectiveOperationException e) {
				// next getter
			}
		}
		return String.valueOf(param(o));
	}
}
