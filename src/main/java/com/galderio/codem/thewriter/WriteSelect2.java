/*
 * Shows the blog posts stored under one category node of the realtime database as cards in a
 * two-column staggered grid, and lets the signed-in user star and favourite each one. The category
 * comes from the "postname" Intent extra. A timestamp-ordered query on that category feeds a
 * FirebaseRecyclerAdapter, which binds each StoriesOne model to a StoriesOneViewHolder. Each
 * binding first drops the card's previous listeners, then attaches live listeners on the
 * Likes/Blogs and Fav trees for the star icon, the favourite icon and the like count. Button
 * clicks do one read and toggle the user's entry. A navigation drawer opens the other screens, and
 * onDestroy detaches the adapter and stops its query.
 */
package com.galderio.codem.thewriter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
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

public class WriteSelect2 extends AppCompatActivity {
    public TextView textview;
    private AdView madview;
    private RecyclerView recyclerView;
    private FirebaseAuth mAuth;
    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private ActionBarDrawerToggle mToggle;
    private DatabaseReference databaseReference;
    private DatabaseReference databaserefLike;
    private DatabaseReference databaseReferenceFav;
    /**
     * These two flags are shared by every card, not kept per row. A click sets one to true, and
     * the one-shot read started by that click uses it up.
     */
    private boolean mLike = false;
    private boolean mFav = false;
    /**
     * Read from the launching Intent in onCreate. It names the child of Blogs to list and is
     * passed on as "postchild" when a card is opened.
     */
    public String postname = null;
    private FirebaseRecyclerAdapter firebaseRecyclerAdapter;
    private Query query;
    View rootView;
    FirebaseUser mCurrentUser;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_write_select2);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.mipmap.ic_launcherredlabel);

        //ads
        MobileAds.initialize(getApplicationContext(),
                "YOUR_ADMOB_APP_ID");
        madview = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        madview.loadAd(adRequest);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerviewBl);
        recyclerView.setHasFixedSize(true);
        // Two columns scrolling vertically; cards in a column keep their own heights instead of
        // lining up in rows.
        final StaggeredGridLayoutManager sgm = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(sgm);
        // The activity must be started with extras. If there are none, getExtras() returns null
        // and this line throws a NullPointerException.
        postname=getIntent().getExtras().getString("postname");
        databaseReference = FirebaseDatabase.getInstance().getReference().child("Blogs").child(postname);
        databaserefLike=FirebaseDatabase.getInstance().getReference().child("Likes").child("Blogs");
        // keepSynced keeps a local copy of the whole Likes/Blogs tree current, so the per-card
        // listeners and single reads below can be answered from it.
        databaserefLike.keepSynced(true);
        databaseReferenceFav = FirebaseDatabase.getInstance().getReference().child("Fav");
        databaseReferenceFav.keepSynced(true);
        mAuth = FirebaseAuth.getInstance();
        // Rows are ordered by ascending value of each post's timestamp child, so the smallest
        // stored value comes first.
        query=databaseReference.orderByChild("timestamp");
        //Drawer
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_view);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        mToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.open, R.string.close);
        drawerLayout.addDrawerListener(mToggle);
        mToggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setupNavview();
        drawerLayout.openDrawer(Gravity.LEFT);
        drawerLayout.closeDrawer(Gravity.LEFT);
        //Drawer



        firebaseRecyclerAdapter=new FirebaseRecyclerAdapter<StoriesOne,StoriesOneViewHolder>(
                StoriesOne.class,
                R.layout.card_stories1,
                StoriesOneViewHolder.class,
                query) {
            // Called when a card scrolls out and is reused, so it stops updating from the post it
            // showed.
            @Override
            public void onViewRecycled(StoriesOneViewHolder viewHolder) {
                viewHolder.removeListeners();
            }

            @Override
            protected void populateViewHolder(final StoriesOneViewHolder viewHolder, final StoriesOne model, final int position) {
                // Without this, a holder bound to a new position would keep its old listeners and
                // repaint icons and the count for the previous postkey as well as the new one.
                viewHolder.removeListeners();
                viewHolder.setTitle(model.getTitle());
                viewHolder.setDescription(model.getDescription());
                viewHolder.setUsername(model.getUsername());
                viewHolder.setImage(getApplicationContext(), model.getImage());
                // The database key of this row's post. It addresses Likes/Blogs/<postkey>,
                // Fav/<uid>/<postkey> and the detail screen's lookup.
                final String postkey = getRef(position).getKey();
                viewHolder.setLikebtn(postkey);
                // timestamps are stored negated for descending order
                long timestam=model.getTimestamp()*-1L;
                // getDate turns the millisecond value into "HH:mm:ss MM/dd/yyyy" text in the
                // device's locale and time zone.
                viewHolder.setTimestamp(getDate(timestam));
                viewHolder.setFavButton(postkey);


                viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The detail screen gets both the post key and the category, enough to
                        // locate Blogs/<postchild>/<postid>.
                        Intent clickIntent = new Intent(WriteSelect2.this, OnClickMainStories.class);
                        clickIntent.putExtra("postid", postkey);
                        clickIntent.putExtra("postchild", postname);
                        startActivity(clickIntent);
                    }
                });
                viewHolder.favButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mFav = true;
                        // Each click reads Fav once; the listener is then removed.
                        databaseReferenceFav.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {

                                // Only a read after a click may write; both branches clear mFav.
                                if (mFav) {

                                    // Requires a signed-in user; getCurrentUser() returning null
                                    // would throw here. If Fav/<uid>/<postkey> exists, the
                                    // favourite is removed; otherwise it is created.
                                    if (dataSnapshot.child(mAuth.getCurrentUser().getUid()).hasChild(postkey)) {
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).removeValue();
                                        mFav = false;
                                    } else {



                                        // Copies nine fields of the post one by one into
                                        // Fav/<uid>/<postkey>. Each setValue is a separate write,
                                        // so the favourites copy does not depend on the Blogs
                                        // entry staying in place.
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("image").setValue(model.getImage());
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("main").setValue(model.getMain());
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("username").setValue(model.getUsername());
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("title").setValue(model.getTitle());
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("description").setValue(model.getDescription());
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("image1").setValue(model.getImage1());
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("image2").setValue(model.getImage2());
                                        databaseReferenceFav.child(mAuth.getCurrentUser().getUid()).child(postkey).child("uid").setValue(model.getUid());
                                        // Stores the model's timestamp as read, not the negated
                                        // value shown on the card.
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


                        // Like the Fav listener, each click reads the whole Likes/Blogs node
                        // once.
                        databaserefLike.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // Same one-shot gate as mFav: the read after a click toggles the
                                // like.
                                if (mLike) {

                                    // A like is the child Likes/Blogs/<postkey>/<uid>. Its
                                    // presence means this click unlikes, and its absence means
                                    // this click likes.
                                    if (dataSnapshot.child(postkey).hasChild(mAuth.getCurrentUser().getUid())) {
                                        databaserefLike.child(postkey).child(mAuth.getCurrentUser().getUid()).removeValue();
                                        mLike = false;
                                    } else {
                                        // The stored value is the user's display name. The card's
                                        // count uses only how many uid children exist, not these
                                        // values.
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

                // Registered every time a row is bound; the holder removes the one of its last
                // binding first, so only this post's count reaches its totalLikesText.
                viewHolder.likesListener = databaserefLike.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // A post with no likes has no node, so getChildrenCount() gives 0 and the
                        // card shows "0". Three users' entries give "3". The long is cast to int
                        // before display.
                        long num = dataSnapshot.child(postkey).getChildrenCount();
                        int nmi = (int) num;
                        viewHolder.totalLikesText.setText(Integer.toString(nmi));
                    }
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }
        };
        // The adapter starts listening to the query once attached, and rows appear as data
        // arrives.
        recyclerView.setAdapter(firebaseRecyclerAdapter);
        firebaseRecyclerAdapter.notifyDataSetChanged();
    }
    //Drawer
    private void setupNavview() {
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {

                // Each item either closes the drawer, starts another screen on top of this one, or
                // asks to exit. Returning true marks the item as handled and selected.
                switch (item.getItemId()){
                    case R.id.nav_home:
                        drawerLayout.closeDrawers();
                        break;
                    case R.id.nav_follow:
                        startActivity(new Intent(WriteSelect2.this,Followers.class));
                        break;
                    case R.id.nav_profile:
                        Intent profileintent = new Intent(WriteSelect2.this,ProfileAct.class);
                        startActivity(profileintent);
                        break;
                    case R.id.nav_pen:
                        Intent writeintent = new Intent(WriteSelect2.this, WriteSelect.class);
                        startActivity(writeintent);
                        break;
                    case R.id.nav_fav:
                        Intent newintent = new Intent(WriteSelect2.this, FavouritesAct.class);
                        startActivity(newintent);
                        break;
                    case R.id.nav_exit:
                        // setCancelable(false) stops back and outside taps from dismissing the
                        // dialog. "Yes" calls finish(), which closes only this activity.
                        AlertDialog.Builder builder = new AlertDialog.Builder(WriteSelect2.this);
                        builder.setMessage("Are you sure you want to exit?")
                                .setCancelable(false)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {

                                        finish();
                                    }
                                })
                                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                    public void onClick(final DialogInterface dialog, final int id) {

                                        dialog.cancel();
                                    }
                                });
                        final AlertDialog alert = builder.create();
                        alert.show();

                        break;

                }
                return true;
            }




        });
    }

    //Date
    private String getDate(long timeStamp){

        try{
            // A new formatter is built per call, with month before day. Any exception while
            // formatting yields the "xx" text below instead of a crash.
            DateFormat sdf = new SimpleDateFormat("HH:mm:ss MM/dd/yyyy", Locale.getDefault());
            Date netDate = (new Date(timeStamp));
            return sdf.format(netDate);
        }
        catch(Exception e){
            return "xx";
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        // Forces visible rows to be bound again, which reruns populateViewHolder; that first drops
        // and then re-adds each card's listeners.
        firebaseRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Same rebind as in onStart; coming back from a paused state also refreshes the visible
        // cards.
        firebaseRecyclerAdapter.notifyDataSetChanged();
    }
    /** Recycling the cards removes their listeners; cleanup stops the list's own query. */
    @Override
    public void onDestroy() {
        // The adapter is detached before cleanup() and before super.onDestroy(), so the cards
        // leave the list while the adapter still exists.
        recyclerView.setAdapter(null);
        firebaseRecyclerAdapter.cleanup();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Lets the drawer toggle handle the home button in the action bar, opening or closing the
        // drawer. Any other item goes to the default handling.
        if (mToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One card of the grid. Besides its views, it holds its own references to Likes/Blogs and Fav
     * and the listeners registered on them for its current post.
     */
    public static class StoriesOneViewHolder extends RecyclerView.ViewHolder{
        View mView;
        ImageButton imageButton;
        TextView totalLikesText;
        DatabaseReference databaserefs;
        FirebaseAuth mlikeAuth;
        ImageButton favButton;
        DatabaseReference databaseRefFavs;
        private String postnames = null;



        /** The listeners that keep this card current; one binding sets them all. */
        ValueEventListener favListener, likeListener, likesListener;

        /**
         * Looks up the card's like button, count text and favourite button once. Each holder also
         * marks both trees keepSynced.
         */
        public StoriesOneViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            imageButton = (ImageButton) mView.findViewById(R.id.likebtnstories1);
            totalLikesText = (TextView) mView.findViewById(R.id.likesStories1);
            favButton = (ImageButton) mView.findViewById(R.id.favminus1);
            databaserefs = FirebaseDatabase.getInstance().getReference().child("Likes").child("Blogs");
            databaseRefFavs = FirebaseDatabase.getInstance().getReference().child("Fav");
            mlikeAuth = FirebaseAuth.getInstance();
            databaseRefFavs.keepSynced(true);
            databaserefs.keepSynced(true);
        }


        /**
         * Removes the listeners of this card's last binding, so that a card bound again or recycled
         * no longer follows the post it showed before. The like count's listener lives at the same
         * location as the star's.
         */
        public void removeListeners() {
            // Checks only likeListener, relying on all three listeners being set together in one
            // binding. Before a card's first binding, all three are null and nothing is removed.
            if (likeListener != null) {
                databaseRefFavs.removeEventListener(favListener);
                databaserefs.removeEventListener(likeListener);
                databaserefs.removeEventListener(likesListener);
            }
        }

        /**
         * Listens to the whole Fav tree, so any change under it reruns this. The icon shows a
         * minus when Fav/<uid>/<postkey> exists and an add icon otherwise.
         */
        public void setFavButton(final String postkey){
            favListener = databaseRefFavs.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    if(dataSnapshot.child(mlikeAuth.getCurrentUser().getUid()).hasChild(postkey)){
                        favButton.setImageResource(R.drawable.ic_minus);

                    }
                    else
                    {
                        favButton.setImageResource(R.drawable.ic_addblack);
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        /**
         * Shows a filled star when the current user has liked this post, a plain one otherwise;
         * like setFavButton, its listener lasts until the row is bound again or recycled.
         */
        public void setLikebtn(final String postkey) {

            likeListener = databaserefs.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    // Runs on every change anywhere under Likes/Blogs, not only this post's. A
                    // signed-in user is required, since getCurrentUser() is used without a null
                    // check.
                    if(dataSnapshot.child(postkey).hasChild(mlikeAuth.getCurrentUser().getUid())){
                        imageButton.setImageResource(R.drawable.ic_starred);
                    }
                    else
                    {
                        imageButton.setImageResource(R.drawable.ic_starplain);
                    }
                }
                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        public void setTitle(String title){
            TextView textStoriesTab1 = (TextView) mView.findViewById(R.id.storiestab1text1);
            // Html.fromHtml renders markup in the title as styled text, as setDescription does for
            // the description. The username is set as plain text.
            textStoriesTab1.setText(Html.fromHtml(title));
        }
        public void setDescription(String description){
            TextView text2StoriesTab1 = (TextView) mView.findViewById(R.id.storiestab1text2);
            text2StoriesTab1.setText(Html.fromHtml(description));
        }
        public void setUsername(String username){
            TextView text3StoriesTab1 = (TextView) mView.findViewById(R.id.storiestab1text3);
            text3StoriesTab1.setText(username);
        }
        public void setImage(Context context, String image){
            ImageView imageViewStories1 = (ImageView) mView.findViewById(R.id.storiestab1image1);
            // Picasso loads the image asynchronously from the given path or URL into the card's
            // image view.
            Picasso.with(context).load(image).into(imageViewStories1);
        }
        public void setTimestamp(String timestamp){
            TextView myStoryTimestamp = (TextView) mView.findViewById(R.id.storiestab1text4);
            myStoryTimestamp.setText(timestamp);

        }
    }
}
