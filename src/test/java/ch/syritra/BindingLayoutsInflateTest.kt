package ch.syritra

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.lang.reflect.InvocationTargetException

/**
 * Every binding class of the build inflates its layout under the app theme: the layout holds each
 * view that the binding looks up, of the class that it casts to.
 */
@RunWith(RobolectricTestRunner::class)
class BindingLayoutsInflateTest {

    @Test
    fun everyBindingInflatesItsLayout() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.ThemeSyriTra)
        val inflater = LayoutInflater.from(context)
        val dir = File(javaClass.classLoader!!.getResource("app/ui/binding")!!.toURI())
        val failures = mutableListOf<String>()
        var inflated = 0
        for (name in dir.list()!!.filter { it.endsWith(".class") && '$' !in it }.sorted()) {
            val cls = Class.forName("app.ui.binding." + name.removeSuffix(".class"))
            val inflate = cls.methods.filter { it.name == "inflate" }.maxByOrNull { it.parameterCount } ?: continue
            try {
                val binding = when (inflate.parameterCount) {
                    // the layout is a <merge> into its parent, which becomes the binding's root
                    2 -> inflate.invoke(null, inflater, CoordinatorLayout(context))
                    3 -> inflate.invoke(null, inflater, FrameLayout(context), false)
                    else -> continue
                }
                val root = cls.getMethod("getRoot").invoke(binding) as View
                if (inflate.parameterCount == 2) assertTrue(cls.simpleName, (root as ViewGroup).childCount > 0)
                inflated++
            } catch (e: InvocationTargetException) {
                failures += "${cls.simpleName}: ${e.targetException}"
            }
        }
        assertTrue(failures.joinToString("\n"), failures.isEmpty())
        assertTrue("no binding class in the build", inflated > 0)
    }
}
