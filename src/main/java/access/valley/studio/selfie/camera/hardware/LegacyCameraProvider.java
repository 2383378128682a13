/*
 * Camera provider for API levels below 9, which models at most one back-facing camera. The count
 * is 1 only when the system reports the camera feature. Info is fixed as back-facing with
 * orientation 90 for any id. A front camera is never reported, and openCamera opens the default
 * camera without using the id.
 */
package access.valley.studio.selfie.camera.hardware;

import access.valley.studio.selfie.camera.hardware.CameraHelper.CameraProvider;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

public class LegacyCameraProvider implements CameraProvider {

	private final Context context;

	public LegacyCameraProvider(Context context) {
		this.context = context;
	}

	private boolean hasSystemCamera() {
		return context.getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA);
	}

	@Override
	public int getCameraCount() {
		return hasSystemCamera() ? 1 : 0;
	}

	@Override
	public void getCameraInfo(int cameraId,
			CameraHelper.CameraDetails cameraDetails) {
		cameraDetails.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// This fixed value is used for any cameraId; getDisplayOrientation then takes the
		// back-facing branch.
		cameraDetails.orientation = 90;
	}

	@Override
	public boolean hasCamera(int facingRequested) {
		if (facingRequested == Camera.CameraInfo.CAMERA_FACING_BACK) {
			return hasSystemCamera();
		}
		return false;
	}

	@Override
	public Camera openCamera(int cameraId) {
		return Camera.open();
	}

}
