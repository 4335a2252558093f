package com.tencent.qcloud.tuikit.tuisearch.presenter;

/**
 * Presenter of the search kit's main screen. The group member screen creates one but searches
 * its members locally, so it has no members of its own here.
 */
public class SearchMainPresenter {
}
