/*
 * Decrypts a Base64 access token with a key derived from the app's own signing certificate.
 * decrypt gets the lowercase hex MD5 of the first signature from getSignMd5Str, which also caches
 * the version name in AppStaticCache. Those 32 characters become a 32-byte AES key for CBC
 * decryption with a fixed IV, and the plaintext is then gunzipped.
 */
package cn.cytarel.androidwrapper.uitls;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import cn.belretra.demo.AppStaticCache;
import cn.cytarel.one.core.CommonUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncriptUtil
{
    // AES 加解密
    private static byte[] handle(byte[] content, String keyStr, String algorithm, String paddingString, boolean encrypt)  throws Exception {

        // The key length is the UTF-8 byte length of keyStr. It must be 16, 24 or 32 bytes; a
        // 32-character MD5 hex string gives 32, which is AES-256.
        SecretKeySpec key = new SecretKeySpec(keyStr.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance(algorithm);
        int opMode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
        // With no IV string the cipher is initialised from the key alone. Otherwise the string's
        // UTF-8 bytes become the IV, which must be 16 bytes for AES.
        if (paddingString == null || paddingString.length() == 0){
            cipher.init(opMode, key);
        } else {
            IvParameterSpec iv =  new IvParameterSpec(paddingString.getBytes("UTF-8"));
            cipher.init(opMode, key, iv);
        }
        byte[] resultBytes = cipher.doFinal(content);
        return resultBytes;
    }

    /**
     *
     * @param byteArr
     * @return
     */
    public static byte[] ungzip(byte[] byteArr) {
        // Empty or null input returns null. A stream that fails partway instead returns whatever
        // bytes were written before the error.
        if (byteArr == null || byteArr.length == 0)
            return null;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ByteArrayInputStream in = new ByteArrayInputStream(byteArr);
        GZIPInputStream gzip = null;
        try {
            gzip = new GZIPInputStream(in);
            byte[] buf = new byte[256];
            int len;
            // read returns -1 at end of stream. A read of 0 bytes writes nothing and the loop
            // continues.
            while ((len = gzip.read(buf)) >= 0) {
                out.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CommonUtil.closeQuietly(gzip);
            CommonUtil.closeQuietly(in);
        }
        return out.toByteArray();
    }

    public static byte[] decrypt(Application context, String accessToken) throws Exception {
        String signature = getSignMd5Str(context);


        // Malformed Base64 throws out of decrypt, as does a wrong key or bad padding in handle.
        byte[] token = Base64.decode(accessToken, Base64.DEFAULT);
        // The 16-character string here is used as the CBC IV.
        String pkgStr = "1234123412ABCDEF"; // 偏移


        byte[] tokenAfterDecrypt = handle(token, signature, "AES/CBC/PKCS7Padding", pkgStr, false);
        byte[] resultByte = ungzip(tokenAfterDecrypt);
        return resultByte;
    }


    /**
     * 对指定的byte数组进行MD5加密
     *
     * @param source
     * @return MD5字符串
     */
    public static String encryptionMD5(byte[] source) {
        StringBuffer sb = new StringBuffer(32);
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(source);
            byte[] dest = md5.digest();
            for (int i = 0; i < dest.length; i++) {
                // Single-digit bytes are zero-padded, so 0x0a becomes "0a" and the 16-byte digest
                // always gives 32 characters. If MD5 is unavailable, an empty string is returned.
                if (Integer.toHexString(0xFF & dest[i]).length() == 1) {
                    sb.append("0").append(Integer.toHexString(0xFF & dest[i]));
                } else {
                    sb.append(Integer.toHexString(0xFF & dest[i]));
                }
            }

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        return sb.toString();
    }


    /**
     * 获取签名md5值
     *
     * @return
     */
    public static String getSignMd5Str(Application context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            // As a side effect, the app version name is stored each time the signature is read.
            AppStaticCache.appVersionName = packageInfo.versionName;
            Signature[] signs = packageInfo.signatures;
            // Only the first signing certificate is hashed. If the package is not found, an empty
            // string is returned instead.
            Signature sign = signs[0];
            return encryptionMD5(sign.toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
