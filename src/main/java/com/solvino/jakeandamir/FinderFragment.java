/*
 * Searches MainActivity's videos for the text in the search field and shows the matches in the
 * list. The adapter is rebuilt on every change to the field. The typed text and each video's
 * title, description and script are lower-cased the same way before a substring check, so matching
 * ignores case. A tapped row opens its video through MainActivity.
 */
package com.solvino.jakeandamir;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Finder page: lists the videos whose title, description or script holds the typed text, ignoring
 * case. An empty field lists nothing.
 */
public class FinderFragment extends ListFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A ListFragment with its own layout expects that layout to hold a ListView with the id
        // android.R.id.list. This layout also holds the search field.
        return inflater.inflate(R.layout.finder, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText search = (EditText) view.findViewById(R.id.search);
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                find(s.toString());
            }
        });
        // Fills the list for whatever text the field already holds when the view is made.
        find(search.getText().toString());
    }

    public void find(String text) {
        MainActivity main = (MainActivity) getActivity();
        // Locale.ROOT keeps lower-casing the same on every device locale, so matches don't change
        // with the user's language settings.
        String query = text.toLowerCase(Locale.ROOT);
        ArrayList<Video> matches = new ArrayList<>();
        if (!query.isEmpty()) {
            for (Video video : main.videos) {
                if (video.getTitle().toLowerCase(Locale.ROOT).contains(query)
                        || video.getDescription().toLowerCase(Locale.ROOT).contains(query)
                        || video.getScript().toLowerCase(Locale.ROOT).contains(query)) {
                    matches.add(video);
                }
            }
        }
        setListAdapter(main.rowAdapter(matches));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        ((MainActivity) getActivity()).openVideo((Video) l.getItemAtPosition(position));
    }
}
