/*
 * Combines the offline-maps service injector with Hilt's service component into one generated
 * component type.
 */
package app.di;

import ch.syritra.plus.offlinemaps.service.ServiceInjector;

import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ServiceComponentBase implements ServiceInjector, ServiceComponent, GeneratedComponent {}
