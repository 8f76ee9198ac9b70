package app.hilt;

public interface FragmentInjectorComponent {
  /**
   * Injects dependencies into the given fragment.
   */
  void injectFragment(PlusOfflineSelectionFragment fragment);
}
