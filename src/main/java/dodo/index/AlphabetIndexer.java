/*
 * Pairs each string with its pinyin as a sort key, using "#" when that pinyin does not start with
 * A–Z, and returns the pairs sorted by IndexEntryComparator.
 */
package dodo.index;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import hf.sort.PinyinHelper;

public class AlphabetIndexer
{
	public List<String[]> buildIndex(List<String> dataList)
	{
		// A null list or one with fewer than two items returns null, not an empty list.
		if (dataList != null && dataList.size() > 1) {
			PinyinHelper pinyin = PinyinHelper.getInstance();
			int size = dataList.size();
			List<String[]> indexArray = new ArrayList<String[]>(size);
			String str = null;
			for (int i = 0; i < size; ++i) {
				String[] entry = new String[2];
				entry[1] = dataList.get(i);
				entry[0] = pinyin.toPinyin(entry[1]);
				str = entry[0].substring(0, 1).toUpperCase(Locale.ENGLISH);
				if (!str.matches("[A-Z]")) {
					entry[0] = "#";
				}
				indexArray.add(entry);
			}

			Collections.sort(indexArray, new IndexEntryComparator());
			return indexArray;
		}
		return null;
	}
}
