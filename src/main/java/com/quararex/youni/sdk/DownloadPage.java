/*
 * Builds a full-screen error dialog entirely in code, without layout resources: a root
 * RelativeLayout holds a title bar, two error lines, an advice heading and two solution panels.
 * Each block is placed with a BELOW rule pointing at the id of the block above it, forming the
 * chain title bar, error line, extra info, advice title, solution 1, solution 2. onCreate reads
 * the screen density first, because every builder multiplies its dp sizes by it, then installs the
 * tree and wires the back text to dismiss the dialog and the button to
 * YouniHelper.downloadYouni().
 */
package com.quararex.youni.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DownloadPage extends AlertDialog {

	/**
	 * These ids are targets for RelativeLayout BELOW rules and for findViewById. They must stay
	 * distinct within this dialog.
	 */
	private static final int ID_BACK = 10;
	/**
	 * BELOW chain by value: 2 under 1, 3 under 2, 4 under 3, 5 under 4, 8 under 5. IDs 6 and 7 are
	 * only assigned; 9 and 10 are looked up in onCreate.
	 */
	private static final int ID_ERROR_EXT_INFO_LAYOUT = 3;
	private static final int ID_ERROR_INFO_LAYOUT = 2;
	private static final int ID_DOWNLOAD_BUTTON = 9;
	private static final int ID_SOLUTION_2 = 8;
	private static final int ID_SOLUTION_1 = 5;
	private static final int ID_SOLUTION_ITEM1_DETAIL = 7;
	private static final int ID_SOLUTION_ITEM1 = 6;
	private static final int ID_TITLE_BAR = 1;
	private static final int ID_ADVICE_TITLE_LAYOUT = 4;

	/**
	 * Colors are ARGB ints; the leading FF makes each one fully opaque.
	 */
	private static final int COLOR_TITLE_BAR_BG = 0xFF3898F2;
	private static final int COLOR_TEXT_COLOR_RED = 0xFFF76754;
	private static final int COLOR_TEXT_COLOR_GRAY = 0xFFC8C8C8;
	private static final int COLOR_TEXT_COLOR_GRAY_LIGHT = 0xFFe8e8e8;
	private static final int COLOR_TEXT_COLOR_ORANGE = 0xFFff9600;
	private static final int COLOR_TEXT_COLOR_BLACK = 0xFF2D2D2D;
	private static final int COLOR_SOLUTION_WHITE_BG = 0xFFF6F6F6;
	public static final int COLOR_TEXT_WHITE = Color.WHITE;
	/**
	 * Size in sp, applied with COMPLEX_UNIT_SP so it follows the user's font scale.
	 */
	public static final int SIZE_SMALL_TEXT = 16;
	/**
	 * Pixels per dp, 1 until onCreate replaces it. Sizes are converted as (int)(dp * density),
	 * which truncates: 25 dp at density 1.5 is 37.5, stored as 37 pixels.
	 */
	private float density = 1f;


	/**
	 * All three constructors only forward to AlertDialog; the view tree is built later in
	 * onCreate.
	 */
	public DownloadPage(Context context, boolean cancelable,
			OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public DownloadPage(Context context, int theme) {
		super(context, theme);

	}

	public DownloadPage(Context context) {
		super(context);

	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before the builders below, otherwise every dp size would use the default of 1
		// and come out too small on dense screens.
		density = getContext().getResources().getDisplayMetrics().density;

		// Stretches the dialog window to the full screen width and height instead of the default
		// dialog size.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		RelativeLayout rl = newRootRelativeLayout();
		RelativeLayout titleBarLayout = newTitleBarLayout();
		attachTextViewToTitleBar(titleBarLayout);
		// Children are placed by their rules, not by add order, but every id named in a BELOW rule
		// must belong to a child of this same RelativeLayout.
		rl.addView(titleBarLayout);
		rl.addView(newErrorMentionView());
		rl.addView(newErrorMentionExtInfoView());
		rl.addView(newErrorMentionAdviceTitleView());
		rl.addView(newSolutionLayout());
		rl.addView(newDownloadLayout());
		// Must precede the findViewById calls, which search only the installed content; called
		// earlier they would return null.
		setContentView(rl);
		// ID_BACK is the "< 返回" text in the title bar, so the text itself acts as the back button.
		findViewById(ID_BACK).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		findViewById(ID_DOWNLOAD_BUTTON).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap calls downloadYouni again; the dialog stays open.
				YouniHelper.getInstance(getContext()).downloadYouni();
			}
		});
	}

	/*
	 * 解决方案1：已安装Youni客户端
	 */
	private LinearLayout newSolutionLayout() {
		LinearLayout solution1 = new LinearLayout(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Sits under the advice heading and in turn anchors the download panel through
		// ID_SOLUTION_1.
		params.addRule(RelativeLayout.BELOW, ID_ADVICE_TITLE_LAYOUT);
		solution1.setLayoutParams(params);
		solution1.setBackgroundDrawable(new ColorDrawable(COLOR_SOLUTION_WHITE_BG));
		solution1.setId(ID_SOLUTION_1);
		solution1.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(getContext());
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		title.setLayoutParams(titleParams);
		// The 25 dp left padding lines the title up with the divider margin and the detail text
		// below it.
		title.setPadding((int) (25 * density), (int) (10 * density), 0, (int) (18 * density));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_SMALL_TEXT);
		title.setText("1 已安装Youni客户端");
		title.setTextColor(COLOR_TEXT_COLOR_BLACK);
		title.setId(ID_SOLUTION_ITEM1);
		View divide = new View(getContext());
		// A 1 dp high line indented 25 dp separates the heading from the detail text.
		LinearLayout.LayoutParams divideParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int)(1 * density));
		divideParams.setMargins((int) (25 * density), 0, 0, 0);
		divide.setLayoutParams(divideParams);
		divide.setBackgroundDrawable(new ColorDrawable(COLOR_TEXT_COLOR_GRAY));
		TextView detail = new TextView(getContext());
		LinearLayout.LayoutParams detailParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		detail.setLayoutParams(detailParams);
		detail.setPadding((int) (25 * density), (int) (10 * density), 0, (int) (10 * density));
		detail.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_SMALL_TEXT);
		// The newline splits the detail into two lines inside one TextView.
		detail.setText("检查网络是否正常？\n版本过低？需为4.5以上版本");
		detail.setTextColor(COLOR_TEXT_COLOR_GRAY);
		detail.setId(ID_SOLUTION_ITEM1_DETAIL);
		solution1.addView(title);
		solution1.addView(divide);
		solution1.addView(detail);
		return solution1;
	}

	private LinearLayout newDownloadLayout() {
		LinearLayout download = new LinearLayout(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The 15 dp top margin leaves a gap between the two solution panels.
		params.setMargins(0, (int) (15 * density), 0, 0);
		params.addRule(RelativeLayout.BELOW, ID_SOLUTION_1);
		download.setLayoutParams(params);
		download.setBackgroundDrawable(new ColorDrawable(COLOR_SOLUTION_WHITE_BG));
		download.setId(ID_SOLUTION_2);
		download.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(getContext());
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		title.setLayoutParams(titleParams);
		title.setPadding((int) (25 * density), (int) (10 * density), 0, (int) (15 * density));
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_SMALL_TEXT);
		title.setText("2 为本机安装Youni客户端");
		title.setTextColor(COLOR_TEXT_COLOR_BLACK);
		Button button = new Button(getContext());
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Left and right margins are 25 dp each; the bottom margin of 10 is raw pixels.
		buttonParams.setMargins((int)(25 * density), 0, (int) (25 * density), 10);
		buttonParams.gravity = Gravity.CENTER;
		button.setLayoutParams(buttonParams);
		button.setBackgroundDrawable(new ColorDrawable(COLOR_TEXT_COLOR_ORANGE));
		button.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_SMALL_TEXT);
		button.setTextColor(COLOR_TEXT_WHITE);
		// onCreate finds the button by this id to attach the download listener.
		button.setId(ID_DOWNLOAD_BUTTON);
		button.setText("点击下载");

		download.addView(title);
		download.addView(button);
		return download;
	}

	/**
	 * 出错啦!
	 * 
	 * @return
	 */
	private TextView newErrorMentionView() {
		TextView errorMention = new TextView(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, (int) (30 * density));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(0, (int) (20 * density), 0, 0);
		// Both rules apply together: centered horizontally, and placed under the title bar plus a
		// 20 dp margin.
		params.addRule(RelativeLayout.BELOW, ID_TITLE_BAR);
		errorMention.setLayoutParams(params);
		errorMention.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_SMALL_TEXT);
		errorMention.setText("出错啦!");
		errorMention.setTextColor(COLOR_TEXT_COLOR_RED);
		errorMention.setId(ID_ERROR_INFO_LAYOUT);
		return errorMention;
	}

	/*
	 * 无法唤出当前手机的Youni客户端
	 */
	private TextView newErrorMentionExtInfoView() {
		TextView errorMention = new TextView(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, (int) (30 * density));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins(0, (int) (10 * density), 0, 0);
		// Anchored to the "出错啦!" line through ID_ERROR_INFO_LAYOUT, 10 dp below it.
		params.addRule(RelativeLayout.BELOW, ID_ERROR_INFO_LAYOUT);
		errorMention.setLayoutParams(params);
		errorMention.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_SMALL_TEXT);
		errorMention.setText("无法呼出当前手机的Youni客户端");
		errorMention.setTextColor(COLOR_TEXT_COLOR_BLACK);
		errorMention.setId(ID_ERROR_EXT_INFO_LAYOUT);
		return errorMention;
	}

	/*
	 * 你可以这么做
	 */
	private TextView newErrorMentionAdviceTitleView() {
		TextView errorMention = new TextView(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.setMargins((int) (25 * density), (int) (18 * density), 0, (int) (12 * density));
		// This heading is the anchor for the first solution panel via ID_ADVICE_TITLE_LAYOUT.
		params.addRule(RelativeLayout.BELOW, ID_ERROR_EXT_INFO_LAYOUT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		errorMention.setLayoutParams(params);
		errorMention.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_SMALL_TEXT);
		errorMention.setText("你可以这么做:");
		errorMention.setTextColor(COLOR_TEXT_COLOR_GRAY);
		errorMention.setId(ID_ADVICE_TITLE_LAYOUT);
		return errorMention;
	}

	/**
	 * Add order does not affect placement here: each of the three texts positions itself in the
	 * bar by its own left, center or right rule.
	 */
	private void attachTextViewToTitleBar(RelativeLayout titleBar) {
		TextView backText = getBackTextView();
		TextView titleText = getTitleTextView();
		TextView sdpView = getSdpTextView();
		titleBar.addView(backText);
		titleBar.addView(titleText);
		titleBar.addView(sdpView);
	}

	private RelativeLayout newTitleBarLayout() {
		RelativeLayout header = new RelativeLayout(getContext());
		header.setLayoutParams(new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, (int) (50 * density)));
		header.setId(ID_TITLE_BAR);
		header.setBackgroundDrawable(new ColorDrawable(COLOR_TITLE_BAR_BG));
		return header;
	}

	private RelativeLayout newRootRelativeLayout() {
		RelativeLayout root = new RelativeLayout(getContext());
		root.setBackgroundDrawable(new ColorDrawable(COLOR_TEXT_COLOR_GRAY_LIGHT));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		root.setLayoutParams(params);
		return root;
	}

	private TextView getBackTextView() {

		TextView tv = new TextView(getContext());

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params.setMargins((int) (15 * density), 0, 0, 0);
		tv.setLayoutParams(params);
		tv.setTextColor(COLOR_TEXT_WHITE);
		tv.setText("< 返回");
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_SMALL_TEXT);
		tv.setId(ID_BACK);
		return tv;
	}

	public TextView getTitleTextView() {
		TextView tv = new TextView(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		// CENTER_IN_PARENT centers the title both ways inside the bar, which already covers the
		// vertical centering rule.
		params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		params.setMargins(0, 0, (int) (15 * density), 0);
		tv.setLayoutParams(params);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_SMALL_TEXT);
		tv.setText("Youni支付");
		tv.setTextColor(COLOR_TEXT_WHITE);
		return tv;
	}

	private TextView getSdpTextView() {
		TextView tv = new TextView(getContext());

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		tv.setLayoutParams(params);
		// Margins set after setLayoutParams still apply, because the view holds this same params
		// object and reads it at layout time.
		params.setMargins(0, 0, (int) (15 * density), 0);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, SIZE_SMALL_TEXT);
		tv.setText("by盛付通");
		tv.setTextColor(COLOR_TEXT_WHITE);
		return tv;
	}

}
