/*
 * Recovers a channel identifier from the app's encrypted Charge.xml asset. readAsset loads the raw
 * bytes, and decryptRsa decrypts them block by block with a public key from loadPublicKey. That
 * key comes from the key.cer asset or, when that asset is absent, from a billing SDK method found
 * by reflection. getChannel then pulls out the text between the USR-TB-CHID tags, while
 * readChargeXml and readConsumeCodeInfo run the same read-and-decrypt steps and return the whole
 * text. All members are static and share no mutable state.
 */
package com.privebex.android.payment.cm;

import android.content.Context;
import android.content.res.AssetManager;

import com.privebex.lib.util.FileUtil;
import com.privebex.lib.util.Logger2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

/**
 * 读取 Charge.xml，提取 channel
 */
public final class ChannelHelper {

    private static final String TAG = "CmChannel";

    /**
     * 传入 Context 获得 Channel
     */
    public static String getChannel(Context activity) {
        // Starts as the empty string, so a missing asset, a failed decryption or an absent tag all
        // give "" rather than null.
        String ret = "";
        // 读取 Charge.xml
        byte bs[] = readAsset(activity, "Charge.xml");
        if (bs != null) {
            try {
                // decryptRsa catches its own exceptions and returns null, so the null check below
                // is what stops a failed decryption.
                bs = decryptRsa(activity, bs);
            } catch (Exception e) {
                e.printStackTrace();
                bs = null;
            }
            if (bs != null) {
                String str = new String(bs).trim();
                // The greedy (.*) with find() runs from the first opening tag to the last closing
                // tag on the same line, because '.' does not cross line breaks;
                // "<USR-TB-CHID>42</USR-TB-CHID>" yields "42".
                Pattern p = Pattern
                        .compile("<USR-TB-CHID>(.*)</USR-TB-CHID>");
                Matcher m = p.matcher(str);
                if (m.find()) {
                    ret = m.group(1);
                }
                Logger2.debug(TAG, ret);
            }
        }
        return ret;
    }

    /**
     * 读取 Charge.xml
     */
    private static String readChargeXml(Context activity) {
        // Null, not "", signals here that the asset is missing or could not be decrypted.
        String ret = null;
        // 读取 Charge.xml
        byte bs[] = readAsset(activity, "Charge.xml");
        if (bs != null) {
            try {
                bs = decryptRsa(activity, bs);
            } catch (Exception e) {
                e.printStackTrace();
                bs = null;
            }
            if (bs != null)
                ret = new String(bs).trim();
        }
        return ret;
    }

    /**
     * 读取 ConsumeCodeInfo.xml
     */
    private static String readConsumeCodeInfo(Context activity) {
        String ret = null;
        // 读取 ConsumeCodeInfo.xml
        byte bs[] = readAsset(activity, "ConsumeCodeInfo.xml");
        if (bs != null) {
            try {
                bs = decryptRsa(activity, bs);
            } catch (Exception e) {
                e.printStackTrace();
                bs = null;
            }
            if (bs != null)
                ret = new String(bs).trim();
        }
        return ret;
    }

    /**
     * 读取 Assets 中文件的内容，读取失败时返回 null
     */
    private static byte[] readAsset(Context activity, String fileName) {
        AssetManager assets = activity.getAssets();
        // Stays null when the asset does not exist or reading fails, which is how every caller
        // detects a missing file.
        byte ret[] = null;
        try {
            InputStream in = assets.open(fileName);
            ret = FileUtil.readBytes(in);
        } catch (IOException e) {
        }
        return ret;
    }

    /**
     * 读取 PublicKey，对 Charge.xml 解密以获得渠道
     * 
     * @param activity
     * @return
     * @throws CertificateException
     */
    private static PublicKey loadPublicKey(Context activity) throws CertificateException {
        byte bs[] = readAsset(activity, "key.cer");
        // Without a key.cer asset, the certificate bytes come from the billing SDK class instead.
        // The first declared method whose only parameter is a Context is invoked statically, and
        // its byte[] result is used. Any reflection failure is swallowed.
        if (bs == null) {
            try {
                Class<?> clazz = Class.forName("cn.cmgame.billing.api.SoIR");
                Method methods[] = clazz.getDeclaredMethods();
                for (Method method : methods) {
                    Class<?> paramTypes[] = method.getParameterTypes();
                    if (paramTypes == null || paramTypes.length != 1)
                        continue;
                    if (paramTypes[0] == Context.class) {
                        bs = (byte[]) method.invoke(null, activity);
                        break;
                    }
                }
            } catch (Throwable ignoreAll) {
            }
        }
        InputStream in = new ByteArrayInputStream(bs);
        // The bytes must form an X.509 certificate; only its public key is kept.
        return ((X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in)).getPublicKey();
    }

    /**
     * Ciphertext block size in bytes: RSA with PKCS#1 padding decrypts one modulus-length block
     * per doFinal call, which is 128 bytes for a 1024-bit key.
     */
    private static final int CACHE_SIZE = 128;

    /**
     * RSA 解密，用公钥分块解密 cm 的 Charge.xml
     * 
     * @param bs
     * @return
     */
    private static byte[] decryptRsa(Context resolver, byte bs[]) {
        byte result[] = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            PublicKey publicKey = loadPublicKey(resolver);
            cipher.init(Cipher.DECRYPT_MODE, publicKey);
            int len = bs.length;
            byte temp[] = null;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            if (len > 0) {
                // The block count rounds up. For 300 bytes, 300/128 is 2 with remainder 44, so
                // size becomes 3 and the blocks are bytes 0–127, 128–255 and 256–299; each
                // plaintext is appended in order.
                int size = len / CACHE_SIZE;
                if (len % CACHE_SIZE > 0)
                    size++;
                if (size == 1) {
                    temp = cipher.doFinal(bs, 0, len);
                    out.write(temp, 0, temp.length);
                    result = out.toByteArray();
                    out.close();
                } else {
                    for (int i = 0; i < size; i++) {
                        if (i == size - 1) {
                            temp = cipher.doFinal(bs, CACHE_SIZE * i, len
                                    - (CACHE_SIZE * i));
                            out.write(temp, 0, temp.length);
                            break;
                        }
                        temp = cipher.doFinal(bs, CACHE_SIZE * i, CACHE_SIZE);
                        out.write(temp, 0, temp.length);
                    }
                    result = out.toByteArray();
                    out.close();
                }
            } else {
                // Empty input gives an empty array rather than null, so getChannel finds no tag
                // and returns "".
                result = out.toByteArray();
                out.close();
            }
        } catch (Exception e) {
            // Any failure (no key, wrong block length, bad padding) is only printed, and result
            // stays null.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 公钥解析
     * 
     * @param key
     *            X.509 证书内容
     * @return
     * @throws CertificateException
     */
    private static PublicKey parsePublicKey(byte key[]) throws CertificateException {
        // The same certificate parsing as the end of loadPublicKey, for bytes already in hand.
        InputStream in = new ByteArrayInputStream(key);
        final CertificateFactory cf = CertificateFactory.getInstance("X.509");
        final X509Certificate cert = (X509Certificate) cf.generateCertificate(in);
        return cert.getPublicKey();
    }

}
