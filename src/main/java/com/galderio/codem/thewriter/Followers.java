/*
 * A FirebaseRecyclerAdapter over the user's key-ordered "Followers" children reads each child as a
 * FollowName and binds its username into a vertical linear list. Each row's uid is captured for
 * the "puser" extra of the profile intent. An empty-list text view starts visible and is hidden by
 * any bind. The ad view follows the activity's lifecycle, and onDestroy calls cleanup on the
 * adapter.
 */
package com.galderio.codem.thewriter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;

/**
 * Lists the users the signed-in user follows, read from "Followers/<uid>". Tapping a row opens
 * that user's profile.
 */
public class Followers extends AppCompatActivity {




    private RecyclerView recyclerView1;
    /**
     * Root "Followers" node; the list query is built under it from the current uid.
     */
    private DatabaseReference databaseReference1;
    private Query query;
    private FirebaseRecyclerAdapter firebaseRecyclerAdapter;

    private FirebaseAuth mAuth;
    TextView textView1;
    private AdView madview;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_followers);


        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setLogo(R.mipmap.ic_launcherredlabel);




        //AdControl............................................
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        madview = (AdView)findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        madview.loadAd(adRequest);


        mAuth = FirebaseAuth.getInstance();

        recyclerView1 = (RecyclerView)findViewById(R.id.recyclerfollowers);
        recyclerView1.setHasFixedSize(true);
        LinearLayoutManager llm = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        recyclerView1.setLayoutManager(llm);
        databaseReference1 = FirebaseDatabase.getInstance().getReference().child("Followers");
        // Needs a signed-in user, since getUid is called on the result of getCurrentUser.
        query = databaseReference1.child(mAuth.getCurrentUser().getUid()).orderByKey();
        // Asks the database client to keep both the whole "Followers" node and this user's list
        // synced locally.
        databaseReference1.keepSynced(true);
        query.keepSynced(true);

        textView1 =(TextView)findViewById(R.id.textfoll1);
        // Visible until the first row binds, so it is what shows while the list is empty.
        textView1.setVisibility(View.VISIBLE);

        // Each child of Followers/<uid> becomes a FollowName in a card_followers row. The adapter
        // builds FollowViewHolder from its class, so the holder stays static with a public View
        // constructor.
        firebaseRecyclerAdapter = new FirebaseRecyclerAdapter<FollowName,FollowViewHolder>(
                FollowName.class,
                R.layout.card_followers,
                FollowViewHolder.class,
                query

        ) {
            @Override
            protected void populateViewHolder(FollowViewHolder viewHolder, FollowName model, int position) {



                viewHolder.setUsername(model.getUsername());

                // The profile uid comes from the stored child's "uid" value, not from the row's
                // key.
                final String post_uid = model.getUid();

                textView1.setVisibility(View.INVISIBLE);


                viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent profileClick = new Intent(Followers.this, ProfileClickAct.class);
                        profileClick.putExtra("puser",post_uid);
                        startActivity(profileClick);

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
    public void onPause() {
        if (madview != null) {
            madview.pause();
        }
        super.onPause();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Redraws with the rows the adapter already holds; it does not run the query again.
        firebaseRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onResume() {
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


    /**
     * Holds one card_followers row; setUsername looks its text view up by id on each call.
     */
    public static class FollowViewHolder extends RecyclerView.ViewHolder {
        View mView;

        public FollowViewHolder(View itemView){
            super(itemView);
            mView = itemView;

        }

        public void setUsername(String username){
            TextView textView = (TextView) mView.findViewById(R.id.textfollowers1);
            textView.setText(username);
        }

        public void setUid(String uid){

        }
    }
}
