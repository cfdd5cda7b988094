// Stand-in for the outside JCE library's ASN.1 SEQUENCE value.
package iaik.asn1;

import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERSequence;

/**
 * The ASN.1 SEQUENCE value: an ordered list of components.
 */
public final class SEQUENCE extends ASN1Object {

  private final List<ASN1Object> components = new ArrayList<>();

  /**
   * Creates an empty SEQUENCE.
   */
  public SEQUENCE() {
    super(ASN.SEQUENCE);
  }

  /**
   * Appends a component.
   *
   * @param component the component to append
   */
  public void addComponent(final ASN1Object component) {
    components.add(component);
  }

  @Override
  public int countComponents() {
    return components.size();
  }

  @Override
  public ASN1Object getComponentAt(final int index) {
    return components.get(index);
  }

  /**
   * Returns the components as ASN1Object array.
   *
   * @return the components
   */
  @Override
  public Object getValue() {
    return components.toArray(new ASN1Object[0]);
  }

  @Override
  ASN1Primitive toPrimitive() {
    final ASN1EncodableVector v = new ASN1EncodableVector(components.size());
    for (final ASN1Object c : components) {
      v.add(c.toPrimitive());
    }
    return new DERSequence(v);
  }

  @Override
  public String toString() {
    return asnType + ": " + components;
  }
}
