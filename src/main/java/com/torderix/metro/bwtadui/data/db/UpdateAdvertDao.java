/*
 * Stores advert events as rows in the DBHelper table and moves them through two states: each row
 * is inserted with the state carried by its event, selected by state, switched to 1 by event time,
 * and deleted once at 1. Every public method is synchronized on the shared instance and runs its
 * statement inside a transaction, so a RuntimeException is logged and the change is not committed.
 * DataHelper calls these from its worker thread in the order add, read pending, mark, delete.
 */
package com.torderix.metro.bwtadui.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torderix.metro.bwtadui.api.entity.UpdateAdvert;
import com.torderix.metro.bwtadui.api.entity.UpdateAdvertInfo;

import java.util.ArrayList;
import java.util.List;

public class UpdateAdvertDao {
    /**
     * Static and assigned by each constructor call; getInstance builds the instance only once, so
     * the first Context passed decides which helper is used.
     */
    private static DBHelper mDbHelper;
    private static UpdateAdvertDao mInstance;

    /**
     * Once the instance exists, later calls ignore the context argument.
     */
    public synchronized static UpdateAdvertDao getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new UpdateAdvertDao(context);
        }
        return mInstance;
    }

    public UpdateAdvertDao(Context context) {
        mDbHelper = new DBHelper(context);
    }

    public synchronized void addUpdateAdvert(UpdateAdvert updateAdvert) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.beginTransaction();
        ContentValues cv = new ContentValues();
        cv.put("advertisement_id", updateAdvert.getAdvertisement_id());
        cv.put("event_time", updateAdvert.getEvent_time());
        cv.put("adspace_code", updateAdvert.getAdspace_code());
        cv.put("adMateriel_id", updateAdvert.getAdMateriel_id());
        cv.put("event_type", updateAdvert.getEvent_type());
        // The state comes from the event itself; DataHelper treats state 0 as pending.
        cv.put("state", updateAdvert.getState());
        try {
            db.insert(DBHelper.TABLE_NAME, null, cv);
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    /***
     * 获取需要上报的
     */
    public synchronized List<UpdateAdvertInfo> getNeedUploadInfos(int state) {
        // The state is bound as a string to the ? placeholder, e.g. 0 becomes "0"; the result is
        // an empty list, never null, when nothing matches or the query throws.
        List<UpdateAdvertInfo> infos = getUpdateAdverts(" state = ? ", new String[]{String.valueOf(state)}, null);
        return infos;
    }

    /**
     * 更新list
     */
    public synchronized void hasAddToUpdateList(long updateTime) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.beginTransaction();
        ContentValues cv = new ContentValues();
        cv.put("state", 1);
        try {
            // Marks by time, not by current state: with updateTime 1000 a row at event_time 999
            // becomes 1 and one at 1000 is untouched, while rows already at 1 stay at 1.
            db.update(DBHelper.TABLE_NAME, cv, " event_time < ? ", new String[]{String.valueOf(updateTime)});
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 清除已上传的
     */
    public synchronized void deleteUpload() {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(DBHelper.TABLE_NAME, " state = ? ", new String[]{String.valueOf(1)});
            db.setTransactionSuccessful();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }


    private synchronized List<UpdateAdvertInfo> getUpdateAdverts(String selection, String[] selectionArgs, String limit) {

        List<UpdateAdvertInfo> updateAdverts = new ArrayList<>();
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try {
            // A null limit, which getNeedUploadInfos passes, returns every matching row.
            if (limit != null) {
                cursor = db.query(DBHelper.TABLE_NAME, new String[]{" * "}, selection, selectionArgs, null, null, null, "" + limit);
            } else {

                cursor = db.query(DBHelper.TABLE_NAME, new String[]{" * "}, selection, selectionArgs, null, null, null);
            }
            updateAdverts = queryResult(cursor);
            db.setTransactionSuccessful();

        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed after the transaction ends; if the query throws, the empty list
            // created above is returned.
            db.endTransaction();

            if (cursor != null) {
                cursor.close();
            }
        }
        return updateAdverts;
    }


    private List<UpdateAdvertInfo> queryResult(Cursor cursor) {
        List<UpdateAdvertInfo> updateAdverts = new ArrayList<>();
        // Only five fields are copied into each info; the id and state columns are not read.
        while (cursor.moveToNext()) {
            // Columns are looked up by name on every row, so their order in the table does not
            // matter.
            String advertisement_id = cursor.getString(cursor.getColumnIndex("advertisement_id"));
            String adspace_code = cursor.getString(cursor.getColumnIndex("adspace_code"));
            String event_type = cursor.getString(cursor.getColumnIndex("event_type"));
            int adMateriel_id = cursor.getInt(cursor.getColumnIndex("adMateriel_id"));
            long event_time = cursor.getLong(cursor.getColumnIndex("event_time"));

            UpdateAdvertInfo info = new UpdateAdvertInfo();
            info.setAdvertisement_id(advertisement_id);
            info.setAdspace_code(adspace_code);
            info.setEvent_type(event_type);
            info.setAdMateriel_id(adMateriel_id);
            info.setEvent_time(event_time);

            updateAdverts.add(info);
        }
        return updateAdverts;
    }

}
