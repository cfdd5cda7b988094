/*
 * Shared immutable numbers for curve code: BigIntegers -2 to 7, where 0, 1 and 2 reuse
 * BigInteger's own constants, plus a BigDecimal addend. Callers can compare and compute with them
 * without building new objects each time.
 */
package iaik.security.ec.common;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Constants shared by the elliptic curve classes.
 */
public final class Constants {

  /**
   * The BigInteger -2.
   */
  public static final BigInteger BIG_M2 = BigInteger.valueOf(-2);

  /**
   * The BigInteger -1.
   */
  public static final BigInteger BIG_M1 = BigInteger.valueOf(-1);

  /**
   * The BigInteger 0.
   */
  public static final BigInteger BIG_0 = BigInteger.ZERO;

  /**
   * The BigInteger 1.
   */
  public static final BigInteger BIG_1 = BigInteger.ONE;

  /**
   * The BigInteger 2.
   */
  public static final BigInteger BIG_2 = BigInteger.TWO;

  /**
   * The BigInteger 3.
   */
  public static final BigInteger BIG_3 = BigInteger.valueOf(3);

  /**
   * The BigInteger 4.
   */
  public static final BigInteger BIG_4 = BigInteger.valueOf(4);

  /**
   * The BigInteger 5.
   */
  public static final BigInteger BIG_5 = BigInteger.valueOf(5);

  /**
   * The BigInteger 6.
   */
  public static final BigInteger BIG_6 = BigInteger.valueOf(6);

  /**
   * The BigInteger 7.
   */
  public static final BigInteger BIG_7 = BigInteger.valueOf(7);

  /**
   * The addend 1 in the cofactor h = floor((sqrt(q) + 1)^2 / n).
   */
  public static final BigDecimal COFACTOR_SQRT_ADDEND = BigDecimal.ONE;

  /**
   * The private constructor keeps the class from being instantiated; only its static fields are
   * meant for use.
   */
  private Constants() {
    // constants only
  }

}
