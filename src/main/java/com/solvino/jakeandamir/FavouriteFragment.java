/*
 * Builds one list of the favourite videos followed by the favourite podcasts. Both are picked from
 * MainActivity's loaded lists by its favourite manager, and a tap is mapped back to the list its
 * position falls in. The lists are read once, when the view is made.
 */
package com.solvino.jakeandamir;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * Favourites page: favourite videos, then favourite podcasts. A tap opens or plays one, a long
 * press removes it from the favourites.
 */
public class FavouriteFragment extends ListFragment {
    ArrayList<Video> videos;
    ArrayList<Podcast> podcasts;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity main = (MainActivity) getActivity();
        videos = main.fm.getFavouritesFromVideos(main.videos);
        podcasts = main.fm.getFavouritesFromPodcasts(main.podcasts);
        ArrayList<Object> items = new ArrayList<Object>(videos);
        items.addAll(podcasts);
        setListAdapter(main.rowAdapter(items));
        getListView().setOnItemLongClickListener(main.favouriteLongClick);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        MainActivity main = (MainActivity) getActivity();
        // Videos fill the first positions. With two favourite videos, position 2 is podcast 0.
        if (position < videos.size()) {
            main.openVideo(videos.get(position));
        } else {
            main.player.toggle(podcasts, position - videos.size());
        }
    }
}
