package com.tencent.qcloud.tuicore.util.indexhelper;

import com.tencent.qcloud.tuicore.bean.BaseIndexPinyinBean;

import java.util.List;

/**
 * Prepares the rows of an A-Z indexed list: pinyin of each row's target, its letter tag, and the
 * order. Each step returns the helper so the steps chain.
 */
public interface IIndexBarDataHelper {

    /** Fills each row's pinyin from its target text. */
    IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> datas);

    /** Fills each row's letter tag (A-Z, or # for anything else) from its pinyin. */
    IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> datas);

    /** Sorts the rows in place: by tag A-Z with # last, then by pinyin. */
    IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> datas);

    /** Puts the tags present in the rows, in index order, into indexDatas. */
    IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> sourceDatas, List<String> indexDatas);
}
