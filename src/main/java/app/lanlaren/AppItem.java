/*
 * Plain data holder for one recommended app; a tap opens its url.
 */
package app.lanlaren;

/**
 * 推荐应用信息
 */
public final class AppItem {
	public int id;
	public String name;
	public String intro;
	public String icon;
	public String url;
	public String description;
	public String time;
}
