/*
 * Shows the community friends-circle feed in a list with pull-to-refresh and lets the user reply
 * to a post from a bar at the bottom. Each onStart rebuilds the progress dialog and loads the feed
 * on a background thread through BBKFriendsService, using the cell id and user id held in
 * AppContext. The result goes into the shared friendsData field and from there into one adapter,
 * whose listItems the reply handlers index. listViewscroll stores the row and topic that the next
 * reply targets and opens the reply bar. The send button adds the reply to that row at once, posts
 * it in the background and removes it again if the send fails. Scrolling the list or pressing back
 * hides the bar and the keyboard.
 */
package com.belvirix.bbk.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvirix.bbk.adapter.FriendListViewAdapterTwo2;
import com.belvirix.bbk.app.AppContext;
import com.belvirix.bbk.bean.BBKFriends;
import com.belvirix.bbk.bean.BBKPaketannahme;
import com.belvirix.bbk.net.service.BBKFriendsService;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.app.ZDevAsyncExecutor;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.PullRefreshView;
import com.zthdev.custom.view.ZDevListView;
import com.zthdev.exception.NetConnectErrorException;
import com.zthdev.util.AsyncExecutor;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevStringUtils;

public class CircleOfFriendsActivity extends ZDevActivity {

    @BindID(id = R.id.head_return)
    private Button head_return;
    @BindID(id = R.id.head_title)
    private TextView head_title;
    /**
     * Rebuilt in every onStart and made uncancelable by outside touches, so getData always shows
     * the dialog from the latest start.
     */
    private Dialog progressDialog;
    @BindID(id = R.id.activity_list)
    private ZDevListView activity_list;
    @BindID(id = R.id.hf_et)
    private LinearLayout hf_et;
    @BindID(id = R.id.huf_etext)
    private EditText huf_etext;
    @BindID(id = R.id.commit_btn)
    private Button commit_btn;
    /**
     * Sent as countPerPages; the end-of-list checks compare against 50, so any page of up to 30
     * posts ends loading.
     */
    private int countPerPages = 30;
    /**
     * Never changed in this class, so the first load, every later onStart and every
     * pull-to-refresh all ask for page 1.
     */
    private int pageNumbers = 1;
    /**
     * Written by the background tasks and read in the foreground callbacks; a request that throws
     * leaves the previous value in place, because the catch does not clear it.
     */
    private BBKFriends friendsData = null;
    private FriendListViewAdapterTwo2 adapter = null;
    private int page = 1;
    @BindID(id = R.id.pullRefreshView)
    private PullRefreshView pullRefreshView;

    @Override
    public int initLayoutView() {
        return R.layout.activity_circleoffriends2;
    }

    @Override
    public void initData() {
        head_title.setText("社区朋友圈");
    }

    @Override
    protected void onStart() {
        super.onStart();
        progressDialog = new DialogBuildUtils(this,DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在加载").create();
        progressDialog.setCanceledOnTouchOutside(false);
        getData();
    }

    private void getData() {
        progressDialog.show();
        new AsyncExecutor() {
            @Override
            public void doForegroundTask(Message status) {
                progressDialog.dismiss();
                // A null friendsData, meaning no load has succeeded yet, or a state other than
                // "0000" shows an error toast instead of updating the list.
                if (friendsData != null && friendsData.header.state.equals("0000")) {
                    // A totalPage of "0" or an empty result list shows a hint dialog inviting the
                    // user to post first.
                    if (!"0".equals(friendsData.data.totalPage) && friendsData.data.resultsList.size() > 0) {
                        if (adapter == null) {
                            adapter = new FriendListViewAdapterTwo2(CircleOfFriendsActivity.this,friendsData.data.resultsList);
                            activity_list.setAdapter(adapter);
                            // Example: 12 posts is fewer than 50, so the list is marked as fully
                            // shown.
                            if(friendsData.data.resultsList.size() < 50){
                                activity_list.finishedLoad("已显示全部");
                            }
                        } else {
                            // Later loads replace the list rather than appending to it, which
                            // matches pageNumbers staying at 1.
                            adapter.listItems = friendsData.data.resultsList;
                            adapter.notifyDataSetChanged();
                            if(friendsData.data.resultsList.size() < 50){
                                activity_list.finishedLoad("已显示全部");
                            }
                        }
                    } else {
                        new DialogBuildUtils(CircleOfFriendsActivity.this,DialogBuildUtils.DialogStyle.HintBtnDialog).setTitle("提示:").setMessage("当前没有朋友圈内容,赶快成为第一个发帖的人吧。").setLeftButton("确定", null).create().show();
                    }
                } else {
                    NewDataToast.makeErrorText(CircleOfFriendsActivity.this,"加载失败").show();
                }
            }

            @Override
            public Message doBackgroundTask() {
                try {
                    // AppContext.user and AppContext.userHouse must already be set; their
                    // regUserId and cellId are sent with the request.
                    AppContext appContext = (AppContext) AppContext.getInstance();
                    BBKFriendsService friendsService = new BBKFriendsService();
                    friendsData = friendsService.getFriendsInfoList(countPerPages,pageNumbers, appContext.userHouse.cellId,appContext.user.regUserId);
                } catch (NetConnectErrorException e) {
                    // After the error toast a plain Message is still returned, so doForegroundTask
                    // runs with whatever friendsData held before.
                    e.showErrorToast();
                }
                return new Message();
            }
        }.execute();
    }

    /**
     * 事件监听
     */
    @Override
    public void initViewListener() {
        // 返回
        head_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Any change in scroll state hides the reply bar and the keyboard, so the bar does not
        // stay open while a different row is in view.
        activity_list.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView arg0, int arg1) {
                hf_et.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(huf_etext.getWindowToken(), 0);
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        });
        // 回复
        commit_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Empty input is ignored, and nothing is added or sent.
                if (!ZDevStringUtils.isEmpty(huf_etext.getText().toString())) {
                    final AppContext appContext = (AppContext) AppContext.getInstance();
                    // The reply is added to the list before the request so it appears at once. It
                    // is removed again on a network error or a non-"0000" state. This relies on
                    // listViewscroll having set position and topicId into the shown rows.
                    BBKFriends.ReplyList reply = new BBKFriends().new ReplyList();
                    reply.nickName = appContext.user.nickName;
                    reply.replyContent = huf_etext.getText().toString();
                    // Uses the position that listViewscroll stored; the adapter must already exist
                    // and the position must still be a valid index into listItems.
                    adapter.listItems.get(position).replyList.add(reply);
                    adapter.notifyDataSetChanged();
                    new ZDevAsyncExecutor() {
                        // Set on the background thread and read in doForegroundTask; it stays null
                        // if the request throws.
                        BBKPaketannahme paketannahme;

                        @Override
                        public void doForegroundTask(int status) {
                            // Status 1 comes from the NetConnectErrorException catch; removing the
                            // last reply undoes the optimistic add, as long as nothing else was
                            // appended to that row's replyList in the meantime.
                            if (status == 1) {
                                adapter.listItems.get(position).replyList.remove(adapter.listItems.get(position).replyList
                                    .size() - 1);
                                adapter.notifyDataSetChanged();
                                NewDataToast.makeText(CircleOfFriendsActivity.this, "发送失败").show();
                            } else {
                                if (paketannahme != null && paketannahme.header.state.equals("0000")) {
                                    // On success the optimistic reply stays in the list; only the
                                    // input is cleared and the bar is hidden.
                                    huf_etext.setText("");
                                    hf_et.setVisibility(View.GONE);
                                } else {
                                    // A null response or a state other than "0000" shows the
                                    // server message or a generic failure, then applies the same
                                    // rollback.
                                    NewDataToast.makeText(CircleOfFriendsActivity.this,paketannahme != null ? paketannahme.header.msg : "发送失败").show();
                                    adapter.listItems.get(position).replyList.remove(adapter.listItems.get(position).replyList.size() - 1);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        @Override
                        public int doBackgroundTask() {
                            try{
                                BBKFriendsService friendsService = new BBKFriendsService();
                                // The text is read from the field again here, so the text that is
                                // sent is whatever the field holds when the background task runs.
                                paketannahme = friendsService.addTopicReply(topicId,appContext.user.regUserId,huf_etext.getText().toString());
                                return 0;
                            }catch(NetConnectErrorException e){
                                e.showErrorToast();
                                return 1;
                            }
                        }
                    }.execute();
                }
            }
        });
        pullRefreshView.setOnPullRefreshListener(new PullRefreshView.OnPullRefreshListener() {
            @Override
            public void onRefresh() {
                new ZDevAsyncExecutor() {
                    @Override
                    public void doForegroundTask(int status) {
                        // The list is updated only for status 0 with a successful, non-empty
                        // result; every other outcome leaves the list unchanged and shows no
                        // toast.
                        if (status == 0 && friendsData != null && friendsData.header.state.equals("0000") && friendsData.data.resultsList.size() > 0){
                            if (adapter == null) {
                                adapter = new FriendListViewAdapterTwo2(CircleOfFriendsActivity.this, friendsData.data.resultsList);
                                activity_list.setAdapter(adapter);
                                if(friendsData.data.resultsList.size() < 50){
                                    activity_list.finishedLoad("已显示全部");
                                }
                            } else {
                                adapter.listItems = friendsData.data.resultsList;
                                adapter.notifyDataSetChanged();
                                // The success toast appears only when an existing adapter's list
                                // is replaced, not when the adapter is first created.
                                NewDataToast.makeSuccessText(CircleOfFriendsActivity.this, "刷新成功").show();
                            }
                        }
                        // Runs on every path, so the pull indicator always closes, even when the
                        // refresh fails.
                        pullRefreshView.finishRefresh();
                    }
                    @Override
                    public int doBackgroundTask() {
                        try {
                            AppContext appContext = (AppContext) AppContext.getInstance();
                            BBKFriendsService friendsService = new BBKFriendsService();
                            friendsData = friendsService.getFriendsInfoList(countPerPages, pageNumbers, appContext.userHouse.cellId, appContext.user.regUserId);
                        } catch (NetConnectErrorException e) {
                            e.showErrorToast();
                            return 1;
                        }
                        return 0;
                    }
                }.execute();
            }
        });
    }

    /**
     * Set by listViewscroll and read when the reply is sent, so it always names the topic most
     * recently tapped.
     */
    private String topicId;
    private int position;

    /**
     * This stores the tapped row and topic for the next send, scrolls to the row, and opens the
     * reply bar with the keyboard. position indexes adapter.listItems, the rows shown.
     */
    public void listViewscroll(int position, String topicId) {
        this.position = position;
        // adapter.listItems.get(position) throws if position is out of range, so the caller must
        // pass the index of a row that is shown.
        Log.i("TAG", String.valueOf(position) + adapter.listItems.get(position).replyList.size());
        this.topicId = topicId;
        huf_etext.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard right away, together with the focus request above.
        imm.showSoftInput(huf_etext, InputMethodManager.SHOW_FORCED);
        activity_list.setSelection(position);
        hf_et.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The first back press only closes an open reply bar and its keyboard; the next one leaves
        // the screen.
        if (hf_et.getVisibility() == View.VISIBLE) {
            hf_et.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(huf_etext.getWindowToken(), 0);
        } else {
            finish();
            super.onBackPressed();
        }
    }
}
