/*
 * Builds small PopupWindows around an anchor view: an option menu below it, a delete button or
 * copy/delete bar above it, and a dropdown list inflated from a layout. Every method stores its
 * window in the one static field. Each click handler dismisses whatever that field holds when
 * clicked, which is the most recently shown window. Sizes come from dp values multiplied by
 * ScreenUtils.getScreenDensity, and positions from the anchor's on-screen coordinates.
 */
package com.dravetro.util;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prirario.R;

import java.util.List;
import java.util.Map;

public class PopupWindowUtil {
	/**
	 * Shared by all methods; each show call overwrites it, and the click and item handlers read
	 * it.
	 */
	private static PopupWindow popupWindow;

	/**
	 * Two stacked options split by a divider, shown with their top-left at the anchor's
	 * bottom-left. Each option runs its listener when one is given and then closes the window.
	 */
	public static void showSelectBjqPopUp(final Context context,View v,final View.OnClickListener oneOnclick,final View.OnClickListener twoOnclick) {
		LinearLayout layout=new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundResource(R.color.bg_green_nor);
		layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		layout.setBackgroundResource(R.drawable.frame_shape_round_gray);

		TextView tv_one=new TextView(context);
		TextView tv_two=new TextView(context);
		View view=new View(context);

		// Ten dp in pixels: at density 2 this is 20, giving 60 px side padding and 20 px top and
		// bottom.
		int pading= (int) (ScreenUtils.getScreenDensity(context)*10);
		tv_one.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tv_one.setPadding(pading*3,pading,pading*3,pading);
		tv_one.setText("发说说");
		tv_one.setTextColor(Color.BLACK);
		tv_one.setGravity(Gravity.CENTER);


		tv_two.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		tv_two.setPadding(pading*3,pading,pading*3,pading);
		tv_two.setText("发视频");
		tv_two.setTextColor(Color.BLACK);
		tv_two.setGravity(Gravity.CENTER);

		// One-dp-high divider that spans the menu width.
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				(int) (ScreenUtils.getScreenDensity(context)*1)));
		view.setBackgroundResource(R.color.bg_gray);

		layout.addView(tv_one);
		layout.addView(view);
		layout.addView(tv_two);

		tv_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismissal, while the popup is still showing.
				if(oneOnclick!=null) {
					oneOnclick.onClick(v);
				}
				popupWindow.dismiss();
			}
		});
		tv_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(twoOnclick!=null) {
					twoOnclick.onClick(v);
				}
				popupWindow.dismiss();
			}
		});

		popupWindow=new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable with a background drawable set, so a tap outside or Back
		// closes the window.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));

		int[] location=new int[2];
		// Fills location with the anchor's top-left in screen pixels; NO_GRAVITY below treats the
		// given x and y as the window's top-left.
		v.getLocationOnScreen(location);
		int w=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		layout.measure(w, h);
		int layoutHeight = layout.getMeasuredHeight();     //布局高
		int layoutWidth = layout.getMeasuredWidth();

		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]+v.getHeight());
	}
	/**
	 * A 60 dp square delete button centred on the anchor. The listener may be null, and the window
	 * closes after it runs.
	 */
	public static void showPopUp(final Context context,View v,List<Map<String,Object>> replies,final View.OnClickListener deleteOnclick){
		int height= (int) (ScreenUtils.getScreenDensity(context)*60);
		int width= (int) (ScreenUtils.getScreenDensity(context)*60);

		TextView tv=new TextView(context);
		tv.setBackgroundResource(R.drawable.menu_bg);
		tv.setLayoutParams(new ViewGroup.LayoutParams(width,
				height));
		tv.setText("删除");
		tv.setTextColor(Color.WHITE);
		tv.setGravity(Gravity.CENTER);

		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(deleteOnclick!=null) {
					deleteOnclick.onClick(v);
				}
				popupWindow.dismiss();
			}
		});
		popupWindow=new PopupWindow(tv, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));

		int[] location=new int[2];
		v.getLocationOnScreen(location);

		// At density 2, width and height are 120. For an anchor at x 100, y 500 that is 300 wide,
		// x is 100+150-60=190 and y is 500-60=440, so the button's middle sits on the anchor's top
		// edge, centred horizontally.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]+v.getWidth()/2-width/2, location[1]-height/2);
	}

	/**
	 * Copy and delete buttons, each 50 dp by 25 dp with a 1 dp divider, shown just above the
	 * anchor. Copy puts text on the clipboard, delete calls the optional listener, and both close
	 * the window.
	 */
	public static void showPopUp2(final Context context, View v, final String text, List<Map<String,Object>> replies, final View.OnClickListener deleteOnclick){
		int height= (int) (ScreenUtils.getScreenDensity(context)*25);
		int width= (int) (ScreenUtils.getScreenDensity(context)*50);

		LinearLayout layout=new LinearLayout(context);
		layout.setBackgroundResource(R.drawable.menu_bg);
		layout.setLayoutParams(new ViewGroup.LayoutParams(width*2,
				height));

		TextView tv_copy=new TextView(context);
		TextView tv_delete=new TextView(context);
		View view=new View(context);

		tv_copy.setLayoutParams(new ViewGroup.LayoutParams(width,
				height));
		tv_copy.setText("复制");
		tv_copy.setTextColor(Color.WHITE);
		tv_copy.setGravity(Gravity.CENTER);

		tv_delete.setLayoutParams(new ViewGroup.LayoutParams(width,
				height));
		tv_delete.setText("删除");
		tv_delete.setTextColor(Color.WHITE);
		tv_delete.setGravity(Gravity.CENTER);

		view.setLayoutParams(new ViewGroup.LayoutParams((int) (ScreenUtils.getScreenDensity(context)*1),
				height));
		view.setBackgroundResource(R.color.bg_gray);

		layout.addView(tv_copy);
		layout.addView(view);
		layout.addView(tv_delete);

		tv_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 得到剪贴板管理器
				ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				// Stores text as plain text on the system clipboard, replacing what was there.
				cm.setText(text);
				popupWindow.dismiss();
			}
		});
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(deleteOnclick!=null) {
					deleteOnclick.onClick(v);
				}
				popupWindow.dismiss();
			}
		});
		popupWindow=new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));

		int[] location=new int[2];
		v.getLocationOnScreen(location);
		int w=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		// Measuring with UNSPECIFIED gives the bar's natural size before it is shown, which is
		// needed because the window must sit a full bar height above the anchor.
		layout.measure(w, h);
		int layoutHeight = layout.getMeasuredHeight();     //布局高
		int layoutWidth = layout.getMeasuredWidth();

		// x subtracts one button width, half the bar, from the anchor's centre: at density 2, with
		// an anchor at x 0 that is 400 wide, x is 200-100=100.
		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]+v.getWidth()/2-width, location[1]-layoutHeight);
	}

	/**
	 * A single copy button placed like showPopUp2; because x still subtracts a full button width,
	 * the button ends at the anchor's horizontal centre.
	 */
	public static void showPopUp3(final Context context, View v, final String text, List<Map<String,Object>> replies){
		int height= (int) (ScreenUtils.getScreenDensity(context)*25);
		int width= (int) (ScreenUtils.getScreenDensity(context)*50);

		LinearLayout layout=new LinearLayout(context);
		layout.setBackgroundResource(R.drawable.menu_bg);
		layout.setLayoutParams(new ViewGroup.LayoutParams(width*2,
				height));

		TextView tv_copy=new TextView(context);

		tv_copy.setLayoutParams(new ViewGroup.LayoutParams(width,
				height));
		tv_copy.setText("复制");
		tv_copy.setTextColor(Color.WHITE);
		tv_copy.setGravity(Gravity.CENTER);

		layout.addView(tv_copy);

		tv_copy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 得到剪贴板管理器
				ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				cm.setText(text);
				popupWindow.dismiss();
			}
		});
		popupWindow=new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));

		int[] location=new int[2];
		v.getLocationOnScreen(location);
		int w=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int h=View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		layout.measure(w, h);
		int layoutHeight = layout.getMeasuredHeight();     //布局高
		int layoutWidth = layout.getMeasuredWidth();

		popupWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]+v.getWidth()/2-width, location[1]-layoutHeight);
	}

	/**
	 * 选择孩子的popwindow
	 */
	public static void showPopUpSelectChild(final Context context,View parent,List<String> index,final TextView tv_userName,final AdapterView.OnItemClickListener itemClickListener){
		//得到LayoutInflater对象
		LayoutInflater inflater = LayoutInflater.from(context);
		//直接传入xml的ID即可
		View popView = inflater.inflate(R.layout.pop_main, null);
		ListView lv= (ListView) popView.findViewById(R.id.lv);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// itemClickListener is called without a null check, so callers must pass one; the
				// window closes after it returns.
				itemClickListener.onItemClick(parent,view,position,id);
				popupWindow.dismiss();
			}
		});
		// This ArrayAdapter constructor needs item_pop_main to be a TextView layout, giving one
		// row per string.
		lv.setAdapter(new ArrayAdapter<String>(context,R.layout.item_pop_main,index));
		int w= (int) (120* ScreenUtils.getScreenDensity(context));
		popupWindow = new PopupWindow(popView,w,ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);

		popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.transparent));
		// Centres the list under parent: with a 240 px window and a 100 px parent, xoff is
		// -120+50=-70.
		int xoff = -popupWindow.getWidth()/2 + parent.getWidth()/2;
		int yoff= (int) (10*ScreenUtils.getScreenDensity(context));
		popupWindow.showAsDropDown(parent,xoff,yoff);
		tv_userName.setCompoundDrawablesWithIntrinsicBounds (0, 0, R.drawable.icon_arrow_upward, 0);
		// Set after showing, it resets the arrow however the window closes, whether by item,
		// outside tap or Back.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				tv_userName.setCompoundDrawablesWithIntrinsicBounds (0, 0, R.drawable.icon_arrow_down, 0);
			}
		});

	}
}
