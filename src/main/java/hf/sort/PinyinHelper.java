/*
 * Each char goes through pinyin4j with one output format, which the private constructor sets once
 * on a shared instance. The first reading is appended when there is one; any other char is
 * appended lowercased. Null text yields an empty string, because the loop condition checks for
 * null before each char.
 */
package hf.sort;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.util.Locale;

/**
 * 汉字转拼音：小写、无声调，非汉字原样(小写)保留。拼音表来自 pinyin4j，多音字取第一个读音。
 */
public class PinyinHelper {
    private static PinyinHelper instance;
    private final HanyuPinyinOutputFormat format;

    private PinyinHelper() {
        format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as "v" in the output.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Synchronized so that two threads making the first call don't each build an instance. Every
     * later call returns the same object.
     */
    public static synchronized PinyinHelper getInstance() {
        if (instance == null)
            instance = new PinyinHelper();
        return instance;
    }

    public String toPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; text != null && i < text.length(); i++) {
            char c = text.charAt(i);
            String[] readings = null;
            // If the lookup throws, readings stays null and the char takes the fallback branch
            // below.
            try {
                readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
            }
            // A char with no reading is appended lowercased, so "A1" becomes "a1".
            if (readings != null && readings.length > 0)
                sb.append(readings[0]);
            else
                sb.append(String.valueOf(c).toLowerCase(Locale.ENGLISH));
        }
        return sb.toString();
    }
}
