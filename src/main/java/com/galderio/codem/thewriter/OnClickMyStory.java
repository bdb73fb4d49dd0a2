/*
 * Shows one personal story from Mystory/<postkey>, with a banner ad, and lets the signed-in user
 * star or unstar it under Likes/mystory/<postkey>. onCreate attaches three live database
 * listeners. The post listener fills the image, HTML body, author line and title and rebinds the
 * tap handlers. One sets the star icon from whether the user's uid is under this story's likes,
 * and one shows the like count. A star tap does a one-off read and toggles the user's entry, which
 * the live listeners then show; onDestroy removes the ad and all three listeners.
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

public class OnClickMyStory extends AppCompatActivity {
    //widgets declaration
    private TextView textView,textView1,textView2,textView3;
    private ImageView imageView;
    private DatabaseReference databaseReference;
    private HtmlTextView htmlTextView;
    /**
     * Key of the story, taken from the "postkey" extra; the same key names the story under Mystory
     * and its likes under Likes/mystory.
     */
    private String postkey=null;
    private ImageButton imageButton;
    private FirebaseAuth mAuth;
    private DatabaseReference databaseReferencelike;
    /**
     * Set by a star tap and cleared by the first read result that writes. If two taps happen
     * before either read returns, only the first result to arrive makes a write.
     */
    private boolean mLike=false;
    /** Keep the screen current while it is open; removed at destroy. */
    private ValueEventListener postListener, likeListener, likesListener;
    private AdView madview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_click_my_story);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.mipmap.ic_launcherredlabel);
        //addmob program
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        madview = (AdView) findViewById(R.id.adView);
        // The ad request registers a test device before the banner loads it.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        madview.loadAd(adRequest);
         //cast widgets
        textView=(TextView)findViewById(R.id.textmy2);
        htmlTextView=(HtmlTextView)findViewById(R.id.textmy3);
        textView3=(TextView)findViewById(R.id.textmy1);
        textView2=(TextView)findViewById(R.id.textlikesmy1);
        // getExtras() must be non-null and carry "postkey", since both database paths depend on
        // it.
        postkey=getIntent().getExtras().getString("postkey");
        mAuth=FirebaseAuth.getInstance();
        // Likes/mystory maps each story key to entries of user uid to display name.
        databaseReferencelike=FirebaseDatabase.getInstance().getReference().child("Likes").child("mystory");
        imageView=(ImageView)findViewById(R.id.imageviewmystory1);
        imageButton=(ImageButton)findViewById(R.id.imagemy2);
        databaseReference=FirebaseDatabase.getInstance().getReference().child("Mystory");
        // The live listener fires once with the current story and again on each change, until
        // onDestroy removes it.
        postListener = databaseReference.child(postkey).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A deleted post leaves its last text on screen.
                if (!dataSnapshot.exists()) {
                    return;
                }
                String post_desc=(String)dataSnapshot.child("description").getValue();
                String post_title=(String)dataSnapshot.child("title").getValue();
                String post_user=(String)dataSnapshot.child("username").getValue();
                String post_image=(String)dataSnapshot.child("image").getValue();
                // Here the description is the HTML body, shown with its remote images, and the
                // title goes through Html.fromHtml.
                Picasso.with(OnClickMyStory.this).load(post_image).into(imageView);
                htmlTextView.setHtml(post_desc,new HtmlHttpImageGetter(htmlTextView));
                textView.setText("By : "+post_user+" ( View Profile)");
                textView3.setText(Html.fromHtml(post_title));
                // The author uid is captured for the profile tap, and each new snapshot rebinds
                // that handler with the latest value.
                final String post_uid=(String)dataSnapshot.child("uid").getValue();
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent startclickact1=new Intent(OnClickMyStory.this,ProfileClickAct.class);
                        // The author's uid goes to the profile screen under the key "puser".
                        startclickact1.putExtra("puser",post_uid);
                        startActivity(startclickact1);
                    }
                });
                imageButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                       // Arms a single toggle; the listener clears it after the first write.
                       mLike=true;
                        // Each tap reads the likes once; the listener is then removed.
                        databaseReferencelike.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                if(mLike){
                                    // Expects a signed-in user, because its uid is read. An
                                    // existing entry under this story is removed; otherwise the
                                    // display name is stored under the uid, and either branch
                                    // clears mLike.
                                    if(dataSnapshot.child(postkey).hasChild(mAuth.getCurrentUser().getUid())){
                                        databaseReferencelike.child(postkey).child(mAuth.getCurrentUser().getUid()).removeValue();
                                        mLike=false;
                                    }else{
                                        databaseReferencelike.child(postkey).child(mAuth.getCurrentUser().getUid()).setValue(mAuth.getCurrentUser().getDisplayName());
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
        // Listens to all of Likes/mystory, so a like on any story reruns it. Only the current
        // user's uid under this story's key decides the star icon.
        likeListener = databaseReferencelike.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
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
        // The count of uids under this story is the like count: three users give "3", and no likes
        // node gives 0.
        likesListener = databaseReferencelike.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                long data=dataSnapshot.child(postkey).getChildrenCount();
                int nmi=(int) data;

                textView2.setText(Integer.toString(nmi));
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
        databaseReference.child(postkey).removeEventListener(postListener);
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
