package com.belrorex.common.tools.combos;

import com.belrorex.common.comet.CometObserverSGS;
import com.belrorex.common.comet.DaoOperation;
import com.belrorex.common.tools.CometPartAdapter;
import com.belrorex.common.tools.BelrorexLabelProviderSGA;
import com.belrorex.data.bean.AbstractClient;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.enumeration.DaoOperationType;
import com.belrorex.interfaces.IClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.jface.viewers.ILabelProvider;

/**
 * The records a combo offers, of one record class (its canonical name), loaded once by
 * loadDaoData and kept until the seed changes or a record of that class is saved or deleted. The
 * seed is the record the list depends on (an account for its contacts...). Observers are told
 * when the list is loaded again.
 */
public abstract class ComboDaoDataAbstract extends Observable {

	private final String daoClassName;
	private IClient seed;
	private List<IClient> datas;
	private ClientTag clientTag;
	private ILabelProvider labelProvider;
	private CometPartAdapter daoListener;

	protected ComboDaoDataAbstract(String daoClassName) {
		this.daoClassName = daoClassName;
	}

	/** Reads the records of the combo. */
	protected abstract List<IClient> loadDaoData();

	public String getDaoClassName() {
		return daoClassName;
	}

	/** True when a saved record belongs in this list: by default, a record of the combo's class. */
	public boolean isInterresting(IClient iClient) {
		return iClient != null && iClient.getClass().getCanonicalName().equals(daoClassName);
	}

	public synchronized List<IClient> getAllDaoObjects() {
		if (datas == null)
			datas = new ArrayList<IClient>(loadDaoData());
		return datas;
	}

	/** The first observer makes the data hear the session's record events. */
	@Override
	public synchronized void addObserver(Observer o) {
		super.addObserver(o);
		if (daoListener == null) {
			daoListener = new CometPartAdapter() {
				@Override
				public boolean updateUi(Object event) {
					if (event instanceof DaoOperation)
						daoChanged((DaoOperation) event);
					return true;
				}
			};
			CometObserverSGS.getInstance().registerPart(daoListener);
		}
	}

	/** Without observers the data no longer hear the events. */
	@Override
	public synchronized void deleteObserver(Observer o) {
		super.deleteObserver(o);
		if (countObservers() == 0 && daoListener != null) {
			CometObserverSGS.getInstance().unRegisterPart(daoListener);
			daoListener = null;
		}
	}

	/** Reads the records again and tells the observers. */
	public void reloadDaoData() {
		synchronized (this) {
			datas = null;
		}
		getAllDaoObjects();
		setChanged();
		notifyObservers();
	}

	/** The record of that key ("12" or 12), null when the list has none. */
	public IClient getIClient(Object key) {
		if (key == null)
			return null;
		String k = String.valueOf(key);
		for (IClient c : getAllDaoObjects())
			if (k.equals(c.getKey()) || k.equals(AbstractClient.eventKey(c.getKey())))
				return c;
		return null;
	}

	public IClient getSeed() {
		return seed;
	}

	/** A new seed: the records are read again on next use. */
	public synchronized void setSeed(IClient seed) {
		this.seed = seed;
		datas = null;
	}

	/** The tag holding the records read by this combo. */
	public synchronized ClientTag getClientTag() {
		if (clientTag == null)
			clientTag = ClientPoolTagger.getInstance().createClientTag(getClass());
		return clientTag;
	}

	public ILabelProvider getLabelProvider() {
		return labelProvider == null ? BelrorexLabelProviderSGA.getInstance() : labelProvider;
	}

	public void setLabelProvider(ILabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	/**
	 * Reads the records again when the operation touches them: a deleted record of the list, or a
	 * saved record that belongs in it. True when they were read again.
	 */
	public boolean daoChanged(DaoOperation operation) {
		if (daoClassName == null || !daoClassName.equals(operation.getDaoClass()))
			return false;
		boolean reload;
		if (operation.getGuiOperation() == DaoOperationType.DAODELETE)
			reload = getIClient(operation.getDaoKey()) != null;
		else if (operation.getGuiOperation() == DaoOperationType.DAOSAVE)
			reload = getIClient(operation.getDaoKey()) != null || isInterresting(operation.reloadDao(getClientTag()));
		else
			reload = false;
		if (reload)
			reloadDaoData();
		return reload;
	}
}
