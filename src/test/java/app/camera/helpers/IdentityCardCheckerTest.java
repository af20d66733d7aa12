/*
 * Calls checkIdentity and reads back the normalised fields it leaves on the checker. It then
 * round-trips AesCrypto.encrypt through a plain javax.crypto decrypt, using the IV that encrypt
 * stored in ScreenConfig.
 */
package app.camera.helpers;

import static org.junit.Assert.assertEquals;

import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** What the identity check sends: the issue date as yyyyMMdd, the number without dashes, AES of each field. */
@RunWith(RobolectricTestRunner.class)
public class IdentityCardCheckerTest {
    // no receiver: the upload thread's answer goes nowhere
    private final IdentityCardChecker checker = new IdentityCardChecker();

    /**
     * checkIdentity keeps its normalised inputs in package-visible fields, read here right after
     * the call.
     */
    private String issueDateOf(String issueDate) {
        checker.checkIdentity("JUMIN", "홍길동", "900101-1234567", issueDate);
        return checker.issueDate;
    }

    @Test
    public void checkIdentityNormalisesIssueDateAndNumber() {
        // Dots, a trailing dot and a newline are removed, and a single-digit month or day gains a
        // leading zero. A date without a day keeps only six digits.
        assertEquals("20200105", issueDateOf("2020.1.5"));
        assertEquals("20201125", issueDateOf("2020.11.25."));
        assertEquals("20200105", issueDateOf("2020.01.05\n"));
        assertEquals("20200105", issueDateOf("2020.1.5\n"));
        assertEquals("202001", issueDateOf("2020.1"));
        assertEquals("20200105", issueDateOf("20200105"));
        assertEquals("9001011234567", checker.registrationNumber);
    }

    @Test
    public void aesCryptoEncryptsWithTheIvItKeeps() throws Exception {
        // These texts are 0, 9 and 16 UTF-8 bytes long. PKCS5 always pads, so they seal to 16, 16
        // and 32 bytes.
        for (String text : new String[] {"", "홍길동", "0123456789abcdef"}) {
            // The MIME decoder skips line breaks, so wrapped Base64 output decodes too.
            byte[] sealed = Base64.getMimeDecoder().decode(AesCrypto.encrypt(text));
            assertEquals((text.getBytes("UTF-8").length / 16 + 1) * 16, sealed.length);
            // encrypt leaves its IV in ScreenConfig.iv, and the decryption below succeeds only
            // with that value.
            assertEquals(16, ScreenConfig.iv.length);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec("PLACEHOLDER_AES_KEY_32_BYTES_XXX".getBytes("UTF-8"), "AES"),
                    new IvParameterSpec(ScreenConfig.iv));
            assertEquals(text, new String(cipher.doFinal(sealed), "UTF-8"));
        }
    }
}
