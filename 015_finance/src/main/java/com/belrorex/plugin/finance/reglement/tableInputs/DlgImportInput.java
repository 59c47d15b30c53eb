/*
 * Holds the state of one bank row in an import run: the bank with the id and sort key taken from
 * it, a download status and counts of records to process, added and already present. Rows can be
 * ordered with the importInput comparator, which ranks them by the bank's ordering value.
 */
package com.belrorex.plugin.finance.reglement.tableInputs;

import com.belrorex.data.lu.LuBankClient;

import java.util.Comparator;

public class DlgImportInput
{
    private long id;
    private LuBankClient luBank;
    private Long sort;
    private boolean downLoadSuccess = false;
    /**
     * Starts at -1 until setDownloading stores whatever code the caller passes.
     */
    private int downloading = -1;
    private int totalToProcess;
    private int totalAdded;
    private int totalAlreadyThere;

    public int getTotalAdded()
    {
        return totalAdded;
    }

    public void setTotalAdded(int totalAdded)
    {
        this.totalAdded = totalAdded;
    }

    public int getTotalAlreadyThere()
    {
        return totalAlreadyThere;
    }

    public void setTotalAlreadyThere(int totalAlreadyThere)
    {
        this.totalAlreadyThere = totalAlreadyThere;
    }

    public int getTotalToProcess()
    {
        return totalToProcess;
    }

    public void setTotalToProcess(int totalToProcess)
    {
        this.totalToProcess = totalToProcess;
    }

    public DlgImportInput(LuBankClient _luBank)
    {
        luBank = _luBank;
        // id and sort are read once here, so getId and getSort keep the values the bank had when
        // this row was built.
        id = _luBank.getBankId();
        sort = luBank.getOrdering();
    }

    public long getId()
    {
        return id;
    }

    public LuBankClient getLuBank()
    {
        return luBank;
    }

    public Long getSort()
    {
        return sort;
    }

    public int getDownloading()
    {
        return downloading;
    }

    public void setDownloading(int _downloading)
    {
        downloading = _downloading;
    }

    public boolean isDownLoadSuccess()
    {
        return downLoadSuccess;
    }

    public void setDownLoadSuccess(boolean _downLoadSuccess)
    {
        downLoadSuccess = _downLoadSuccess;
    }

    public final static Comparator<DlgImportInput> importInput = new Comparator<DlgImportInput>()
    {
        @Override
        public int compare(DlgImportInput o1, DlgImportInput o2)
        {
            // Ascending by the stored Long; a null sort on either side throws
            // NullPointerException.
            return o1.getSort().compareTo(o2.getSort());
        }
    };
}
