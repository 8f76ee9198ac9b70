package app.di;

import ch.syritra.plus.offlinemaps.service.ServiceInjector;

/**
 * Component for the offline-maps service, exposing its service injector.
 */
public abstract class OfflineMapsComponentBase implements ServiceInjector, he.d_2, oe.a_2 {}
