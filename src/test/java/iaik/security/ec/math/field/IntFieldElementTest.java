package iaik.security.ec.math.field;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigInteger;
import java.util.Random;

import org.junit.jupiter.api.Test;

/**
 * The 288-bit word arithmetic of IntFieldElement checked against BigInteger.
 */
class IntFieldElementTest {

  /** The unsigned value of the first <code>count</code> words. */
  private static BigInteger value(final AbstractBinaryWords x, final int count) {
    BigInteger result = BigInteger.ZERO;
    for (int i = count - 1; i >= 0; i--) {
      result = result.shiftLeft(32).or(BigInteger.valueOf(x.words[i] & 0xFFFFFFFFL));
    }
    return result;
  }

  @Test
  void wordArithmetic() {
    final Random random = new Random(7);
    final BigInteger r = BigInteger.ONE.shiftLeft(288);
    final BigInteger wrap = BigInteger.ONE.shiftLeft(320);
    for (int round = 0; round < 20; round++) {
      final BigInteger a = new BigInteger(287, random);
      final BigInteger b = new BigInteger(287, random);
      final IntFieldElement x = new IntFieldElement(a);
      final IntFieldElement y = new IntFieldElement(b);

      assertEquals(a.add(b), value(x.addOutOfPlace(y), 10));
      final AbstractBinaryWords difference = x.subtractOutOfPlace(y);
      assertEquals(a.subtract(b).mod(wrap), value(difference, 10));
      assertEquals(a.compareTo(b) < 0, difference.isNegative());
      assertEquals(Integer.signum(a.compareTo(b)), Integer.signum(x.compare(y)));

      final AbstractBinaryWords product = x.multiplyOutOfPlace(y);
      assertEquals(a.multiply(b), value(product, 18));
      assertEquals(a.multiply(a), value(x.squareOutOfPlace(), 18));
      // (xy + x^2) / 2^288 and (xy + b) / 2^288, the Montgomery reduction steps
      assertEquals(a.multiply(b).add(a.multiply(a)).divide(r),
          value(x.multiplyOutOfPlace(y).reduceAdd(x.squareOutOfPlace()), 10));
      assertEquals(a.multiply(b).add(b).divide(r), value(x.multiplyOutOfPlace(y).reduceAddSingle(y), 10));

      assertEquals(a.shiftLeft(5), value(x.shiftLeftOutOfPlace(5), 10));
      assertEquals(a.shiftLeft(100), value(x.shiftLeftExtended(100), 18));
      assertEquals(a.shiftRight(9), value(x.copy().shiftRight(9), 10));
      assertEquals(a.shiftRight(1), value(x.copy().shiftRightOne(), 10));
      assertEquals(a.shiftLeft(32), value(x.copy().shiftLeftWord(), 10));
      assertEquals(a.shiftLeft(3).shiftRight(288).intValue(), x.shiftLeftOutOfPlace(3).getWord(288));
    }
    assertTrue(new IntFieldElement(BigInteger.ONE).isOne());
  }
}
