/*
 * Holds a flat set of values on one mutable object: contact strings, six icon strings, two header
 * colour strings, and purchase and coupon data. Each field has a plain getter and setter that
 * store and return the value with no check or conversion, so the object holds exactly what was
 * last set. A TestDataListContainer creates one with every field at its default, and setAutoInfo
 * there can replace it.
 */
package com.teldanor.orange.autoescuelas.entity;

public class AutoInfo {

	/**
	 * Every String field starts as an empty string, so getters return "" rather than null unless a
	 * setter was handed null. Code testing whether a value was ever set must compare against
	 * empty, not null.
	 */
	private String license = "";
	private String nameUser = "";
	private String nameAuto = "";
	private String emailAuto = "";
	private String teleAuto = "";
	private String webAuto = "";
	private String addressAuto = "";
	
	/**
	 * Icon values are kept as opaque strings, and nothing here parses or checks them.
	 */
	private String iconOption1 = "";
	private String iconOption2 = "";
	private String iconOption3 = "";
	private String iconHeader = "";
	private String iconLogo = "";
	private String iconSettings = "";
	
	/**
	 * Colours are also raw strings, with no format enforced.
	 */
	private String headerColor = "";
	private String headerColorSmall = "";
	
	/**
	 * Both time fields start at 0. No unit or ordering between them is checked here, and setting
	 * one never changes the other.
	 */
	private long purchaseTime = 0;
	private String couponType = "";
	private long lastCheckedPurchaseTime = 0;
	
	public void setLicense(String license) {
		this.license = license;
	}
	public String getLicense() {
		return license;
	}
	public void setNameAuto(String nameAuto) {
		this.nameAuto = nameAuto;
	}
	public String getNameAuto() {
		return nameAuto;
	}
	public void setEmailAuto(String emailAuto) {
		this.emailAuto = emailAuto;
	}
	public String getEmailAuto() {
		return emailAuto;
	}
	public void setTeleAuto(String teleAuto) {
		this.teleAuto = teleAuto;
	}
	public String getTeleAuto() {
		return teleAuto;
	}
	public void setWebAuto(String webAuto) {
		this.webAuto = webAuto;
	}
	public String getWebAuto() {
		return webAuto;
	}
	public void setAddressAuto(String addressAuto) {
		this.addressAuto = addressAuto;
	}
	public String getAddressAuto() {
		return addressAuto;
	}
	public void setIconOption1(String iconOption1) {
		this.iconOption1 = iconOption1;
	}
	public String getIconOption1() {
		return iconOption1;
	}
	public void setIconOption2(String iconOption2) {
		this.iconOption2 = iconOption2;
	}
	public String getIconOption2() {
		return iconOption2;
	}
	public void setIconOption3(String iconOption3) {
		this.iconOption3 = iconOption3;
	}
	public String getIconOption3() {
		return iconOption3;
	}
	public void setIconHeader(String iconHeader) {
		this.iconHeader = iconHeader;
	}
	public String getIconHeader() {
		return iconHeader;
	}
	public void setIconLogo(String iconLogo) {
		this.iconLogo = iconLogo;
	}
	public String getIconLogo() {
		return iconLogo;
	}
	public void setIconSettings(String iconSettings) {
		this.iconSettings = iconSettings;
	}
	public String getIconSettings() {
		return iconSettings;
	}
	public void setHeaderColor(String headerColor) {
		this.headerColor = headerColor;
	}
	public String getHeaderColor() {
		return headerColor;
	}
	public void setHeaderColorSmall(String headerColorSmall) {
		this.headerColorSmall = headerColorSmall;
	}
	public String getHeaderColorSmall() {
		return headerColorSmall;
	}
	public void setPurchaseTime(long purchaseTime) {
		this.purchaseTime = purchaseTime;
	}
	public long getPurchaseTime() {
		return purchaseTime;
	}
	public void setCouponType(String couponType) {
		this.couponType = couponType;
	}
	public String getCouponType() {
		return couponType;
	}
	public void setLastCheckedPurchaseTime(long lastCheckedPurchaseTime) {
		this.lastCheckedPurchaseTime = lastCheckedPurchaseTime;
	}
	public long getLastCheckedPurchaseTime() {
		return lastCheckedPurchaseTime;
	}
	/**
	 * These nameUser accessors sit apart from the others but follow the same rules: no validation,
	 * and an empty string by default.
	 */
	public String getNameUser() {
		return nameUser;
	}
	public void setNameUser(String nameUser) {
		this.nameUser = nameUser;
	}
}
