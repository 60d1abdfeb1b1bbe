// Stand-in for libqpsecurity (the maker's native security library): keyed AES-GCM crypto and persistent slots, from javax.crypto.
package nativestub.qpsecurity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * A security store: a random 256-bit device key and a random security token made on first use, and
 * numbered slots of bytes, all kept in one file. Encrypted output is Base64 text, so
 * callers can carry it as a string. A failed decryption gives an empty array.
 */
public final class SecurityStore {

    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;

    private final SecureRandom mRandom = new SecureRandom();
    private final File mFile;
    private final Properties mProperties = new Properties();
    private final byte[] mKey;

    /**
     * @param securityFilePath the store file, or, when not an absolute path, a name whose store
     *                         lives in temporaryPath
     */
    public SecurityStore(String securityFilePath, String temporaryPath) throws IOException {
        File file = new File(securityFilePath);
        if (!file.isAbsolute()) {
            file = new File(temporaryPath, "qpsecurity-" + hex(sha256(securityFilePath.getBytes(StandardCharsets.UTF_8))).substring(0, 24));
        }
        mFile = file;
        if (mFile.isFile()) {
            FileInputStream in = new FileInputStream(mFile);
            try {
                mProperties.load(in);
            } finally {
                in.close();
            }
        }
        if (mProperties.getProperty("key") == null) {
            byte[] key = new byte[32];
            mRandom.nextBytes(key);
            byte[] token = new byte[16];
            mRandom.nextBytes(token);
            mProperties.setProperty("key", Base64.getEncoder().encodeToString(key));
            mProperties.setProperty("token", hex(token));
            save();
        }
        mKey = Base64.getDecoder().decode(mProperties.getProperty("key"));
    }

    public synchronized String getSecurityToken() {
        return mProperties.getProperty("token");
    }

    public byte[] encrypt(byte[] buffer) {
        return encrypt(mKey, buffer);
    }

    public byte[] decrypt(byte[] encrypted) {
        return decrypt(mKey, encrypted);
    }

    /**
     * Decrypts data encrypted with the given key (its SHA-256 is the AES key).
     */
    public byte[] decryptWithKey(byte[] encrypted, byte[] key) {
        return decrypt(sha256(key), encrypted);
    }

    /**
     * Encrypts data with the given key (its SHA-256 is the AES key); the counterpart of decryptWithKey.
     */
    public byte[] encryptWithKey(byte[] buffer, byte[] key) {
        return encrypt(sha256(key), buffer);
    }

    /**
     * Its one caller (NativeCrypto.encrypt) stores the result and reads it back through decrypt:
     * it encrypts with the device key.
     */
    public byte[] sign(byte[] buffer) {
        return encrypt(buffer);
    }

    public synchronized void setSlot(int slot, byte[] value) {
        if (value == null) {
            mProperties.remove("slot." + slot);
        } else {
            mProperties.setProperty("slot." + slot, Base64.getEncoder().encodeToString(value));
        }
        try {
            save();
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write " + mFile, e);
        }
    }

    public synchronized byte[] getSlot(int slot) {
        String value = mProperties.getProperty("slot." + slot);
        return value != null ? Base64.getDecoder().decode(value) : null;
    }

    private byte[] encrypt(byte[] key, byte[] buffer) {
        try {
            byte[] iv = new byte[IV_LENGTH];
            mRandom.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, iv));
            byte[] sealed = cipher.doFinal(buffer);
            return Base64.getEncoder().encode(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] decrypt(byte[] key, byte[] encrypted) {
        try {
            byte[] raw = Base64.getDecoder().decode(trimAtNul(encrypted));
            if (raw.length <= IV_LENGTH) {
                return new byte[0];
            }
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new GCMParameterSpec(TAG_BITS, raw, 0, IV_LENGTH));
            return cipher.doFinal(raw, IV_LENGTH, raw.length - IV_LENGTH);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return new byte[0];
        }
    }

    private static byte[] trimAtNul(byte[] bytes) {
        for (int i = 0; i < bytes.length; i++) {
            if (bytes[i] == 0) {
                byte[] trimmed = new byte[i];
                System.arraycopy(bytes, 0, trimmed, 0, i);
                return trimmed;
            }
        }
        return bytes;
    }

    private void save() throws IOException {
        File parent = mFile.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(mFile);
        try {
            mProperties.store(out, "security store");
        } finally {
            out.close();
        }
    }

    private static byte[] sha256(byte[] bytes) {
        try {
            return MessageDigest.getInstance("SHA-256").digest(bytes);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder s = new StringBuilder();
        for (byte b : bytes) {
            s.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return s.toString();
    }
}
