/*
 * Groups three fixed integer constants under one final class for lookup by name.
 */
package app.resources;

public final class DimenIds {
  public static final int ID_A = 2131165480;
  public static final int ID_B = 2131165482;
  public static final int ID_C = 2131165484;
}
