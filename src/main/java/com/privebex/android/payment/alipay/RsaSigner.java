/*
 * Produces a Base64 SHA-1-with-RSA signature of a string and rebuilds the key from its Base64
 * PKCS#8 text on every call.
 */
package com.privebex.android.payment.alipay;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

/**
 * Signs an Alipay order string as the merchant: RSA with SHA-1 over the UTF-8 text.
 */
final class RsaSigner {

  private RsaSigner() {
  }

  /**
   * @param content the order string
   * @param privateKey the merchant's PKCS#8 private key, Base64
   * @return the signature, Base64
   */
  static String sign(String content, String privateKey) {
    try {
      // A malformed Base64 string or key fails here, on each call, and is rethrown below.
      PrivateKey key = KeyFactory.getInstance("RSA")
              .generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(privateKey)));
      Signature signature = Signature.getInstance("SHA1WithRSA");
      signature.initSign(key);
      signature.update(content.getBytes(StandardCharsets.UTF_8));
      return Base64.getEncoder().encodeToString(signature.sign());
    } catch (Exception e) {
      // Every failure, checked or runtime, such as a bad key or a missing algorithm, becomes one
      // unchecked IllegalStateException, so callers need no throws clause.
      throw new IllegalStateException("order can not be signed", e);
    }
  }
}
