/*
 * Installs cell editors and a cell modifier on a tree viewer whose columns are mapped to field
 * paths on the node objects. Two maps pick the column kind: one for checkbox editing of boolean
 * fields, one for rights editing of Long fields. Values are read and written by reflection through
 * the mapped path. After a write the viewer is refreshed, and then the row is either saved at once
 * or the tree is marked dirty, depending on autosave.
 */
package com.belrorex.plugin.crm.customer.tree;

import com.belrorex.common.context.UserContextSGS;
import com.belrorex.common.dirtytools.IDirtyControled;
import com.belrorex.common.swt.RightsCellEditor;
import com.belrorex.common.treetools.ITreeObject;
import com.belrorex.common.treetools.TreeViewerControler;
import com.belrorex.data.cust.CustAccountContactClient;
import com.belrorex.data.factory.CustFactory;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.utils.ReflectUtil;

import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class AccountContactCellEditor {
	
	static final Logger logger = Logger.getLogger(AccountContactCellEditor.class);
	
	public static void addAccountContactCellEditor(TreeViewerControler viewer, final Map<String, String> _columnFieldCheckBoxEditor, final Map<String, String> _columnFieldRightCellEditor, final boolean autosave, final ClientTag tag){
		Tree tree = viewer.getTree();
		String[] columnNames = (String[]) viewer.getColumnProperties();
		// Holds one slot per column property. Columns found in neither map keep a null editor and
		// cannot be edited.
		CellEditor[] editors = new CellEditor[columnNames.length];
		for(int i=0;i<editors.length;i++) {
			editors[i]=null;
			if(isEditableCell(columnNames[i], _columnFieldCheckBoxEditor))
				editors[i] = new CheckboxCellEditor(tree, SWT.NONE);
			// This check runs after the checkbox map, so a column listed in both maps gets the
			// rights editor.
			if(isEditableCell(columnNames[i], _columnFieldRightCellEditor))
				editors[i] = new RightsCellEditor(tree, SWT.NONE);	
		}
		viewer.setCellEditors(editors);
		
		viewer.setCellModifier(new ICellModifier() {

			public boolean canModify(Object element, String property) {
				
				if(isEditableCell(property, _columnFieldCheckBoxEditor) ||
						isEditableCell(property, _columnFieldRightCellEditor))
					return true;
				return false;
			}

			public Object getValue(Object element, String property) {
				
				if(isEditableCell(property, _columnFieldCheckBoxEditor)){
					// Returns the value only when the field really holds a Boolean. Otherwise it
					// falls through to the rights map, or to null.
					Object value = ReflectUtil.getDaoFieldValueThruPath(((ITreeObject)element).getNodeObject(), _columnFieldCheckBoxEditor.get(property));
					if(value instanceof Boolean)
						return value;
						
				}
				if(isEditableCell(property, _columnFieldRightCellEditor)){
					Object value = ReflectUtil.getDaoFieldValueThruPath(((ITreeObject)element).getNodeObject(), _columnFieldRightCellEditor.get(property));
					// The rights editor works with Integer, so the stored Long is narrowed: 5L
					// becomes 5.
					if(value instanceof Long)
						return ((Long)value).intValue();
				}
				return null;
			}

			// JFace passes the TreeItem here rather than the model element, hence the getData()
			// unwrapping below.
			public void modify(Object element, String property, Object value) {
				
				Object valeur=null;
				String path=null;
				Class clazz = null;
				if(isEditableCell(property, _columnFieldCheckBoxEditor)){
					valeur = ((Boolean) value).booleanValue();
					path = _columnFieldCheckBoxEditor.get(property);
					clazz = boolean.class;
				}
				// Runs after the checkbox branch, so for a column in both maps the rights value,
				// path and Long type win.
				if(isEditableCell(property, _columnFieldRightCellEditor)){
					valeur = ((Integer) value).longValue();
					path = _columnFieldRightCellEditor.get(property);
					clazz = Long.class;
				}

				// clazz tells the setter which parameter type to use: primitive boolean for
				// checkboxes, Long for rights.
				ReflectUtil.setDaoFieldValueThruPath(((ITreeObject)((TreeItem) element).getData()).getNodeObject(), path, valeur, clazz);

				viewer.refresh();
				
				if(autosave){
					// Compares canonical names, so only an exact CustAccountContactClient is
					// saved. Other node objects are only refreshed.
					if(((ITreeObject)((TreeItem) element).getData()).getNodeObject().getClass().getCanonicalName().equals(CustAccountContactClient.class.getCanonicalName())){
						int level = 0;
						// A path with a dot, such as "a.b", reaches into a nested object and is
						// saved with level 1. A plain field name uses level 0.
						if(path.contains("."))
							level=1;
						CustFactory.getInstance().saveCustAccountContact(((CustAccountContactClient)((ITreeObject)((TreeItem) element).getData()).getNodeObject()), UserContextSGS.getInstance().getSystemUserId(), level, tag);
					}
				} else{
					// Without autosave, the change is only flagged, and only on trees that track a
					// dirty state.
					if(viewer.getTree() instanceof IDirtyControled)
						((IDirtyControled)viewer.getTree()).getDirtyState().dirty();
				}
				
			}
			
		});
	}	
	

	/**
	 * test if the column is editable
	 * @param _field
	 * @param editables column to field path map
	 * @return true if the column has a field path in editables
	 */
	private static boolean isEditableCell(String _field, Map<String, String> editables){
		
		if(editables!=null && editables.get(_field) != null)
			return true;
		return false;
	}
	
}
