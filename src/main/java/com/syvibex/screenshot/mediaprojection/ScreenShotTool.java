/*
 * A process-wide singleton that mirrors the screen into an ImageReader and turns its latest frame
 * into a Bitmap or a JPEG file. The required order is: setup stores the activity and display and
 * adds the consent fragment; the fragment's granted result starts ScreenShotService; the service
 * returns a MediaProjection through onMediaProjectionCreatedFromService, which builds the reader
 * and the virtual display. The reader's listener sets isImageAvailable. captureBitmap returns a
 * frame only while that flag is set and isPaused is clear. Rotation changes and size changes
 * rebuild the reader and the display, and stop tears everything down.
 */
package com.syvibex.screenshot.mediaprojection;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.OrientationEventListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class ScreenShotTool {
	public final String tag = "UWA_AAR_ScreenShot";
	private Activity hostActivity;
	private ScreenShotFragment screenShotFragment;
	MediaProjection mediaProjection;
	VirtualDisplay virtualDisplay;
	/**
	 * This flag is set when the current fragment's own onDestroy triggers stop, so that stop does
	 * not try to remove that fragment again.
	 */
	boolean isFragmentDestroying;
	/**
	 * The flag is set by the reader listener on the main looper. It is cleared on every rebuild,
	 * after a failed capture, in setup and in stop.
	 */
	boolean isImageAvailable;
	boolean isPaused;
	/**
	 * A value of 0 or less keeps full size. A value up to 1 scales both sides. A value above 1 is
	 * the target short-side length in pixels.
	 */
	float shortSideFactor;
	final int minImageLength = 90;
	/**
	 * Format 1 is PixelFormat.RGBA_8888. captureBitmap switches it to 3 (RGB_888) when the frames
	 * turn out to be RGB_888.
	 */
	int defaultImageFormat = 1;
	Display displayWindow;
	int lastRotation;
	ImageReader imageReader;
	OrientationChangeCallback orientationChangeCallback;

	private class OrientationChangeCallback extends OrientationEventListener {
		public OrientationChangeCallback(Context context) {
			super(context);
		}

		@Override // android.view.OrientationEventListener
		public void onOrientationChanged(int orientation) {
			// The listener fires on every small sensor angle change. The rebuild happens only when
			// the display rotation differs from the one the current reader was sized for.
			if (displayWindow.getRotation() != lastRotation) {
				Utils.doLog(tag, 3, "ScreenShotTool onOrientationChanged from " + lastRotation + " to " + displayWindow.getRotation());
				createImageReaderAndVirtualDisplay();
			}
		}
	}

	@SuppressLint("WrongConstant")
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void createImageReaderAndVirtualDisplay() {
		// Before consent there is no projection, so size or rotation changes do nothing now. The
		// stored shortSideFactor is applied at the first build.
		if (mediaProjection == null) {
			return;
		}
		// Cleared first so that no capture reads from the reader that is about to be replaced.
		isImageAvailable = false;
		VirtualDisplay virtualDisplay = this.virtualDisplay;
		if (virtualDisplay != null) {
			virtualDisplay.release();
		}
		ImageReader imageReader = this.imageReader;
		if (imageReader != null) {
			imageReader.close();
		}
		DisplayMetrics displayMetrics = new DisplayMetrics();
		// Real metrics cover the whole display, including system bars, in its current rotation.
		displayWindow.getRealMetrics(displayMetrics);
		lastRotation = displayWindow.getRotation();
		int densityDpi = displayMetrics.densityDpi;
		int widthPixels = displayMetrics.widthPixels;
		int heightPixels = displayMetrics.heightPixels;
		float floatValue = shortSideFactor;
		if (floatValue > 0.0f) {
			if (floatValue <= 1.0f) {
				// Example: 1080x2340 with a factor of 0.5 becomes 540x1170. The cast truncates
				// toward zero.
				widthPixels = (int) (widthPixels * floatValue);
				heightPixels = (int) (heightPixels * floatValue);
			} else {
				if (floatValue < 90.0f) {
					// The clamp is written back to the field, so later rebuilds also use 90.
					// Example: a factor of 50 on 1080x2340 gives 90x195.
					shortSideFactor = 90.0f;
				}
				if (widthPixels < heightPixels) {
					int _limitpx = (int) shortSideFactor;
					// The short side becomes the limit and the long side keeps the aspect ratio by
					// integer division. Example: a factor of 360 on 1080x2340 gives height
					// 2340*360/1080 = 780 and width 360.
					heightPixels = (heightPixels * _limitpx) / widthPixels;
					widthPixels = _limitpx;
				} else {
					int _limitpx = (int) shortSideFactor;
					// The landscape case mirrors the portrait one. Example: a factor of 360 on
					// 2340x1080 gives width 780 and height 360.
					widthPixels = (widthPixels * _limitpx) / heightPixels;
					heightPixels = _limitpx;
				}
			}
		}
		Utils.doLog(tag, 3, "ScreenShotTool Set Width:" + widthPixels + " Height:" + heightPixels + " DPI:" + densityDpi);
		Utils.doLog(tag, 3, "ScreenShotTool init ImageReader");
		// maxImages is 2 because acquireLatestImage needs room to hold one image while it drops
		// older ones.
		this.imageReader = ImageReader.newInstance(widthPixels, heightPixels, defaultImageFormat, 2);
		// The listener runs on the main thread, the same thread that runs the lifecycle callbacks
		// that clear the flag.
		Handler handler = new Handler(hostActivity.getApplicationContext().getMainLooper());
		this.imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
			@Override // android.media.ImageReader.OnImageAvailableListener
			public void onImageAvailable(ImageReader reader) {
				Utils.doLog(tag, 3, "ScreenShotTool ImageAvailableListener");
				ScreenShotTool.this.isImageAvailable = true;
			}
		}, handler);
		Utils.doLog(tag, 3, "ScreenShotTool init VirtualDisplay");
		this.virtualDisplay = mediaProjection.createVirtualDisplay("UWA_ScreenShot", widthPixels, heightPixels, densityDpi, 8, this.imageReader.getSurface(), null, null);
	}

	/**
	 * Turns one image plane (RGBA_8888, or RGB_888 when format is 3) into a bitmap of width x height.
	 */
	static Bitmap toBitmap(ByteBuffer byteBuffer, int width, int height, int pixelStride, int rowStride, int defaultImageFormat) {
		// Example: width 1080, pixelStride 4 and rowStride 4352 give a rowPadding of 32 bytes and
		// a realWidth of 1088. The bitmap is made that wide so the rows copy contiguously, and the
		// padding is then cropped off.
		int rowPadding = rowStride - (pixelStride * width);
		int realWidth = width + (rowPadding / pixelStride);
		Utils.doLog("UWA_AAR_ScreenShot", 3, "ScreenShotTool RowPadding:" + rowPadding + " BitmapWidth:" + realWidth);
		Bitmap paddedBitmap = Bitmap.createBitmap(realWidth, height, Bitmap.Config.ARGB_8888);
		if (defaultImageFormat == 3) {
			// RGB_888 data is expanded to RGBA with an opaque alpha byte
			byte[] pixels = new byte[realWidth * height * 32];
			for (int i = 0; i < byteBuffer.capacity() / 3 * 4; i += 4) {
				pixels[i] = byteBuffer.get();
				pixels[i + 1] = byteBuffer.get();
				pixels[i + 2] = byteBuffer.get();
				pixels[i + 3] = -1;
			}
			paddedBitmap.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
		} else {
			paddedBitmap.copyPixelsFromBuffer(byteBuffer);
		}
		// The crop removes the padding columns, so the result is exactly width x height.
		return Bitmap.createBitmap(paddedBitmap, 0, 0, width, height);
	}

	public static ScreenShotTool getInstance() {
		// The enum holder builds the single instance during class initialisation, which the JVM
		// runs once.
		return ScreenShotToolEnum.INSTANCE.getInstance();
	}

	public void capture() {
		Utils.doLog(tag, 3, "ScreenShotTool capture");
		Context context = hostActivity;
		if (context == null) {
			return;
		}
		String imageFilePath = context.getExternalFilesDir(null).getAbsolutePath();
		// The file is named after the current epoch milliseconds, inside the app's own external
		// files directory.
		captureAndSave(imageFilePath + "/" + System.currentTimeMillis() + ".jpg");
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void captureAndSave(String path) {
		Bitmap bitmap = captureBitmap();
		// When no frame is available nothing is written. An IOException is printed and swallowed,
		// so the caller receives no failure signal.
		if (bitmap != null) {
			try (FileOutputStream fileOutputStream = new FileOutputStream(path)) {
				Utils.doLog(tag, 3, "FileSize:" + bitmap.getByteCount() + " Save to " + path);
				// Bitmap.compress writes a JPEG at quality 80.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public Bitmap captureBitmap() {
		if (isPaused) {
			Utils.doLog(tag, 3, "ScreenShotTool Current activity is paused, ignore request!");
			return null;
		} else if (!isImageAvailable) {
			Utils.doLog(tag, 3, "ScreenShotTool Current image is unavailable!");
			return null;
		} else {
			try {
				Utils.doLog(tag, 3, "ScreenShotTool ImageAvailable");
				// acquireLatestImage drops older queued frames. If no new frame has arrived since
				// the last acquire, it returns null, and the resulting exception is caught below;
				// that path clears isImageAvailable and returns null.
				Image img = imageReader.acquireLatestImage();
				int width = img.getWidth();
				int height = img.getHeight();
				Utils.doLog(tag, 3, "ScreenShotTool Bitmap Width:" + width + " Height:" + height);
				// RGBA_8888 and RGB_888 frames carry all their pixels in a single plane.
				Image.Plane plane = img.getPlanes()[0];
				ByteBuffer byteBuffer = plane.getBuffer();
				int pixelStride = plane.getPixelStride();
				int rowStride = plane.getRowStride();
				Utils.doLog(tag, 3, "ScreenShotTool PixelStride:" + pixelStride + " RowStride:" + rowStride);
				Bitmap bitmap = toBitmap(byteBuffer, width, height, pixelStride, rowStride, defaultImageFormat);
				// toBitmap has already copied the pixels into its own bitmap, so the Image can be
				// closed and returned to the reader.
				img.close();
				return bitmap;
			} catch (UnsupportedOperationException e) {
				e.printStackTrace();
				String exceptionString = e.toString();
				// A message containing "0x3" means the frames are RGB_888. The reader is rebuilt
				// in format 3, and this call still returns null; the next frame arrives in the new
				// format.
				if (exceptionString.contains("0x3")) {
					Utils.doLog(tag, 3, "ScreenShotTool Change Format to RGB888");
					defaultImageFormat = 3;
					createImageReaderAndVirtualDisplay();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached after any failure, so each caller must wait for the listener to report a new
			// frame.
			isImageAvailable = false;
			return null;
		}
	}

	public void changeSizeFactor(float sizeFactor) {
		// The factor is stored even without a projection, so a later build uses it.
		shortSideFactor = sizeFactor;
		createImageReaderAndVirtualDisplay();
	}

	public void onFragmentDestroy(ScreenShotFragment fragment) {
		// A fragment that a later setup replaced leaves the new one running.
		if (fragment != screenShotFragment) {
			return;
		}
		// This is set before stop, so that stop skips removing a fragment that is already being
		// destroyed.
		isFragmentDestroying = true;
		stop();
	}

	public void onMediaProjectionCreatedFromService(MediaProjection mediaProjection) {
		// A null projection is ignored, and any projection held before is kept.
		if (mediaProjection == null) {
			return;
		}
		this.mediaProjection = mediaProjection;
		createImageReaderAndVirtualDisplay();
	}

	public void onPause() {
		Utils.doLog(tag, 3, "ScreenShotTool onPause");
		isPaused = true;
	}

	public void onPermissionGrantedFromFragment(Intent intent) {
		// hostActivity must already be set by setup, and stop must not have cleared it yet. The
		// consent Intent travels to the service as the "data" extra.
		Intent intent2 = new Intent(hostActivity.getApplicationContext(), ScreenShotService.class);
		intent2.putExtra("data", intent);
		Utils.doLog(tag, 3, "ScreenShotTool startService");
		hostActivity.startService(intent2);
	}

	public void onResume() {
		Utils.doLog(tag, 3, "ScreenShotTool onResume");
		isPaused = false;
	}

	public void setup(Activity activity, float sizeFactor) {
		if (activity == null) {
			Utils.doLog(tag, 3, "ScreenShotTool Null Host Activity");
			return;
		}
		// The reader from any earlier projection is not rebuilt here, so captures wait for its
		// next frame.
		isImageAvailable = false;
		shortSideFactor = sizeFactor;
		hostActivity = activity;
		Display defaultDisplay = activity.getWindowManager().getDefaultDisplay();
		displayWindow = defaultDisplay;
		// This baseline keeps the orientation listener from rebuilding until the rotation really
		// changes.
		lastRotation = defaultDisplay.getRotation();
		ScreenShotFragment previousFragment = this.screenShotFragment;
		if (previousFragment != null) {
			// When the old fragment is then destroyed, onFragmentDestroy sees that it is no longer
			// current and does not call stop.
			hostActivity.getFragmentManager().beginTransaction().remove(this.screenShotFragment).commit();
		}
		screenShotFragment = new ScreenShotFragment();
		isFragmentDestroying = false;
		FragmentTransaction beginTransaction = hostActivity.getFragmentManager().beginTransaction();
		beginTransaction.add(this.screenShotFragment, "ScreenShotFragment");
		beginTransaction.commit();
		// The old listener is disabled so that two listeners do not both trigger rebuilds.
		if (orientationChangeCallback != null) {
			orientationChangeCallback.disable();
		}
		orientationChangeCallback = new OrientationChangeCallback(hostActivity);
		// Without an orientation sensor the listener stays off, and rotation changes keep the old
		// reader size.
		if (orientationChangeCallback.canDetectOrientation()) {
			orientationChangeCallback.enable();
		}
	}

	/**
	 * Refuses captures, releases the display before the reader that backs its surface, and stops
	 * the projection. Clearing
	 * hostActivity means setup must be called again before the next capture.
	 */
	public void stop() {
		Utils.doLog(tag, 3, "ScreenShotTool stop");
		isPaused = true;
		isImageAvailable = false;
		OrientationChangeCallback callback = orientationChangeCallback;
		if (callback != null) {
			callback.disable();
			orientationChangeCallback = null;
		}
		VirtualDisplay virtualDisplay = this.virtualDisplay;
		if (virtualDisplay != null) {
			virtualDisplay.release();
			this.virtualDisplay = null;
		}
		ImageReader imageReader = this.imageReader;
		if (imageReader != null) {
			imageReader.close();
			this.imageReader = null;
		}
		if (mediaProjection != null) {
			mediaProjection.stop();
			mediaProjection = null;
		}
		if (hostActivity != null) {
			// When the fragment's own destruction led here, the fragment is already leaving, so it
			// is not removed a second time.
			if (!isFragmentDestroying && screenShotFragment != null) {
				hostActivity.getFragmentManager().beginTransaction().remove(screenShotFragment).commit();
				isFragmentDestroying = false;
			}
			screenShotFragment = null;
			// Stopping the service also ends its foreground notification.
			hostActivity.stopService(new Intent(hostActivity.getApplicationContext(), ScreenShotService.class));
			hostActivity = null;
		}
	}

	/**
	 * Enum singleton whose single constant owns the one ScreenShotTool used by the fragment, the
	 * service and callers.
	 */
	private enum ScreenShotToolEnum {
		INSTANCE;

		private final ScreenShotTool instance = new ScreenShotTool();

		private ScreenShotToolEnum() {
		}

		private ScreenShotTool getInstance() {
			return instance;
		}
	}
}
