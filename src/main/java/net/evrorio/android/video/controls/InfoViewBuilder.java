/*
 * Fills an ad info card from a VideoAdData and handles its close and click buttons. Callers set
 * the container with createView first, because the id-based setters look views up in it; views can
 * also be passed in directly. productInfoModel clears the previous card, stores the ad and refills
 * the shared VideoInfoModel. When the model accepts the ad, show decodes the image and icon files,
 * sets the texts, registers this object as the buttons' listener and reveals the container. The
 * close button leads to dismiss and the click button to handlerClick, while useMainImage decides
 * whether dismiss keeps the main image on screen.
 */
package net.evrorio.android.video.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.evrorio.android.cache.ImageDefaults;
import net.evrorio.android.sdk.base.util.StringUtils;
import net.evrorio.android.st.AdActionHelper;
import net.evrorio.android.video.VideoAdManager;
import net.evrorio.android.video.model.VideoAdData;
import net.evrorio.android.video.model.VideoInfoModel;

public class InfoViewBuilder implements OnClickListener {

	private ViewGroup container;
	private ImageView mainImageView;
	private ImageView iconImageView;
	private TextView titleView;
	private TextView adTextView;
	private ImageButton clickButton;
	private ImageButton closeButton;
	/**
	 * Bitmaps decoded by show. This class owns them and recycles them in recycleBitmaps and
	 * recycMainImage, after the views that draw them have been cleared.
	 */
	private Bitmap mainBitmap;
	private Bitmap iconBitmap;

	Context context;
	private VideoInfoModel productInfo;
	private VideoAdData currentAd;
	/**
	 * Read by dismiss and recycleBitmaps, so it must be set before the next dismiss to take effect
	 * there.
	 */
	private boolean useMainImage = false;

	public InfoViewBuilder(Context context) {
		this.context = context;
		// A single model object is reused, and productInfoModel refills it for each ad.
		productInfo = new VideoInfoModel();
	}

	public InfoViewBuilder createView(ViewGroup viewGroup) {
		this.container = viewGroup;
		return this;
	}

	public InfoViewBuilder setIconImage(int id) {
		// Without a container the lookup is skipped and the field keeps its old value, so
		// createView must come before any id-based setter.
		if (container != null) {
			iconImageView = container.findViewById(id);
		}
		return this;
	}

	public InfoViewBuilder setIconImage(ImageView iconImageView) {
		this.iconImageView = iconImageView;
		return this;
	}

	public InfoViewBuilder setTitleView(int id) {
		if (container != null) {
			titleView = container.findViewById(id);
		}
		return this;
	}

	public InfoViewBuilder setTitleView(TextView titleView) {
		this.titleView = titleView;
		return this;
	}

	public InfoViewBuilder setTextView(int id) {
		if (container != null) {
			adTextView = container.findViewById(id);
		}
		return this;
	}

	public InfoViewBuilder setTextView(TextView tv) {
		this.adTextView = tv;
		return this;
	}

	public InfoViewBuilder setMainImageView(int id) {
		if (container != null) {
			this.mainImageView = container.findViewById(id);
		}
		return this;
	}

	public InfoViewBuilder setMainImageView(ImageView mainImageView) {
		this.mainImageView = mainImageView;
		return this;
	}

	public InfoViewBuilder setClickBtn(int id) {
		if (container != null) {
			clickButton = container.findViewById(id);
		}
		return this;
	}

	public InfoViewBuilder setClickBtn(ImageButton clkBtn) {
		clickButton = clkBtn;
		return this;
	}

	public InfoViewBuilder setCloseBtn(int id) {
		if (container != null) {
			closeButton = container.findViewById(id);
		}
		return this;
	}

	private void show() {
		try {
			if (mainImageView != null && !StringUtils.isEmpty(productInfo.image)) {
				// The image field is used as a file path. If decoding fails, the bitmap is null
				// and the view's visibility is left as dismiss set it.
				mainBitmap = BitmapFactory.decodeFile(productInfo.image);
				if (mainBitmap != null) {
					mainImageView.setImageBitmap(mainBitmap);
					mainImageView.setVisibility(View.VISIBLE);
				}
			}

			if (iconImageView != null && !StringUtils.isEmpty(productInfo.icon)) {
				iconBitmap = BitmapFactory.decodeFile(productInfo.icon);
				if (iconBitmap != null)
					iconImageView.setImageBitmap(iconBitmap);
			}

			if (titleView != null && !StringUtils.isEmpty(productInfo.name))
				titleView.setText(productInfo.name);

			if (adTextView != null && !StringUtils.isEmpty(productInfo.adText))
				adTextView.setText(productInfo.adText);

			// The same listener object serves both buttons, and onClick tells them apart by
			// identity.
			if (clickButton != null)
				clickButton.setOnClickListener(this);

			if (closeButton != null)
				closeButton
						.setOnClickListener(this);

			if (container != null) {
				container.bringToFront();
				container.setVisibility(View.VISIBLE);

				// Reported with code 8 each time a card is shown inside a container.
				AdActionHelper.reportAction(context, currentAd, 8);
			}


		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void productInfoModel(VideoAdData ad) {
		try {
			// Unlike dismiss, recycMainImage clears the main image even when useMainImage is set,
			// so no bitmap from the previous ad survives into the new card.
			dismiss();
			recycMainImage();
			currentAd = ad;

			// When the model rejects the ad, the card stays hidden from the dismiss call above.
			if (productInfo.productInfoModel(ad))
				show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * With useMainImage set, the main image view keeps its visibility and the bitmap that it
	 * shows.
	 */
	public void dismiss() {
		try {
			if (!useMainImage && mainImageView != null) {
				mainImageView.setImageBitmap(null);
				mainImageView.setVisibility(View.GONE);
			}

			if (iconImageView != null)
				iconImageView.setImageBitmap(null);

			if (titleView != null)
				titleView.setText(null);

			if (adTextView != null)
				adTextView.setText(null);

			// Runs after the views have dropped their bitmaps, so a recycled bitmap is not left
			// attached to a view that is being cleared.
			recycleBitmaps();

			if (container != null)
				container.setVisibility(View.GONE);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void recycleBitmaps() {
		try {
			if (!useMainImage && mainBitmap != null) {
				mainBitmap.recycle();
				mainBitmap = null;
			}

			// With useMainImage set, the bitmap is kept while the main image view shows it.
			if (mainBitmap != null && (mainImageView == null || mainImageView.getVisibility() != View.VISIBLE)) {
				mainBitmap.recycle();
				mainBitmap = null;
			}

			if (iconBitmap != null) {
				iconBitmap.recycle();
				iconBitmap = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The two checks are independent, and a view that is neither button does nothing.
		if (closeButton != null && v == closeButton) {
			dismiss();
		}

		if (clickButton != null && v == clickButton) {
			handlerClick();
		}
	}

	/**
	 * Reports the click (code 1) before acting on it. A null currentAd or url throws here and
	 * the exception is caught, so nothing after the report runs.
	 */
	public void handlerClick() {
		try {
			AdActionHelper.reportAction(context, currentAd, 1);

			// APK links are downloaded, anything else is opened as a link
			if (currentAd.url.contains(".apk")) {
				AdActionHelper.downloadApk(context, currentAd,
						currentAd.url, 24, null);
			} else {
				AdActionHelper.openLink(context, currentAd.id,
						currentAd.url);
			}

			// Recorded only after the open or download call returns without throwing.
			VideoAdManager.getInstance(context.getApplicationContext())
					.trackSave(ImageDefaults.ACTION_TYPE_CLICK, ImageDefaults.PLACE_INFO_CARD);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isUseMainImage() {
		return useMainImage;
	}

	public void setUseMainImage(boolean useMainImage) {
		this.useMainImage = useMainImage;
	}

	/**
	 * Clears the main image whatever useMainImage says. productInfoModel calls it so that each new
	 * ad starts without the old main bitmap.
	 */
	public void recycMainImage() {
		if (mainImageView != null) {
			mainImageView.setImageBitmap(null);
			mainImageView.setVisibility(View.GONE);
		}

		if (mainBitmap != null) {
			mainBitmap.recycle();
			mainBitmap = null;
		}
	}
}
