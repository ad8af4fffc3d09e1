/*
 * Shows a paged list of the user's notification logs. Pages are fetched from the server and parsed
 * with Jackson into one shared list that backs the RecyclerView adapter. A null entry in that list
 * stands for the loading row at the end. The mIsLoading flag keeps only one request running at a
 * time. The first page (page 0) decides whether the list or the "no messages" text replaces the
 * initial progress bar, while later pages only append rows.
 */
package com.syvetor.store.wooozvg.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.EndlessRecyclerViewScrollListener;
import com.syvetor.store.wooozvg.R;
import com.syvetor.store.wooozvg.UserSession;
import com.syvetor.store.wooozvg.interfaces.NetworkListeners;
import com.syvetor.store.wooozvg.model.NotificationLog;
import com.syvetor.store.wooozvg.utils.HttpUrlBuilder;
import com.syvetor.store.wooozvg.utils.MyJalaliCalendar;
import com.syvetor.store.wooozvg.utils.NetworkRequests;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsListFragment extends Fragment {

    private static final String TAG = NotificationsListFragment.class.getSimpleName();
    private AppContainer mAppContainer;
    private RecyclerView mNotificationsRecyclerView;
    /**
     * Backing data for NotificationsAdapter: non-null entries are notifications, and a single
     * trailing null is the in-flight loading row added for pages after the first.
     */
    private List<NotificationLog> mNotificationLogs;
    private NotificationsAdapter mNotificationsAdapter;
    /**
     * Zero-based page index. The request sends page + 1, so page 0 is requested as "page=1".
     */
    private int mPage = 0;
    /**
     * Set before a request starts and cleared in each of the three callbacks, so scroll events
     * cannot start a second request for the same or another page.
     */
    private boolean mIsLoading = false;
    /**
     * Stays 0 when the fragment has no arguments or no "userid" argument, and is sent as-is in the
     * query.
     */
    private int mUserId = 0;
    String mDefaultLang;
    private ProgressBar mProgressBar;
    private TextView mNoMessagesTextView;
    private ObjectMapper mObjectMapper;
    private UserSession mUserSession;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The application object must be an AppContainer, because the cast fails otherwise. The
        // list and adapter created below outlive any single view.
        mAppContainer = (AppContainer) getActivity().getApplication();
        mDefaultLang = mAppContainer.getDefaultLang();
        // Falls back to "fa" so the locale query parameter is never null.
        if (mDefaultLang == null) {
            mDefaultLang = "fa";
        }
        mUserSession = mAppContainer.getUserSession();
        mObjectMapper = new ObjectMapper();
        // Unknown JSON fields are ignored, so extra server properties do not make a notification
        // fail to parse.
        mObjectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        if (getArguments() != null) {
            mUserId = getArguments().getInt("userid", 0);
        }
        mNotificationLogs = new ArrayList<>();
        mNotificationsAdapter = new NotificationsAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_notifications, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mNoMessagesTextView = (TextView) view.findViewById(R.id.noMessagesTextView);

        // Initial state: only the spinner is visible until the page 0 response or failure picks
        // the list or the empty text.
        mProgressBar.setVisibility(View.VISIBLE);
        mNoMessagesTextView.setVisibility(View.GONE);

        mNotificationsRecyclerView = (RecyclerView) view.findViewById(R.id.notificationsRecyclerView);
        mNotificationsRecyclerView.setVisibility(View.GONE);
        mNotificationsRecyclerView.setAdapter(mNotificationsAdapter);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mNotificationsRecyclerView.setLayoutManager(linearLayoutManager);
        mNotificationsRecyclerView.setHasFixedSize(true);
        mNotificationsRecyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Skips the scroll-triggered load while a request is pending; loadNotifications
                // also checks the flag itself.
                if (!mIsLoading) {
                    loadNotifications(page);
                }
            }
        });

        // Because the list survives view recreation, it is cleared here so a new view reloads from
        // page 0 without duplicate rows.
        mNotificationLogs.clear();
        mNotificationsAdapter.notifyDataSetChanged();
        loadNotifications(0);
    }

    /**
     * Requests one page and, for pages after the first, shows a loading row until the response
     * arrives. Each callback clears mIsLoading before touching the list, so a new load can follow.
     */
    private void loadNotifications(int page) {
        if (mIsLoading) {
            return;
        }
        mIsLoading = true;
        Log.d(TAG, "page: " + (page + 1));
        String url = HttpUrlBuilder.getSyvetorUrlBuilder()
                .appendPath("display_notifications")
                .appendQueryParameter("userid", String.valueOf(mUserId))
                .appendQueryParameter("page", String.valueOf(page + 1))
                .appendQueryParameter("locale", mDefaultLang)
                .build()
                .toString();
        Log.d(TAG, "URL: " + url);
        // Page 0 uses the full-screen progress bar instead, so the null placeholder row is added
        // only for later pages.
        if (page > 0) {
            mNotificationLogs.add(null);
            mNotificationsAdapter.notifyItemInserted(mNotificationLogs.size() - 1);
        }

        NetworkRequests.getRequest(getContext(), url, true, new NetworkListeners() {
            @Override
            public void onOffline(String requestTag) {
                mIsLoading = false;
                onLoadFailed(page);
            }

            @Override
            public void onResponse(String response, String requestTag) throws IOException, JSONException {
                mIsLoading = false;
                // Removes the trailing null placeholder first, so new items are appended after
                // real entries and not after the loading row.
                if (mNotificationLogs.size() > 0 && mNotificationLogs.get(mNotificationLogs.size() - 1) == null) {
                    int loadingPos = mNotificationLogs.size() - 1;
                    mNotificationLogs.remove(loadingPos);
                    mNotificationsAdapter.notifyItemRemoved(loadingPos);
                }

                try {
                    // Keeps only the text from the first "{" to the last "}", dropping anything
                    // around the JSON object. With no "{", indexOf gives -1 and substring throws,
                    // which the catch below logs.
                    response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // Remembers where this page's rows begin, so one range insert covers them all.
                    // If every element fails, the count is 0.
                    int posStart = mNotificationLogs.size();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Each element is parsed on its own, so one bad notification is logged and
                        // skipped while the rest of the page still loads.
                        try {
                            NotificationLog notificationLog = mObjectMapper.readValue(
                                    jsonArray.getString(i), NotificationLog.class);
                            mNotificationLogs.add(notificationLog);
                        } catch (IOException e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                    mNotificationsAdapter.notifyItemRangeInserted(posStart, mNotificationLogs.size() - posStart);
                } catch (StringIndexOutOfBoundsException | JSONException e) {
                    Log.e(TAG, e.getMessage(), e);
                }

                // Only the first page switches views. If parsing failed and nothing was added, the
                // "no messages" text is shown.
                if (page == 0) {
                    mProgressBar.setVisibility(View.GONE);
                    if (mNotificationLogs.size() > 0) {
                        mNotificationsRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        mNoMessagesTextView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(VolleyError error, String requestTag) {
                mIsLoading = false;
                onLoadFailed(page);
            }
        }, TAG);
    }

    /**
     * Offline and error paths share this cleanup. It drops the loading row and, on page 0, gives
     * the same list-or-empty choice as a successful response.
     */
    private void onLoadFailed(int page) {
        if (mNotificationLogs.size() > 0 && mNotificationLogs.get(mNotificationLogs.size() - 1) == null) {
            int loadingPos = mNotificationLogs.size() - 1;
            mNotificationLogs.remove(loadingPos);
            mNotificationsAdapter.notifyItemRemoved(loadingPos);
        }
        if (page == 0) {
            mProgressBar.setVisibility(View.GONE);
            if (mNotificationLogs.size() > 0) {
                mNotificationsRecyclerView.setVisibility(View.VISIBLE);
            } else {
                mNoMessagesTextView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Chooses row type by nullness of the entry, so the null placeholder in mNotificationLogs
     * renders as a progress row and every other entry renders as a notification.
     */
    class NotificationsAdapter extends RecyclerView.Adapter {
        static final int VIEW_TYPE_ITEM = 1;
        static final int VIEW_TYPE_PROGRESS = 2;

        @Override
        public int getItemCount() {
            return mNotificationLogs.size();
        }

        @Override
        public int getItemViewType(int position) {
            return mNotificationLogs.get(position) != null ? VIEW_TYPE_ITEM : VIEW_TYPE_PROGRESS;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (holder instanceof NotificationLogViewHolder) { //VIEW_TYPE_ITEM
                NotificationLog notificationLog = mNotificationLogs.get(position);
                if (notificationLog == null) {
                    return;
                }
                NotificationLogViewHolder notificationLogViewHolder = (NotificationLogViewHolder) holder;
                notificationLogViewHolder.mTitle.setText(notificationLog.getHeadings());
                notificationLogViewHolder.mContent.setText(notificationLog.getContents());
                // A time of 0 or less hides the date view. Rows are recycled, so both branches set
                // its visibility.
                if (notificationLog.getNotificationTime() > 0) {
                    notificationLogViewHolder.mDate.setVisibility(View.VISIBLE);
                    Date date = new Date(notificationLog.getNotificationTime() * 1000);
                    // The stored time is multiplied by 1000, so it is read as seconds and passed
                    // on as milliseconds, e.g. 1500 becomes 1500000.
                    notificationLogViewHolder.mDate.setText(MyJalaliCalendar.timestampToJalali(notificationLog.getNotificationTime() * 1000));
                } else {
                    notificationLogViewHolder.mDate.setVisibility(View.GONE);
                }
            } else { //VIEW_TYPE_PROGRESS
                ProgressViewHolder progressViewHolder = (ProgressViewHolder) holder;
                progressViewHolder.progressBar.setIndeterminate(true);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Any view type other than VIEW_TYPE_PROGRESS gets a notification row.
            if (viewType == VIEW_TYPE_PROGRESS) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progressbar_item, parent, false);
                return new ProgressViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notifications_log_item, parent, false);
                return new NotificationLogViewHolder(view);
            }
        }
    }

    class NotificationLogViewHolder extends RecyclerView.ViewHolder {
        TextView mTitle;
        TextView mDate;
        TextView mContent;

        NotificationLogViewHolder(View itemView) {
            super(itemView);
            mTitle = (TextView) itemView.findViewById(R.id.title);
            mDate = (TextView) itemView.findViewById(R.id.date);
            mContent = (TextView) itemView.findViewById(R.id.content);
        }
    }

    class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            // Looks up progressBar1 inside the progressbar_item row layout.
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }
}
