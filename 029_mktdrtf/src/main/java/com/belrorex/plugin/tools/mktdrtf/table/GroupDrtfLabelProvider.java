/*
 * Supplies the cell text, icon and colours for one column of the DRTF group table, where every row
 * element must be a MarketMarcomDrtfGroupClient. The column constant handed to the constructor
 * decides what is shown: the name column shows the group name with the group icon, the description
 * column shows the description, and any other column shows empty text and no image.
 */
package com.belrorex.plugin.tools.mktdrtf.table;

import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.plugin.tools.mktdrtf.Activator;
import com.belrorex.plugin.tools.mktdrtf.tool.IImageKeys;
import com.belrorex.common.navTable.AbstractCellLabelProvider;
import com.belrorex.common.navTable.IColumnDescriptor;
import com.swtdesigner.ResourceManager;
import com.swtdesigner.SWTResourceManager;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

public class GroupDrtfLabelProvider extends AbstractCellLabelProvider{

	/**
	 * @param _tableViewer 
	 * @param cDexcriptor
	 */
	public GroupDrtfLabelProvider(TableViewer _tableViewer,
			IColumnDescriptor cDexcriptor) {
		super(_tableViewer, cDexcriptor);
	}
	
	private GroupDrtfColumnDescriptor getColumnDescriptor(){
		// The cast holds because GroupDrtfColumnDescriptor.getCellLabelProvider passes one of its
		// own constants.
		return (GroupDrtfColumnDescriptor) this.columnDescriptor;
	}
	
	@Override
	protected boolean isChecked(Object element) {
		return false;
	}

	@Override
	protected String getText(Object element) {
		MarketMarcomDrtfGroupClient gDrtf = (MarketMarcomDrtfGroupClient) element;

		switch(this.getColumnDescriptor()){
		case GROUPDRTF_NAME:
			return gDrtf.getName();
		case DESCRIPTION:
			return gDrtf.getDescription();
		default:
			return "";
		}
	}

	@Override
	protected Image getImage(Object element) {
		switch(this.getColumnDescriptor()){
		case GROUPDRTF_NAME:
			return ResourceManager.getPluginImage(Activator.getDefault(), IImageKeys.GROUP_DRTF);
		default:
			return null;
		}
	}

	@Override
	protected Color getBackground(Object element) {
		// Every row gets a white background, whatever the element.
		return SWTResourceManager.getColor(255, 255, 255);
	}

	@Override
	protected Color getForeground(Object element) {
		return null;
	}

	@Override
	protected Font getFont(Object element) {
		return null;
	}

}
