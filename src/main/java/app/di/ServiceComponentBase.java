package app.di;

import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager;
import dagger.hilt.android.internal.managers.ServiceComponentManager;

/**
 * Root-level component; it can inject the application and build retained and service components.
 */
public abstract class ServiceComponentBase implements ApplicationInjector, ie.a_2.a_3,
        ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint,
        ServiceComponentManager.ServiceComponentBuilderEntryPoint, oe.a_2 {}
