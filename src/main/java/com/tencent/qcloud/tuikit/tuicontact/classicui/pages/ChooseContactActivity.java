/*
 * Shows the logged-in user's friends as a list with selectable rows and index headers, filters it
 * as the search box changes, and returns the checked rows to the caller. Friends load
 * asynchronously from ContactProvider and are tagged and sorted by the index helper.
 * handleExistData then narrows them, and they are copied into contactDatas, the list the adapter,
 * the decoration and the index bar were all given at setup. While a search key is set, the
 * decoration and index bar follow the adapter's filtered rows instead. The finish button, or a tap
 * in single mode, packs the checked rows into the result intent.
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
import com.tencent.qcloud.tuicore.util.SuspensionDecoration;
import com.tencent.qcloud.tuicore.util.ToastUtil;
import com.tencent.qcloud.tuicore.util.indexhelper.IIndexBarDataHelper;
import com.tencent.qcloud.tuicore.util.indexhelper.IndexBarDataHelperImpl;
import com.tencent.qcloud.tuikit.tuicontact.R;
import com.tencent.qcloud.tuikit.tuicontact.bean.ContactItemBean;
import com.tencent.qcloud.tuikit.tuicontact.classicui.widget.NewContactAdapter;
import com.tencent.qcloud.tuikit.tuicontact.model.ContactProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Friend picker, the twin of ChooseGroupActivity. Extras read: isSelect (show only selectedList)
 * or else selectedList is left out, isSingle (a tap picks and returns), uiConfig, checkMax.
 * Returns result code 3 with friendIdList, friendNameList and friendHeadList (same order and
 * size) plus every incoming extra.
 */
public class ChooseContactActivity extends BaseActivity {
    public static final int RESULT_CODE = 3;

    private SuspensionDecoration mDecoration;
    private IndexBar indexBar;
    private NewContactAdapter adapter;
    /**
     * Handed to the adapter and decoration at setup and only ever refilled in place with clear and
     * addAll, never reassigned.
     */
    private final ArrayList<ContactItemBean> contactDatas = new ArrayList<>();
    private final IIndexBarDataHelper mDataHelper = new IndexBarDataHelperImpl();
    private boolean isShowSelect;
    /**
     * Null when the caller passes no selectedList; handleExistData treats null the same as an
     * empty list.
     */
    private ArrayList<String> exitsContacts;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowSelect = getIntent().getBooleanExtra("isSelect", false);
        exitsContacts = getIntent().getStringArrayListExtra("selectedList");
        boolean singleCheckMode = getIntent().getBooleanExtra("isSingle", false);
        UIConfig uiConfig = getIntent().getParcelableExtra("uiConfig");
        // Defaults to -1 when the extra is absent, and is passed to the adapter unchanged.
        int maxCheckCount = getIntent().getIntExtra("checkMax", -1);
        getTopBar().setTitle("选择联系人").configRightText(getString(R.string.finish));

        RecyclerView rvContactList = findViewById(R.id.rvContactList);
        indexBar = findViewById(R.id.indexBar);
        TextView indexBarHint = findViewById(R.id.indexBarHint);
        EditText editSearch = findViewById(R.id.editSearch);

        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(this);
        rvContactList.setLayoutManager(layoutManager);
        adapter = new NewContactAdapter(contactDatas);
        adapter.setSingleCheckMode(singleCheckMode);
        adapter.setMaxCheckCount(maxCheckCount);
        rvContactList.setAdapter(adapter);
        // The field is assigned inside this call, so mDecoration is already set for the builder
        // chain below and for the text watcher and load callback that use it later.
        rvContactList.addItemDecoration(mDecoration = new SuspensionDecoration(this, contactDatas));
        mDecoration.setShowFirstTopLine(true)
                .setShowFinallyLine(false)
                .setColorLine(ContextCompat.getColor(this, com.tencent.qcloud.tuicore.R.color.color_f4f4f4))
                .setShowTopLine(false)
                .setIsShowOver(false)
                .setColorTitleFont(ContextCompat.getColor(this, com.tencent.qcloud.tuicore.R.color.color_333333))
                .setColorTitleBg(Color.TRANSPARENT);

        editSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String key = editable.toString();
                adapter.setSearchKey(key);
                // With a key, the decoration and index bar follow the adapter's filtered rows so
                // that headers and index letters match what is shown. An empty key switches them
                // back to the full contactDatas.
                if (TextUtils.isEmpty(key)) {
                    mDecoration.setDatas(contactDatas);
                    indexBar.setSourceDatas(contactDatas);
                } else {
                    mDecoration.setDatas(adapter.getSearchData());
                    indexBar.setSourceDatas(adapter.getSearchData());
                }
            }
        });

        new ContactProvider().loadFriendListDataAsync(new IUIKitCallback<List<ContactItemBean>>() {
            @Override
            public void onSuccess(List<ContactItemBean> list) {
                // The helper chain works on list in place. It must run before handleExistData and
                // the copy so that contactDatas arrives already tagged and sorted.
                mDataHelper.convert(list).fillInexTag(list).sortSourceDatas(list);
                handleExistData(list);
                // Clearing and refilling keeps the same list object the other views were given;
                // notifyDataSetChanged then redraws the rows.
                contactDatas.clear();
                contactDatas.addAll(list);
                mDecoration.setDatas(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                // On failure contactDatas stays empty and only the SDK's error text is shown.
                ToastUtil.toastShortMessage(errMsg);
            }
        });

        getTopBar().setRightOnclickListener(view -> {
            ArrayList<ContactItemBean> checked = adapter.getCheckData();
            // With nothing checked the screen stays open and asks for a choice, rather than
            // returning empty lists.
            if (checked.isEmpty()) {
                ToastUtil.toastShortMessage("请选择联系人");
                return;
            }
            ArrayList<String> ids = new ArrayList<>();
            ArrayList<String> names = new ArrayList<>();
            ArrayList<String> heads = new ArrayList<>();
            for (ContactItemBean b : checked) {
                ids.add(b.getId());
                names.add(b.getShowName());
                // A null avatar becomes an empty string so heads keeps one entry per id. For
                // example, three checked friends give three entries in each list, index-aligned.
                heads.add(b.getAvatarUrl() == null ? "" : b.getAvatarUrl());
            }
            Intent data = new Intent();
            // Incoming extras are copied first, so the three lists and isGrop written after them
            // replace any same-named keys the caller sent.
            if (getIntent().getExtras() != null) {
                data.putExtras(getIntent().getExtras());
            }
            data.putStringArrayListExtra("friendIdList", ids);
            data.putStringArrayListExtra("friendNameList", names);
            data.putStringArrayListExtra("friendHeadList", heads);
            data.putExtra("isGrop", false);
            setResult(RESULT_CODE, data);
            finish();
        });

        // In single mode the finish button is hidden, and a row tap runs its click handler
        // directly. The result is whatever getCheckData holds at that moment.
        if (singleCheckMode) {
            getTopBar().getTvRight().setVisibility(View.GONE);
            adapter.setOnItemClickListener((position, item) -> getTopBar().getTvRight().performClick());
        }

        indexBar.setSourceDatas(contactDatas)
                .setNeedRealIndex(false)
                .setPressedShowTextView(indexBarHint)
                .setLayoutManager(layoutManager);

        // uiConfig is optional, and each setting applies only when present. For example, an empty
        // title keeps the one set earlier. A custom top bar colour also sets the list background
        // to white.
        if (uiConfig != null) {
            if (!TextUtils.isEmpty(uiConfig.getTitle())) {
                getTopBar().setTitle(uiConfig.getTitle());
            }
            if (!TextUtils.isEmpty(uiConfig.getRightText())) {
                getTopBar().getTvRight().setText(uiConfig.getRightText());
            }
            if (uiConfig.getTopBarBackGroundColor() != null) {
                getTopBar().setBackgroundColor(uiConfig.getTopBarBackGroundColor());
                rvContactList.setBackgroundColor(Color.WHITE);
            }
            if (uiConfig.getHasIndexBar()) {
                indexBar.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean isResizeOnKeyboardChange() {
        return true;
    }

    /** With isSelect keeps only the ids of selectedList, otherwise leaves them out. */
    private void handleExistData(List<ContactItemBean> list) {
        // With no selectedList, select mode has nothing to show and clears the list, while exclude
        // mode keeps every row.
        if (exitsContacts == null || exitsContacts.isEmpty()) {
            if (isShowSelect) {
                list.clear();
            }
            return;
        }
        // A row is dropped when its membership differs from isShowSelect. For example, with ids
        // [a, b, c] and selectedList [b], isSelect true keeps only b and false keeps a and c.
        // Walking backwards lets remove(i) run without skipping the following row.
        for (int i = list.size() - 1; i >= 0; i--) {
            boolean listed = exitsContacts.contains(list.get(i).getId());
            if (isShowSelect != listed) {
                list.remove(i);
            }
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_choose_contact;
    }
}
