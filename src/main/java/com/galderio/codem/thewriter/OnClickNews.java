/*
 * Shows one news item from News/<postkey> with its like count, and offers no way to like it on
 * this screen. onCreate attaches two live database listeners: one fills the title, HTML
 * description and cover image, and the other counts the uids stored under Likes/news/<postkey>.
 * onDestroy removes both.
 */
package com.galderio.codem.thewriter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

public class OnClickNews extends AppCompatActivity {
    //declare the widgets
    private TextView textView,textView1,textView2,textView3;
    private ImageView imageView,imageView1,imageView2;
    /**
     * Key of the news item, taken from the "postkey" extra; it is used for both the news path and
     * the likes path.
     */
    private String postkey=null;
    /** Keep the screen current while it is open; removed at destroy. */
    private ValueEventListener postListener, likesListener;
    private DatabaseReference databaseReference,databaseReferencelike1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        //cast the widgets
        textView=(TextView)findViewById(R.id.textnews1);
        textView2=(TextView)findViewById(R.id.textnews3);
        textView3=(TextView)findViewById(R.id.likesnewsonclickone);
        imageView=(ImageView)findViewById(R.id.imagenews4);
        imageView1=(ImageView)findViewById(R.id.imagenews2);
        imageView2=(ImageView)findViewById(R.id.imagenews3);
        // getExtras() must be non-null and carry "postkey" before the listeners can be attached.
        postkey=getIntent().getExtras().getString("postkey");
        databaseReference=FirebaseDatabase.getInstance().getReference().child("News");
        databaseReferencelike1=FirebaseDatabase.getInstance().getReference().child("Likes").child("news");
        // Runs once with the current item and again on each change, until onDestroy removes it.
        postListener = databaseReference.child(postkey).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A deleted post leaves its last text on screen.
                if (!dataSnapshot.exists()) {
                    return;
                }
                String post_title=(String) dataSnapshot.child("title").getValue();
                String post_desc=(String)dataSnapshot.child("description").getValue();
                String post_user=(String)dataSnapshot.child("username").getValue();
                String post_image=(String)dataSnapshot.child("image").getValue();
                // The title is shown as plain text, unlike the description, which is parsed as
                // HTML.
                textView.setText(post_title);
                textView2.setText(Html.fromHtml(post_desc));
                // The same cover image is loaded into two views.
                Picasso.with(OnClickNews.this).load(post_image).into(imageView);
                Picasso.with(OnClickNews.this).load(post_image).into(imageView2);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        // Watches all of Likes/news, so a like on any item reruns it.
        likesListener = databaseReferencelike1.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The number of uids under this item is the like count: five users give "5", and
                // an item with no likes node gives 0.
                long data=dataSnapshot.child(postkey).getChildrenCount();
                int nmi=(int) data;

                textView3.setText(Integer.toString(nmi));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    /** The listeners go with the screen. */
    @Override
    public void onDestroy() {
        databaseReference.child(postkey).removeEventListener(postListener);
        databaseReferencelike1.removeEventListener(likesListener);
        super.onDestroy();
    }
}
