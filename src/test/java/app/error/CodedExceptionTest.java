/*
 * Checks that coded exceptions build their message from the code's template and keep the code.
 */
package app.error;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class CodedExceptionTest {

  @Test
  void messageIsTemplateWithArgumentsFilled() {
    // The arguments fill the template's placeholders in order: 8 first, then 16.
    CodedException e = new CryptoArgumentException(ErrorCode.WRONG_LENGTH_OF_SEED_BYTES_LENGTH_OF_SEED_HAS_TO_BE_BYTES,
        new Object[]{8, 16});
    assertEquals("Wrong length of SEED (8 bytes). Length of SEED has to be 16 bytes!", e.getMessage());
    assertEquals(ErrorCode.WRONG_LENGTH_OF_SEED_BYTES_LENGTH_OF_SEED_HAS_TO_BE_BYTES, e.getErrorCode());
    // a placeholder without argument stays; a null template gives a null message
    assertEquals("Unable to decrypt TLD %0.", new AuthenticationException(ErrorCode.UNABLE_TO_DECRYPT_TLD, new Exception()).getMessage());
    // This code has no template, so getMessage returns null instead of a text.
    assertNull(new InvalidStateException(ErrorCode.UNKNOWN_PSDZ_CODE).getMessage());
  }
}
