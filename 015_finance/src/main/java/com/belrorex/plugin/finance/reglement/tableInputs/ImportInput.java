/*
 * Wraps a LuBankClient as one entry of a bank import list, copying the bank id and ordering when
 * constructed. It also tracks a download state and a success flag that callers set through the
 * setters. The importInput comparator sorts entries by the copied ordering value.
 */
package com.belrorex.plugin.finance.reglement.tableInputs;

import com.belrorex.data.lu.LuBankClient;

import java.util.Comparator;

public class ImportInput {
    private long id;
    private LuBankClient luBank;
    private Long sort;
    /**
     * Starts false, and starts -1 below; each changes only through its setter.
     */
    private boolean downLoadSuccess = false;
    private int downloading = -1;


    /**
     * _luBank must not be null, because its id and ordering are read here; later changes to the
     * bank's id or ordering do not reach this entry.
     */
    public ImportInput(LuBankClient _luBank) {
        luBank = _luBank;
        id = _luBank.getBankId();
        sort = luBank.getOrdering();
    }

    public long getId() {
        return id;
    }


    public LuBankClient getLuBank() {
        return luBank;
    }


    public Long getSort() {
        return sort;
    }

    public int getDownloading() {
        return downloading;
    }

    public void setDownloading(int _downloading) {
        this.downloading = _downloading;
    }

    public boolean isDownLoadSuccess() {
        return downLoadSuccess;
    }

    public void setDownLoadSuccess(boolean _downLoadSuccess) {
        this.downLoadSuccess = _downLoadSuccess;
    }


    /**
     * Sorts ascending by sort, so entries with orderings 3 and 1 end up with 1 first; both sort
     * values must be non-null, or the comparison throws a NullPointerException.
     */
    public static final Comparator<ImportInput> importInput =
            new Comparator<ImportInput>() {

                @Override
                public int compare(ImportInput o1, ImportInput o2) {
                    return o1.getSort().compareTo(o2.getSort());
                }

            };
}
