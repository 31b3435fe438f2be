// Stand-in for the iFlytek speech SDK's contact reader: hands the names in the phone's
// contacts, one a line, to the listener on the main thread.
package com.iflytek.cloud.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.ContactsContract;

public class ContactManager {
    // 上次交出的名单, 用来判断有没有变化
    private static String lastNames;
    private final Context context;
    private final ContactListener listener;

    public interface ContactListener {
        void onContactQueryFinish(String contactInfos, boolean changeFlag);
    }

    private ContactManager(Context context, ContactListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static ContactManager createManager(Context context, ContactListener listener) {
        return new ContactManager(context, listener);
    }

    /**
     * Unlike the iFlytek manager, which queries in the background, this stub reads the contacts on
     * the calling thread and only posts the callback.
     */
    public void asyncQueryAllContactsName() {
        StringBuilder names = new StringBuilder();
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts.DISPLAY_NAME}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                if (names.length() > 0) names.append('\n');
                names.append(cursor.getString(0));
            }
        }
        final String result = names.toString();
        final boolean changed = !result.equals(lastNames);
        lastNames = result;
        new Handler(Looper.getMainLooper()).post(() -> listener.onContactQueryFinish(result, changed));
    }
}
