/*
 * Declares the call that injects dependencies into a RouteListFragment instance.
 */
package app.routelist;

public interface RouteListFragmentComponent {
  void injectRouteListFragment(RouteListFragment fragment);
}
