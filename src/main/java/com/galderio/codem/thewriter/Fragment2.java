/*
 * Shows the posts stored under Blogs/Travel in a two-column staggered grid, each card with a
 * title, description, author, image, post time, a like star with its count and a save button.
 * onViewCreated builds a FirebaseRecyclerAdapter over the query ordered by timestamp, and its
 * populateViewHolder fills each StoriesTwoViewHolder and attaches live listeners on the
 * Likes/Blogs and Fav nodes, which the holder removes when the card is bound again or recycled.
 * Taps on the star or save button do a single read of the whole node, then add or remove the
 * current user's entry, while a tap on the card opens OnClickMainStories for that post. The
 * lifecycle overrides pause, resume and destroy the banner ad and stop the adapter when the view
 * goes away. Every listener reads the current user's uid, so the screen expects a signed-in user.
 */
package com.galderio.codem.thewriter;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Fragment2 extends Fragment {
    private RecyclerView recyclerView;
    private DatabaseReference databaseReference;
    private FirebaseRecyclerAdapter firebaseRecyclerAdapter;
    /**
     * The ordered view of databaseReference that the adapter follows; each child becomes one card.
     */
    private Query query;
    private DatabaseReference databaserefLike;
    private DatabaseReference databaseReferenceFav;
    /**
     * One pair of flags serves the buttons of every card: a tap sets the flag, and the single read
     * that follows clears it after writing.
     */
    private boolean mLike = false;
    private boolean mFav = false;
    private FirebaseAuth mAuth;
    private ProgressDialog progressDialog;
    private AdView madview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_fragment2, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView =(RecyclerView) view.findViewById(R.id.recyclerList2);
        // Tells the RecyclerView its own size does not depend on the adapter's contents, so item
        // changes don't trigger a layout of the list itself.
        recyclerView.setHasFixedSize(true);
        // Two vertical columns; cards of different heights are packed into whichever column is
        // shorter rather than aligned in rows.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        // The same "Travel" child name is passed to the detail screen on a card tap, so that
        // screen reads from the same category.
        databaseReference = FirebaseDatabase.getInstance().getReference().child("Blogs").child("Travel");

        MobileAds.initialize(getActivity(), "YOUR_ADMOB_APP_ID");
        madview = (AdView) view.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        // The banner request registers one test device; pause, resume and destroy below follow the
        // fragment's lifecycle.
        madview.loadAd(adRequest);

        mAuth = FirebaseAuth.getInstance();
        databaserefLike = FirebaseDatabase.getInstance().getReference().child("Likes").child("Blogs");
        // keepSynced keeps a local copy of the whole node current, which the single reads on tap
        // and the live listeners on every card draw from.
        databaserefLike.keepSynced(true);

        databaseReferenceFav = FirebaseDatabase.getInstance().getReference().child("Fav");
        databaseReferenceFav.keepSynced(true);

        //Sort in order of timestamp
        query = databaseReference.orderByChild("timestamp");

        // Maps each child of the query to a StoriesTwo and binds it into a card_stories2 layout
        // held by a StoriesTwoViewHolder.
        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<StoriesTwo, StoriesTwoViewHolder>(
                StoriesTwo.class, R.layout.card_stories2, StoriesTwoViewHolder.class, query) {
            @Override
            public void onViewRecycled(StoriesTwoViewHolder viewHolder) {
                viewHolder.removeListeners();
            }

            @Override
            protected void populateViewHolder(StoriesTwoViewHolder viewHolder, StoriesTwo model, final int position) {
                // Holders are reused for other positions, so the listeners of the previous post
                // are removed first; otherwise they would keep setting this card's icons and count
                // from the old post.
                viewHolder.removeListeners();
                viewHolder.setTitle(model.getTitle());
                viewHolder.setDescription(model.getDescription());
                viewHolder.setUsername(model.getUsername());
                viewHolder.setImage(getContext(), model.getImage());

                // The post's key is the child name used under Likes/Blogs and Fav/<uid> and is
                // handed to the detail screen.
                final String postkey = getRef(position).getKey();
                // Timestamps are stored negated so that the ascending order shows newest first
                long timestam = model.getTimestamp() * -1;
                // For example, a stored -5000 becomes 5000 milliseconds after the epoch, which
                // getDate then formats.
                viewHolder.setTimestamp(getDate(timestam));

                // Both calls store their listener in the holder, which is what lets
                // removeListeners detach them later.
                viewHolder.setLikebtn(postkey);
                viewHolder.setFavButton(postkey);

                viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(getActivity(), OnClickMainStories.class);
                        intent.putExtra("postid",postkey);
                        intent.putExtra("postchild", "Travel");
                        startActivity(intent);
                    }
                });

                viewHolder.favButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is raised per tap; the listener hears the favourites once and
                        // is then removed.
                        mFav=true;
                        // Reads the whole Fav node, every user's saves, and then looks under the
                        // current user's uid.
                        databaseReferenceFav.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Only a read that sees the flag set toggles the favourite.
                                if(mFav) {
                                    // A save lives at Fav/<uid>/<postkey>; if present the tap
                                    // removes it, otherwise it writes the post's fields there.
                                    if (dataSnapshot.child(mAuth.getCurrentUser().getUid()).hasChild(postkey)) {
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).removeValue();
                                        mFav = false;

                                    } else {
                                        // Nine fields are written as nine separate setValue calls,
                                        // so listeners on Fav can fire between them; the saved
                                        // entry is a copy of the post, not a link to it.
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("image").setValue(model.getImage());
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("main").setValue(model.getMain());
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("username").setValue(model.getUsername());
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("title").setValue(model.getTitle());
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("description").setValue(model.getDescription());
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("image1").setValue(model.getImage1());
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("image2").setValue(model.getImage2());
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("uid").setValue(model.getUid());
                                        // The timestamp is copied as stored, still negated.
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("timestamp").setValue(model.getTimestamp());
                                        mFav = false;
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                });

                viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same one-shot read as the favourite toggle.
                        mLike = true;
                        databaserefLike.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if(mLike) {
                                    // A like is the key Likes/Blogs/<postkey>/<uid>; its presence
                                    // alone drives the star and the count.
                                    if (dataSnapshot.child(postkey).hasChild(mAuth.getCurrentUser().getUid())) {
                                        databaserefLike.child(postkey).child(mAuth.getCurrentUser().getUid()).removeValue();
                                        mLike = false;
                                    } else {
                                        // The value stored is the user's display name; only the
                                        // key's presence is read back in this code.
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

                // Kept in the holder, which removes it when it is bound again or recycled; it
                // recomputes the count from the whole likes node.
                viewHolder.likesListener = databaserefLike.addValueEventListener(new ValueEventListener() {
                    // The listener is on the whole Likes/Blogs node, so a like on any post makes
                    // every bound card recount.
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Counts the user keys under this post: three liking users give "3", and a
                        // post with no likes node gives 0.
                        long mg = dataSnapshot.child(postkey).getChildrenCount();
                        int mInt = (int) mg;
                        viewHolder.totalLikesText.setText(Integer.toString(mInt));
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        };
        recyclerView.setAdapter(firebaseRecyclerAdapter);
        // Asks the adapter to rebind all visible cards; each rebind passes through
        // populateViewHolder, which first removes the card's old listeners.
        firebaseRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        // madview is only set in onViewCreated, so the check covers pause, resume or destroy
        // arriving without it.
        if (madview != null) {
            madview.pause();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebinding on start reattaches each visible card's listeners, after removeListeners has
        // detached the old ones.
        firebaseRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        if (madview != null) {
            madview.resume();
        }
        super.onResume();
        firebaseRecyclerAdapter.notifyDataSetChanged();
    }

    /** Recycling the cards removes their listeners; cleanup stops the list's own query. */
    @Override
    public void onDestroyView() {
        // The adapter is detached before cleanup, so the cards are recycled while the adapter can
        // still run onViewRecycled for them.
        recyclerView.setAdapter(null);
        firebaseRecyclerAdapter.cleanup();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (madview != null) {
            // Releases the ad view's resources; it is not used after this.
            madview.destroy();
        }
        super.onDestroy();
    }

    //Format timestamps
    private String getDate(long timeStamp){
        try{
            // Formats as hour:minute then day/month/year in the device's locale; a new formatter
            // is made on each call.
            DateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault());
            Date netDate = (new Date(timeStamp));
            return sdf.format(netDate);
        }
        catch(Exception ex){
            // Any exception while formatting shows "xx" in place of the time.
            return "xx";
        }
    }
    /**
     * Holds one card's views and the three listeners of its current binding; the fragment's
     * adapter creates it from the card layout.
     */
    public static class StoriesTwoViewHolder extends RecyclerView.ViewHolder {
        View mView;
        DatabaseReference databaserefs;
        /**
         * These references point at the same Likes/Blogs and Fav locations as the fragment's,
         * which is why the holder can remove listeners the fragment added.
         */
        DatabaseReference databaseRefFavs;
        FirebaseAuth mlikeAuth;
        TextView totalLikesText;
        ImageButton imageButton;
        ImageButton favButton;

        /** The listeners that keep this card current; one binding sets them all. */
        ValueEventListener favListener, likeListener, likesListener;

        public StoriesTwoViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            // The views are looked up once here and reused on every binding of this holder.
            imageButton = (ImageButton) mView.findViewById(R.id.likebtnstories2);
            totalLikesText = (TextView) mView.findViewById(R.id.likesStories2);
            favButton =(ImageButton) mView.findViewById(R.id.favminus1);
            databaserefs = FirebaseDatabase.getInstance().getReference().child("Likes").child("Blogs");
            databaseRefFavs = FirebaseDatabase.getInstance().getReference().child("Fav");
            mlikeAuth = FirebaseAuth.getInstance();
            databaseRefFavs.keepSynced(true);
            // keepSynced is set again here on the same locations for each new holder.
            databaserefs.keepSynced(true);
        }

        /**
         * Removes the listeners of this card's last binding, so that a card bound again or recycled
         * no longer follows the post it showed before. The like count's listener lives at the same
         * location as the star's.
         */
        public void removeListeners() {
            // A non-null likeListener means a binding has happened, and a binding sets all three
            // listeners together.
            if (likeListener != null) {
                databaseRefFavs.removeEventListener(favListener);
                databaserefs.removeEventListener(likeListener);
                // likesListener was added through the fragment's databaserefLike, but removal by
                // the same listener at the same location works through this reference.
                databaserefs.removeEventListener(likesListener);
            }
        }

        /**
         * The icon tracks whether the current user has this post saved, and updates live until the
         * card is bound again or recycled.
         */
        public void setFavButton(final String postkey){
            favListener = databaseRefFavs.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Checks Fav/<uid>/<postkey>: a minus icon when the post is saved, an add icon
                    // when it is not; this runs on any change anywhere under Fav.
                    if (dataSnapshot.child(mlikeAuth.getCurrentUser().getUid()).hasChild(postkey)) {
                        favButton.setImageResource(R.drawable.ic_minus);
                    } else {
                        favButton.setImageResource(R.drawable.ic_addblack);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        public void setLikebtn(final String postkey) {
            likeListener = databaserefs.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Checks Likes/Blogs/<postkey>/<uid>: a filled star when the current user has
                    // liked the post, a plain star otherwise.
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

        public void setTitle(String title) {
            TextView textStoriesTab2 = (TextView) mView.findViewById(R.id.storiestab2text1);
            // Title and description are stored as HTML markup and rendered through Html.fromHtml,
            // unlike the username, which is shown as plain text.
            textStoriesTab2.setText(Html.fromHtml(title));
        }

        public void setDescription(String description) {
            TextView text2StoriesTab2 = (TextView) mView.findViewById(R.id.storiestab2text2);
            text2StoriesTab2.setText(Html.fromHtml(description));
        }

        public void setUsername(String username) {
            TextView text3StoriesTab2 = (TextView) mView.findViewById(R.id.storiestab2text3);
            text3StoriesTab2.setText(username);
        }

        public void setImage(Context context, String image) {
            ImageView imageViewStories2 = (ImageView) mView.findViewById(R.id.storiestab2image1);
            // Picasso loads the image from its location in the background and places it into the
            // view when it arrives.
            Picasso.with(context).load(image).into(imageViewStories2);
        }

        public void setTimestamp(String timestamp) {
            TextView myStoryTimestamp = (TextView) mView.findViewById(R.id.storiestab2text4);
            // Receives text already formatted by the fragment's getDate.
            myStoryTimestamp.setText(timestamp);
        }
    }
}
