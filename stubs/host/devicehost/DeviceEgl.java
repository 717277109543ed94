/*
 * Host stand-in (the device's GPU): the EGL answer libGDX asks for before it creates its GL view,
 * one config that fits the GLES2 attributes asked for.
 */
package devicehost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

@Implements(className = "com.google.android.gles_jni.EGLImpl", isInAndroidSdk = false)
public class DeviceEgl {

    @Implementation
    protected boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
        // Reports one config whatever the attributes and leaves configs unfilled, unlike EGL,
        // which writes the matching configs into it.
        numConfig[0] = 1;
        return true;
    }
}
