/*
 * Shows one platform's upload history as a paged list of videos, with pull-to-refresh, load-more
 * on scroll, and a long-press selection mode for sharing or deleting entries. The platform summary
 * arrives as JSON in the arguments, and its post count seeds the paging limit. Every fetch goes
 * through fetchHistoryDetails, which reads the offset and isRefresh its caller has set. Its
 * callbacks clear isLoading, update offset and totalCount, and fill the adapter through
 * populateAdapter. Selection state lives on each HistoryDetailItem, while isSeletableMode decides
 * what a row click does and whether the share and delete buttons show.
 */
package com.braletro.vidoctopus.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.constants.Constants;
import com.braletro.vidoctopus.dialogs.TxtOnlyDialog;
import com.braletro.vidoctopus.entities.HistoryDetailItem;
import com.braletro.vidoctopus.entities.HistoryDetailsObtained;
import com.braletro.vidoctopus.entities.HistoryItem;
import com.braletro.vidoctopus.helpers.PreferenceHelper;
import com.braletro.vidoctopus.helpers.Strings;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.requests.HistoryDeleteRequest;
import com.braletro.vidoctopus.requests.HistoryDetailRequest;
import com.braletro.vidoctopus.ui.adapters.ArrayListAdapter;
import com.braletro.vidoctopus.ui.viewbinders.HistoryDetailBinder;
import com.braletro.vidoctopus.ui.views.AnyTextView;
import com.braletro.vidoctopus.ui.views.CustomButton;
import com.braletro.vidoctopus.ui.views.TitleBar;
import com.braletro.vidoctopus.webapi.CustomWebResponse;
import com.braletro.vidoctopus.webapi.GsonFactory;
import com.braletro.vidoctopus.webapi.Response;
import com.braletro.vidoctopus.webapi.WebServiceFactory;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class HistoryDetailFragment extends BaseFragment implements
        View.OnClickListener, View.OnLongClickListener,
        SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
    private MainActivity mainActObj;
    private ListView listView;
    private AnyTextView txtPlatform;
    private CustomButton btnShare, btnDelete;
    private ArrayListAdapter<HistoryDetailItem> adapter;
    /**
     * When true, a row click toggles that row's selection instead of opening its link, and the
     * share and delete buttons are visible.
     */
    private boolean isSeletableMode = false;
    private HistoryItem entity;
    private TitleBar titleBar;
    /**
     * Server total for this platform. Paging stops once the adapter holds this many rows. It
     * starts from the summary's post count and is replaced by total_count from each detail
     * response, or by the rows loaded once a page comes back short of the 10 asked for.
     */
    private int totalCount = 0;
    /**
     * Server offset of the next page. It is set to the adapter's row count after each page that
     * carries a result, and reset to 0 for a refresh, which also makes populateAdapter replace the
     * list instead of appending to it.
     */
    private int offset = 0;
    /**
     * isLoading blocks overlapping fetches from scroll and refresh. isRefresh marks a request
     * started by a refresh or a delete: no loading placeholder row is added or removed for it, and
     * the swipe spinner shows progress instead.
     */
    private boolean isLoading = false, isRefresh = false;
    private SwipeRefreshLayout swipeRefreshContainer;
    /**
     * Number of rows sent in the last delete request, subtracted from totalCount once the server
     * confirms the delete.
     */
    private int deletedCount = 0;

    /**
     * The summary item is stored as a JSON string in the arguments, so it survives fragment
     * recreation and is read back in onCreateView.
     */
    public static HistoryDetailFragment newInstance(HistoryItem entity) {
        HistoryDetailFragment fragment = new HistoryDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("entity", GsonFactory.getConfiguredGson().toJson(entity));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActObj = getMainActivity();
        // The binder is given this fragment twice, matching the click and long-click listener
        // roles it implements; onClick and onLongClick below expect each row view to carry its
        // HistoryDetailItem as a tag under key_entity.
        adapter = new ArrayListAdapter<HistoryDetailItem>(mainActObj, new
                HistoryDetailBinder(mainActObj, this, this));
        // if this is first time then show tip popup else don't show
        if (PreferenceHelper.getInstance().getBol("is_history_detail_first_time", true))
            showHistoryTipPopup();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history_details, null);
        // Without arguments entity stays unset, yet the lines below read it, so the fragment must
        // be built through newInstance.
        if (getArguments() != null)
            entity = GsonFactory.getConfiguredGson().fromJson(getArguments().getString
                    ("entity"), HistoryItem.class);
        swipeRefreshContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshContainer);
        listView = (ListView) view.findViewById(R.id.listView);
        btnShare = (CustomButton) view.findViewById(R.id.btnShare);
        btnDelete = (CustomButton) view.findViewById(R.id.btnDelete);
        txtPlatform = (AnyTextView) view.findViewById(R.id.txtPlatform);
        txtPlatform.setText(entity.getName());
        txtPlatform.setCompoundDrawablesWithIntrinsicBounds(entity.getTitleIcon(), 0, 0, 0);
        // The summary's count is used only while nothing better is known, so a view rebuilt from
        // the back stack keeps the total the server gave. The post count must be a numeric string
        // or parseInt throws.
        if (totalCount == 0) totalCount = Integer.parseInt(entity.getPostCount());
        setListeners();
        ViewFactory.getInstance().scaleView(view);
        // Button visibility follows isSeletableMode, so a view rebuilt while selection mode was on
        // still shows both buttons.
        btnShare.setVisibility((isSeletableMode) ? View.VISIBLE : View.GONE);
        btnShare.setOnClickListener(this);
        btnDelete.setVisibility((isSeletableMode) ? View.VISIBLE : View.GONE);
        btnDelete.setOnClickListener(this);
        swipeRefreshContainer.setOnRefreshListener(this);
        listView.setOnScrollListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fetches from the current offset, which is 0 on first creation, so the list starts with
        // the first page.
        fetchHistoryDetails();
    }

    /**
     * Requests one page of this platform's history, starting at offset and using the fixed limit.
     * Callers set offset and isRefresh first: onScroll sets isRefresh to false, while onRefresh
     * and the delete callback set offset to 0 and isRefresh to true.
     */
    private void fetchHistoryDetails() {
        isLoading = true;
        HistoryDetailRequest request = new HistoryDetailRequest();
        request.setAction("history");
        request.setMethod("detail");
        request.setAuth_token(getUserAuthToken());
        request.setPlatform(entity.getPlatform());
        request.setOffset(offset + "");
        request.setLimit(Constants.MAX_FETCH_COUNT + "");
        // For a scroll load, a placeholder row flagged as loading is appended to the end of the
        // list. Both callbacks remove it as the last row before touching anything else.
        if (!isRefresh) {
            HistoryDetailItem item = new HistoryDetailItem();
            item.setLoadingItem(true);
            adapter.add(item);
        }
        WebServiceFactory.getInstance().getHistoryDetail(request, new CustomWebResponse<Response
                <HistoryDetailsObtained>>(mainActObj) {
            @Override
            public void success(Response<HistoryDetailsObtained> res, retrofit.client.Response
                    response) {
                // Taken before offset changes: the row count the list should reach if this page is
                // full. With a limit of 10 and offset 20 this gives 30; if the page brings 7 rows
                // the list holds 27, and the check at the end sets totalCount to 27, so onScroll
                // stops paging.
                int requested = offset + Constants.MAX_FETCH_COUNT;
                // Removes the placeholder added above. It must go before populateAdapter, or it
                // would be counted in offset and left among the video rows.
                if (!isRefresh) adapter.removeItem(adapter.getCount() - 1);
                isLoading = false;
                if (res.getResponse().equalsIgnoreCase("success")) {
                    // An empty or missing total_count keeps the previous totalCount.
                    String count = res.getResult() != null ? res.getResult().getTotal_count() : null;
                    if (!Strings.isNullOrEmpty(count)) totalCount = Integer.parseInt(count);
                    if (res.getResult() != null) {
                        populateAdapter(res.getResult().getVideos());
                        // The next page starts after every row now shown; after a first page of 10
                        // rows, offset becomes 10.
                        offset = adapter.getCount();
                    } else {
                        populateAdapter(null);
                        if (adapter.getCount() == 0)
                            UIHelper.showLongToastInCenter(mainActObj, R.string
                                    .no_item_to_display);
                    }
                } else {
                    // A failed response still runs populateAdapter, so a refresh clears the old
                    // rows and stops the spinner. The server message is shown only when no rows
                    // are left to display.
                    populateAdapter(null);
                    if (adapter.getCount() == 0)
                        UIHelper.showLongToastInCenter(mainActObj, res.getMessage());
                }
                // A short page is the last one, whatever total_count says.
                if (adapter.getCount() < requested) totalCount = adapter.getCount();
            }

            @Override
            public void failure(RetrofitError error) {
                // Lets CustomWebResponse run its own failure handling before the local cleanup.
                super.failure(error);
                // Clears the placeholder, isLoading and the spinner so a later scroll or refresh
                // can try again.
                if (!isRefresh) adapter.removeItem(adapter.getCount() - 1);
                isLoading = false;
                swipeRefreshContainer.setRefreshing(false);
            }
        });
    }

    /**
     * Adds a page of rows, or none when list is null. With offset 0 (first load or refresh) the
     * old rows are dropped first, so a refresh replaces the list instead of appending duplicates.
     * Stopping the swipe spinner here covers each success path, since all of them reach this
     * method.
     */
    private void populateAdapter(ArrayList<HistoryDetailItem> list) {
        if (list == null) list = new ArrayList<>();
        if (offset == 0) adapter.clearList();
        adapter.addAll(list);
        list.clear();
        swipeRefreshContainer.setRefreshing(false);
    }

    protected void setListeners() {
        listView.setAdapter(adapter);
    }

    @Override
    public void setFragmentId() {

    }

    @Override
    public void setTitleBar(TitleBar titleBar) {
        titleBar.hideButtons();
        titleBar.setVisibility(View.VISIBLE);
        titleBar.setTitleTxt(getString(R.string.history));
        titleBar.showLogoButton(null, R.drawable.titlebar_logo);
        // Kept so that onPause can make the bar visible again; setTitleBar must run before
        // onPause.
        this.titleBar = titleBar;
    }

    @Override
    public void onPause() {
        super.onPause();
        titleBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCurrentFrag() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In selection mode a tap toggles the row and warns when a row without a video link
            // becomes selected, since onshareClicked leaves such rows out of the shared text.
            // Outside selection mode the tap opens the link with ACTION_VIEW, or warns when there
            // is no link.
            case R.id.relMain:
                HistoryDetailItem item = (HistoryDetailItem) v.getTag(R.string.key_entity);
                if (isSeletableMode) {
                    item.setSelected(!item.isSelected());
                    if (item.isSelected() && Strings.isNullOrEmpty(item.getVideo_link())) {
                        UIHelper.showLongToastInCenter(mainActObj, R.string
                                .unsuccessful_video_select_msg);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    if (!Strings.isNullOrEmpty(item.getVideo_link())) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(item.getVideo_link()));
                        startActivity(i);
                    } else {
                        UIHelper.showLongToastInCenter(mainActObj, R.string.video_link_not_found);
                    }
                }
                break;
            case R.id.btnShare:
                onshareClicked();
                break;
            case R.id.btnDelete:
                openDeleteTextAlert();
                break;
            case R.id.btnLeft:
                onBackPressed();
                break;
        }
    }

    /**
     * Asks for confirmation before deleting. The checkbox flag passed to sentResponse is ignored
     * and the cancel callback does nothing, so only confirming reaches onDeleteClicked.
     */
    private void openDeleteTextAlert() {
        TxtOnlyDialog dialog = new TxtOnlyDialog();
        dialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {
            @Override
            public void sentResponse(boolean isCheckBoxClicked) {
                onDeleteClicked();
            }

            @Override
            public void cancelOnTouch() {

            }
        }, getString(R.string.confirmation), getString(R.string.delete_confirmation_msg),
                getString(R.string.yes), false, R.drawable.title_info);
        dialog.show(getFragmentManager(), "TxtOnlyDialog");
    }

    /**
     * Checks that at least one row is selected, then builds a comma-separated id list: selected
     * ids 4 and 9 give "4,9," which is cut to "4,9". Selection mode ends on every row and both
     * buttons hide before the server answers, whatever it returns.
     */
    private void onDeleteClicked() {
        ArrayList<HistoryDetailItem> list = (ArrayList<HistoryDetailItem>) adapter.getList();
        boolean isSelected = false;
        for (HistoryDetailItem item : list) {
            if (item.isSelected()) {
                isSelected = true;
                break;
            }
        }
        if (!isSelected) {
            UIHelper.showLongToastInCenter(mainActObj, R
                    .string.select_atleast_one_item_to_delete);
        } else {
            String deleteIdsStr = "";
            isSeletableMode = false;
            // Counts only the rows in this request; deleteHistoryVideos subtracts it from
            // totalCount on success.
            deletedCount = 0;
            for (int i = 0; i < list.size(); i++) {
                HistoryDetailItem item = list.get(i);
                if (item.isSelected()) {
                    deleteIdsStr += item.getId() + ",";
                    deletedCount++;
                    item.setSelected(false);
                }
                item.setSelecteableMode(false);
            }
            if (!Strings.isNullOrEmpty(deleteIdsStr)) {
                deleteIdsStr = deleteIdsStr.substring(0, deleteIdsStr.length() - 1);
                deleteHistoryVideos(deleteIdsStr);
            }
            adapter.notifyDataSetChanged();
            btnShare.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the id list with the loading indicator shown. On success totalCount drops by the
     * number deleted (25 with 3 deleted becomes 23), and the list reloads from offset 0 as a
     * refresh, replacing the rows without a placeholder. On a non-success response the rows stay
     * as they were.
     */
    private void deleteHistoryVideos(String ids) {
        mainActObj.onLoadingStarted();
        HistoryDeleteRequest request = new HistoryDeleteRequest();
        request.setAction("history");
        request.setMethod("delete");
        request.setId(ids);
        request.setAuth_token(getUserAuthToken());
        WebServiceFactory.getInstance().deleteHistoryVideos(request, new CustomWebResponse<Response
                <Object>>(mainActObj) {
            @Override
            public void success(Response<Object> res, retrofit.client.Response response) {
                if (res.getResponse().equalsIgnoreCase("success")) {
                    totalCount = totalCount - deletedCount;
                    deletedCount = 0;
                    mainActObj.onLoadingFinished();
                    UIHelper.showLongToastInCenter(mainActObj, res.getMessage());
                    offset = 0;
                    isRefresh = true;
                    fetchHistoryDetails();
                } else {
                    UIHelper.showLongToastInCenter(mainActObj, res.getMessage());
                    mainActObj.onLoadingFinished();
                }
            }
        });
    }

    /**
     * Builds one text with a "title: link" pair for each selected row, separated by blank lines;
     * selected rows without a link are left out. Trimming removes the trailing blank line, so when
     * no selected row had a link the text is empty and a toast appears instead of the share
     * chooser. Selection mode ends either way.
     */
    private void onshareClicked() {
        ArrayList<HistoryDetailItem> list = (ArrayList<HistoryDetailItem>) adapter.getList();
        boolean isSelected = false;
        for (HistoryDetailItem item : list) {
            if (item.isSelected()) {
                isSelected = true;
                break;
            }
        }
        if (!isSelected) {
            UIHelper.showLongToastInCenter(mainActObj, R.string.select_atleast_one_item_to_share);
        } else {
            String shareStr = "";
            isSeletableMode = false;
            for (HistoryDetailItem item : list) {
                if (item.isSelected()) {
                    if (!Strings.isNullOrEmpty(item.getVideo_link())) {
                        shareStr += item.getTitle() + ": ";
                        shareStr += item.getVideo_link() + "\n\n";
                    }
                    item.setSelected(false);
                }
                item.setSelecteableMode(false);
            }
            shareStr = shareStr.trim();
            if (!Strings.isNullOrEmpty(shareStr)) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareStr);
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string
                        .share_using)));
            } else {
                UIHelper.showLongToastInCenter(mainActObj, R.string.no_link_found_to_share);
            }
            adapter.notifyDataSetChanged();
            btnShare.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        }
    }

    /**
     * A long press toggles selection mode for every row and clears all selections; on entering the
     * mode, the pressed row starts out selected. Returning true consumes the long press, so no
     * click is also delivered for it.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.relMain:
                isSeletableMode = !isSeletableMode;
                ArrayList<HistoryDetailItem> list = (ArrayList<HistoryDetailItem>) adapter
                        .getList();
                for (HistoryDetailItem item : list) {
                    item.setSelecteableMode(isSeletableMode);
                    item.setSelected(false);
                }
                if (isSeletableMode) {
                    HistoryDetailItem item = (HistoryDetailItem) v.getTag(R.string.key_entity);
                    item.setSelected(true);
                    if (Strings.isNullOrEmpty(item.getVideo_link())) {
                        UIHelper.showLongToastInCenter(mainActObj, R.string
                                .unsuccessful_video_select_msg);
                    }
                }
                btnShare.setVisibility((isSeletableMode) ? View.VISIBLE : View.GONE);
                btnDelete.setVisibility((isSeletableMode) ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
                return true;
        }
        return false;
    }

    /**
     * The first-time flag is cleared only when the user ticks the "don't show this again" checkbox
     * before confirming; otherwise the tip appears again the next time the fragment is created.
     */
    private void showHistoryTipPopup() {
        TxtOnlyDialog dialog = new TxtOnlyDialog();
        dialog.setOniTxtOnlyDialog(new TxtOnlyDialog.iTxtOnlyDialog() {
            @Override
            public void sentResponse(boolean isCheckBoxClicked) {
                if (isCheckBoxClicked)
                    PreferenceHelper.getInstance().setBol("is_history_detail_first_time", false);
            }

            @Override
            public void cancelOnTouch() {

            }
        }, getString(R.string.tips), getString(R.string.history_tip_msg), getString(R.string
                .got_it), getString(R.string.dont_show_this_again), true, R.drawable.title_info);
        dialog.show(getFragmentManager(), "TxtOnlyDialog");
    }

    /**
     * Back first leaves selection mode, clearing every row's flags and hiding the buttons; only
     * outside that mode does it pop this fragment.
     */
    @Override
    public void onBackPressed() {
        if (isSeletableMode) {
            isSeletableMode = false;
            ArrayList<HistoryDetailItem> list = (ArrayList<HistoryDetailItem>) adapter.getList();
            for (HistoryDetailItem item : list) {
                item.setSelecteableMode(false);
                item.setSelected(false);
            }
            adapter.notifyDataSetChanged();
            btnShare.setVisibility(View.GONE);
            btnDelete.setVisibility(View.GONE);
        } else getActivity().getSupportFragmentManager().popBackStack();
    }

    /**
     * Pull-to-refresh restarts from offset 0 as a refresh. While a fetch is already running, the
     * request is dropped and the spinner turned straight off, so it does not spin with no refresh
     * behind it.
     */
    @Override
    public void onRefresh() {
        if (!isLoading) {
            isRefresh = true;
            swipeRefreshContainer.setRefreshing(true);
            offset = 0;
            fetchHistoryDetails();
        } else swipeRefreshContainer.setRefreshing(false);
    }

    @Override
    public void onNotificationReceived() {
        super.onNotificationReceived();
        // Posted to the UI thread because onRefresh touches the spinner, the adapter and the list.
        mainActObj.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onRefresh();
            }
        });
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        // Only a reconnect triggers a reload; losing the connection changes nothing.
        if (isConnected) {
            mainActObj.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onRefresh();
                }
            });
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * Loads the next page once the last row comes into view. Paging is skipped while the list is
     * empty or already holds totalCount rows. isLoading keeps further scroll events, including the
     * one caused by the placeholder row, from starting a second request while one is pending.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (adapter == null || adapter.getCount() == 0 || adapter.getCount() == totalCount)
            return;
        if (firstVisibleItem + visibleItemCount >= totalItemCount && !isLoading) {
            isRefresh = false;
            fetchHistoryDetails();
        }
    }
}
