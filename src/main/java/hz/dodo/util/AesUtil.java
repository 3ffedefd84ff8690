/*
 * Encrypts and decrypts strings with AES under a key derived from a seed string, and converts
 * between bytes and uppercase hex. encrypt turns the seed into key bytes with generateKey,
 * encrypts the text's default-charset bytes and hex-encodes the result; decrypt runs the same key
 * derivation, decodes the hex and decrypts. Decryption recovers the text only when seeding the
 * generator with the same seed bytes reproduces the same key.
 */
package hz.dodo.util;

import android.annotation.SuppressLint;
import android.os.Build;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

	private final static String HEX_CHARS = "0123456789ABCDEF";
	private static final int CHECK_VALUE = 0x11;

	public static String encrypt(String seed, String text) throws Exception {
		return toHex(aesEncrypt(generateKey(seed.getBytes()), text.getBytes()));
	}

	public static String decrypt(String seed, String hexText) throws Exception {
		byte[] result = aesDecrypt(generateKey(seed.getBytes()), hexToBytes(hexText));
		return new String(result);
	}

	@SuppressLint("TrulyRandom")
	private static byte[] generateKey(byte[] password) throws Exception {
		KeyGenerator keyGenerator = KeyGenerator.getInstance("AES");
		SecureRandom secureRandom;
		if (Build.VERSION.SDK_INT >= 17) {
			secureRandom = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		} else {
			secureRandom = SecureRandom.getInstance("SHA1PRNG");
		}

		secureRandom.setSeed(password);
		keyGenerator.init(256, secureRandom);
		return keyGenerator.generateKey().getEncoded();
	}

	private static byte[] aesEncrypt(byte[] raw, byte[] clear) throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(clear);
	}

	private static byte[] aesDecrypt(byte[] raw, byte[] encrypted)
			throws Exception {
		SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		return cipher.doFinal(encrypted);
	}

	public static String toHex(String txt) {
		return toHex(txt.getBytes());
	}

	public static String fromHex(String hex) {
		return new String(hexToBytes(hex));
	}

	/**
	 * Reads two characters per byte, so an odd trailing character is ignored and a non-hex pair
	 * throws NumberFormatException. "FF" parses to 255 and byteValue wraps it to -1.
	 */
	public static byte[] hexToBytes(String hex) {
		int len = hex.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; ++i) {
			String code = hex.substring(i * 2, i * 2 + 2);
			result[i] = Integer.valueOf(code, 0x10).byteValue();
		}

		return result;
	}

	public static String toHex(byte[] buf) {
		if (buf == null)
			return "";
		StringBuffer result = new StringBuffer(0x2 * buf.length);
		for (int i = 0; i < buf.length; i++) {
			appendHexByte(result, buf[i]);
		}
		return result.toString();
	}

	/**
	 * Masking with 0xF after the shift drops the sign extension: byte -1 shifts to -1, masks to
	 * 15, and both digits come out "F".
	 */
	private static void appendHexByte(StringBuffer sb, byte b) {
		sb.append(HEX_CHARS.charAt(b >> 0x4 & 0xF)).append(
				HEX_CHARS.charAt(b & 0xF));
	}

}
