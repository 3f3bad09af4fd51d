/*
 * Lets the user type a query, copies it into a header row at the top of the result list, and runs
 * a user search when the keyboard's search action fires or that header row is tapped. search()
 * reads the query from the header's text, not from the input box, so the text watcher must copy
 * the text there first. A successful search replaces the adapter's results; an error or an emptied
 * input box passes null instead. Tapping a result opens HomePageActivity with that entry's user
 * guid as "TargetGuid".
 */
package com.elriza.showchat.UI.Queue;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elriza.showchat.Listener.ApiCallback;
import com.elriza.showchat.Model.UIModel.SearchModel;
import com.elriza.showchat.R;
import com.elriza.showchat.UI.UserInfo.HomePageActivity;
import com.elriza.showchat.UI.BaseActivity;
import com.elriza.showchat.adapter.SearchResultAdapter;
import com.elriza.showchat.account.ListFetcher;

import java.util.List;

public class SearchActivity extends BaseActivity {

    EditText searchInput;
    View headerView;
    TextView headerContent;
    ListView resultList;
    SearchResultAdapter adapter;
    SearchActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        activity = this;
        searchInput = findView(R.id.Search_EditText);

        // Inflated with no parent so it can be added as a list header. It starts hidden and is
        // shown only while the input holds text.
        headerView = LayoutInflater.from(activity).inflate(R.layout.item_searchbar_headview, null);
        headerContent = findViewIn(headerView, R.id.search_content);

        resultList = findView(R.id.Search_ListView);
        // A GONE header still counts in getHeaderViewsCount, so click positions are offset by one
        // even while it is hidden.
        resultList.addHeaderView(headerView);
        headerView.setVisibility(View.GONE);
        adapter = new SearchResultAdapter(activity);
        resultList.setAdapter(adapter);

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action is consumed. Returning false for other actions leaves
                // them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard();//按下搜索时隐藏键盘
                    search();
                    return true;
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty text shows the header and mirrors the text into it. Empty text hides
                // the header and drops the results locally, without a request.
                if (s.length() > 0) {
                    if (headerView.getVisibility() == View.GONE)
                        headerView.setVisibility(View.VISIBLE);
                    headerContent.setText(s.toString());
                } else {
                    headerContent.setText("");
                    if (headerView.getVisibility() == View.VISIBLE)
                        headerView.setVisibility(View.GONE);
                    // Passes null, as the search's onError does, so the list shows no results from
                    // an earlier query.
                    adapter.setResults(null);
                }
            }
        });

        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the header row starts a search; result rows are shifted by the header
                if (resultList.getHeaderViewsCount() > 0) {
                    // Position 0 is the header row, which acts as a search button. For example,
                    // position 3 becomes result index 2 after the decrement below.
                    if (position == 0) {
                        hideKeyboard();
                        search();
                        return;
                    }
                    position--;
                }
                SearchModel searchModel = adapter.getResult(position);
                // Only a non-null model opens the profile; a null from the adapter makes the tap
                // do nothing.
                if (searchModel != null)
                    startActivity(new Intent(activity, HomePageActivity.class).putExtra("TargetGuid", searchModel.getUserGuid()));
            }
        });

        findView(R.id.Search_Cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text runs afterTextChanged's empty branch, which hides the header
                // and clears the results.
                searchInput.setText("");
            }
        });

    }

    void search() {
        // Uses the header's mirrored text as the query. The callbacks only swap the adapter's
        // data, and onStart does nothing.
        ListFetcher.searchUsers(headerContent.getText().toString(), activity, new ApiCallback<List<SearchModel>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(List<SearchModel> result) {
                adapter.setResults(result);
            }

            @Override
            public void onError(int code) {
                adapter.setResults(null);
            }
        });
    }

}
