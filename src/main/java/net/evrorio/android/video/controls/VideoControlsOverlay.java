/*
 * Builds an abstract video overlay entirely in code. A control bar holds a close button, a skip
 * button, remaining-time text, a hidden click label and loading text. The overlay also holds a
 * centered loading logo, a growing progress image and a top-right close countdown. Every size is
 * given in dp and converted by dpToPx, which reads the static appContext set by the constructor.
 * Loading progress arrives through the static progressHandler, whose messages call updateProgress;
 * subclasses may add a detail layer with initDisClkView, and release detaches drawables and
 * removes the views.
 */
package net.evrorio.android.video.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build.VERSION;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import net.evrorio.android.cache.PlaceholderImageView;
import net.evrorio.android.cache.ImageDefaults;
import net.evrorio.android.cache.SkipButton;
import net.evrorio.android.video.VideoAdManager;
import net.evrorio.android.video.model.VideoAdData;

public abstract class VideoControlsOverlay extends RelativeLayout {

	/**
	 * Eight radii, an x and y pair for each corner, as RoundRectShape expects. They are used as
	 * pixels, not dp.
	 */
	private static float[] cornerRadii = { 10f, 10, 10, 10f, 10, 10, 10, 10 };

	protected TextView remainTimeView;
	private TextView finishTimeView;
	/**
	 * loadingText, progressImageParams and appContext are static so the static updateProgress can
	 * reach them from the handler. The most recently built overlay replaces them, and its release
	 * clears them.
	 */
	private static TextView loadingText;
	private TextView clickTv;

	private ImageView loadingLogo;
	private ImageView progressImage;
	private static LayoutParams progressImageParams;

	protected RelativeLayout controlBar;
	private ImageButton closeButton;
	protected SkipButton skipButton;

	/**
	 * Fixed view ids that let the RelativeLayout rules refer to siblings, for example LEFT_OF
	 * idSkipButton and RIGHT_OF idCloseButton.
	 */
	private final int idControlBar = 1000;
	private final int idCloseButton = 1001;
	private final int idSkipButton = 1003;
	private final int idRemainTime = 1004;
	private final int idLoadingLogo = 1005;
	private final int idFinishTime = 1006;
	private final int idClickTv = 1007;
	private final int idDetailLayer = 1008;
	private final int idDisClkBtn = 1009;

	protected boolean showing = true;

	/**
	 * Static because dpToPx and updateProgress are static. dpToPx calls getResources on it, so any
	 * size conversion needs a context that has been set and not yet cleared by release.
	 */
	static Context appContext;
	private boolean topAligned = false;

	private int videoType;
	/**
	 * Bound to the main looper, so updateProgress runs on the UI thread no matter which thread
	 * sends the message.
	 */
	public static Handler progressHandler = new ProgressHandler(
			Looper.getMainLooper());

	private final String overlayColor = "#BA000000";
	public RelativeLayout detailLayer;

	protected PlaceholderImageView disClkBtn;
	VideoAdData videoModel;

	public VideoControlsOverlay(Context context, boolean barOnTop, int videoType) {
		super(context);
		// Must be assigned before any init method, because each of them builds views from
		// appContext and sizes them through dpToPx.
		appContext = context;

		topAligned = barOnTop;
		this.videoType = videoType;

		try {

			LayoutParams rLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);

			controlBar = new RelativeLayout(appContext);
			controlBar.setId(idControlBar);
			controlBar.setBackgroundColor(Color.parseColor("#90000000"));

			// The bar is 46 dp for videoType 2 and 40 dp otherwise. On a screen with density 2.0
			// this gives 92 px or 80 px.
			int barHeight = 0;
			if (videoType == 2) 
				barHeight = dpToPx(46);
			else
				barHeight = dpToPx(40);

			LayoutParams rlControllers = new LayoutParams(LayoutParams.MATCH_PARENT, barHeight);

			// A rule value of -1 is RelativeLayout.TRUE, so the bar is pinned to the top or the
			// bottom edge.
			if (barOnTop)
				rlControllers.addRule(ALIGN_PARENT_TOP, -1);
			else
				rlControllers.addRule(ALIGN_PARENT_BOTTOM, -1);

			// Each of these init methods catches its own errors, but initLoadingViews does not. An
			// exception there skips attaching controlBar and setting the layout params, and the
			// outer catch swallows it.
			initCloseButton();
			initSkipButton();
			initRemainTime();
			initFinishTime();
				initClickTv();

			initLoadingViews();

			// controlBar and its children are always built, but the bar is added to the overlay
			// only for videoType 2 or when the manager does not hide it.
			if (videoType == 2
					|| !(VideoAdManager.getInstance(appContext)
							.isHideControlBar()))

				addView(controlBar, rlControllers);

			setLayoutParams(rLayoutParams);

		} catch (Exception e) {
		}
	}


	/**
	 * Hides the bar, logo and progress image, and makes the overlay focusable so that it can take
	 * focus, presumably for key events.
	 */
	public void hide() {
		try {
			controlBar.setVisibility(View.GONE);

			loadingLogo.setVisibility(View.GONE);
			progressImage.setVisibility(View.GONE);

			setFocusable(true);
			requestFocus();
		} catch (Exception e) {
		}
	}

	public void show() {
		try {
			// relayout is a protected hook that only requests a layout here; subclasses may
			// override it.
			relayout();
			controlBar.setVisibility(View.VISIBLE);
			setVisibility(View.VISIBLE);
			setFocusable(false);
			bringToFront();
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public View getView() {
		return this;
	}

	protected void relayout() {
		requestLayout();
	}

	private void initClickTv() {
		try {
			clickTv = new TextView(appContext);
			clickTv.setId(idClickTv);
			clickTv.setText("了解详情");
			clickTv.setTextColor(Color.WHITE);
			clickTv.setTextSize(16);
			clickTv.setGravity(Gravity.CENTER);

			BitmapDrawable arrow = new BitmapDrawable(getResources(),
					ImageDefaults.getArrowBitmap());

			int arrowSize = dpToPx(24);
			// Bounds are required because setCompoundDrawables, unlike the WithIntrinsicBounds
			// variant, draws the drawable at its set bounds: here a 24 dp square.
			arrow.setBounds(0, 0, arrowSize, arrowSize);

			clickTv.setCompoundDrawablePadding(dpToPx(8));
			clickTv.setCompoundDrawables(null, null, arrow, null);

			LayoutParams rlClickTv = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			rlClickTv.addRule(CENTER_VERTICAL, -1);
			rlClickTv.addRule(RelativeLayout.RIGHT_OF, idCloseButton);

			clickTv.setLayoutParams(rlClickTv);
			// Starts as GONE; showClickTv reveals it once loading has finished.
			clickTv.setVisibility(View.GONE);
			controlBar.addView(clickTv);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initCloseButton() {
		try {
			Bitmap b = ImageDefaults.getCloseBitmap();

			closeButton = new ImageButton(appContext);
			closeButton.setId(idCloseButton);
			closeButton.setImageBitmap(b);
			closeButton.setBackgroundColor(0);
			closeButton.setScaleType(ScaleType.CENTER_CROP);

			int size = dpToPx(46);
			LayoutParams rlicon = new LayoutParams(size, size);
			rlicon.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rlicon.topMargin = dpToPx(6);
			rlicon.leftMargin = dpToPx(8);

			closeButton.setLayoutParams(rlicon);
			controlBar.addView(closeButton);

		} catch (Exception e) {
		}
	}

	private void initSkipButton() {
		try {
			skipButton = new SkipButton(appContext);
			skipButton.setId(idSkipButton);
			skipButton.setScaleType(ScaleType.CENTER_CROP);

			int h = dpToPx(24);
			int w = dpToPx(26);

			LayoutParams rlSkipButton = new LayoutParams(w, h);

			rlSkipButton.addRule(CENTER_VERTICAL, -1);
			rlSkipButton.addRule(ALIGN_PARENT_RIGHT, -1);

			rlSkipButton.rightMargin = dpToPx(16);
			skipButton.setLayoutParams(rlSkipButton);

			controlBar.addView(skipButton);
			// INVISIBLE rather than GONE, so the button still takes space and remainTimeView,
			// placed LEFT_OF it, keeps its position.
			skipButton.setVisibility(View.INVISIBLE);
			skipButton.setOnClickListener(new SkipClickListener(this));
		} catch (Exception e) {
		}
	}

	private void initRemainTime() {

		try {
			remainTimeView = new TextView(appContext);
			remainTimeView.setId(idRemainTime);
			remainTimeView.setTextColor(Color.WHITE);
			remainTimeView.setTextSize(16);
			remainTimeView.setGravity(Gravity.RIGHT);

			LayoutParams rlRemainTimeParams = new LayoutParams(dpToPx(80),
					ViewGroup.LayoutParams.WRAP_CONTENT);

			rlRemainTimeParams.addRule(RelativeLayout.CENTER_VERTICAL);
			rlRemainTimeParams.rightMargin = dpToPx(16);
			rlRemainTimeParams.addRule(RelativeLayout.LEFT_OF, idSkipButton);
			rlRemainTimeParams.topMargin = dpToPx(4);

			controlBar.addView(remainTimeView, rlRemainTimeParams);
			remainTimeView.setVisibility(View.INVISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initFinishTime() {

		try {

			finishTimeView = new TextView(appContext);
			finishTimeView.setId(idFinishTime);
			finishTimeView.setTextColor(Color.WHITE);
			finishTimeView.setTextSize(16);

			ShapeDrawable d = new ShapeDrawable(new RoundRectShape(cornerRadii,
					null, null));
			d.getPaint().setColor(Color.parseColor("#D82c2c38"));
			int padding = dpToPx(8);
			d.setPadding(padding, padding, padding, padding);

			// View.setBackground exists from API 16, which is the SDK_INT > 15 case. Older
			// versions, or a failure, fall back to setBackgroundDrawable.
			if (VERSION.SDK_INT > 15)
				try {
					finishTimeView.setBackground(d);
				} catch (Exception e) {
					finishTimeView.setBackgroundDrawable(d);
				}
			else
				finishTimeView.setBackgroundDrawable(d);

			finishTimeView.setGravity(Gravity.RIGHT);

			LayoutParams rlFinishTimeParams = new LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);

			rlFinishTimeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			rlFinishTimeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			rlFinishTimeParams.rightMargin = dpToPx(8);

			rlFinishTimeParams.topMargin = dpToPx(4);

			addView(finishTimeView, rlFinishTimeParams);
			finishTimeView.setVisibility(View.INVISIBLE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initLoadingViews() {

		loadingText = new TextView(appContext);
		loadingText.setTextColor(Color.parseColor("#757584"));
		loadingText.setTextSize(16);
		loadingText.setText("正在请求视频···");

		LayoutParams rlLoadingText = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		rlLoadingText.addRule(RelativeLayout.RIGHT_OF, idCloseButton);
		rlLoadingText.addRule(RelativeLayout.CENTER_VERTICAL);
		rlLoadingText.leftMargin = dpToPx(8);

		controlBar.addView(loadingText, rlLoadingText);

		Bitmap fb = ImageDefaults.getLoadingLogoBitmap();

		loadingLogo = new ImageView(appContext);
		loadingLogo.setId(idLoadingLogo);
		loadingLogo.setImageBitmap(fb);
		loadingLogo.setBackgroundColor(0);
		loadingLogo.setScaleType(ScaleType.CENTER_CROP);

		int w = dpToPx(200);
		int h = dpToPx(80);

		LayoutParams rlLoadingImage = new LayoutParams(w, h);
		rlLoadingImage.addRule(RelativeLayout.CENTER_IN_PARENT);

		addView(loadingLogo, rlLoadingImage);

		Bitmap pb = ImageDefaults.getProgressBitmap();

		progressImage = new ImageView(appContext);
		progressImage.setImageBitmap(pb);
		progressImage.setBackgroundColor(0);
		progressImage.setScaleType(ScaleType.CENTER_CROP);

		w = dpToPx(200);
		// The height starts at 0, so the image takes no space until updateProgress sets a height.
		progressImageParams = new LayoutParams(w, 0);
		progressImageParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		addView(progressImage, progressImageParams);

	}

	// Grows the progress image with the percentage and updates the loading text;
	// a negative value means loading failed.
	protected static void updateProgress(int percent) {
		try {
			if (progressImageParams != null && percent >= 0) {
				// The height is 0.8 dp per percent, so 100% gives 80 dp, the same as the loading
				// logo's height. For example, 50% is 40 dp, which is 80 px at density 2.0.
				double heightDp = 0.8 * percent;
				int height = dpToPx((float) heightDp);
				progressImageParams.height = height;
			}

			if (loadingText != null) {
				// Values from 1 to 99 show the percentage and negative values show the failure
				// text. Both 0 and 100 or more take the last branch and show the completed text.
				if (percent < 100 && percent > 0) {
					loadingText.setText("正在加载视频··· [" + percent + "%]");

				} else if (percent < 0) {
					loadingText.setText("视频加载失败");
				} else
					loadingText.setText("正在加载视频··· [完成]");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void showClickTv() {
		try {
			// Keyed on the static loadingText, so once release has cleared it, this call changes
			// nothing.
			if (loadingText != null) {
				loadingText.setVisibility(GONE);
				loadingLogo.setVisibility(GONE);
				progressImage.setVisibility(GONE);
				if (clickTv != null)
					clickTv.setVisibility(View.VISIBLE);
			}

		} catch (Exception e) {

		}
	}

	/**
	 * The time view stays INVISIBLE from creation until the first call here, which shows it.
	 */
	public void setTime(int remainingSeconds) {
		try {

			if (remainTimeView.getVisibility() != View.VISIBLE)
				remainTimeView.setVisibility(View.VISIBLE);

			if (remainTimeView != null) {
				String time = "剩余 " + remainingSeconds + " 秒";
				remainTimeView.setText(time);
			}
		} catch (Exception e) {
		}
	}

	public void setFinishTime(int remainingSeconds) {
		try {
			// A count below 1 hides the countdown; any other count shows it and rewrites the text.
			if (remainingSeconds < 1)
				finishTimeView.setVisibility(View.GONE);
			else {
				if (finishTimeView.getVisibility() != View.VISIBLE)
					finishTimeView.setVisibility(View.VISIBLE);

				if (finishTimeView != null) {
					String time = remainingSeconds + " 秒后关闭";
					finishTimeView.setText(time);
				}
			}

		} catch (Exception e) {
		}
	}

	/**
	 * The cast truncates. For example, 46 dp at density 1.5 gives 69 px, and 26 dp at density 1.33
	 * gives 34 px.
	 */
	private static int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				appContext.getResources().getDisplayMetrics());
	}

	public void setOnCloseBtnListener(OnClickListener listener) {
		if (closeButton != null) {
			closeButton.setOnClickListener(listener);
		}
	}

	/**
	 * Only hides the button; passing false does not make it visible again.
	 */
	public void hideCloseButton(boolean hide) {
		if (hide) {
			if (closeButton != null)
				closeButton.setVisibility(View.GONE);
		}
	}

	public void release() {
		try {
			// The statics are cleared only if they still belong to this overlay's controlBar.
			// Releasing an older overlay therefore leaves a newer overlay's loading text and
			// progress params in place.
			if (loadingText != null && loadingText.getParent() == controlBar) {
				loadingText = null;
				progressImageParams = null;
				appContext = null;
			}

			// The Throwable catch ends release at the first step that throws, and the steps after
			// it do not run.
			skipButton.release();

			// Clearing the callback detaches the drawable from the view before the view drops it.
			loadingLogo.getDrawable().setCallback(null);
			loadingLogo.setImageBitmap(null);
			loadingLogo = null;

			progressImage.getDrawable().setCallback(null);
			progressImage.setImageBitmap(null);
			progressImage = null;

			closeButton.getDrawable().setCallback(null);
			closeButton.setImageBitmap(null);
			closeButton = null;

			disClkBtn.getDrawable().setCallback(null);
			disClkBtn.setImageBitmap(null);
			disClkBtn = null;

			detailLayer.removeAllViews();
			controlBar.removeAllViews();
			removeAllViews();

		} catch (Throwable e) {
		}
	}

	public TextView getClickTv() {
		return clickTv;
	}

	public int getVideoType() {
		return videoType;
	}

	public ImageView getDisClkBtn() {
		return disClkBtn;
	}

	/**
	 * Meant for subclasses. It adds a full-size translucent layer, hidden at first, with a 158 by
	 * 54 dp image centered in it. The layer is placed above controlBar for videoType 2 and below
	 * it otherwise.
	 */
	protected void initDisClkView() {
		try {
			detailLayer = new RelativeLayout(appContext);
			detailLayer.setVisibility(View.GONE);
			detailLayer.setId(idDetailLayer);

			int h = dpToPx(54);
			int w = dpToPx(158);

			LayoutParams rlDetailLayerParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

			rlDetailLayerParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

			if (videoType == 2)
				rlDetailLayerParams.addRule(RelativeLayout.ABOVE, idControlBar);
			else
				rlDetailLayerParams.addRule(RelativeLayout.BELOW, idControlBar);

			detailLayer.setBackgroundColor(Color.parseColor(overlayColor));
			detailLayer.setVisibility(View.GONE);
			detailLayer.setLayoutParams(rlDetailLayerParams);

			disClkBtn = new PlaceholderImageView(appContext);
			int padding = dpToPx(4);
			disClkBtn.setPadding(padding, padding, padding, padding);

			disClkBtn.setId(idDisClkBtn);

			LayoutParams rlDisClkBtnParams = new LayoutParams(w, h);
			rlDisClkBtnParams.addRule(RelativeLayout.CENTER_IN_PARENT, -1);

			detailLayer.addView(disClkBtn, rlDisClkBtnParams);
			addView(detailLayer);

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

}
