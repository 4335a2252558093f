/*
 * Lets the user pick group chats from a loaded, sorted list and returns their ids and names to the
 * caller as an activity result. onCreate reads the launch extras and wires the list, the sticky
 * section headers and the side index bar to one shared list. It then starts the asynchronous group
 * load, which fills that list in place. Typing in the search box switches the adapter, headers and
 * index bar to the adapter's filtered list. The finish button, or a row tap in single-pick mode,
 * packs the adapter's checked items into the result intent and closes the screen.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.pages;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuicore.bean.UIConfig;
import com.tencent.qcloud.tuicore.component.CustomLinearLayoutManager;
import com.tencent.qcloud.tuicore.component.activities.BaseActivity;
import com.tencent.qcloud.tuicore.component.interfaces.IUIKitCallback;
import com.tencent.qcloud.tuicore.util.IndexBar;
import com.tencent.qcloud.tuicore.util.OnItemClickListener;
import com.tencent.qcloud.tuicore.util.SuspensionDecoration;
import com.tencent.qcloud.tuicore.util.indexhelper.IIndexBarDataHelper;
import com.tencent.qcloud.tuicore.util.indexhelper.IndexBarDataHelperImpl;
import com.tencent.qcloud.tuikit.tuicontact.R;
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean;
import com.tencent.qcloud.tuikit.tuicontact.classicui.widget.NewContactAdapter;
import com.tencent.qcloud.tuikit.tuicontact.model.ContactProvider;

import java.util.ArrayList;
import java.util.List;

public class ChooseGroupActivity extends BaseActivity {
    private SuspensionDecoration mDecoration;
    private TextView indexBarHint;

    private IIndexBarDataHelper mDataHelper;
    private IndexBar indexBar;
    private ContactProvider contactProvider;
    private RecyclerView rvContactList;
    private EditText editSearch;
    private NewContactAdapter newContactAdapter;
    /**
     * Shared by reference with the adapter, which stores this same list object, so it is refilled
     * in place rather than replaced.
     */
    private ArrayList<ContactItemBean> contactDatas = new ArrayList<>();
    private UIConfig uiConfig;
    private boolean singleCheckMode = false;
    private int maxCheckCount = -1;
    /**
     * When true, only groups whose ids are in exitsContacts are kept; when false, those groups are
     * removed instead (see handleExistData).
     */
    private boolean isShowSelect = false;
    private ArrayList<String> exitsContacts;
    /**
     * Non-empty when the launching intent carried a "tag" extra; it selects result code 3 instead
     * of 4 when finishing.
     */
    private String isChoose = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowSelect = getIntent().getBooleanExtra("isSelect", isShowSelect);
        exitsContacts = getIntent().getStringArrayListExtra("selectedList");
        singleCheckMode = getIntent().getBooleanExtra("isSingle", false);
        uiConfig = getIntent().getParcelableExtra("uiConfig");
        maxCheckCount = getIntent().getIntExtra("checkMax", maxCheckCount);
        mDataHelper = new IndexBarDataHelperImpl();
        isChoose = getIntent().getStringExtra("tag");
        getTopBar().setTitle("选择群聊").configRightText(getString(R.string.finish));

        rvContactList = findViewById(R.id.rvContactList);
        indexBar = findViewById(R.id.indexBar);
        indexBarHint = findViewById(R.id.indexBarHint);
        editSearch = findViewById(R.id.editSearch);

        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(this);
        rvContactList.setLayoutManager(linearLayoutManager);
        newContactAdapter = new NewContactAdapter(contactDatas);
        newContactAdapter.setSingleCheckMode(singleCheckMode);
        rvContactList.setAdapter(newContactAdapter);
        rvContactList.addItemDecoration(mDecoration = new SuspensionDecoration(this, contactDatas));
        mDecoration.setShowFirstTopLine(true)
                .setShowFinallyLine(false)
                .setColorLine(ContextCompat.getColor(this, com.tencent.qcloud.tuicore.R.color.color_f4f4f4))
                .setShowTopLine(false)
                .setIsShowOver(false)
                .setColorTitleFont(ContextCompat.getColor(this, com.tencent.qcloud.tuicore.R.color.color_333333))
                .setColorTitleBg(Color.TRANSPARENT);
        contactProvider = new ContactProvider();

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String key = editable.toString();
                // Set first so that getSearchData below returns the list already filtered for this
                // key.
                newContactAdapter.setSearchKey(key);
                // An empty key sends the headers and index bar back to the full list.
                if (TextUtils.isEmpty(key)) {
                    mDecoration.setDatas(contactDatas);
                    indexBar.setSourceDatas(contactDatas);
                } else {
                    mDecoration.setDatas(newContactAdapter.getSearchData());
                    indexBar.setSourceDatas(newContactAdapter.getSearchData());
                }
            }
        });

        contactProvider.loadGroupListData(new IUIKitCallback<List<ContactItemBean>>() {
            @Override
            public void onSuccess(List<ContactItemBean> list) {
                super.onSuccess(list);
                // The index helper processes and sorts the list in place before the preset filter
                // runs, so removals keep the sorted order.
                mDataHelper.convert(list).fillInexTag(list).sortSourceDatas(list);
                handleExistData(list);
                // Cleared and refilled rather than reassigned, because the adapter, built with
                // contactDatas, keeps reading this same list.
                contactDatas.clear();
                contactDatas.addAll(list);
                mDecoration.setDatas(list);
                newContactAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // Errors only reach the base callback; the list stays empty and the screen stays
                // open.
                super.onError(module, errCode, errMsg);
            }
        });

        getTopBar().setRightOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<ContactItemBean> dat = newContactAdapter.getCheckData();
                Intent data = new Intent();
                ArrayList<String> ids = new ArrayList<>();
                ArrayList<String> names = new ArrayList<>();
                for (ContactItemBean b : dat) {
                    ids.add(b.getId());
                    names.add(TextUtils.isEmpty(b.getRemark()) ? b.getId() : b.getNickName());
                }
                data.putStringArrayListExtra("friendIdList", ids);
                data.putExtra("isGrop", true);
                data.putStringArrayListExtra("friendNameList", names);
                // Copies every extra of the launching intent into the result after the ones put
                // above, so a launch extra with the same key replaces them.
                data.putExtras(getIntent());
                if (!TextUtils.isEmpty(isChoose)) {
                    setResult(3, data);
                } else {
                    setResult(4, data);
                }
                finish();
            }
        });

        // In single-pick mode the finish button is hidden. A row tap first toggles that row in the
        // adapter's checked list, then fires the hidden button's click, so the screen returns at
        // once with that one group.
        if (singleCheckMode) {
            getTopBar().getTvRight().setVisibility(View.GONE);
            newContactAdapter.setOnItemClickListener(new OnItemClickListener<ContactItemBean>() {
                @Override
                public void onItemClick(int position, ContactItemBean contactItemBean) {
                    getTopBar().getTvRight().performClick();
                }
            });
        }

        indexBar.setSourceDatas(contactDatas)
                .setNeedRealIndex(false)
                .setPressedShowTextView(indexBarHint)
                .setLayoutManager(linearLayoutManager);

        // A caller-supplied config overrides the title, button text and top bar color set above;
        // the index bar is made visible only when the config asks for it.
        if (this.uiConfig != null) {
            if (!TextUtils.isEmpty(this.uiConfig.getTitle())) {
                getTopBar().setTitle(this.uiConfig.getTitle());
            }
            if (!TextUtils.isEmpty(this.uiConfig.getRightText())) {
                getTopBar().getTvRight().setText(this.uiConfig.getRightText());
            }
            if (this.uiConfig.getTopBarBackGroundColor() != null) {
                getTopBar().setBackgroundColor(uiConfig.getTopBarBackGroundColor());
                rvContactList.setBackgroundColor(Color.WHITE);
            }
            if (this.uiConfig.getHasIndexBar()) {
                indexBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean isResizeOnKeyboardChange() {
        return true;
    }

    private void handleExistData(List<ContactItemBean> contactDatas) {
        // With no preset ids, the loaded list is left unfiltered.
        if (exitsContacts == null || exitsContacts.isEmpty()) {
            return;
        }
        // Walks backward so that removing an item never shifts the indices still to be visited.
        for (int i = contactDatas.size() - 1; i >= 0; i--) {
            ContactItemBean contactItemBean = contactDatas.get(i);
            if (isShowSelect) {
                if (!exitsContacts.contains(contactItemBean.getId())) {
                    contactDatas.remove(contactItemBean);
                }
            } else {
                if (exitsContacts.contains(contactItemBean.getId())) {
                    contactDatas.remove(contactItemBean);
                }
            }
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_choose_contact;
    }
}
