package app.di;

import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager;

/**
 * Activity-level component; supplies the entry points for building activity components and
 * reaching the retained lifecycle.
 */
public abstract class ActivityComponentBase implements he.b_2, ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        ActivityRetainedComponentManager.ActivityRetainedLifecycleEntryPoint, oe.a_2 {}
