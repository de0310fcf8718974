/*
 * Holds one order as a mutable bean: header and status fields, consignee address fields, money
 * amounts as BigDecimal, timestamps as java.sql.Timestamp, and the order's lines as a list of
 * DisOrderItem. Every field is plain private state behind a getter and setter pair with no
 * validation, defaulting, copying or derived values, so callers fill it field by field and read
 * back exactly what they stored. The int fields (id, retry, shopId, ePlatform) start at 0, and
 * every object field, items included, stays null until it is set.
 */
package com.mz.dis.entity;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;

public class DisOrder {
	
	private int id;
	/**
	 * wingOrderId and eBusinessOrderId are repeated on each DisOrderItem; the only links between
	 * an order and its items are these matching values and membership in items, and nothing in
	 * either class keeps them in step.
	 */
	private String wingOrderId;
	private String eBusinessOrderId;
	private Timestamp wingOrderDate;
	/**
	 * The two codes match Constant.WING_ORDER_STATUS_SALE and Constant.WING_ORDER_STATUS_RETURN,
	 * but the setter accepts any string, including null.
	 */
	private String orderType; //C-销售，R-退货
	private String status;
	private String shop;
	/**
	 * Stored as given: it is not computed from the items' sums, and shipSum is not added to it
	 * here.
	 */
	private BigDecimal sum;
	private BigDecimal shipSum;
	private String sellerMemo;
	private String buyerMemo;
	private String remark;
	private Timestamp orderDate;
	private Timestamp disCreateDate;
	private Timestamp latestSyncDate;
	/**
	 * Starts at 0 and is changed only through setRetry; nothing in this class counts attempts.
	 */
	private int retry;
	private String eBusinessName;
	private String warhouse;
	private String merchant;
	private int shopId;
	private String eBusinessMemberNickName;
	private String paymentMethod;
	private String consignee;
	private String consigneePhone;
	private String consigneeMobile;
	private String consigneeProvince;
	private String consigneeCity;
	private String consigneeDistrict;
	private String consigneeZip;
	private String consigneeAddress;
	private BigDecimal receivedSum;
	private BigDecimal collectionSum;
	private String shipperName;
	private String shipperId;
	private Timestamp sendTime;
	private int ePlatform;
	private String erpBillNos;
	private String cause;
	
	/**
	 * Null until setItems is called, so readers should check before iterating. No copy is made on
	 * either side: getItems returns the stored reference, and setItems stores the caller's list,
	 * so changes to that list made through any holder show up everywhere.
	 */
	private ArrayList<DisOrderItem> items;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getWingOrderId() {
		return wingOrderId;
	}
	public void setWingOrderId(String wingOrderId) {
		this.wingOrderId = wingOrderId;
	}
	/**
	 * The lowercase e after get makes java.beans.Introspector name this property eBusinessOrderId,
	 * matching the field. A getEBusinessOrderId spelling would be reported as EBusinessOrderId,
	 * because a name whose first two letters are capitals keeps its case. The same pattern covers
	 * eBusinessName, eBusinessMemberNickName and ePlatform.
	 */
	public String geteBusinessOrderId() {
		return eBusinessOrderId;
	}
	public void seteBusinessOrderId(String eBusinessOrderId) {
		this.eBusinessOrderId = eBusinessOrderId;
	}
	public Timestamp getWingOrderDate() {
		return wingOrderDate;
	}
	public void setWingOrderDate(Timestamp wingOrderDate) {
		this.wingOrderDate = wingOrderDate;
	}
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getShop() {
		return shop;
	}
	public void setShop(String shop) {
		this.shop = shop;
	}
	public BigDecimal getSum() {
		return sum;
	}
	public void setSum(BigDecimal sum) {
		this.sum = sum;
	}
	public BigDecimal getShipSum() {
		return shipSum;
	}
	public void setShipSum(BigDecimal shipSum) {
		this.shipSum = shipSum;
	}
	public String getSellerMemo() {
		return sellerMemo;
	}
	public void setSellerMemo(String sellerMemo) {
		this.sellerMemo = sellerMemo;
	}
	public String getBuyerMemo() {
		return buyerMemo;
	}
	public void setBuyerMemo(String buyerMemo) {
		this.buyerMemo = buyerMemo;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public Timestamp getOrderDate() {
		return orderDate;
	}
	public void setOrderDate(Timestamp orderDate) {
		this.orderDate = orderDate;
	}
	public Timestamp getDisCreateDate() {
		return disCreateDate;
	}
	public void setDisCreateDate(Timestamp disCreateDate) {
		this.disCreateDate = disCreateDate;
	}
	public Timestamp getLatestSyncDate() {
		return latestSyncDate;
	}
	public void setLatestSyncDate(Timestamp latestSyncDate) {
		this.latestSyncDate = latestSyncDate;
	}
	public int getRetry() {
		return retry;
	}
	public void setRetry(int retry) {
		this.retry = retry;
	}
	public String geteBusinessName() {
		return eBusinessName;
	}
	public void seteBusinessName(String eBusinessName) {
		this.eBusinessName = eBusinessName;
	}
	public String getWarhouse() {
		return warhouse;
	}
	public void setWarhouse(String warhouse) {
		this.warhouse = warhouse;
	}
	public String getMerchant() {
		return merchant;
	}
	public void setMerchant(String merchant) {
		this.merchant = merchant;
	}
	public int getShopId() {
		return shopId;
	}
	public void setShopId(int shopId) {
		this.shopId = shopId;
	}
	public String geteBusinessMemberNickName() {
		return eBusinessMemberNickName;
	}
	public void seteBusinessMemberNickName(String eBusinessMemberNickName) {
		this.eBusinessMemberNickName = eBusinessMemberNickName;
	}
	public String getPaymentMethod() {
		return paymentMethod;
	}
	public void setPaymentMethod(String paymentMethod) {
		this.paymentMethod = paymentMethod;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public String getConsigneePhone() {
		return consigneePhone;
	}
	public void setConsigneePhone(String consigneePhone) {
		this.consigneePhone = consigneePhone;
	}
	public String getConsigneeMobile() {
		return consigneeMobile;
	}
	public void setConsigneeMobile(String consigneeMobile) {
		this.consigneeMobile = consigneeMobile;
	}
	public String getConsigneeProvince() {
		return consigneeProvince;
	}
	public void setConsigneeProvince(String consigneeProvince) {
		this.consigneeProvince = consigneeProvince;
	}
	public String getConsigneeCity() {
		return consigneeCity;
	}
	public void setConsigneeCity(String consigneeCity) {
		this.consigneeCity = consigneeCity;
	}
	public String getConsigneeDistrict() {
		return consigneeDistrict;
	}
	public void setConsigneeDistrict(String consigneeDistrict) {
		this.consigneeDistrict = consigneeDistrict;
	}
	public String getConsigneeZip() {
		return consigneeZip;
	}
	public void setConsigneeZip(String consigneeZip) {
		this.consigneeZip = consigneeZip;
	}
	public String getConsigneeAddress() {
		return consigneeAddress;
	}
	public void setConsigneeAddress(String consigneeAddress) {
		this.consigneeAddress = consigneeAddress;
	}
	public BigDecimal getReceivedSum() {
		return receivedSum;
	}
	public void setReceivedSum(BigDecimal receivedSum) {
		this.receivedSum = receivedSum;
	}
	public BigDecimal getCollectionSum() {
		return collectionSum;
	}
	public void setCollectionSum(BigDecimal collectionSum) {
		this.collectionSum = collectionSum;
	}
	public String getShipperName() {
		return shipperName;
	}
	public void setShipperName(String shipperName) {
		this.shipperName = shipperName;
	}
	public String getShipperId() {
		return shipperId;
	}
	public void setShipperId(String shipperId) {
		this.shipperId = shipperId;
	}
	public Timestamp getSendTime() {
		return sendTime;
	}
	public void setSendTime(Timestamp sendTime) {
		this.sendTime = sendTime;
	}
	public int getePlatform() {
		return ePlatform;
	}
	public void setePlatform(int ePlatform) {
		this.ePlatform = ePlatform;
	}
	public String getErpBillNos() {
		return erpBillNos;
	}
	public void setErpBillNos(String erpBillNos) {
		this.erpBillNos = erpBillNos;
	}
	public String getCause() {
		return cause;
	}
	public void setCause(String cause) {
		this.cause = cause;
	}
	public ArrayList<DisOrderItem> getItems() {
		return items;
	}
	public void setItems(ArrayList<DisOrderItem> items) {
		this.items = items;
	}
}
