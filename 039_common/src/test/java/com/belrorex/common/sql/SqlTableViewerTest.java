package com.belrorex.common.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belrorex.common.dirtytools.DirtyControler;
import com.belrorex.common.dirtytools.GuiPartToControl;
import com.belrorex.common.dnd.IDnDOperations;
import com.belrorex.common.swt.RightsCellEditor;
import com.belrorex.common.tools.columnbean.CellEditModif;
import com.belrorex.common.tools.columnbean.ColumnDefinitionBean;
import com.belrorex.common.tools.columnbean.SampleBooleanCellEditModif;
import com.belrorex.data.cust.CustContractDetailClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.factory.OmFactory;
import com.belrorex.data.lu.LuAppComponentRoleClient;
import com.belrorex.data.om.OmOrderDetailClient;
import com.belrorex.data.om.OmValidationPatternClient;
import com.belrorex.data.om.OmValidationRuleClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.enumeration.GroupOperationType;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.junit.Test;

/** Needs a display. */
public class SqlTableViewerTest {

	/** The quotation's Products view drags its product nodes as text; the order lines table must take them. */
	@Test
	public void aTableTakesNodesDraggedAsText() {
		Shell shell = new Shell(Display.getDefault());
		try {
			IDnDOperations dnd = (IDnDOperations) Proxy.newProxyInstance(IDnDOperations.class.getClassLoader(),
					new Class<?>[] { IDnDOperations.class }, (proxy, m, args) -> m.getReturnType() == boolean.class ? Boolean.FALSE : null);
			SqlTableViewer table = new SqlTableViewer(shell, "lines", SWT.NONE, new ArrayList<ColumnDefinitionBean>(), null, dnd);
			DropTarget target = (DropTarget) table.getControl().getData(DND.DROP_TARGET_KEY);
			assertTrue(Arrays.asList(target.getTransfer()).contains(TextTransfer.getInstance()));
		} finally {
			shell.dispose();
		}
	}

	/**
	 * The validation patterns' list (033) has no Save: a tick of its Block column is stored at once.
	 * Runs against the seeded MariaDB (pattern 1, of status 250); the tick is put back after.
	 */
	@Test
	public void aTickIsStoredAtOnce() {
		Shell shell = new Shell(Display.getDefault());
		try {
			SqlTableViewer table = new SqlTableViewer(shell, "patterns", SWT.NONE, Collections.singletonList(new ColumnDefinitionBean(
					OmValidationPatternClient.class, SWT.LEFT, "BlockingRule", "Block", 60, null, null, new SampleBooleanCellEditModif(), null,
					GroupOperationType.NOOP)), null, null);
			table.getTableViewer().setInput(patterns());
			TableItem row = table.getTableViewer().getTable().getItem(0);
			boolean was = ((OmValidationPatternClient) row.getData()).isBlockingRule();
			table.getTableViewer().getCellModifier().modify(row, "Block", !was);
			boolean stored = patterns().get(0).isBlockingRule();
			table.getTableViewer().getCellModifier().modify(row, "Block", was);
			assertEquals(!was, stored);
		} finally {
			shell.dispose();
		}
	}

	/**
	 * The validation rules' list (033) has no Save: a name typed in its text cell is stored at once. In
	 * a table that a DirtyControler follows (an editor's), it waits for the Save. Runs against the seeded
	 * MariaDB (rule 3); the name is put back after.
	 */
	@Test
	public void aTextCellIsStoredAtOnceInAListWithNoSave() {
		Shell shell = new Shell(Display.getDefault());
		String was = rule().getName();
		try {
			SqlTableViewer table = new SqlTableViewer(shell, "rules", SWT.NONE, Collections.singletonList(new ColumnDefinitionBean(
					OmValidationRuleClient.class, SWT.LEFT, "Name", "Name", 200, null, null, new CellEditModif(), null,
					GroupOperationType.NOOP)), null, null);
			table.getTableViewer().setInput(Collections.singletonList(rule()));
			TableItem row = table.getTableViewer().getTable().getItem(0);
			table.getTableViewer().getCellModifier().modify(row, "Name", was + " X");
			assertEquals(was + " X", rule().getName());
			DirtyControler editor = new DirtyControler();
			editor.registerPart(new GuiPartToControl("gui", table, "gui.rules", false));
			table.getTableViewer().getCellModifier().modify(row, "Name", was + " Y");
			assertTrue(editor.isDirty());
			assertEquals(was + " X", rule().getName());
		} finally {
			OmValidationRuleClient rule = rule();
			rule.setName(was);
			OmFactory.getInstance().saveOmValidationRule(rule, 2L, 0, ClientPoolTagger.getInstance().getGenericTag());
			shell.dispose();
		}
	}

	/** Text typed in a number cell (Stats Input's Click "abc") is logged and changes nothing; the list goes on. */
	@Test
	public void textInANumberCellChangesNothing() {
		Shell shell = new Shell(Display.getDefault());
		try {
			SqlTableViewer table = new SqlTableViewer(shell, "rules", SWT.NONE, Collections.singletonList(new ColumnDefinitionBean(
					OmValidationRuleClient.class, SWT.LEFT, "RecepientType", "Type", 60, null, null, new CellEditModif(), null,
					GroupOperationType.NOOP)), null, null);
			OmValidationRuleClient rule = rule();
			table.getTableViewer().setInput(Collections.singletonList(rule));
			int was = rule.getRecepientType();
			table.getTableViewer().getCellModifier().modify(table.getTableViewer().getTable().getItem(0), "Type", "abc");
			assertEquals(was, rule.getRecepientType());
		} finally {
			shell.dispose();
		}
	}

	/**
	 * The Rights search (032) makes its rights editor on the workbench shell, or on none when no shell is
	 * active as the view opens: the list edits its cell with the editor's control made in the table,
	 * offering the rights "---" to "rwx" still.
	 */
	@Test
	public void anEditorMadeOnAnotherParentEditsInTheTable() {
		Shell shell = new Shell(Display.getDefault());
		try {
			for (Shell parent : new Shell[] { shell, null }) {
				CellEditModif right = new CellEditModif(new RightsCellEditor(parent, SWT.NONE), null);
				SqlTableViewer table = new SqlTableViewer(shell, "rights", SWT.NONE, Collections.singletonList(new ColumnDefinitionBean(
						LuAppComponentRoleClient.class, SWT.LEFT, "ComponentRight", "Right", 60, null, null, right, null,
						GroupOperationType.NOOP)), null, null);
				assertSame(table.getControl(), table.getTableViewer().getCellEditors()[0].getControl().getParent());
				assertEquals(8, ((CCombo) right.getCellEditor().getControl()).getItemCount());
			}
		} finally {
			shell.dispose();
		}
	}

	/**
	 * A cell on a field of a linked record stores that record: the Name of a contract's line (006) is its
	 * order line's. Runs against the seeded MariaDB (contract line 1, of order line 4); the name is put back after.
	 */
	@Test
	public void aCellOnALinkedRecordsFieldStoresThatRecord() throws Exception {
		Shell shell = new Shell(Display.getDefault());
		String was = line().getOmOrderDetail().getDescription();
		CellEditModif name = new CellEditModif();
		name.setForceSaving(true);
		try {
			SqlTableViewer table = new SqlTableViewer(shell, "lines", SWT.NONE, Collections.singletonList(new ColumnDefinitionBean(
					CustContractDetailClient.class, SWT.LEFT, "OmOrderDetail.Description", "Name", 300, null, null, name, null,
					GroupOperationType.NOOP)), null, null);
			table.getTableViewer().setInput(Collections.singletonList(line()));
			table.getTableViewer().getCellModifier().modify(table.getTableViewer().getTable().getItem(0), "Name", was + " X");
			assertEquals(was + " X", line().getOmOrderDetail().getDescription());
		} finally {
			OmOrderDetailClient orderLine = line().getOmOrderDetail();
			orderLine.setDescription(was);
			OmFactory.getInstance().saveOmOrderDetail(orderLine, 2L, 0, ClientPoolTagger.getInstance().getGenericTag());
			shell.dispose();
		}
	}

	private static CustContractDetailClient line() {
		return CustFactory.getInstance().loadCustContractDetail(1L, ClientPoolTagger.getInstance().getGenericTag());
	}

	private static OmValidationRuleClient rule() {
		return OmFactory.getInstance().loadOmValidationRule(3L, ClientPoolTagger.getInstance().getGenericTag());
	}

	/** The stored patterns of status 250, read again. */
	private static List<OmValidationPatternClient> patterns() {
		return OmFactory.getInstance().loadOmValidationPatterns(250L, ClientPoolTagger.getInstance().getGenericTag());
	}
}
