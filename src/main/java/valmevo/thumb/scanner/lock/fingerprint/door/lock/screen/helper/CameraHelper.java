/*
 * Uses the camera's flash LED as a torch through the old Camera API. initCameraParameters opens
 * the camera once and keeps its parameters. The two turn methods set the flash mode and start or
 * stop the preview. releaseCamera frees the camera so it can be opened again. turnOnFlashLight
 * needs initCameraParameters to have run first.
 */
package valmevo.thumb.scanner.lock.fingerprint.door.lock.screen.helper;

import android.app.Activity;
import android.hardware.Camera;

/**
 * The torch, through the camera's flash.
 */
public class CameraHelper {
    private Camera camera;
    private Camera.Parameters parameters;

    public CameraHelper(Activity activity) {
    }

    public void initCameraParameters() {
        if (camera == null) {
            // Camera.open takes the first back-facing camera and throws if it is in use elsewhere.
            camera = Camera.open();
            parameters = camera.getParameters();
        }
    }

    public void turnOnFlashLight() {
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameters);
        camera.startPreview();
    }

    public void turnOffFlashLight() {
        if (camera != null) {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            camera.stopPreview();
        }
    }

    public void releaseCamera() {
        if (camera != null) {
            camera.release();
            // Set to null so that a later initCameraParameters opens the camera again.
            camera = null;
        }
    }
}
