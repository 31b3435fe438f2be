/*
 * Stores objects in the default SharedPreferences as JSON strings under a caller-chosen key, using
 * fastjson. Each writer has a matching reader, and the generic pair records class names so that a
 * TypeReference can rebuild parameterized types. Reads return null, or the given default, when
 * nothing is stored under the key.
 */
package com.bellanor.hud.until;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.util.List;

public class CacheHelper {

    /**
     * 把对象转成JSONString, 再用SharedPreferences存储
     */
    public static void writeObject(Context mContext, String name, Object object) {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(mContext);
        String json = JSON.toJSONString(object);
        // commit writes synchronously before returning. Its boolean result is ignored here.
        spf.edit().putString(name, json).commit();
    }

    /**
     * 把对象（Object对象和泛型对象）转成JSONString,再用SharedPreferences存储
     */
    public static void writeGenericObject(Context mContext, String name, Object object) {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(mContext);
        // WriteClassName embeds type names in the JSON, which is what lets readGenericObject
        // restore the concrete types.
        String json = JSON.toJSONString(object, SerializerFeature.WriteClassName);
        spf.edit().putString(name, json).commit();
    }

    /**
     * 从SharedPreferences取出JSONString, 再转成具体的对象
     */
    public static <K> K readObject(Context mContext, String name, Class<K> type) {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(mContext);
        String json = spf.getString(name, null);
        K obj = null;
        // A missing key (null) or an empty string skips parsing and leaves the null result.
        if (!TextUtils.isEmpty(json)) {
            obj = JSON.parseObject(json, type);
        }
        return obj;
    }

    /**
     * 从SharedPreferences取出JSONString, 再转成具体的对象
     */
    public static <K> K readObject(Context mContext, String name, Class<K> type, K defaultValue) {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(mContext);
        String json = spf.getString(name, null);
        // The default is returned only when the key is absent or empty. Stored JSON always wins.
        K obj = defaultValue;
        if (!TextUtils.isEmpty(json)) {
            obj = JSON.parseObject(json, type);
        }
        return obj;
    }

    /**
     * 从SharedPreferences取出JSONString, 再转成具体的对象List集合
     */
    public static <K> List<K> readObjectList(Context mContext, String name, Class<K> type) {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(mContext);
        String json = spf.getString(name, null);
        List<K> list = null;
        if (!TextUtils.isEmpty(json)) {
            // Expects the stored JSON to be an array, as writeObject produces when given a List.
            list = JSON.parseArray(json, type);
        }
        return list;
    }

    /**
     * 从SharedPreferences取出JSONString, 再转成具体的对象
     */
    public static <K> K readGenericObject(Context mContext, String name, TypeReference<K> type) {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(mContext);
        String json = spf.getString(name, null);
        K obj = null;
        if (!TextUtils.isEmpty(json)) {
            obj = JSON.parseObject(json, type);
        }
        return obj;
    }

    /**
     * 删除数据
     */
    public static boolean removeObject(Context mContext, String name) {
        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Returns commit's success flag, so false means the removal was not persisted.
        return spf.edit().remove(name).commit();
    }

}
