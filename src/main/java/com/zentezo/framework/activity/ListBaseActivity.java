/*
 * Hosts a ListView inside a container taken from the generalactivity layout, with a loading view
 * shown until content is ready. onCreate chooses that container and starts the loading view. Every
 * setContentView variant ends in the three-argument form, which swaps the view at index 0, hides
 * it while loading is shown and calls onContentChanged. onContentChanged then finds
 * android.R.id.list, attaches the empty view and click listener, re-binds the stored adapter on
 * later passes and posts the focus runnable. registerActivity creates a default ListView on demand
 * when no list has been found yet.
 */
package com.zentezo.framework.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zentezo.newspaper.R;
import com.zentezo.newspaper.model.Preferences;

public class ListBaseActivity extends BaseFrameActivity
{
    /**
     * Chosen in onCreate; the setContentView methods and inflateLoadingStub add their views to it.
     */
    private ViewGroup contentContainer;    //原始的布局容器
    private View contentView;            //自定义的主题布局
    private View loadingView;
    private ViewStub loadingStub;

    protected ListView listView;
    protected ListAdapter adapter;

    /**
     * Set after the first full onContentChanged pass, so later passes re-apply the stored adapter
     * to the newly found list.
     */
    private boolean hasLoadedContent = false;
    /**
     * Stays false until a content view is attached, so onContentChanged ignores earlier calls,
     * such as any raised while onCreate sets the base layout.
     */
    private boolean contentReady;
    private Handler handler = new Handler();
    private Runnable setupRunnable = new ListFocusRunnable(this);
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    //1.获取列表控件，必要时先创建
    public AbsListView isNotCurrentActivity()
    {
        // registerActivity may install a new ListView, and the onContentChanged pass this triggers
        // is what assigns listView.
        this.registerActivity();
        return this.listView;
    }

    //2.初始化最基本的界面处理
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.generalactivity);
        this.loadingStub = (ViewStub) this.findViewById(R.id.loadingstub);

        //1.1 用于处理内嵌在其他Activity中的情况
        ViewParent viewParent = loadingStub.getParent();

        //1.2 选择容器基本的UI配置
        if (this.getParent() == null && (viewParent instanceof ViewGroup))
        {
            // Top-level activity: the stub's own parent holds both content and loading views.
            this.contentContainer = (ViewGroup) viewParent;
        } else
        {
            // Embedded in a parent activity: the decor view is cleared and the stub is moved
            // directly into it.
            this.contentContainer = (ViewGroup) this.getWindow().getDecorView();
            this.contentContainer.removeAllViews();
            ((ViewGroup) viewParent).removeView(loadingStub);
            this.contentContainer.addView(loadingStub);
        }

        //1.3 进行UI的设置
        this.showLoading();
        // Night mode takes the colour resource; otherwise a fixed opaque colour is used, matching
        // registerActivity.
        if (Preferences.isNightMode(this))
        {
            this.setContainerBackground(this.getResources().getColor(R.color.night_bk_color));
        } else
        {
            this.setContainerBackground(0xfff9f9f9);
        }
    }

    //2. 配置容器的UI背景
    public void setContainerBackground(int color)
    {
        // Null only before onCreate has chosen a container.
        if (this.contentContainer != null)
        {
            this.contentContainer.setBackgroundColor(color);
        }
    }

    //3.校验默认列表是否存在
    private void registerActivity()
    {
        if (this.listView == null)
        {
            ListView lv = new ListView(this);
            if (Preferences.isNightMode(this))
            {
                lv.setBackgroundColor(this.getResources().getColor(R.color.night_bk_color));
            } else
            {
                lv.setBackgroundColor(0xfff9f9f9);
            }
            // This id lets onContentChanged find the list after setContentView attaches it.
            lv.setId(android.R.id.list);
            this.setContentView(lv);
        }
    }

    //4.填充加载提示视图
    protected void inflateLoadingStub(ViewStub s)
    {
        if (s != null)
        {
            // A ViewStub needs a parent to inflate, so a detached stub is first re-added to the
            // container.
            if (s.getParent() == null)
            {
                this.contentContainer.addView(s);
            }
            s.setLayoutResource(R.layout.loading_msg);
            // Inflating replaces the stub with the loading_msg layout.
            s.inflate();
        }
    }

    //5.主要针对列表的处理
    public void setListAdapter(ListAdapter adapter)
    {
        // Locks on the activity so the adapter field and the list binding change together.
        synchronized (this)
        {
            this.registerActivity();
            this.adapter = adapter;
            this.listView.setAdapter(adapter);
        }
    }

    //6.单击事件Event的处理
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
    }

    //7.返回加载视图
    @Override
    protected View getLoadingIndicatorView()
    {
        return this.loadingView;
    }

    //8.按需创建加载视图
    @Override
    protected void ensureLoadingView()
    {
        if (this.loadingView == null)
        {
            this.inflateLoadingStub(loadingStub);
            // Looked up by id inside the layout the stub just inflated.
            this.loadingView = this.findViewById(R.id.loadingview);

            if (Preferences.isNightMode(this))
            {
                this.loadingView.setBackgroundColor(0xff171c1e);
            }

            //为加载视图设置触摸监听
            if (this.loadingView != null)
            {
                // The loading view gets its own touch listener.
                this.loadingView.setOnTouchListener(new ListBaseTouchListener(this));
            }
        }
    }

    //1.对页面显示的处理
    @Override
    public void showContent()
    {
        super.showContent();

        //满足条件时释放加载视图的引用
        if (this.loadingView != null && this.isOnMainThread())
        {
            // The reference is dropped only on the main thread, so ensureLoadingView can create
            // the view again later.
            this.loadingView = null;
        }
    }

    //2.获取加载后默认布局控件
    @Override
    public View getContentView()
    {
        return this.contentView;
    }

    //3.内容变化后重新绑定列表
    @Override
    public void onContentChanged()
    {
        if (!this.contentReady)
        {
            return;
        }
        super.onContentChanged();
        View emptyView = this.findViewById(android.R.id.empty);
        this.listView = (ListView) this.findViewById(android.R.id.list);
        if (this.listView == null)
        {
            // A custom layout must supply a ListView with id android.R.id.list.
            throw new RuntimeException("Your content must have a ListView whose id attribute is " + "'android.R.id.list'");
        } else
        {
            if (emptyView != null)
            {
                this.listView.setEmptyView(emptyView);
            }

            this.listView.setOnItemClickListener(this.itemClickListener);

            // The first pass skips this because setListAdapter binds the adapter itself; after the
            // list is replaced, the old adapter is moved onto the new one.
            if (this.hasLoadedContent)
            {
                this.setListAdapter(this.adapter);
            }

            // Posting runs the focus runnable after the current layout work has finished.
            this.handler.post(this.setupRunnable);
            this.hasLoadedContent = true;
        }
    }

    //4.恢复原有内容
    @Override
    protected void onRestoreInstanceState(Bundle state)
    {
        // Makes sure a list exists before the superclass restores saved view state.
        this.registerActivity();
        super.onRestoreInstanceState(state);
    }

    //5.通过布局资源设置内容
    @Override
    public void setContentView(int layoutResID)
    {
        // Inflated with no root, so the next overload supplies the layout params.
        View root = LayoutInflater.from(this).inflate(layoutResID, null);
        this.setContentView(root);
    }

    //6.设置当前的默认布局文件
    @Override
    public void setContentView(View view)
    {
        ViewGroup.LayoutParams params;
        // The params class matches the container type, filling it in both directions.
        if (this.contentContainer instanceof FrameLayout)
        {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
        } else if (this.contentContainer instanceof LinearLayout)
        {
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        } else
        {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        }
        this.setContentView(view, params);
    }

    //7. 按布局参数设置内容视图
    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params)
    {
        // Passing the current view again does nothing and triggers no onContentChanged.
        if (this.contentView != view)
        {
            if (this.contentView != null)
            {
                this.contentContainer.removeView(this.contentView);
            }
            this.contentView = view;
            // Index 0 keeps the content beneath the loading view, which comes later in the child
            // order.
            this.contentContainer.addView(view, 0, params);
            if (this.isLoadingShown())
            {
                this.contentView.setVisibility(View.GONE);
            }
            // Marks content as attached so the following onContentChanged does its full pass.
            this.contentReady = true;
            this.onContentChanged();
        }
    }
}
