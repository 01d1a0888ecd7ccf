/*
 * Encrypts a PIN with an RSA key pair in the Android keystore and later decrypts it through a
 * cipher unlocked by fingerprint authentication. The three static fields are shared state: isReady
 * fills keyStore and cipher and makes sure the key exists, and initCipher must run after it
 * because it reads both. encrypt generates the key, then returns the ciphertext as Base64.
 * createCryptoObject prepares a decrypting cipher for the fingerprint prompt, and decrypt runs
 * that authenticated cipher over the Base64 text. Failures print a stack trace and end in null or
 * false rather than an exception.
 */
package ru.garvefen.module.fingerprint;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.OAEPParameterSpec;
import javax.crypto.spec.PSource;

@TargetApi(Build.VERSION_CODES.M)
public final class FingerprintCrypto
{
	private static KeyPairGenerator	keyPairGenerator;
	private static KeyStore			keyStore;
	private static Cipher			cipher;

	/**
	 * Expects a cipher already initialised for decryption and authenticated, as from the
	 * CryptoObject made by createCryptoObject. The input is decoded with NO_WRAP to match encrypt,
	 * and the bytes become a string in the platform default charset, the same one getBytes uses in
	 * encrypt. Returns null if the cipher rejects the data.
	 */
	public static String decrypt(String encryptedPin, Cipher cipher)
	{
		try
		{
			byte[] encrypted = Base64.decode(encryptedPin, Base64.NO_WRAP);
			return new String(cipher.doFinal(encrypted));
		}
		catch (IllegalBlockSizeException e)
		{
			e.printStackTrace();
		}
		catch (BadPaddingException e)
		{
			e.printStackTrace();
		}
		return null;
	}

	private static void deleteKey()
	{
		// Reloads keyStore before removing the alias; if loading fails, nothing is deleted.
		if (loadKeyStore())
		{
			try
			{
				keyStore.deleteEntry("key_for_pin");
			}
			catch (KeyStoreException e)
			{
				e.printStackTrace();
			}
		}
	}
	
	public static String encrypt(String pin)
	{
		try 
		{
			// Generates a key pair under the alias before each encryption, so isReady then finds
			// that alias present.
			createKey();
			if (isReady() && initCipher(Cipher.ENCRYPT_MODE))
			{
				final byte[] pinBytes = pin.getBytes();
				byte[] encryptedPin = cipher.doFinal(pinBytes);
				return Base64.encodeToString(encryptedPin, Base64.NO_WRAP);
			}
		}
		catch (IllegalBlockSizeException e)
		{
			e.printStackTrace();
		}
		catch (BadPaddingException e)
		{
			e.printStackTrace();
		}
		
		return null;
	}
	
	private static boolean hasKey() 
	{
		try
		{
			// An existing alias is kept; otherwise a new key pair is generated, and true means one
			// of the two succeeded.
			if (keyStore.containsAlias("key_for_pin"))
				return true;
			
			if (createKey())
				return true;
		}
		catch (KeyStoreException e)
		{
			e.printStackTrace();
		}
		
		return false;
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static boolean createKeyPairGenerator()
	{
		try
		{
			keyPairGenerator = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
			return true;
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchProviderException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	@TargetApi(Build.VERSION_CODES.M)
	private static boolean createKey()
	{
		if (createKeyPairGenerator())
		{
			// The pair is bound to the alias and allowed for encryption and decryption with OAEP
			// padding and SHA-256 or SHA-512 digests. It needs user authentication before the
			// private key can be used, which is why decryption goes through the fingerprint
			// CryptoObject.
			KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
					"key_for_pin",
					KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT);

			builder.setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_OAEP)
					.setUserAuthenticationRequired(true);

			try
			{
				keyPairGenerator.initialize(builder.build());
				keyPairGenerator.generateKeyPair();

				return true;
			}
			catch (InvalidAlgorithmParameterException e)
			{
				e.printStackTrace();
			}
		}

		return false;
	}

	private static boolean loadKeyStore()
	{
		try
		{
			keyStore = KeyStore.getInstance("AndroidKeyStore");
			keyStore.load(null);
			return true;
		}
		catch (KeyStoreException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (CertificateException e)
		{
			e.printStackTrace();
		}

		return false;
	}

	@SuppressLint("GetInstance")
	private static boolean createCipher()
	{
		try
		{
			// Must succeed before initCipher, which initialises this shared cipher instance.
			cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-256AndMGF1Padding");
			return true;
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	private static boolean initCipher(int CipherMode)
	{
		try
		{
			keyStore.load(null);
			// Only the two cipher modes are handled; any other mode falls out of the switch and
			// returns false.
			switch (CipherMode)
			{
				case Cipher.DECRYPT_MODE:
					initDecryptCipher(CipherMode);
					return true;

				case Cipher.ENCRYPT_MODE:
					initEncryptCipher(CipherMode);
					return true;

			}
		}
		catch (KeyPermanentlyInvalidatedException e)
		{
			// Thrown once the key is permanently invalid, for example after the enrolled
			// fingerprints change. The key is deleted and false is returned, so the next encrypt
			// call creates a new one.
			deleteKey();
		}
		catch (KeyStoreException e)
		{
			e.printStackTrace();
		}
		catch (CertificateException e)
		{
			e.printStackTrace();
		}
		catch (UnrecoverableKeyException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
		}
		catch (InvalidKeySpecException e)
		{
			e.printStackTrace();
		}
		catch (InvalidAlgorithmParameterException e)
		{
			e.printStackTrace();
		}

		return false;
	}

	private static void initEncryptCipher(int CipherMode) throws KeyStoreException, InvalidKeySpecException,
			NoSuchAlgorithmException, InvalidKeyException, InvalidAlgorithmParameterException
	{
		PublicKey key = keyStore.getCertificate("key_for_pin").getPublicKey();
		// The public key is rebuilt from its X.509 encoding through KeyFactory, giving a plain
		// public key object instead of the keystore-backed one. The cipher is then set up with
		// explicit OAEP parameters.
		PublicKey unrestrictedPublicKey = KeyFactory.getInstance(key.getAlgorithm())
				.generatePublic(new X509EncodedKeySpec(key.getEncoded()));
		OAEPParameterSpec spec = new OAEPParameterSpec(
				"SHA-256",
				"MGF1",
				MGF1ParameterSpec.SHA1,
				PSource.PSpecified.DEFAULT);
		cipher.init(CipherMode, unrestrictedPublicKey, spec);
	}

	private static void initDecryptCipher(int CipherMode) throws KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException, InvalidKeyException
	{
		// The private key takes no password; its use is gated by the user authentication
		// requirement set in createKey.
		Key key = keyStore.getKey("key_for_pin", null);
		cipher.init(CipherMode, (PrivateKey)key);
	}

	public static FingerprintManager.CryptoObject createCryptoObject()
	{
		// Returns null when the keystore, cipher or key cannot be set up, or when the key was
		// found invalid and deleted.
		if (isReady() && initCipher(Cipher.DECRYPT_MODE))
			return new FingerprintManager.CryptoObject(cipher);

		return null;
	}

	private static boolean isReady()
	{
		if (loadKeyStore() && createCipher() && hasKey())
			return true;

		return false;
	}
}
