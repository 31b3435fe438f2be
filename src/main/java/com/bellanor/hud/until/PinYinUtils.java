/*
 * Converts text to pinyin one char at a time with one shared lowercase, toneless format that
 * writes ü as v; chars without a reading stay as they are.
 */
package com.bellanor.hud.until;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、无声调、ü 写作 v，多音字取第一个读音），其他字符原样保留
 */
public class PinYinUtils {

    /**
     * Configured once in the static block below, before any call can use it.
     */
    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    public static String getPinYin(String text) {
        StringBuilder builder = new StringBuilder();
        try {
            for (char c : text.toCharArray()) {
                String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
                if (pinyins != null && pinyins.length > 0) {
                    // Only the first reading is used, so a char with several readings always gives
                    // the same one; "北京1" becomes "beijing1".
                    builder.append(pinyins[0]);
                } else {
                    // Digits, Latin letters and punctuation get no pinyin array and are appended
                    // unchanged.
                    builder.append(c);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // 上面的格式组合是合法的，不会发生
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
