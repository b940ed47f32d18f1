/*
 * Builds a full-screen, non-cancelable prompt dialog in code: a dark radial backdrop holding a
 * centered rounded card with one message and one or two buttons chosen by an integer type from 1
 * to 8. The constructor stores the context, listener and message, then buildLayout creates the
 * views and calls applyBackground to paint the card. Every button shares the single click listener
 * passed in, so the caller tells buttons apart by the fixed public view ids. Sizes come from
 * dpToPx and from the screen size read through DeviceInfo.
 */
package net.evrorio.android.video.controls;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import net.evrorio.android.base.util.device.DeviceInfo;

public class PromptDialog extends Dialog {
	// color config
	private final int[] gradientColors = { Color.parseColor("#88000000"),
			Color.parseColor("#000000") };
	/**
	 * Static because it is passed to the super constructor, before any instance field is
	 * available.
	 */
	private static int themeId = android.R.style.Theme_Translucent_NoTitleBar;
	/**
	 * Eight values give the x and y radii of each of the four corners, in pixels rather than dp.
	 */
	private static float[] cornerRadii = { 15, 15, 15, 15, 15, 15, 15, 15 };
	private static float[] smallCornerRadii = { 10, 10, 10, 10, 10, 10, 10, 10 };

	private static int accentColor = Color.parseColor("#DA2624");// 强调色
	private static int grayColor = Color.parseColor("#CCCCCC");// 灰度色
	private final int textColor = Color.parseColor("#646472");

	private View.OnClickListener clickListener;
	private RelativeLayout contentLayout;
	public int promptType;
	private Context context;
	private String message = "";

	/**
	 * Paints the card as a LayerDrawable drawn shadow first, then white, then light gray. Each
	 * layer is inset by the padding of the layers below it, so the gray face sits 1dp inside a
	 * white rim, with a 2dp shadow showing under the bottom. It does nothing until buildLayout has
	 * created contentLayout.
	 */
	private void applyBackground() {
		try {
			final int borderSize = dpToPx(1);
			if (Build.VERSION.SDK_INT >= 14) {
				// solid
				ShapeDrawable rect = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
				rect.getPaint().setColor(Color.parseColor("#EEEEEE"));

				// front
				ShapeDrawable front = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
				front.getPaint().setColor(Color.parseColor("#FFFFFF"));
				front.setPadding(borderSize, borderSize, borderSize, borderSize);

				// shadow
				ShapeDrawable shadow = new ShapeDrawable(new RoundRectShape(cornerRadii, null, null));
				shadow.getPaint().setColor(Color.parseColor("#60000000"));
				shadow.setPadding(0, 0, 0, dpToPx(2));

				Drawable[] layers = new Drawable[] { shadow, front, rect };
				LayerDrawable drawable = new LayerDrawable(layers);
				if (contentLayout != null) {
					
					try {
						// setBackground exists only from API 16; older versions, or a failure, get
						// the flat gray shape without rim or shadow.
						if(Build.VERSION.SDK_INT > 15){
							contentLayout.setBackground(drawable);
						}else{
							contentLayout.setBackgroundDrawable(rect);
						}
					} catch (Throwable e) {
						contentLayout.setBackgroundDrawable(rect);
					}
					
				}
			}
		} catch (Exception e) {

		}
	}

	public PromptDialog(Context context, int style, String message,View.OnClickListener clickListener) {
		// The theme is applied before the fields below are set; buildLayout reads context, so
		// context must be assigned before it runs.
		super(context, themeId);
		try {
			this.context = context;
			this.clickListener = clickListener;
			this.message = message;
			buildLayout(style);
			// Back presses and outside taps no longer dismiss the dialog, which leaves closing it
			// to the caller's listener.
			setCancelable(false);
		} catch (Exception e) {
		}
	}

	private void buildLayout(int type) {
		try {
			promptType = type;
			DeviceInfo deviceInfo = DeviceInfo.getInstance(context);
			// If DeviceInfo throws, both sizes stay 0 and every size derived from them below is 0
			// as well.
			int sw = 0, sh = 0;
			try {
				sw = deviceInfo.getScreenWidth();
				sh = deviceInfo.getScreenHeight();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			RelativeLayout outerLayout = new RelativeLayout(context);
			int orientation = context.getResources().getConfiguration().orientation;
			boolean isLandscape = false;
			if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
				isLandscape = true;
			}
			// The backdrop is painted only above API 16. Both gradient stops sit at 0.5, so the
			// color switches sharply at half the radius: translucent black inside, opaque black
			// beyond. With sw 1080 the radius is 945 px and the edge lies about 472 px from the
			// center.
			if (Build.VERSION.SDK_INT > 16) {
				ShapeDrawable rect = new ShapeDrawable();
				RadialGradient radialGradient;
				// In landscape the center uses height/2 as x and width/2 as y.
				if (isLandscape) {
					radialGradient = new RadialGradient(sh / 2, sw / 2,
							sw * 7 / 8, gradientColors, new float[] { 0.5f,
									0.5f }, Shader.TileMode.CLAMP);
				} else {
					radialGradient = new RadialGradient(sw / 2, sh / 2,
							sw * 7 / 8, gradientColors, new float[] { 0.5f,
									0.5f }, Shader.TileMode.CLAMP);
				}
				rect.getPaint().setShader(radialGradient);

				try {
					outerLayout.setBackground(rect);
				} catch (Exception e) {
					outerLayout.setBackgroundDrawable(rect);
				}
			}
			setContentView(outerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

			int dialogWidth, dialogHeight;
			// In portrait the card is 80% of the screen width, so a width of 1080 gives 864 px; in
			// landscape it is half the screen height. The card's height wraps its content.
			if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				dialogWidth = (int) (sw * 0.8);
				dialogHeight = (int) (dialogWidth * 0.8);
			} else {
				dialogWidth = (int) (sh * 0.5);
				dialogHeight = (int) (sw * 0.5);
			}

			contentLayout = new RelativeLayout(context);
			LayoutParams clParams = new LayoutParams(dialogWidth,
					LayoutParams.WRAP_CONTENT);
			clParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

			// Runs only after contentLayout exists, because applyBackground skips a null layout.
			applyBackground();
			outerLayout.addView(contentLayout, clParams);

			TextView promptTextView = new TextView(context);
			promptTextView.setId(MessageID);
			promptTextView.setTextSize(18);
			promptTextView.setTextColor(textColor);
			promptTextView.setEms(11);
			promptTextView.setLineSpacing(0, 1.5f);
			// Only type 1 uses the message argument and falls back to built-in text when it is
			// null. Other types show fixed text, and a type outside 1 to 8 gets no text and no
			// buttons.
			switch (type) {
			case 1:
				if(message == null){
					promptTextView.setText("退出将无法获取奖励 \n确定要退出吗？");
				}else{
					promptTextView.setText(message);
				}
				break;
			case 2:
				promptTextView.setText("当前网络异常！\n不能正常播放！");
				break;
			case 3:
				promptTextView.setText("当前网络在非WiFi状态下，播放有流量损耗");
				break;
			case 4:
				promptTextView.setText("今天已无可播放视频！\n请明天再试。");
				break;
			case 5:
				promptTextView.setText("暂时无可播放视频！\n请稍后再试。");
				break;
			case 6:
				promptTextView.setText("是否下载此APP？");
				break;
			case 7:
				promptTextView.setText("请将手机时间调整为正确的时间！");
				break;
			case 8:
				promptTextView.setText("设备无法获取广告。播放失败！");
				break;
			}
		     
			promptTextView.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			messageParams.topMargin = dpToPx(30);
			messageParams.leftMargin = dpToPx(20);
			messageParams.rightMargin = dpToPx(20);
			messageParams.bottomMargin = dpToPx(20);
			contentLayout.addView(promptTextView, messageParams);

			int buttonLayoutPadding = dpToPx(4);
			LinearLayout buttonLayout = new LinearLayout(context);
			buttonLayout.setId(ButtonBarID);
			buttonLayout.setPadding(buttonLayoutPadding, buttonLayoutPadding, buttonLayoutPadding, buttonLayoutPadding);
			int buttonPadding = dpToPx(20);
			int buttonHeight = dpToPx(40);

			// Types 1, 3 and 6 get a cancel and a confirm button. The confirm id is
			// OkContinueButtonID for type 1 and OkDownloadButtonID for types 3 and 6, while its
			// label changes only for type 6.
			switch (type) {
			case 1: // two button type
			case 3:
			case 6:
				// Built with a framework style attribute as defStyle.
				Button cancelButton = new Button(context, null, android.R.attr.buttonStyleInset);
				cancelButton.setId(CancelButtonID);
				cancelButton.setTextSize(16);
				cancelButton.setPadding(buttonPadding, 0, buttonPadding, 0);
				cancelButton.setText(" 退出 ");
				cancelButton.setMaxLines(1);
				cancelButton.setTextColor(textColor);
				setButtonBackground(cancelButton, grayColor);

				if (clickListener != null) {
					cancelButton.setOnClickListener(clickListener);
				}

				Button okButton = new Button(context, null, android.R.attr.buttonStyleInset);
				if (type == 1) {
					okButton.setId(OkContinueButtonID);
				} else {
					okButton.setId(OkDownloadButtonID);
				}

				if(type == 6){
					okButton.setText(" 下载 ");
				}else{
					okButton.setText(" 继续 ");
				}
				
				okButton.setTextSize(16);
				okButton.setTextColor(Color.WHITE);
			    okButton.setPadding(buttonPadding, 0, buttonPadding, 0);
			    okButton.setMaxLines(1);
			    
				setButtonBackground(okButton, accentColor);

				if (clickListener != null) {
					okButton.setOnClickListener(clickListener);
				}

				// The cancel button's right margin is the gap between the two buttons, wider in
				// landscape.
				LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight);
				if(isLandscape){
					layoutParams1.rightMargin = dpToPx(40);
				}else{
					layoutParams1.rightMargin = dpToPx(20);
				}
				cancelButton.setLayoutParams(layoutParams1);
				buttonLayout.addView(cancelButton);

				LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, buttonHeight);
				okButton.setLayoutParams(layoutParams2);
				buttonLayout.addView(okButton);
				
				break;
			// Types 2, 4, 5, 7 and 8 get a single confirm button with id SingleOkButtonID.
			case 2: // single button type
			case 4:
			case 5:
			case 7: 
			case 8:
				Button okOnly = new Button(context, null, android.R.attr.buttonStyleInset);
				okOnly.setId(SingleOkButtonID);
				okOnly.setTextSize(16);
				okOnly.setText(" 确定 ");
				okOnly.setTextColor(Color.WHITE);
				setButtonBackground(okOnly, accentColor);
				if (clickListener != null) {
					okOnly.setOnClickListener(clickListener);
				}
				LinearLayout.LayoutParams okParams = new LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, buttonHeight);
				okOnly.setLayoutParams(okParams);
				buttonLayout.addView(okOnly);
				break;
			}

			RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			buttonLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			// Depends on the message view having MessageID and sitting in the same RelativeLayout.
			buttonLayoutParams.addRule(RelativeLayout.BELOW, MessageID);
			buttonLayoutParams.topMargin = dpToPx(10);
			buttonLayout.setLayoutParams(buttonLayoutParams);

			contentLayout.setPadding(0, 0, 0, dpToPx(14));
			contentLayout.addView(buttonLayout);
		} catch (Exception e) {
		}
	}

	/**
	 * Gives a view a solid rounded background in the given color. Setting a drawable that has
	 * padding also applies that padding to the view, so its 40dp sides replace the 20dp padding
	 * set on the buttons earlier.
	 */
	public void setButtonBackground(View button, int color) {
		try {
			ShapeDrawable rect = new ShapeDrawable(new RoundRectShape(smallCornerRadii, null, null));
			rect.getPaint().setColor(color);
			rect.setPadding(dpToPx(40), 0, dpToPx(40), 0);
			
			try {
				if(Build.VERSION.SDK_INT > 15){
					button.setBackground(rect);
				}else{
					button.setBackgroundDrawable(rect);
				}
			} catch (Exception e) {
				button.setBackgroundDrawable(rect);
			}

		} catch (Exception e) {

		}
	}

	/**
	 * Converts dp to pixels for the current display density and truncates the result; at density
	 * 2.0, 30dp gives 60 px.
	 */
	private int dpToPx(float dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,dp, context.getResources().getDisplayMetrics());
	}

	/**
	 * Fixed ids that the shared listener can compare with v.getId() to tell which view was tapped.
	 */
	public final static int MessageID = 3007;
	public final static int SingleOkButtonID = 3003;
	public final static int ButtonBarID = 3;
	public final static int CancelButtonID = 3004;
	public final static int OkDownloadButtonID = 3006;
	public final static int OkContinueButtonID = 3005;

}
