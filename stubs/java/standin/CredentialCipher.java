// Stand-in for the credential cipher that the app (McryptHelper) shares with its backend, whose
// real key is not in this project: AES-128-CBC with PKCS5 padding, a fixed key and IV, UTF-8 text
// in, lower-case hex out. The app encrypts with encrypt(); the stand-in backend decrypts.
package standin;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class CredentialCipher {

    private static final byte[] KEY = "standin-key-0001".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] IV = "standin-iv-00001".getBytes(StandardCharsets.US_ASCII);

    private CredentialCipher() {
    }

    public static String encrypt(String plain) {
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : out) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Returns null when the text is not hex or does not decrypt. */
    public static String decrypt(String hex) {
        if (hex == null || hex.isEmpty() || hex.length() % 2 != 0) {
            return null;
        }
        try {
            byte[] in = new byte[hex.length() / 2];
            for (int i = 0; i < in.length; i++) {
                in[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(mode, new SecretKeySpec(KEY, "AES"), new IvParameterSpec(IV));
        return c;
    }
}
