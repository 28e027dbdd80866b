/*
 * Connects a GLSurfaceView to the native engine. The view is its own renderer, so surface size and
 * each frame reach g on the GL thread, and touches reach g.OnTouch on the UI thread. SnapShot sets
 * a flag that the next onDrawFrame uses up after the engine has drawn: it reads that frame back
 * into a Bitmap and posts it to GameActivity.OnScreenShot on the UI thread. This needs SetActivity
 * called first, and onSurfaceChanged must have stored the size.
 */
package com.welsatec.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.welsatec.racing4.GameActivity;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The surface the engine draws into. Surface size, frames and touches are handed to the engine.
 */
public class GameView extends GLSurfaceView implements GLSurfaceView.Renderer
{
    private Activity mActivity;
    /**
     * Set by SnapShot and cleared by the next onDrawFrame, so one request gives one read-back
     * however many frames follow.
     */
    private boolean mSnapShot = false;
    /**
     * The last surface size, used as readFrame's buffer size and read rectangle; zero until
     * onSurfaceChanged runs.
     */
    private int mWidth;
    private int mHeight;
    
    public GameView(Context context)
    {
        super(context);
        setRenderer(this);
    }
    
    public void SetActivity(Activity activity)
    {
        mActivity = activity;
    }
    
    /** The next frame is read back and handed to GameActivity.OnScreenShot. */
    public void SnapShot()
    {
        mSnapShot = true;
    }
    
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
    }
    
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        mWidth = width;
        mHeight = height;
        g.OnSurfaceChanged(width, height);
    }
    
    @Override
    public void onDrawFrame(GL10 gl)
    {
        g.OnDrawFrame();
        if (mSnapShot) {
            // Cleared before the read so later frames are not read back too. Reading after
            // g.OnDrawFrame captures the frame just drawn.
            mSnapShot = false;
            final Bitmap bmp = readFrame(gl);
            // This runs on the GL thread, so the bitmap is posted to the UI thread; mActivity must
            // already be set by SetActivity.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    GameActivity.OnScreenShot(bmp);
                }
            });
        }
    }
    
    private Bitmap readFrame(GL10 gl)
    {
        int[] pixels = new int[mWidth * mHeight];
        gl.glReadPixels(0, 0, mWidth, mHeight, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, IntBuffer.wrap(pixels));
        // GL rows run bottom-up in RGBA byte order; a Bitmap wants them top-down in ARGB.
        int[] argb = new int[pixels.length];
        for (int y = 0; y < mHeight; y++) {
            for (int x = 0; x < mWidth; x++) {
                int p = pixels[y * mWidth + x];
                // Keeps the alpha and green bytes (mask 0xff00ff00) and swaps the other two, so
                // 0xFF0000AA becomes 0xFFAA0000. The sign fill from >> is masked off by 0xff. Row
                // y is written to row mHeight-1-y; with a height of 2, row 0 lands in row 1.
                argb[(mHeight - 1 - y) * mWidth + x] = (p & 0xff00ff00) | ((p << 16) & 0x00ff0000) | ((p >> 16) & 0xff);
            }
        }
        return Bitmap.createBitmap(argb, mWidth, mHeight, Bitmap.Config.ARGB_8888);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // getActionIndex picks the pointer that changed, so a second finger's ACTION_POINTER_DOWN
        // passes that finger's id and position, not the first finger's.
        int index = event.getActionIndex();
        g.OnTouch(event.getActionMasked(), event.getPointerId(index), event.getX(index), event.getY(index));
        // Consuming every touch keeps the later moves and ups of the gesture coming to this view.
        return true;
    }
}
