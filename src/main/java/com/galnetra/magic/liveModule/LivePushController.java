/*
 * Wraps an AlivcLivePusher for one live stream and the touch, focus and zoom handling around it.
 * inits() builds a fixed 720p, 25 fps, back-camera config, creates and initialises the pusher, and
 * then builds the tap and pinch detectors that handleTouchEvent feeds. previewLive starts the
 * camera preview once, driven by the surface state the host reports. start, stop and pushSwitch
 * flip isSuspend and start or stop pushing, along with a background thread that loops a PCM file
 * into the pusher. The feeder threads share only the running flags and re-read the pusher on every
 * pass, so release(), which clears the flags and nulls the pusher, ends them.
 */
package com.galnetra.magic.liveModule;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceView;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;

import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcLivePusher;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.alivc.live.pusher.SurfaceStatus;
import com.galnetra.magic.liveModule.manager.FileOperateManagerKt;
import com.galnetra.magic.liveModule.utils.CommonUtilKt;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

/**
 * 直播推流相关类, 实现关于Live的逻辑处理, 包括初始化, 资源释放等.
 */
public final class LivePushController {


	public final String TAG = "LivePushController";
	@Nullable
	public AlivcLivePusher mLivePusher;
	public Context mContext;
	public AlivcLivePushConfig mLivePushConfig;
	/**
	 * Loop condition of the YUV feeder: startYUV sets it, and release or the loop's own exit
	 * clears it.
	 */
	public boolean isVideoThreadRunning;
	/**
	 * Loop condition of the PCM feeder: startPcm sets it, and stopPcm, release or the loop's exit
	 * clears it.
	 */
	public boolean isAudioThreadRunning;
	/**
	 * 是否是直播竖屏
	 */
	public boolean isPortrait = true;
	/**
	 * 预览缩放系数
	 */
	public float mScaleFactor = 1.0f;
	/**
	 * Built once by getAnimation and reused after that; release cancels it but keeps the
	 * reference.
	 */
	public AnimationSet mAnimation;
	/**
	 * 直播是否暂停
	 */
	public boolean isSuspend = true;
	public ScaleGestureDetector mScaleGestureDetector;
	/**
	 * Preview size in pixels, set by setPreviewSize. While either value is 0, onSingleTapUp does
	 * not focus.
	 */
	public int mPreviewWidth;
	public int mPreviewHeight;
	public GestureDetector mGestureDetector;
	/**
	 * Sent to startPushAysnc by start and pushSwitch; setPushUrl may store null here.
	 */
	public String mPushUrl = "";
	/**
	 * previewLive starts the preview only from UNINITED and turns DESTROYED into RECREATED.
	 */
	public SurfaceStatus mSurfaceStatus = SurfaceStatus.UNINITED;
	/**
	 * Running sum of every codeRate passed to updateCurrentFlow; nothing here resets it.
	 */
	public long mCurrentFlows;
	public boolean isCallRinging;
	/**
	 * 直播是否强制关闭
	 */
	public boolean isForceClose;

	/**
	 * Only stores its arguments. inits() must run before the pusher, config or detectors exist,
	 * and a null context makes previewLive return early.
	 */
	public LivePushController(@Nullable  Context context , boolean isPortrait) {
		this.mContext = context;
		this.isPortrait = isPortrait;
	}

	/**
	 * Called at the end of inits; handleTouchEvent sends touches to one of these two detectors.
	 */
	private void initDetector() {
		mGestureDetector = new GestureDetector(mContext, new GestureDetector.OnGestureListener() {
			@Override
			public boolean onDown(@Nullable MotionEvent e) {
				return true;
			}

			@Override
			public void onShowPress(@Nullable MotionEvent e) {
			}

			@Override
			public boolean onSingleTapUp(@Nullable MotionEvent e) {
				float tapX, tapY;
				if (null != e && mPreviewWidth > 0 && mPreviewHeight > 0) {
					// Turns the tap into a 0..1 fraction of the preview, so a tap at x 360 on a
					// 720-wide preview gives 0.5.
					tapX = (e.getX() / mPreviewWidth);
					tapY = (e.getY() / mPreviewHeight);
					try {
						if (null != getMLivePusher()) {
							getMLivePusher().focusCameraAtAdjustedPoint(tapX, tapY, true);
						}
					} catch (IllegalStateException ex) {
						return true;
					}
				}
				return true;
			}

			@Override
			public boolean onScroll(@Nullable MotionEvent e1, @Nullable MotionEvent e2, float distanceX, float distanceY) {
				return false;
			}

			@Override
			public void onLongPress(@Nullable MotionEvent e) {
			}

			@Override
			public boolean onFling(@Nullable MotionEvent e1, @Nullable MotionEvent e2, float velocityX,
			                       float velocityY) {
				return false;
			}
		});

		mScaleGestureDetector = new ScaleGestureDetector(mContext, new ScaleGestureDetector.OnScaleGestureListener() {
			@Override
			public boolean onScale(@Nullable ScaleGestureDetector detector) {
				if (null == getMLivePusher() || null == detector) {
					return false;
				}
				float scaleFactor = detector.getScaleFactor();
				// Each spreading step adds 0.5 and each pinching step takes off 2, with a floor of
				// 1. From 2.5, a pinch gives 0.5, which is raised to 1.
				if (scaleFactor > 1) {
					mScaleFactor = mScaleFactor + 0.5f;
				} else {
					mScaleFactor = mScaleFactor - 2f;
				}
				if (mScaleFactor <= 1f) {
					mScaleFactor = 1f;
				}
				try {
					// Capped at the pusher's max zoom. setZoom gets the truncated int, so 1.5
					// still zooms at 1 and only every second spread step changes the zoom.
					if (mScaleFactor >= getMLivePusher().getMaxZoom()) {
						mScaleFactor = getMLivePusher().getMaxZoom();
					}
					getMLivePusher().setZoom((int) mScaleFactor);
				} catch (IllegalStateException e) {
					return false;
				}

				// Returning false means the event is not handled, so ScaleGestureDetector keeps
				// building up the scale factor from the last handled event.
				return false;
			}

			@Override
			public boolean onScaleBegin(@Nullable ScaleGestureDetector detector) {
				// Returning true lets the detector go on to report onScale for this gesture.
				return true;
			}

			@Override
			public void onScaleEnd(@Nullable ScaleGestureDetector detector) {
			}
		});

	}

	/**
	 * Must run before pusher.init in inits. The orientation comes from isPortrait as set in the
	 * constructor.
	 */
	private void initPushConfig() {
		mLivePushConfig = new AlivcLivePushConfig();
		mLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_720P);
		mLivePushConfig.setBeautyOn(true);
		mLivePushConfig.setFps(AlivcFpsEnum.FPS_25);
		mLivePushConfig.setQualityMode(AlivcQualityModeEnum.QM_FLUENCY_FIRST);
		setPreviewOrientation();
		mLivePushConfig.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_BACK);
		// This is a static setter, so it applies to the whole class rather than to this config
		// alone.
		AlivcLivePushConfig.setMediaProjectionPermissionResultData(null);
	}

	/**
	 * Takes x and y as 0..1 fractions of the preview, as getFocusArea computes them; any failure
	 * goes to handleException.
	 */
	private void setFocusArea(float x, float y) {
		try {
			if (null != mLivePusher) {
				mLivePusher.focusCameraAtAdjustedPoint(x, y, true);
			}
		} catch (Exception e) {
			CommonUtilKt.handleException(e);
		}
	}

	/**
	 * If the config rejects the orientation, it keeps whatever it had before.
	 */
	private void setPreviewOrientation() {
		AlivcPreviewOrientationEnum orientation;
		if (isPortrait) {
			orientation = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
		} else {
			//默认HOME键在右边
			orientation = AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT;
		}
		try {
			mLivePushConfig.setPreviewOrientation(orientation);
		} catch (IllegalStateException e) {
			return;
		}
	}

	/**
	 * Each call makes its own single-thread executor and waits 1 s before feeding audio.
	 * isAudioThreadRunning is what stops the loop; it is set here, so a stop within that second holds.
	 */
	private void startPcm() {
		isAudioThreadRunning = true;
		Executor singleThreadExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
			@Override
			public Thread newThread(@Nullable Runnable r) {
				return new Thread(r);
			}
		});


		singleThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					CommonUtilKt.handleException(e);
				}
				// The timestamps are in microseconds. sendTime stays fixed at the start, so the
				// code measures elapsed time against it.
				long startTime = System.nanoTime() / 1000;
				long sendTime = startTime;
				long timeStamp = startTime;
				int length;
				int offset = 0;
				FileInputStream fis = null;
				try {
					File infile = new File(FileOperateManagerKt.getSD_ASSETS_DIR() + "441.pcm");
					fis = new FileInputStream(infile);
					byte[] tempBuffer = new byte[2048];
					length = fis.read(tempBuffer, 0, tempBuffer.length);
					// The loop ends when the flag is cleared or a read returns nothing.
					while (length > 0 && isAudioThreadRunning) {
						timeStamp = System.nanoTime() / 1000;
						AlivcLivePusher mLivePusher = getMLivePusher();
						if (mLivePusher != null) {
							// Audio is 44100 Hz on one channel, stamped with the current time in
							// microseconds.
							mLivePusher.inputStreamAudioData(tempBuffer, length, 44100, 1, timeStamp);
						}
						offset += length;
						//通过pts计算限速睡眠时长
						long pts = offset * 1000000L / 88200;
						// Sleeps 45 ms when the data sent is more than 50 ms ahead of elapsed
						// time. For example, at 1,000,000 µs elapsed and a pts of 1,100,000, it
						// sleeps.
						if (pts - 50000 > (timeStamp - sendTime)) {
							try {
								Thread.sleep(45);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						//循环推流
						length = fis.read(tempBuffer);
						// Any short read reopens the file from the start and drops the short
						// chunk. offset keeps growing, so pts stays continuous across loops.
						if (length < tempBuffer.length) {
							fis.close();
							fis = new FileInputStream(infile);
							length = fis.read(tempBuffer);
						}
						try {
							Thread.sleep(3);
						} catch (InterruptedException e) {
							CommonUtilKt.handleException(e);
						}
					}
					// Reached when the flag was cleared or the file gave no data.
					isAudioThreadRunning = false;
				} catch (IOException e) {
					CommonUtilKt.handleException(e);
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							CommonUtilKt.handleException(e);
						}
					}
				}
			}
		});

	}

	/**
	 * The loop sees this on its next pass, within about one chunk.
	 */
	private void stopPcm() {
		isAudioThreadRunning = false;
	}






	/**
	 * Every call starts another thread. previewLive calls it when the config uses an external main
	 * stream.
	 */
	public final void startYUV() {
		isVideoThreadRunning = true;
		Executor singleThreadExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
			@Override
			public Thread newThread(@Nullable Runnable r) {
				return new Thread(r);
			}
		});


		singleThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					CommonUtilKt.handleException(e);
				}

				// The frame size is fixed at 720×1280 and does not depend on isPortrait or the
				// config resolution.
				int width = 720;
				int height = 1280;
				int length;
				// YUV420 frame: width * height * 1.5 bytes
				int size = width * height * 3 / 2;
				FileInputStream fis = null;
				try {
					File infile = new File(FileOperateManagerKt.getSD_ASSETS_DIR() + "capture0.yuv");
					fis = new FileInputStream(infile);
					// One frame is 720 × 1280 × 3 / 2 = 1,382,400 bytes.
					byte[] tempBuffer = new byte[size];
					length = fis.read(tempBuffer);
					while (length > 0 && isVideoThreadRunning) {
						AlivcLivePusher mLivePusher = getMLivePusher();
						if (mLivePusher != null) {
							// The stride equals the width and the timestamp is in microseconds.
							mLivePusher.inputStreamVideoData(tempBuffer, width, height,
									width, size,  System.nanoTime() / 1000 , 0);
						}


						try {
							// 40 ms per frame gives at most 25 fps, which matches the FPS_25
							// config.
							Thread.sleep(40);
						} catch (InterruptedException e) {
							CommonUtilKt.handleException(e);
						}
						//循环推流
						length = fis.read(tempBuffer);
						// Rewinds only when a read returns nothing.
						if (length <= 0) {
							fis.close();
							fis = new FileInputStream(infile);
							length = fis.read(tempBuffer);
						}
					}
					isVideoThreadRunning = false;
				} catch (IOException e) {
					CommonUtilKt.handleException(e);
				} finally {
					if (fis != null) {
						try {
							fis.close();
						} catch (IOException e) {
							CommonUtilKt.handleException(e);
						}
					}
				}
			}
		});
	}

	/**
	 * The host reports surface lifecycle changes here, and previewLive acts on them.
	 */
	public final void updateSurfaceState(@NotNull SurfaceStatus status) {
		Intrinsics.checkParameterIsNotNull(status, "status");
		mSurfaceStatus = status;
	}

	@NotNull
	public  final AnimationSet getAnimation( @NotNull final  OnAnimationComplishListener listener) {
		Intrinsics.checkParameterIsNotNull(listener, "listener");
		if (null == mAnimation) {
			mAnimation = new AnimationSet(true);
			Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.focus_alpha);
			mAnimation.addAnimation(animation);
			mAnimation.setStartOffset(3000);
			mAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(@Nullable Animation animation) {
				}

				@Override
				public void onAnimationEnd(@Nullable Animation animation) {
					listener.onAnimationComplish();
				}

				@Override
				public void onAnimationRepeat(@Nullable Animation animation) {
				}
			});

		}
		return mAnimation;
	}

	public final long getCurrentFlow() {
		return mCurrentFlows;
	}

	@NotNull
	public final int[] getFocusArea(@NotNull MotionEvent event, int size, @NotNull int[] location) {
		int[] rect = new int[4];
		Intrinsics.checkParameterIsNotNull(event, "event");
		Intrinsics.checkParameterIsNotNull(location, "location");
		int x = (int) event.getRawX();

		int y = (int) event.getRawY();
		// The rect[1] and rect[3] values set here are replaced at 411 by ones relative to the
		// view's top, location[1].
		rect[0] =( x - (size >> 1));
		rect[1]=(y - (size >> 1) );
		rect[2]=(mPreviewWidth - rect[0] - size);
		rect[3]=(mPreviewHeight - rect[1] - size);

		// A touch near the left edge pins the box to x 0, and one near the right edge pins it
		// flush right with no space after it.
		if (rect[0] <= 0) {
			rect[0]=(0);
			rect[2]=( size);
		} else if (x + (size >> 1) >= mPreviewWidth) {
			rect[0]=( mPreviewWidth - size);
			rect[2]=0;
		}
		rect[1] = y - location[1] - (size >> 1);
		rect[3]=(mPreviewHeight - rect[1] - size);
		// Same clamping vertically, using the y value relative to the view.
		if (rect[1] <= 0) {
			rect[1]=0;
			rect[3]=mPreviewHeight - size;
		} else if (y - location[1] + (size >> 1) >= mPreviewHeight) {
			rect[1]=(mPreviewHeight - size);
			rect[3]=0;
		}
		// The pusher takes the centre as a 0..1 fraction of the preview, as in onSingleTapUp.
		setFocusArea((rect[0] + (size >> 1)) / (float) mPreviewWidth, (rect[1] + (size >> 1)) / (float) mPreviewHeight);
		return rect;
	}

	@Nullable
	public final AlivcLivePusher getLivePusher() {
		return mLivePusher;
	}

	@Nullable
	public final AlivcLivePusher getMLivePusher() {
		return mLivePusher;
	}

	/**
	 * The caller chooses the detector: isSingle goes to tap focus, otherwise to pinch zoom. This
	 * does nothing before inits or after release, when the detectors are null.
	 */
	public final void handleTouchEvent(@Nullable MotionEvent event, boolean isSingle) {
		if (isSingle) {
			if (null != mGestureDetector) {
				mGestureDetector.onTouchEvent(event);
			}
		} else {
			if (null != mScaleGestureDetector) {
				mScaleGestureDetector.onTouchEvent(event);
			}
		}
	}

	/**
	 * Order matters: the config must exist before pusher.init, and the detectors are built even if
	 * init throws. The pusher then stays non-null.
	 */
	public final void inits() {
		initPushConfig();
		mLivePusher = new AlivcLivePusher();
		try {
			if (null != mLivePusher) {

				mLivePusher.init(mContext, mLivePushConfig);
			}
		} catch (IllegalArgumentException e) {
			CommonUtilKt.handleException(e);
		} catch (IllegalStateException exp) {
			CommonUtilKt.handleException(exp);
		}
		initDetector();
	}

	public final boolean isCallRinged() {
		return isCallRinging;
	}

	public final boolean isLiveForceClose() {
		return isForceClose;
	}

	public final boolean isSuspend() {
		return isSuspend;
	}

	public final void onPause() {
		try {
			if (null != mLivePusher) {
				mLivePusher.pause();
			}
		} catch (IllegalStateException exp) {
			CommonUtilKt.handleException(exp);
		}
	}

	public final void onResume() {
		try {
			if (null != mLivePusher) {
				mLivePusher.resume();
			}
		} catch (IllegalStateException exp) {
			CommonUtilKt.handleException(exp);
		} catch (IllegalArgumentException e) {
			CommonUtilKt.handleException(e);
		}
	}

	/**
	 * Only the first call, from UNINITED, starts the preview. The status becomes CREATED before
	 * the null checks, so a call without config or context is not retried. From DESTROYED it only
	 * marks RECREATED, and other states do nothing.
	 */
	public final void previewLive( @Nullable SurfaceView previewSurface) {
		if (mSurfaceStatus==(SurfaceStatus.UNINITED)) {
			mSurfaceStatus = (SurfaceStatus.CREATED);
			if (null == mLivePushConfig || null == mContext) {
				return;
			}
			try {
				if (null != mLivePusher) {
					mLivePusher.startPreviewAysnc(previewSurface);
				}
				if (mLivePushConfig.isExternMainStream()) {
					startYUV();
				}
			} catch (IllegalArgumentException e) {
				CommonUtilKt.handleException(e);
				return;
			} catch (IllegalStateException exp) {
				CommonUtilKt.handleException(exp);
				return;
			}
		} else if (mSurfaceStatus==(SurfaceStatus.DESTROYED)) {
			mSurfaceStatus = (SurfaceStatus.RECREATED);
			return;
		}

	}

	/**
	 * Flips isSuspend first. It starts as true, so the first call starts pushing along with the
	 * PCM feeder.
	 */
	public final void pushSwitch() {
		isSuspend = !isSuspend;
		try {
			if (isSuspend) {
				if (null != mLivePusher) {
					mLivePusher.stopPush();
				}
				stopPcm();
			} else {
				if (null != mLivePusher) {
					mLivePusher.startPushAysnc(mPushUrl);
				}
				startPcm();
			}
		} catch (Exception exp) {
			CommonUtilKt.handleException(exp);
		}
	}

	/**
	 * Destroys the pusher, cancels the animation, stops both feeders and drops the references;
	 * inits() is needed before use again.
	 */
	public final void release() {
		try {
			if (null != mLivePusher) {
				mLivePusher.destroy();
			}
		} catch (IllegalStateException exp) {
			CommonUtilKt.handleException(exp);
		}
		if (null != mAnimation) {
			mAnimation.cancel();
		}
		// Ends the feeder loops, which would otherwise keep reading their files.
		isVideoThreadRunning = false;
		isAudioThreadRunning = false;
		// After this, previewLive returns early, and calls that guard on the pusher do nothing.
		mLivePushConfig = null;
		mLivePusher = null;
		mGestureDetector = null;
		mScaleGestureDetector = null;
	}

	public final void setAutoFocus(boolean isAutoFocus) {
		try {
			if (null != mLivePusher) {
				mLivePusher.setAutoFocus(isAutoFocus);
			}
		} catch (Exception e) {
			CommonUtilKt.handleException(e);
		}
	}

	public final void setCallRingring(boolean isCallRinging) {
		this.isCallRinging = isCallRinging;
	}

	public final void setFlash(boolean isLightOpen) {
		try {
			if (null != mLivePusher) {
				mLivePusher.setFlash(isLightOpen);
			}
		} catch (Exception e) {
			CommonUtilKt.handleException(e);
		}
	}


	/**
	 * One-way: nothing here clears it.
	 */
	public final void setLiveForceClose() {
		this.isForceClose = true;
	}

	/**
	 * Feeder threads pick up the new pusher on their next pass, because they re-read it each loop.
	 */
	public final void setMLivePusher(@Nullable AlivcLivePusher alivcLivePusher) {
		mLivePusher = alivcLivePusher;
	}

	/**
	 * Must be set before taps or getFocusArea, which both divide by these values.
	 */
	public final void setPreviewSize(int width, int height) {
		mPreviewWidth = width;
		mPreviewHeight = height;
	}

	public final void setPushUrl(@Nullable String url) {
		mPushUrl = url;
	}

	/**
	 * Acts only while suspended, and every start launches a new PCM feeder thread.
	 */
	public final void start() {
		if (isSuspend) {
			isSuspend = false;
			try {
				if (null != mLivePusher) {
					mLivePusher.startPushAysnc(mPushUrl);
				}
				startPcm();
			} catch (Exception exp) {
				CommonUtilKt.handleException(exp);
			}
		}
	}

	public final void stop() {
		if (!isSuspend) {
			// Always sets isSuspend to true here, since it was false.
			isSuspend = !isSuspend;
			try {
				if (null != mLivePusher) {
					mLivePusher.stopPush();
				}
				stopPcm();
			} catch (Exception exp) {
				CommonUtilKt.handleException(exp);
			}
		}
	}

	public final void switchCamera() {
		try {
			if (null != mLivePusher) {
				mLivePusher.switchCamera();
			}
		} catch (Exception e) {
			CommonUtilKt.handleException(e);
		}
	}

	/**
	 * Accumulates into a long; there is no reset.
	 */
	public final void updateCurrentFlow(int codeRate) {
		this.mCurrentFlows += codeRate;
	}

	/**
	 * Called by getAnimation's listener when the focus animation ends.
	 */
	public interface OnAnimationComplishListener {
		void onAnimationComplish();
	}

}
