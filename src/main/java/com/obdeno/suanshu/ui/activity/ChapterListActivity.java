/*
 * Shows the textbook outline as a single-choice list of chapters and stores the tapped chapter as
 * the practice range. onCreate builds the views, starts the outline request, then creates the
 * adapter. The response handler passes its list to chapterAdapter through setNewData. After
 * loading, the chapter whose id equals the saved chapter id is marked, or the first one if no id
 * is saved. Tapping a row clears every other mark, saves that chapter to Preferences, posts
 * CmdEvent.PRACTICE_RANGE on EventBus and closes the page.
 */
package com.obdeno.suanshu.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.Preferences;
import app.api.NetworkHelper;
import app.api.ProgressObserver;
import app.ui.adapter.ChapterAdapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.obdeno.suanshu.App;
import com.obdeno.suanshu.R;
import com.obdeno.suanshu.bean.eventbus.CmdEvent;
import com.obdeno.suanshu.bean.response.TextbookOutlineResponse;
import com.obdeno.suanshu.network.Response;
import com.obdeno.suanshu.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 篇章列表页
 */
public class ChapterListActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public ChapterAdapter chapterAdapter;
    public ImageView backIcon;
    /**
     * Rows shown by the adapter and walked by the click handler. It starts empty and loadChapters
     * replaces it with the response list, which is the list then handed to the adapter.
     */
    public List<TextbookOutlineResponse.ListBean> chapters = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapter_list);
        initWindow();
        initViews();
        // The request starts here, before initRecycler creates chapterAdapter; loadChapters'
        // response handler is what calls setNewData on that adapter.
        initData();
        initRecycler();
    }

    /**
     * 初始化view
     */
    public final void initViews() {
        backIcon = findViewById(R.id.common_left_iv);
        TextView titleText = findViewById(R.id.common_title_tv);
        recyclerView = findViewById(R.id.chapter_recycler_view);
        titleText.setText("练习范围");
        bindBackClick();
    }

    /**
     * The back arrow closes the page without saving or posting anything.
     */
    public final void bindBackClick() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    public final void initData() {
        loadChapters();
    }

    /**
     * 初始化recyler
     */
    public final void initRecycler() {
        chapterAdapter = new ChapterAdapter(chapters);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(chapterAdapter);
        chapterAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TextbookOutlineResponse.ListBean chapterBean = (TextbookOutlineResponse.ListBean) adapter.getItem(position);
                // All marks are cleared before the tapped row is set, so at most one chapter is
                // checked. For example, tapping row 2 while row 0 is marked leaves only row 2
                // checked.
                for (TextbookOutlineResponse.ListBean chapter : chapters) {
                    if (chapter.isCheck) {
                        chapter.isCheck = false;
                    }
                }
                chapterBean.isCheck = true;
                adapter.notifyDataSetChanged();
                // 存储已选择的章节
                Preferences.saveChapter(chapterBean.getId(), chapterBean.getOutline_name());
                EventBus.getDefault().post(CmdEvent.PRACTICE_RANGE);
                finish();
            }
        });
    }

    /**
     * 加载目录
     */
    public final void loadChapters() {
        // Requests the outline for the textbook id currently held in Preferences.
        NetworkHelper.INSTANCE.request(App.xtmService.loadOutline(Preferences.getTextbookId()), new ProgressObserver<TextbookOutlineResponse>(this, true, true) {
            @Override
            public void onNext(final Response<TextbookOutlineResponse> response) {
                super.onNext(response);

                // Only Status 200 touches the list; any other status leaves the rows as they were.
                if (response.Status == 200) {
                    chapters = response.Result.getList();
                    // 如果没有选择过章节, 默认选择第一章
                    String chapterId = Preferences.getChapterId();
                    // An empty or null saved id marks the first chapter. Otherwise the match is by
                    // id equality, and if no chapter matches, no row is marked.
                    if (TextUtils.isEmpty(chapterId)) {
                        response.Result.getList().get(0).isCheck = true;
                    } else {
                        for (TextbookOutlineResponse.ListBean chapter : chapters) {
                            if (chapterId.equals(chapter.getId())) {
                                chapter.isCheck = true;
                            }
                        }
                    }
                    chapterAdapter.setNewData(chapters);
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
            }
        }, 0L);
    }
}
