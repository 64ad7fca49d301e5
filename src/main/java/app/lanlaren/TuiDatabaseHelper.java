/*
 * Opens the app's SQLite database through SQLiteOpenHelper and defines its schema: a tribe table,
 * a brand table and a product table. onCreate builds all three on a fresh install; onUpgrade, for
 * an older stored version, rebuilds only the product table and leaves tribe and brand rows in
 * place. Both methods catch their own exceptions, so an SQL failure here does not reach the code
 * that opens the database.
 */
package app.lanlaren;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class TuiDatabaseHelper extends SQLiteOpenHelper {
  public TuiDatabaseHelper(Context context) {
    // File name and schema version 12; on open SQLiteOpenHelper calls onCreate when the file has
    // no version yet, or onUpgrade when the stored version is lower than 12.
    super(context, "tuituidata.db", null, 12);
  }

  /**
   * The three execSQL calls run in order tribe, brand, product inside one try with an empty catch:
   * if an earlier call throws, the later tables are skipped and nothing is logged. The product
   * definition here must stay column for column the same as the one in onUpgrade, or fresh and
   * upgraded installs end up with different schemas.
   */
  @Override
  public final void onCreate(SQLiteDatabase db) {
    //创建表
    try{
    	//部落
     db.execSQL("create table table_tribeinfo(tribeinfo_id integer primary key, tribeinfo_tribe_id integer, tribeinfo_tribe_name text, tribeinfo_tribe_icon text not null, tribeinfo_tribe_intro text not null, tribeinfo_member_chiefid integer, tribeinfo_member_chiefname integer, tribeinfo_type integer, tribeinfo_bclass integer, tribeinfo_sclass integer, tribeinfo_jointype integer, tribeinfo_contenttype integer, tribeinfo_tel text, tribeinfo_placeid text, tribeinfo_address text, tribeinfo_admincode text, tribeinfo_lon text, tribeinfo_lat text, tribeinfo_placeid2 text, tribeinfo_address2 text, tribeinfo_admincode2 text, tribeinfo_lon2 text, tribeinfo_lat2 text, tribeinfo_cate integer, tribeinfo_price text, tribeinfo_timestart integer, tribeinfo_timeend integer, tribeinfo_update integer, tribeinfo_create integer);CREATE INDEX tribeinfo_tribe_id_index on table_tribeinfo(tribeinfo_tribe_id);" + 
      "CREATE INDEX tribeinfo_type_index on table_tribeinfo(tribeinfo_type);" + 
      "CREATE INDEX tribeinfo_update_index on table_tribeinfo(tribeinfo_update);");
    //品牌
    db.execSQL("create table table_brandinfo(brandinfo_rowid integer primary key, brandinfo_id integer, brandinfo_name text, brandinfo_icon text not null, brandinfo_intro text not null, brandinfo_type integer, brandinfo_bclass integer, brandinfo_sclass integer, brandinfo_tel text, brandinfo_zhishu integer, brandinfo_website text, brandinfo_shop text, brandinfo_webshop text, brandinfo_product text, brandinfo_linian text, brandinfo_update integer, brandinfo_create integer);CREATE INDEX brandinfo_id_index on table_brandinfo(brandinfo_id);CREATE INDEX brandinfo_type_index on table_brandinfo(brandinfo_type);CREATE INDEX brandinfo_sclass_index on table_brandinfo(brandinfo_sclass);CREATE INDEX brandinfo_update_index on table_brandinfo(brandinfo_update);");    
    //商品
    db.execSQL("create table table_taobaoproduct(taobaoproduct_uid integer primary key, taobaoproduct_num_iid text, taobaoproduct_title text, " +
    "taobaoproduct_nick text, taobaoproduct_pic_url text, taobaoproduct_price text, taobaoproduct_click_url text, " +
    "taobaoproduct_commission text, taobaoproduct_commission_rate text, taobaoproduct_commission_num text, taobaoproduct_commission_volume text, " +
    "taobaoproduct_shop_click_url text, taobaoproduct_seller_credit_score text, taobaoproduct_item_location text, taobaoproduct_volume text, " +
    "taobaoproduct_coupon_price text, taobaoproduct_coupon_rate text, taobaoproduct_coupon_start_time text, taobaoproduct_coupon_end_time text, " +
    "taobaoproduct_shop_type text, " +
    "taobaoproduct_update integer, taobaoproduct_create integer, taobaoproduct_beizhu text, " +
    "taobaoproduct_video_url text, taobaoproduct_fenlei_id integer, taobaoproduct_is_top integer, taobaoproduct_showtime integer, " +
    "taobaoproduct_is_get integer, taobaoproduct_is_fave integer, taobaoproduct_data_from integer);" +
    "CREATE INDEX taobaoproduct_uid_index on table_taobaoproduct(taobaoproduct_uid);" +
    "CREATE INDEX taobaoproduct_num_iid_index on table_taobaoproduct(taobaoproduct_num_iid);" +
    "CREATE INDEX taobaoproduct_fenlei_id_index on table_taobaoproduct(taobaoproduct_fenlei_id);" +
    "CREATE INDEX taobaoproduct_is_top_index on table_taobaoproduct(taobaoproduct_is_top);" +
    "CREATE INDEX taobaoproduct_showtime_index on table_taobaoproduct(taobaoproduct_showtime);" +
    "CREATE INDEX taobaoproduct_is_get_iid_index on table_taobaoproduct(taobaoproduct_is_get);" +
    "CREATE INDEX taobaoproduct_is_fave_index on table_taobaoproduct(taobaoproduct_is_fave);" +
    "CREATE INDEX taobaoproduct_update_index on table_taobaoproduct(taobaoproduct_update);" +
    "CREATE INDEX taobaoproduct_data_from_index on table_taobaoproduct(taobaoproduct_data_from);");
    }
    catch(Exception e){}
  }

  /**
   * Runs inside a framework transaction, and the framework records 12 as the version once it
   * returns. Example: a database at version 11 gets onUpgrade(db, 11, 12), which drops
   * table_taobaoproduct and recreates it empty, while table_tribeinfo and table_brandinfo keep
   * their rows.
   */
  @Override
  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    //升级表
    try {
		// With 12 passed to the constructor, this method is reached only for oldVersion below 12,
		// so this check passes whenever it runs.
		if (oldVersion < 12) {
			// if exists lets the drop succeed even when the table is missing, as after an onCreate
			// that threw before reaching it.
			db.execSQL("drop table if exists table_taobaoproduct;");   
		}
	} catch (Exception e) {
		// A failed drop is only printed; control then falls through to the create step.
		try {
			e.printStackTrace();
		} catch (Exception e2) {
			e2.printStackTrace();
			// Reached only if printing the stack trace itself throws, and it skips the create
			// step.
			return;
		}
	}
		try {
			if (oldVersion < 12) {
				// Recreated empty; rows from the dropped table are not copied over.
				db.execSQL("create table table_taobaoproduct(taobaoproduct_uid integer primary key, taobaoproduct_num_iid text, taobaoproduct_title text, "
					+ "taobaoproduct_nick text, taobaoproduct_pic_url text, taobaoproduct_price text, taobaoproduct_click_url text, "
					+ "taobaoproduct_commission text, taobaoproduct_commission_rate text, taobaoproduct_commission_num text, taobaoproduct_commission_volume text, "
					+ "taobaoproduct_shop_click_url text, taobaoproduct_seller_credit_score text, taobaoproduct_item_location text, taobaoproduct_volume text, "
					+ "taobaoproduct_coupon_price text, taobaoproduct_coupon_rate text, taobaoproduct_coupon_start_time text, taobaoproduct_coupon_end_time text, "
					+ "taobaoproduct_shop_type text, "
					+ "taobaoproduct_update integer, taobaoproduct_create integer, taobaoproduct_beizhu text, "
					+ "taobaoproduct_video_url text, taobaoproduct_fenlei_id integer, taobaoproduct_is_top integer, taobaoproduct_showtime integer, "
					+ "taobaoproduct_is_get integer, taobaoproduct_is_fave integer, taobaoproduct_data_from integer);"
					+ "CREATE INDEX taobaoproduct_uid_index on table_taobaoproduct(taobaoproduct_uid);"
					+ "CREATE INDEX taobaoproduct_num_iid_index on table_taobaoproduct(taobaoproduct_num_iid);"
					+ "CREATE INDEX taobaoproduct_fenlei_id_index on table_taobaoproduct(taobaoproduct_fenlei_id);"
					+ "CREATE INDEX taobaoproduct_is_top_index on table_taobaoproduct(taobaoproduct_is_top);"
					+ "CREATE INDEX taobaoproduct_showtime_index on table_taobaoproduct(taobaoproduct_showtime);"
					+ "CREATE INDEX taobaoproduct_is_get_iid_index on table_taobaoproduct(taobaoproduct_is_get);"
					+ "CREATE INDEX taobaoproduct_is_fave_index on table_taobaoproduct(taobaoproduct_is_fave);"
					+ "CREATE INDEX taobaoproduct_update_index on table_taobaoproduct(taobaoproduct_update);"
					+ "CREATE INDEX taobaoproduct_data_from_index on table_taobaoproduct(taobaoproduct_data_from);");
			}
		} catch (Exception e) {
			// A failed create is printed and not rethrown, so onUpgrade still returns and the
			// version is recorded as 12.
			e.printStackTrace();
    }
  }
}
