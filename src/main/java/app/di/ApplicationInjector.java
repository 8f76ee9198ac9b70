/*
 * Entry point through which a component performs member injection on a SyriTraApplication.
 */
package app.di;

import ch.syritra.SyriTraApplication;

public interface ApplicationInjector {
    void inject(SyriTraApplication app) ;
}
