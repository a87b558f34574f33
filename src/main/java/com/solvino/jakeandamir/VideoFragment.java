/*
 * Lists MainActivity's videos. A tapped row's Video is taken from the adapter at that position and
 * opened by MainActivity, and long presses go to MainActivity's shared favourite handler.
 */
package com.solvino.jakeandamir;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

/**
 * Videos page: a tap opens a video, a long press toggles it as favourite.
 */
public class VideoFragment extends ListFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MainActivity main = (MainActivity) getActivity();
        setListAdapter(main.rowAdapter(main.videos));
        getListView().setOnItemLongClickListener(main.favouriteLongClick);
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((MainActivity) getActivity()).openVideo((Video) l.getItemAtPosition(position));
    }
}
