/*
 * Reads and writes product rows in a local SQLite table through a TuiDatabaseHelper. open() must
 * be called first, because it creates the helper and the writable database that every query uses.
 * Rows are identified by num_iid together with a data_from source number, and readProducts and
 * readProduct turn query results into ProductItem objects. Almost every method catches its own
 * exceptions and returns a neutral value (0, an empty Vector, false or -1). A call made before
 * open() succeeds, or after a failure, therefore looks like empty data rather than an error.
 * clearTables empties two other tables and removes every product that is not marked with is_fave
 * 2.
 */
package app.lanlaren;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Vector;

public final class ProductDao
{

    /**
     * The constructor only stores the context and builds column name arrays. No database work
     * happens until open().
     */
    public ProductDao(Context ctx)
    {
        context = null;
        database = null;
        String tribeColumns[] = new String[29];
        tribeColumns[0] = "tribeinfo_id";
        tribeColumns[1] = "tribeinfo_tribe_id";
        tribeColumns[2] = "tribeinfo_tribe_name";
        tribeColumns[3] = "tribeinfo_tribe_icon";
        tribeColumns[4] = "tribeinfo_tribe_intro";
        tribeColumns[5] = "tribeinfo_member_chiefid";
        tribeColumns[6] = "tribeinfo_member_chiefname";
        tribeColumns[7] = "tribeinfo_type";
        tribeColumns[8] = "tribeinfo_bclass";
        tribeColumns[9] = "tribeinfo_sclass";
        tribeColumns[10] = "tribeinfo_jointype";
        tribeColumns[11] = "tribeinfo_contenttype";
        tribeColumns[12] = "tribeinfo_tel";
        tribeColumns[13] = "tribeinfo_placeid";
        tribeColumns[14] = "tribeinfo_address";
        tribeColumns[15] = "tribeinfo_admincode";
        tribeColumns[16] = "tribeinfo_lon";
        tribeColumns[17] = "tribeinfo_lat";
        tribeColumns[18] = "tribeinfo_placeid2";
        tribeColumns[19] = "tribeinfo_address2";
        tribeColumns[20] = "tribeinfo_admincode2";
        tribeColumns[21] = "tribeinfo_lon2";
        tribeColumns[22] = "tribeinfo_lat2";
        tribeColumns[23] = "tribeinfo_cate";
        tribeColumns[24] = "tribeinfo_price";
        tribeColumns[25] = "tribeinfo_timestart";
        tribeColumns[26] = "tribeinfo_timeend";
        tribeColumns[27] = "tribeinfo_update";
        tribeColumns[28] = "tribeinfo_create";
        String brandColumns[] = new String[17];
        brandColumns[0] = "brandinfo_rowid";
        brandColumns[1] = "brandinfo_id";
        brandColumns[2] = "brandinfo_name";
        brandColumns[3] = "brandinfo_icon";
        brandColumns[4] = "brandinfo_intro";
        brandColumns[5] = "brandinfo_type";
        brandColumns[6] = "brandinfo_bclass";
        brandColumns[7] = "brandinfo_sclass";
        brandColumns[8] = "brandinfo_tel";
        brandColumns[9] = "brandinfo_zhishu";
        brandColumns[10] = "brandinfo_website";
        brandColumns[11] = "brandinfo_shop";
        brandColumns[12] = "brandinfo_webshop";
        brandColumns[13] = "brandinfo_product";
        brandColumns[14] = "brandinfo_linian";
        brandColumns[15] = "tribeinfo_update";
        brandColumns[16] = "tribeinfo_create";
        // This array is the projection that exists() passes to query. It names exactly the 30
        // columns that readProduct reads. A column added to readProduct but not here makes mapping
        // throw inside exists(), and the row is then reported as absent.
        String columns[] = new String[30];
        columns[0] = "taobaoproduct_uid";
        columns[1] = "taobaoproduct_num_iid";
        columns[2] = "taobaoproduct_title";
        columns[3] = "taobaoproduct_nick";
        columns[4] = "taobaoproduct_pic_url";
        columns[5] = "taobaoproduct_price";
        columns[6] = "taobaoproduct_click_url";
        columns[7] = "taobaoproduct_commission";
        columns[8] = "taobaoproduct_commission_rate";
        columns[9] = "taobaoproduct_commission_num";
        columns[10] = "taobaoproduct_commission_volume";
        columns[11] = "taobaoproduct_shop_click_url";
        columns[12] = "taobaoproduct_seller_credit_score";
        columns[13] = "taobaoproduct_item_location";
        columns[14] = "taobaoproduct_volume";
        columns[15] = "taobaoproduct_coupon_price";
        columns[16] = "taobaoproduct_coupon_rate";
        columns[17] = "taobaoproduct_coupon_start_time";
        columns[18] = "taobaoproduct_coupon_end_time";
        columns[19] = "taobaoproduct_shop_type";
        columns[20] = "taobaoproduct_update";
        columns[21] = "taobaoproduct_create";
        columns[22] = "taobaoproduct_beizhu";
        columns[23] = "taobaoproduct_video_url";
        columns[24] = "taobaoproduct_fenlei_id";
        columns[25] = "taobaoproduct_is_top";
        columns[26] = "taobaoproduct_showtime";
        columns[27] = "taobaoproduct_is_get";
        columns[28] = "taobaoproduct_is_fave";
        columns[29] = "taobaoproduct_data_from";
        productColumns = columns;
        context = ctx;
    }

    /**
     * Maps every row of the cursor into a Vector of ProductItem, skipping rows that readProduct
     * cannot map. A null cursor or a cursor with zero rows gives an empty Vector. An exception
     * partway through keeps the rows already added. The caller still owns the cursor and must
     * close it.
     */
    private Vector readProducts(Cursor cursor)
    {
        Vector vector = new Vector();
        if(cursor != null)
            try
            {
                if(cursor.getCount() != 0)
                {
                    // The move to the first row has to happen before the do-while, because the
                    // loop body reads the current row before the first moveToNext. The count check
                    // above keeps it from reading an empty cursor.
                    cursor.moveToFirst();
                    do
                    {
                        ProductItem productitem = readProduct(cursor);
                        if(productitem != null)
                            vector.add(productitem);
                    } while(cursor.moveToNext());
                }
            }
            catch(Exception exception)
            {
            }
        return vector;
    }

    /**
     * Builds one ProductItem from the cursor's current row, looking up each column by name. Any
     * exception while reading discards the partly filled item and returns null, so callers treat
     * that row as unreadable.
     */
    private static ProductItem readProduct(Cursor cursor)
    {
        ProductItem productitem = null;
        if(cursor != null)
            try
            {
                productitem = new ProductItem();
                // uid is read as a long and cast to int. Values outside the int range wrap around.
                productitem.uid = (int)cursor.getLong(cursor.getColumnIndex("taobaoproduct_uid"));
                productitem.numIid = cursor.getString(cursor.getColumnIndex("taobaoproduct_num_iid"));
                productitem.title = cursor.getString(cursor.getColumnIndex("taobaoproduct_title"));
                productitem.nick = cursor.getString(cursor.getColumnIndex("taobaoproduct_nick"));
                productitem.picUrl = cursor.getString(cursor.getColumnIndex("taobaoproduct_pic_url"));
                productitem.price = cursor.getString(cursor.getColumnIndex("taobaoproduct_price"));
                productitem.clickUrl = cursor.getString(cursor.getColumnIndex("taobaoproduct_click_url"));
                productitem.commission = cursor.getString(cursor.getColumnIndex("taobaoproduct_commission"));
                productitem.commissionRate = cursor.getString(cursor.getColumnIndex("taobaoproduct_commission_rate"));
                productitem.commissionNum = cursor.getString(cursor.getColumnIndex("taobaoproduct_commission_num"));
                productitem.commissionVolume = cursor.getString(cursor.getColumnIndex("taobaoproduct_commission_volume"));
                productitem.shopClickUrl = cursor.getString(cursor.getColumnIndex("taobaoproduct_shop_click_url"));
                productitem.sellerCreditScore = cursor.getString(cursor.getColumnIndex("taobaoproduct_seller_credit_score"));
                productitem.itemLocation = cursor.getString(cursor.getColumnIndex("taobaoproduct_item_location"));
                productitem.volume = cursor.getString(cursor.getColumnIndex("taobaoproduct_volume"));
                productitem.couponPrice = cursor.getString(cursor.getColumnIndex("taobaoproduct_coupon_price"));
                productitem.couponRate = cursor.getString(cursor.getColumnIndex("taobaoproduct_coupon_rate"));
                productitem.couponStartTime = cursor.getString(cursor.getColumnIndex("taobaoproduct_coupon_start_time"));
                productitem.couponEndTime = cursor.getString(cursor.getColumnIndex("taobaoproduct_coupon_end_time"));
                productitem.shopType = cursor.getString(cursor.getColumnIndex("taobaoproduct_shop_type"));
                // These columns are read as longs. A null value in SQLite comes back as 0 from
                // getLong.
                productitem.update = cursor.getLong(cursor.getColumnIndex("taobaoproduct_update"));
                productitem.create = cursor.getLong(cursor.getColumnIndex("taobaoproduct_create"));
                productitem.beizhu = cursor.getString(cursor.getColumnIndex("taobaoproduct_beizhu"));
                productitem.videoUrl = cursor.getString(cursor.getColumnIndex("taobaoproduct_video_url"));
                productitem.fenleiId = cursor.getLong(cursor.getColumnIndex("taobaoproduct_fenlei_id"));
                productitem.isTop = cursor.getLong(cursor.getColumnIndex("taobaoproduct_is_top"));
                productitem.showtime = cursor.getLong(cursor.getColumnIndex("taobaoproduct_showtime"));
                productitem.isGet = cursor.getLong(cursor.getColumnIndex("taobaoproduct_is_get"));
                productitem.isFave = cursor.getLong(cursor.getColumnIndex("taobaoproduct_is_fave"));
                productitem.dataFrom = cursor.getLong(cursor.getColumnIndex("taobaoproduct_data_from"));
            }
            catch(Exception exception)
            {
                return null;
            }
        return productitem;
    }

    /**
     * Row count for categoryId. An error gives 0, which looks the same as an empty category.
     */
    public final int countByCategory(int categoryId, int dataFrom)
    {
        int count = 0;
        try
        {
            // Only categoryId is formatted into the query. For categoryId 7 it reads "SELECT
            // count(*) FROM table_taobaoproduct WHERE taobaoproduct_fenlei_id = 7".
            String sql = String.format("SELECT count(*) FROM %s WHERE taobaoproduct_fenlei_id = %d", new Object[] {
                "table_taobaoproduct", Integer.valueOf(categoryId)
            });
            Cursor cursor = database.rawQuery(sql, null);
            // A count(*) query returns one row, and moveToNext on a new cursor moves onto it. The
            // count is in column 0.
            if(cursor.moveToNext())
                count = (int)cursor.getLong(0);
            cursor.close();
        }
        catch(Exception exception)
        {
        }
        return count;
    }

    /**
     * When allRows is true, counts all rows from source dataFrom. When allRows is false, counts only rows with
     * is_get = 1. A categoryId of 0 or below drops the category filter.
     */
    public final int countByFilter(boolean allRows, int categoryId, int dataFrom)
    {
        int count = 0;
        try
        {
            String sql;
            // Four query shapes come from two switches. For example, allRows false, categoryId 5
            // and dataFrom 2 gives "... WHERE taobaoproduct_is_get = 1 AND taobaoproduct_fenlei_id
            // = 5 AND taobaoproduct_data_from = 2". Only ints are formatted in with %d.
            if(allRows)
            {
                if(categoryId <= 0)
                    sql = String.format("SELECT count(*) FROM %s WHERE taobaoproduct_data_from = %d", new Object[] {
                        "table_taobaoproduct", Integer.valueOf(dataFrom)
                    });
                else
                    sql = String.format("SELECT count(*) FROM %s WHERE taobaoproduct_fenlei_id = %d AND taobaoproduct_data_from = %d", new Object[] {
                        "table_taobaoproduct", Integer.valueOf(categoryId), Integer.valueOf(dataFrom)
                    });
            } else
            {
                if(categoryId <= 0)
                    sql = String.format("SELECT count(*) FROM %s WHERE taobaoproduct_is_get = 1 AND taobaoproduct_data_from = %d", new Object[] {
                        "table_taobaoproduct", Integer.valueOf(dataFrom)
                    });
                else
                    sql = String.format("SELECT count(*) FROM %s WHERE taobaoproduct_is_get = 1 AND taobaoproduct_fenlei_id = %d AND taobaoproduct_data_from = %d", new Object[] {
                        "table_taobaoproduct", Integer.valueOf(categoryId), Integer.valueOf(dataFrom)
                    });
            }
            // If open() has not succeeded, database is null and this call throws. The catch then
            // leaves count at 0.
            Cursor cursor = database.rawQuery(sql, null);
            if(cursor.moveToNext())
                count = (int)cursor.getLong(0);
            cursor.close();
        }
        catch(Exception exception)
        {
        }
        return count;
    }

    /**
     * Writes every ProductItem field except uid as a new row. Returns the row ID from
     * SQLiteDatabase.insert, or -1 when the item is null, the insert fails, or an exception is
     * thrown. No check for an existing num_iid and data_from pair is made here, so callers that
     * want one row per key call exists() first.
     */
    public final long insertProduct(ProductItem productitem)
    {
        long rowId = -1L;
        try
        {
            if(productitem != null)
            {
                ContentValues contentvalues = new ContentValues();
                contentvalues.put("taobaoproduct_num_iid", productitem.numIid);
                contentvalues.put("taobaoproduct_title", productitem.title);
                contentvalues.put("taobaoproduct_nick", productitem.nick);
                contentvalues.put("taobaoproduct_pic_url", productitem.picUrl);
                contentvalues.put("taobaoproduct_price", productitem.price);
                contentvalues.put("taobaoproduct_click_url", productitem.clickUrl);
                contentvalues.put("taobaoproduct_commission", productitem.commission);
                contentvalues.put("taobaoproduct_commission_rate", productitem.commissionRate);
                contentvalues.put("taobaoproduct_commission_num", productitem.commissionNum);
                contentvalues.put("taobaoproduct_commission_volume", productitem.commissionVolume);
                contentvalues.put("taobaoproduct_shop_click_url", productitem.shopClickUrl);
                contentvalues.put("taobaoproduct_seller_credit_score", productitem.sellerCreditScore);
                contentvalues.put("taobaoproduct_item_location", productitem.itemLocation);
                contentvalues.put("taobaoproduct_volume", productitem.volume);
                contentvalues.put("taobaoproduct_coupon_price", productitem.couponPrice);
                contentvalues.put("taobaoproduct_coupon_rate", productitem.couponRate);
                contentvalues.put("taobaoproduct_coupon_start_time", productitem.couponStartTime);
                contentvalues.put("taobaoproduct_coupon_end_time", productitem.couponEndTime);
                contentvalues.put("taobaoproduct_shop_type", productitem.shopType);
                contentvalues.put("taobaoproduct_update", Long.valueOf(productitem.update));
                contentvalues.put("taobaoproduct_create", Long.valueOf(productitem.create));
                contentvalues.put("taobaoproduct_beizhu", productitem.beizhu);
                contentvalues.put("taobaoproduct_video_url", productitem.videoUrl);
                contentvalues.put("taobaoproduct_fenlei_id", Long.valueOf(productitem.fenleiId));
                contentvalues.put("taobaoproduct_is_top", Long.valueOf(productitem.isTop));
                contentvalues.put("taobaoproduct_showtime", Long.valueOf(productitem.showtime));
                contentvalues.put("taobaoproduct_is_get", Long.valueOf(productitem.isGet));
                contentvalues.put("taobaoproduct_is_fave", Long.valueOf(productitem.isFave));
                contentvalues.put("taobaoproduct_data_from", Long.valueOf(productitem.dataFrom));
                // SQLiteDatabase.insert reports its own failure as -1 rather than throwing, so
                // both failure paths return the same value.
                rowId = database.insert("table_taobaoproduct", null, contentvalues);
            }
        }
        catch(Exception exception)
        {
            return -1L;
        }
        return rowId;
    }

    /**
     * Returns this so construction and opening can be chained. If the helper or
     * getWritableDatabase throws, database stays null. Every later query then falls into its catch
     * and returns its neutral value.
     */
    public final ProductDao open()
    {
        try
        {
            dbHelper = new TuiDatabaseHelper(context);
            database = dbHelper.getWritableDatabase();
        }
        catch(Exception exception)
        {
        }
        return this;
    }

    /**
     * The 40 unclaimed rows (is_get = 0) with the newest showtime. The offset is always 0. A categoryId of
     * 0 or below means all categories.
     */
    public final Vector queryUnclaimed(int page, int pageSize, int categoryId)
    {
        Vector vector = new Vector();
        try
        {
            String sql;
            // For categoryId 3 the statement ends "WHERE taobaoproduct_fenlei_id = 3 AND
            // taobaoproduct_is_get = 0 ORDER by taobaoproduct_showtime DESC LIMIT 0, 40". The page
            // and pageSize arguments do not enter the SQL.
            if(categoryId <= 0)
                sql = String.format("SELECT * FROM table_taobaoproduct WHERE taobaoproduct_is_get = 0 ORDER by taobaoproduct_showtime DESC LIMIT %d, %d", new Object[] {
                    Integer.valueOf(0), Integer.valueOf(40)
                });
            else
                sql = String.format("SELECT * FROM table_taobaoproduct WHERE taobaoproduct_fenlei_id = %d AND taobaoproduct_is_get = 0 ORDER by taobaoproduct_showtime DESC LIMIT %d, %d", new Object[] {
                    Integer.valueOf(categoryId), Integer.valueOf(0), Integer.valueOf(40)
                });
            Cursor cursor = database.rawQuery(sql, null);
            // The rows are mapped into the Vector before the cursor is closed. Closing first would
            // leave nothing to read.
            vector = readProducts(cursor);
            cursor.close();
        }
        catch(Exception exception)
        {
        }
        return vector;
    }

    /**
     * Claimed rows (is_get = 1) from source dataFrom, newest showtime first. A categoryId of 0 or below means all
     * categories.
     */
    public final Vector queryClaimedPage(int pageNo, int pageSize, int categoryId, int dataFrom)
    {
        Vector vector = new Vector();
        // pages are 1-based; anything below 1 means the first page
        int page = (pageNo <= 0 ? 1 : pageNo) - 1;
        try
        {
            // Forty rows per page. For example, pageNo = 3 gives page 2, offset 80, which is rows 81 to
            // 120. A pageNo of 0 gives offset 0.
            int offset = page * 40;
            String sql;
            // Row order is newest showtime first, so a row whose showtime changes can move to a
            // different page between calls.
            if(categoryId <= 0)
                sql = String.format("SELECT * FROM table_taobaoproduct WHERE taobaoproduct_is_get = 1 AND taobaoproduct_data_from = %d ORDER by taobaoproduct_showtime DESC LIMIT %d, %d", new Object[] {
                    Integer.valueOf(dataFrom), Integer.valueOf(offset), Integer.valueOf(40)
                });
            else
                sql = String.format("SELECT * FROM table_taobaoproduct WHERE taobaoproduct_fenlei_id = %d AND taobaoproduct_is_get = 1 AND taobaoproduct_data_from = %d ORDER by taobaoproduct_showtime DESC LIMIT %d, %d", new Object[] {
                    Integer.valueOf(categoryId), Integer.valueOf(dataFrom), Integer.valueOf(offset), Integer.valueOf(40)
                });
            // On any failure, including a null database, the catch keeps the empty Vector created
            // at the top.
            Cursor cursor = database.rawQuery(sql, null);
            vector = readProducts(cursor);
            cursor.close();
        }
        catch(Exception e)
        {
        }
        return vector;
    }

    /**
     * True only when a row with num_iid numIid and source dataFrom exists and maps. A row that fails to map
     * counts as absent. numIid is bound as a parameter, and dataFrom is formatted into the SQL.
     */
    public final boolean exists(String numIid, int dataFrom)
    {
        boolean found;
        try
        {
            // found starts false, so the empty-result path and any path that throws both answer
            // false.
            found = false;
            String where = String.format("taobaoproduct_num_iid = ? and taobaoproduct_data_from = %d", new Object[] {
                Integer.valueOf(dataFrom)
            });
            // The first argument true asks for DISTINCT rows, and the projection is
            // productColumns, which must cover every column readProduct reads.
            Cursor cursor = database.query(true, "table_taobaoproduct", productColumns, where, new String[] {
                numIid
            }, null, null, null, null);
            // A zero-row cursor is closed without moving. Otherwise only the first matching row is
            // mapped, even when several rows share the key.
            if(cursor.getCount() == 0)
            {
                cursor.close();
            } else
            {
                cursor.moveToFirst();
                found = readProduct(cursor) != null;
                cursor.close();
            }
        }
        catch(Exception exception)
        {
            found = false;
        }
        return found;
    }

    /**
     * Overwrites the listing fields and is_get on every row matching numIid and dataFrom. It
     * leaves the timing, note, video, category, top, showtime, favourite and source columns alone,
     * because updateProductFields writes those. A null productitem throws inside the try and gives
     * false.
     */
    public final boolean updateProduct(String numIid, ProductItem productitem, int dataFrom)
    {
        try
        {
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("taobaoproduct_title", productitem.title);
            contentvalues.put("taobaoproduct_nick", productitem.nick);
            contentvalues.put("taobaoproduct_pic_url", productitem.picUrl);
            contentvalues.put("taobaoproduct_price", productitem.price);
            contentvalues.put("taobaoproduct_click_url", productitem.clickUrl);
            contentvalues.put("taobaoproduct_commission", productitem.commission);
            contentvalues.put("taobaoproduct_commission_rate", productitem.commissionRate);
            contentvalues.put("taobaoproduct_commission_num", productitem.commissionNum);
            contentvalues.put("taobaoproduct_commission_volume", productitem.commissionVolume);
            contentvalues.put("taobaoproduct_shop_click_url", productitem.shopClickUrl);
            contentvalues.put("taobaoproduct_seller_credit_score", productitem.sellerCreditScore);
            contentvalues.put("taobaoproduct_item_location", productitem.itemLocation);
            contentvalues.put("taobaoproduct_volume", productitem.volume);
            contentvalues.put("taobaoproduct_coupon_price", productitem.couponPrice);
            contentvalues.put("taobaoproduct_coupon_rate", productitem.couponRate);
            contentvalues.put("taobaoproduct_coupon_start_time", productitem.couponStartTime);
            contentvalues.put("taobaoproduct_coupon_end_time", productitem.couponEndTime);
            contentvalues.put("taobaoproduct_shop_type", productitem.shopType);
            contentvalues.put("taobaoproduct_is_get", Long.valueOf(productitem.isGet));
            String where = String.format("taobaoproduct_num_iid = ? and taobaoproduct_data_from = %d", new Object[] {
                Integer.valueOf(dataFrom)
            });
            // update returns the number of rows changed. true means at least one matched, and
            // every duplicate with the same key is updated together.
            int rows = database.update("table_taobaoproduct", contentvalues, where, new String[] {
                numIid
            });
            return rows > 0;
        }
        catch(Exception exception)
        {
            return false;
        }
    }

    /**
     * Closing the helper closes the database it opened. If open() never ran, dbHelper is null and
     * the resulting exception is swallowed.
     */
    public final void close()
    {
        try
        {
            dbHelper.close();
            return;
        }
        catch(Exception exception)
        {
            return;
        }
    }

    /**
     * Removes every row with this num_iid and source. Returns true when at least one row was
     * deleted, and false when none matched or the delete threw.
     */
    public final boolean deleteProduct(String numIid, int dataFrom)
    {
        boolean flag = true;
        boolean deleted;
        try
        {
            String where = String.format("taobaoproduct_num_iid = ? and taobaoproduct_data_from = %d", new Object[] {
                Integer.valueOf(dataFrom)
            });
            // numIid is passed as a bound argument, so quotes or other characters in it do not
            // change the statement.
            int rows = database.delete("table_taobaoproduct", where, new String[] {
                numIid
            });
            if(rows > 0)
            {
                deleted = flag;
            } else
            {
                deleted = false;
            }
            return deleted;
        } catch(Exception e) {
            e.printStackTrace();
        }
        deleted = false;
        return deleted;
    }

    /**
     * The counterpart of updateProduct: it writes only timing, note, video, category, top and
     * source fields. Because data_from is overwritten, the row may afterwards match a different
     * source key dataFrom.
     */
    public final boolean updateProductFields(String numIid, ProductItem productitem, int dataFrom)
    {
        boolean flag = true;
        boolean updated;
        try
        {
            // Example: a call with dataFrom 1 and productitem.dataFrom 3 moves the row to source
            // 3, so later exists, update and delete calls must pass 3 to find it.
            ContentValues contentvalues = new ContentValues();
            contentvalues.put("taobaoproduct_update", Long.valueOf(productitem.update));
            contentvalues.put("taobaoproduct_create", Long.valueOf(productitem.create));
            contentvalues.put("taobaoproduct_beizhu", productitem.beizhu);
            contentvalues.put("taobaoproduct_video_url", productitem.videoUrl);
            contentvalues.put("taobaoproduct_fenlei_id", Long.valueOf(productitem.fenleiId));
            contentvalues.put("taobaoproduct_is_top", Long.valueOf(productitem.isTop));
            contentvalues.put("taobaoproduct_showtime", Long.valueOf(productitem.showtime));
            contentvalues.put("taobaoproduct_data_from", Long.valueOf(productitem.dataFrom));
            String where = String.format("taobaoproduct_num_iid = ? and taobaoproduct_data_from = %d", new Object[] {
                Integer.valueOf(dataFrom)
            });
            // The row is matched on its current data_from before the new value is written, so the
            // dataFrom argument must name the source the row has now.
            int rows = database.update("table_taobaoproduct", contentvalues, where, new String[] {
                numIid
            });
            if(rows > 0)
            {
                updated = flag;
            } else
            {
                updated = false;
            }
            return updated;
        }
        catch(Exception exception)
        {
        }
        return false;
    }

    /**
     * Clears the two info tables, then removes the products. Each step has its own try block, so a
     * failure in one does not stop the next. Only the product delete decides the result: true when
     * it runs without error, even if the first two steps failed.
     */
    public final boolean clearTables()
    {
        boolean flag = true;
        try
        {
            SQLiteDatabase tribeDb = database;
            String tribeSql = (new StringBuilder()).append("DELETE FROM ").append("table_tribeinfo").append(";").toString();
            tribeDb.execSQL(tribeSql);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        try {
            SQLiteDatabase brandDb = database;
            String brandSql = (new StringBuilder()).append("DELETE FROM ").append("table_brandinfo").append(";").toString();
            brandDb.execSQL(brandSql);
        }
        catch(Exception e) {
        	e.printStackTrace();
        }
        
        // products marked as favourite (is_fave = 2) are kept
        try
        {
            // The statement becomes "DELETE FROM table_taobaoproduct where taobaoproduct_is_fave
            // <> 2;". Rows with is_fave 0 or 1 are removed. In SQL a comparison with NULL is not
            // true, so rows whose is_fave is NULL are kept as well.
            String productSql = String.format("DELETE FROM %s where %s <> %d;", new Object[] {
                "table_taobaoproduct", "taobaoproduct_is_fave", Integer.valueOf(2)
            });
            database.execSQL(productSql);
            return flag;
        }
        catch(Exception e) { 
        	e.printStackTrace();
        }
        return false;
    }

    /**
     * Set by the constructor and used only by open() to build the helper.
     */
    private Context context;
    /**
     * Null until open() succeeds. Every query and write goes through it.
     */
    private SQLiteDatabase database;
    /**
     * Created by open() and closed by close(). Opening twice replaces the helper without closing
     * the first one.
     */
    private TuiDatabaseHelper dbHelper;
    private String productColumns[];
}
