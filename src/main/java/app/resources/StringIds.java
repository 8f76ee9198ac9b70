/*
 * Groups two fixed integer constants under one final class for lookup by name.
 */
package app.resources;

public final class StringIds {
  public static final int ID_A = 2131034172;
  public static final int ID_B = 2131034173;
}
