/*
 * Shows manga categories as tabs, each tab holding its own pull-to-refresh grid with a load-more
 * footer. loadCategories fetches the category list, and on success bindCategories builds one
 * adapter, footer and swipe layout per category id and fills the first tab from that same
 * response. Later manga pages come from loadMangas, which is triggered by tab selection, sort
 * clicks, pull-to-refresh and load-more. The loading flag guards category requests, while each
 * category's FootView state guards its manga requests. lastMessage holds a server message so
 * reloadData can show it again after the tab view is restored.
 */
package com.soltetia.cartoon.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.soltetia.cartoon.adapter.AdapterCallbacks;
import com.soltetia.cartoon.adapter.ClassifyMangaAdapter;
import com.soltetia.cartoon.base.BaseActivity;
import com.soltetia.cartoon.bean.CrCategoryBean;
import com.soltetia.cartoon.bean.CrClassifyMangaBean;
import com.soltetia.cartoon.bean.CrGetCategoryMangasBean;
import com.soltetia.cartoon.common.utils.CommonUtils;
import com.soltetia.cartoon.common.utils.ToastUtils;
import com.soltetia.cartoon.common.view.ClassifyTabDescriptor;
import com.soltetia.cartoon.common.view.CrClassifyScrollTabView;
import com.soltetia.cartoon.common.view.FootView;
import com.soltetia.cartoon.common.view.GridViewWithHeaderAndFooter;
import com.soltetia.cartoon.module.http.HttpRequests;
import com.soltetia.cartoon.module.http.callback.MHRCallbackListener;
import com.soltetia.cartoon.module.save.ResponseCache;
import com.johnny.http.exception.HttpException;
import com.manga.mangaxpro.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分类的头部切换样式
 */

public class HClassifyFrg extends HBaseFragment {
	
	/**
	 * Holds the tab titles, the per-tab pages and the sort controls, all through its descriptor.
	 */
	private CrClassifyScrollTabView tabView;
	private ClassifyTabDescriptor tabDescriptor;
	/**
	 * These per-category maps are keyed by category id. All four stay null until bindCategories
	 * runs and are rebuilt on each successful category load, so every lookup must allow null.
	 */
	private HashMap<Integer, ClassifyMangaAdapter> pageAdapters ;
	/**
	 * Maps tab title to category id; if two categories share a name, the later one's id wins.
	 */
	private HashMap<String, Integer> categoryIdsByName;
	private HashMap<Integer, FootView> footViews;
	private HashMap<Integer, SwipeToLoadLayout> swipeLayouts;
	private TextView errorRefreshText;
	private View errorRefreshView;
	private View noData40013View;
	private View noDataView;
	private View progressView;
	private View loadDataView;
	/**
	 * Set in onPreExecute and cleared in onOver; while true, loadCategories returns without a
	 * request. Manga requests are not guarded by it.
	 */
	private boolean loading = false;
	/**
	 * Stays -1 until bindCategories selects the first category.
	 */
	private int currentCategoryId = -1;
	private int currentSort = 0;
	/**
	 * Only the first page-0 manga request of this fragment instance reads the response cache.
	 * Later ones, even for other categories or sorts, skip it.
	 */
	private boolean asyncCacheLoaded = false;
	/**
	 * Page size sent with both category and manga requests.
	 */
	private static final int PAGE_SIZE = 9;
	private TextView contentText;
	/**
	 * Message last shown by showMessageView and replayed by reloadData; successful loads reset it
	 * to empty.
	 */
	private String lastMessage = "";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getLayoutId(), container, false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initViews(view);
		bindListeners();
	}
	
	protected int getLayoutId() {
		return R.layout.hfrg_classify;
	}
	
	/**
	 * The screen starts in its loading state: the load panel shows with its progress view and no
	 * empty view.
	 */
	protected void initViews(View view) {
		this.tabView = view.findViewById(R.id.tabview);
		this.loadDataView = view.findViewById(R.id.ll_load_data);
		this.progressView = view.findViewById(R.id.ll_progress);
		this.noDataView = view.findViewById(R.id.ll_no_data);
		this.errorRefreshView = view.findViewById(R.id.iv_error_refresh);
		this.noData40013View = view.findViewById(R.id.ll_no_data_40013);
		this.contentText = view.findViewById(R.id.tv_content);
		this.errorRefreshText = view.findViewById(R.id.tv_error_refresh);
		this.loadDataView.setVisibility(View.VISIBLE);
		this.noDataView.setVisibility(View.GONE);
		this.progressView.setVisibility(View.VISIBLE);
	}
	
	protected void clearState() {

	}
	
	protected void bindListeners() {

        tabView.setLabelListener(new CrClassifyScrollTabView.LabelListener() {

            @Override
            public void onLabelSelected(String label) {
                // Tab selection only fetches the first page when that tab's adapter has no items,
                // so returning to a filled tab keeps its content.
                if (categoryIdsByName != null && categoryIdsByName.size() > 0
                        && categoryIdsByName.containsKey(label)
                        && categoryIdsByName.get(label) != null) {
                    currentCategoryId = categoryIdsByName.get(label);
                    ClassifyMangaAdapter adapter= getPageAdapter(currentCategoryId);
                    if (adapter!=null&&adapter.getCount()<=0) {

                        loadMangas(0, categoryIdsByName.get(label),
                                currentSort);
                    }
                }
            }

            @Override
            public void onIndexSelected(int position) {
                if (tabDescriptor != null)
                    tabDescriptor.selectIndex(position);
            }

        });

        errorRefreshView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                noDataView.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                loadCategories(0);
            }

        });
        errorRefreshText.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                noData40013View.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                loadCategories(0);
            }

        });
	}
	
	@Override
	public void reloadData() {
        if (tabView == null)
            return;
		// Does work only when the tab view has no titles. If categories were bound before, it
		// restores the saved descriptor and after 200 ms rebuilds the tabs, updates the empty
		// state and replays lastMessage. Otherwise it requests categories from the start.
		if (CommonUtils.isEmpty(tabView.getDescriptor().getTitles())) {
			if (tabDescriptor != null) {
				tabView.setDescriptor(tabDescriptor);
				tabView.postDelayed(new Runnable() {

					@Override
					public void run() {
						tabView.refreshTabs();
						updateEmptyState();
						if (!CommonUtils.isTextEmpty(lastMessage)) {
							showMessageView(lastMessage);
						}
					}
				}, 200);
			} else {
				loadCategories(0);
			}
		}
	}
    /**
     * With no titles it shows the empty panel and sets the retry click to reload categories from
     * the start. With titles it hides the whole load panel, uncovering the tab pages.
     */
    public void updateEmptyState() {
        if (noDataView==null){
            return;
        }
        ClassifyTabDescriptor descriptor = tabView.getDescriptor();
        if (descriptor == null || CommonUtils.isEmpty(descriptor.getTitles())) {
            loadDataView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            noData40013View.setVisibility(View.GONE);
            errorRefreshView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    noDataView.setVisibility(View.GONE);
                    progressView.setVisibility(View.VISIBLE);
                    loadCategories(0);
                }

            });
        } else {
            loadDataView.setVisibility(View.GONE);
        }
    }

	private void showErrorState() {
		// The full-screen empty panel is used only when a descriptor exists with no titles. A null
		// descriptor, or tabs already present, gets a toast instead, so the shown pages stay.
		ClassifyTabDescriptor descriptor = tabView.getDescriptor();
		if (descriptor != null&&CommonUtils.isEmpty(descriptor.getTitles())) {
			loadDataView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
			noData40013View.setVisibility(View.GONE);
		} else {
			ToastUtils.show(R.string.str_media_error);
		}
	}
	
	private void showCustomMessage(String message) {
		ClassifyTabDescriptor descriptor = tabView.getDescriptor();
		if (descriptor != null && CommonUtils.isEmpty(descriptor.getTitles())) {
			showMessageView(message);
		} else {
			// When tabs exist or the descriptor is null, the message is shown only if the host is
			// a BaseActivity, both as a panel and through the activity.
			if(getActivity() != null && getActivity() instanceof BaseActivity){
				showMessageView(message);
				((BaseActivity)getActivity()).showMessage(message);
			}
		}
	}

	/**
	 * Clears the titles on both descriptor references, so a later reloadData takes its restore
	 * path and replays lastMessage. A null message is stored through toSafeString.
	 */
	private void showMessageView(String message) {
		loadDataView.setVisibility(View.VISIBLE);
		noData40013View.setVisibility(View.VISIBLE);
		progressView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		if (tabDescriptor!=null) {
			tabDescriptor.setTitles(null);
		}
		tabView.getDescriptor().setTitles(null);
		lastMessage = CommonUtils.toSafeString(message);
		contentText.setText(CommonUtils.toSafeString(message));
	}
	
	private void bindCategories(CrCategoryBean categories) {
		// A null or empty response, or a detached fragment, returns early and leaves the previous
		// maps and tabs in place.
		if (categories == null || CommonUtils.isEmpty(categories.getCategorys()) || getActivity() == null)
			return;
		pageAdapters = new HashMap<Integer, ClassifyMangaAdapter>();
		categoryIdsByName = new HashMap<String, Integer>();
		footViews = new HashMap<Integer, FootView>();
		swipeLayouts = new HashMap<Integer, SwipeToLoadLayout>();

		ArrayList<String> titles = new ArrayList<String>();
		ArrayList<View> views = new ArrayList<View>();
		for (int i = 0; i < categories.getCategorys().size(); i++) {
			CrCategoryBean.Category category = categories.getCategorys().get(i);
			FootView footView = new FootView(getActivity());
			footViews.put(category.getCategoryId(), footView);
			// Each category gets an inflated page whose grid has the footer at its bottom. All
			// pages share the same refresh listener and load-more callback.
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.cr_classify_girdview_item, null);
			GridViewWithHeaderAndFooter gridView=view.findViewById(R.id.swipe_target);
			gridView.addFooterView(footView);
			SwipeToLoadLayout swipeToLoadLayout=view.findViewById(R.id.swipeToLoadLayout);
			swipeToLoadLayout.setOnRefreshListener(refreshListener);
			ClassifyMangaAdapter adapter = new ClassifyMangaAdapter(getActivity());
			adapter.setCallback(adapterCallback);
			gridView.setAdapter(adapter);
			pageAdapters.put(category.getCategoryId(), adapter);
			swipeLayouts.put(category.getCategoryId(), swipeToLoadLayout);
			categoryIdsByName.put(category.getCategoryName(), category.getCategoryId());

			views.add(view);
			titles.add(category.getCategoryName());
			// The first category becomes current and gets the mangas that came with the category
			// response, so the first tab needs no second request.
			if (i == 0) {
				currentCategoryId = category.getCategoryId();
				adapter.setMangas(categories.getMangas());
			}
		}
		
		tabDescriptor = tabView.getDescriptor();
		tabDescriptor.setTitles(titles);
		tabDescriptor.setViews(views);
		// At most seven tabs show at once: 10 categories give 7, and 4 give 4.
		tabDescriptor.setVisibleTabCount(titles.size() <= 7 ? titles.size() : 7);
		tabDescriptor.setSortClickListener(createSortClickListener());
		tabView.setDescriptor(tabDescriptor);
		tabView.refreshTabs();
	}
	
	private void setSortOrder(int sortId) {
		// currentSort only changes when the tab view exists.
		if (tabView != null) {
			tabView.setSortView(sortId);
			currentSort = sortId;
		}
	}
	
	private OnClickListener createSortClickListener() {
		return new OnClickListener() {
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == R.id.tv_hot || id == R.id.tv_update || id == R.id.tv_new) {
					// The sort id comes from the clicked view's tag, which must be integer text.
					int sortId = Integer.valueOf(v.getTag().toString());
					// Clicking the sort already in use does nothing.
					if (sortId == currentSort)
						return;
					setSortOrder(sortId);
					loadMangas(0, currentCategoryId, currentSort, true);	//force refresh to ignore completed state
				}
			}
		};
	}
	
	OnRefreshListener refreshListener = new OnRefreshListener() {
		
		@Override
		public void onRefresh() {
			// Pulling to refresh on any page reloads the current category's first page.
			loadMangas(0, currentCategoryId, currentSort, true);	//force refresh to ignore completed state
		}
	};
	
	AdapterCallbacks.LoadMoreListener adapterCallback = new AdapterCallbacks.LoadMoreListener() {
		
        @Override
        public void onLoadMore(int tag) {
            
            ClassifyMangaAdapter adapter= getPageAdapter(currentCategoryId);
            if (adapter == null) 
            	return;
            
            // The next offset is the number of items with view type 0; other view types do not
            // count. For example, 18 such items make the request start at 18.
            int count=0;
            for (CrClassifyMangaBean mangaBean: adapter.getItems()) {
				if (0==mangaBean.getViewType()) {
					count++;
				}
			}
            loadMangas(count, currentCategoryId, currentSort);
        }
    };
	
	private void loadCategories(final int start) {

		if (loading) {
			return;
		}

		HttpRequests.requestCategories(start, PAGE_SIZE, 0, new MHRCallbackListener<CrCategoryBean>() {
			
			@Override
			public void onPreExecute() {
				loading = true;
				// Progress shows only for a first-page load while the load panel is visible.
				if (start <= 0&&loadDataView.getVisibility()==View.VISIBLE) {
	            	progressView.setVisibility(View.VISIBLE);
	            	noDataView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onSuccess(CrCategoryBean categories) {
				bindCategories(categories);
				lastMessage = "";
                updateEmptyState();
			}
			
			@Override
			public void onCustomException(String failType, String message) {
				// Failure type "40013" carries a server message that is shown as the message
				// panel. Other custom failures are handled like a network failure.
				if ("40013".equals(failType)) {
					showCustomMessage(message);
				} else {
					showErrorState();
				}
			}
			
			@Override
			public void onFailure(HttpException error) {
				showErrorState();
			}
			
			@Override
			public void onOver() {
				loading = false;
			}
		});
	}
	
	private void loadMangas(int start, int categoryId, int sort) {
		loadMangas(start, categoryId, sort, false);
	}
	
	private void loadMangas(final int start, final int categoryId, final int sort, boolean force) {

		final FootView footView = getFootView(categoryId);
		// The category's footer is the guard. There is no request if categories are not bound, a
		// request is already running, or the footer is complete without force.
		if (footView == null || footView.isLoading() || (footView.isComplete() && !force))
			return;

		// For the first page the footer stays hidden, so its spinner appears only during
		// load-more.
		if (start <= 0) {
			footView.setVisibility(View.GONE);
		} else {
			footView.setVisibility(View.VISIBLE);
		}
		footView.showLoading();

		HttpRequests.requestCategoryMangas(start, PAGE_SIZE, categoryId, sort, new MHRCallbackListener<CrGetCategoryMangasBean>() {

			@Override
			public void onPreExecute() {

			}

			@Override
			public CrGetCategoryMangasBean onAsyncPreRequest() {
				CrGetCategoryMangasBean classifyMangasBean = null;
				if (!asyncCacheLoaded && start <= 0) {
					asyncCacheLoaded = true;
					// The cache key joins category and sort: category 5 with sort 1 reads
					// "cr_classify_5_1".
					classifyMangasBean = (CrGetCategoryMangasBean) ResponseCache.readCache("cr_classify_" + categoryId + "_" + sort);
				}
				return classifyMangasBean;
			}

			@Override
			public void onAsyncPreSuccess(CrGetCategoryMangasBean response) {
				// Only first-page responses are written to the cache, under the same key that is
				// read above.
				if (start <= 0) {
					ResponseCache.writeCache(response, "cr_classify_" + categoryId + "_" + sort);
				}
			}

			@Override
			public void onSuccess(CrGetCategoryMangasBean response) {
				// The refresh spinner is stopped in the success callback and in both failure
				// callbacks.
				SwipeToLoadLayout swipeToLoadLayout = getSwipeLayout(categoryId);
				if (null != swipeToLoadLayout) {
					swipeToLoadLayout.setRefreshing(false);
				}
				// The response is dropped if the maps were rebuilt without this category.
				if (response == null || pageAdapters == null || pageAdapters.size() <= 0 || !pageAdapters.containsKey(categoryId)|| pageAdapters.get(categoryId) == null)
					return;
				lastMessage = "";
				FootView view = getFootView(categoryId);
				// A start of 0 clears the adapter first, so a first-page result never keeps
				// earlier items.
				if (start == 0) {
					pageAdapters.get(categoryId).clear();
				}
				pageAdapters.get(categoryId).setMangas(response.getMangas());
				// An empty page shows the footer's empty state, even on the first page. A
				// non-empty page marks the footer finished.
				if (CommonUtils.isEmpty(response.getMangas())) {
					if (view == null) return;
					view.showEmpty();
					view.setVisibility(View.VISIBLE);
				} else {
					if (view != null){
						view.showFinished();
					}
				}
			}

			@Override
			public void onCustomException(String failType, String message) {
				SwipeToLoadLayout swipeToLoadLayout = getSwipeLayout(categoryId);
				if (null != swipeToLoadLayout) {
					swipeToLoadLayout.setRefreshing(false);
				}
				FootView view = getFootView(categoryId);
				if (view == null) return;

				view.hideLoading();
				if ("40013".equals(failType)) {
					showCustomMessage(message);
				} else {
					showErrorState();
				}
			}

			// A network failure only hides the footer spinner; it shows no panel or toast.
			@Override
			public void onFailure(HttpException error) {
				SwipeToLoadLayout swipeToLoadLayout = getSwipeLayout(categoryId);
				if (null != swipeToLoadLayout) {
					swipeToLoadLayout.setRefreshing(false);
				}
				FootView view = getFootView(categoryId);
				if (view == null) return;
				view.hideLoading();
			}
		});
	}
	
	/**
	 * These lookups return null before categories are bound or for an unknown id.
	 */
	private ClassifyMangaAdapter getPageAdapter(int categoryId) {
        if (pageAdapters == null || pageAdapters.size() <= 0 || !pageAdapters.containsKey(categoryId)
                || pageAdapters.get(categoryId) == null)
        	return null;
        return pageAdapters.get(categoryId);
	}
	
	private FootView getFootView(int categoryId) {
		if (footViews == null || footViews.size() <= 0 || !footViews.containsKey(categoryId)
				|| footViews.get(categoryId) == null)
			return null;
		return footViews.get(categoryId);
	}
	
	private SwipeToLoadLayout getSwipeLayout(int categoryId) {
		if (swipeLayouts == null || swipeLayouts.size() <= 0 || !swipeLayouts.containsKey(categoryId)
				|| swipeLayouts.get(categoryId) == null)
			return null;
		return swipeLayouts.get(categoryId);
	}
	
}
