/*
 * Camera provider for API 9 and up, reading the device's cameras through the
 * android.hardware.Camera id-based calls. hasCamera checks a facing by scanning camera ids.
 * getCameraInfo copies the facing and orientation into CameraDetails, and openCamera opens the
 * given id.
 */
package access.valley.studio.selfie.camera.hardware;

import access.valley.studio.selfie.camera.hardware.CameraHelper.CameraDetails;
import access.valley.studio.selfie.camera.hardware.CameraHelper.CameraProvider;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;

@TargetApi(9)
public class ModernCameraProvider implements CameraProvider {

	/**
	 * Returns the first id whose facing matches, or -1 when none does; with a back camera at 0 and
	 * a front camera at 1, a front request returns 1.
	 */
	private int findCameraId(int facingRequested) {
		int valid = -1;
		int numberOfCameras = Camera.getNumberOfCameras();
		CameraInfo info = new CameraInfo();
		for (int i = 0; i < numberOfCameras; i++) {
			Camera.getCameraInfo(i, info);

			if (info.facing == facingRequested) {
				valid = i;
				break;
			}
		}
		return valid;
	}

	@Override
	public int getCameraCount() {
		return Camera.getNumberOfCameras();
	}

	@Override
	public void getCameraInfo(int cameraId, CameraDetails cameraDetails) {
		CameraInfo info = new CameraInfo();
		Camera.getCameraInfo(cameraId, info);
		cameraDetails.facing = info.facing;
		cameraDetails.orientation = info.orientation;
	}

	@Override
	public boolean hasCamera(int facingRequested) {
		return findCameraId(facingRequested) != -1;
	}

	@Override
	public Camera openCamera(int cameraId) {
		return Camera.open(cameraId);
	}

}
