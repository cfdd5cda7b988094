package iaik.security.ec.common;

import iaik.asn1.ASN;
import iaik.asn1.ASN1Object;
import iaik.asn1.ASN1Type;
import iaik.asn1.CON_SPEC;
import iaik.asn1.CodingException;
import iaik.asn1.OCTET_STRING;
import iaik.asn1.SEQUENCE;
import iaik.asn1.structures.AlgorithmID;

/**
 * SharedInfo for the X963KDF.
 * <p>
 * Values for partyUInfo, partyVInfo, supplementalPublicInfo, and
 * supplementalPrivateInfo are copied when passed to the constructor.
 * </p>
 */
public final class X963ASN1SharedInfo
implements ASN1Type {

	/**
	 * The keyInfo field of the SharedInfo sequence (must be present).
	 */
	private AlgorithmID algorithm;

	/**
	 * The partyUInfo field of the SharedInfo sequence (may be <code>null</code>).
	 */
	private byte[] partyUInfo;

	/**
	 * The partyVInfo field of the SharedInfo sequence (may be <code>null</code>).
	 */
	private byte[] partyVInfo;

	/**
	 * The supplementalPublicInfo field of the SharedInfo sequence (may be
	 * <code>null</code>).
	 */
	private byte[] supplementalPublicInfo;

	/**
	 * The supplementalPrivateInfo field of the SharedInfo sequence (may be
	 * <code>null</code>).
	 */
	private byte[] supplementalPrivateInfo;

	/**
	 * Leaves every field null, so decode must run before toASN1Object is called.
	 */
	public X963ASN1SharedInfo() {
		super();
	}

	public X963ASN1SharedInfo(final ASN1Object object)
	throws CodingException {
		super();
		this.decode(object);
	}

	/**
	 * NOTE: The <code>byte[]</code> objects are copied!
	 */
	public X963ASN1SharedInfo(
			final AlgorithmID keyInfo,
			final byte[] partyUInfo, final byte[] partyVInfo,
			final byte[] supplementalPublicInfo, final byte[] supplementalPrivateInfo) {
		super();

		// Only keyInfo is mandatory; any of the four byte arrays may be null and is then left out
		// when encoding.
		if (keyInfo == null) { throw new NullPointerException("keyInfo must not be null!"); }
		this.algorithm = keyInfo;
		this.partyUInfo = partyUInfo != null ? partyUInfo.clone() : null;
		this.partyVInfo = partyVInfo != null ? partyVInfo.clone() : null;
		this.supplementalPublicInfo = supplementalPublicInfo != null ? supplementalPublicInfo.clone() : null;
		this.supplementalPrivateInfo = supplementalPrivateInfo != null ? supplementalPrivateInfo.clone() : null;
	}

	/**
	 * @throws CodingException
	 */
	@Override
	public final void decode(final ASN1Object object)
	throws CodingException {
		if (object == null) { throw new NullPointerException("obj is null!"); }

		// At least the keyInfo component has to be present; an empty structure is rejected here.
		int componentCount = object.countComponents();
		if (componentCount <= 0) {
			throw new CodingException("ASN1SharedInfo is incomplete!");
		}

		// 0-th component -> algorithm
		this.algorithm = new AlgorithmID(object.getComponentAt(0));

		// remaining components: optional params
		for (int i = 1; i < componentCount; i++) {
			// Every component after the first must be a context-specific tagged value, or the cast
			// throws ClassCastException.
			CON_SPEC asn1Object = (CON_SPEC)object.getComponentAt(i);
			// Reads the tagged content as a SEQUENCE whose first element is the OCTET_STRING
			// picked up in the cases below.
			asn1Object.forceImplicitlyTagged(ASN.SEQUENCE);

			// Tags 0 to 3 match the constructor's byte-array parameters in order. A repeated tag
			// overwrites the earlier value.
			switch (asn1Object.getAsnType().getTag()) {
			case 0:
				OCTET_STRING value = (OCTET_STRING)((SEQUENCE)asn1Object.getValue()).getComponentAt(0);
				this.partyUInfo = (byte[])value.getValue();
				break;
			case 1:
				value = (OCTET_STRING)((SEQUENCE)asn1Object.getValue()).getComponentAt(0);
				this.partyVInfo = (byte[])value.getValue();
				break;
			case 2:
				value = (OCTET_STRING)((SEQUENCE)asn1Object.getValue()).getComponentAt(0);
				this.supplementalPublicInfo = (byte[])value.getValue();
				break;
			case 3:
				value = (OCTET_STRING)((SEQUENCE)asn1Object.getValue()).getComponentAt(0);
				this.supplementalPrivateInfo = (byte[])value.getValue();
				break;
			// Tags above 3 are skipped without error.
			default:
				break;
			}
		}
	}

	@Override
	public final SEQUENCE toASN1Object() {
		SEQUENCE atts = new SEQUENCE();

		atts.addComponent(this.algorithm.toASN1Object());

		// Optional fields are written in ascending tag order 0 to 3, matching what decode expects.
		byte[] val = this.partyUInfo;
		if (val != null) {
			atts.addComponent(new CON_SPEC(0, new OCTET_STRING(val)));
		}
		val = this.partyVInfo;
		if (val != null) {
			atts.addComponent(new CON_SPEC(1, new OCTET_STRING(val)));
		}
		val = this.supplementalPublicInfo;
		if (val != null) {
			atts.addComponent(new CON_SPEC(2, new OCTET_STRING(val)));
		}
		val = this.supplementalPrivateInfo;
		if (val != null) {
			atts.addComponent(new CON_SPEC(3, new OCTET_STRING(val)));
		}

		return atts;
	}
}
