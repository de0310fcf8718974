/*
 * Holds the stock quantity of one clothing id at one depot, with its last update time. It is plain
 * accessors only.
 */
package com.mz.third.entity.jefen;

import java.sql.Timestamp;

public class Inventory {
	private String depotid;//仓库编号
	private String clothingid;//商品编号
	/**
	 * A primitive int, so it reads 0 if never set. Nothing here rejects negative values.
	 */
	private int k_num;//库存数量
	private Timestamp lastdate;//最后更新时间
	
	public String getDepotid(){
		return depotid;
	}
	
	public void setDepotid(String depotid){
		this.depotid = depotid;
	}
	
	public String getClothingid(){
		return clothingid;
	}
	
	public void setClothingid(String clothingid){
		this.clothingid = clothingid;
	}
	
	public int getK_num(){
		return k_num;
	}
	
	public void setK_num(int k_num){
		this.k_num = k_num;
	}
	
	public Timestamp getLastdate(){
		return lastdate;
	}
	
	public void setLastdate(Timestamp lastdate){
		this.lastdate = lastdate;
	}
}
