/*
 * Sets up an empty two-column staggered grid for the picture-story screen. onCreateView inflates
 * the layout, and onViewCreated finds the RecyclerView, marks its size as fixed and gives it a
 * layout manager.
 */
package com.galderio.codem.thewriter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MainFragment_PicStory extends Fragment  {

    private RecyclerView recycleView;

    public MainFragment_PicStory() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_fragment__pic_story, container, false);
        return view;


    }

    @Override
    public void onViewCreated( View view,  @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getView() returns the view that onCreateView just returned, which is the same one passed
        // in as view.
        recycleView = (RecyclerView)getView().findViewById(R.id.fragmentpicstory);
        recycleView.setHasFixedSize(true);


        // Two columns laid out top to bottom; taller items go into whichever column is shorter.
        StaggeredGridLayoutManager sgm = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);

        recycleView.setLayoutManager(sgm);
    }
}
