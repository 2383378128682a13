// Stand-in for the GPUImage renderer: there is no GL here, so the view gets a renderer that draws
// nothing, filters run no shader (a filtered bitmap is a plain copy) and saving writes the JPEG.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GPUImage {

	private GPUImageFilter filter;

	public GPUImage(Context context) {
	}

	public void setGLSurfaceView(GLSurfaceView view) {
		view.setRenderer(new GLSurfaceView.Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
			}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
			}

			public void onDrawFrame(GL10 gl) {
			}
		});
	}

	public void setFilter(GPUImageFilter filter) {
		this.filter = filter;
	}

	/**
	 * Only starts the preview and ignores the angle and flips, unlike GPUImage.
	 */
	public void setUpCamera(Camera camera, int degrees, boolean flipHorizontal, boolean flipVertical) {
		camera.startPreview();
	}

	/**
	 * Returns an unfiltered copy and ignores the filter, unlike GPUImage, which renders the bitmap
	 * through it.
	 */
	public Bitmap getBitmapWithFilterApplied(Bitmap bitmap, GPUImageFilter filter) {
		return bitmap.copy(bitmap.getConfig(), true);
	}

	public void saveToPictures(Bitmap bitmap, String folder, String fileName, final OnPictureSavedListener listener) {
		final File file = new File(Environment.getExternalStorageDirectory(), folder + "/" + fileName);
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			getBitmapWithFilterApplied(bitmap, filter).compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onPictureSaved(Uri.fromFile(file));
			}
		});
	}

	public interface OnPictureSavedListener {
		void onPictureSaved(Uri uri);
	}
}
