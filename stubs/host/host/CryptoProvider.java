package host;

import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.SecureRandomSpi;
import java.security.Security;

/**
 * Stands in for the platform's "Crypto" security provider (old Android had it; the host has none),
 * which hz.dodo.util.AesUtil asks for SHA1PRNG. Its SHA1PRNG is the JDK's ("SUN"): deterministic once
 * seeded. Call install() before the Activity starts.
 */
public final class CryptoProvider extends Provider {
	private static final long serialVersionUID = 1L;

	public CryptoProvider() {
		super("Crypto", "1.0", "host stand-in: SHA1PRNG from the SUN provider");
		put("SecureRandom.SHA1PRNG", Sha1Prng.class.getName());
	}

	public static synchronized void install() {
		if (Security.getProvider("Crypto") == null) {
			Security.addProvider(new CryptoProvider());
		}
	}

	public static final class Sha1Prng extends SecureRandomSpi {
		private static final long serialVersionUID = 1L;
		private final SecureRandom random;

		public Sha1Prng() throws NoSuchAlgorithmException, NoSuchProviderException {
			random = SecureRandom.getInstance("SHA1PRNG", "SUN");
		}

		@Override
		protected void engineSetSeed(byte[] seed) {
			random.setSeed(seed);
		}

		@Override
		protected void engineNextBytes(byte[] bytes) {
			random.nextBytes(bytes);
		}

		@Override
		protected byte[] engineGenerateSeed(int numBytes) {
			return random.generateSeed(numBytes);
		}
	}
}
