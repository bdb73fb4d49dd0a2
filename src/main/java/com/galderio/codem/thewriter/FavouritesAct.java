/*
 * Shows the signed-in user's favourites from "Fav/<uid>", ordered by key, as cards in a two-column
 * staggered grid filled by a FirebaseRecyclerAdapter. Each bound card gets its text, image and
 * formatted time. A tap on the card opens FavouritesOnClick with the row's key, and its minus
 * button reads "Fav" once and deletes that key. The empty-list message textViewm starts visible,
 * is hidden by every bind and is shown again when onDataChanged finds no items. The ad view is
 * paused, resumed and destroyed with the activity, and onDestroy also calls cleanup on the
 * adapter.
 */
package com.galderio.codem.thewriter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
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

public class FavouritesAct extends AppCompatActivity{

    private RecyclerView recyclerView1;
    /**
     * databaseReference1 points at the root "Fav" node; the per-user list and the removal path are
     * both built under it from the current uid.
     */
    private DatabaseReference databaseReference1, databaseReferenceName;
    private FirebaseRecyclerAdapter firebaseRecyclerAdapter;
    private Query query;
    private FirebaseAuth mAuth, mAuthName;
    TextView textViewProName,textViewm;
    /**
     * Set by each fav-button tap and cleared only when that tap's read finds and removes the key,
     * so it stays true if the key was already gone.
     */
    private boolean mFav = false;
    private AdView madview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.mipmap.ic_launcherredlabel);


        //AdControl............................................
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        madview = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        madview.loadAd(adRequest);


        mAuth = FirebaseAuth.getInstance();
        //..............................................Recycler view fav.. TAB 1
        databaseReference1= FirebaseDatabase.getInstance().getReference().child("Fav");
        // A user must be signed in before this activity starts, since getUid is called on the
        // result of getCurrentUser.
        query = databaseReference1.child(mAuth.getCurrentUser().getUid()).orderByKey();


        // Asks the database client to keep both the whole "Fav" node and this user's ordered list
        // synced locally, even while no listener is attached.
        databaseReference1.keepSynced(true);
        query.keepSynced(true);


        textViewm =(TextView)findViewById(R.id.textm1);
        // Visible until the first card binds, so an empty list shows the message from the start.
        textViewm.setVisibility(View.VISIBLE);
        recyclerView1=(RecyclerView)findViewById(R.id.recylerfav);
        recyclerView1.setHasFixedSize(true);
        // Two columns, scrolling vertically; cards of different heights are packed into the
        // shorter column.
        StaggeredGridLayoutManager sgm = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(sgm);

        // Each child of Fav/<uid> is read into a TalesFav and shown in a card_fav row. The adapter
        // is given the holder's class rather than a factory, which is why FavViewHolder is a
        // static class with a public View constructor.
        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<TalesFav,FavViewHolder>(
                TalesFav.class,
                R.layout.card_fav,
                FavViewHolder.class,
                query

        ) {
            @Override
            protected void onDataChanged() {
                // Only the empty case is handled here; the non-empty case is covered by
                // populateViewHolder hiding the message.
                if (getItemCount() == 0) {
                    textViewm.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void populateViewHolder(FavViewHolder viewHolder, TalesFav model, int position) {

                viewHolder.setDescription(model.getDescription());
                viewHolder.setTitle(model.getTitle());


                viewHolder.setUsername(model.getUsername());
                viewHolder.setImage(getApplicationContext(), model.getImage());

                // The stored timestamp is negated before formatting, e.g. a stored -1500000000000
                // becomes 1500000000000 ms since the epoch.
                long timestam = model.getTimestamp() * -1;

                viewHolder.setTimestamp(getDate(timestam));


                // Runs on every bind; onDataChanged shows the message again once every favourite
                // is removed.
                textViewm.setVisibility(View.INVISIBLE);

                // VIEW BUTTON
                final String postid = getRef(position).getKey();
                // The key is the child name under Fav/<uid>; FavouritesOnClick reads it back from
                // the "postid" extra to find the same node.
                viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent clickPost = new Intent(FavouritesAct.this, FavouritesOnClick.class);
                        clickPost.putExtra("postid", postid);

                        startActivity(clickPost);
                    }
                });


                // FAV
                final String postkey = getRef(position).getKey();
                viewHolder.favButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Arms the one read below for a single removal.
                        mFav = true;
                        // The listener hears "Fav" once, as it is now, and is then removed.
                        databaseReference1.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if(mFav){
                                    // The snapshot covers all of "Fav", so it is narrowed to this
                                    // user and post. If the key is already gone, nothing happens.
                                    if(dataSnapshot.child(mAuth.getCurrentUser().getUid()).hasChild(postkey)){
                                        // Deleting the child makes the adapter's query drop the
                                        // card, which then runs onDataChanged and can bring back
                                        // the empty message.
                                        databaseReference1.child(mAuth.getCurrentUser().getUid()).child(postkey).removeValue();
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
            }
        };
        recyclerView1.setAdapter(firebaseRecyclerAdapter);
        // The adapter fills itself from query callbacks; this only asks the list to redraw with
        // what it already holds.
        firebaseRecyclerAdapter.notifyDataSetChanged();

    }


    @Override
    protected void onPause() {
        if (madview != null) {
            madview.pause();
        }
        super.onPause();
    }
    @Override
    public void onResume() {
        if (madview != null) {
            madview.resume();
        }
        super.onResume();
        firebaseRecyclerAdapter.notifyDataSetChanged();
    }
    @Override
    public void onDestroy() {
        if (madview != null) {
            madview.destroy();
        }
        // Stops the list's query.
        firebaseRecyclerAdapter.cleanup();
        super.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();
        firebaseRecyclerAdapter.notifyDataSetChanged();
    }


    /**
     * Formats milliseconds since the epoch as "HH:mm dd/MM/yyyy" in the device time zone and
     * locale; in a UTC zone, 0 gives "00:00 01/01/1970". If formatting throws, "xx" is returned.
     */
    private String getDate(long timeStamp){
        String x = "xx";
        try{
            DateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault());
            Date netDate = (new Date(timeStamp));
            x =  sdf.format(netDate);
            return x;
        }
        catch(Exception ex){
            return x;
        }
    }



    //**********Recycler view fav.. TAB 1
    public static class FavViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView totallikestext;
        DatabaseReference databaserefs;
        ImageButton favButton;
        DatabaseReference databaseRefFavs;


        public FavViewHolder(View itemView){
            super(itemView);
            mView = itemView;
            favButton = (ImageButton)mView.findViewById(R.id.favminus1);
            // Each holder points at "Fav" and asks for it to be kept synced.
            databaseRefFavs = FirebaseDatabase.getInstance().getReference().child("Fav");
            databaseRefFavs.keepSynced(true);

        }

        public void setTitle(String title){
            TextView textFavTab1 = (TextView) mView.findViewById(R.id.favtext1);
            // Title text is rendered as HTML, so tags stored in the post show as formatting.
            textFavTab1.setText(Html.fromHtml(title));
        }

        public void setShortdesc(String shortdesc){
        }

        public void setDescription(String description){
            TextView text2FavTab1 = (TextView) mView.findViewById(R.id.favtext2);
            text2FavTab1.setText(Html.fromHtml(description));
        }

        public void setUsername(String username){
            TextView text3FavTab1 = (TextView) mView.findViewById(R.id.favtext3);
            text3FavTab1.setText(username);
        }

        public void setImage(Context applicationContext, String image) {
            ImageView imageViewFav1 = (ImageView) mView.findViewById(R.id.imageviewfav1);
            // Picasso loads the URL off the main thread; reusing the same ImageView for a recycled
            // card cancels the earlier request on it.
            Picasso.with(applicationContext).load(image).into(imageViewFav1);
        }

        public void setTimestamp(String timestamp) {
            TextView myStoryTimestamp = (TextView) mView.findViewById(R.id.favtext4);
            myStoryTimestamp.setText(timestamp);
        }

    }
}
