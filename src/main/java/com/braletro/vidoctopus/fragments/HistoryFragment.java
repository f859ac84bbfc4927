/*
 * Shows the user's upload history summary as one row per platform, and opens the detail list for a
 * tapped platform. The summary is fetched when the view is created and again on a push
 * notification or a network reconnect, and isLoading keeps these triggers from overlapping.
 * populateAdapter pads the server rows so that every platform in a fixed list of seven has a row,
 * adding empty items for platforms the server left out.
 */
package com.braletro.vidoctopus.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.braletro.vidoctopus.MainActivity;
import com.braletro.vidoctopus.R;
import com.braletro.vidoctopus.entities.HistoryItem;
import com.braletro.vidoctopus.helpers.UIHelper;
import com.braletro.vidoctopus.helpers.ViewFactory;
import com.braletro.vidoctopus.requests.HistoryRequest;
import com.braletro.vidoctopus.ui.adapters.ArrayListAdapter;
import com.braletro.vidoctopus.ui.viewbinders.HistoryBinder;
import com.braletro.vidoctopus.ui.views.TitleBar;
import com.braletro.vidoctopus.webapi.CustomWebResponse;
import com.braletro.vidoctopus.webapi.Response;
import com.braletro.vidoctopus.webapi.WebServiceFactory;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class HistoryFragment extends BaseFragment implements View.OnClickListener {
    private MainActivity mainActObj;
    ListView listView;
    private TitleBar titleBar;
    private ArrayListAdapter<HistoryItem> adapter;
    /**
     * Set while a summary request is pending; fetchHistoryCount does nothing while it is true.
     */
    private boolean isLoading = false;

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainActObj = getMainActivity();
        adapter = new ArrayListAdapter<HistoryItem>(mainActObj, new HistoryBinder(mainActObj,
                this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, null);
        listView = (ListView) view.findViewById(R.id.listView);
        setListeners();
        ViewFactory.getInstance().scaleView(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fetchHistoryCount();
    }

    /**
     * Requests the per-platform summary with the loading indicator on. Both callbacks clear
     * isLoading so a later trigger can fetch again. A non-success response shows the server
     * message and still fills the list with empty rows for every platform.
     */
    private void fetchHistoryCount() {
        if (!isLoading) {
            isLoading = true;
            mainActObj.onLoadingStarted();
            HistoryRequest request = new HistoryRequest();
            request.setAction("history");
            request.setMethod("summary");
            request.setAuth_token(getUserAuthToken());
            WebServiceFactory.getInstance().getHistory(request, new CustomWebResponse<Response
                    <ArrayList<HistoryItem>>>(mainActObj) {
                @Override
                public void success(Response<ArrayList<HistoryItem>> res, retrofit.client.Response
                        response) {
                    mainActObj.onLoadingFinished();
                    isLoading = false;
                    if (res.getResponse().equalsIgnoreCase("success")) {
                        populateAdapter(res.getResult());
                    } else {
                        UIHelper.showLongToastInCenter(mainActObj, res.getMessage());
                        populateAdapter(null);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    super.failure(error);
                    isLoading = false;
                }
            });
        }
    }

    /**
     * Server rows come first, followed by an empty item for each listed platform missing from
     * them, in the order listed below. A result with youtube and vimeo keeps those two rows and
     * appends dailymotion, dropbox, facebook, twitter and google-drive. A platform outside the
     * list is still shown, and the adapter's rows are replaced rather than appended to.
     */
    private void populateAdapter(ArrayList<HistoryItem> result) {
        if (result == null) result = new ArrayList<>();
        ArrayList<String> allPlatforms = new ArrayList<>();
        allPlatforms.add("dailymotion");
        allPlatforms.add("dropbox");
        allPlatforms.add("facebook");
        allPlatforms.add("youtube");
        allPlatforms.add("twitter");
        allPlatforms.add("vimeo");
        allPlatforms.add("google-drive");
        for (HistoryItem item : result) {
            // A platform the server repeats, or one not in the list, finds no match here and
            // leaves allPlatforms as it is.
            if(allPlatforms.contains(item.getPlatform()))
                allPlatforms.remove(item.getPlatform());
        }

        /* add empty items for platforms without history */
        for (String item : allPlatforms) {
            HistoryItem hItem = new HistoryItem();
            hItem.setPlatform(item);
            result.add(hItem);
        }
        adapter.clearList();
        adapter.addAll(result);
        result.clear();
        allPlatforms.clear();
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
        titleBar.setTitleTxt(getString(R.string.my_upload_history));
        titleBar.showLogoButton(null, R.drawable.titlebar_logo);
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
            case R.id.relMain:
                // The tapped row's HistoryItem, including an empty padded one, goes to the detail
                // fragment, which reads its platform, name, icon and post count.
                HistoryItem item = (HistoryItem) v.getTag(R.string.key_entity);
                mainActObj.addFragment(HistoryDetailFragment.newInstance(item),
                        "HistoryDetailFragment");
                break;
            case R.id.btnLeft:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onNotificationReceived() {
        super.onNotificationReceived();
        // Posted to the UI thread because the fetch drives the loading indicator and, through its
        // callback, the adapter.
        mainActObj.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                fetchHistoryCount();
            }
        });
    }

    @Override
    public void onNetworkStateChanged(boolean isConnected) {
        if (isConnected) {
            mainActObj.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fetchHistoryCount();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Pops this fragment directly, since this list has no selection mode to leave first.
        getActivity().getSupportFragmentManager().popBackStack();
    }
}
