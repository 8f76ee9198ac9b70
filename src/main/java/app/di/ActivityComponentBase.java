/*
 * Combines the map activity subcomponent, Hilt's activity component and its view-model-factory and
 * fragment-builder entry points into one abstract type that a generated component can extend.
 */
package app.di;

import ch.syritra.map.MapActivitySubcomponent;

import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.internal.GeneratedComponent;

public abstract class ActivityComponentBase implements MapActivitySubcomponent, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint,
        FragmentComponentManager.FragmentComponentBuilderEntryPoint, GeneratedComponent {}
