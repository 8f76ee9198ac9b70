package app.di;

import ch.syritra.map.MapActivitySubcomponent;

import dagger.hilt.android.internal.managers.FragmentComponentManager;

/**
 * Map activity component; gathers the entry points Hilt needs to build fragment components under
 * it.
 */
public abstract class MapComponentBase implements MapActivitySubcomponent, he.a_2, le.a_2.a_3,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint, oe.a_2 {}
