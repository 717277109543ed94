/*
 * Host runner: Robolectric with the host setup run before each test or start, once the
 * application exists.
 */
package devicehost;

import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.junit.runners.model.InitializationError;

import java.lang.reflect.Method;

public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return HostLifecycle.class;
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
