/*
 * Screen for searching the text of the book currently loaded in BookManager. Pressing the search
 * button with at least three characters clears the shared results, shows the progress panel and
 * starts a SearchTask. Each batch the task publishes comes back through addResults, which counts
 * every call as one finished page, appends the batch and updates the percentage until the count
 * matches the page count. The results list, the last query and the chosen index are static, so
 * they outlive the screen. Tapping a result returns its page and sentence index to the caller.
 */
package com.taldedor.player.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.util.text.format.TextFormatter;
import app.reader.TextRun;
import app.player.control.BookManager;

import com.taldedor.player.AppSettings;
import com.taldedor.player.PlayerApp;
import com.taldedor.player.adapter.SearchResultAdapter;
import com.taldedor.player.utils.PersianTextUtils;
import com.taldedor.player.utils.StringUtils;

import ir.mehr.app.R;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends AvaaActivity implements AdapterView.OnItemClickListener {
    public static String lastQuery;
    public static int selectedIndex;
    private static List<TextRun> results;
    private SearchResultAdapter adapter;
    private ImageView cancelButton;
    ImageView searchButton;
    private SearchTask searchTask;
    EditText searchEdit;
    private ListView resultList;
    private RelativeLayout waitPanel;
    private TextView progressText;
    private ProgressBar progressBar;
    private int searchMode = 0; // 0=search, 1=cancel
    private int progressCount;

    /**
     * Creates the shared list lazily, so callers never receive null. The adapter built in onCreate
     * wraps this same list, which is why results are cleared and refilled rather than replaced.
     */
    public static List<TextRun> getResults() {
        if (results == null)
            results = new ArrayList<>();
        return results;
    }

    public static void clearResults() {
        getResults().clear();
        lastQuery = null;
    }

    /**
     * With a running task, only its cancelled flag is set and the results already found stay
     * listed; with no task, the list is emptied instead. In both cases the list is re-enabled, the
     * wait panel hidden and the button put back in search mode.
     */
    private void cancelSearch() {
        if (searchTask != null)
            searchTask.cancelled = true;
        else
            results.clear();
        resultList.setEnabled(true);
        waitPanel.setVisibility(View.GONE);
        setSearchMode(0);
    }

    private void setSearchMode(int type) {
        searchMode = type;
        searchButton.setImageResource(searchMode == 0 ? R.drawable.ic_magnifying_glass_gery : R.drawable.ic_cross);
        searchButton.invalidate();
    }

    void addResults(List<TextRun> list) {
        progressCount++;
        // Percentage of pages done: in a 200-page book, the 50th call gives 50 / 200 * 100 = 25.
        float percent = ((float) progressCount) / BookManager.getInstance().book.getPageCount() * 100f;
        progressText.setText(PersianTextUtils.prepareText(TextFormatter.appendWithSuffix(new StringBuilder(), (int) percent, " %"), new int[0]));
        results.addAll(list);
        progressBar.setProgress((int) percent);
        adapter.notifyDataSetChanged();
        // Completion is detected only when the float percentage is exactly 100, that is when the
        // call count equals the page count.
        if (percent == 100) {
            resultList.setEnabled(true);
            waitPanel.setVisibility(View.GONE);
            setSearchMode(0);
        }
    }

    @Override
    public void onBackPressed() {
        cancelSearch();
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Every click except the search button in search mode is routed here. The search button in
        // cancel mode and the cancel button stop the search, back and home finish the screen, and
        // anything else goes to the base class.
        if (view != searchButton || searchMode != 0) {
            if (view == searchButton && searchMode == 1 || view.getId() == R.id.btnCancelSearch) {
                cancelSearch();
                return;
            } else if (view.getId() == R.id.btnBack || view.getId() == R.id.btnHome) {
                finish();
                return;
            } else {
                super.onClick(view);
                return;
            }
        }
        
        lastQuery = searchEdit.getText().toString();
        // A query under three characters, such as ab, is refused with a toast and nothing else
        // changes; it is still stored in lastQuery.
        if (lastQuery.length() < 3) {
            PlayerApp.showLongToast(getString(R.string.public_msg_search_character_count_limit));
            return;
        }
        // The list is disabled and the progress is reset before the task starts, so rows cannot be
        // tapped while results are still arriving.
        resultList.setEnabled(false);
        waitPanel.setVisibility(View.VISIBLE);
        results.clear();
        adapter.notifyDataSetChanged();
        progressCount = 0;
        progressText.setText(PersianTextUtils.prepareText("0 %", new int[0]));
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(100);
        progressBar.setMax(100);
        setSearchMode(1);

        // A new task is created for each search, since an AsyncTask instance can be executed only
        // once.
        searchTask = new SearchTask(this);
        searchTask.execute(new String[]{lastQuery});
        PlayerApp.hideKeyboard(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search);
        if (AppSettings.getInstance().isRtl())
            findViewById(R.id.btnBack).setRotation(180F);
        cancelButton = findViewById(R.id.btnCancelSearch);
        progressBar = findViewById(R.id.circularProgressbar);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(100);
        progressBar.setMax(100);
        cancelButton.setOnClickListener(this);
        searchButton = findViewById(R.id.btnSearch);
        searchEdit = findViewById(R.id.edtSearch);
        // A query kept in the static field from an earlier visit is restored into the box.
        if (!StringUtils.isEmpty(lastQuery))
            searchEdit.setText(lastQuery);
        searchEdit.setSelectAllOnFocus(true);
        searchEdit.setSelection(searchEdit.getText().length());
        searchEdit.setOnKeyListener(new SearchKeyListener(this));
        searchEdit.postDelayed(new ShowKeyboardRunnable(this), 100);
        resultList = findViewById(R.id.lstResult);
        TextView emptyList = findViewById(R.id.txtEmpty);
        progressText = findViewById(R.id.txtProgress);
        waitPanel = findViewById(R.id.panelWait);
        resultList.setCacheColorHint(0);
        // The adapter is given the shared static list, so results from an earlier search are shown
        // again when the screen reopens.
        adapter = new SearchResultAdapter(this, R.layout.row_search, getResults());
        resultList.setAdapter(adapter);
        resultList.setOnItemClickListener(this);
        resultList.setEmptyView(emptyList);

        PersianTextUtils.applyActivityFontFace(SearchActivity.this, "IRANYekanMobileRegular.ttf");
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The chosen position is remembered in selectedIndex, and the row's page and sentence
        // index are sent back as the activity result.
        TextRun run = getResults().get(position);
        selectedIndex = position;
        Intent data = new Intent();
        data.putExtra("pageIndex", run.page);
        data.putExtra("sentenceIndex", run.index);
        setResult(RESULT_OK, data);
        finish();
    }

}
