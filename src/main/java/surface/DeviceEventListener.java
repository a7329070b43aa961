package surface;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A zero-sized GL surface that the remote screen adds so that the GL context the meter graphs draw
 * with is set up before they appear. Its renderer draws nothing.
 */
public class DeviceEventListener extends GLSurfaceView {

    public DeviceEventListener(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public class EventRenderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }

        @Override
        public void onDrawFrame(GL10 gl) {
        }
    }
}
