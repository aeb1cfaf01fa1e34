package com.tallevel.voicechanger.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Derives 16-character AES keys from the device Android ID and the app signing signature, and
 * converts strings to and from Base64 ciphertext.
 */
public class AesCrypto {

	/**
	 * Both cached keys are filled together on the first getKeyBytes call and then reused for the
	 * life of the process.
	 */
	private static String androidIdKey = null;
	private static String signatureKey = null;
	
	/**
	 * Devolver el array de bytes para usar como clave en el algoritismo de encriptación AES
	 * 
	 * @param context El contexto
	 * @param prefix El prefijo a aplicar a la clave
	 * @param keyType key type (1 android id, 2 signature)
	 * @return El array de bytes de la clave a usar en el algoritismo de encriptación AES
	 */
	private static byte[] getKeyBytes(Context context, String prefix, int keyType) {
		if (prefix == null) prefix = "";
		
		// Only the device and signature parts are cached; the prefix is added on every call, so
		// different prefixes share one cache.
		if (androidIdKey == null || signatureKey == null) {
			String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);			
			
			String signature = "nosig";
			
            try {
    			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
    			
    			Signature[] signatures = packageInfo.signatures;
    			
    			// A signature is used only when there is exactly one; with none, several, or any
    			// exception during the lookup, "nosig" stays.
    			if (signatures.length == 1) {
    				signature = signatures[0].toCharsString();
    			}
			
		    } catch (Exception e) {
	
		    }
            
            androidIdKey = androidId == null ? "noid" : androidId;
            
            // Key type 1 is the Android ID followed by the signature, so it changes if either
            // changes.
            androidIdKey += signature;
            signatureKey = signature;
            
			// hacer que la cadena mida al menos 16 caracteres (AES con tamaño de clave de 128 bits usa clave de 16 bytes)
    		while (androidIdKey.length() < 16) {
    			// Padding appends the current length until 16 is reached: "noidnosig" (9) becomes
    			// "noidnosig9101214".
    			androidIdKey += String.valueOf(androidIdKey.length()); 
    		}
    		
    		while (signatureKey.length() < 16) {
    			// The same padding with only the fallback gives "nosig" -> "nosig56789101214".
    			signatureKey += String.valueOf(signatureKey.length()); 
    		}
		}
		
		// The prefix goes in front and only the first 16 characters are kept, so a prefix of 16 or
		// more characters alone decides the key. Any keyType other than 1 selects the signature
		// key.
		return (prefix + (keyType == 1 ? androidIdKey : signatureKey)).substring(0, 16).getBytes();
	}

	/**
	 * Encriptar cadena
	 * 
	 * @param context El contexto
	 * @param value Cadena a encriptar
	 * @param prefix El prefijo a aplicar a la clave
	 * @param keyType key type (1 android id, 2 signature)
	 * 
	 * @return Cadena encriptada
	 * 
	 * @throws UnsupportedEncodingException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	@SuppressLint("TrulyRandom")
	public static String encrypt(Context context, String value, String prefix, int keyType) throws 
		UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// Decrypt must get the same context, prefix and keyType, because the key is rebuilt from
		// them.
		byte[] keyBytes = getKeyBytes(context, prefix, keyType);

        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        // "AES" without mode or padding uses the provider default; decrypt requests the same
        // transformation string, which keeps them compatible.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
        
        return Base64.encodeToString(cipher.doFinal(value.getBytes("UTF-8")), Base64.NO_WRAP);
	}
	
	/**
	 * Desencriptar cadena
	 * 
	 * @param context El contexto
	 * @param decrypted Cadena encriptada
	 * @param prefix El prefijo a aplicar a la clave
	 * @param keyType key type (1 android id, 2 signature)
	 * 
	 * @return Cadena desencriptada
	 * 
	 * @throws UnsupportedEncodingException
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 * @throws BadPaddingException
	 * @throws IllegalBlockSizeException
	 * @throws NoSuchPaddingException
	 */
	public static String decrypt(Context context, String decrypted, String prefix, int keyType) throws 
		UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] keyBytes = getKeyBytes(context, prefix, keyType);

        SecretKeySpec skeySpec = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec);
        byte[] value = Base64.decode(decrypted.getBytes("UTF-8"), Base64.NO_WRAP);
        // A different key or damaged text usually fails in doFinal with BadPaddingException
        // instead of returning text.
        return new String(cipher.doFinal(value), "UTF-8");		
	}
	
	/**
	 * Same output format as encrypt, but the key does not depend on the device, prefix or
	 * signature.
	 */
	public static String encryptWithDefaultKey(String s) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return Base64.encodeToString(cipher.doFinal(s.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
