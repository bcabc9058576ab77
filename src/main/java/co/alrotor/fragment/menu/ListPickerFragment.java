/*
 * Shows a titled, scrollable list on a wearable screen, with contents the host activity supplies.
 * newInstance stores the title in the arguments, and onCreateView shows it and wires back to
 * finish the activity. onCreateView then calls setList on the host, which must implement
 * RecordEventActions. The host fills the list by passing an adapter to setListView and can retitle
 * the menu with setText.
 */
package co.alrotor.fragment.menu;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.wear.widget.WearableLinearLayoutManager;
import androidx.wear.widget.WearableRecyclerView;

import co.alrotor.R;
import co.alrotor.activity.RecordEventActions;
import co.alrotor.view.layouts.CustomScrollingLayoutCallback;

public class ListPickerFragment extends Fragment {

    private final static String TITLE_KEY= "title";
    protected Activity mActivity;
    private View mView;
    private TextView mMenuTitle;
    private Button mBackButton;


    public static ListPickerFragment newInstance(String title) {
        ListPickerFragment fragment = new ListPickerFragment();
        Bundle bundle = new Bundle(1);
        bundle.putString(TITLE_KEY,title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.list_view_black, container, false);
        mActivity = getActivity();

        mMenuTitle = mView.findViewById(R.id.tv_menu_title);
        mMenuTitle.setText(getArguments().getString(TITLE_KEY));

        mBackButton = mView.findViewById(R.id.btn_go_back);
        mBackButton.setOnClickListener(v -> mActivity.finish());

        // The cast fails if the host does not implement RecordEventActions. setList runs after
        // mView and mMenuTitle are assigned, so the host can call setListView or setText from
        // inside it.
        RecordEventActions actions = (RecordEventActions) mActivity;
        actions.setList();
        return mView;
    }

    /**
     * Uses mView, so it works only after onCreateView. Each call builds a new layout manager with
     * the custom scrolling callback and swaps in the given adapter.
     */
    public void setListView(RecyclerView.Adapter adapter) {
        WearableRecyclerView listView = mView.findViewById(R.id.wearable_list);
        listView.setLayoutManager(
                new WearableLinearLayoutManager(mActivity, new CustomScrollingLayoutCallback(mActivity)));
        listView.setAdapter(adapter);
        listView.setHasFixedSize(true);
        listView.setEdgeItemsCenteringEnabled(true);
    }

    public void setText(String s) {
        mMenuTitle.setText(s);
    }
}
