/*
 * Lists MainActivity's podcasts and hands a tapped position to the shared player, together with
 * that same list.
 */
package com.solvino.jakeandamir;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Podcasts page: a tap plays or pauses a podcast, a long press toggles it as favourite.
 */
public class PodcastFragment extends ListFragment {
    ArrayList<Podcast> podcasts;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity main = (MainActivity) getActivity();
        // The player keeps the list it is given, so with play order on, the podcast after the
        // tapped one in this list plays next.
        podcasts = main.podcasts;
        setListAdapter(main.rowAdapter(podcasts));
        getListView().setOnItemLongClickListener(main.favouriteLongClick);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((MainActivity) getActivity()).player.toggle(podcasts, position);
    }
}
