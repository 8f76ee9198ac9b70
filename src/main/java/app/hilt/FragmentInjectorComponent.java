/*
 * Declares the call that injects dependencies into a PlusOfflineSelectionFragment instance.
 */
package app.hilt;

public interface FragmentInjectorComponent {
  void injectPlusOfflineSelectionFragment(PlusOfflineSelectionFragment fragment);
}
