/*
 * Shows one favourite post, read from "Fav/<uid>/<postid>" with postid taken from the launching
 * intent, and lets the user star or unstar it under "Likes/Blogs/<postid>/<uid>". Three listeners
 * stay attached from onCreate until onDestroy. The first refills the texts and images on every
 * change of the post, the second switches the star icon, and the third shows how many children the
 * post's likes node has. A like tap reads "Likes/Blogs" once, removes the user's entry if it is
 * there and otherwise writes the display name. The ad view follows the activity's pause, resume
 * and destroy.
 */
package com.galderio.codem.thewriter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

public class FavouritesOnClick extends AppCompatActivity {

    /**
     * databaseReference is the root "Fav" node; databaseReferencelike1 is "Likes/Blogs", whose
     * children are keyed first by post id and then by user id.
     */
    private DatabaseReference databaseReference,databaseReferencelike1;
    private TextView textView,textView1,textView2,textView3,textView4;
    private ImageView imageView,imageView1,imageView2,imageView3,imageView4,imageViewLike;
    private ImageButton imageButtonlike;
    private FirebaseAuth mAuth;
    private String postid =null,postchild =null;
    private AdView madview;
    /**
     * Set by each like tap; the single read below acts only while it is true, and both branches
     * clear it.
     */
    private boolean mLike = false;
    /** Keep the screen current while it is open; removed at destroy. */
    private ValueEventListener postListener, likeListener, likesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favourites_on_click);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.mipmap.ic_launcherredlabel);

        //AdControl............................................
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        madview = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        madview.loadAd(adRequest);



        textView = (TextView)findViewById(R.id.textpic1);
        textView1 = (TextView)findViewById(R.id.textpic2);
        textView2 = (TextView)findViewById(R.id.textpic3);
        // This view is found by the id imagepic1 but is a TextView, and it shows the post
        // description.
        textView3 = (TextView)findViewById(R.id.imagepic1);


        imageView1 = (ImageView)findViewById(R.id.imagepic2);
        imageView2 = (ImageView)findViewById(R.id.imagepic3);
        imageView3 = (ImageView)findViewById(R.id.imagepic4);
        imageView4 = (ImageView)findViewById(R.id.imagePic5);
        textView4 = (TextView)findViewById(R.id.textlikesonclickstories1);


        // The intent must carry extras with "postid", as FavouritesAct supplies; getString is
        // called on the result of getExtras.
        postid = getIntent().getExtras().getString("postid");

        imageButtonlike = (ImageButton)findViewById(R.id.imageonclicklike2);



        databaseReference = FirebaseDatabase.getInstance().getReference().child("Fav") ;
        databaseReference.keepSynced(true);

        databaseReferencelike1 = FirebaseDatabase.getInstance().getReference().child("Likes").child("Blogs");
        databaseReferencelike1.keepSynced(true);


        mAuth = FirebaseAuth.getInstance();


        // Kept until onDestroy: every change to this favourite updates the views and rebinds the
        // click handlers.
        postListener = databaseReference.child(mAuth.getCurrentUser().getUid()).child(postid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A deleted post leaves its last text on screen.
                if (!dataSnapshot.exists()) {
                    return;
                }

                // Each child is cast to String, so a stored value of another type here would throw
                // ClassCastException.
                final String post_title = (String) dataSnapshot.child("title").getValue();
                final String post_desc = (String)dataSnapshot.child("description").getValue();
                final String post_image = (String)dataSnapshot.child("image").getValue();
                final String post_main = (String)dataSnapshot.child("main").getValue();
                final String post_user = (String)dataSnapshot.child("username").getValue();
                final String post_image1 = (String)dataSnapshot.child("image1").getValue();
                final String post_image2 = (String)dataSnapshot.child("image2").getValue();
                final String post_uid = (String)dataSnapshot.child("uid").getValue();


                textView.setText(Html.fromHtml(post_title));
                // The whole label is the profile link; the click handler below opens the author's
                // profile.
                textView1.setText("By : " + post_user + " (View Profile)");
                textView3.setText(Html.fromHtml(post_desc));
                textView2.setText(Html.fromHtml(post_main));
                Picasso.with(FavouritesOnClick.this).load(post_image1).into(imageView3);
                Picasso.with(FavouritesOnClick.this).load(post_image2).into(imageView4);
                // The single "image" URL is loaded into both imageView1 and imageView2.
                Picasso.with(FavouritesOnClick.this).load(post_image).into(imageView1);
                Picasso.with(FavouritesOnClick.this).load(post_image).into(imageView2);

                textView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent profileClick = new Intent(FavouritesOnClick.this, ProfileClickAct.class);
                        // Passes the author's uid as "puser", the same extra Followers uses to
                        // open a profile.
                        profileClick.putExtra("puser",post_uid);
                        startActivity(profileClick);
                    }
                });


                imageButtonlike.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Arms the toggle for this tap; both branches clear it.
                        mLike = true;
                        // Reads all of "Likes/Blogs" once, as it is now; the listener is then
                        // removed.
                        databaseReferencelike1.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if(mLike){
                                    // The snapshot covers every post's likes, so it is narrowed to
                                    // this post and then this user. If the user is present, the
                                    // tap unlikes; if absent, it likes.
                                    if(dataSnapshot.child(postid).hasChild(mAuth.getCurrentUser().getUid())){
                                        databaseReferencelike1.child(postid).child(mAuth.getCurrentUser().getUid()).removeValue();
                                        mLike = false;




                                    }
                                    else{

                                        // The stored value is the display name; the count shown
                                        // elsewhere counts entries regardless of their value.
                                        databaseReferencelike1.child(postid).child(mAuth.getCurrentUser().getUid()).setValue(mAuth.getCurrentUser().getDisplayName());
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
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

            //TO CHANGE LIKE BUTTON

            likeListener = databaseReferencelike1.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Runs on any change anywhere under "Likes/Blogs", so the icon is rechecked
                    // even when other posts change.
                    if(dataSnapshot.child(postid).hasChild(mAuth.getCurrentUser().getUid())){

                        imageButtonlike.setImageResource(R.drawable.ic_starred);


                    }
                    else{

                        imageButtonlike.setImageResource(R.drawable.ic_starplain);

                    }

                }


                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

            //LIKES COUNT


            likesListener = databaseReferencelike1.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The number of users under this post's likes node is its like count, e.g.
                    // three uid children show "3". Narrowing to int only alters counts above
                    // 2,147,483,647.
                    long nm = dataSnapshot.child(postid).getChildrenCount() ;
                    int nmi =(int) nm;
                    textView4.setText(Integer.toString(nmi));
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }


    @Override
    public void onPause() {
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
    }
    @Override
    public void onDestroy() {
        if (madview != null) {
            madview.destroy();
        }
        // A listener is removed from a reference to the location where it was added, so the post
        // path is rebuilt from the current uid and postid; the other two were added on
        // "Likes/Blogs" itself.
        databaseReference.child(mAuth.getCurrentUser().getUid()).child(postid).removeEventListener(postListener);
        databaseReferencelike1.removeEventListener(likeListener);
        databaseReferencelike1.removeEventListener(likesListener);
        super.onDestroy();
    }



}
