/*
 * Process-wide holder of shared state: one PatternConfig per pattern name, a bottom menu, ten
 * configuration lists parsed from the market config, and many page, user and instrument fields set
 * by callers. getInstance creates the single object on first use, but on every call it also
 * re-parses the market config, replaces each PatternConfig with a new empty one, builds a new
 * MainBottomMenu and overwrites the ten lists. The static array helpers read the instance field
 * directly, so getInstance must have run at least once before them. The other fields are plain get
 * and set slots with no checks.
 */
package com.quarilia.mit_atrade.trapattern.common.model;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.E239.R;
import com.quarilia.mit_atrade.commons.util.config.MarketConfigParser;
import com.quarilia.mit_atrade.commons.widget.tabs.BottomMenuConfig;
import com.quarilia.mit_atrade.commons.widget.tabs.MainBottomMenu;
import com.quarilia.mit_atrade.trapattern.TradePatterns;
import com.quarilia.mit_atrade.trapattern.mode.TradeMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TrapPatternState {

	/**
	 * Null until the first getInstance call; the static array helpers dereference it without a
	 * check, so calling them earlier throws NullPointerException.
	 */
	private static TrapPatternState instance = null;

	/**
	 * Keys are pattern names as strings, either the app's patterntype string resource or entries
	 * of TradePatterns.getPatternTypes(), and values are PatternConfig objects.
	 */
	private Map patternMap;// 记录交易模式
	private BottomMenuConfig widget;

	private String level = null;
	private String type = null;
	private String approveType;
	private String approvePerNumber;
	private ArrayList seatdataList;
	/**
	 * Starts at 0 and is stored as given, with no range check against any list.
	 */
	private int checkPosition = 0;

	private long pageLoadTime; // 页面加载时间
	private List itemList;
	private List detailList;
	private int orderByColun = 0;
	private int pageIndex;
	private int pageCount = 0;
	private String tradeTitle;
	private String userName = null;
	private String pageSerialId = null;
	private String pageTitle = null;
	private String readTime = null;
	private String searchReadTime = null;
	private String userNumber = null;
	private String exchangeNumber = null;
	private String accountNumber = null;

	private List regions;
	private List codes;
	private List statuses;
	private List levels;
	private List groups;
	private List modes;
	private List tags;
	private List ranges;
	private List flags;
	private List options;

	private String signature; // 服务端签名
	private int timeoutMinutes; // 交易空闲超时(分钟)
	private int marketType; // 0 行情 1 自选
	private String wareId; // 当前品种
	private String wareName;
	private List wareIds;
	private List wareNames;
	private ArrayList tradeTimes; // 交易节时间
	private int chartType; // 图表类型(0 分时)
	private String chartTypeCode;
	private TradeMode tradeMode;
	// 默认首页与默认下单类型
	private String defaultStartPage;
	private String otcStartPage;
	private String tzpStartPage;
	private String nfxgStartPage;
	private String saleStartPage;
	private String defaultOrderKinds;
	private String otcOrderKinds;
	private String tzpOrderKinds;
	private String nfxgOrderKinds;
	private String saleOrderKinds;
	private String label;

	/**
	 * Private, so getInstance is the only way to obtain the object.
	 */
	private TrapPatternState() {
		super();
	}

	/**
	 * Returns the same object every time but refreshes part of it on each call. A PatternConfig
	 * fetched before a later call is no longer the one held in the map, so edits made to it are
	 * not seen through findPattern afterwards.
	 */
	public static TrapPatternState getInstance() {
		if (instance == null) {
			instance = new TrapPatternState();
			// The map is created only together with the instance, so the map object itself lasts
			// across calls even though its values are replaced.
			instance.patternMap = new HashMap();
		}

		new MarketConfigParser();
		// Each call gets a new TrapPatternLists whose ten lists overwrite the fields further down.
		TrapPatternLists configs = MarketConfigParser.parseMarketConfig();
		// 判断是否为单配置
		if (TradePatterns.isSinglePattern()) {
			PatternConfig pc = new PatternConfig();

			// The key is the localized patterntype string from the app resources, so
			// findPatternByName must be given exactly that text.
			instance.patternMap.put(
					ATradeApp.getInstance().getString(R.string.patterntype), pc);
		} else {
			// Makes one new PatternConfig per type name; a name that appears twice ends with a
			// single entry because put replaces the earlier value.
			for (int i = 0; i < TradePatterns.getPatternTypes().length; i++) {
				PatternConfig pc = new PatternConfig();

				instance.patternMap.put(TradePatterns.getPatternTypes()[i], pc);
			}
		}

		// 创建底部菜单
		instance.widget = new MainBottomMenu();

		// 保存解析出的配置列表
		instance.regions = configs.getRegions();
		// regions is assigned just above. These assignments copy list references, not contents, so
		// this state and the parsed result share the same lists.
		instance.codes = configs.getCodes();
		instance.statuses = configs.getStatuses();
		instance.groups = configs.getGroups();
		instance.levels = configs.getLevels();
		instance.modes = configs.getModes();
		instance.tags = configs.getTags();
		instance.ranges = configs.getRanges();
		instance.flags = configs.getFlags();
		instance.options = configs.getOptions();

		return instance;
	}

	/**
	 * Turns each element of codes into its toString text in list order; for example, a list
	 * holding the Integer 5 and the String X gives {"5", "X"}. An empty list gives an empty array,
	 * while a null list or a null element throws NullPointerException.
	 */
	public static String[] getCodeArray() {
		Object[] tempObj = instance.getCodeList().toArray();

		String[] code = new String[tempObj.length];

		for (int i = 0; i < tempObj.length; i++) {
			code[i] = tempObj[i].toString();
		}

		return code;
	}

	/**
	 * Same conversion as getCodeArray, applied to groups.
	 */
	public static String[] getGroupArray() {
		Object[] tempObj = instance.getGroups().toArray();

		String[] group = new String[tempObj.length];

		for (int i = 0; i < tempObj.length; i++) {
			group[i] = tempObj[i].toString();
		}

		return group;
	}

	/**
	 * Same conversion applied to statuses.
	 */
	public static String[] getStatusArray() {
		Object[] tempObj = instance.getStatuses().toArray();

		String[] status = new String[tempObj.length];

		for (int i = 0; i < tempObj.length; i++) {
			status[i] = tempObj[i].toString();
		}

		return status;
	}

	/**
	 * Same conversion applied to modes.
	 */
	public static String[] getModeArray() {
		Object[] tempObj = instance.getModes().toArray();

		String[] mode = new String[tempObj.length];

		for (int i = 0; i < tempObj.length; i++) {
			mode[i] = tempObj[i].toString();
		}

		return mode;
	}

	public final BottomMenuConfig getWidget() {
		return widget;
	}

	/**
	 * Looks up by mode.toString(), so the text a TradeMode produces must equal a map key. An
	 * unknown name returns null, and a null mode throws NullPointerException.
	 */
	public final PatternConfig findPattern(TradeMode mode) {
		return (PatternConfig) patternMap.get(mode.toString());
	}

	/**
	 * Exact string match on the key, returning null for any name that getInstance did not
	 * register.
	 */
	public final PatternConfig findPatternByName(String name) {
		return (PatternConfig) patternMap.get(name);
	}

	public final List getLevels() {
		return levels;
	}

	/**
	 * Uses the toString of ATradeApp.pattern as the key, the same lookup findPattern does for a
	 * given mode.
	 */
	public final PatternConfig getDefaultPattern() {
		return (PatternConfig) patternMap.get(ATradeApp.pattern.toString());
	}

	public final List getModes() {
		return modes;
	}

	public final String getLevel() {
		return level;
	}

	public final void setLevel(String level) {
		this.level = level;
	}

	public final List getStatuses() {
		return statuses;
	}

	public final void setUserName(final String userName) {
		this.userName = userName;
	}

	public final void setReadTime(final String readTime) {
		this.readTime = readTime;
	}

	public final void setPageTitle(final String pageTitle) {
		this.pageTitle = pageTitle;
	}

	public final List getGroups() {
		return groups;
	}

	/**
	 * Returned by reference, so edits made through the returned list change the list held here.
	 */
	public final ArrayList getSeatdataList() {
		return seatdataList;
	}

	public final void setSeatdataList(final ArrayList seatdataList) {
		this.seatdataList = seatdataList;
	}

	public final int getCheckPosition() {
		return checkPosition;
	}

	public final void setCheckPosition(final int checkPosition) {
		this.checkPosition = checkPosition;
	}

	public final long getPageLoadTime() {
		return pageLoadTime;
	}

	public final void setPageLoadTime(final long pageLoadTime) {
		this.pageLoadTime = pageLoadTime;
	}

	public final void setPageSerialId(final String pageSerialId) {
		this.pageSerialId = pageSerialId;
	}

	public final void setType(final String type) {
		this.type = type;
	}

	/**
	 * Returns the list supplied by the parsed config, not a copy; getCodeArray reads through this
	 * getter.
	 */
	public final List getCodeList() {
		return codes;
	}

	public final void setAccountNumber(final String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public final String getTradeTitle() {
		return tradeTitle;
	}

	public final void setTradeTitle(final String tradeTitle) {
		this.tradeTitle = tradeTitle;
	}

	public final void setApproveType(final String approveType) {
		this.approveType = approveType;
	}

	public final String getApprovePerNumber() {
		return approvePerNumber;
	}

	public final void setApprovePerNumber(final String approvePerNumber) {
		this.approvePerNumber = approvePerNumber;
	}

	public final List getTags() {
		return tags;
	}

	public final void setUserNumber(final String userNumber) {
		this.userNumber = userNumber;
	}

	public final int getOrderByColun() {
		return orderByColun;
	}

	/**
	 * Stored as given and 0 until set, with no check against any column count.
	 */
	public final void setOrderByColun(final int orderByColun) {
		this.orderByColun = orderByColun;
	}

	public final int getPageIndex() {
		return pageIndex;
	}

	/**
	 * pageIndex has no initializer, so it also starts at 0, and neither the index nor the count is
	 * checked against the other.
	 */
	public final void setPageIndex(final int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public final int getPageCount() {
		return pageCount;
	}

	public final void setPageCount(final int pageCount) {
		this.pageCount = pageCount;
	}

	public final List getItemList() {
		return itemList;
	}

	public final void setItemList(final List itemList) {
		this.itemList = itemList;
	}

	public final List getDetailList() {
		return detailList;
	}

	public final void setDetailList(final List detailList) {
		this.detailList = detailList;
	}

	public final void setExchangeNumber(final String exchangeNumber) {
		this.exchangeNumber = exchangeNumber;
	}

	public final List getRanges() {
		return ranges;
	}

	public final List getFlags() {
		return flags;
	}

	public final List getOptions() {
		return options;
	}

	public final List getRegions() {
		return regions;
	}

	public final String getSignature() {
		return signature;
	}

	public final void setSignature(final String signature) {
		this.signature = signature;
	}

	/**
	 * Unit per the field comment; 0 until set, and this class does no time arithmetic with it.
	 */
	public final int getTimeoutMinutes() {
		return timeoutMinutes;
	}

	public final void setTimeoutMinutes(final int timeoutMinutes) {
		this.timeoutMinutes = timeoutMinutes;
	}

	public final int getMarketType() {
		return marketType;
	}

	/**
	 * Values other than the two named in the field comment are accepted unchanged.
	 */
	public final void setMarketType(final int marketType) {
		this.marketType = marketType;
	}

	public final String getWareId() {
		return wareId;
	}

	public final void setWareId(final String wareId) {
		this.wareId = wareId;
	}

	public final void setWareName(final String wareName) {
		this.wareName = wareName;
	}

	public final List getWareIds() {
		return wareIds;
	}

	/**
	 * wareIds and wareNames are separate lists, and nothing here keeps their sizes or order in
	 * step.
	 */
	public final void setWareIds(final List wareIds) {
		this.wareIds = wareIds;
	}

	public final List getWareNames() {
		return wareNames;
	}

	public final void setWareNames(final List wareNames) {
		this.wareNames = wareNames;
	}

	public final ArrayList getTradeTimes() {
		return tradeTimes;
	}

	/**
	 * The caller's list is kept by reference.
	 */
	public final void setTradeTimes(final ArrayList tradeTimes) {
		this.tradeTimes = tradeTimes;
	}

	public final int getChartType() {
		return chartType;
	}

	/**
	 * chartTypeCode is set on its own, and nothing here keeps it consistent with chartType.
	 */
	public final void setChartType(final int chartType) {
		this.chartType = chartType;
	}

	public final String getChartTypeCode() {
		return chartTypeCode;
	}

	public final void setChartTypeCode(final String chartTypeCode) {
		this.chartTypeCode = chartTypeCode;
	}

	public final void setTradeMode(final TradeMode tradeMode) {
		this.tradeMode = tradeMode;
	}

	/**
	 * One start-page string per mode is held raw, and each starts null.
	 */
	public final void setDefaultStartPage(final String defaultStartPage) {
		this.defaultStartPage = defaultStartPage;
	}

	public final void setOtcStartPage(final String otcStartPage) {
		this.otcStartPage = otcStartPage;
	}

	public final void setTzpStartPage(final String tzpStartPage) {
		this.tzpStartPage = tzpStartPage;
	}

	public final void setNfxgStartPage(final String nfxgStartPage) {
		this.nfxgStartPage = nfxgStartPage;
	}

	public final void setSaleStartPage(final String saleStartPage) {
		this.saleStartPage = saleStartPage;
	}

	/**
	 * Order-kind strings per mode are stored as raw text; nothing here parses or validates them.
	 */
	public final void setDefaultOrderKinds(final String defaultOrderKinds) {
		this.defaultOrderKinds = defaultOrderKinds;
	}

	public final void setOtcOrderKinds(final String otcOrderKinds) {
		this.otcOrderKinds = otcOrderKinds;
	}

	public final void setTzpOrderKinds(final String tzpOrderKinds) {
		this.tzpOrderKinds = tzpOrderKinds;
	}

	public final void setNfxgOrderKinds(final String nfxgOrderKinds) {
		this.nfxgOrderKinds = nfxgOrderKinds;
	}

	public final void setSaleOrderKinds(final String saleOrderKinds) {
		this.saleOrderKinds = saleOrderKinds;
	}

	/**
	 * label has a setter but no getter in this class.
	 */
	public final void setLabel(final String label) {
		this.label = label;
	}
}
