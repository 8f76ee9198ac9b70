package app.di;

/**
 * View component base listing its Hilt entry-point interfaces.
 */
public abstract class ViewComponentBase implements he.e_2, le.d_2.b_2, oe.a_2 {}
