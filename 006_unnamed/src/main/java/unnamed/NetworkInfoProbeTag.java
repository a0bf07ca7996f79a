/*
 * Empty type; NetworkInfoProbeProperty takes it as an ignored constructor argument.
 */
package unnamed;

public final class NetworkInfoProbeTag {

}
