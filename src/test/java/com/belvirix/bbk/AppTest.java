/*
 * Base class for the screen tests. Its static block starts the shared stub server before any
 * subclass test runs. Its helpers pump the Robolectric main looper, log a user in through the real
 * service, and swap in a forced server answer for one path while a step runs.
 */
package com.belvirix.bbk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKLoginTotal;
import com.belvirix.bbk.net.service.BBKLoginService;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import bbkserver.StubServer;

/** 测试基类：启动替代服务器，并让应用指向它 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static {
		StubServer.shared();
	}

	/**
	 * Idles the main looper before each check so that posted callbacks can run, then polls every
	 * 20 ms. The test fails with "timed out" once 15 s pass without cond turning true.
	 */
	protected static void waitFor(BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) return;
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Gives background work roughly 600 ms (15 rounds of 40 ms) to post its results, idling the
	 * looper after each round and once more at the end.
	 */
	protected static void idle() {
		for (int i = 0; i < 15; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(40);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void loginAs(String mobileNo, String password) {
		BBKLoginTotal total = new BBKLoginService().userLogin(mobileNo, password);
		((AppContext) AppContext.getInstance()).loginInfo(total.data);
	}

	/** 让服务器对 path 的请求都回答 answer（"" 为网络错误），做完 step 后还原 */
	protected static void forced(String path, String answer, Runnable step) {
		// forced is one map shared by every test, so the finally block removes the path even when
		// step throws.
		StubServer.shared().forced.put(path, answer);
		try {
			step.run();
		} finally {
			StubServer.shared().forced.remove(path);
		}
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
