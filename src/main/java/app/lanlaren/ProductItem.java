/*
 * Holds one product record in plain public fields. It is Serializable, so an instance can go into
 * an Intent extra or a Bundle.
 */
package app.lanlaren;

import java.io.Serializable;

/**
 * 商品信息，字段与 table_taobaoproduct 的列一一对应。
 */
public final class ProductItem implements Serializable {
	public int uid;
	public String numIid;
	public String title;
	public String nick;
	public String picUrl;
	/**
	 * Price and the commission and coupon values are kept as strings, not numbers.
	 */
	public String price;
	public String clickUrl;
	public String commission;
	public String commissionRate;
	public String commissionNum;
	public String commissionVolume;
	public String shopClickUrl;
	public String sellerCreditScore;
	public String itemLocation;
	public String volume;
	public String couponPrice;
	public String couponRate;
	public String couponStartTime;
	public String couponEndTime;
	public String shopType;
	/**
	 * These timestamps and the flag-like fields below are longs. A new instance leaves them at 0
	 * and the strings at null.
	 */
	public long update;
	public long create;
	public String beizhu;
	public String videoUrl;
	public long fenleiId;
	public long isTop;
	public long showtime;
	public long isGet;
	public long isFave;
	public long dataFrom;
}
