package app.error;

/**
 * The EST certificate manager, an outside program the tester validator looks for at run time.
 */
interface EstCmClient {

  /**
   * @return the version of the EST certificate manager
   */
  String getVersion();

  /**
   * @return the serial number of the EST certificate, hex text
   */
  String getEstSerialNo();
}
