/*
 * An unchecked IllegalStateException subtype; with no declared constructors, it takes no message.
 */
package net.jalvovia;

public class ConnectionStateException extends IllegalStateException {

}
