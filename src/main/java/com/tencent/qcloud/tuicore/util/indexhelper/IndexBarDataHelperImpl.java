package com.tencent.qcloud.tuicore.util.indexhelper;

import android.icu.text.Transliterator;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qcloud.tuicore.bean.BaseIndexPinyinBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Pinyin through the platform's ICU transliterator ("Han-Latin", Android 10+), so Chinese names
 * sort and index by the pinyin of each character (张三 -> ZHANGSAN, tag Z). Where the transliterator
 * is missing, the text itself is used: a Latin first letter gives its tag, anything else gives #.
 */
public class IndexBarDataHelperImpl implements IIndexBarDataHelper {

    public static final String TAG_OTHER = "#";

    private static Transliterator transliterator;
    private static boolean transliteratorFailed;

    @Override
    public IIndexBarDataHelper convert(List<? extends BaseIndexPinyinBean> datas) {
        if (datas == null) {
            return this;
        }
        for (BaseIndexPinyinBean bean : datas) {
            if (bean != null && bean.isNeedToPinyin()) {
                bean.setBaseIndexPinyin(toPinyin(bean.getTarget()));
            }
        }
        return this;
    }

    @Override
    public IIndexBarDataHelper fillInexTag(List<? extends BaseIndexPinyinBean> datas) {
        if (datas == null) {
            return this;
        }
        for (BaseIndexPinyinBean bean : datas) {
            if (bean == null) {
                continue;
            }
            if (bean.isNeedToPinyin()) {
                bean.setBaseIndexTag(tagOf(bean.getBaseIndexPinyin()));
            } else if (bean.getBaseIndexTag() == null) {
                bean.setBaseIndexTag(TAG_OTHER);
            }
        }
        return this;
    }

    @Override
    public IIndexBarDataHelper sortSourceDatas(List<? extends BaseIndexPinyinBean> datas) {
        if (datas == null || datas.size() < 2) {
            return this;
        }
        // Stable sort: rows that keep a fixed tag stay first in their given order.
        Collections.sort(datas, new Comparator<BaseIndexPinyinBean>() {
            @Override
            public int compare(BaseIndexPinyinBean o1, BaseIndexPinyinBean o2) {
                if (o1 == o2) {
                    return 0;
                }
                if (o1 == null || o2 == null) {
                    return o1 == null ? 1 : -1;
                }
                if (!o1.isNeedToPinyin() || !o2.isNeedToPinyin()) {
                    if (o1.isNeedToPinyin() == o2.isNeedToPinyin()) {
                        return 0;
                    }
                    return o1.isNeedToPinyin() ? 1 : -1;
                }
                int byTag = compareTags(o1.getBaseIndexTag(), o2.getBaseIndexTag());
                if (byTag != 0) {
                    return byTag;
                }
                String p1 = o1.getBaseIndexPinyin() == null ? "" : o1.getBaseIndexPinyin();
                String p2 = o2.getBaseIndexPinyin() == null ? "" : o2.getBaseIndexPinyin();
                return p1.compareTo(p2);
            }
        });
        return this;
    }

    @Override
    public IIndexBarDataHelper getSortedIndexDatas(List<? extends BaseIndexPinyinBean> sourceDatas, List<String> indexDatas) {
        if (sourceDatas == null || indexDatas == null) {
            return this;
        }
        List<String> tags = new ArrayList<>();
        for (BaseIndexPinyinBean bean : sourceDatas) {
            if (bean == null) {
                continue;
            }
            String tag = bean.getBaseIndexTag();
            if (tag != null && !tags.contains(tag)) {
                tags.add(tag);
            }
        }
        Collections.sort(tags, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return compareTags(o1, o2);
            }
        });
        indexDatas.clear();
        indexDatas.addAll(tags);
        return this;
    }

    /** A-Z in order, # after every letter. */
    static int compareTags(String t1, String t2) {
        if (t1 == null) t1 = TAG_OTHER;
        if (t2 == null) t2 = TAG_OTHER;
        boolean other1 = TAG_OTHER.equals(t1);
        boolean other2 = TAG_OTHER.equals(t2);
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        return t1.compareTo(t2);
    }

    /** The letter tag of a pinyin: its first letter A-Z, or # when it starts with anything else. */
    static String tagOf(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return TAG_OTHER;
        }
        char first = Character.toUpperCase(pinyin.charAt(0));
        if (first >= 'A' && first <= 'Z') {
            return String.valueOf(first);
        }
        return TAG_OTHER;
    }

    /** Upper-case pinyin of the text without spaces; Latin text stays as it is, upper-cased. */
    static String toPinyin(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String result = text;
        Transliterator t = getTransliterator();
        if (t != null) {
            try {
                result = t.transliterate(text);
            } catch (RuntimeException e) {
                result = text;
            }
        }
        return result.replace(" ", "").toUpperCase(Locale.ROOT);
    }

    private static synchronized Transliterator getTransliterator() {
        if (transliterator == null && !transliteratorFailed) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
                } else {
                    transliteratorFailed = true;
                }
            } catch (Throwable e) {
                transliteratorFailed = true;
            }
        }
        return transliterator;
    }
}
