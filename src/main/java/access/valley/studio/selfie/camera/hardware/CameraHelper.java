/*
 * Hides the camera API difference behind CameraProvider, choosing ModernCameraProvider on API 9
 * and up and LegacyCameraProvider below that, and forwards calls to it. It also works out the
 * display rotation a camera preview needs, from the screen rotation and the camera's mounting
 * orientation.
 */
package access.valley.studio.selfie.camera.hardware;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.view.Surface;

public class CameraHelper {

	private final CameraProvider provider;

	public CameraHelper(Context context) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			provider = new ModernCameraProvider();
		} else {
			provider = new LegacyCameraProvider(context);
		}
	}

	public int getCameraCount() {
		return provider.getCameraCount();
	}

	/**
	 * Front camera, orientation 270, screen at 90°: (270+90)%360 = 0. Back camera, orientation 90,
	 * screen at 270°: (90-270+360)%360 = 180, where adding 360 keeps the result non-negative.
	 */
	public int getDisplayOrientation(Activity activity, int cameraId) {
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		int result;
		CameraDetails cameraInfo = new CameraDetails();
		getCameraInfo(cameraId, cameraInfo);
		if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			result = (cameraInfo.orientation + degrees) % 360;
		} else { // back-facing
			result = (cameraInfo.orientation - degrees + 360) % 360;
		}
		return result;
	}

	public Camera openCamera(int cameraId) {
		return provider.openCamera(cameraId);
	}

	public void getCameraInfo(int cameraId, CameraDetails cameraDetails) {
		provider.getCameraInfo(cameraId, cameraDetails);
	}

	public boolean hasFrontCamera() {
		return provider.hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	public boolean hasBackCamera() {
		return provider.hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	/**
	 * Filled in by a provider's getCameraInfo; facing uses the Camera.CameraInfo facing constants,
	 * and orientation is in degrees.
	 */
	public static class CameraDetails {
		public int facing;
		public int orientation;

		public CameraDetails() {
		}
	}

	public interface CameraProvider {
		public int getCameraCount();

		public Camera openCamera(int cameraId);

		public void getCameraInfo(int cameraId, CameraDetails cameraDetails);

		public boolean hasCamera(int facingRequested);
	}
}
