/*
 * Orders index entries by their key string, placing any key that starts with "#" after every other
 * key; null or empty arrays compare as equal.
 */
package dodo.index;

import java.util.Comparator;

public class IndexEntryComparator implements Comparator<String[]>
{
	@Override
	public int compare(String[] o1, String[] o2)
	{
		return compareEntries(o1, o2);
	}

	public int compareEntries(String[] o1, String[] o2)
	{
		int result = 0;
		if (o1 != null && o1.length > 0 && o2 != null && o2.length>0) {
			boolean hash1 = o1[0].startsWith("#");
			boolean hash2 = o2[0].startsWith("#");
			if (hash1 || hash2) {
				// "#" entries go after all letters
				result = hash1 == hash2 ? 0 : (hash1 ? 1 : -1);
			} else {
				// compareTo orders by UTF-16 values, so case matters.
				result = o1[0].compareTo(o2[0]);
			}
		}
		return result;
	}
}
