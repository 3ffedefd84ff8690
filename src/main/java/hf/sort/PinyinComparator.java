package hf.sort;

import com.cydaria.client.android.model.ChatTemplate;

import java.util.Comparator;

/**
 * 分类依据：中文汉字转换为拼音之后的首字母
 */
public class PinyinComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        return compareContacts((ChatTemplate) o1, (ChatTemplate) o2);
    }

    /**
     * '@' sorts first and '#' last; other letters compare as strings. Both users need a non-null
     * sortLetter, which computeLetters sets.
     */
    public int compareContacts(ChatTemplate o1, ChatTemplate o2) {
        // 按照名字的首字母排序，"@" 排在最前，"#" 排在最后
        if (o1.sortLetter.equals(o2.sortLetter)) {
            return 0;
        } else if (o1.sortLetter.equals("@") || o2.sortLetter.equals("#")) {
            return -1;
        } else if (o1.sortLetter.equals("#") || o2.sortLetter.equals("@")) {
            return 1;
        } else {
            return o1.sortLetter.compareTo(o2.sortLetter);
        }
    }
}
