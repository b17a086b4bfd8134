// The phone's camera (named in robolectric.properties): Robolectric's, except that a picture taken is a
// JPEG frame of the preview size, handed to the app's callback on the main thread as a device's camera
// does, instead of no bytes. The frame is plain: one colour, drawn and fetched from nowhere.
package com.bellalor.host;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
	@RealObject
	private Camera _camera;

	@Implementation
	@Override
	protected void takePicture(final Camera.ShutterCallback shutter, Camera.PictureCallback raw, final Camera.PictureCallback jpeg) {
		Camera.Size size = getParameters().getPreviewSize();
		int[] pixels = new int[size.width * size.height];
		Arrays.fill(pixels, 0x5B8DB8);
		BufferedImage frame = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
		frame.setRGB(0, 0, size.width, size.height, pixels, 0, size.width);
		final ByteArrayOutputStream picture = new ByteArrayOutputStream();
		try {
			ImageIO.write(frame, "jpg", picture);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (shutter != null) {
					shutter.onShutter();
				}
				if (jpeg != null) {
					jpeg.onPictureTaken(picture.toByteArray(), _camera);
				}
			}
		});
	}
}
