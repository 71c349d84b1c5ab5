/*
 * Serializable record of eleven free-text fields, each with a getter and setter. It is built empty
 * or through one constructor that takes every field in declaration order, matching the field list
 * comment. No field is checked or defaulted, so any field left unset stays null.
 */
package com.quarilia.mit_atrade.trapattern.common.model;

import java.io.Serializable;

public final class TrapRecord implements Serializable {

	// code name category type value detail extra note start end remark
	private String code; // 代码
	private String name; // 名称
	private String category; // 类别
	private String type; // 标识
	private String value; // 值
	private String detail; // 明细
	private String extra; // 扩展
	private String note; // 备注
	/**
	 * start and end are plain strings; the class neither parses them nor checks that start comes
	 * before end.
	 */
	private String start; // 开始
	private String end; // 结束
	private String remark; // 描述

	/**
	 * Leaves all eleven fields null until their setters run.
	 */
	public TrapRecord() {
		super();
	}

	/**
	 * Argument order equals field order: code, name, category, type, value, detail, extra, note,
	 * start, end, remark. Every argument is a String, so the compiler cannot catch two swapped
	 * arguments, and the record would silently hold them in the wrong fields.
	 */
	public TrapRecord(String code, String name, String category, String type,
			String value, String detail, String extra, String note,
			String start, String end, String remark) {
		super();
		this.code = code;
		this.name = name;
		this.category = category;
		this.type = type;
		this.value = value;
		this.detail = detail;
		this.extra = extra;
		this.note = note;
		this.start = start;
		this.end = end;
		this.remark = remark;
	}

	public final String getCode() {
		return code;
	}

	public final void setCode(String code) {
		this.code = code;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final String getCategory() {
		return category;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final String getType() {
		return type;
	}

	public final void setType(String type) {
		this.type = type;
	}

	public final String getValue() {
		return value;
	}

	public final void setValue(String value) {
		this.value = value;
	}

	public final String getDetail() {
		return detail;
	}

	public final void setDetail(String detail) {
		this.detail = detail;
	}

	public final String getExtra() {
		return extra;
	}

	public final void setExtra(String extra) {
		this.extra = extra;
	}

	public final String getNote() {
		return note;
	}

	public final void setNote(String note) {
		this.note = note;
	}

	public final String getStart() {
		return start;
	}

	public final void setStart(String start) {
		this.start = start;
	}

	public final String getEnd() {
		return end;
	}

	public final void setEnd(String end) {
		this.end = end;
	}

	public final String getRemark() {
		return remark;
	}

	/**
	 * remark is stored as given, like every other field.
	 */
	public final void setRemark(String remark) {
		this.remark = remark;
	}

}
