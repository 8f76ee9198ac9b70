/*
 * Fragment-scope component type: it joins Hilt's FragmentComponent and fragment view-model entry
 * point with the app's FragmentInjector interfaces and the route list component, so it carries all
 * their injection methods.
 */
package app.di;

import app.hilt.FragmentInjectorComponent;
import app.routelist.RouteListFragmentComponent;
import app.tracking.FragmentInjector;

import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.internal.GeneratedComponent;

public abstract class FragmentComponentBase implements FragmentInjectorComponent, app.tour.poi.FragmentInjector,
        FragmentInjector, poi.detail.FragmentInjector, publictransport.FragmentInjector, RouteListFragmentComponent,
        FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, GeneratedComponent {}
