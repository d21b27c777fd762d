/*
 * Stand-in for the Java Communications API (javax.comm), which no registry serves: a driver that
 * registers its ports with CommPortIdentifier when initialised.
 */
package javax.comm;

public interface CommDriver {

	void initialize();
}
