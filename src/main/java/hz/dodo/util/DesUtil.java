/*
 * Triple-DES ("DESede") string encryption under a key built into the class, plus blank-check and
 * float-parse helpers. encryptString encodes the string as UTF-8, encrypts it and writes lowercase
 * hex; decryptString reverses that path through hexToBytes and decrypt. Both string methods
 * swallow every exception: encryptString then returns null, and decryptString returns "" for blank
 * input and null on failure.
 */
package hz.dodo.util;

import android.annotation.SuppressLint;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class DesUtil {

	public static boolean isBlank(Object obj) {
		return obj == null || "".equals(obj.toString().trim());
	}

	/**
	 * Returns 0 when num is null or not a valid float, because the exception is caught.
	 */
	public static float parseFloatSafe(String num) {
		float ret = (float) 0;
		try {
			ret = Float.parseFloat(num);
		} catch (Exception e) {
		}
		return ret;
	}

	public static String encryptString(String str) {
		String res = null;
		try {
			byte[] key = str.getBytes("UTF-8");
			byte[] buf = encrypt(key);
			res = bytesToHex(buf);
		} catch (Exception e) {

		}
		return res;
	}

	public static String decryptString(final String hex) {
		if (isBlank(hex))
			return "";
		String res = null;
		try {
			byte[] key = hexToBytes(hex);
			byte[] buf = decrypt(key);
			res = new String(buf, "UTF-8");
		} catch (Exception e) {

		}
		return res;
	}

	@SuppressLint("TrulyRandom")
	public static byte[] encrypt(byte[] clearText) throws Exception {
		SecretKey deskey = buildKey("PLACEHOLDER_DESEDE_KEY24".getBytes());// 建立密钥

		Cipher c1 = Cipher.getInstance("DESede");// 实例化加密算法
		c1.init(Cipher.ENCRYPT_MODE, deskey);// 初始化为加密模式
		return c1.doFinal(clearText);// 进行加密运算
	}

	public static SecretKey buildKey(byte[] key) throws Exception {
		return new SecretKeySpec(key, "DESede"); // 建立密钥
	}

	public static String bytesToHex(byte[] bts) throws Exception {
		String des = "";
		int len = bts.length;
		StringBuffer sb = new StringBuffer(len * 2);
		for (int i = 0; i < len; i++) {
			int bt = bts[i];
			// Adds 256 to negative bytes, so -1 becomes 255 and prints as "ff"; values under 16
			// get a leading zero, so 5 prints "05".
			while (bt < 0) {
				bt += 0x100;
			}
			if (bt < 0x10) {
				sb.append("0");
			}
			sb.append(Integer.toString(bt, 0x10));
		}
		des = sb.toString();
		return des;
	}

	public static byte[] hexToBytes(String src) throws Exception {
		byte[] bts = src.getBytes();
		int len = bts.length;
		byte[] des = new byte[len / 2];
		String strt = "";
		// Odd-length input throws when the last pair runs past the end, and decryptString turns
		// that into null.
		for (int i = 0; i < len; i += 2) {
			strt = new String(bts, i, 2);
			des[i / 2] = (byte) (Integer.parseInt(strt, 0x10));
		}
		return des;
	}

	public static byte[] decrypt(byte[] cipherText) throws Exception {
		SecretKey deskey = buildKey("PLACEHOLDER_DESEDE_KEY24".getBytes()); // 建立密钥
		Cipher c1 = Cipher.getInstance("DESede"); // 实例化解密算法
		c1.init(Cipher.DECRYPT_MODE, deskey); // 初始化解密模式
		return c1.doFinal(cipherText); // 进行解密运算
	}
}
