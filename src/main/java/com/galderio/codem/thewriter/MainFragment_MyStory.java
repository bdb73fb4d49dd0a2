/*
 * Shows the stories under Mystory as a two-column staggered grid, under a banner ad and behind a
 * loading dialog. Each card has a title, description, author name, time, and a like star with a
 * count. All setup happens in onCreateView: the ads, the grid, the Likes/mystory location, and a
 * FirebaseUI adapter over a query ordered by timestamp. For each card the adapter binds the
 * model's fields, adds listeners on Likes/mystory, and wires taps either to open OnClickMyStory or
 * to toggle the current user's like. Listeners are kept on the holder and removed when it is
 * rebound or recycled.
 */
package com.galderio.codem.thewriter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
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

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainFragment_MyStory extends Fragment {
    private AdView madview;
    private Button button;
    private RecyclerView recycleView;
    private ProgressDialog progressDialog;
    /**
     * One flag for the whole fragment, shared by every card: a tap sets it, and the read that tap
     * starts clears it once it has written.
     */
    private boolean mLike = false;
    private DatabaseReference databaserefLike;
    private FirebaseAuth mAuth;
    private FirebaseRecyclerAdapter  firebaseRecyclerAdapterMy;
    private DatabaseReference databaseReferenceMyStory;
    private Query query;

    Long timestamp = new Date().getTime();
    Mystory mystory;

    public MainFragment_MyStory() {
        // Required empty public constructor
    }

    /**
     * Builds the whole screen before returning the view; onViewCreated adds nothing to it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
       View v = inflater.inflate(R.layout.fragment_main_fragment__my_story, container, false);

       // Ads are initialised and loaded each time the view is created.
       MobileAds.initialize(getActivity(),"YOUR_ADMOB_APP_ID");
       madview = (AdView) v.findViewById(R.id.adView);
       AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
       madview.loadAd(adRequest);
       recycleView = (RecyclerView)v.findViewById(R.id.fragmentmystory);
       // The RecyclerView's size does not change with its content, so adding or removing items
       // skips a re-measure.
       recycleView.setHasFixedSize(true);


        // Two vertical columns; cards of different heights are placed in the shorter column.
        StaggeredGridLayoutManager sgm = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);

        mAuth = FirebaseAuth.getInstance();

        //Loading dialog
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Loading...");
        // The dialog is dismissed once the list has loaded, even with no stories.
        progressDialog.show();

        //Instance of database for like button
        databaserefLike = FirebaseDatabase.getInstance().getReference().child("Likes").child("mystory");
        // Kept synced, so the tap handler's one-off read sees the current likes even when no card
        // is listening.
        databaserefLike.keepSynced(true);
        recycleView.setLayoutManager(sgm);

        //Mystory instance
        databaseReferenceMyStory = FirebaseDatabase.getInstance().getReference().child("Mystory");
        databaseReferenceMyStory.keepSynced(true);
        DateFormat.getDateTimeInstance().format(new Date());

        // Ascending by the stored timestamp, so the smallest stored value is shown first.
        query = databaseReferenceMyStory.orderByChild("timestamp");

        //Firebase Recycleview Adapter 
       firebaseRecyclerAdapterMy = new FirebaseRecyclerAdapter<Mystory, MyStoryViewHolder>
               (Mystory.class,R.layout.card_layout_mystory,MyStoryViewHolder.class,query)
       {
           @Override
           public void onViewRecycled(MyStoryViewHolder viewHolder) {
               // A card leaving the screen stops following its post's likes.
               viewHolder.removeListeners();
           }

           @Override
           protected void onDataChanged() {
               // The list has loaded, with or without stories.
               progressDialog.dismiss();
           }

           @Override
           protected void populateViewHolder(final MyStoryViewHolder viewHolder, Mystory model, int position) {
               // A reused holder may have shown another story; its old listeners go first so they
               // cannot overwrite this card's star and count.
               viewHolder.removeListeners();
               // populate the holder when data is retrieved
               viewHolder.setTitle(model.getTitle());
               viewHolder.setDescription(model.getDescription());
               viewHolder.setUsername(model.getUsername());
               // Negates the stored value back to epoch milliseconds; a stored -1500000000000
               // becomes 1500000000000. Under the ascending query, this puts the latest time
               // first.
               long timest = (model.getTimestamp()*-1);

               viewHolder.setTimestamp(getDate(timest));
               final String postkey = getRef(position).getKey();
               // Also dismissed as each card binds; calls on a dialog that is already closed
               // change nothing.
               progressDialog.dismiss();

               //key and value
               viewHolder.setLikebtn(postkey);
               viewHolder.mView.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {

                       // The detail screen receives only the story's key, under the extra name
                       // postkey.
                       Intent intent = new Intent(getActivity(), OnClickMyStory.class);
                       intent.putExtra("postkey",postkey);
                       startActivity(intent);


                   }
               });

               viewHolder.imageButton.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View view) {
                       // Arms the listener for a single toggle.
                       mLike = true;
                       // Reads Likes/mystory once, as it is now; the listener is then removed.
                       databaserefLike.addListenerForSingleValueEvent(new ValueEventListener() {
                           @Override
                           public void onDataChange(DataSnapshot dataSnapshot) {
                               if (mLike){
                                   // Needs a signed-in user, because getCurrentUser() is
                                   // dereferenced. A like is stored at Likes/mystory/postkey/uid,
                                   // with the display name as its value.
                                   if (dataSnapshot.child(postkey).hasChild(mAuth.getCurrentUser().getUid())){
                                       // Unlike by deleting the uid entry.
                                       databaserefLike.child(postkey).child(mAuth.getCurrentUser().getUid()).removeValue();
                                       mLike = false;
                                   }
                                   else {
                                       databaserefLike.child(postkey).child(mAuth.getCurrentUser().getUid())
                                               .setValue(mAuth.getCurrentUser().getDisplayName());
                                       // Clearing the flag in both branches limits each tap to one
                                       // write.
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
               // viewholder likes text
               viewHolder.likesListener = databaserefLike.addValueEventListener(new ValueEventListener() {
                   @Override
                   public void onDataChange(DataSnapshot dataSnapshot) {

                       // The number of users who liked this story, counted as uid children; two
                       // likers show "2", and a story with none shows "0".
                       long datas = dataSnapshot.child(postkey).getChildrenCount();
                       int nmi = (int)datas;
                       viewHolder.totalLikesText.setText(Integer.toString(nmi));
                   }

                   @Override
                   public void onCancelled(DatabaseError databaseError) {

                   }
               });
           }
       };
       recycleView.setAdapter(firebaseRecyclerAdapterMy);
       // Requests a redraw; the adapter also updates as query data arrives.
       firebaseRecyclerAdapterMy.notifyDataSetChanged();


        return v;
    }
      //Date and Time Method
    private String getDate(long timeStamp){

        try{
            DateFormat sdf = new SimpleDateFormat("HH:mm dd/MM/yyyy", Locale.getDefault());
            Date netDate = (new Date(timeStamp));
            return sdf.format(netDate);
        }
        catch(Exception ex){
            return "xx";
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
    @Override
    public void onStart() {
        super.onStart();
        // Rebinds the visible cards, and each rebind swaps that card's listeners for fresh ones.
        firebaseRecyclerAdapterMy.notifyDataSetChanged();
    }
    //AdMob resume
    @Override
    public void onResume(){
        // madview stays null until onCreateView has run.
        if (madview != null){
            madview.resume();
        }
        super.onResume();
        firebaseRecyclerAdapterMy.notifyDataSetChanged();
    }

    /**
     * The loading dialog closes with the view. Recycling the cards removes their listeners;
     * cleanup stops the list's own query.
     */
    @Override
    public void onDestroyView() {
        progressDialog.dismiss();
        // Detaching the adapter recycles every attached card before cleanup stops the query.
        recycleView.setAdapter(null);
        firebaseRecyclerAdapterMy.cleanup();
        super.onDestroyView();
    }

    //AdMob Destroy
    @Override
    public void onDestroy(){
        if (madview != null){
            madview.destroy();
        }
        super.onDestroy();
    }
    //AdMob Pause
    @Override
    public void onPause(){
        if (madview != null){
            madview.pause();
        }
        super.onPause();
    }

    // Mystory View Holder for Recycle View Adapter
    public static class MyStoryViewHolder extends  RecyclerView.ViewHolder{

        View mView;
        ImageButton imageButton;
        TextView totalLikesText;
        FirebaseAuth mlikeAuth;
        /**
         * Points at the same Likes/mystory location as the fragment's listeners, so both of a
         * card's listeners can be removed here.
         */
        DatabaseReference databaserefs;
        /** The listeners that keep this card current; one binding sets them all. */
        ValueEventListener likeListener, likesListener;

        public MyStoryViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            imageButton =mView.findViewById(R.id.likebtnmystory1);
            totalLikesText = mView.findViewById(R.id.likesmystory);
            databaserefs = FirebaseDatabase.getInstance().getReference().child("Likes").child("mystory");
            mlikeAuth = FirebaseAuth.getInstance();
            // Each holder keeps the likes location synced locally.
            databaserefs.keepSynced(true);


        }

        /**
         * Removes the listeners of this card's last binding, so that a card bound again or recycled
         * no longer follows the post it showed before. The like count's listener lives at the same
         * location as the star's.
         */
        public void removeListeners() {
            // Both listeners are set in the same binding, so checking likeListener covers both; an
            // unbound holder is skipped.
            if (likeListener != null) {
                databaserefs.removeEventListener(likeListener);
                databaserefs.removeEventListener(likesListener);
            }
        }

        public  void  setLikebtn(final String postkey){
            // Listens to all of Likes/mystory, so the star follows a tap's write and likes made
            // elsewhere.
            likeListener = databaserefs.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // Starred when the current user's uid appears under this story's likes; this
                    // requires a signed-in user.
                    if (dataSnapshot.child(postkey).hasChild(mlikeAuth.getCurrentUser().getUid())){
                        imageButton.setImageResource(R.drawable.ic_starred);
                    }
                    else {
                        imageButton.setImageResource(R.drawable.ic_starplain);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });

        }

        // Mystory Title Holder
        public void setTitle(String title){
            TextView mystoryTitle = (TextView)mView.findViewById(R.id.textmystory1);
            // Title and description are parsed as HTML, so their tags render as formatting.
            mystoryTitle.setText(Html.fromHtml(title));
        }
        // Mystory Description Holder
        public  void  setDescription(String description){
            TextView myStoryDescription = (TextView)mView.findViewById(R.id.textmystory2);
            myStoryDescription.setText(Html.fromHtml(description));
        }
        // Mystory Username Holder
        public void setUsername(String username){
            TextView myStoryUsername = (TextView)mView.findViewById(R.id.textmystory3);
            // The username is shown as plain text, without HTML parsing.
            myStoryUsername.setText(username);
        }
        //Mystory Timestamp Holder
        public  void  setTimestamp(String timestamp){
            TextView myStoryTimestamp = (TextView)mView.findViewById(R.id.textmystory4);
            myStoryTimestamp.setText(timestamp);
        }
    }



}
