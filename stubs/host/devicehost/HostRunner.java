/*
 * Host runner: Robolectric with the host setup run before each test or start, once the
 * application exists. Its sandbox also loads the EGL interfaces itself, so that libGDX's screen
 * reaches the host's EGL answer (DeviceEgl) rather than the machine's native one.
 */
package devicehost;

import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Method;

public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return HostLifecycle.class;
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new EglInSandbox(new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)));
    }

    static class EglInSandbox extends InstrumentationConfiguration {
        EglInSandbox(Builder b) {
            super(b.classNameTranslations, b.interceptedMethods, b.instrumentedPackages, b.instrumentedClasses, b.classesToNotAcquire,
                    b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument, b.classesToNotInstrumentRegex);
        }

        @Override
        public boolean shouldAcquire(String name) {
            return name.startsWith("javax.microedition.khronos.egl.") || super.shouldAcquire(name);
        }

        @Override
        public boolean equals(Object o) {
            return o != null && o.getClass() == getClass() && super.equals(o);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }

    public static class HostLifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            try {
                Host.install();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
