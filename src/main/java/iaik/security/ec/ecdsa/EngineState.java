package iaik.security.ec.ecdsa;

/**
 * The states of an ECDSA signature engine.
 * 
 */
enum EngineState {

  /** Neither initialized for signing nor for verification. */
  UNINITIALIZED,

  /** Initialized with a private key for signing. */
  INITIALIZED_FOR_SIGNING,

  /** Initialized with a public key for verification. */
  INITIALIZED_FOR_VERIFICATION
}
