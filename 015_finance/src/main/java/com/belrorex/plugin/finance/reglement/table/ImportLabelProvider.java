/*
 * Renders the rows of an import table, each row a DlgImportInput for one bank, as a status icon, a
 * progress label and three counts. Both the icon and the text depend on getDownloading, which is
 * tested for the values -1, 0 and 1. The counts appear only once the download has ended with the
 * value 1 and succeeded. getColumnImage resolves its column from cIndex, which getColumnText
 * stores, rather than from its own columnIndex argument. Listener, font and colour methods are
 * no-ops or return null.
 */
package com.belrorex.plugin.finance.reglement.table;

import com.belrorex.common.images.utils.ImagesResourcesManager;
import com.belrorex.plugin.finance.columnDescriptor.ImportColumnDescriptor;
import com.belrorex.plugin.finance.reglement.tableInputs.DlgImportInput;

import org.apache.log4j.Logger;
import org.eclipse.jface.viewers.IColorProvider;
import org.eclipse.jface.viewers.IFontProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;

/**
 * 
 *	label provider that contains the columns:
 *		1) status (downloading, downloading success, download failed
 *		2) download information like  downloading records ....
 *		3) numbers of imported operations according to the period selected,
 *		   one column each for nbProcessed, nbAdded, nbTheExists  
 *
 */

public class ImportLabelProvider implements ITableLabelProvider, IFontProvider, IColorProvider {
	private final static Logger logger =  Logger.getLogger(ImportLabelProvider.class);
	
	
	// column index of the last getColumnText call, also used by getColumnImage
	private int cIndex = 0;
	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnImage(java.lang.Object, int)
	 */
	public Image getColumnImage(Object element, int columnIndex) {
		
		// The column is chosen from the index saved by the last getColumnText call.
		ImportColumnDescriptor ic = ImportColumnDescriptor.NEW.init(cIndex);
		DlgImportInput input = (DlgImportInput)element;
		
		switch(ic){												
		case STATUS :{
			
			// A value of 1 shows the OK or cancel icon depending on success, 0 a green arrow and
			// -1 a red arrow. Any other value falls to the break and gets no icon.
			if(input.getDownloading() == 1){
				return ImagesResourcesManager.getImage((input.isDownLoadSuccess())?"icons/SMALL/BUTTON_OK_SMALL.png":"icons/SMALL/CANCEL_SMALL.png");
			}else if (input.getDownloading() == 0 ){
				return ImagesResourcesManager.getImage("icons/SMALL/FLECHE_GREEN_SMALL.png");
			}else if(input.getDownloading() == -1){
				return ImagesResourcesManager.getImage("icons/SMALL/FLECHE_RED_SMALL.png");
			}
			
			break;
		}
		default:{
			break;
		}
		
	}
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ITableLabelProvider#getColumnText(java.lang.Object, int)
	 */
	public String getColumnText(Object element, int columnIndex) {
		DlgImportInput input = (DlgImportInput)element;
		// Saved so that getColumnImage can resolve the same column.
		cIndex = columnIndex;
		ImportColumnDescriptor ic = ImportColumnDescriptor.NEW.init(cIndex);
	
		
		
		switch(ic){
		// The status column shows only its icon.
		case STATUS: 
			return "";
		case LABEL: 
			// -1 shows the bare bank name, 0 shows a downloading message, 1 shows a downloaded
			// message, and any other value shows nothing.
			if(input.getDownloading() == -1){
				return input.getLuBank().getName();
			}else if (input.getDownloading() == 0 ){
				return new StringBuilder("DownLoading ").append(input.getLuBank().getName()).append(" operations...").toString() ;
			}else if(input.getDownloading() == 1){
				return new StringBuilder(String.valueOf(input.getLuBank().getName())).append(" Downloaded...").toString() ;
			}else
				return "";		
		// The three count cases have no break. When the test fails, control falls into the next
		// case, whose test is identical, and so on down to the empty string at the end.
		case NBPROC:
			if(input.getDownloading() == 1 && input.isDownLoadSuccess())
				return String.valueOf(input.getTotalToProcess());		
		case NBADD:			
			if(input.getDownloading() == 1 && input.isDownLoadSuccess())
				return String.valueOf(input.getTotalAdded());				
		case NBTHERE:
			if(input.getDownloading() == 1 && input.isDownLoadSuccess())
				return String.valueOf(input.getTotalAlreadyThere());
		}
		
		return "";
	}
	
	
	

	@Override
	public void addListener(ILabelProviderListener listener) {
		
	}

	@Override
	public void dispose() {
		
	}

	/**
	 * Returning false means a property change never makes the viewer relabel an element.
	 */
	@Override
	public boolean isLabelProperty(Object element, String property) {
		return false;
	}

	@Override
	public void removeListener(ILabelProviderListener listener) {
		
	}

	@Override
	public Font getFont(Object element) {
		return null;
	}

	/**
	 * A null background and foreground leave the table's default colours in place.
	 */
	@Override
	public Color getBackground(Object element) {
		return null;
	}

	@Override
	public Color getForeground(Object element) {
		return null;
	}

}
