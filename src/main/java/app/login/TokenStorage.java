/*
 * Keeps a login token encrypted with an AES-GCM key held in the Android Keystore under one alias.
 * The IV and ciphertext are stored Base64-encoded in private shared preferences. getStoredToken
 * first moves a plain-text token found under "cookie" in the "card" preferences into encrypted
 * storage; otherwise it decrypts the stored one. saveToken generates a fresh key on every call,
 * and after clearToken deletes the key, loadToken returns null. Checked crypto failures are
 * reported to Crashlytics and printed rather than thrown.
 */
package app.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

public class TokenStorage {

    /**
     * Returns the plain-text value when one is found, or otherwise the decrypted token, or null
     * when neither exists.
     */
    public static String getStoredToken(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences("card", Context.MODE_PRIVATE);
        String cookie = sharedPref.getString("cookie", null);

        if (cookie != null) {
            // The plain-text copy is removed only after saveToken has run, and its value is still
            // returned to the caller this time.
            saveToken(context, cookie);
            sharedPref.edit().remove("cookie").apply();
        } else {
            cookie = loadToken(context, "TOKEN_ALIAS");
        }
        return cookie;

    }

    private static String loadToken(Context context, String tokenAlias) {
        SharedPreferences sharedPref = context.getSharedPreferences("PREFS_NAME_PLUS", Context.MODE_PRIVATE);
        String token = null;
        String iv = sharedPref.getString("IV_PREF", null);
        String encryptedToken  = sharedPref.getString("ENCRIPTION_PREF", null);


        // saveToken writes both preferences in one edit; if either is missing there is nothing to
        // decrypt and null is returned.
        if( iv != null && encryptedToken != null) {
            try {

                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                // The Android Keystore is loaded with a null parameter; it needs no file or
                // password.
                keyStore.load(null);
                KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(tokenAlias, null);
                // With no key under the alias, for example after clearToken, the stored ciphertext
                // cannot be decrypted, so null is returned even though the preferences still hold
                // data.
                if (secretKeyEntry == null) {
                    return null;
                }
                SecretKey secretKey = secretKeyEntry.getSecretKey();
                byte[] encodedIv = Base64.decode(iv, Base64.NO_WRAP);
                // A 128-bit authentication tag. A mismatched key, IV or altered ciphertext fails
                // authentication in doFinal with a BadPaddingException subclass, which is caught
                // below and leaves the result null.
                GCMParameterSpec spec = new GCMParameterSpec(128, encodedIv);
                Cipher cipher;
                cipher = Cipher.getInstance("AES/GCM/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);
                byte[] decryptedData = cipher.doFinal(Base64.decode(encryptedToken, Base64.NO_WRAP));
                token = new String(decryptedData, "UTF-8");
            } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException |
                    InvalidAlgorithmParameterException | InvalidKeyException | BadPaddingException |
                     IllegalBlockSizeException | UnrecoverableEntryException | NoSuchPaddingException e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            }
        }
        return token;
    }

    /**
     * Deletes only the Keystore key; the IV and ciphertext stay in the preferences but can no
     * longer be decrypted.
     */
    public static void clearToken() {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            keyStore.deleteEntry("TOKEN_ALIAS");
        } catch (KeyStoreException | CertificateException | IOException | NoSuchAlgorithmException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }

    public static void saveToken(Context context, String token) {
        final String tokenAlias = "TOKEN_ALIAS";
        try {

            // Generating a key under an existing alias replaces that key, so each save leaves
            // ciphertext written with the previous key undecryptable.
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");

            keyGenerator.init(new KeyGenParameterSpec.Builder(
                    tokenAlias,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());

            SecretKey secretKey = keyGenerator.generateKey();

            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // No IV is passed; in encrypt mode the Keystore cipher generates a random one, which
            // getIV() reads back so it can be stored for decryption.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            //save data
            SharedPreferences sharedPref = context.getSharedPreferences("PREFS_NAME_PLUS", Context.MODE_PRIVATE);
            byte[] iv = cipher.getIV();
            String encodedIv = Base64.encodeToString(iv, Base64.NO_WRAP);
            // The GCM output holds the ciphertext followed by the authentication tag; this value
            // is the encrypted token, and loadToken decodes it with the same NO_WRAP flag.
            String encodedKey = Base64.encodeToString(cipher.doFinal(token.getBytes("UTF-8")),  Base64.NO_WRAP);
            // The IV and ciphertext go into one edit, so they are stored as a pair; apply() writes
            // them to disk asynchronously.
            sharedPref
                    .edit()
                    .putString("IV_PREF", encodedIv)
                    .putString("ENCRIPTION_PREF", encodedKey)
                    .apply();
        } catch (NoSuchAlgorithmException | NoSuchProviderException | InvalidKeyException |
                InvalidAlgorithmParameterException | UnsupportedEncodingException | BadPaddingException |
                IllegalBlockSizeException | NoSuchPaddingException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
        }
    }
}
