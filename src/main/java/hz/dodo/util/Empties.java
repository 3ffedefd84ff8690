/*
 * Null-or-empty checks for strings, lists, hash maps and string arrays; each returns true for null
 * or for zero length or size.
 */
package hz.dodo.util;

import java.util.HashMap;
import java.util.List;

public class Empties {

	public static boolean isEmpty(String str) {
		return null == str || str.length() <= 0;
	}

	public static boolean isEmpty(List<?> list) {
		return null == list || list.size() <= 0;
	}

	public static boolean isEmpty(HashMap<?, ?> map) {
		return null == map || map.size() <= 0;
	}

	public static boolean isEmpty(String[] arr) {
		return null == arr || arr.length <= 0;
	}

}
