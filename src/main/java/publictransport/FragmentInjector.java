/*
 * Injection hook that InjectableFragment casts its generated component to.
 */
package publictransport;

public interface FragmentInjector {
  void injectStationDeparturesFragment(StationDeparturesFragment stationDeparturesFragment);
}
