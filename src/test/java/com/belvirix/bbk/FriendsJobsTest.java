/*
 * Drives the friend-circle and private-letter screens against the stub server. Posts and letters
 * are set up through the app's own services, and the UI is then exercised by clicks. Rows are read
 * straight from each adapter's live backing list, and the server is re-queried to confirm what was
 * stored. Failures are produced by forcing answers for one path at a time through forced(). Each
 * test starts logged in as user 1.
 */
package com.belvirix.bbk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvirix.bbk.activity.AddPrivateLetterActivity;
import com.belvirix.bbk.activity.AddPrivateLetterActivity1;
import com.belvirix.bbk.activity.CircleOfFriendsActivity;
import com.belvirix.bbk.activity.OnlineBuyActivity1;
import com.belvirix.bbk.activity.PicHuaDongActivity;
import com.belvirix.bbk.activity.PostActivity;
import com.belvirix.bbk.activity.PrivateLetterActivity;
import com.belvirix.bbk.activity.PrivateLetter_DetailedActivity;
import com.belvirix.bbk.activity.SecondHandActivity;
import com.belvirix.bbk.adapter.NewFriendListViewAdapter;
import com.belvirix.bbk.adapter.PopularityFriendListViewAdapter;
import com.belvirix.bbk.adapter.PrivateLetter_DetailedAdapter;
import com.belvirix.bbk.bean.BBKFriends;
import com.belvirix.bbk.bean.BBKPrivateLetter;
import com.belvirix.bbk.fragment.CircleOfFriendsFragment2;
import com.belvirix.bbk.net.service.BBKFriendsService;
import com.belvirix.bbk.net.service.BBKPrivateLetterService;
import com.belvirix.jinchang.R;
import com.zthdev.custom.view.ZDevListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.function.Function;

/** 共享（朋友圈）与私信：issue 9 的工作，经由 App 的页面，对替代服务器 */
public class FriendsJobsTest extends ScreenTest {
	/**
	 * Service used outside the UI to seed posts, delete them behind the page's back, and read back
	 * what the server holds.
	 */
	private final BBKFriendsService friends = new BBKFriendsService();

	@Before
	public void login() {
		loginAs("13800000001", "123456");
	}

	/** 朋友圈 tab，等列表出来 */
	private ZDevListView circle() {
		// Waits until the list has an adapter, which is taken as the first page having arrived.
		ZDevListView list = tab(R.id.navig_btn_friend, R.id.post_btn).findViewById(R.id.activity_list);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static Object wrapped(ListView list) {
		// The list carries a footer, so getAdapter returns a HeaderViewListAdapter; unwrapping it
		// reaches the app's own adapter. The cast fails if the list has no header or footer.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static List<BBKFriends.ResultsList> rows(ListView list) {
		// Returns the adapter's own listItems, not a copy, so assertions see optimistic changes at
		// once, and adding to it (as the fragment test does) feeds the list directly.
		return ((com.belvirix.bbk.adapter.FriendListViewAdapterTwo3) wrapped(list)).listItems;
	}

	/** 列表所在页面的回复栏（页面根下的 hf_et，不是行里的） */
	private static View bar(View list) {
		// The page root is the list's grandparent. Only its direct children are scanned, and an
		// AssertionError is thrown if none has the bar's id.
		ViewGroup root = (ViewGroup) list.getParent().getParent();
		for (int i = 0; i < root.getChildCount(); i++) {
			if (root.getChildAt(i).getId() == R.id.hf_et) return root.getChildAt(i);
		}
		throw new AssertionError("no reply bar");
	}

	/** 服务器上本小区的帖子，按编号或内容找 */
	private BBKFriends.ResultsList onServer(String idOrContent) {
		// Asks for up to 99 posts of page 1 for the logged-in user's cell. The first post whose id
		// or content matches is returned, and null means it is gone, which the delete tests rely
		// on.
		for (BBKFriends.ResultsList r : friends.getFriendsInfoList(99, 1, app().userHouse.cellId, app().user.regUserId).data.resultsList) {
			if (r.topicId.equals(idOrContent) || r.content.equals(idOrContent)) return r;
		}
		return null;
	}

	private String myTopic(String content) {
		friends.addTopicInfo("1", content, app().user.regUserId, app().userHouse.cellId);
		// Looks the new post up by its content, so the content must be unique among the first 99.
		// Otherwise this throws NullPointerException or returns another post.
		return onServer(content).topicId;
	}

	/**
	 * Both the circle refresh and load-more hit this path, so forcing it fails either one.
	 */
	private static final String PAGE = "topic/findTopicInfoByPageForApp.htm";

	/** 在提示框里点确定，不等应答 */
	private static void confirmNoWait() {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** 显示过头像的行被复用给没有头像的一条后，显示默认图，而不是上一位的头像 */
	@SuppressWarnings("unchecked")
	private static <T> void avatarReset(AdapterView<?> list, Function<T, String> photo) {
		Adapter a = list.getAdapter();
		// with becomes the first position whose photo is non-empty, and without the first whose
		// photo is empty. The loops have no bound, so the list must hold at least one item of each
		// kind, and photo must never return null. recycled then checks the avatar view when a row
		// rendered for with is reused for without.
		int with = 0, without = 0;
		while (photo.apply((T) a.getItem(with)).isEmpty()) with++;
		while (!photo.apply((T) a.getItem(without)).isEmpty()) without++;
		recycled(a, list, with, without, R.id.avatar);
	}

	@Test
	public void browseRefreshAndLoadMore() {
		loginAs("13800000004", "123456");
		// Adds 31 posts as user 4, more than one 30-row page. The contents end in 0 to 30, so the
		// newest reads "…30".
		for (int i = 0; i < 31; i++) friends.addTopicInfo("2", "新华小区求助" + i, app().user.regUserId, app().userHouse.cellId);
		// total also counts posts already on the server, so the later counts compare against it
		// rather than 31.
		int total = Integer.parseInt(friends.getFriendsInfoList(30, 1, app().userHouse.cellId, app().user.regUserId).data.totalRecord);
		ZDevListView list = circle();
		assertEquals("共" + total + "条朋友圈动态", text(main, R.id.count));
		// The first page shows exactly 30 rows, newest first.
		assertEquals(30, rows(list).size());
		assertEquals("新华小区求助30", rows(list).get(0).content);
		// 加载更多时网络出错：不重复追加，之后还能再加载同一页
		forced(PAGE, "", () -> {
			list.footerView.performClick();
			idle();
		});
		assertEquals(30, rows(list).size());
		// After the failed attempt the same footer click has to bring the list up to total, so the
		// page whose load failed was requested again.
		list.footerView.performClick();
		waitFor(() -> rows(list).size() == total);
		// Once every row is loaded, the footer reads "all shown".
		assertEquals("已显示全部", ((TextView) list.footerView).getText().toString());
		// Row 30 is the first row of the second page, so the reply checks that appended rows are
		// wired to their own item.
		row(list, 30).findViewById(R.id.hf_btn).performClick();
		((EditText) bar(list).findViewById(R.id.huf_etext)).setText("第31条的回复");
		bar(list).findViewById(R.id.commit_btn).performClick();
		assertEquals(total, rows(list).size());
		// The bar hiding is used as the sign that sending finished. Only then is the server read,
		// and get(0) works because the post had no replies before.
		waitFor(() -> bar(list).getVisibility() == View.GONE);
		assertEquals("第31条的回复", onServer(rows(list).get(30).topicId).replyList.get(0).replyContent);
		list.setSelection(0);
		idle();
		// 刷新时网络出错：列表不变，也不提示刷新成功
		forced(PAGE, "", () -> {
			pull((View) list.getParent());
			idle();
		});
		assertEquals(total, rows(list).size());
		// Instead of a success message, the refresh shows the network-failure toast and keeps all
		// total rows.
		assertEquals("网络连接失败，请检查网络", lastToast());
		pull((View) list.getParent());
		waitToast("刷新成功");
		// A successful refresh keeps only the first page, 30 rows.
		assertEquals(30, rows(list).size());
		list.footerView.performClick();
		waitFor(() -> rows(list).size() == total);
		// A full pause-to-resume round trip makes the tab reload, which drops the list back to the
		// first 30 rows.
		mainScreen.pause().stop().restart().start().resume();
		waitFor(() -> rows(list).size() == 30);
		list.footerView.performClick();
		waitFor(() -> rows(list).size() == total);
		// 回到页面时重新加载遇到网络错误：已显示的行保持不变
		forced(PAGE, "", () -> {
			mainScreen.pause().stop().restart().start().resume();
			idle();
		});
		// The reload that fails on resume leaves the rows already shown, all total of them.
		assertEquals(total, rows(list).size());
	}

	@Test
	public void replyToPost() {
		ZDevListView list = circle();
		// 刷新的应答无法解析后，回复照常
		forced(PAGE, "<html>error</html>", () -> {
			pull((View) list.getParent());
			idle();
		});
		// The rows still come from the first load because the unparsable refresh answer did not
		// clear them.
		String topicId = rows(list).get(0).topicId;
		int before = rows(list).get(0).replyList.size();
		row(list, 0).findViewById(R.id.hf_btn).performClick();
		View bar = bar(list);
		assertEquals(View.VISIBLE, bar.getVisibility());
		((EditText) bar.findViewById(R.id.huf_etext)).setText("我也去看看");
		bar.findViewById(R.id.commit_btn).performClick();
		// This check runs right after the click, with no wait, so the reply must be added to the
		// row before the server answers, at index before.
		assertEquals("我也去看看", rows(list).get(0).replyList.get(before).replyContent);
		waitFor(() -> bar.getVisibility() == View.GONE);
		assertEquals("我也去看看", onServer(topicId).replyList.get(before).replyContent);
	}

	@Test
	public void replyRolledBackWhenSendingFails() {
		// The new post is the newest, so it shows as row 0.
		String topicId = myTopic("马上要删的帖子");
		ZDevListView list = circle();
		assertEquals(topicId, rows(list).get(0).topicId);
		row(list, 0).findViewById(R.id.hf_btn).performClick();
		// The post is deleted on the server after the bar has opened, so the send that follows is
		// refused.
		friends.delTopicInfo(topicId);
		((EditText) bar(list).findViewById(R.id.huf_etext)).setText("还在吗");
		bar(list).findViewById(R.id.commit_btn).performClick();
		// The reply is first added optimistically and then removed once the refusal toast arrives.
		assertEquals(1, rows(list).get(0).replyList.size());
		waitToast("该动态不存在");
		assertEquals(0, rows(list).get(0).replyList.size());
		// 应答无法解析：同样退回，提示发送失败
		forced("topic/addTopicReply.htm", "<html>error</html>", () -> {
			bar(list).findViewById(R.id.commit_btn).performClick();
			waitToast("发送失败");
		});
		assertEquals(0, rows(list).get(0).replyList.size());
	}

	@Test
	public void likeAndUnlike() {
		String topicId = myTopic("今天天气真好");
		ZDevListView list = circle();
		View r = row(list, 0);
		TextView zan = r.findViewById(R.id.zan_btn);
		assertEquals("赞(0)", zan.getText().toString());
		// The count changes at the click. The test treats the button becoming clickable again,
		// together with the server count, as the request being done.
		zan.performClick();
		assertEquals("赞(1)", zan.getText().toString());
		waitFor(() -> zan.isClickable() && "1".equals(onServer(topicId).heartCount));
		assertEquals("1", onServer(topicId).isHeart);
		zan.performClick();
		assertEquals("赞(0)", zan.getText().toString());
		waitFor(() -> zan.isClickable() && "0".equals(onServer(topicId).heartCount));
		// 取消后行被重绑（滚动复用），再点仍是点赞
		list.getAdapter().getView(0, r, list);
		zan.performClick();
		assertEquals("赞(1)", zan.getText().toString());
		waitFor(() -> zan.isClickable() && "1".equals(onServer(topicId).heartCount));
		zan.performClick();
		waitFor(() -> zan.isClickable() && "0".equals(onServer(topicId).heartCount));
		// 点赞时网络出错：退回未赞，重绑后再点仍是点赞
		forced("topic/addTopicHeart.htm", "", () -> {
			zan.performClick();
			// Here the button becoming clickable again is the only sign that the failed request
			// has finished.
			waitFor(zan::isClickable);
		});
		// The failed like is rolled back to zero.
		assertEquals("赞(0)", zan.getText().toString());
		list.getAdapter().getView(0, r, list);
		zan.performClick();
		assertEquals("赞(1)", zan.getText().toString());
		waitFor(() -> zan.isClickable() && "1".equals(onServer(topicId).heartCount));
	}

	@Test
	public void onlyMyOwnPostCanBeDeleted() {
		String older = myTopic("旧书几本送人");
		String topicId = myTopic("闲置自行车送人");
		ZDevListView list = circle();
		int other = 0;
		while (rows(list).get(other).regUserId.equals(app().user.regUserId)) other++;
		assertEquals(View.GONE, row(list, other).findViewById(R.id.delete_btn).getVisibility());
		// Row 0 is the post just created by the logged-in user, so its delete button shows.
		View delete = row(list, 0).findViewById(R.id.delete_btn);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		confirm();
		// The deletion shows once row 0 no longer holds the deleted post.
		waitFor(() -> !topicId.equals(rows(list).get(0).topicId));
		assertEquals(null, onServer(topicId));
		// 确认删除后、应答前这一行被复用给下一条：删掉的仍是点的那条
		assertEquals(older, rows(list).get(0).topicId);
		String next = rows(list).get(1).topicId;
		View r = row(list, 0);
		r.findViewById(R.id.delete_btn).performClick();
		confirmNoWait();
		// Before the server answers, the same view is rebound to position 1. The delete must still
		// remove older, and next must survive, as the checks below show.
		list.getAdapter().getView(1, r, list);
		waitFor(() -> next.equals(rows(list).get(0).topicId));
		assertEquals(null, onServer(older));
		assertEquals(next, onServer(next).topicId);
	}

	@Test
	public void photosFullScreenAndAvatarToLetter() {
		ZDevListView list = circle();
		int i = 0;
		while (rows(list).get(i).imgList.isEmpty()) i++;
		BBKFriends.ResultsList post = rows(list).get(i);
		View row = row(list, i);
		AdapterView<?> grid = row.findViewById(R.id.img_gridview);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		PicHuaDongActivity pics = follow(main, PicHuaDongActivity.class);
		// The full-screen viewer opens on image 1 of the post's N images, titled "1/N".
		assertEquals("1/" + post.imgList.size(), text(pics, R.id.head_title));
		row.findViewById(R.id.avatar).performClick();
		// Tapping the avatar opens the letter composer with the recipient field filled with the
		// poster's mobile.
		assertEquals(post.mobile, text(follow(main, AddPrivateLetterActivity.class), R.id.shoujinicheng));
	}

	@Test
	public void writePostWithPhotos() throws Exception {
		circle();
		main.findViewById(R.id.post_btn).performClick();
		PostActivity post = follow(main, PostActivity.class);
		// The post types load asynchronously; three are expected.
		waitFor(() -> ((AdapterView<?>) post.findViewById(R.id.post_type)).getCount() == 3);
		post.findViewById(R.id.head_service).performClick();
		// Publishing with empty content is refused with a toast.
		assertEquals("请输入内容", lastToast());
		AdapterView<?> grid = post.findViewById(R.id.post_gridview);
		for (int n = 0; n < 2; n++) {
			// Each pass taps cell 0 and takes a photo.
			grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
			takePhoto(post);
			Thread.sleep(5);
		}
		// Two photos leave three cells, one more than the photos taken.
		assertEquals(3, grid.getAdapter().getCount());
		((EditText) post.findViewById(R.id.post_content)).setText("周末小区跳蚤市场");
		post.findViewById(R.id.head_service).performClick();
		// The page finishing is taken as the sign that the post was published.
		waitFor(post::isFinishing);
		assertEquals("发布成功", lastToast());
		BBKFriends.ResultsList shown = rows(circle()).get(0);
		assertEquals("周末小区跳蚤市场", shown.content);
		// No type was chosen, so the default type name "闲聊" is stored.
		assertEquals("闲聊", shown.typeName);
		assertEquals(2, shown.imgList.size());
	}

	@Test
	public void writePostWithoutPhotos() {
		PostActivity post = start(PostActivity.class);
		AdapterView<?> type = post.findViewById(R.id.post_type);
		waitFor(() -> type.getCount() == 3);
		// Position 1 is stored under the type name "求助".
		type.setSelection(1);
		((EditText) post.findViewById(R.id.post_content)).setText("谁有电钻借用一下");
		post.findViewById(R.id.head_service).performClick();
		waitFor(post::isFinishing);
		// The new post's id is not known here, so it is found by content.
		BBKFriends.ResultsList shown = onServer("谁有电钻借用一下");
		assertEquals("求助", shown.typeName);
		assertTrue(shown.imgList.isEmpty());
	}

	@Test
	public void popularityListHasTheSameActions() {
		// This post is deleted at the end, from the popularity screen.
		String mine = myTopic("人气榜里要删的帖子");
		circle();
		main.findViewById(R.id.renqi_btn).performClick();
		CircleOfFriendsActivity hot = follow(main, CircleOfFriendsActivity.class);
		assertEquals("社区朋友圈", text(hot, R.id.head_title));
		ZDevListView list = loaded(hot, R.id.activity_list);
		List<BBKFriends.ResultsList> shown = ((PopularityFriendListViewAdapter) wrapped(list)).listItems;
		// 点赞的应答无法解析：提示点赞失败，不崩溃
		int i = 0;
		while (!"0".equals(shown.get(i).isHeart)) i++;
		View zan = row(list, i).findViewById(R.id.zan_btn);
		forced("topic/addTopicHeart.htm", "<html>error</html>", () -> {
			zan.performClick();
			waitToast("点赞失败");
		});
		// 刷新时网络出错：不提示刷新成功
		forced(PAGE, "", () -> {
			pull((View) list.getParent());
			idle();
		});
		assertEquals("网络连接失败，请检查网络", lastToast());
		// 刷新答错误状态后，回复照常
		forced(PAGE, "{\"header\":{\"state\":\"9999\",\"msg\":\"失败\"}}", () -> {
			pull((View) list.getParent());
			idle();
		});
		row(list, 0).findViewById(R.id.hf_btn).performClick();
		assertEquals(View.VISIBLE, bar(list).getVisibility());
		// 回复的应答无法解析：退回这条回复，提示发送失败
		int before = shown.get(0).replyList.size();
		((EditText) bar(list).findViewById(R.id.huf_etext)).setText("顶一下");
		forced("topic/addTopicReply.htm", "<html>error</html>", () -> {
			bar(list).findViewById(R.id.commit_btn).performClick();
			waitToast("发送失败");
		});
		// shown is the adapter's live list, so the rolled-back reply brings its size back to
		// before.
		assertEquals(before, shown.get(0).replyList.size());
		// With the bar open, Back hides the bar instead of finishing the screen.
		hot.onBackPressed();
		assertEquals(View.GONE, bar(list).getVisibility());
		assertFalse(hot.isFinishing());
		row(list, 0).findViewById(R.id.avatar).performClick();
		assertEquals(((BBKFriends.ResultsList) list.getAdapter().getItem(0)).mobile, text(follow(hot, AddPrivateLetterActivity.class), R.id.shoujinicheng));
		// 确认删除后、应答前这一行被复用给别的帖子：删掉的仍是点的那条
		int n = shown.size();
		int k = 0;
		while (!mine.equals(shown.get(k).topicId)) k++;
		View r = row(list, k);
		r.findViewById(R.id.delete_btn).performClick();
		confirmNoWait();
		// Rebinds r to a different position, 1 when the post sits at 0 and 0 otherwise, while the
		// delete is still pending.
		list.getAdapter().getView(k == 0 ? 1 : 0, r, list);
		waitFor(() -> shown.size() == n - 1);
		assertTrue(shown.stream().noneMatch(p -> mine.equals(p.topicId)));
		assertEquals(null, onServer(mine));
	}

	@Test
	public void recycledRowsShowTheirOwnAvatar() {
		// 强子（13800000003）没有头像：发一条帖子，和老张互发私信
		friends.addTopicInfo("1", "强子的帖子", "3", app().userHouse.cellId);
		BBKPrivateLetterService letters = new BBKPrivateLetterService();
		letters.addprivateLetter("1", "13800000003", "强子你好");
		letters.addprivateLetter("3", "13800000001", "张哥好");
		ZDevListView list = circle();
		avatarReset(list, (BBKFriends.ResultsList p) -> p.photoFull);
		ListView news = new ListView(main);
		// The same rows go into a throwaway ListView so that this adapter gets the same avatar
		// check.
		news.setAdapter(new NewFriendListViewAdapter(main, rows(list)));
		avatarReset(news, (BBKFriends.ResultsList p) -> p.photoFull);
		main.findViewById(R.id.renqi_btn).performClick();
		avatarReset(loaded(follow(main, CircleOfFriendsActivity.class), R.id.activity_list), (BBKFriends.ResultsList p) -> p.photoFull);
		PrivateLetterActivity box = start(PrivateLetterActivity.class);
		ListView letterList = loaded(box, R.id.activity_list);
		avatarReset(letterList, (BBKPrivateLetter.ResultsList l) -> l.photo);
		int i = 0;
		while (!"13800000003".equals(((BBKPrivateLetter.ResultsList) letterList.getAdapter().getItem(i)).mobile)) i++;
		// Opens the conversation with user 3, found by mobile. The loop is unbounded.
		letterList.performItemClick(row(letterList, i), i, i);
		avatarReset(loaded(follow(box, PrivateLetter_DetailedActivity.class), R.id.activity_list), (BBKPrivateLetter.ResultsList l) -> l.photo);
	}

	@Test
	public void secondCircleFragmentOpensReplyBar() {
		// A bare FragmentActivity hosts the fragment in its content view.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		CircleOfFriendsFragment2 f = new CircleOfFriendsFragment2();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		idle();
		ListView list = f.getView().findViewById(R.id.listview);
		// The server's posts are pushed into the adapter's backing list, which also requires the
		// fragment's list to use the same adapter type that rows() casts to.
		rows(list).addAll(friends.getFriendsInfoList(30, 1, app().userHouse.cellId, app().user.regUserId).data.resultsList);
		row(list, 0).findViewById(R.id.hf_btn).performClick();
		assertEquals(View.VISIBLE, f.getView().findViewById(R.id.hf_et).getVisibility());
	}

	@Test
	public void conversationWithOneContact() {
		PrivateLetterActivity letters = fromTab(R.id.navig_btn_my, R.id.reply, PrivateLetterActivity.class);
		ListView list = loaded(letters, R.id.activity_list);
		int i = 0;
		while (!"13800000004".equals(((BBKPrivateLetter.ResultsList) list.getAdapter().getItem(i)).mobile)) i++;
		list.performItemClick(row(list, i), i, i);
		PrivateLetter_DetailedActivity talk = follow(letters, PrivateLetter_DetailedActivity.class);
		assertEquals("敏敏", text(talk, R.id.head_title));
		ListView talkList = loaded(talk, R.id.activity_list);
		// before counts the wrapped adapter's rows, and one successful send adds exactly one.
		int before = talkList.getAdapter().getCount();
		talk.findViewById(R.id.letter_send).performClick();
		// An empty message is refused before any request is made.
		assertEquals("发送内容不能为空", lastToast());
		((EditText) talk.findViewById(R.id.letter_content)).setText("好的，明天见");
		talk.findViewById(R.id.letter_send).performClick();
		waitFor(() -> talkList.getAdapter().getCount() == before + 1);
		List<BBKPrivateLetter.ResultsList> shown = ((PrivateLetter_DetailedAdapter) wrapped(talkList)).listItems;
		assertTrue(shown.stream().anyMatch(l -> "好的，明天见".equals(l.content)));
		// The input is cleared after a successful send.
		assertEquals("", text(talk, R.id.letter_content));
	}

	@Test
	public void sendLetterChecksRecipientAndText() {
		PrivateLetterActivity letters = start(PrivateLetterActivity.class);
		letters.findViewById(R.id.head_service).performClick();
		AddPrivateLetterActivity add = follow(letters, AddPrivateLetterActivity.class);
		// Validation checks the recipient first, then the content.
		add.findViewById(R.id.fasong).performClick();
		assertEquals("收件人不能为空", lastToast());
		((EditText) add.findViewById(R.id.shoujinicheng)).setText("13800000002");
		add.findViewById(R.id.fasong).performClick();
		assertEquals("发送内容不能为空", lastToast());
		((EditText) add.findViewById(R.id.privateletter)).setText("娜娜，快递到了");
		add.findViewById(R.id.fasong).performClick();
		waitToast("成功");
		// The recipient field is cleared on success.
		assertEquals("", text(add, R.id.shoujinicheng));
		// Reads back the thread between user 2 and user 1's mobile to find the sent text.
		BBKPrivateLetter got = new BBKPrivateLetterService().getprivateLetter_Detailed(20, 1, "2", "13800000001");
		assertTrue(got.data.resultsList.stream().anyMatch(l -> "娜娜，快递到了".equals(l.content)));
	}

	@Test
	public void letterToPosterOfListing() {
		SecondHandActivity market = start(SecondHandActivity.class);
		ListView list = loaded(market, R.id.activity_list);
		int i = 0;
		while (!"13800000004".equals(((com.belvirix.bbk.bean.Secondhand.ResultsList) list.getAdapter().getItem(i)).phone)) i++;
		list.performItemClick(row(list, i), i, i);
		OnlineBuyActivity1 detail = follow(market, OnlineBuyActivity1.class);
		detail.findViewById(R.id.head_service).performClick();
		AddPrivateLetterActivity1 add = follow(detail, AddPrivateLetterActivity1.class);
		// The composer opened from the listing comes with the seller's phone already filled in.
		assertEquals("13800000004", text(add, R.id.shoujinicheng));
		((EditText) add.findViewById(R.id.privateletter)).setText("书桌还在吗？");
		add.findViewById(R.id.fasong).performClick();
		waitToast("成功");
	}
}
