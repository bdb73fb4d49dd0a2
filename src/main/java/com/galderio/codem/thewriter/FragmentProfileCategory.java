/*
 * Shows the signed-in user's own posts of one category in a two-column grid. Each card has a like
 * count, a like star and a remove button. The subclass fixes the category through the constructor.
 * onCreateView builds a query on Blogs/<category> filtered by the user's uid, and a
 * FirebaseRecyclerAdapter binds each StoriesOne result to a
 * ProfileClickAct.StoriesProfileViewHolder. Each bound card adds a live listener on the
 * Likes/Blogs node, which is detached when the card is rebound or recycled.
 */
package com.galderio.codem.thewriter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One tab of the own profile: the signed-in user's posts under Blogs/<category>, with the like
 * star and count from Likes/Blogs and a button that removes the post.
 */
public abstract class FragmentProfileCategory extends Fragment {

    /**
     * Child name under Blogs that this tab lists; it is also sent as the postchild extra when a
     * card is opened.
     */
    private final String category;
    private RecyclerView recyclerView;
    private FirebaseRecyclerAdapter firebaseRecyclerAdapter;
    private DatabaseReference databaseReference;
    private DatabaseReference databaserefLike;
    private FirebaseAuth mAuth;
    private Query query;
    /**
     * Shared by all cards. A star tap sets it, and the one-shot read that follows clears it after
     * adding or removing the like, so each tap changes the like once.
     */
    private boolean mLike = false;

    protected FragmentProfileCategory(String category) {
        this.category = category;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerprofile);
        recyclerView.setHasFixedSize(true);
        StaggeredGridLayoutManager sgm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(sgm);

        mAuth = FirebaseAuth.getInstance();
        databaseReference = FirebaseDatabase.getInstance().getReference().child("Blogs").child(category);
        databaserefLike = FirebaseDatabase.getInstance().getReference().child("Likes").child("Blogs");
        // Keeps only posts whose uid field equals the signed-in user's uid. It needs a signed-in
        // user, because getCurrentUser() is used without a check.
        query = databaseReference.orderByChild("uid").equalTo(mAuth.getCurrentUser().getUid());

        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<StoriesOne, ProfileClickAct.StoriesProfileViewHolder>(
                StoriesOne.class,
                R.layout.cardprofile2,
                ProfileClickAct.StoriesProfileViewHolder.class,
                query) {
            @Override
            public void onViewRecycled(ProfileClickAct.StoriesProfileViewHolder viewHolder) {
                viewHolder.removeListeners();
            }

            @Override
            protected void populateViewHolder(final ProfileClickAct.StoriesProfileViewHolder viewHolder, StoriesOne model, int position) {
                // The holder may still carry the listener of the post it showed before; removing
                // it first keeps one likes listener per card.
                viewHolder.removeListeners();
                viewHolder.setTitle(model.getTitle());
                viewHolder.setDescription(model.getDescription());
                viewHolder.setUsername(model.getUsername());
                viewHolder.setImage(getContext(), model.getImage());
                // Timestamps are stored negated and flipped back here: a stored -1500000000000
                // becomes 1500000000000 ms since the epoch.
                viewHolder.setTimestamp(getDate(model.getTimestamp() * -1));
                final String postkey = getRef(position).getKey();
                viewHolder.setLikebtn(postkey);
                viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), OnClickMainStories.class);
                        intent.putExtra("postid", postkey);
                        intent.putExtra("postchild", category);
                        startActivity(intent);
                    }
                });
                // On the own profile imageButton is the remove button and imageButton2 the star.
                viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Deletes Blogs/<category>/<postkey>; the query then stops matching it and
                        // the adapter drops the card.
                        databaseReference.child(postkey).removeValue();
                    }
                });
                viewHolder.imageButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mLike = true;
                        databaserefLike.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (mLike) {
                                    // The read covers all of Likes/Blogs. If this post's entry
                                    // already holds the user's uid, the like is taken back;
                                    // otherwise it is added with the display name as its value.
                                    if (dataSnapshot.child(postkey).hasChild(mAuth.getCurrentUser().getUid())) {
                                        databaserefLike.child(postkey).child(mAuth.getCurrentUser().getUid()).removeValue();
                                        mLike = false;
                                    } else {
                                        databaserefLike.child(postkey).child(mAuth.getCurrentUser().getUid()).setValue(mAuth.getCurrentUser().getDisplayName());
                                        mLike = false;
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {
                            }
                        });
                    }
                });
                // Counts the uids under Likes/Blogs/<postkey>: two likers give "2", and a post
                // with no entry gives "0". The listener handle is kept on the holder.
                viewHolder.likesListener = databaserefLike.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        long data = dataSnapshot.child(postkey).getChildrenCount();
                        viewHolder.totalLikesText.setText(Long.toString(data));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {
                    }
                });
            }
        };
        recyclerView.setAdapter(firebaseRecyclerAdapter);
        return view;
    }

    /** Recycling the cards removes their listeners; cleanup stops the list's own query. */
    @Override
    public void onDestroyView() {
        // Clearing the adapter before cleanup lets the shown cards be recycled, so their listeners
        // go first.
        recyclerView.setAdapter(null);
        firebaseRecyclerAdapter.cleanup();
        super.onDestroyView();
    }

    private String getDate(long timeStamp) {
        try {
            DateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault());
            return sdf.format(new Date(timeStamp));
        } catch (Exception ex) {
            // Any formatting failure shows the placeholder "xx" instead of a date.
            return "xx";
        }
    }
}
