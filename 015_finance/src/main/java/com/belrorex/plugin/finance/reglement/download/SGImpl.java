/*
 * Parses one separated line of an SG-typed file, mapping each column through
 * fileType.getTableColumn to the operation date, label, reference, value date or amount; unmapped
 * columns are ignored.
 */
package com.belrorex.plugin.finance.reglement.download;

import com.belrorex.utils.Convertion;

public class SGImpl extends BankInputAbstract {

	public SGImpl(FileType _fileType) {
		fileType = _fileType;
	}

	@Override
	public boolean formatRecord(String _record) {

		String fields[] = _record.split(fileType.getSeparator());
		if (fields.length == fileType.getFileNumColumn()) {
			// Put all fields in their Type and store it
			int tmpId;
			for (int i = 0; i < fileType.getFileNumColumn(); i++) {
				tmpId = fileType.getTableColumn(i);
				switch (tmpId) {
				case 0: // OpDate
					operationDate = Convertion.toDate(fields[i], "dd/MM/yyyy");
					break;

				case 3: // ValueDate
					valueDate = Convertion.toDate(fields[i], "dd/MM/yyyy");
					break;

				case 4: // Amount
					// Only spaces are stripped, e.g. "-1 234.00" becomes "-1234.00"; an empty
					// field leaves amount unchanged.
					String tmp = fields[i].replace(" ", "");
					if (!tmp.isEmpty()) {
						amount = ((double) Convertion.toFormatedDouble(tmp, "##0.00"));
					}
					break;

				case 2: // Ref
					reference = fields[i];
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
