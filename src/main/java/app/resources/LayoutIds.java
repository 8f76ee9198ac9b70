/*
 * Groups three fixed integer constants under one final class for lookup by name.
 */
package app.resources;

public final class LayoutIds {
  public static final int ID_A = 2130903085;
  public static final int ID_B = 2130903647;
  public static final int ID_C = 2130903881;
}
