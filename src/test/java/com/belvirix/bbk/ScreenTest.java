/*
 * Shared helpers for screen tests built on AppTest. They open screens under Robolectric, type and
 * click by view id, and read list rows through the list adapters. To step to the next screen they
 * take the intent the current screen started and launch that screen with it. The main and
 * mainScreen fields are filled only by tab(), so code that reads main must run after tab(). The
 * helpers are static apart from tab() and fromTab(), and each takes the activity or view it works
 * on.
 */
package com.belvirix.bbk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvirix.bbk.activity.MainActivity;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.net.service.BBKRegisterService;
import com.belvirix.jinchang.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/** 各页面测试的共用操作：打开页面、输入、点击、跟随下一个页面 */
public abstract class ScreenTest extends AppTest {
	/**
	 * Set by tab() and null until it is called; later helpers and tests read the main screen
	 * through it.
	 */
	protected MainActivity main;
	protected ActivityController<MainActivity> mainScreen;

	/**
	 * Casts the shared instance to AppContext so tests can read its fields, such as the logged-in
	 * user.
	 */
	protected static AppContext app() {
		return (AppContext) AppContext.getInstance();
	}

	/** 打开主页面并点某个 tab，返回含有 marker 的那个 tab 的视图 */
	protected ViewGroup tab(int button, int marker) {
		// setup() takes the activity through create, start and resume, so its layout and tab
		// buttons exist before the click.
		mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
		main = mainScreen.get();
		idle();
		click(main, button);
		idle();
		// Each tab is one child of main_content. The first child that contains the marker view is
		// returned, so a marker should belong to only one tab. If no child has it, the test fails
		// with "no tab".
		ViewGroup content = main.findViewById(R.id.main_content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i).findViewById(marker) != null) return (ViewGroup) content.getChildAt(i);
		}
		throw new AssertionError("no tab");
	}

	/** 在主页面的某个 tab 上点按钮，打开它的页面 */
	protected <T extends Activity> T fromTab(int tabButton, int button, Class<T> c) {
		// The button is looked up inside the returned tab rather than the whole activity, so an id
		// that is also used in other tabs still hits this one. follow() then asserts that the next
		// started screen is c.
		tab(tabButton, button).findViewById(button).performClick();
		return follow(main, c);
	}

	/** 用短信验证码注册一个新用户（未认证），返回手机号 */
	protected static String newUser(String numberId, String userTypeId) {
		// Builds an 11-digit number from 139 and 8 digits of the clock. For example, nanoTime
		// 5123456789000 gives 5123456789 microseconds, and modulo 10^8 that is 23456789, so the
		// number is 13923456789. %08d pads small values with zeros to keep the length.
		String mobile = "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
		BBKRegisterService service = new BBKRegisterService();
		// The verification code is requested first, because arguments are evaluated before
		// userRegister runs. Its returned data is passed on as the code. The password is always
		// 123456.
		service.userRegister("123456", mobile, numberId, "测试", service.verificationCode(mobile).data, "新邻居", userTypeId);
		return mobile;
	}

	protected static <T extends Activity> T start(Class<T> c, Intent intent) {
		// setClass rewrites the component of the intent it is given, so both an empty intent and
		// one taken by follow() are pointed at c before the activity is built.
		T a = Robolectric.buildActivity(c, intent.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
		idle();
		return a;
	}

	protected static <T extends Activity> T start(Class<T> c) {
		return start(c, new Intent());
	}

	/** 下一个被打开的页面必须是 c，打开它 */
	protected static <T extends Activity> T follow(Activity from, Class<T> c) {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// followed only once.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), next.getComponent().getClassName());
		return start(c, next);
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 列表的数据行数（不计表头表尾） */
	protected static int count(Activity a, int listId) {
		// Lists with header or footer views wrap their adapter in a HeaderViewListAdapter, and
		// unwrapping counts only the data rows. A list with no adapter yet counts as 0, which lets
		// loaded() poll before data arrives.
		Adapter adapter = ((AdapterView<?>) a.findViewById(listId)).getAdapter();
		if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	protected static void clickItem(Activity a, int listId, int position) {
		clickItem((AdapterView<?>) a.findViewById(listId), position);
	}

	protected static void clickItem(AdapterView<?> list, int position) {
		// The row view comes from the adapter through row(), and the position doubles as the item
		// id.
		list.performItemClick(row(list, position), position, position);
	}

	/** 一行的视图（由列表的适配器生成） */
	protected static View row(Activity a, int listId, int position) {
		return row((AdapterView<?>) a.findViewById(listId), position);
	}

	protected static String rowText(Activity a, int listId, int position, int id) {
		return text(row(a, listId, position), id);
	}

	protected static View row(AdapterView<?> list, int position) {
		// No convertView is passed, so the adapter builds the row anew on each call. It is not the
		// child shown in the list, so fetch the row again to see later changes.
		return list.getAdapter().getView(position, null, list);
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 等列表（或网格）显示出数据行 */
	protected static <T extends AdapterView<?>> T loaded(Activity a, int id) {
		// Returns only once count() sees at least one data row; header and footer views alone do
		// not count.
		waitFor(() -> count(a, id) > 0);
		return a.findViewById(id);
	}

	/** 下一个页面收到的 url */
	protected static String nextUrl(Activity from) {
		// Like follow(), this consumes the next started intent.
		return shadowOf(from).getNextStartedActivity().getStringExtra("url");
	}

	/** 在视图上从顶部往下拉（下拉刷新） */
	protected static void pull(View view) {
		// All four events share downTime t and are 1 ms apart. x stays at 20 while y goes 5, 300,
		// 400, and the finger lifts at 400, a downward drag of 395 pixels.
		long t = SystemClock.uptimeMillis();
		float[] ys = { 5, 300, 400, 400 };
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < 4; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, actions[i], 20, ys[i], 0));
	}

	/** 在打开的选图对话框里点拍照；相机把一张照片写到页面给的文件 */
	protected static void takePhoto(Activity a) throws IOException {
		// The button is looked up in the most recently shown dialog, so the picture chooser must
		// be the last dialog opened.
		ShadowDialog.getLatestDialog().findViewById(R.id.pic_btn_pz).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// The photo is written to the path the page put in EXTRA_OUTPUT. The result carries no
		// data intent, so the page has to read the file from its own URI.
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// A blank 64x48 RGB image is encoded as JPEG at that path.
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", new File(out.getPath()));
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** 显示出图片的一行（with）被没有图片的一项（without）重用：不再显示那张图片；返回重用后的行 */
	protected static View recycled(Adapter adapter, ViewGroup parent, int with, int without, int imgId) {
		// Builds the row for the item with a picture and waits until its ImageView holds a bitmap.
		// Passing that row back as convertView for the item without a picture must clear it, so
		// the reused row does not keep the first item's image.
		View row = adapter.getView(with, null, parent);
		ImageView img = row.findViewById(imgId);
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable);
		adapter.getView(without, row, parent);
		assertFalse(img.getDrawable() instanceof BitmapDrawable);
		return row;
	}

	/**
	 * Waits until lastToast() equals the text exactly; a toast with other text does not end the
	 * wait.
	 */
	protected static void waitToast(String text) {
		waitFor(() -> text.equals(lastToast()));
	}

	/** 拨号提示框确认后打出的号码 */
	protected static String dialled(Activity a) {
		// The prompt is confirmed first, then the ACTION_CALL intent is taken from the started
		// intents. The number is the part after the scheme, so tel:12345 gives 12345.
		confirm();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getData().getSchemeSpecificPart();
	}

	/** 按下最近一个提示框的左（确定）按钮 */
	protected static void confirm() {
		// The latest dialog must be an AlertDialog, or the cast fails.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
}
