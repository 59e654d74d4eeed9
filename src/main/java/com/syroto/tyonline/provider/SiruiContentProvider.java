/*
 * Exposes one row of values from the private "common_data" shared preferences to other callers
 * through a content provider query. onCreate opens the preferences, query matches the URI against
 * its single registered path and hands off to buildUserCursor, and that method reads each stored
 * value and places it in the column order of the name array. Insert, update and delete change
 * nothing and return null or zero.
 */
package com.syroto.tyonline.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.syroto.tyonline.utils.LogUtils;

public class SiruiContentProvider extends ContentProvider {

    public static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH) ;
    SharedPreferences prefs ;
    static {
        // Only authority "provider.SiruiContentProvider" with path "/data" maps to code 10; any
        // other URI gets NO_MATCH, and query then returns a null cursor.
        uriMatcher.addURI("provider.SiruiContentProvider" , "/data" , 10) ;
    }

    @Override
    public boolean onCreate() {
        Context context = getContext();
        if(context != null) {
            prefs = context.getSharedPreferences("common_data",
                    Context.MODE_PRIVATE);
        }
        LogUtils.log("getSharedPreferences创建");
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null ;
        // The caller's projection, selection, arguments and sort order are ignored; the column
        // list is fixed below.
        switch (uriMatcher.match(uri)){
            case 10:
                String []names = new String[]{
                        "id","loginId","userId","patientPhone",
                        "enterpriseId","versionName","versionCode"} ;
                cursor = buildUserCursor(names) ;
                break;
        }
        return cursor ;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri,  ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    /**
     * Returns null when onCreate could not get the preferences. Otherwise the single row follows
     * the order of columns, so {"id","loginId"} yields {1, stored loginId}. Absent strings come
     * back as "" and an absent versionCode as 0. A column name outside the known set leaves null
     * in its slot.
     */
    private Cursor buildUserCursor(String [] columns){
        MatrixCursor cursor = null ;
        if(prefs == null){
            return null;
        }
        String loginId = prefs.getString("loginId" , "") ;
        String memberId = prefs.getString("userId" ,"") ;
        String patientPhone = prefs.getString("patientPhone" , "") ;
        String enterpriseId = prefs.getString("enterpriseId" , "") ;
        String versionName  = prefs.getString("versionName", "") ;
        int versionCode = prefs.getInt("versionCode",0) ;
        cursor = new MatrixCursor(columns) ;
        Object [] values = new Object[columns.length] ;
        for(int i = 0; i < columns.length; i++){
            String column = columns[i];

            if("id".equals(column)){
                // The cursor always holds exactly one row, so its id is the constant 1.
                values[i] = 1 ;
            } else if("loginId".equals(column)){
                values[i] = loginId ;
            } else if("userId".equals(column)){
                values[i] = memberId ;
            } else if("patientPhone".equals(column)){
                values[i] = patientPhone ;
            } else if("versionName".equals(column)){
                values[i] = versionName ;
            } else if("versionCode".equals(column)){
                values[i] = versionCode ;
            } else if("enterpriseId".equals(column)){
                values[i] = enterpriseId ;
            }
        }
        cursor.addRow(values);
        return cursor ;
    }
}
