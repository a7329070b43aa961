/*
 * Hosts the remote list in a ListView and acts as the view for its presenter. On attach it asks a
 * hosting PresenterOwner to bind a presenter, which arrives through setPresenter. onResume then
 * starts the presenter, and show fills the list and sets the action bar title. An item click
 * finishes the host activity.
 */
package jp.co.draratro.vim.framework.platform.android.ui.fullcontroller.physicalremote.listui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import java.util.List;

import jp.co.draratro.vim.framework.platform.android.R;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.listui.RemoteListContract;
import jp.co.draratro.vim.framework.ui.fullcontroller.physicalremote.listui.RemoteListItem;

/**
 * List UI Fragment.
 */
public class RemoteListFragment extends Fragment implements RemoteListContract.View {

    private RemoteListContract.Presenter presenter;

    private ListView remoteList;

    /**
     * Callback interface which alerts the owner presenter the fragment is attached.
     */
    public interface PresenterOwner {

        /**
         * Notifies via callback this remoteList is attached allowing the binding of a presenter.
         *
         * @param listFragment Used to bind the presenter to.
         */
        void bindToPresenter(@NonNull RemoteListContract.View listFragment);
    }

    public RemoteListFragment() {
        // Requires empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a PresenterOwner host binds a presenter, and the binding happens before the view is
        // created.
        if (context instanceof RemoteListFragment.PresenterOwner) {
            ((RemoteListFragment.PresenterOwner) context).bindToPresenter(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_remote_list, container, false);
        remoteList = view.findViewById(R.id.list_view);
        return view;
    }

    @Override
    public void show(@NonNull List<RemoteListItem> items, @NonNull String title) {
        // The adapter is attached only once the ListView exists, that is, after onCreateView.
        RemoteListAdapter adapter = new RemoteListAdapter(this.getActivity(), presenter, items);
        if (remoteList != null) {
            remoteList.setAdapter(adapter);
        }
        // Casts the host to RemoteListActivity to reach its action bar for the title.
        androidx.appcompat.app.ActionBar actionBar = ((RemoteListActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the presenter on detach releases it along with the host; a later attach binds a
        // new one.
        this.presenter = null;
    }

    @Override
    public void onResume () {
        super.onResume();

        // The presenter is started on each resume, not only the first.
        presenter.start();
    }

    @Override
    public void setPresenter(@NonNull RemoteListContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onItemClick() {
        // Closes the whole host activity, returning to the screen that launched the list.
        getActivity().finish();
    }
}
