package com.bellalor.volume.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;

import com.google.analytics.tracking.android.EasyTracker;
import com.bellalor.googoodolls2.R;
import com.bellalor.volume.constants.AnalyticsConstants;
import com.bellalor.volume.constants.Constants;
import com.bellalor.volume.managers.AnalyticsManager;
import com.bellalor.volume.managers.AppSettingsManager;
import com.bellalor.volume.widgets.SquareCameraOverlay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Full-screen front camera preview with a square overlay. The picture taken is cut to the square
 * the overlay shows, saved as profile.png on external storage (where AccountsFragment reads it)
 * and RESULT_OK is returned; closing returns RESULT_CANCELED.
 */
public class SelfieActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, Camera.PictureCallback
{
	public static final String TAG = "SelfieActivity";

	private Camera              _camera;
	private int                 _cameraId;
	/**
	 * Facing and sensor orientation of the camera in use; left at its defaults (back, 0) when the
	 * device lists no camera.
	 */
	private Camera.CameraInfo   _cameraInfo = new Camera.CameraInfo();
	/**
	 * Set by the surface callbacks. The preview needs both an open camera and a ready surface, so
	 * whichever of onResume and surfaceCreated comes last starts it.
	 */
	private boolean             _surfaceReady;

	// views
	private SurfaceView         _surfaceView;
	private SquareCameraOverlay _overlay;
	private ImageButton         _closeButton;
	private ImageButton         _takePictureButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selfie);

		_surfaceView = (SurfaceView) findViewById(R.id.selfie_camera_surface);
		_surfaceView.getHolder().addCallback(this);
		_overlay = (SquareCameraOverlay) findViewById(R.id.selfie_camera_overlay);

		_closeButton = (ImageButton) findViewById(R.id.selfie_close_button);
		_closeButton.setOnClickListener(this);
		_takePictureButton = (ImageButton) findViewById(R.id.selfie_take_picture_button);
		_takePictureButton.setOnClickListener(this);

		findFrontCamera();

		overridePendingTransition(R.anim.slide_in_up, 0);
	}

	/**
	 * Picks the first front-facing camera; a device without one uses its first camera.
	 */
	private void findFrontCamera()
	{
		for(int i = 0; i < Camera.getNumberOfCameras(); i++)
		{
			Camera.getCameraInfo(i, _cameraInfo);

			if(_cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
			{
				_cameraId = i;
				return;
			}
		}

		if(Camera.getNumberOfCameras() > 0)
		{
			_cameraId = 0;
			Camera.getCameraInfo(0, _cameraInfo);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The camera is shared with other apps, so it is held only while this screen is in front
		try
		{
			_camera = Camera.open(_cameraId);
		}
		catch(RuntimeException e)
		{
			// In use elsewhere or missing
			finish();
			return;
		}

		// The screen is held in portrait: the front camera's preview is mirrored, so its turn is
		// counted the other way
		if(_cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
		{
			// The front preview is mirrored, so its turn is counted the other way, e.g.
			// orientation 270 gives 90; the % 360 turns 0 into 0 rather than 360.
			_camera.setDisplayOrientation((360 - _cameraInfo.orientation) % 360);
		}
		else
		{
			_camera.setDisplayOrientation(_cameraInfo.orientation);
		}

		if(_surfaceReady)
		{
			startPreview();
		}

		// Re-enabled here because a picture asked for before a pause never arrives once the camera
		// is released.
		_takePictureButton.setEnabled(true);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		if(_camera != null)
		{
			_camera.stopPreview();
			_camera.release();
			// Cleared so that startPreview, surfaceChanged and clicks skip the camera until
			// onResume opens it again.
			_camera = null;
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

	private void startPreview()
	{
		if(_camera == null)
		{
			return;
		}

		try
		{
			_camera.setPreviewDisplay(_surfaceView.getHolder());
			_camera.startPreview();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	//SurfaceHolder.Callback
	public void surfaceCreated(SurfaceHolder holder)
	{
		_surfaceReady = true;
		startPreview();
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// The preview must be stopped while the surface changes
		if(_camera != null)
		{
			_camera.stopPreview();
			startPreview();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		_surfaceReady = false;

		if(_camera != null)
		{
			_camera.stopPreview();
		}
	}

	public void onClick(View view)
	{
		if(view.equals(_closeButton))
		{
			finish();
		}
		else if(view.equals(_takePictureButton) && _camera != null)
		{
			// A second picture must not be asked for before the first arrives
			_takePictureButton.setEnabled(false);
			// Only the JPEG callback is given, so onPictureTaken receives the compressed picture.
			_camera.takePicture(null, null, this);

			AnalyticsManager.getInstance().send("user_interaction", "click", "take_selfie_button",
					AppSettingsManager.getInstance().getFanId(), AnalyticsConstants.NO_EXTRA);
		}
	}

	/**
	 * Gets the JPEG picture. If it can't be decoded, the preview (which taking a picture stops)
	 * starts again so the user can retry.
	 */
	public void onPictureTaken(byte[] data, Camera camera)
	{
		Bitmap picture = (data == null) ? null : BitmapFactory.decodeByteArray(data, 0, data.length);

		if(picture == null)
		{
			// Taking a picture stops the preview, so it has to be started again before the user
			// can retry.
			startPreview();
			_takePictureButton.setEnabled(true);
			return;
		}

		File file = new File(Environment.getExternalStorageDirectory(), Constants.PROFILE_ICON_FILENAME);

		try
		{
			FileOutputStream out = new FileOutputStream(file);
			cropToOverlay(picture).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			// Set only after the file is written; a write failure still finishes the activity,
			// with the default RESULT_CANCELED.
			setResult(RESULT_OK);
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}

		finish();
	}

	/**
	 * The JPEG comes in the sensor's orientation: it is turned upright first. The preview fills the
	 * surface view, so the overlay's square maps onto the picture in the same proportions; that part
	 * is cut out and scaled back to a square, as it looked on screen.
	 */
	private Bitmap cropToOverlay(Bitmap picture)
	{
		Matrix rotation = new Matrix();
		// With orientation 270, a 640x480 picture turns into an upright 480x640 one.
		rotation.postRotate(_cameraInfo.orientation);
		Bitmap upright = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), rotation, true);

		// Surface pixels map onto picture pixels, e.g. a 480-wide picture on a 720-wide surface
		// gives scaleX 0.667.
		float scaleX = (float) upright.getWidth() / _surfaceView.getWidth();
		float scaleY = (float) upright.getHeight() / _surfaceView.getHeight();

		int left = Math.max(0, (int) ((_overlay.getLeft() - _surfaceView.getLeft()) * scaleX));
		int top = Math.max(0, (int) ((_overlay.getTop() - _surfaceView.getTop()) * scaleY));
		// Capped so that the cut stays inside the bitmap, which createBitmap requires.
		int width = Math.min(upright.getWidth() - left, (int) (_overlay.getWidth() * scaleX));
		int height = Math.min(upright.getHeight() - top, (int) (_overlay.getHeight() * scaleY));

		Matrix toSquare = new Matrix();
		// Scales the height to match the width, e.g. a 300x320 cut is scaled by 0.9375 in y,
		// giving 300x300.
		toSquare.postScale(1f, (float) width / height);

		return Bitmap.createBitmap(upright, left, top, width, height, toSquare, true);
	}

	@Override
	public void finish()
	{
		super.finish();

		// The closing animation slides down, matching the slide_in_up set in onCreate.
		overridePendingTransition(0, R.anim.slide_out_down);
	}
}
