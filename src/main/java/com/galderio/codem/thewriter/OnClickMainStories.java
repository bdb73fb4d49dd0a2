/*
 * Shows one blog post from the Firebase Realtime Database at Blogs/<postchild>/<postid>, with a
 * banner ad, and lets the signed-in user star or unstar it. onCreate attaches three live
 * listeners. One fills the title, author line, description, HTML body and four images and rebinds
 * the tap handlers. One sets the star icon from whether the user's uid sits under
 * Likes/Blogs/<postid>, and one shows how many entries that node has. A star tap does a one-off
 * read of the likes and adds or removes the user's entry, which the live listeners then show;
 * onDestroy detaches the ad and all three listeners.
 */
package com.galderio.codem.thewriter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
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

public class OnClickMainStories extends AppCompatActivity{

    private WebView webView;
    private DatabaseReference databaseReference;
    private DatabaseReference databaseReferencelike;
    private TextView textView,textView1,textView3,textView4;
    private ImageButton imageButton;
    private TextView textView2;
    /**
     * Key of the post, taken from the "postid" extra; it names the post inside its section and
     * also its node under Likes/Blogs.
     */
    private String postid=null;
    /**
     * Section of Blogs that holds the post, taken from the "postchild" extra; it is used only in
     * the post path, never in the likes path.
     */
    private String postchild=null;
    private HtmlTextView htmlTextView;
    private ImageView imageView,imageView1,imageView2,imageView3,imageView4;
    private FirebaseAuth mAuth;
    private AdView madview;
    /**
     * Set by a star tap and cleared by the first read result that writes. If two taps happen
     * before either read returns, only the first result to arrive makes a write.
     */
    private boolean mLike=false;
    /** Keep the screen current while it is open; removed at destroy. */
    private ValueEventListener postListener, likeListener, likesListener;
    /**
     * Display width in pixels, set in each onCreate; being static, it is shared by every instance
     * and is read by the image zoom handler.
     */
    public static float screen_width;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_click_main_stories);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screen_width = metrics.widthPixels;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.mipmap.ic_launcherredlabel);
        //addmob program
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        madview = (AdView) findViewById(R.id.adView);
        // The ad request registers a test device before the banner loads it.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        madview.loadAd(adRequest);
        textView=(TextView)findViewById(R.id.textpic1);
        textView1=(TextView)findViewById(R.id.textpic2);
        htmlTextView=(HtmlTextView)findViewById(R.id.textpic3);
        textView3=(TextView)findViewById(R.id.imagepic1);
        imageView1=(ImageView)findViewById(R.id.imagepic2);
        imageView2=(ImageView)findViewById(R.id.imagepic3);
        imageView3=(ImageView)findViewById(R.id.imagepic4);
        imageView4=(ImageView)findViewById(R.id.imagePic5);
        textView4=(TextView)findViewById(R.id.textlikesonclickstories1);

        // getExtras() must be non-null and carry both "postid" and "postchild", since every
        // database path below is built from them.
        postid=getIntent().getExtras().getString("postid");
        mAuth=FirebaseAuth.getInstance();
        postchild=getIntent().getExtras().getString("postchild");
        imageButton=(ImageButton)findViewById(R.id.imageonclicklike2);
        // Blogs holds the posts by section. Likes/Blogs maps each post key to entries of user uid
        // to display name, as the star tap below writes them.
        databaseReference= FirebaseDatabase.getInstance().getReference().child("Blogs");
        databaseReferencelike=FirebaseDatabase.getInstance().getReference().child("Likes").child("Blogs");
        // The live listener fires once with the current post and again on each change, until
        // onDestroy removes it.
        postListener = databaseReference.child(postchild).child(postid).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A deleted post leaves its last text on screen.
                if (!dataSnapshot.exists()) {
                    return;
                }
                // Each field is cast to String, and a child that is absent gives null.
                final String post_title=(String)dataSnapshot.child("title").getValue();
                final String  post_desc=(String)dataSnapshot.child("description").getValue();
                final String post_image=(String)dataSnapshot.child("image").getValue();
                final String post_main=(String)dataSnapshot.child("main").getValue();
                final String post_user=(String)dataSnapshot.child("username").getValue();
                final String post_image1=(String)dataSnapshot.child("image1").getValue();
                final String post_image2=(String)dataSnapshot.child("image2").getValue();
                final String post_uid=(String)dataSnapshot.child("uid").getValue();
                textView.setText(Html.fromHtml(post_title));
                textView1.setText("By : "+post_user+" ( View Profile)");
                textView3.setText(Html.fromHtml(post_desc));
                // The body is HTML, and HtmlHttpImageGetter fetches its inline images over the
                // network into the text view.
                htmlTextView.setHtml(post_main,new HtmlHttpImageGetter(htmlTextView));
                // The cover image fills both imageView1 and imageView2, while image1 and image2 go
                // to the last two views.
                Picasso.with(OnClickMainStories.this).load(post_image).into(imageView1);
                Picasso.with(OnClickMainStories.this).load(post_image).into(imageView2);
                Picasso.with(OnClickMainStories.this).load(post_image1).into(imageView3);
                Picasso.with(OnClickMainStories.this).load(post_image2).into(imageView4);
                // Handlers are set inside the data callback so they capture this snapshot's
                // values. Each later snapshot replaces them with new ones.
                imageView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Gives the scale that makes the view as wide as the screen: on a
                        // 1080-pixel screen, a 360-pixel-wide view gets 3.
                        float val = screen_width/( v.getWidth());
                        // A scale of exactly 1 means not zoomed, so the tap zooms in; any other
                        // scale resets to 1, so taps alternate between the two.
                        if (v.getScaleX() == 1) {

                            v.setScaleY(val);
                            v.setScaleX(val);
                        }
                        else{
                            v.setScaleY(1);
                            v.setScaleX(1);
                        }
                    }
                });
                textView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent startprofileclickAct=new Intent(OnClickMainStories.this,ProfileClickAct.class);
                        // The author's uid goes to the profile screen under the key "puser".
                        startprofileclickAct.putExtra("puser",post_uid);
                        startActivity(startprofileclickAct);
                    }
                });

                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Lets the one-off read below act once.
                        mLike=true;
                        // The listener reads the likes once, as they are now, and is then
                        // removed.
                        databaseReferencelike.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if(mLike){
                                    // Expects a signed-in user, because its uid is read. If the
                                    // uid is already under this post's likes, the entry is
                                    // removed; otherwise the display name is stored under it. Both
                                    // branches clear mLike.
                                    if(dataSnapshot.child(postid).hasChild(mAuth.getCurrentUser().getUid())){
                                        databaseReferencelike.child(postid).child(mAuth.getCurrentUser().getUid()).removeValue();
                                        mLike=false;
                                    }else{
                                        databaseReferencelike.child(postid).child(mAuth.getCurrentUser().getUid()).setValue(mAuth.getCurrentUser().getDisplayName());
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
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
       // Listens to all of Likes/Blogs, so a like on any post reruns it. It checks only the
       // current user's uid under this post's key to choose the filled or the plain star.
       likeListener = databaseReferencelike.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                if(dataSnapshot.child(postid).hasChild(mAuth.getCurrentUser().getUid())){
                    imageButton.setImageResource(R.drawable.ic_starred);
                } else{
                    imageButton.setImageResource(R.drawable.ic_starplain);
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Also watches all of Likes/Blogs. The number of uids under this post is the like count:
        // two users give "2", and a post with no likes node gives 0.
        likesListener = databaseReferencelike.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                long data=dataSnapshot.child(postid).getChildrenCount();
                int nmi=(int) data;

                textView4.setText(Integer.toString(nmi));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });


    }
    @Override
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
        databaseReference.child(postchild).child(postid).removeEventListener(postListener);
        databaseReferencelike.removeEventListener(likeListener);
        databaseReferencelike.removeEventListener(likesListener);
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
