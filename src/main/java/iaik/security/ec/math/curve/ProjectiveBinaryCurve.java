/*
 * Adds, doubles, negates and validates points of the binary curve y^2 + xy = x^3 + ax^2 + b in
 * projective coordinates (X, Y, Z), with x = X/Z, y = Y/Z and Z = 0 marking the neutral point (0,
 * 1, 0). Group operations write their result into the first point's coordinates and return that
 * point, except in degenerate branches that return another object. Mixed variants read only x and
 * y of the second point, scaled variants of both, so those points must first be normalized to Z =
 * 1 by normalizePoint. Equal or opposite operands surface as a zero new X and are routed to
 * doubling or the neutral point.
 */
package iaik.security.ec.math.curve;

import iaik.security.ec.math.common.PrecomputationData;
import iaik.security.ec.math.field.BinaryField;
import iaik.security.ec.math.field.BinaryFieldElement;
import iaik.security.ec.math.field.GenericFieldElement;

import java.math.BigInteger;

/**
 * Specialization for projective coordinates.
 */
class ProjectiveBinaryCurve extends AbstractBinaryCurve
{

  //////////////////////////////////////////////////////////
  // constructors
  //////////////////////////////////////////////////////////
  
  /**
   * Constructor.
   * 
   * @param field
   *        The underlying <code>GF(2^m)</code>.
   * @param fieldElementA
   *        The coefficient <code>a</code>.
   * @param fieldElementB
   *        The coefficient <code>b</code>.
   * @param order
   *        The order of this curve.
   * @param generator
   *        The coordinates of the generator.
   */
  ProjectiveBinaryCurve(
      final BinaryField field, 
      final BinaryFieldElement fieldElementA,
      final BinaryFieldElement fieldElementB, 
      final BigInteger order,
      final ProjectivePoint generator)
  {
    // Goes through the five-argument parent constructor, which passes true for precompA, so
    // coefficientAPrecomputation is built for every instance of this class; isValidPoint and all
    // addition and doubling formulas multiply by it.
    super(field, fieldElementA, fieldElementB, order, generator);
  }


  /**
   * Constructor.
   * 
   * @param field
   *        The underlying <code>GF(2^m)</code>.
   * @param coefficientA
   *        The coefficient <code>a</code>.
   * @param coefficientB
   *        The coefficient <code>b</code>.
   * @param order
   *        The order of this curve.
   * @param generator
   *        The coordinates of the generator.
   */
  ProjectiveBinaryCurve(
      final BinaryField field,
      final BigInteger coefficientA, 
      final BigInteger coefficientB,
      final BigInteger order,
      final ProjectivePoint generator)
  {
    // Converts both BigInteger coefficients into elements of the given field before chaining to
    // the element constructor.
    this(field, 
        field.newElement(coefficientA), 
        field.newElement(coefficientB),
        order,
        generator);
  }

  
  /**
   * The passed element must be the inverse of the point's current Z, computed by the caller;
   * multiplying X and Y by it turns (xZ, yZ, Z) into (x, y, 1). A neutral point has Z zero and so
   * no inverse to pass.
   */
  @Override
  final ECPoint normalizePoint(ECPoint p, GenericFieldElement fieldElement)
  {
    ProjectivePoint coords = (ProjectivePoint)p.coordinates;
    
    BinaryFieldElement invZ = (BinaryFieldElement)fieldElement;
    PrecomputationData invZData = invZ.getPrecomputationData();
    
    // divide x and y by Z
    coords.xCoord = ((BinaryFieldElement)coords.xCoord).multiply(invZData);
    coords.yCoord = ((BinaryFieldElement)coords.yCoord).multiply(invZData);
    
    // set z-coordinate to 1
    coords.zCoord = field.getOne();
    return p;
  }

  
  /**
   * Used by createCoordinates for points built from affine values.
   */
  ProjectivePoint newCoordinates(GenericFieldElement x, GenericFieldElement y)
  {
    return new ProjectivePoint(x, y);
  }


  /**
   * Checks the curve equation multiplied through by Z^3, (Y^2 + XY)Z = X^3 + aX^2Z + bZ^3, so no
   * inversion is needed; t1 collects the left side and aX2 the right side. Neutral points are
   * accepted without a check.
   */
  @Override
  boolean isValidPoint(PointCoordinates pc)
  {
    boolean result;
    ProjectivePoint c = (ProjectivePoint)pc;
    BinaryFieldElement z = (BinaryFieldElement)c.zCoord;
    if (z.isZero())
    {
      // neutral point
      result = true;
    }
    else
    {
      BinaryFieldElement affineX = (BinaryFieldElement)c.xCoord;
      BinaryFieldElement affineY = (BinaryFieldElement)c.yCoord;
      
      PrecomputationData xData = affineX.getPrecomputationData();
      PrecomputationData zData = z.getPrecomputationData();
      BinaryFieldElement t1 = affineY.multiplyOutOfPlace(xData);
      t1.add(affineY.squareOutOfPlace(), false);
      t1.multiply(zData);
      BinaryFieldElement z2 = z.squareOutOfPlace();
      BinaryFieldElement x2 = affineX.squareOutOfPlace(); 
      // Builds aX^2, adds bZ^2, multiplies by Z, then adds X^3; x2 and z2 are overwritten by these
      // in-place multiplications, which matters not as neither is read again.
      BinaryFieldElement aX2 = x2.multiplyOutOfPlace(coefficientAPrecomputation);
      aX2.add(z2.multiply(coefficientBPrecomputation), false);
      aX2.multiply(zData);
      aX2.add(x2.multiply(xData), false);
      result = t1.equals(aX2);
    }
    return result;
  }


  /**
   * General projective addition. With A = yP·zQ, B = xP·zQ, C = yQ·zP + A and D = xQ·zP + B, the
   * result is X3 = D·g, Y3 = (C·B + A·D)·D^2 + g·(C + D) and Z3 = D^3·zP·zQ, where g = (C(C + D) +
   * aD^2)·zP·zQ + D^3. The same object passed twice goes straight to doubling.
   */
  @Override
  public final ECPoint addPoint(ECPoint P, ECPoint Q)
  {
    // return P if Q is the neutral point
    if (Q.isNeutralPoint())
    {
      return P;
    }
    else if (P.isNeutralPoint())
    {
      return P.setCoordinate(Q.getCoordinate().copyAsPoint()); 
    }
    else if (P == Q)
    {
      return doublePoint(P);
    }
    else
    {
      ProjectivePoint coordsP = (ProjectivePoint)P.coordinates;
      ProjectivePoint coordsQ = (ProjectivePoint)Q.coordinates;
      
      BinaryFieldElement xP = (BinaryFieldElement)coordsP.xCoord;
      BinaryFieldElement yP = (BinaryFieldElement)coordsP.yCoord;
      BinaryFieldElement zP = (BinaryFieldElement)coordsP.zCoord;
      BinaryFieldElement xQ = (BinaryFieldElement)coordsQ.xCoord;
      BinaryFieldElement yQ = (BinaryFieldElement)coordsQ.yCoord;
      BinaryFieldElement zQ = (BinaryFieldElement)coordsQ.zCoord;

      PrecomputationData zPData = zP.getPrecomputationData();
      PrecomputationData zQData = zQ.getPrecomputationData();
      BinaryFieldElement A = yP.multiplyOutOfPlace(zQData);
      BinaryFieldElement B = xP.multiplyOutOfPlace(zQData);
      
      BinaryFieldElement C = yQ.multiplyOutOfPlace(zPData);
      C.add(A);
      BinaryFieldElement D = xQ.multiplyOutOfPlace(zPData);
      D.add(B);

      PrecomputationData dData = D.getPrecomputationData();
      PrecomputationData cDData = C.addOutOfPlace(D).getPrecomputationData();
      BinaryFieldElement e = D.squareOutOfPlace();
      PrecomputationData eData = e.getPrecomputationData();
      PrecomputationData zzData = zP.multiplyOutOfPlace(zQData).getPrecomputationData();
      BinaryFieldElement d3 = D.multiplyOutOfPlace(eData);
      
      BinaryFieldElement g = C.multiplyOutOfPlace(cDData);
      BinaryFieldElement ae2 = e.multiplyOutOfPlace(coefficientAPrecomputation);
      g.add(ae2, false);
      g.multiply(zzData);
      g.add(d3);
      
      BinaryFieldElement x3 = g.multiplyOutOfPlace(dData);
      // C, A and later g are overwritten in place here; C + D was captured in cDData beforehand
      // and X3 was taken out of place from g, so neither is disturbed.
      BinaryFieldElement y3 = C.multiply(B);
      A.multiply(dData);
      y3.add(A, false);
      y3.multiply(eData);
      g.multiply(cDData);
      y3.add(g, false);
  
      // Equal affine x makes D zero, so X3 is zero and Y3 reduces to C^3·zP·zQ; Y3 is then zero
      // only when C is too, meaning equal points, which are doubled, and otherwise Q = -P and the
      // separate neutral point object is returned.
      if (x3.isZero())
      {
        if (y3.isZero())
        {
          return doublePoint(P);
        }
        else
        {
          return getNeutralPoint();
        }
      }
      
      // z3 = d3 * zP * zQ
      BinaryFieldElement nz = d3.multiply(zzData);
      
      // set coordinates of P
      coordsP.xCoord = x3; 
      coordsP.yCoord = y3;
      coordsP.zCoord = nz;
      
      return P;
    }
  }


  @Override
  PointCoordinates createCoordinates(GenericFieldElement x, GenericFieldElement y)
  {
    return newCoordinates(x, y);
  }


  @Override
  PointCoordinates createNeutralPoint()
  {
    return neutralCoordinates();
  }


  /**
   * Doubles in place using B = Y·Z + X^2, C = X·Z and E = B(B + C) + aC^2, giving X3 = E·C, Y3 =
   * E(B + C) + X^4·C and Z3 = C^3. A point with X = 0 gives C = 0 and so Z3 = 0, the neutral
   * point, as doubling a point of order two must.
   */
  @Override
  public final ECPoint doublePoint(final ECPoint P)
  {
    ProjectivePoint coords = (ProjectivePoint)P.coordinates;
    
    BinaryFieldElement z = (BinaryFieldElement)coords.zCoord;
    if (z.isZero())
    {
      return P;
    }
    
    BinaryFieldElement x = (BinaryFieldElement)coords.xCoord;
    BinaryFieldElement y = (BinaryFieldElement)coords.yCoord;

    PrecomputationData zPData = z.getPrecomputationData();
    BinaryFieldElement A =  x.squareOutOfPlace();
    // The original Y and X elements are overwritten in place here; all three coordinates are
    // replaced at the end, so their old values are not needed.
    BinaryFieldElement yAPlusB = y.multiply(zPData);
    yAPlusB.add(A);
    BinaryFieldElement C = x.multiply(zPData);
    
    PrecomputationData cData = C.getPrecomputationData();
    PrecomputationData yApbData = yAPlusB.addOutOfPlace(C).getPrecomputationData();
    BinaryFieldElement D = C.squareOutOfPlace();
    BinaryFieldElement E = yAPlusB.multiply(yApbData);

    E.add(D.multiplyOutOfPlace(coefficientAPrecomputation), false);

    // X3 is taken out of place before the next statement multiplies E in place into Y3.
    BinaryFieldElement x3 = E.multiplyOutOfPlace(cData);

    BinaryFieldElement y3 = E.multiply(yApbData).add(
                 A.square().multiply(cData), false);

    BinaryFieldElement z3 = D.multiply(cData);
    
    // set coordinates
    coords.xCoord = x3;
    coords.yCoord = y3;
    coords.zCoord = z3;
    return P;
  }


  /**
   * Same Z test as the parent's isNeutralPoint, declared final here.
   */
  @Override
  public final boolean isNeutralPoint(ECPoint p)
  {
    ProjectivePoint c = (ProjectivePoint)p.coordinates;
    return c.zCoord.isZero();
  }


  /**
   * Z = 0 is what the neutral tests look at; X and Y are fixed to 0 and 1 so newly created neutral
   * points share one representation.
   */
  ProjectivePoint neutralCoordinates()
  {
    return new ProjectivePoint(
        field.getZero(),
        field.getOne(),
        field.getZero());
  }


  /**
   * Adds an affine Q, whose Z is never read, to projective P using U = yQ·zP + yP and V = xQ·zP +
   * xP: X3 = V·F, Y3 = (yP·V + xP·U)·V^2 + (U + V)·F and Z3 = V^3·zP, where F = (aV^2 + U(U +
   * V))·zP + V^3.
   */
  @Override
  public final ECPoint mixedAddPoint(ECPoint P, ECPoint Q)
  {
    // return P if Q is the neutral point
    if (Q.isNeutralPoint())
    {
      return P;
    }
    else if (P.isNeutralPoint())
    {
      return P.setCoordinate(Q.getCoordinate().copyAsPoint()); 
    }
    else
    {
      ProjectivePoint coordsP = (ProjectivePoint)P.coordinates;
      ProjectivePoint coordsQ = (ProjectivePoint)Q.coordinates;
      
      BinaryFieldElement xP = (BinaryFieldElement)coordsP.xCoord;
      BinaryFieldElement yP = (BinaryFieldElement)coordsP.yCoord;
      BinaryFieldElement zP = (BinaryFieldElement)coordsP.zCoord;
      BinaryFieldElement xQ = (BinaryFieldElement)coordsQ.xCoord;
      BinaryFieldElement yQ = (BinaryFieldElement)coordsQ.yCoord;

      PrecomputationData zPData = zP.getPrecomputationData();
      // zP is overwritten here, after zPData was taken from it; the final Z3 is formed from
      // zPData, not from zP.
      BinaryFieldElement U = zP.multiply(yQ);
      U.add(yP);
      PrecomputationData uData = U.getPrecomputationData();
      BinaryFieldElement V = xQ.multiplyOutOfPlace(zPData);
      V.add(xP);
      PrecomputationData vData = V.getPrecomputationData();

      BinaryFieldElement D = U.addOutOfPlace(V);
      BinaryFieldElement E = V.squareOutOfPlace();
      BinaryFieldElement H = E.multiplyOutOfPlace(vData);
      BinaryFieldElement F = E.multiplyOutOfPlace(coefficientAPrecomputation);
      BinaryFieldElement G = D.multiplyOutOfPlace(uData);
      F.add(G, false);
      F.multiply(zPData);
      F.add(H);
      BinaryFieldElement x3 = F.multiplyOutOfPlace(vData);
      BinaryFieldElement xU = xP.multiply(uData);
      BinaryFieldElement y3 = yP.multiply(vData).addOutOfPlace(xU).multiplyOutOfPlace(E);
      y3.add(D.multiply(F), false);
  
      // Zero V, i.e. equal affine x, makes X3 zero and Y3 equal to U^3·zP; a zero Y3 then means
      // equal points, so a clone of the affine Q is doubled with the scaled formula, and otherwise
      // the separate neutral point is returned.
      if (x3.isZero())
      {
        if (y3.isZero())
        {
          // double point
          return scaledDoublePoint(Q.clone());
        }
        else
        {
          // neutral point
          return getNeutralPoint();
        }
      }
      
      BinaryFieldElement z3 = H.multiply(zPData);

      // set coordinates of P
      coordsP.xCoord = x3; 
      coordsP.yCoord = y3;
      coordsP.zCoord = z3;   
      return P;
    }
  }

  
  /**
   * <b>Note:</b> This operation works in-place and modifies the passed point(s)!
   */
  @Override
  public final ECPoint mixedSubtractPoint(ECPoint P, ECPoint Q)
  {
    // return P if Q is the neutral point
    if (Q.isNeutralPoint())
    {
      return P;
    }
    else if (P.isNeutralPoint())
    {
      // A neutral P takes the coordinates of a negated clone of Q, leaving Q itself unchanged.
      return P.setCoordinate(negatePoint(Q.clone()).coordinates); 
    }
    
    ProjectivePoint coordsP = (ProjectivePoint)P.coordinates;
    ProjectivePoint coordsQ = (ProjectivePoint)Q.coordinates;
    
    BinaryFieldElement xP = (BinaryFieldElement)coordsP.xCoord;
    BinaryFieldElement yP = (BinaryFieldElement)coordsP.yCoord;
    BinaryFieldElement zP = (BinaryFieldElement)coordsP.zCoord;
    BinaryFieldElement xQ = (BinaryFieldElement)coordsQ.xCoord;
    // y-coordinate of -Q
    BinaryFieldElement yQ = (BinaryFieldElement)coordsQ.yCoord.addOutOfPlace(xQ);

    // From here the formula is that of mixedAddPoint with yQ replaced by yQ + xQ, the y of -Q, so
    // P + (-Q) is formed without touching Q.
    PrecomputationData zPData = zP.getPrecomputationData();
    BinaryFieldElement U = zP.multiply(yQ);
    U.add(yP);
    PrecomputationData uData = U.getPrecomputationData();
    BinaryFieldElement V = xQ.multiplyOutOfPlace(zPData);
    V.add(xP);
    PrecomputationData vData = V.getPrecomputationData();

    BinaryFieldElement D = U.addOutOfPlace(V);
    BinaryFieldElement E = V.squareOutOfPlace();
    BinaryFieldElement H = E.multiplyOutOfPlace(vData);
    BinaryFieldElement F = E.multiplyOutOfPlace(coefficientAPrecomputation);
    BinaryFieldElement G = D.multiplyOutOfPlace(uData);
    F.add(G, false);
    F.multiply(zPData);
    F.add(H);
    BinaryFieldElement x3 = F.multiplyOutOfPlace(vData);
    BinaryFieldElement xU = xP.multiply(uData);
    BinaryFieldElement y3 = yP.multiply(vData).addOutOfPlace(xU).multiplyOutOfPlace(E);
    y3.add(D.multiply(F), false);

    // Equal points here mean P = -Q, so in the doubling case a negated clone of Q is doubled.
    if (x3.isZero())
    {
      if (y3.isZero())
      {
        // double point
        return scaledDoublePoint(negatePoint(Q.clone()));
      }
      else
      {
        // neutral point
        return getNeutralPoint();
      }
    }
    
    BinaryFieldElement z3 = H.multiply(zPData);

    // set coordinates of P
    coordsP.xCoord = x3; 
    coordsP.yCoord = y3;
    coordsP.zCoord = z3;   
    return P;
  }


  /**
   * On this curve -(x, y) = (x, x + y); scaling by Z keeps that, so -(X, Y, Z) = (X, X + Y, Z).
   * The sum is stored back into Y.
   */
  @Override
  public final ECPoint negatePoint(ECPoint P)
  {
    ProjectivePoint coords = (ProjectivePoint)(P.coordinates);
    // x, z coordinates are not affected
    // negate y: y := y + x
    coords.yCoord = coords.yCoord.add(coords.xCoord);
    return P;
  }

  /**
   * Both P and Q must be normalized to Z = 1, as neither Z is read. Equal x with equal y doubles
   * P; equal x with different y turns P into the neutral point in place.
   */
  @Override
  public final ECPoint scaledAddPoint(ECPoint P, ECPoint Q)
  {
    // return P if Q is the neutral point
    if (Q.isNeutralPoint())
    {
      return P;
    }
    else if (P.isNeutralPoint())
    {
      return P.setCoordinate(Q.getCoordinate().copyAsPoint()); 
    }
    
    ProjectivePoint coordsP = (ProjectivePoint)P.coordinates;
    ProjectivePoint coordsQ = (ProjectivePoint)Q.coordinates;
    
    BinaryFieldElement xP = (BinaryFieldElement)coordsP.xCoord;
    BinaryFieldElement yP = (BinaryFieldElement)coordsP.yCoord;
    if (xP.equals(coordsQ.xCoord))
    {
      if (yP.equals(coordsQ.yCoord))
      {
        // double P
        return scaledDoublePoint(P);
      }
      else
      {
        // result is neutral point
        return P.setNeutralPoint();
      }
    }

    // Q is not neutral point and xP != xQ
    BinaryFieldElement xQ = (BinaryFieldElement)coordsQ.xCoord;
    // With A = yQ + yP and B = xQ + xP this is mixedAddPoint with zP = 1: X3 = B·G, Y3 = (A·xP +
    // yP·B)·B^2 + (A + B)·G and Z3 = B^3, where G = A(A + B) + aB^2 + B^3.
    BinaryFieldElement A = ((BinaryFieldElement)coordsQ.yCoord).addOutOfPlace(yP);
    BinaryFieldElement B = xQ.addOutOfPlace(xP);
    
    PrecomputationData bData = B.getPrecomputationData();
    PrecomputationData abData = A.addOutOfPlace(B).getPrecomputationData();

    BinaryFieldElement c = B.squareOutOfPlace();
    BinaryFieldElement d = c.multiplyOutOfPlace(bData);
    BinaryFieldElement G = A.multiplyOutOfPlace(abData);
    G.add(c.multiplyOutOfPlace(coefficientAPrecomputation), false);
    G.add(d);
    
    BinaryFieldElement x3 = G.multiplyOutOfPlace(bData);
    BinaryFieldElement y3 = A.multiply(xP).add(yP.multiply(bData), false).multiply(c)
        .add(G.multiply(abData), false);
    
    coordsP.xCoord = x3;
    coordsP.yCoord = y3;
    coordsP.zCoord = d;
    return P;
  }

  /**
   * doublePoint with Z = 1 substituted, saving the multiplications by Z: with A = x^2 and B = y +
   * x^2, the value Bx + aA + B^2 gives X3 = x·that, Y3 = (B + x)·that + A^2·x and Z3 = x^3. Z is
   * never read, so P must be normalized.
   */
  @Override
  public final ECPoint scaledDoublePoint(ECPoint P)
  {
    if (P.isNeutralPoint())
    {
      return P;
    }
    else
    {
      ProjectivePoint coords = (ProjectivePoint)P.coordinates;
      BinaryFieldElement xP = (BinaryFieldElement)coords.xCoord;
      BinaryFieldElement yP = (BinaryFieldElement)coords.yCoord;
      
      PrecomputationData xPData = xP.getPrecomputationData();
      BinaryFieldElement A = xP.squareOutOfPlace();
      BinaryFieldElement B = yP.add(A);
      
      PrecomputationData zData = 
          B.multiplyOutOfPlace(xPData).add(
              A.multiplyOutOfPlace(coefficientAPrecomputation), false).add(
              B.squareOutOfPlace(), false).getPrecomputationData();

      BinaryFieldElement xQ = xP.multiplyOutOfPlace(zData);
      BinaryFieldElement yQ = B.add(xP).multiply(zData).add(
                 A.squareOutOfPlace().multiply(xPData), false);
      BinaryFieldElement zQ = A.multiply(xPData);

      // update coordinates
      coords.xCoord = xQ;
      coords.yCoord = yQ;
      coords.zCoord = zQ;
      return P;
    }
  }

  
  /**
   * Prefixes the parent's text to mark the coordinate system.
   */
  @Override
  public String toString()
  {
    return "proj. " + super.toString();
  }


}
