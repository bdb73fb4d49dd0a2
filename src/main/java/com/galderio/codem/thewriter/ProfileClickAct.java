/*
 * Shows the profile of the user whose uid arrives in the "puser" extra and lists that user's posts
 * in a two-column grid. The name label and the follow button's icon stay live through listeners on
 * the Users and Followers nodes. Each choice in the main spinner cleans up the previous
 * FirebaseRecyclerAdapter and builds a new one over a query that keeps only children whose uid
 * field equals that user; position 1 also shows a second spinner that names a category under
 * Blogs. In three sections each card shows a star and a like count that follow a
 * Likes/<section>/<postkey> node keyed by uid, and the card drops those listeners when it is bound
 * again or recycled. Follow and like clicks read their node once and then add or remove the
 * signed-in user's entry, so that code needs a signed-in user.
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

/**
 * Shows another user's profile: the name, a follow toggle, and that user's posts from one of four
 * sections, chosen by spinner.
 */
public class ProfileClickAct extends AppCompatActivity {

    /**
     * Uid of the profile on screen. It is the child key under Users and Followers and the equalTo
     * value of every section query.
     */
    String postuser=null;
    /**
     * Username most recently delivered by the name listener; the follow click copies it into the
     * new follow entry.
     */
    String names;
    private RecyclerView recyclerView1;
    /**
     * databaseReference2 is reassigned by each section method to the root of the section being
     * shown.
     */
    private DatabaseReference databaseReference1,databaseReferenceName,databaseReference2;
    /**
     * query1 is the current section's query, rebuilt on every section change.
     */
    private Query query,query1;
    FirebaseUser mCurrentUser;
    private FirebaseAuth mAuth,mAuthName;
    Spinner spinner1,spinner;
    /**
     * Each likes reference serves one section: databaserefLike (Likes/homeone) is used by
     * blogspost, databaserefLike1 (Likes/mystory) by mystorypost, and databaserefLike2
     * (Likes/Blogs) by storiespost.
     */
    private DatabaseReference databaseReference3,databaseReferencefollow,databaserefLike,databaserefLike1,databaserefLike2;
    /**
     * Adapter of the section on screen; it stays null until the first section is chosen, which is
     * why each cleanup call is guarded.
     */
    private FirebaseRecyclerAdapter firebaseRecyclerAdapter;
    TextView textViewProName;
    ImageButton imageButton;
    /**
     * mLike is a single activity field shared by the star clicks of every card in every section,
     * not one flag per card.
     */
    private boolean mFollow=false,mLike=false;
    private AdView madview;
    String displayname;
    /** Keep the name label and the follow button current; removed at destroy. */
    private ValueEventListener nameListener,followListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_click);
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.mipmap.ic_launcherredlabel);

        //Ads
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        // The banner is paused, resumed and destroyed along with this activity in onPause,
        // onResume and onDestroy.
        madview=(AdView)findViewById(R.id.adView);
        // The request is built with a test device registered, then loaded into the banner.
        AdRequest adRequest=new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        madview.loadAd(adRequest);


        textViewProName=(TextView)findViewById(R.id.textproclick1);
        imageButton=(ImageButton)findViewById(R.id.followpro);

        // getExtras returns null for an intent with no extras, so the launching screen must put
        // the "puser" string.
        postuser=getIntent().getExtras().getString("puser");
        mAuth=FirebaseAuth.getInstance();
        recyclerView1=(RecyclerView)findViewById(R.id.recyclerviewprofileclick);
        // The grid's own size does not depend on how many cards the adapter holds, so item changes
        // need not trigger a new layout of the RecyclerView itself.
        recyclerView1.setHasFixedSize(true);
        // Two vertical columns; a staggered grid lets cards of different heights pack without
        // aligned rows.
        StaggeredGridLayoutManager sgm=new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        recyclerView1.setLayoutManager(sgm);

        // Listens to the whole Users/<postuser> record, although only its username field is read.
        databaseReferenceName= FirebaseDatabase.getInstance().getReference().child("Users").child(postuser);
        databaseReferencefollow=FirebaseDatabase.getInstance().getReference().child("Followers");
        // keepSynced keeps a local copy of Followers current even while no listener is attached,
        // so the single reads made by follow clicks answer from fresh data.
        databaseReferencefollow.keepSynced(true);
        // The three likes nodes are kept synced for the same reason: the star clicks read them
        // once.
        databaserefLike=FirebaseDatabase.getInstance().getReference().child("Likes").child("homeone");
        databaserefLike.keepSynced(true);
        databaserefLike1=FirebaseDatabase.getInstance().getReference().child("Likes").child("mystory");
        databaserefLike1.keepSynced(true);
        databaserefLike2=FirebaseDatabase.getInstance().getReference().child("Likes").child("Blogs");
        databaserefLike2.keepSynced(true);

        // The listener is stored so onDestroy can remove it. It fires once with the current data
        // and again on each change.
        nameListener = databaseReferenceName.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A record with no username field yields null, and a TextView shows null text as
                // empty.
                names=(String)dataSnapshot.child("username").getValue();
                textViewProName.setText(names);



            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Each click flips whether the signed-in user follows postuser.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This flag limits each click to one toggle. The listener below hears the
                // current data once and is then removed.
                mFollow=true;

                // Reads the whole Followers node once, every user's follows included, and then
                // detaches.
                databaseReferencefollow.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        if (mFollow==true){

                            // Followers/<currentUid>/<postuser> existing means already followed.
                            // For example, if user A follows B, Followers/A/B exists and the click
                            // deletes it.
                            if (dataSnapshot.child(mAuth.getCurrentUser().getUid()).hasChild(postuser)){
                                // Deleting the entry also makes followListener below switch the
                                // icon back to the follow image.
                                databaseReferencefollow.child(mAuth.getCurrentUser().getUid()).child(postuser).removeValue();
                                Toast.makeText(ProfileClickAct.this,"Removed From Follow List",Toast.LENGTH_SHORT).show();

                                mFollow=false;

                            }else {
                                   // Two separate writes create the entry; each one fires
                                   // followListener, which sees the entry exist after the first.
                                   databaseReferencefollow.child(mAuth.getCurrentUser().getUid()).child(postuser).child("username").setValue(names);
                                    databaseReferencefollow.child(mAuth.getCurrentUser().getUid()).child(postuser).child("uid").setValue(postuser);



                                Toast.makeText(ProfileClickAct.this,"Added To Follow List",Toast.LENGTH_SHORT).show();


                                mFollow=false;
                            }


                        }

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
            }
        });



        // Live icon: the minus image while Followers/<currentUid>/<postuser> exists, the follow
        // image otherwise. It runs again on a change anywhere in Followers.
        followListener = databaseReferencefollow.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if (dataSnapshot.child(mAuth.getCurrentUser().getUid()).hasChild(postuser)){
                    imageButton.setImageResource(R.drawable.ic_minus);
                }else imageButton.setImageResource(R.drawable.ic_action_followme);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // The category spinner stays hidden until main spinner position 1 is chosen.
        spinner1=(Spinner)findViewById(R.id.spinnerprofileclick2);
        spinner1.setVisibility(View.INVISIBLE);

        // Any position from 1 to 4 loads the same method, which reads this spinner's current label
        // as the category; position 0 loads nothing.
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                switch (i){
                    case 1:
                        storiespost();
                        break;
                    case 2:
                        storiespost();
                        break;
                    case 3:
                        storiespost();
                        break;
                    case 4:
                        storiespost();
                        break;


                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Main section spinner. Its positions map to storiespost (through the category spinner),
        // blogspost, mystorypost and talespost.
        spinner=(Spinner)findViewById(R.id.spinnerprofileclick);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 1 reveals the category spinner; posts load once a category is picked
                // there, or at once for a category picked before, whose selection fires no new
                // event. Positions 2 to 4 load their lists directly and hide the category spinner
                // again. Position 0 does nothing.
                switch (i){
                    case 1:
                        spinner1.setVisibility(View.VISIBLE);
                        if (spinner1.getSelectedItemPosition()>0){
                            storiespost();
                        }

                        break;
                    case 2:
                        blogspost();
                        spinner1.setVisibility(View.INVISIBLE);
                        break;
                    case 3:
                        mystorypost();
                        spinner1.setVisibility(View.INVISIBLE);
                        break;
                    case 4:
                        // talespost uses this item's label text as the root node name, so the
                        // label must match a database key.
                        talespost();
                        spinner1.setVisibility(View.INVISIBLE);
                        break;}

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });




    }
 /**
  * Resumes the banner after the activity itself resumes.
  */
 @Override
    public void onResume(){
        super.onResume();
        if(madview!=null){
            madview.resume();
        }
    }
    @Override
    public void onDestroy(){
        // Destroys the banner before the rest of teardown.
        if(madview!=null){
            madview.destroy();
        }
        // The listeners go with the screen; recycling the cards removes theirs.
        databaseReferenceName.removeEventListener(nameListener);
        // Stops live updates to the follow icon; the listener was registered on this same
        // reference.
        databaseReferencefollow.removeEventListener(followListener);
        recyclerView1.setAdapter(null);
        // Null when no section was ever chosen; cleanup stops the adapter's own listening on its
        // query.
        if (firebaseRecyclerAdapter!=null){
            firebaseRecyclerAdapter.cleanup();
        }
        super.onDestroy();
    }
    @Override
    public void onPause(){
        // Pauses the banner before the activity pauses.
        if(madview!=null){
            madview.pause();
        }
        super.onPause();
    }

    /**
     * Lists postuser's posts under Blogs/<category>, where the category is the category spinner's
     * current label; a category labelled X reads Blogs/X. Both spinners must have a selected item,
     * or getSelectedItem returns null and toString throws.
     */
    public void storiespost(){
        String spinnertext=spinner.getSelectedItem().toString();
        // Final because the card click captures it and passes it on as the "postchild" extra.
        final String spinnertxt2=spinner1.getSelectedItem().toString();
        databaseReference2= FirebaseDatabase.getInstance().getReference().child("Blogs").child(spinnertxt2);
        // orderByChild("uid").equalTo(postuser) keeps only the children whose uid field equals the
        // shown user's uid.
        query1=databaseReference2.orderByChild("uid").equalTo(postuser);
        // A new adapter replaces the previous one each time a section is chosen.
        // The previous section's list stops listening before it is replaced.
        if (firebaseRecyclerAdapter!=null){
            firebaseRecyclerAdapter.cleanup();
        }
        // Binds each matching child as a StoriesOne into a cardprofile2 card held by
        // StoriesProfileViewHolder.
        firebaseRecyclerAdapter=new FirebaseRecyclerAdapter<StoriesOne, StoriesProfileViewHolder>(
                StoriesOne.class,
                R.layout.cardprofile2,
                StoriesProfileViewHolder.class,
                query1
        ) {
            // A card leaving the screen stops following its post's likes.
            @Override
            public void onViewRecycled(StoriesProfileViewHolder viewHolder) {
                viewHolder.removeListeners();
            }

            @Override
            protected void populateViewHolder(StoriesProfileViewHolder viewHolder, StoriesOne model, int position) {
                // This must run before setLikebtn, because setLikebtn overwrites likeListener and
                // the old listener could no longer be found to remove.
                viewHolder.removeListeners();
                viewHolder.setTitle(model.getTitle());
                viewHolder.setDescription(model.getDescription());
                viewHolder.setUsername(model.getUsername());
                viewHolder.setImage(getApplicationContext(),model.getImage());
                // Stored timestamps are negated, so multiplying by -1 gives positive milliseconds
                // again; a stored -5000 becomes 5000 ms after the epoch.
                long timestam=model.getTimestamp()*-1;
                viewHolder.setTimestamp(getDate(timestam));
                // Key of the query result child at this position. It is used both as the key under
                // Likes/Blogs and as the "postid" extra.
                final String postkey=getRef(position).getKey();
                viewHolder.setLikebtn(postkey);
                viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The detail screen receives the post key and the category it sits under.
                        Intent intent=new Intent(ProfileClickAct.this, OnClickMainStories.class);
                        intent.putExtra("postid",postkey);
                        intent.putExtra("postchild",spinnertxt2);
                        startActivity(intent);

                    }
                });
                // The remove button is hidden on this screen.
                viewHolder.imageButton.setVisibility(View.INVISIBLE);
                // Star click: toggles the signed-in user's like on this post.
                viewHolder.imageButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mLike=true;
                        // Reads the whole Likes/Blogs node once, then detaches.
                        databaserefLike2.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (mLike==true){
                                    // Likes/Blogs/<postkey>/<uid> present means already liked, so
                                    // it is removed and the count drops by one; otherwise an entry
                                    // keyed by uid and holding the display name is written.
                                    if (dataSnapshot.child(postkey).hasChild(mAuth.getCurrentUser().getUid())){
                                        databaserefLike2.child(postkey).child(mAuth.getCurrentUser().getUid()).removeValue();
                                        mLike=false;
                                    }else {
                                        databaserefLike2.child(postkey).child(mAuth.getCurrentUser().getUid()).setValue(mAuth.getCurrentUser().getDisplayName());
                                        mLike=false;
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });

                    }
                });
                // Stored in the holder so its removeListeners can detach it at the next binding or
                // recycle; it is attached through the activity's reference to the same Likes/Blogs
                // node.
                viewHolder.likesListener = databaserefLike2.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // The number of uids under the post key is its like count; a post with no
                        // likes node counts 0.
                        long data=dataSnapshot.child(postkey).getChildrenCount();
                        int nmi=(int)data;
                        viewHolder.totalLikesText.setText(Integer.toString(nmi));

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });


            }
        };
        // Setting the new adapter replaces the old one, whose listening was already stopped above.
        recyclerView1.setAdapter(firebaseRecyclerAdapter);
        firebaseRecyclerAdapter.notifyDataSetChanged();
    }





    /**
     * Lists postuser's posts from a root node named by the main spinner's selected label. Tales
     * cards have no likes, so the holder keeps no listeners and no recycle hook is needed.
     */
    public void talespost(){
       String spinnertext=spinner.getSelectedItem().toString();


        // Whatever text the selected item shows becomes the root key read here.
        databaseReference2= FirebaseDatabase.getInstance().getReference().child(spinnertext);
        query1=databaseReference2.orderByChild("uid").equalTo(postuser);
        if (firebaseRecyclerAdapter!=null){
            firebaseRecyclerAdapter.cleanup();
        }
        firebaseRecyclerAdapter=new FirebaseRecyclerAdapter<Tales, TalesProfileViewHolder>(
                Tales.class,
                R.layout.cardprofile1,
                TalesProfileViewHolder.class,
                query1
        ) {
            @Override
            protected void populateViewHolder(TalesProfileViewHolder viewHolder, Tales model, int position) {

                // Only the short description and the username are shown on these cards.
                viewHolder.setShortdesc(model.getShortdesc());
                viewHolder.setUsername(model.getUsername());
                final String postkey=getRef(position).getKey();

                viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tales detail screen receives only the post key.
                        Intent intent=new Intent(ProfileClickAct.this,OnClick_Tales.class);
                        intent.putExtra("postkey",postkey);
                        startActivity(intent);

                    }
                });




            }

        };
        recyclerView1.setAdapter(firebaseRecyclerAdapter);
        firebaseRecyclerAdapter.notifyDataSetChanged();
    }


    /**
     * Lists postuser's posts under Mystory; their likes live under Likes/mystory.
     */
    public void mystorypost(){

        databaseReference2= FirebaseDatabase.getInstance().getReference().child("Mystory");
        // Same uid filter as the other sections.
        query1=databaseReference2.orderByChild("uid").equalTo(postuser);
        if (firebaseRecyclerAdapter!=null){
            firebaseRecyclerAdapter.cleanup();
        }
        // Binds each matching child as a Mystory into a cardprofile3 card held by
        // ProfileMyStoryViewHolder.
        firebaseRecyclerAdapter=new FirebaseRecyclerAdapter<Mystory, ProfileMyStoryViewHolder>(
                Mystory.class,
                R.layout.cardprofile3,
                ProfileMyStoryViewHolder.class,
                query1)
        {
            // Detaches the card's listeners when it leaves the screen.
            @Override
            public void onViewRecycled(ProfileMyStoryViewHolder viewHolder) {
                viewHolder.removeListeners();
            }

            @Override
            protected void populateViewHolder(ProfileMyStoryViewHolder viewHolder, Mystory model, int position) {
                // Clears the previous binding's listeners before new ones are set.
                viewHolder.removeListeners();
                viewHolder.setTitle(model.getTitle());
                viewHolder.setDescription(model.getDescription());
                viewHolder.setUsername(model.getUsername());
                final String postkey=getRef(position).getKey();
                // Undoes the negation of the stored timestamp, as in the other sections.
                long timestam=model.getTimestamp()*-1;
                viewHolder.setTimestamp(getDate(timestam));
                viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The story detail screen receives only the post key.
                        Intent intent=new Intent(ProfileClickAct.this, OnClickMyStory.class);
                        intent.putExtra("postkey",postkey);
                        startActivity(intent);

                    }
                });

                // The remove button is hidden; the star follows Likes/mystory like the other sections.
                viewHolder.imageButton.setVisibility(View.INVISIBLE);
                viewHolder.setLikebtn(postkey);
                // Same toggle as the stories star, against Likes/mystory.
                viewHolder.imageButton2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        mLike=true;
                        databaserefLike1.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (mLike==true){
                                    // Already liked means the uid entry is removed; otherwise it
                                    // is written with the display name.
                                    if (dataSnapshot.child(postkey).hasChild(mAuth.getCurrentUser().getUid())){
                                        databaserefLike1.child(postkey).child(mAuth.getCurrentUser().getUid()).removeValue();
                                        mLike=false;
                                    }else {
                                        databaserefLike1.child(postkey).child(mAuth.getCurrentUser().getUid()).setValue(mAuth.getCurrentUser().getDisplayName());
                                        mLike=false;
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                });
                // Keeps the like count live from Likes/mystory until the card is bound again or
                // recycled.
                viewHolder.likesListener = databaserefLike1.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {

                        // Number of uids under this post's key; 0 when the post has no likes node.
                        long data=dataSnapshot.child(postkey).getChildrenCount();
                        int nmi=(int)data;
                        viewHolder.totalLikesText.setText(Integer.toString(nmi));
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });

            }
        };
        // Shows this section in place of the previous one.
        recyclerView1.setAdapter(firebaseRecyclerAdapter);
        firebaseRecyclerAdapter.notifyDataSetChanged();
    }


    /**
     * Lists postuser's posts under Home/one; their likes live under Likes/homeone.
     */
    public void blogspost(){
        final String spinnertxt=spinner.getSelectedItem().toString();

        // The root path is fixed: the spinner label is read but plays no part in the path.
        databaseReference2= FirebaseDatabase.getInstance().getReference().child("Home").child("one");
        query1=databaseReference2.orderByChild("uid").equalTo(postuser);
        if (firebaseRecyclerAdapter!=null){
            firebaseRecyclerAdapter.cleanup();
        }
        // Binds each matching child as a HomeOne into a cardprofile4 card held by
        // ProfileBlogsViewHolder.
        firebaseRecyclerAdapter=new FirebaseRecyclerAdapter<HomeOne,ProfileBlogsViewHolder>(
                HomeOne.class,
                R.layout.cardprofile4,
                ProfileBlogsViewHolder.class,
                query1)
        {
            @Override
            public void onViewRecycled(ProfileBlogsViewHolder viewHolder) {
                viewHolder.removeListeners();
            }

            @Override
            protected void populateViewHolder(ProfileBlogsViewHolder viewHolder, HomeOne model, int position) {
                // Clears the previous binding's listeners before the star and count listeners are
                // set again.
                viewHolder.removeListeners();
                viewHolder.setTitle(model.getTitle());
                viewHolder.setDescription(model.getDescription());
                viewHolder.setImage(getApplicationContext(),model.getImage());
                final String postkey=getRef(position).getKey();
                // Undoes the negation of the stored timestamp.
                long timestam=model.getTimestamp()*-1;
                viewHolder.setTimestamp(getDate(timestam));

                // In this holder imageButton2 is the remove button and imagebutton is the star,
                // the reverse of the other two holders.
                viewHolder.imageButton2.setVisibility(View.INVISIBLE);
                viewHolder.setLikebtn(postkey);

                // Star click: toggles the signed-in user's like on this post in Likes/homeone.
                viewHolder.imagebutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mLike=true;
                        databaserefLike.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if (mLike==true){
                                    // Already liked means the uid entry is removed; otherwise it
                                    // is written with the display name.
                                    if (dataSnapshot.child(postkey).hasChild(mAuth.getCurrentUser().getUid())){
                                        databaserefLike.child(postkey).child(mAuth.getCurrentUser().getUid()).removeValue();
                                        mLike=false;
                                    }else {
                                        databaserefLike.child(postkey).child(mAuth.getCurrentUser().getUid()).setValue(mAuth.getCurrentUser().getDisplayName());
                                        mLike=false;
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                });

                viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The blog detail screen receives only the post key.
                        Intent intent=new Intent(ProfileClickAct.this,OnClick_Blogs.class);
                        intent.putExtra("postkey",postkey);
                        startActivity(intent);

                    }
                });


                // Live like count from Likes/homeone; stored in the holder so removeListeners can
                // detach it.
                viewHolder.likesListener = databaserefLike.addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Number of uids under this post's key; 0 when none.
                        long data=dataSnapshot.child(postkey).getChildrenCount();
                        int nmi=(int)data;
                        viewHolder.totalLikesText.setText(Integer.toString(nmi));

                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });


            }
        };
        // Shows this section in place of the previous one.
        recyclerView1.setAdapter(firebaseRecyclerAdapter);
        firebaseRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Formats epoch milliseconds as hour:minute day/month/year in the device's default locale and
     * time zone. It returns "xx" if formatting throws.
     */
    private String getDate(long timeStamp){
        String s="xx";
        try{
            // A new formatter is built on each call, so no formatter state is shared between
            // calls.
            DateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault());
            Date netDate = (new Date(timeStamp));
            s=sdf.format(netDate);

        }
        catch(Exception ex){
        }
        // "xx" is returned only when the try block threw before assigning s.
        return s;
    }


    /**
     * Card for tales posts. Each setter looks up its view under mView when called, and the holder
     * keeps no database listeners.
     */
    public static class TalesProfileViewHolder extends RecyclerView.ViewHolder{
        View mView;
        ImageButton imagebutton;

        public TalesProfileViewHolder(View itemView) {
            super(itemView);
            mView=itemView;
            imagebutton=(ImageButton)mView.findViewById(R.id.talesfavbtnpro);

        }
           public void setUsername(String username){
               TextView userText=(TextView)mView.findViewById(R.id.talestext3pro);
               userText.setText(username);
           }
           /**
            * The short description is parsed as HTML, so markup in the text shows as formatting.
            */
           public void setShortdesc(String shortdesc){
               TextView shortdescText=(TextView)mView.findViewById(R.id.talestextpro);
               shortdescText.setText(Html.fromHtml(shortdesc));
           }


    }

    /**
     * Card for posts under Blogs/<category>. It owns its own reference to Likes/Blogs, which keeps
     * the star current, and removeListeners detaches the star and the count.
     */
    public static class StoriesProfileViewHolder extends RecyclerView.ViewHolder{
        View mView;ImageButton imageButton;
        TextView totalLikesText;
        ImageButton imageButton2;
        DatabaseReference databaserefs;
        FirebaseAuth mlikeAuth;

        /** The listeners that keep this card current; one binding sets them all. */
        ValueEventListener likeListener, likesListener;

        public StoriesProfileViewHolder(View itemView) {
            super(itemView);
            mView=itemView;
             // imageButton is the remove button, which the adapter hides; imageButton2 is the
             // star.
             imageButton=(ImageButton)mView.findViewById(R.id.favminus1pro);
            totalLikesText=(TextView)mView.findViewById(R.id.likesStories1pro);
            imageButton2=(ImageButton)mView.findViewById(R.id.likebtnstories1pro);
            // This is the same node the activity's databaserefLike2 points at, so listeners added
            // through either reference can be removed through this one.
            databaserefs= FirebaseDatabase.getInstance().getReference().child("Likes").child("Blogs");
            mlikeAuth=FirebaseAuth.getInstance();
            databaserefs.keepSynced(true);
        }
        /**
         * Removes the listeners of this card's last binding, so that a card bound again or recycled
         * no longer follows the post it showed before. The like count's listener lives at the same
         * location as the star's.
         */
        public void removeListeners() {
            // likeListener is null only before the first binding. Checking it alone is enough
            // because populateViewHolder sets both listeners in the same binding.
            if (likeListener != null) {
                databaserefs.removeEventListener(likeListener);
                databaserefs.removeEventListener(likesListener);
            }
        }

        /**
         * Listens to the whole Likes/Blogs node until the card is bound again or recycled. The star
         * is filled when the current uid appears under this post's key.
         */
        public void setLikebtn(final String postkey){
            // The returned listener is kept so removeListeners can find it later.
            likeListener = databaserefs.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Needs a signed-in user; the star is filled when
                    // Likes/Blogs/<postkey>/<currentUid> exists.
                    if (dataSnapshot.child(postkey).hasChild(mlikeAuth.getCurrentUser().getUid())){
                        imageButton2.setImageResource(R.drawable.ic_starred);
                    }else{
                        imageButton2.setImageResource(R.drawable.ic_starplain);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        public void setTitle(String title){
            TextView textStoriesTab1=(TextView)mView.findViewById(R.id.storiestab1text1pro);
            // Titles and descriptions are parsed as HTML; the username is shown as plain text.
            textStoriesTab1.setText(Html.fromHtml(title));
        }
        public void setDescription(String description){
            TextView text2StoriesTab1=(TextView)mView.findViewById(R.id.storiestab1text2pro);
            text2StoriesTab1.setText(Html.fromHtml(description));
        }
        public void setUsername(String username){
            TextView text3StoriesTab1=(TextView)mView.findViewById(R.id.storiestab1text3pro);
            text3StoriesTab1.setText(username);
        }
        public void setImage(Context context, String image){
            ImageView imageViewStories1=(ImageView)mView.findViewById(R.id.storiestab1image1pro);
            // Picasso fetches the image URL in the background and sets it into the view when it
            // arrives.
            Picasso.with(context).load(image).into(imageViewStories1);
        }
        public void setTimestamp(String timestamp){
            TextView myStoryTimestamp=(TextView)mView.findViewById(R.id.storiestab1text4pro);
            myStoryTimestamp.setText(timestamp);
        }



    }
    /**
     * Card for posts under Home/one. Its star is imagebutton and its hidden remove button is
     * imageButton2.
     */
    public static class ProfileBlogsViewHolder extends RecyclerView.ViewHolder{
        View mView;
        TextView totalLikesText;
        ImageButton imagebutton,imageButton2;
        DatabaseReference databaseReferenceLike;
        FirebaseAuth mlikeAuth;

        /** The listeners that keep this card current; one binding sets them all. */
        ValueEventListener likeListener, likesListener;

        public ProfileBlogsViewHolder(View itemView) {
            super(itemView);
            mView=itemView;

            totalLikesText=(TextView) mView.findViewById(R.id.blogLikes1);
            imagebutton=(ImageButton)mView.findViewById(R.id.blogLikebtn1pro);
            imageButton2=(ImageButton)mView.findViewById(R.id.favminus1pro);
            // The same node as the activity's databaserefLike, so listeners added through either
            // reference can be removed through this one.
            databaseReferenceLike= FirebaseDatabase.getInstance().getReference().child("Likes").child("homeone");
            mlikeAuth=FirebaseAuth.getInstance();
            databaseReferenceLike.keepSynced(true);

        }
        /**
         * Removes the listeners of this card's last binding, so that a card bound again or recycled
         * no longer follows the post it showed before. The like count's listener lives at the same
         * location as the star's.
         */
        public void removeListeners() {
            // Null only before the first binding; both listeners are set together by
            // populateViewHolder.
            if (likeListener != null) {
                databaseReferenceLike.removeEventListener(likeListener);
                databaseReferenceLike.removeEventListener(likesListener);
            }
        }

        public void setLikebtn(final String postkey){
            // Keeps the star filled while Likes/homeone/<postkey>/<currentUid> exists; the
            // listener is kept for removal.
            likeListener = databaseReferenceLike.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Needs a signed-in user.
                    if (dataSnapshot.child(postkey).hasChild(mlikeAuth.getCurrentUser().getUid())){
                        imagebutton.setImageResource(R.drawable.ic_starred);
                    }else{
                        imagebutton.setImageResource(R.drawable.ic_starplain);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
        public void setTitle(String title){
            TextView mystoryTitle=(TextView)mView.findViewById(R.id.blogTextView1pro);
            // Title and description are parsed as HTML.
            mystoryTitle.setText(Html.fromHtml(title));
        }

        public void setDescription(String description){
            TextView myStoryDescription=(TextView)mView.findViewById(R.id.blogTextView2pro);
            myStoryDescription.setText(Html.fromHtml(description));
        }

        public void setImage(Context context, String image){
            ImageView imageView=(ImageView)mView.findViewById(R.id.cardblogimage1pro);
            // Picasso fetches the image URL in the background and sets it into the view when it
            // arrives.
            Picasso.with(context).load(image).into(imageView);

        }
        public void setTimestamp(String timestamp){
            TextView myStoryTimestamp=(TextView)mView.findViewById(R.id.blogTextView3pro);
            myStoryTimestamp.setText(timestamp);
        }
        public void setRemoveButton(final String postkey){

        }
    }
    /**
     * Card for posts under Mystory. It follows Likes/mystory through its own reference and has no
     * image.
     */
    public static class ProfileMyStoryViewHolder extends RecyclerView.ViewHolder{
        View mView;
        ImageButton imageButton,imageButton2;
        TextView totalLikesText;
        DatabaseReference databaserefs;
        FirebaseAuth mlikeAuth;

        /** The listeners that keep this card current; one binding sets them all. */
        ValueEventListener likeListener, likesListener;

        public ProfileMyStoryViewHolder(View itemView) {
            super(itemView);
            mView=itemView;
            // imageButton is the remove button, which the adapter hides; imageButton2 is the star.
            imageButton=(ImageButton)mView.findViewById(R.id.favminus1pro);
            totalLikesText=(TextView)mView.findViewById(R.id.likesmystorypro);
            imageButton2=(ImageButton)mView.findViewById(R.id.likebtnmystory1pro);
            // The same node as the activity's databaserefLike1, so the count listener added there
            // can be removed here.
            databaserefs= FirebaseDatabase.getInstance().getReference().child("Likes").child("mystory");
            mlikeAuth=FirebaseAuth.getInstance();
            databaserefs.keepSynced(true);

        }
        /**
         * Removes the listeners of this card's last binding, so that a card bound again or recycled
         * no longer follows the post it showed before. The like count's listener lives at the same
         * location as the star's.
         */
        public void removeListeners() {
            // Null only before the first binding; populateViewHolder sets both listeners together.
            if (likeListener != null) {
                databaserefs.removeEventListener(likeListener);
                databaserefs.removeEventListener(likesListener);
            }
        }

        public void setLikebtn(final String postkey){
            // Keeps the star filled while Likes/mystory/<postkey>/<currentUid> exists; the
            // listener is kept for removal.
            likeListener = databaserefs.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Needs a signed-in user.
                    if (dataSnapshot.child(postkey).hasChild(mlikeAuth.getCurrentUser().getUid())){
                        imageButton2.setImageResource(R.drawable.ic_starred);
                    }else{
                        imageButton2.setImageResource(R.drawable.ic_starplain);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }

        public void setTitle(String title){
            TextView mystoryTitle=(TextView)mView.findViewById(R.id.textmystory1pro);
            // Title and description are parsed as HTML; username and timestamp are plain text.
            mystoryTitle.setText(Html.fromHtml(title));
        }

        public void setDescription(String description){
            TextView myStoryDescription=(TextView)mView.findViewById(R.id.textmystory2pro);
            myStoryDescription.setText(Html.fromHtml(description));
        }

        public void setUsername(String username){
            TextView myStoryUsername=(TextView)mView.findViewById(R.id.textmystory3pro);
            myStoryUsername.setText(username);
        }
        public void setTimestamp(String timestamp){
            TextView myStoryTimestamp=(TextView)mView.findViewById(R.id.textmystory4pro);
            myStoryTimestamp.setText(timestamp);
        }



    }




}
