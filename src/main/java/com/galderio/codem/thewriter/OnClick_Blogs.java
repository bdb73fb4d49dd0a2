/*
 * Shows one blog post from the Home/one node, picked by the "postkey" extra in the starting
 * intent, and keeps it current with three live database listeners: the post itself, the current
 * user's star icon and the like count. A tap on the star reads Likes/homeone once and toggles the
 * user's entry under Likes/homeone/<postkey>/<uid>. The star listener and the count listener then
 * redraw from the change. All three listeners are held in fields so onDestroy can detach them, and
 * the banner ad follows the activity's resume, pause and destroy.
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

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter;
import org.sufficientlysecure.htmltextview.HtmlTextView;

public class OnClick_Blogs extends AppCompatActivity {

    private TextView textView,textView1,textView2,textView3;
    private HtmlTextView htmlTextView;
    private ImageView imageView,imageView1,imageView2,imageView3,imageView4;
    private String postkey = null;
    private AdView madview;
    private ImageButton imageButton;
    /**
     * Set by each star tap and cleared once that tap's single read has written, so only the read
     * started by a tap changes data.
     */
    private boolean mLike = false;
    /** Keep the screen current while it is open; removed at destroy. */
    private ValueEventListener postListener, likeListener, likesListener;
    private FirebaseAuth mAuth;
    private DatabaseReference databaseReference,databaseReferencelike1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_click__blogs);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.mipmap.ic_launcherredlabel);
        MobileAds.initialize(getApplicationContext(),"YOUR_ADMOB_APP_ID");

        madview = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        madview.loadAd(adRequest);

        textView = (TextView)findViewById(R.id.textblog1);
        textView1 = (TextView)findViewById(R.id.textblog2);
        htmlTextView = (HtmlTextView)findViewById(R.id.textblog3);
        textView3 = (TextView)findViewById(R.id.likesblogonclickone);
        imageView = (ImageView)findViewById(R.id.imageblog4);
        imageView2 = (ImageView)findViewById(R.id.imageblog3);
        imageView3 = (ImageView)findViewById(R.id.imageblog5);
        imageView4 = (ImageView)findViewById(R.id.imageblog6);

        // The activity must be started with a "postkey" extra, because every listener below and
        // the removal in onDestroy are keyed on it; an intent with no extras fails here, since
        // getExtras() returns null.
        postkey = getIntent().getExtras().getString("postkey");

        imageButton = (ImageButton)findViewById(R.id.imageblog2);


        databaseReference = FirebaseDatabase.getInstance().getReference().child("Home").child("one");
        // keepSynced keeps these paths cached on the device, which works with the disk persistence
        // turned on in TheWriter.
        databaseReference.keepSynced(true);
        databaseReferencelike1 = FirebaseDatabase.getInstance().getReference().child("Likes").child("homeone");
        databaseReferencelike1.keepSynced(true);
        mAuth = FirebaseAuth.getInstance();

        // Fires once with the current post and again on every later change, so the views and both
        // click handlers are rebuilt each time; setOnClickListener replaces the earlier handler,
        // leaving the newest uid in use.
        postListener = databaseReference.child(postkey).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A deleted post leaves its last text on screen.
                if (!dataSnapshot.exists()) {
                    return;
                }


                String post_title = (String)dataSnapshot.child("title").getValue();
                String post_desc  = (String)dataSnapshot.child("description").getValue();
                String post_user  = (String)dataSnapshot.child("username").getValue();
                String post_image = (String)dataSnapshot.child("image").getValue();
                String post_image1 = (String)dataSnapshot.child("image1").getValue();
                String post_image2 = (String)dataSnapshot.child("image2").getValue();
                final String post_uid = (String)dataSnapshot.child("uid").getValue();


                textView.setText(Html.fromHtml(post_title));
                textView1.setText("By : "+post_user+" ( View Profile)");
                htmlTextView.setHtml(post_desc,new HtmlHttpImageGetter(htmlTextView));

                // The main image is loaded into two views; image1 and image2 each fill one more.
                Picasso.with(OnClick_Blogs.this).load(post_image).into(imageView);
                Picasso.with(OnClick_Blogs.this).load(post_image).into(imageView2);
                Picasso.with(OnClick_Blogs.this).load(post_image1).into(imageView3);
                Picasso.with(OnClick_Blogs.this).load(post_image2).into(imageView4);

                // Opens the author's profile, passing the post's uid as "puser".
                textView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent clickintent = new Intent(OnClick_Blogs.this,ProfileClickAct.class);
                        clickintent.putExtra("puser",post_uid);
                        startActivity(clickintent);
                    }
                });

                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // mLike lets only the snapshot read after a tap change data.
                        mLike = true;
                        // Each tap reads the whole likes node once; the listener is then removed.
                        databaseReferencelike1.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if(mLike){
                                    // Toggle: if Likes/homeone/<postkey>/<uid> exists it is
                                    // removed, otherwise it is set to the user's display name. For
                                    // example, with two likes already stored, a new user's tap
                                    // adds a third child, and the count listener then shows 3.
                                    // This assumes a signed-in user.
                                    if(dataSnapshot.child(postkey).hasChild(mAuth.getCurrentUser().getUid())){
                                        databaseReferencelike1.child(postkey).child(mAuth.getCurrentUser().getUid()).removeValue();
                                        mLike = false;
                                    } else{
                                        databaseReferencelike1.child(postkey).child(mAuth.getCurrentUser().getUid()).setValue(mAuth.getCurrentUser().getDisplayName());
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

        // Listens on the whole Likes/homeone node, so it fires on a like change for any post, and
        // each time re-checks only this post for the current user.
        likeListener = databaseReferencelike1.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // Shows the filled star when the user has a like under this post, and the plain
                // star otherwise, including when the post has no likes node yet.
                if(dataSnapshot.child(postkey).hasChild(mAuth.getCurrentUser().getUid())){
                    imageButton.setImageResource(R.drawable.ic_starred);

                    }else{

                    imageButton.setImageResource(R.drawable.ic_starplain);
                    }
                }


            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        likesListener = databaseReferencelike1.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                // The number of likes is the number of children under this post's key. A missing
                // key gives 0, so the text reads "0".
                long data = dataSnapshot.child(postkey).getChildrenCount();
                // The long count is narrowed to int for display; it would only overflow past
                // Integer.MAX_VALUE likes.
                int nmi = (int) data;
                textView3.setText(Integer.toString(nmi));

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
    public void onResume() {
        super.onResume();
        if (madview != null) {
            madview.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (madview != null) {
            madview.destroy();
        }
        // The listener must be removed from the same child(postkey) location it was added to, or
        // it keeps firing after the activity is gone. All three are detached before
        // super.onDestroy().
        databaseReference.child(postkey).removeEventListener(postListener);
        databaseReferencelike1.removeEventListener(likeListener);
        databaseReferencelike1.removeEventListener(likesListener);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (madview != null) {
            madview.pause();
        }
        super.onPause();
    }
}
