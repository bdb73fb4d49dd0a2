/*
 * Shows the tales stored under the "Tales" database node as a two-column staggered grid of cards,
 * each with a short description, a username, a star button and a like count. onViewCreated sets up
 * the database references and a FirebaseRecyclerAdapter; for each row, populateViewHolder wires
 * the card's click to open OnClick_Tales, fills the text, and attaches two live listeners on
 * Likes/tales: one for the star icon and one for the count. Tapping the star adds or removes the
 * signed-in user's entry under Likes/tales/<postkey>. Each holder keeps its listeners so they can
 * be removed before the holder is bound again or recycled. onDestroyView detaches the adapter and
 * calls cleanup.
 */
package com.galderio.codem.thewriter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class MainFragment_Tales extends Fragment {

    private RecyclerView recycleView;

    private DatabaseReference databaseReferenceTales;
    /**
     * Points at Likes/tales, where each post key holds one child per liking user: the user's uid
     * mapped to their display name. Both the star toggle and the like counts read from here.
     */
    private DatabaseReference databaserefLike;
    private DatabaseReference databaseUsers;

    private ProgressDialog progressDialog;

    private FirebaseRecyclerAdapter firebaseRecyclerAdapter;
    private FirebaseAuth.AuthStateListener mAuthListener;

    /**
     * One flag shared by every card in the fragment: a tap sets it, and the single-value read that
     * follows clears it once it has written.
     */
    private boolean mLike = false;
    private boolean mFav = false;



    private FirebaseAuth mAuth;

    private DatabaseReference databaseReferenceFav;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_fragment__tales, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        recycleView = (RecyclerView) view.findViewById(R.id.fragmentTales);
        // The grid's own size does not depend on its items, so item changes skip a full relayout.
        recycleView.setHasFixedSize(true);

        // Two vertical columns, so cards of different heights are packed into whichever column is
        // shorter.
        StaggeredGridLayoutManager sgm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recycleView.setLayoutManager(sgm);

        mAuth = FirebaseAuth.getInstance();
        progressDialog = new ProgressDialog(getActivity());


        progressDialog.setMessage("Loading...");
        // The dialog is shown before the adapter exists and is dismissed by onDataChanged,
        // onCancelled or the first bound row, whichever comes first.
        progressDialog.show();




        databaserefLike = FirebaseDatabase.getInstance().getReference().child("Likes").child("tales");
        databaseReferenceTales = FirebaseDatabase.getInstance().getReference().child("Tales");
        databaseUsers = FirebaseDatabase.getInstance().getReference().child("Users");


        // keepSynced keeps the local cache of these nodes current even while no listener is
        // attached, so later reads such as the tap's one-time read see recent data.
        databaseReferenceTales.keepSynced(true);
        databaserefLike.keepSynced(true);
        databaseUsers.keepSynced(true);

        ///////////////////////////Fav
        databaseReferenceFav = FirebaseDatabase.getInstance().getReference().child("Fav");
        databaseReferenceFav.keepSynced(true);


        // The adapter listens on the Tales node, turns each child into a Tales object and inflates
        // card_layout_shaya for each row.
        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<Tales, TalesViewHolder>(
                Tales.class,
                R.layout.card_layout_shaya,
                TalesViewHolder.class,
                databaseReferenceTales

        ) {
            @Override
            public void onViewRecycled(TalesViewHolder viewHolder) {
                viewHolder.removeListeners();
            }

            // The list has loaded, with or without tales, or loading failed.
            @Override
            protected void onDataChanged() {
                progressDialog.dismiss();
            }

            @Override
            protected void onCancelled(DatabaseError databaseError) {
                progressDialog.dismiss();
            }

            @Override
            protected void populateViewHolder(final TalesViewHolder viewHolder, Tales model, final int position) {
                // Holders are reused across positions, so the previous post's listeners must go
                // first; otherwise a card would keep following its old post and listeners would
                // pile up.
                viewHolder.removeListeners();
                // This key identifies the tale both in Tales and under Likes/tales, which links a
                // card to its likes.
                final String postkey = getRef(position).getKey();

                viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), OnClick_Tales.class);
                        // The detail screen finds the tale through this "postkey" extra.
                        intent.putExtra("postkey", postkey);
                        startActivity(intent);

                    }
                });

                viewHolder.setShortdesc(model.getShortdesc());
                viewHolder.setUsername(model.getUsername());
                viewHolder.setLikebtn(postkey);
                // The dialog also closes when the first row is bound.
                progressDialog.dismiss();


                viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {


                        // The mLike flag makes each tap toggle only once. The listener hears the
                        // current data once and is then removed.
                        mLike = true;
                        databaserefLike.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (mLike) {
                                    // Expects a signed-in user. If the post already has this
                                    // user's uid the like is removed, otherwise it is written. For
                                    // example, with likes from users A and B, a tap by A leaves
                                    // only B, and the count listener then shows 1 instead of 2.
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

                // This listener refreshes the count whenever any like under Likes/tales changes,
                // until the holder is bound again or recycled.
                viewHolder.likesListener = databaserefLike.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A post with no likes has no child under Likes/tales, so the count is 0
                        // and the card shows "0".
                        long data = dataSnapshot.child(postkey).getChildrenCount();

                        int nmi = (int) data;
                        viewHolder.totalLikesText.setText(Integer.toString(nmi));

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }

        };
        recycleView.setAdapter(firebaseRecyclerAdapter);

        // Asks for every bound row to be redrawn. Each rebind runs populateViewHolder again, which
        // removes and re-adds that card's listeners.
        firebaseRecyclerAdapter.notifyDataSetChanged();
    }


    @Override
    public void onStart() {
        super.onStart();
        // The rows are rebound again when the fragment becomes visible.
        firebaseRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        firebaseRecyclerAdapter.notifyDataSetChanged();
    }

    /** Recycling the cards removes their listeners; cleanup stops the list's own query. */
    @Override
    public void onDestroyView() {
        // Detaching the adapter comes before cleanup, so the bound cards are recycled while the
        // adapter can still run onViewRecycled.
        recycleView.setAdapter(null);
        firebaseRecyclerAdapter.cleanup();
        super.onDestroyView();
    }

    /**
     * Holds one card's views and its own reference to Likes/tales. That reference is used to
     * attach the star listener and to remove both of the card's listeners.
     */
    public static class TalesViewHolder extends RecyclerView.ViewHolder {

        View mView;
        TextView totalLikesText;
        ImageButton imageButton;

        DatabaseReference databaserefs;
        FirebaseAuth mlikeAuth;

        /** The listeners that keep this card current; one binding sets them all. */
        ValueEventListener likeListener, likesListener;

        public TalesViewHolder(View itemView) {

            super(itemView);
            mView = itemView;
            // The views are looked up once per holder, not on every bind.
            imageButton = (ImageButton) mView.findViewById(R.id.taleslikebtn);
            totalLikesText = (TextView) mView.findViewById(R.id.taleslikes);


            //Like DB
            databaserefs = FirebaseDatabase.getInstance().getReference().child("Likes").child("tales");
            mlikeAuth = FirebaseAuth.getInstance();
            databaserefs.keepSynced(true);
        }

        /**
         * Removes the listeners of this card's last binding, so that a card bound again or recycled
         * no longer follows the post it showed before. The like count's listener lives at the same
         * location as the star's.
         */
        public void removeListeners() {
            if (likeListener != null) {
                databaserefs.removeEventListener(likeListener);
                databaserefs.removeEventListener(likesListener);
            }
        }

        public void setLikebtn(final String postkey) {
            // Fires once with the current data and again on every change anywhere under
            // Likes/tales. The star shows as filled when this post has the current user's uid.
            likeListener = databaserefs.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    if (dataSnapshot.child(postkey).hasChild(mlikeAuth.getCurrentUser().getUid())) {
                        imageButton.setImageResource(R.drawable.ic_starred);

                    } else {
                        imageButton.setImageResource(R.drawable.ic_starplain);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }

        public void setTotalLikes(String postkey) {
            totalLikesText.setText(postkey);
        }

        public void setUsername(String username) {
            // This view is looked up again on every bind, unlike the star and the count.
            TextView userText = (TextView) mView.findViewById(R.id.talestext3);
            userText.setText(username);

        }


        public void setShortdesc(String shortdesc) {

            TextView shortdescText = (TextView) mView.findViewById(R.id.talestext);
            // The short description is read as HTML, so its tags are shown as formatting, not as
            // text.
            shortdescText.setText(Html.fromHtml(shortdesc));
        }

    }
}
