/*
 * Shows the posts stored under Blogs/Health as a two-column staggered grid of cards, ordered by
 * their timestamp field, with a banner ad above or below. A FirebaseRecyclerAdapter binds each
 * post into a StoriesOneViewHolder, which attaches live listeners on the Likes/Blogs and Fav trees
 * so that the star icon, the favourite icon and the like count follow the database. Tapping a card
 * opens the post's detail screen. The star and favourite buttons each read their tree once and
 * toggle the signed-in user's entry there. Card listeners are dropped when a card is rebound or
 * recycled, and the adapter is cleaned up with the view.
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

public class Fragment1 extends Fragment {
    private RecyclerView recyclerView;
    private FirebaseRecyclerAdapter firebaseRecyclerAdapter;
    private DatabaseReference databaseReference;
    private DatabaseReference databaserefLike;
    private DatabaseReference databaseReferenceFav;
    private FirebaseAuth mAuth;
    private ProgressDialog progressDialog;
    /**
     * Shared by every card in the list, not kept per card: a click raises one of these flags, and
     * the callback of the single read it starts clears it again.
     */
    private boolean mLike = false;
    private boolean mFav = false;
    private AdView madview;
    private Query query;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_fragment1, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerList1);
        // Every card in this fragment comes from this category node; the same name is passed to
        // the detail screen as "postchild".
        databaseReference = FirebaseDatabase.getInstance().getReference().child("Blogs").child("Health");
        // Two columns, scrolling vertically; cards of different heights are packed into the
        // shorter column.
        StaggeredGridLayoutManager sgm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(sgm);
        recyclerView.setHasFixedSize(true);

        mAuth = FirebaseAuth.getInstance();

        // The SDK is initialised before the first ad request is built below.
        MobileAds.initialize(getActivity(), "YOUR_ADMOB_APP_ID");

        madview = (AdView) view.findViewById(R.id.adView);

        // addTestDevice marks the named device as a test device for this request.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice
                ("YOUR_TEST_DEVICE_ID").build();
        madview.loadAd(adRequest);

        databaserefLike = FirebaseDatabase.getInstance().getReference().child("Likes").child("Blogs");
        // keepSynced keeps a local copy of this location current even when no listener is
        // attached, so the single-value reads on click can answer from it.
        databaserefLike.keepSynced(true);

        databaseReferenceFav = FirebaseDatabase.getInstance().getReference().child("Fav");
        databaseReferenceFav.keepSynced(true);
        // Timestamps are stored negated (see the multiplication by -1 when binding), so this
        // ascending order puts the newest post first.
        query = databaseReference.orderByChild("timestamp");

        // Model class, card layout, holder class and query; the adapter creates a holder per card
        // and calls populateViewHolder for each post the query returns.
        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<StoriesOne, StoriesOneViewHolder>(
                StoriesOne.class,
                R.layout.card_stories1,
                StoriesOneViewHolder.class,
                query) {
            @Override
            public void onViewRecycled(StoriesOneViewHolder viewHolder) {
                viewHolder.removeListeners();
            }

            @Override
            protected void populateViewHolder(final StoriesOneViewHolder viewHolder, final StoriesOne model, int position) {
                // Listeners from the post this holder showed before go first, before this binding
                // adds its own three.
                viewHolder.removeListeners();
                viewHolder.setTitle(model.getTitle());
                viewHolder.setDescription(model.getDescription());
                viewHolder.setUsername(model.getUsername());
                viewHolder.setImage(getContext(), model.getImage());
                // The post's key under Blogs/Health; it names the post's node under Likes/Blogs
                // and the user's entry under Fav.
                final String postkey = getRef(position).getKey();
                viewHolder.setLikebtn(postkey);
                // The stored value is negative, so negating it gives epoch milliseconds again; a
                // stored -1000 becomes 1000 ms after the epoch.
                long timestam = model.getTimestamp() * -1;
                viewHolder.setTimestamp(getDate(timestam));
                viewHolder.setFavButton(postkey);

                viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(getActivity(), OnClickMainStories.class);
                        intent.putExtra("postid", postkey);
                        // The category and key together tell the detail screen which post under
                        // Blogs to show.
                        intent.putExtra("postchild", "Health");


                        startActivity(intent);

                    }
                });


                viewHolder.favButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag lets only the read started by this click write; it is cleared
                        // again in the callback.
                        mFav = true;
                        databaseReferenceFav.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // The listener hears "Fav" once and is then removed; the mFav
                                // flag is raised by the click and cleared in both branches.
                                if (mFav) {

                                    // Favourites are kept per user, as Fav/{uid}/{postkey}. Like
                                    // every other getCurrentUser call here, this expects a
                                    // signed-in user, since FirebaseAuth returns null when nobody
                                    // is signed in.
                                    if (dataSnapshot.child(mAuth.getCurrentUser().getUid()).hasChild(postkey)) {

                                        // Removing the entry toggles the favourite off.
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).removeValue();
                                        mFav = false;
                                    } else {

                                        // The favourite copy is written field by field as nine
                                        // separate writes, so other listeners on "Fav" may see a
                                        // partly written entry between them.
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("image").setValue(model.getImage());
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("main").setValue(model.getMain());
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("username").setValue(model.getUsername());
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("title").setValue(model.getTitle());
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("description").setValue(model.getDescription());
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("image1").setValue(model.getImage1());
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("image2").setValue(model.getImage2());
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("uid").setValue(model.getUid());
                                        // The timestamp is copied as stored, still negated, so the
                                        // copy keeps the same ordering as the source.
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
                        mLike = true;
                        databaserefLike.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Same single-shot read as the favourite toggle.
                                if (mLike) {

                                    // Likes are kept per post, as Likes/Blogs/{postkey}/{uid};
                                    // this is the reverse nesting of Fav.
                                    if (dataSnapshot.child(postkey).hasChild(mAuth.getCurrentUser().getUid())) {

                                        databaserefLike.child(postkey).child(mAuth.getCurrentUser().getUid()).removeValue();
                                        mLike = false;
                                    } else {

                                        // Only the presence of the uid key counts as a like; the
                                        // display name stored as its value is not read back here.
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
                // Kept in the holder, which removes it when it is bound again or recycled.
                viewHolder.likesListener = databaserefLike.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Each liking user is one child of the post's node, so two uids under it
                        // show "2".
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
        recyclerView.setAdapter(firebaseRecyclerAdapter);
        // Asks the adapter to rebind every card; the cards get their data from the query listener
        // the adapter holds.
        firebaseRecyclerAdapter.notifyDataSetChanged();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onPause() {
        if (madview != null) {
            madview.pause();
        }
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebinds the visible cards when the fragment becomes visible again.
        firebaseRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        if (madview != null) {
            madview.resume();
        }
        super.onResume();
        // The ad is resumed before the cards are rebound, mirroring onPause, which pauses it
        // before calling super.
        firebaseRecyclerAdapter.notifyDataSetChanged();
    }

    /** Recycling the cards removes their listeners; cleanup stops the list's own query. */
    @Override
    public void onDestroyView() {
        // Detaching the adapter recycles the attached cards, which triggers onViewRecycled for
        // each one.
        recyclerView.setAdapter(null);
        firebaseRecyclerAdapter.cleanup();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (madview != null) {
            // The AdView is released only when the fragment itself is destroyed, not when its view
            // is.
            madview.destroy();
        }
        super.onDestroy();
    }

    /**
     * Static, so it holds no reference to the fragment; the adapter creates it by reflection from
     * the class passed to its constructor.
     */
    public static class StoriesOneViewHolder extends RecyclerView.ViewHolder {

        View mView;
        ImageButton imageButton;
        TextView totalLikesText;
        /**
         * The holder's own references to the same two locations the fragment uses, so it can add
         * and remove listeners without reaching the fragment.
         */
        DatabaseReference databaserefs;
        FirebaseAuth mlikeAuth;
        DatabaseReference databaseRefFavs;
        ImageButton favButton;


        /** The listeners that keep this card current; one binding sets them all. */
        ValueEventListener favListener, likeListener, likesListener;

        public StoriesOneViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            imageButton = (ImageButton) mView.findViewById(R.id.likebtnstories1);
            totalLikesText = (TextView) mView.findViewById(R.id.likesStories1);

            favButton = (ImageButton) mView.findViewById(R.id.favminus1);
            databaserefs = FirebaseDatabase.getInstance().getReference().child("Likes").child("Blogs");
            databaseRefFavs = FirebaseDatabase.getInstance().getReference().child("Fav");
            mlikeAuth = FirebaseAuth.getInstance();
            // Both trees stay synced for as long as the app runs, whether or not any card is
            // attached.
            databaseRefFavs.keepSynced(true);
            databaserefs.keepSynced(true);
        }

        /**
         * Removes the listeners of this card's last binding, so that a card bound again or recycled
         * no longer follows the post it showed before. The like count's listener lives at the same
         * location as the star's.
         */
        public void removeListeners() {
            // The null check stands for all three listeners, because one binding sets all three
            // together and the first binding of a new holder finds them all null.
            if (likeListener != null) {
                databaseRefFavs.removeEventListener(favListener);
                databaserefs.removeEventListener(likeListener);
                databaserefs.removeEventListener(likesListener);
            }
        }

        public void setFavButton(final String postkey) {
            // The listener watches the whole Fav tree, so a change to any user's favourites calls
            // this for every bound card, and each card checks only its own post.
            favListener = databaseRefFavs.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // A minus icon means the post is already in this user's favourites, so the
                    // button would remove it; the plus icon means it would add it.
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

            // This watches the whole Likes/Blogs tree, like the favourite listener does, so every
            // like on any post refreshes the star on every bound card.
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

        public void setTitle(String title) {
            TextView textStoriesTab1 = (TextView) mView.findViewById(R.id.storiestab1text1);
            // The title is read as HTML, so markup such as bold tags shows as styled text rather
            // than as literal tags.
            textStoriesTab1.setText(Html.fromHtml(title));
        }

        public void setDescription(String description) {
            TextView text2StoriesTab1 = (TextView) mView.findViewById(R.id.storiestab1text2);
            text2StoriesTab1.setText(Html.fromHtml(description));
        }

        public void setUsername(String username) {
            TextView text3StoriesTab1 = (TextView) mView.findViewById(R.id.storiestab1text3);
            // The username is set as plain text, unlike the title and description.
            text3StoriesTab1.setText(username);
        }

        public void setImage(Context context, String image) {
            ImageView imageViewStories1 = (ImageView) mView.findViewById(R.id.storiestab1image1);
            // Picasso loads the image asynchronously and sets it on the view once it arrives.
            Picasso.with(context).load(image).into(imageViewStories1);
        }

        public void setTimestamp(String timestamp) {
            TextView myStoryTimestamp = (TextView) mView.findViewById(R.id.storiestab1text4);
            myStoryTimestamp.setText(timestamp);
        }

    }

    /**
     * Formats epoch milliseconds as hour:minute followed by day/month/four-digit year, in the
     * device's default locale and time zone.
     */
    private String getDate(long timeStamp) {

        try {
            DateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault());
            Date netDate = (new Date(timeStamp));
            return sdf.format(netDate);
        } catch (Exception ex) {
            // Any exception while formatting gives the fixed text "xx" instead of a date.
            return "xx";
        }

    }
}
