/*
 * Shows a paged grid of goods for the shop id passed in the Intent. It loads the first page at
 * start and adds later pages whenever the grid group asks for more. getData and the load-more
 * listener send the same findCommodityByPage request and differ only in the page number taken from
 * currentPage. Both parse the reply into boutiqueGoods and feed its resultsList into one shared
 * adapter. The first load replaces the adapter's list, while later pages are appended, and any
 * page of 1 to 19 items marks the grid as fully loaded. Tapping an item opens the detail screen
 * with that item's commodityId.
 */
package com.belvirix.bbk.activity;

import com.belvirix.bbk.net.service.BLConstant;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.belvirix.bbk.adapter.BoutiqueGoodsGridAdapter;
import com.belvirix.bbk.bean.BoutiqueGoods;
import com.belvirix.jinchang.R;
import com.zthdev.activity.ZDevActivity;
import com.zthdev.annotation.BindID;
import com.zthdev.custom.view.NewDataToast;
import com.zthdev.custom.view.ScrollGridView;
import com.zthdev.custom.view.ZDevGridViewGroup;
import com.zthdev.net.util.ResponseListener;
import com.zthdev.net.util.ZHttpGetRequest;
import com.zthdev.net.util.ZRequestCreator;
import com.zthdev.util.DialogBuildUtils;
import com.zthdev.util.ZDevBeanUtils;
import com.zthdev.util.ZDevStringUtils;

public class BoutiqueGoodsActivity1 extends ZDevActivity {
    @BindID(id = R.id.head_return)
    private Button head_return;
    @BindID(id = R.id.head_title)
    private TextView head_title;
    @BindID(id = R.id.alliance_gridView)
    private ScrollGridView alliance_gridView;
    @BindID(id = R.id.gridView_group)
    private ZDevGridViewGroup gridView_group;
    /**
     * Created from the first successful, non-empty page and reused after that; its goodlist is the
     * list that item clicks index into.
     */
    private BoutiqueGoodsGridAdapter adapter;
    /**
     * Holds only the most recently parsed response; each request overwrites it, whether it is the
     * first load or a load-more.
     */
    private BoutiqueGoods boutiqueGoods;
    /**
     * Built anew on each getData call; only the first-page load shows it, and load-more requests
     * run without a dialog.
     */
    private Dialog progressDialog;
    /**
     * Page size sent as countPerPages; the "fully loaded" checks below compare against the literal
     * 20, which matches this value.
     */
    private String pageCount = "20";
    /**
     * Shop id sent as shopId in every request, read from the "classId" extra.
     */
    private String classId;
    /**
     * Page number starting at 1; getData sends it unchanged and each load-more raises it by one
     * before sending.
     */
    private int currentPage = 1;
    
    @Override
    public int initLayoutView() {
        return R.layout.activity_boutiquegoods;
    }

    @Override
    public void initData() {
        // getExtras() must return a non-null bundle, so the activity has to be started with extras
        // that include "classId" and "title".
        classId = getIntent().getExtras().getString("classId");
        String title = getIntent().getExtras().getString("title");
        head_title.setText(title);
        // The first page is requested as soon as the title is set.
        getData();
    }

    private void getData() {
        // A new dialog is built on every call, so progressDialog always refers to the one shown
        // for the latest getData.
        progressDialog = new DialogBuildUtils(this,
                DialogBuildUtils.DialogStyle.ProgressDialog).setMessage("正在加载").create();
        progressDialog.show();
        ZHttpGetRequest get = ZRequestCreator.creatorGet(this,
                BLConstant.httpPrefix+"commodity/findCommodityByPage.htm");
        // On the first call currentPage is 1, so this asks for page "1" with countPerPages "20".
        get.setValue("pageNumbers", currentPage + "");
        get.setValue("stateId", "0");
        get.setValue("shopId", classId);
        get.setValue("countPerPages", pageCount);
        get.setValue("accessId", "YOUR_ACCESS_ID");
        get.setSign("YOUR_SIGN_KEY");
        get.doRequest(new ResponseListener() {

            @Override
            public void onSuccess(String response) {
                // An empty or non-JSON response counts as a load failure; the dialog is dismissed
                // on both branches.
                if(ZDevStringUtils.isNoEmptyAndIsJson(response)){
                    progressDialog.dismiss();
                    boutiqueGoods = ZDevBeanUtils.json2Bean(response, BoutiqueGoods.class);
                    if(boutiqueGoods != null){
                        // Only a header state of "0000" counts as success; any other state shows
                        // the server's header.msg instead.
                        if ("0000".equals(boutiqueGoods.header.state)) {
                            // A totalRecord of 0 ends loading on the grid group with an empty-list
                            // message and also shows a toast.
                            if(boutiqueGoods.data.totalRecord == 0){
                                gridView_group.finishedLoad("暂时还没有商品");
                                NewDataToast.makeText(BoutiqueGoodsActivity1.this, "当前还没有记录")
                                    .show();
                            }else{
                                // The first successful page builds the adapter; a later call
                                // replaces goodlist with the new page instead of appending to it.
                                if(adapter == null){
                                    adapter = new BoutiqueGoodsGridAdapter(BoutiqueGoodsActivity1.this, boutiqueGoods.data.resultsList);
                                    alliance_gridView.setAdapter(adapter);
                                }else{
                                    adapter.goodlist = boutiqueGoods.data.resultsList;
                                    adapter.notifyDataSetChanged();
                                }
                                // Example: a page of 7 items (0 < 7 < 20) means there is no
                                // further page, so load-more is ended; a full page of 20, or an
                                // empty list, leaves load-more armed.
                                if(boutiqueGoods.data.resultsList.size() > 0 && boutiqueGoods.data.resultsList.size() < 20){
                                    gridView_group.finishedLoad("已显示全部");
                                }
                            }
                        }else{
                            NewDataToast.makeText(BoutiqueGoodsActivity1.this, boutiqueGoods.header.msg).show();
                        }
                    }else{
                        // json2Bean returned null for JSON that could not be mapped to
                        // BoutiqueGoods.
                        NewDataToast.makeText(BoutiqueGoodsActivity1.this, "加载失败").show();
                    }
                }else{
                    progressDialog.dismiss();
                    NewDataToast.makeText(BoutiqueGoodsActivity1.this, "加载失败").show();
                }
            }

            @Override
            public void onFailure() {
                // Called when the request itself fails; the dialog is dismissed and an error toast
                // is shown.
                progressDialog.dismiss();
                NewDataToast.makeErrorText(BoutiqueGoodsActivity1.this, "加载失败").show();
            }
        });
    }

    @Override
    public void initViewListener() {
        head_return.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        alliance_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Rows exist only once the adapter has been set, so adapter is non-null whenever a
                // click arrives.
                Intent intent = new Intent(BoutiqueGoodsActivity1.this, BoutiqueGoodsDetailActivity.class);
                // the adapter holds every loaded page, boutiqueGoods only the last one
                intent.putExtra("commodityId", adapter.goodlist.get(position).commodityId);
                startActivity(intent);
            }
            
        });
        
        // ZDevGridViewGroup calls this when the grid is scrolled to its end; it stays silent until
        // continueListener re-arms it, and finishedLoad ends it.
        gridView_group.setOnLoadMoreListener(new ZDevGridViewGroup.onLoadMoreListener() {

            @Override
            public void doLoadMoreData(GridView listView) {
                // The page number is advanced before the request, so each load-more asks for the
                // page after the last one loaded; a failed request puts it back.
                currentPage++;
                ZHttpGetRequest get = ZRequestCreator.creatorGet(
                        BoutiqueGoodsActivity1.this,
                        BLConstant.httpPrefix+"commodity/findCommodityByPage.htm");
                // Example: after page 1 has loaded, the first load-more sends pageNumbers "2" and
                // the next one sends "3".
                get.setValue("pageNumbers", currentPage + "");
                get.setValue("stateId", "0");
                get.setValue("shopId", classId);
                get.setValue("countPerPages", pageCount);
                get.setValue("accessId", "YOUR_ACCESS_ID");
                get.setSign("YOUR_SIGN_KEY");
                get.doRequest(new ResponseListener() {

                    @Override
                    public void onSuccess(String response) {
                        if (ZDevStringUtils.isNoEmptyAndIsJson(response)) {
                            // Only this page's items are kept here; earlier pages live in the
                            // adapter's goodlist.
                            boutiqueGoods = ZDevBeanUtils.json2Bean(response, BoutiqueGoods.class);
                            if(boutiqueGoods != null){
                                if ("0000".equals(boutiqueGoods.header.state)) {
                                    if(boutiqueGoods.data.totalRecord == 0){
                                        gridView_group.finishedLoad("已显示全部");
                                        NewDataToast.makeText(BoutiqueGoodsActivity1.this, "当前还没有记录")
                                            .show();
                                    }else{
                                        // If the first load failed or was empty, the adapter can
                                        // still be null here, and this page then builds it with
                                        // its own list.
                                        if(adapter == null){
                                            adapter = new BoutiqueGoodsGridAdapter(BoutiqueGoodsActivity1.this, boutiqueGoods.data.resultsList);
                                            alliance_gridView.setAdapter(adapter);
                                        }else{
                                            // addAll extends goodlist in place, so items from
                                            // earlier pages stay in their positions and clicks
                                            // keep matching rows.
                                            adapter.goodlist.addAll(boutiqueGoods.data.resultsList);
                                            adapter.notifyDataSetChanged();
                                            // Load-more is re-armed after items have been appended,
                                            // and after a failed request.
                                            gridView_group.continueListener();
                                        }
                                        // Example: if the server returns pages of 20, 20 and 5
                                        // items, the third load-more sees 5 (< 20) and ends
                                        // loading with the fully-shown message.
                                        if(boutiqueGoods.data.resultsList.size() > 0 && boutiqueGoods.data.resultsList.size() < 20){
                                            gridView_group.finishedLoad("已显示全部");
                                        }
                                    }
                                }else{
                                    // Example: a rejected request for page 3 sets currentPage back
                                    // to 2, so the next load-more asks for page 3 again.
                                    currentPage--;
                                    gridView_group.continueListener();
                                    NewDataToast.makeText(BoutiqueGoodsActivity1.this, boutiqueGoods.header.msg).show();
                                }
                            }else{
                                currentPage--;
                                gridView_group.continueListener();
                                NewDataToast.makeText(BoutiqueGoodsActivity1.this, "加载失败").show();
                            }
                        } else {
                            currentPage--;
                            gridView_group.continueListener();
                            NewDataToast.makeText(BoutiqueGoodsActivity1.this,
                                    "加载失败").show();
                        }
                    }

                    @Override
                    public void onFailure() {
                        // Same rollback as in the other failure branches, so a network failure
                        // never skips a page.
                        currentPage--;
                        gridView_group.continueListener();
                        NewDataToast.makeErrorText(BoutiqueGoodsActivity1.this,
                                "加载失败").show();
                    }
                });
            }
        });
    }
}
