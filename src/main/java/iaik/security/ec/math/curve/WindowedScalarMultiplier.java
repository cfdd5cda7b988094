package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;
import iaik.security.ec.provider.ECCelerate;

import java.math.BigInteger;

/**
 * Multiplies by a scalar from recoded digits using two tables: table serves rows 0 to
 * digitPairCount−1 of each window column, and bTable the rows above.
 */
final class WindowedScalarMultiplier extends PointMultiplier {

  

  //////////////////////////////////////////////////////////
  // constants
  //////////////////////////////////////////////////////////
  
  /** The default windows size used for precomputation of a point. */
  private final static int defaultWindowSize;
  
  /** The curve to perform the multiplication on. */
  private final BinaryCurveParameters curve;
  /** The recoder used to split and recode scalars. */
  private final ScalarSplitter recoder;
  
  /** The bit length of the scalars. */
  private int bitLength;
  /** The window width. */
  private int windowSize;
  /** The table size of each single table. */
  private int tableSize;
  /** The number of digits per column (bit length divided by the window size, rounded up). */
  private int digitCount;
  /** Half the number of digits per column, rounded up. */
  private int digitPairCount;
  
  
  //////////////////////////////////////////////////////////
  // static initializers
  //////////////////////////////////////////////////////////
  
   /**
   * Initializes the <code>defaultWindowSize</code> static variable
   * with respect to the used optimization level.
   * 
   */
  static
  {
    switch(ECCelerate.getOptimizationLevel())
    {
    case LIMITED_MEMORY:
      defaultWindowSize = 4;
      break;
    case MEMORY:
      defaultWindowSize = 5;
      break;
    case SPEED:
      defaultWindowSize = 9;
      break;
    case IMPROVED_SPEED:
      defaultWindowSize = 10;
      break;
    case FULL_SPEED:
      defaultWindowSize = 11;
      break;
    default:
      // Any other optimisation level falls back to a window of 7.
      defaultWindowSize = 7;
    }
  }
  
  
  //////////////////////////////////////////////////////////
  // constructors
  //////////////////////////////////////////////////////////
  
  /**
   * Constructor of a <code>WindowedScalarMultiplier</code>.
   * 
   * @param c
   *        The binary curve to perform the scalar multiplication on.
   */
  public WindowedScalarMultiplier(BinaryCurveParameters c)
  {
    // curve must be assigned first, since setWindowSize reads it.
    curve = c;
    
    // init instance variables 
    setWindowSize(defaultWindowSize);
    recoder = curve.getScalarSplitter();
  }

  
  @Override
  public final ECPoint multiply(PrecomputationData data, BigInteger k)
  {
    ECPoint result = curve.getNeutralPoint();
    WindowPrecomputationData pre = (WindowPrecomputationData)data;

    // get basic parameters from precomputation data
    final int columns = pre.digitCount;
    final int teeth = pre.windowSize;
    final int rows = pre.digitPairCount;
    
    final ECPoint[][] tables = pre.getTables();
    final ECPoint[] table = tables[0];
    final ECPoint[] bTable = tables[1];

    BigInteger[] t = recoder.decompose(k);     

    final int[] recodeK = recoder.toBinaryDigits(t);
    final int digits = recodeK.length;

    for (int i = rows - 1; i >= 0; i--)
    {
      result = curve.applyFrobenius(result);
      int k1 = 0;
      int k2 = 0;

      for (int j = 0; j < teeth; j++)
      {
        int offset = j * columns;
        int pos = i + offset;
        // Only digits equal to 1 set a bit; positions past the recoded length count as zero.
        if (pos < digits && recodeK[pos] == 1)
        {
          k1 = 1 << j | k1;
        }
        // the second table covers the upper half of each column
        int upper = i + rows;
        // With an odd digit count the top row has no upper partner: 43 digits give 22 rows, and i
        // = 21 makes upper = 43 = columns.
        if (upper != columns)
        {
          pos = upper + offset;
          if (pos < digits && recodeK[pos] == 1)
          {
            k2 = 1 << j | k2;
          }
        }
      }

      if (k1 != 0) 
      {
        result = result.mixedAddPoint(table[k1]);
      }      
      if (k2 != 0) 
      {
        result = result.mixedAddPoint(bTable[k2]);
      }      
    }

    return result;
  }


  /**
   * Create new precomputation data.
   * 
   * @param p
   *        The <code>ECPoint</code> to create the data from.
   *
   * @return
   *         The new precomputation data for a given <code>ECPoint</code>.
   */
  final WindowPrecomputationData createPrecomputationData(final ECPoint p)
  {
    return new WindowPrecomputationData(p, windowSize, tableSize, digitCount, digitPairCount);
  }
  

  /**
   * The window size to be used in the precomputation of a given
   * point.
   * 
   * @param w
   *        The binary window value.
   */
  public final void setWindowSize(int w)
  {
    // Java uses only the low five bits of an int shift distance, so 1 << 32 would be 1.
    if (w>=32)
    {
      throw new IllegalArgumentException("Invalid value of w!");
    }
    
    // windowSize starts at 0, so the first call always computes the sizes.
    if (w != windowSize)
    {
      bitLength = curve.getBinaryField().getFieldSize()+3;
      if (curve.getCoefficientA().isOne())
      {
        ++bitLength;
      }
      windowSize = w;
      tableSize = (1<<w);
      
      // Example: field size 163 gives bitLength 166, or 167 when a is one; w = 4 then yields
      // digitCount 42, digitPairCount 21 and tableSize 16.
      digitCount = bitLength%windowSize!=0 ? bitLength/windowSize+1 : bitLength/windowSize;
      digitPairCount = (digitCount&0x01)!=0 ? (digitCount>>>1)+1 : digitCount>>>1;
    }
  }

  
  @Override
  final PrecomputationData precompute(ECPoint p)
  {
    return super.precompute(p);
  }

}
