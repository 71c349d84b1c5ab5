/*
 * Mutable record for one order-like entry: a sequence number, a Long time value, text fields for
 * symbol, account, venue, price and note, and an int rank, built empty or all at once through the
 * eight-argument constructor.
 */
package com.quarilia.mit_atrade.trapattern.common.model;

public final class OrderRecord {

	/**
	 * Only the eight-argument constructor sets this, because it has no setter, so a record built
	 * with the no-argument constructor keeps null here.
	 */
	private Integer sequence; // 序号
	private Long timeMillis;
	private String symbol; // 代码
	private String account; // 账户
	private String venue; // 场所
	private String note; // 备注
	/**
	 * Price is held as text, so this class does no numeric parsing, rounding or range checking.
	 */
	private String price; // 价格
	/**
	 * Primitive int, so it reads 0 rather than null when never set.
	 */
	private int rank; // 标记

	public OrderRecord() {

	}

	/**
	 * The argument order differs from the field order, because price and rank come before note, so
	 * positional calls must follow this signature and not the field list.
	 */
	public OrderRecord(Integer sequence, Long timeMillis, String symbol,
			String account, String venue, String price, int rank, String note) {
		super();
		this.sequence = sequence;
		this.timeMillis = timeMillis;
		this.symbol = symbol;
		this.account = account;
		this.venue = venue;
		this.note = note;
		this.price = price;
		this.rank = rank;
	}

	public final Integer getSequence() {
		return sequence;
	}

	public final Long getTimeMillis() {
		return timeMillis;
	}

	public final void setTimeMillis(Long timeMillis) {
		this.timeMillis = timeMillis;
	}

	public final String getSymbol() {
		return symbol;
	}

	public final void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public final String getAccount() {
		return account;
	}

	public final void setAccount(String account) {
		this.account = account;
	}

	public final String getVenue() {
		return venue;
	}

	public final void setVenue(String venue) {
		this.venue = venue;
	}

	public final String getNote() {
		return note;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final String getPrice() {
		return price;
	}

	public final void setPrice(String price) {
		this.price = price;
	}

	public final int getRank() {
		return rank;
	}

	public final void setRank(int rank) {
		this.rank = rank;
	}

}
