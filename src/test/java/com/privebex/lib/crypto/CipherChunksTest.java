/*
 * Builds encrypted assets in the layout the readers expect: URL-encoded JSON is cut into pieces,
 * each piece is encrypted, and each result becomes one element of a JSON array. Each element is
 * then decrypted, the results are joined and URL-decoded, and the text is compared with the
 * source. The DES test uses one shared key. The RSA test seals with a private key and opens with
 * the public one, including an element that holds two blocks. Both tests check that a wrong key
 * throws IllegalArgumentException.
 */
package com.privebex.lib.crypto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.util.Base64;

import com.privebex.codec.binary.base64.Base64Decoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

/** The encrypted assets as ConfigLoader/PaymentMethodConfig read them: URL-encoded JSON, cut into chunks, a JSON array of them. */
@RunWith(RobolectricTestRunner.class)
public class CipherChunksTest {
    /**
     * Holds non-ASCII text, so URL encoding turns it into multi-byte percent escapes that chunk
     * boundaries can split.
     */
    private static final String JSON = "{\"pay\":\"cm\",\"name\":\"金币 100\",\"price\":\"1.00\"}";

    @Test
    public void desChunksJoinBackIntoTheJsonAndAWrongKeyThrows() throws Exception {
        String key = "t3stK3y!";
        String encoded = URLEncoder.encode(JSON, "UTF-8");
        JSONArray asset = new JSONArray();
        // Each piece is decrypted on its own, but only the joined string is URL-decoded, so an
        // escape split across two pieces still decodes.
        for (int i = 0; i < encoded.length(); i += 7) { // cuts through %XX escapes
            asset.put(DesUtil.encrypt(key, encoded.substring(i, Math.min(encoded.length(), i + 7))));
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < asset.length(); i++) {
            sb.append(DesUtil.decrypt(key, asset.getString(i)));
        }
        // Both sides are parsed and printed the same way, so formatting differences do not matter.
        assertEquals(new JSONObject(JSON).toString(), new JSONObject(URLDecoder.decode(sb.toString(), "UTF-8")).toString());
        // the readers fall back to plain JSON on the throw
        assertThrows(IllegalArgumentException.class, () -> DesUtil.decrypt("0therKey", asset.getString(0)));
    }

    @Test
    public void rsaChunksSealedWithThePrivateKeyOpenWithThePublicOne() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key gives 128-byte blocks, and PKCS#1 v1.5 padding takes 11 bytes, so one
        // block holds at most 117 plaintext bytes.
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        String publicKey = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        Cipher seal = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        seal.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        // Three copies of the JSON, long enough to need several blocks.
        byte[] plain = URLEncoder.encode(JSON + JSON + JSON, "UTF-8").getBytes("UTF-8");
        JSONArray asset = new JSONArray();
        // Plaintext bytes 0-99 and 100-199 are sealed separately, and their two 128-byte
        // ciphertexts are packed into one 256-byte element, so the decryptor must handle several
        // blocks per element.
        byte[] twoBlocks = new byte[256]; // one element of two whole blocks
        System.arraycopy(seal.doFinal(plain, 0, 100), 0, twoBlocks, 0, 128);
        System.arraycopy(seal.doFinal(plain, 100, 100), 0, twoBlocks, 128, 128);
        // DEFAULT wraps the Base64 in lines, so Base64Decoder reads wrapped text here.
        asset.put(Base64.encodeToString(twoBlocks, Base64.DEFAULT));
        // The rest goes in 117-byte pieces, one block per element, with a shorter last piece.
        for (int i = 200; i < plain.length; i += 117) {
            asset.put(Base64.encodeToString(seal.doFinal(plain, i, Math.min(117, plain.length - i)), Base64.DEFAULT));
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < asset.length(); i++) {
            sb.append(new String(RsaCipher.decrypt(new Base64Decoder().decode(asset.getString(i)), publicKey), "UTF-8"));
        }
        assertEquals(JSON + JSON + JSON, URLDecoder.decode(sb.toString(), "UTF-8"));
        String otherKey = Base64.encodeToString(gen.generateKeyPair().getPublic().getEncoded(), Base64.NO_WRAP);
        // The two-block element opened with the public key of another pair must throw.
        assertThrows(IllegalArgumentException.class, () -> RsaCipher.decrypt(twoBlocks, otherKey));
    }
}
