package com.belrorex.data.factory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import com.belrorex.data.cust.CustAccountClient;
import com.belrorex.data.market.MarketComparatorDetailClient;
import com.belrorex.data.market.MarketComparatorDetailNbProductHistorikClient;
import com.belrorex.data.market.MarketComparatorStatClient;
import com.belrorex.data.market.MarketCouponClient;
import com.belrorex.data.market.MarketMarcomDrtfClient;
import com.belrorex.data.market.MarketMarcomDrtfGroupClient;
import com.belrorex.data.market.MarketMarcomDrtfGroupTypeClient;
import com.belrorex.data.market.MarketMarcomEventClient;
import com.belrorex.data.market.MarketMediaClient;
import com.belrorex.data.market.MarketSourceClient;
import com.belrorex.data.pool.ClientPoolManager;
import com.belrorex.data.pool.ClientPoolTagger;
import com.belrorex.data.pool.ClientTag;
import com.belrorex.service.exception.FetchException;
import com.belrorex.service.utils.ISingletonProvider;
import com.belrorex.utils.fragloader.ImplementationLoader;

import stubs.backend.Store;

/**
 * Marketing: drtf groups (campaigns) and their drtf (tracked numbers), marcom events, media and
 * sources, coupons, and the market feeds' comparators with their statistics.
 */
public class MarketFactory {

	private static final ISingletonProvider PROVIDER = (ISingletonProvider) ImplementationLoader.newInstance(MarketFactory.class);

	/** The default ("none") record of each marketing table: the default campaign, event... */
	static final long DEFAULT_ID = 1L;

	MarketFactory() {
	}

	public static MarketFactory getInstance() {
		return (MarketFactory) PROVIDER.getInstanceInternal();
	}

	private static ClientTag volatileTag() {
		return ClientPoolTagger.getInstance().getVolatileTag();
	}

	private static <T> T first(List<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	// drtf groups (campaigns) and their types

	/** A new campaign: empty texts, no budget yet. */
	public MarketMarcomDrtfGroupClient createVolatileDrtfGroupClient() {
		MarketMarcomDrtfGroupClient group = Records.createVolatile(MarketMarcomDrtfGroupClient.class, volatileTag());
		group.setBudget(0d);
		return group;
	}

	/** The campaigns but the default one. */
	public List<MarketMarcomDrtfGroupClient> loadAllMarcomGroupDrtf(ClientTag tag) {
		return Records.list(MarketMarcomDrtfGroupClient.class, "MarcomDrtfGroupId <> ?", tag, DEFAULT_ID);
	}

	/** The campaigns, the default one included. */
	public List<MarketMarcomDrtfGroupClient> loadAllMarcomGroupDrtfWith1L(ClientTag tag) {
		return Records.list(MarketMarcomDrtfGroupClient.class, null, tag);
	}

	public Boolean checkIfDrtfGroupExist(String name) {
		return Records.count(MarketMarcomDrtfGroupClient.class, "Name = ?", name) > 0;
	}

	public MarketMarcomDrtfGroupClient saveGroupDrtf(MarketMarcomDrtfGroupClient group, Long userId, int level, ClientTag tag) {
		return Records.save(group, userId, level, tag);
	}

	public void deleteMarketMarcomDrtfGroupClient(Long groupId) {
		Records.delete(MarketMarcomDrtfGroupClient.class, groupId);
	}

	public MarketMarcomDrtfGroupTypeClient createVolatileDrtfGroupTypeClient() {
		return Records.createVolatile(MarketMarcomDrtfGroupTypeClient.class, volatileTag());
	}

	public List<MarketMarcomDrtfGroupTypeClient> loadAllMarcomDrtfGroupType(ClientTag tag) {
		return Records.list(MarketMarcomDrtfGroupTypeClient.class, null, tag);
	}

	public MarketMarcomDrtfGroupTypeClient saveMarketMarcomDrtfGroupType(MarketMarcomDrtfGroupTypeClient type, Long userId, int level,
			ClientTag tag) {
		return Records.save(type, userId, level, tag);
	}

	// drtf

	public MarketMarcomDrtfClient createVolatileDrtfClient() {
		return Records.createVolatile(MarketMarcomDrtfClient.class, volatileTag());
	}

	public MarketMarcomDrtfClient createVolatileDrtfClient(MarketMarcomDrtfGroupClient group) {
		MarketMarcomDrtfClient drtf = createVolatileDrtfClient();
		drtf.setMarketMarcomDrtfGroup(group);
		return drtf;
	}

	public List<MarketMarcomDrtfClient> loadAllMarcomDrtf(ClientTag tag) {
		return Records.list(MarketMarcomDrtfClient.class, null, tag);
	}

	/** The drtf of the campaign, sorted as the table asks (colName, dir). */
	public List<MarketMarcomDrtfClient> loadMarcomDrtf4GroupDrtf(Long groupId, List<?> keys, List<?> values, ClientTag tag) {
		List<Object> names = new ArrayList<Object>();
		for (int i = 0; keys != null && i < keys.size(); i++)
			names.add("colName".equals(keys.get(i)) && values.get(i) != null
					? values.get(i).toString().replaceFirst("^mEvent\\.", "marketMarcomEvent.") : values.get(i));
		return Records.sort(Records.list(MarketMarcomDrtfClient.class, "MarketMarcomDrtfGroupId = ?", tag, groupId), keys, names);
	}

	public List<MarketMarcomDrtfClient> loadMarketMarcomDrtf4DrtfGroup(Long groupId, Long userId, ClientTag tag) {
		return Records.list(MarketMarcomDrtfClient.class, "MarketMarcomDrtfGroupId = ?", tag, groupId);
	}

	/** The drtf that use the event, when it is active. */
	public List<MarketMarcomDrtfClient> loadMarketMarcomDrtf4ActiveMarcomEvent(Long eventId, Long userId, ClientTag tag) {
		return Records.list(MarketMarcomDrtfClient.class,
				"MarketMarcomEventId IN (SELECT MarcomEventId FROM MARKET_MarcomEvent WHERE MarcomEventId = ? AND ActiveEvent = 1)", tag,
				eventId);
	}

	/** A new drtf is numbered by the back-end: the number after the highest one. */
	public MarketMarcomDrtfClient saveDrtf(MarketMarcomDrtfClient drtf, Long userId, int level, ClientTag tag) {
		boolean fresh = Records.unsaved(drtf) || drtf.getMarcomDrtfId().isEmpty();
		if (fresh) {
			Object last = first(Store.get().rows("SELECT MAX(CAST(MarcomDrtfId AS UNSIGNED)) AS N FROM MARKET_MarcomDrtf")).get("N");
			drtf.setMarcomDrtfId(String.valueOf(last == null ? 1 : ((Number) last).longValue() + 1));
			ClientPoolManager.getInstance().rekey(drtf);
		}
		MarketMarcomDrtfClient saved = Records.save(drtf, userId, level, tag);
		if (fresh)
			ClientPoolTagger.getInstance().clearClient(saved, volatileTag());
		return saved;
	}

	// marcom events

	public MarketMarcomEventClient createVolatileMarcomEventClient() {
		MarketMarcomEventClient event = Records.createVolatile(MarketMarcomEventClient.class, volatileTag());
		event.setEventDate(new Date());
		event.setActiveEvent(true);
		event.setModifiableEvent(true);
		return event;
	}

	public MarketMarcomEventClient getDefaultMarcomEvent() {
		return Records.load(MarketMarcomEventClient.class, DEFAULT_ID, ClientPoolTagger.getInstance().getGenericTag());
	}

	public MarketMarcomEventClient loadMarcomEvent(Long eventId, ClientTag tag) {
		return Records.load(MarketMarcomEventClient.class, eventId, tag);
	}

	/** The active events, sorted as the table asks (colName, dir). */
	public List<MarketMarcomEventClient> loadAllActiveMarcomEvent(List<?> keys, List<?> values, ClientTag tag) {
		return Records.sort(Records.list(MarketMarcomEventClient.class, "ActiveEvent = 1", tag), keys, values);
	}

	/** The active events that no web page uses yet, and the default one. */
	public List<MarketMarcomEventClient> loadWebAndFreeActiveMarcomEvent(ClientTag tag) {
		return Records.list(MarketMarcomEventClient.class, "ActiveEvent = 1 AND (MarcomEventId = ? OR MarcomEventId NOT IN"
				+ " (SELECT MarketMarcomEventId FROM SITE_Page WHERE Deleted = 0 AND MarketMarcomEventId IS NOT NULL))", tag, DEFAULT_ID);
	}

	public MarketMarcomEventClient saveMarcomEvent(MarketMarcomEventClient event, Long userId, int level, ClientTag tag) {
		return Records.save(event, userId, level, tag);
	}

	// media and sources

	public MarketMediaClient createVolatileMarketMediaClient() {
		return Records.createVolatile(MarketMediaClient.class, volatileTag());
	}

	public List<MarketMediaClient> loadAllMarketMedia(ClientTag tag) {
		return Records.list(MarketMediaClient.class, null, tag);
	}

	public MarketMediaClient saveMarketMedia(MarketMediaClient media, Long userId, int level, ClientTag tag) {
		return Records.save(media, userId, level, tag);
	}

	public MarketSourceClient createVolatileMarketSourceClient() {
		return Records.createVolatile(MarketSourceClient.class, volatileTag());
	}

	public List<MarketSourceClient> loadAllMarketSource(ClientTag tag) {
		return Records.list(MarketSourceClient.class, null, tag);
	}

	public MarketSourceClient saveMarketSource(MarketSourceClient source, Long userId, int level, ClientTag tag) {
		return Records.save(source, userId, level, tag);
	}

	// coupons

	/** A new coupon on the default cost center and pricing type, valid from today. */
	public MarketCouponClient createVolatileMarketCouponClient() {
		MarketCouponClient coupon = Records.createVolatile(MarketCouponClient.class, volatileTag());
		coupon.setLuCouponCostCenter(LuFactory.getInstance().getDefaultCouponCostCenter());
		coupon.setLuCouponPricingType(LuFactory.getInstance().getDefaultCouponPricingType());
		coupon.setValidStartDate(new Date());
		return coupon;
	}

	public MarketCouponClient loadMarketCoupon(Long couponId, ClientTag tag) {
		return Records.load(MarketCouponClient.class, couponId, tag);
	}

	public MarketCouponClient loadMarketCouponByName(String name, ClientTag tag) {
		return first(Records.list(MarketCouponClient.class, "Name = ?", tag, name));
	}

	public MarketCouponClient saveMarketCoupon(MarketCouponClient coupon, Long userId, int level, ClientTag tag) {
		return Records.save(coupon, userId, level, tag);
	}

	// comparators of the market feeds and their statistics

	/** A new comparator, with no price nor margin bounds yet (0): its screen shows them as texts. */
	public MarketComparatorDetailClient createVolatileComparatorDetailClient() {
		MarketComparatorDetailClient comparator = Records.createVolatile(MarketComparatorDetailClient.class, volatileTag());
		comparator.setPriceMin(0d);
		comparator.setPriceMax(0d);
		comparator.setMarginMin(0d);
		comparator.setMarginMax(0d);
		return comparator;
	}

	/** The comparator settings of the account. */
	public MarketComparatorDetailClient loadComparatorDetail(Long accountId, ClientTag tag) {
		return first(Records.list(MarketComparatorDetailClient.class, "CustAccountId = ?", tag, accountId));
	}

	/** The comparator read by its key: it and its account take the stored values (Cancel). */
	public MarketComparatorDetailClient loadComparatorDetailById(Long comparatorDetailId, ClientTag tag) {
		return Records.load(MarketComparatorDetailClient.class, comparatorDetailId, tag);
	}

	/** Saves the comparator; a new one's account, and the group made for it, are owned by who saves it, as a new account is. */
	public MarketComparatorDetailClient saveComparator(MarketComparatorDetailClient comparator, Long userId, int level, ClientTag tag) {
		try {
			CustAccountClient account = comparator.getCustAccount();
			if (account != null && Records.unsaved(account) && userId != null) {
				account.setCurrentOwner(EmpFactory.getInstance().loadEmp(userId, tag));
				if (Records.unsaved(account.getCustGroup()))
					account.getCustGroup().setOwner(account.getCurrentOwner());
			}
		} catch (FetchException e) {
			throw new IllegalStateException(e);
		}
		return Records.save(comparator, userId, level, tag);
	}

	/** How many products the account's comparator feed held, day after day. */
	public List<MarketComparatorDetailNbProductHistorikClient> loadComparatorHisto(Long accountId, ClientTag tag) {
		return Records.query(MarketComparatorDetailNbProductHistorikClient.class, "SELECT * FROM MARKET_ComparatorDetailNbProductHistorik"
				+ " WHERE MarketComparatorDetailId IN (SELECT ComparatorDetailId FROM MARKET_ComparatorDetail WHERE CustAccountId = ?)"
				+ " ORDER BY CreatedDate", tag, accountId);
	}

	public MarketComparatorStatClient saveMarketComparatorStat(MarketComparatorStatClient stat, Long userId, int level, ClientTag tag) {
		return Records.save(stat, userId, level, tag);
	}

	/**
	 * Adds the empty statistics (no click, no cost) of each day of the period for every drtf of every
	 * comparator still in use (a comparator without drtf gets one per day), for the rows missing.
	 */
	public void addNewComparatorStat(XMLGregorianCalendar start, XMLGregorianCalendar end, Long userId) {
		ClientTag tag = volatileTag();
		for (MarketComparatorDetailClient comparator : Records.list(MarketComparatorDetailClient.class, "Deleted = 0", tag)) {
			CustAccountClient account;
			try {
				account = comparator.getCustAccount();
			} catch (FetchException e) {
				throw new IllegalStateException(e);
			}
			Long accountId = account == null ? null : account.getAccountId();
			List<MarketMarcomDrtfClient> drtfs = new ArrayList<MarketMarcomDrtfClient>(
					Records.list(MarketMarcomDrtfClient.class, "CustAccountId = ?", tag, accountId));
			if (drtfs.isEmpty())
				drtfs.add(null);
			for (Date day : days(start, end))
				for (MarketMarcomDrtfClient drtf : drtfs) {
					String drtfId = drtf == null ? null : drtf.getMarcomDrtfId();
					if (Records.count(MarketComparatorStatClient.class, "DATE(StatDate) = DATE(?) AND CustAccountId = ?"
							+ " AND (MarketMarcomDrtfId = ? OR (? IS NULL AND MarketMarcomDrtfId IS NULL))", day, accountId, drtfId, drtfId) > 0)
						continue;
					MarketComparatorStatClient stat = Records.createVolatile(MarketComparatorStatClient.class, tag);
					stat.setStatDate(day);
					stat.setCustAccount(account);
					stat.setMarketMarcomDrtf(drtf);
					stat.setClick(0L);
					stat.setCost(0.0);
					Records.save(stat, userId, 0, ClientPoolTagger.getInstance().getGenericTag());
				}
		}
	}

	/** The days from the start to the end, both included; a period with no end runs to today. */
	static List<Date> days(XMLGregorianCalendar start, XMLGregorianCalendar end) {
		List<Date> days = new ArrayList<Date>();
		Calendar day = start.toGregorianCalendar();
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		Date last = end == null ? new Date() : end.toGregorianCalendar().getTime();
		for (; !day.getTime().after(last); day.add(Calendar.DAY_OF_MONTH, 1))
			days.add(day.getTime());
		return days;
	}
}
