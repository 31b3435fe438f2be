/*
 * Registers one ContentProvider class under both the contacts authority and "sms". Each instance
 * keeps an in-memory SQLite database holding a phones table and an sms table, and uses the one the
 * URI's authority selects. contact and sms insert through the app's content resolver, so their
 * rows reach whichever provider is registered for that URI.
 */
package com.bellanor.hud;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * The phone's contacts and SMS inbox as their content providers give them: rows kept in SQLite,
 * queried with the caller's projection, selection and sort order.
 */
public class PhoneProvider extends ContentProvider {
    /**
     * Its authority is "sms", so table sends these rows to the sms table.
     */
    private static final Uri INBOX = Uri.parse("content://sms/inbox");
    private SQLiteDatabase db;

    /** Registers the contacts and SMS providers, both empty. */
    static void install() {
        // Each call builds and creates a provider under the given authority, and a Host
        // constructor calls this method, so every new Host starts with empty tables.
        Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
        Robolectric.setupContentProvider(PhoneProvider.class, "sms");
    }

    /** A phone with no SMS provider: the inbox query answers null, as for any unknown authority. */
    public static void noSms() {
        ShadowContentResolver.registerProviderInternal("sms", null);
    }

    public static void contact(String name, String number) {
        ContentValues values = new ContentValues();
        values.put(Phone.DISPLAY_NAME, name);
        values.put(Phone.NUMBER, number);
        RuntimeEnvironment.getApplication().getContentResolver().insert(Phone.CONTENT_URI, values);
    }

    public static void sms(String address, String body, long date) {
        ContentValues values = new ContentValues();
        values.put("address", address);
        values.put("body", body);
        values.put("date", date);
        RuntimeEnvironment.getApplication().getContentResolver().insert(INBOX, values);
    }

    @Override
    public boolean onCreate() {
        // SQLiteDatabase.create(null) opens a database in memory, so its rows last only as long as
        // this provider instance.
        db = SQLiteDatabase.create(null);
        // The column names match ContactsContract: Phone.DISPLAY_NAME is display_name and
        // Phone.NUMBER is data1, so the values from contact land here.
        db.execSQL("create table phones (_id integer primary key, display_name text, data1 text, photo_id integer, contact_id integer)");
        // type defaults to 1, the inbox message type, because sms never sets it.
        db.execSQL("create table sms (_id integer primary key, address text, person text, body text, date integer, type integer default 1)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The caller's projection, selection, arguments and sort order go unchanged to SQLite,
        // with no grouping; a column the table lacks makes the query fail.
        return db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // db.insert returns the new row id, or -1 if the row was not stored, and that id is
        // appended to the URI as given.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Deletes and updates change nothing and report zero rows.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static String table(Uri uri) {
        // Any authority other than "sms", including the contacts one, maps to phones.
        return "sms".equals(uri.getAuthority()) ? "sms" : "phones";
    }
}
