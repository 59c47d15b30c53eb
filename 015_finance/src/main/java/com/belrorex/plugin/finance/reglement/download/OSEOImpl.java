/*
 * Parses one separated line of an OSEO-typed file into the operation date, label and amount held
 * by BankInputAbstract. The value date repeats the operation date, and no reference is set.
 */
package com.belrorex.plugin.finance.reglement.download;

import com.belrorex.utils.Convertion;

public class OSEOImpl extends BankInputAbstract {

	public OSEOImpl(FileType _fileType) {
		fileType = _fileType;
	}

	@Override
	public boolean formatRecord(String _record) {

		String fields[] = _record.split(fileType.getSeparator());
		// Rejects a line whose field count differs from the file type's. String.split drops
		// trailing empty fields, so a line ending in empty columns is rejected as well.
		if (fields.length == fileType.getFileNumColumn()) {
			// Put all fields in their Type and store it
			int tmpId;
			for (int i = 0; i < fileType.getFileNumColumn(); i++) {
				tmpId = fileType.getTableColumn(i);
				switch (tmpId) {
				case 0: // OpDate, also used as value date
					operationDate = Convertion.toDate(fields[i], "dd/MM/yyyy");
					valueDate = Convertion.toDate(fields[i], "dd/MM/yyyy");
					break;

				case 4: // Amount

					String tmp = fields[i].replace(" ", "").replace("+", "");
					if (!tmp.isEmpty()) {
						amount = ((double) Convertion.toFormatedDouble(tmp, "##0.00"));
					}
					break;

				case 1: // Label
					label = fields[i];
					break;

				default:
					break;
				}
			}

			return true;
		}
		return false;
	}
}
