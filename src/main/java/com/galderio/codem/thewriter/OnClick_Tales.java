/*
 * Shows one tale from the Tales node, chosen by the "postkey" extra, with its short description,
 * an author byline that opens the author's profile, and a live like count read from
 * Likes/tales/<postkey>. Both listeners stay attached while the screen exists and are removed in
 * onDestroy.
 */
package com.galderio.codem.thewriter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class OnClick_Tales extends AppCompatActivity {

    private TextView textView,textView1,textView2;
    private String postkey = null;
    /** Keep the screen current while it is open; removed at destroy. */
    private ValueEventListener postListener, likesListener;
    private DatabaseReference databaseReference,databaseReferencelike;
    private FirebaseAuth mAuth;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_click__tales);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.mipmap.ic_launcherredlabel);

        textView = (TextView)findViewById(R.id.texttales2);
        textView1 = (TextView)findViewById(R.id.texttales3);
        textView2 = (TextView)findViewById(R.id.textlikestales1);

        // A "postkey" extra is required, because the listeners and the removal in onDestroy use it
        // as a child key.
        postkey = getIntent().getExtras().getString("postkey");

        databaseReferencelike = FirebaseDatabase.getInstance().getReference().child("Likes").child("tales");
        databaseReference = FirebaseDatabase.getInstance().getReference().child("Tales");

        // Re-runs on every change to the tale, so the text and the byline's click target always
        // match the latest data.
        postListener = databaseReference.child(postkey).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // A deleted post leaves its last text on screen.
                if (!dataSnapshot.exists()) {
                    return;
                }


                String post_desc = (String)dataSnapshot.child("shortdesc").getValue();
                String post_user = (String)dataSnapshot.child("username").getValue();
                final String post_uid = (String)dataSnapshot.child("uid").getValue();

                // The short description is rendered as HTML; the byline goes in the other view and
                // acts as the profile link.
                textView1.setText(Html.fromHtml(post_desc));
                textView.setText("By : "+post_user+" ( click to see Profile)");

                // Each firing replaces the earlier handler, so a tap always sends the newest uid
                // as "puser".
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent clickintent = new Intent(OnClick_Tales.this,ProfileClickAct.class);
                        clickintent.putExtra("puser",post_uid);
                        startActivity(clickintent);
                    }
                });

                }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

        // Counts the children under this tale's key in Likes/tales. No likes yet gives 0.
        likesListener = databaseReferencelike.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                long data = dataSnapshot.child(postkey).getChildrenCount();
                int nmi = (int) data;
                textView2.setText(Integer.toString(nmi));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }

    /** The listeners go with the screen. */
    @Override
    public void onDestroy() {
        // Removal must use the same child(postkey) location as registration, or the listener
        // outlives the activity.
        databaseReference.child(postkey).removeEventListener(postListener);
        databaseReferencelike.removeEventListener(likesListener);
        super.onDestroy();
    }
}
