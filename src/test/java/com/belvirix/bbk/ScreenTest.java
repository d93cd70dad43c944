package com.belvirix.bbk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.belvirix.bbk.net.service.BBKRegisterService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** 各页面测试的共用操作：打开页面、输入、点击、跟随下一个页面 */
public abstract class ScreenTest extends AppTest {

	/** 用短信验证码注册一个新用户（未认证），返回手机号 */
	protected static String newUser(String numberId, String userTypeId) {
		String mobile = "139" + String.format("%08d", System.nanoTime() / 1000 % 100000000);
		BBKRegisterService service = new BBKRegisterService();
		service.userRegister("123456", mobile, numberId, "测试", service.verificationCode(mobile).data, "新邻居", userTypeId);
		return mobile;
	}

	protected static <T extends Activity> T start(Class<T> c, Intent intent) {
		T a = Robolectric.buildActivity(c, intent.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
		idle();
		return a;
	}

	protected static <T extends Activity> T start(Class<T> c) {
		return start(c, new Intent());
	}

	/** 下一个被打开的页面必须是 c，打开它 */
	protected static <T extends Activity> T follow(Activity from, Class<T> c) {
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
		Adapter adapter = ((AdapterView<?>) a.findViewById(listId)).getAdapter();
		if (adapter instanceof HeaderViewListAdapter) adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		return adapter == null ? 0 : adapter.getCount();
	}

	protected static void clickItem(Activity a, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** 一行的视图（由列表的适配器生成） */
	protected static View row(Activity a, int listId, int position) {
		AdapterView<?> list = (AdapterView<?>) a.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	protected static String rowText(Activity a, int listId, int position, int id) {
		return ((TextView) row(a, listId, position).findViewById(id)).getText().toString();
	}

	protected static void waitToast(String text) {
		waitFor(() -> text.equals(lastToast()));
	}

	/** 按下最近一个提示框的左（确定）按钮 */
	protected static void confirm() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}
}
